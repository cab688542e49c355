/*
 * Serves account, user, watch and picture requests from local storage instead of a server. The
 * shared state is one LoginEntity in StaticDataArea.loginEntity: getGhostLoginEntity loads it from
 * the serialized file when not logged in, and each mutating method edits it in place, then calls
 * storeLoginEntityGhost and notifyLoginEntityListener before answering its own listener with code
 * 0. Listeners added through regLoginEntityListener are kept in list and receive the entity at
 * once. Picture queries read a cached JPEG under DIR_BG_CACHES named after the login id.
 */
package com.zalvelio.sportwatch.http.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.BaseActionFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.StaticDataArea;
import com.zalvelio.sportwatch.http.encypt.Base64;
import com.zalvelio.sportwatch.http.entity.ServerPicInfo;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.entities.PicProfile;
import com.elbevik.android4g2.util.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地数据管理工厂（主要用于数据的初始化管理） <br/>
 * 
 */
public final class ActionFactoryOffline extends BaseActionFactory {
	

	/**
	 * Empties the listener list as well as dropping the shared entity, whereas logout drops only
	 * the entity and keeps the listeners.
	 */
	@Override
	public void exit() {
		list.clear();
		StaticDataArea.loginEntity = null;
	}
	
	@Override
	public void logout(Context context) {
		StaticDataArea.loginEntity = null;
	}

	/**
	 * A listener already in list is ignored and gets no immediate result; a new one is answered
	 * synchronously with code 0 and a null message if an entity can be obtained. AppStudio
	 * receives the entity only while it is not yet initialized, so an initialized instance keeps
	 * what it has.
	 */
	@Override
	public void regLoginEntityListener(Context context, OnRequestListener<LoginEntity> listener) {
		if (!list.contains(listener)) {
			list.add(listener);
			LoginEntity loginEntity = getGhostLoginEntity();
			LogPrinter.i("GhostLoginEntity :" + loginEntity);

			if (loginEntity != null) {
				if (!AppStudio.getInstance().isInit()) {
					AppStudio.getInstance().setLoginEntity(loginEntity);
				}
				listener.onResult(0, null, loginEntity);
			}
		}
	}

	/**
	 * Loading the entity is a side effect here, so this also fills the shared entity from the file
	 * when needed.
	 */
	@Override
	public boolean havaAccountValid(Context context) {
		return getGhostLoginEntity() != null;
	}

	/**
	 * Only when isLogined() is false is the file read again; otherwise the cached entity is
	 * returned untouched.
	 */
	@Override
	protected LoginEntity getGhostLoginEntity() {
		if (!isLogined()) {
			StaticDataArea.loginEntity = getNewGhostLoginEntity();
		}
		return StaticDataArea.loginEntity;
	}

	/**
	 * Reads a Java-serialized LoginEntity from FILE_NAME. A missing file yields the default entity
	 * with an empty watch array and triggers a store. Any read or cast failure deletes the file
	 * and returns null, so callers can get null, and the next call then takes the missing-file
	 * branch.
	 */
	@Override
	public LoginEntity getNewGhostLoginEntity() {
		LoginEntity loginEntity = null;
		File file = new File(FILE_NAME);

		if (!file.exists()) { // 不存在就新建一个默认的
			loginEntity = LoginEntityMaker.defaultLoginEntity();
			storeLoginEntityGhost();
		} else {
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				loginEntity = (LoginEntity) ois.readObject();
			} catch (Exception e) {
				if (file.exists()) {
					file.delete(); // 如果读取的时候抛异常了，说明持久化的有问题，要删除重来
				}
				LogPrinter.e("读取本地设备列表出错了，需要删除该设备列表！！" + "  " + e.getMessage());
				e.printStackTrace();
			} finally {
				// Closing the ObjectInputStream also closes the FileInputStream it wraps.
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return loginEntity;
	}

	/**
	 * Appends to a copy of the array: with two stored watches the new array has length 3 and the
	 * new watch sits at index 2. The update time (yyyyMMddHHmmss) and the id from LoginEntityMaker
	 * are set on the same object placed in the array, before storing, so the persisted copy
	 * includes them.
	 */
	@Override
	public void addNewWatch(Context context, WatchEntity watch, OnRequestListener<WatchEntity> listener) {
		LoginEntity loginEntity = getGhostLoginEntity();
		WatchEntity[] watchs = loginEntity.getWatch();
		WatchEntity[] newWatchs;
		if (watchs == null || watchs.length == 0) {
			newWatchs = new WatchEntity[] { watch };
		}else {
			newWatchs = new WatchEntity[watchs.length + 1];
			if (watchs.length > 0) {
				System.arraycopy(watchs, 0, newWatchs, 0, watchs.length);
			}
			newWatchs[watchs.length] = watch;
		}
		SimpleDateFormat watchBindTimeFormat = DateUtils.getFormatter("yyyyMMddHHmmss");
		watch.setUpdateTime(watchBindTimeFormat.format(new Date()));//更新时间
		watch.setId(LoginEntityMaker.getNextWatchId(context));//id
		loginEntity.setWatch(newWatchs);
		storeLoginEntityGhost();
		notifyLoginEntityListener(0, "success", loginEntity);

		if (listener != null) {
			listener.onResult(0, "success", watch);
		}
	}

	@Override
	public void delWatch(Context context, WatchEntity watch, OnRequestListener<Void> listener) {
		LoginEntity loginEntity = getGhostLoginEntity();
		WatchEntity[] watchs = loginEntity.getWatch();

		if (watchs != null && watchs.length > 0 && containsWatch(watchs, watch)) {
			// Removes by uuid. Nothing changes when no stored watch has that uuid.
			WatchEntity[] newWatchs = new WatchEntity[watchs.length - 1];
			// Removing the only watch leaves an empty array rather than null.
			if (newWatchs.length == 0) {
				loginEntity.setWatch(new WatchEntity[0]);
			} else {
				// Survivors keep their order. For stored uuids A, B, C and removing B: A is
				// copied, B skipped, C copied, copy reaches 2 and the loop breaks.
				int copy = 0;
				for (int i = 0; i < watchs.length; i++) {
					if (!watchs[i].getUuid().equals(watch.getUuid())) {
						newWatchs[copy] = watchs[i];
						copy++;
					}

					if (copy == newWatchs.length) {
						break;
					}
				}

				loginEntity.setWatch(newWatchs);
			}

			storeLoginEntityGhost();
			notifyLoginEntityListener(0, "success", loginEntity);
		}

		// The listener gets success whether or not a watch was removed.
		if (listener != null) {
			listener.onResult(0, "success", null);
		}
	}
	
	/**
	 * Matching is by uuid only, calling equals on the stored watch's uuid.
	 */
	private static boolean containsWatch(WatchEntity[] watchs, WatchEntity watch) {
		for (WatchEntity w : watchs) {
			if (w.getUuid().equals(watch.getUuid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The watch argument is not read; the shared entity is stored and broadcast as it stands, so
	 * only changes made on objects reachable from it are kept.
	 */
	@Override
	public void modWatch(Context context, WatchEntity watch, OnRequestListener<Void> listener) {
		storeLoginEntityGhost();
		notifyLoginEntityListener(0, "success", StaticDataArea.loginEntity);
		
		if (listener != null) {
			listener.onResult(0, "success", null);
		}
	}

	/**
	 * Looks up a field declared on UserEntity by name. Primitive int fields get Integer.parseInt
	 * of the value; any other type gets the string as is. An unknown name, bad number or type
	 * mismatch is printed and swallowed, and the store, broadcast and success reply still happen.
	 */
	@Override
	public void modUserField(Context context, String fieldName, String fieldValue, OnRequestListener<Boolean> listener) {
		LoginEntity loginEntity = getGhostLoginEntity();
		try {
			Field userField = UserEntity.class.getDeclaredField(fieldName);
			if (userField != null) {
				LogPrinter.i("mod field :" + userField + ", type :" + userField.getType());
				userField.setAccessible(true);
				if (int.class.equals(userField.getType())) {
					userField.set(loginEntity.getUser(), Integer.parseInt(fieldValue));
				} else {
					userField.set(loginEntity.getUser(), fieldValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		storeLoginEntityGhost();
		notifyLoginEntityListener(0, "success", loginEntity);

		if (listener != null) {
			listener.onResult(0, "success", true);
		}
	}

	/**
	 * The arrays are paired by index, so fieldValue must be at least as long as fieldName. The
	 * first exception ends the loop, leaving earlier fields changed and later ones untouched.
	 */
	@Override
	public void modUserFields(Context context, String[] fieldName, String[] fieldValue,
			OnRequestListener<Boolean> listener) {
		LoginEntity loginEntity = getGhostLoginEntity();
		try {
			for (int i = 0; i < fieldName.length; i++) {
				Field userField = UserEntity.class.getDeclaredField(fieldName[i]);
				if (userField != null) {
					LogPrinter.i("mod field :" + userField + ", type :" + userField.getType());
					userField.setAccessible(true);
					if (int.class.equals(userField.getType())) {
						userField.set(loginEntity.getUser(), Integer.parseInt(fieldValue[i]));
					} else {
						userField.set(loginEntity.getUser(), fieldValue[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		storeLoginEntityGhost();
		notifyLoginEntityListener(0, "success", StaticDataArea.loginEntity);

		if (listener != null) {
			listener.onResult(0, "success", true);
		}
	}

	/**
	 * Compares against the boxed classes Integer and Float, parsing the value for those; fields of
	 * any other type receive the raw string.
	 */
	@Override
	public void modUserExtendField(Context context, String fieldName, String fieldValue, OnRequestListener<Boolean> listener) {
		LoginEntity loginEntity = getGhostLoginEntity();
		try {
			Field userExtendField = UserExtend.class.getDeclaredField(fieldName);
			if (userExtendField != null) {
				LogPrinter.i("mod userExtendField :" + userExtendField);
				userExtendField.setAccessible(true);
				if (userExtendField.getType() == Integer.class) {
					userExtendField.set(loginEntity.getUserExtend(), Integer.parseInt(fieldValue));
				} else if(userExtendField.getType() == Float.class) {
					userExtendField.set(loginEntity.getUserExtend(), Float.parseFloat(fieldValue));
				} else {
					userExtendField.set(loginEntity.getUserExtend(), fieldValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		storeLoginEntityGhost();
		notifyLoginEntityListener(0, "success", StaticDataArea.loginEntity);

		if (listener != null) {
			listener.onResult(0, "success", true);
		}
	}

	/**
	 * Same per-index pairing and stop-at-first-exception behavior as modUserFields; here only
	 * Integer fields are parsed.
	 */
	@Override
	public void modUserExtendFields(Context context, String[] fieldName, String[] fieldValue,
			OnRequestListener<Boolean> listener) {
		LoginEntity loginEntity = getGhostLoginEntity();
		try {
			for (int i = 0; i < fieldName.length; i++) {
				Field userExtendField = UserExtend.class.getDeclaredField(fieldName[i]);
				if (userExtendField != null) {
					LogPrinter.i("mod userExtendField :" + userExtendField);
					userExtendField.setAccessible(true);
					if (userExtendField.getType() == Integer.class) {
						userExtendField.set(loginEntity.getUserExtend(), Integer.parseInt(fieldValue[i]));
					} else {
						userExtendField.set(loginEntity.getUserExtend(), fieldValue[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		storeLoginEntityGhost();
		notifyLoginEntityListener(0, "success", StaticDataArea.loginEntity);

		if (listener != null) {
			listener.onResult(0, "success", true);
		}
	}
	
	/**
	 * These three queries answer synchronously from the locally held entity, with no store or
	 * broadcast.
	 */
	@Override
	public void getUserExtend(Context context, OnRequestListener<UserExtend> listener) {
		if (listener != null) {
			listener.onResult(0, "success", getGhostLoginEntity().getUserExtend());
		}
	}

	@Override
	public void getUser(Context context, OnRequestListener<UserEntity> listener) {
		if (listener != null) {
			listener.onResult(0, "success", getGhostLoginEntity().getUser());
		}
	}
	
	@Override
	public void queryUserWatchs(Context context, OnRequestListener<WatchEntity[]> listener) {
		if (listener != null) {
			listener.onResult(0, "success", getGhostLoginEntity().getWatch());
		}
	}
	
	/**
	 * Stores the raw bytes as Base64 text in the user's photo field, then persists and broadcasts.
	 */
	@Override
	public void setPhoto(Context context, byte[] data, OnRequestListener<Boolean> listener) {
		LoginEntity entity = getGhostLoginEntity();
		entity.getUser().setPhoto(Base64.encodeToString(data));
		storeLoginEntityGhost();
		notifyLoginEntityListener(0, "success", StaticDataArea.loginEntity);
		if (listener != null) {
			listener.onResult(0, "success", true);
		}
	}
	
	/**
	 * Nothing is uploaded; the listener gets success with an empty string.
	 */
	@Override
	public void uploadFileToServer(Context context, String filePath, String pic_upload_type,
			OnRequestListener<String> listener) {
		if (listener != null) {
			listener.onResult(0, "success", "");
		}
	}

	/**
	 * Reads StaticDataArea.loginEntity directly instead of getGhostLoginEntity, so the entity must
	 * already be loaded. A missing cache file reports size 0 and last-modified 0; pic_upload_type
	 * is not used.
	 */
	@Override
	public void queryServerPicInfo(Context context, String pic_upload_type, OnRequestListener<ServerPicInfo> listener) {
		if (listener != null) {
			ServerPicInfo picInfo = new ServerPicInfo();
			String loginId = StaticDataArea.loginEntity.getUser().getLoginId();
			File file = new File(ConstantValue.DIR_BG_CACHES + File.separator + loginId + "userbg.jpeg");
			if (file.exists()) {
				picInfo.setFileSize(file.length());
				picInfo.setLastModified(file.lastModified());
			} else {
				picInfo.setFileSize(0L);
				picInfo.setLastModified(0L);
			}
			listener.onResult(0, "success", picInfo);
		}
	};
	
	/**
	 * The loginId argument, not the shared entity, selects the cache file. A missing file answers
	 * code 403 with message "success" and no profile; a file that decodes to no bitmap still
	 * answers code 0 with a null bitmap.
	 */
	@Override
	public void downPic(Context context, String pic_upload_type, String loginId, OnRequestListener<PicProfile> listener) {
		if (listener != null) {
			File file = new File(ConstantValue.DIR_BG_CACHES + File.separator + loginId + "userbg.jpeg");
			if (file.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				PicProfile picProfile = new PicProfile();
				picProfile.setBitmap(bmp);
				picProfile.setFileId(loginId);
				listener.onResult(0, "success", picProfile);
			} else {
				listener.onResult(403, "success", null);
			}
		}
	}

}
