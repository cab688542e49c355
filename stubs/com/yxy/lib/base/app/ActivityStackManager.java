// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The open screens, in two groups: those before the main screen (start, login: BaseActivity's
 * isMainBefore()) and those after it. BaseActivity adds each screen on create, closes those before
 * the main screen once one after them opens, and removes each on destroy.
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> mainBefore = new ArrayList<>();
    private final List<Activity> mainAfter = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity, boolean isMainBefore) {
        (isMainBefore ? mainBefore : mainAfter).add(activity);
    }

    public synchronized void pop(Activity activity) {
        mainBefore.remove(activity);
        mainAfter.remove(activity);
    }

    /**
     * The screen opened last that is still open, or null. Screens after the main screen are opened
     * after those before it, so they are looked at first.
     */
    public synchronized Activity top() {
        for (List<Activity> group : Arrays.asList(mainAfter, mainBefore)) {
            for (int i = group.size() - 1; i >= 0; i--) {
                if (!group.get(i).isFinishing()) return group.get(i);
            }
        }
        return null;
    }

    /** Finishes the screens before the main screen, once a screen after them opens. */
    public void finishMainBefore() {
        List<Activity> before;
        synchronized (this) {
            before = new ArrayList<>(mainBefore);
        }
        for (Activity a : before) {
            if (!a.isFinishing()) a.finish();
        }
    }

    /** Finishes every open screen of both groups. */
    public void finishAll() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<>(mainBefore);
            all.addAll(mainAfter);
        }
        for (Activity a : all) {
            if (!a.isFinishing()) a.finish();
        }
    }
}
