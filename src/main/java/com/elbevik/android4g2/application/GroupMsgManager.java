/*
 * Lazily created singleton that keeps a list of group-change listeners and delivers each group
 * update to all of them. Callers register and unregister listeners, and notifyGrouInfoUpdate posts
 * each event through a Handler, so delivery is asynchronous rather than inside the caller.
 */
package com.elbevik.android4g2.application;

import android.content.Context;
import android.os.Handler;

import com.elbevik.android4g2.entities.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMsgManager {
    private static GroupMsgManager mInstance;
    private List<OnGroupUpdateListener> updateListenerList = new ArrayList<>();

    /**
     * Bound to the looper of whichever thread first creates the singleton. AppStudio.onCreate
     * calls init on the main thread, so listeners run there.
     */
    private Handler mHandler = new Handler();

    private GroupMsgManager() {

    }

    /**
     * The context is not used; the call only forces the singleton and its Handler to be created
     * early.
     */
    public static void init(Context context) {
        getInstance();
    }

    public synchronized static GroupMsgManager getInstance() {
        if (mInstance == null) {
            mInstance = new GroupMsgManager();
        }
        return mInstance;
    }


    public void addOnGroupUpdateListener(OnGroupUpdateListener l) {
        // Duplicates are skipped, so a listener registered twice still gets each update once.
        if (!updateListenerList.contains(l)) {
            updateListenerList.add(l);
        }
    }

    public void removeOnGroupUpdateListener(OnGroupUpdateListener l) {
        if (updateListenerList.contains(l)) {
            updateListenerList.remove(l);
        }
    }

    /**
     * Null group info is dropped. Delivery iterates over a copy of the list, so a listener may add
     * or remove listeners inside onUpdate.
     */
    public void notifyGrouInfoUpdate(final int action, final GroupInfo groupInfo) {
        if (groupInfo != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnGroupUpdateListener l : new ArrayList<>(updateListenerList)) {
                        l.onUpdate(action, groupInfo);
                    }
                }
            });
        }
    }


    /**
     * The action passed to onUpdate is one of these codes, 0 to 5.
     */
    public static interface OnGroupUpdateListener {
        static final int ACTION_JOIN = 0;
        static final int ACTION_LEAVE = 1;
        static final int ACTION_DISMISS = 2;
        static final int ACTION_UPDATE = 3;
        static final int ACTION_CREATE = 4;
        static final int ACTION_UPDATE_ICON = 5;

        void onUpdate(int action, GroupInfo groupInfo);
    }

}
