package com.elbevik.android4g2.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live screens in the order they were opened, in two groups: the screens before login
 * (splash, login, registration) and those after it (main and everything opened from it;
 * PagePropertyConfig decides). Each group can be closed at once.
 */
public class ActivityStack {

    private static ActivityStack mInstance;

    private final List<Activity> allActivities = new ArrayList<>();
    private final List<Activity> mainBeforeActivities = new ArrayList<>();
    private final List<Activity> mainAfterActivities = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityStack();
        }
        return mInstance;
    }

    public synchronized void pushMainBeforeActivity(Activity activity) {
        push(mainBeforeActivities, activity);
    }

    public synchronized void popMainBeforeActivity(Activity activity) {
        pop(mainBeforeActivities, activity);
    }

    public synchronized void pushMainAfterActivity(Activity activity) {
        push(mainAfterActivities, activity);
    }

    public synchronized void popMainAfterActivity(Activity activity) {
        pop(mainAfterActivities, activity);
    }

    /** Finishes every screen of the before-login group. */
    public void exitMainBeforeActivity() {
        exit(mainBeforeActivities);
    }

    /** Finishes every screen of the after-login group. */
    public void exitMainAfterActivity() {
        exit(mainAfterActivities);
    }

    /** The screen opened last that is still alive, or null. */
    public synchronized Activity getTopActivity() {
        return allActivities.isEmpty() ? null : allActivities.get(allActivities.size() - 1);
    }

    public synchronized boolean isTopStack(Class<?> activityClass) {
        Activity top = getTopActivity();
        return top != null && top.getClass() == activityClass;
    }

    public synchronized boolean isInStackActivity(Class<?> activityClass) {
        for (Activity activity : allActivities) {
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    private void push(List<Activity> group, Activity activity) {
        if (!group.contains(activity)) {
            group.add(activity);
        }
        allActivities.remove(activity);
        allActivities.add(activity);
    }

    private void pop(List<Activity> group, Activity activity) {
        group.remove(activity);
        allActivities.remove(activity);
    }

    /** Finishing pops each screen in its onDestroy, so a copy is walked. */
    private void exit(List<Activity> group) {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(group);
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
