package com.elbevik.android4g2.application;

import android.content.Context;
import android.os.Handler;

import com.elbevik.android4g2.entities.msg.AllMsgNum;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the current unread counts and pushing them to listeners.
 */
public class MsgManager {
    public static interface OnNewMsgListener {
        public static final int MSG_TYPE_PRAISE = 0;
        public static final int MSG_TYPE_JOIN = 1;
        public static final int MSG_TYPE_SYSNOTICE = 2;
        /**
         * 收到新的消息
         *
         * @param msgNum 各类消息数量
         */
        public void onNewMsgCount(AllMsgNum msgNum);
    }

    private static MsgManager mInstance;
    private List<OnNewMsgListener> onNewMsgListenerList = new ArrayList<>();
    private AllMsgNum allMsgNum = new AllMsgNum();
    private Handler mHandler = new Handler();

    private MsgManager() {

    }

    public static void init(Context context) {
        getInstance();
    }

    public synchronized static MsgManager getInstance() {
        if (mInstance == null) {
            mInstance = new MsgManager();
        }
        return mInstance;
    }


    public void regOnNewMsgListener(OnNewMsgListener l) {
        if (!onNewMsgListenerList.contains(l)) {
            onNewMsgListenerList.add(l);
        }
        // The new listener gets the current counts right away, on the caller's thread, even when
        // already registered.
        l.onNewMsgCount(allMsgNum);
    }

    public void removeOnNewMsgListener(OnNewMsgListener l) {
        if (onNewMsgListenerList.contains(l)) {
            onNewMsgListenerList.remove(l);
        }
    }

    public void notifyNewMsg(AllMsgNum msgNum) {
        // Listeners are notified only when updateMsg returns true.
        if (msgNum != null && allMsgNum.updateMsg(msgNum)) {
            notifyAllMsg();
        }
    }

    private void notifyAllMsg() {

        // Listeners get the shared counts object as it is when the post runs, not a copy made at
        // call time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnNewMsgListener l : new ArrayList<>(onNewMsgListenerList)) {
                    l.onNewMsgCount(allMsgNum);
                }
            }
        });
    }

    /**
     * 清除对应类型的消息标记
     *
     * @param msgType 消息类型
     */
    public void clearMsgNumMark(int msgType) {
        // Unknown types clear nothing but listeners are still notified.
        switch (msgType) {
            case OnNewMsgListener.MSG_TYPE_PRAISE:
                allMsgNum.setPraiseAndCommentsNum(0);
                break;
            case OnNewMsgListener.MSG_TYPE_JOIN:
                allMsgNum.setJoinMsgNum(0);
                break;
            case OnNewMsgListener.MSG_TYPE_SYSNOTICE:
                allMsgNum.setSysNoticeNum(0);
                break;
        }
        notifyAllMsg();
    }

    /**
     * 入组申请消息数减一
     */
    public void joinMsgLess1() {
        int joinMsgNum = allMsgNum.getJoinMsgNum();
        // The count never drops below zero; at zero listeners are still notified.
        if (joinMsgNum > 0) {
            joinMsgNum--;
        }
        allMsgNum.setJoinMsgNum(joinMsgNum);
        notifyAllMsg();

    }
}
