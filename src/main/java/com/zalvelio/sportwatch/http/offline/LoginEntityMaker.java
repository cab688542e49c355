/*
 * Builds the default offline account and supplies watch ids: defaultLoginEntity combines the
 * UserEntity and UserExtend defaults with an empty watch array, and getNextWatchId delegates to
 * ShareData.getOfflineWatchId.
 */
package com.zalvelio.sportwatch.http.offline;

import android.content.Context;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.store.ShareData;

public class LoginEntityMaker {

	public static LoginEntity defaultLoginEntity() {
		LoginEntity loginEntity = new LoginEntity();
		loginEntity.setUser(UserEntity.defaultUser());
		loginEntity.setUserExtend(UserExtend.defaultUserExtend());
		loginEntity.setWatch(new WatchEntity[0]);
		return loginEntity;
	}

	public static int getNextWatchId(Context context) {
		return ShareData.getOfflineWatchId(context);
	}

}
