package com.elbevik.android4g2.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.dialog.LoadingDialog;
import com.elbevik.android4g2.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queues toast messages so each one is shown only after the previous toast's view leaves the
 * window, and holds one shared loading dialog.
 */
public class ToastUtil {

	private static Object instanceSyncObj = new Object();
    private static ToastUtil mInstance = null;
    private Toast mToast;
    private static LoadingDialog mDialog;
	
	private ToastUtil(){}
	
	private boolean isShowing = false;
    private final int MSG_ADD_SHOW = 1;
    private final int MSG_SHOW_NEXT = 2;
    private final int MSG_SHOW_TIMEOUT = 3;
    private List<MsgHolder> msgList = Collections.synchronizedList(
            new ArrayList<MsgHolder>());
    private Object syncObj = new Object();
	
    /**
     * This handler runs on the main looper, so queue changes and show decisions happen on the UI
     * thread.
     */
    private Handler mHandler = new Handler(AppStudio.getInstance().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ADD_SHOW) { // 添加显示对象
                synchronized (syncObj) {
                    MsgHolder msgHolder = (MsgHolder) msg.obj;
                    msgList.add(msgHolder);
                    // A message is shown right away when it is the only queued entry or when no
                    // toast is on screen. Otherwise it waits for the detach callback to schedule
                    // the next one.
                    if (msgList.size() == 1 || !isShowing) { // 条件1表示队列中第一个是此消息，条件2表示显示窗口已经消失
                        sendEmptyMessage(MSG_SHOW_NEXT);
                    }
                }
            } else if (msg.what == MSG_SHOW_NEXT) { // 显示下一个对象
                synchronized (syncObj) {
                    // Entries already marked as shown are removed here, not when they are
                    // displayed. So the head of the list stays queued while its toast is visible.
                    List<MsgHolder> removeList = new ArrayList<MsgHolder>();
                    for (int i = 0; i < msgList.size(); i++) {
                        MsgHolder msgHolder = msgList.get(i);
                        if (msgHolder.isShow) {
                            removeList.add(msgHolder);
                        }
                    }
                    msgList.removeAll(removeList);
                    if (msgList.size() > 0) {
						MsgHolder msgHolder = msgList.get(0);
						// The entry is marked before display so that the next pass drops it and
						// moves on to the following entry.
						msgHolder.isShow = true;
						isShowing = true;
                        performShowToast(AppStudio.getInstance(), msgHolder.icon, msgHolder.msgText);
                        // A toast that never reaches the window (e.g. blocked in the background)
                        // sends no detach, so the queue moves on once its time is over.
                        sendMessageDelayed(obtainMessage(MSG_SHOW_TIMEOUT, msgHolder), 5000);
                    }
                }
            } else if (msg.what == MSG_SHOW_TIMEOUT) { // 显示超时未消失
                synchronized (syncObj) {
                    if (msgList.size() > 0 && msgList.get(0) == msg.obj) {
                        isShowing = false;
                        sendEmptyMessage(MSG_SHOW_NEXT);
                    }
                }
            }
        }
    };

    /**
     * Lazily creates the single instance while holding the lock.
     */
    private static synchronized ToastUtil getInstance() {
        synchronized (instanceSyncObj) {
            if (mInstance == null) {
                synchronized (instanceSyncObj) {
                    if (mInstance == null) {
                        mInstance = new ToastUtil();
                    }
                }
            }
        }
        return mInstance;
    }

    private void sendMsgShowMsg(final int icon, final String msg) {
        // Queuing goes through the handler, so callers on any thread never touch the list
        // directly.
        mHandler.obtainMessage(MSG_ADD_SHOW, new MsgHolder(icon, msg)).sendToTarget();
    }

	private void performShowToast(final Context context, final int icon, final String msg){
		AppStudio.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// A single Toast and its inflated view are reused. Duration and bottom gravity are
				// set only when it is first created, and later calls only swap the icon and text.
				if (mToast == null) {
					mToast = new Toast(context);
					View view = LayoutInflater.from(context).inflate(R.layout.layout_set_result_tips, null);
					ImageView iv = (ImageView) view.findViewById(R.id.iv_result);
					// An icon id of 0 hides the image, leaving only the text.
					if (icon != 0) {
						iv.setImageResource(icon);
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}
					TextView tv = (TextView) view.findViewById(R.id.tv_msg);
					tv.setText(msg);
					mToast.setView(view);
					mToast.setDuration(Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.dp20));
				} else {
					ImageView iv = (ImageView) mToast.getView().findViewById(R.id.iv_result);
					if (icon != 0) {
						iv.setImageResource(icon);
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}
					TextView tv = (TextView) mToast.getView().findViewById(R.id.tv_msg);
					tv.setText(msg);
				}
				// Remove before add so the reused view never holds the listener twice. Otherwise
				// one detach would queue several show-next messages.
				mToast.getView().getViewTreeObserver().removeOnWindowAttachListener(callback);
				mToast.getView().getViewTreeObserver().addOnWindowAttachListener(callback);
				mToast.show();
			}
		});
	}

    private ViewTreeObserver.OnWindowAttachListener callback = new ViewTreeObserver.OnWindowAttachListener() {
        @Override
        public void onWindowAttached() {
            isShowing = true;
        }

        @Override
        public void onWindowDetached() {
            isShowing = false;
            // Each detach clears the showing flag and asks for the next queued entry after 20 ms.
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 20);
        }
    };

    /**
     * Show the text message.
     * @param context The context.
     * @param msg The content of the Toast.
     */
    public static void showToast(Context context, String msg) {
        showToast(context, 0, msg);
    }

    /**
	 * Show the text message.
	 * @param context The context.
	 * @param strId The resource string id of the content.
	 */
    public static void showToastRes(Context context, int strId) {
        showToast(context, 0, context.getResources().getString(strId));
    }

    public static void showToast(Context context, int icon, int strId) {
        showToast(context, icon, context.getResources().getString(strId));
    }

    /**
     * Show the message with an icon.
     * @param context The context.
     * @param icon The icon resource id, or 0 for none.
     * @param msg The content of the Toast.
     */
    public static void showToast(Context context, int icon, String msg) {
        getInstance().sendMsgShowMsg(icon, msg);
    }

	/**
	 * Show the fail message notice.
	 * @param context The context.
	 */
	public static void showFailRetryToast(Context context) {
		showToastRes(context, R.string.request_fail_later_retry);
	}

    /**
     * Show setting success message.
     * @param context The context.
     */
    public static void showSuccessToast(Context context) {
		showToastRes(context, R.string.tips_setting_success);
    }

	/**
	 * Show setting fail message.
	 * @param context The context.
	 */
	public static void showFailToast(Context context) {
		showToastRes(context, R.string.tips_setting_fail);
	}

	/**
	 * Show the loading waiting tips.
	 * @param context The context.
	 */
	public static void showProgressDialog(final Activity context) {
		showProgressDialog(context, null);
	}
	
	/**
	 * Show the loading waiting tips.
	 * @param context The context.
	 * @param text The loading text.
	 */
	public static void showProgressDialog(final Activity context, final String text) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built with the first Activity passed in and reused until it is
				// cleared after a hide.
				if (mDialog == null) {
					mDialog = new LoadingDialog(context);
				}
				mDialog.loadStatusShow(text);
			}
		});
	}

	/**
	 * Show the loading waiting tips.
	 * @param context The context.
	 * @param text The loading text.
	 */
	public static void showProgressDialog(final Activity context, final int text) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog == null) {
					mDialog = new LoadingDialog(context);
				}
				mDialog.loadStatusShow(text);
			}
		});
	}
	
	/**
	 * Hide the loading waiting tips's dialog.
	 * @param context The context (unused).
	 */
	public static void hideProgressDialog(final Context context) {
		AppStudio.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The reference is cleared only when loadStatusHide() returns true. Otherwise the
				// same dialog is kept for the next show.
				if (mDialog != null && mDialog.loadStatusHide()) {
					mDialog = null;
				}
			}
		});
	}
	
	/**
	 * 检测当前是否有网络，如果没有网络则弹出提示
	 * 
	 * @param context The context.
	 * @return true if there is no network.
	 */
	public static boolean isNotHasNetWorkTips(Context context) {
		// This flag is true when the network is unavailable. The method returns true only after
		// showing the connection tip.
		boolean noNetwork = false;
		if (!NetworkUtils.ifNetworkEnable(context)) {
			ToastUtil.showToastRes(context, R.string.connectServError);
			noNetwork = true;
		}
		return noNetwork;
	}
}
