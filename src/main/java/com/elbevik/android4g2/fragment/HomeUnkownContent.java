package com.elbevik.android4g2.fragment;

import android.app.Activity;
import android.view.View;

/**
 * Home content for no watch or a watch of no known series: nothing to show, no data.
 */
public class HomeUnkownContent extends BaseHomeContent {
    private final View rootView;

    public HomeUnkownContent(Activity activity) {
        rootView = new View(activity);
    }

    @Override
    public void loadData() {
        displayTimeAndKcal();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void displayTimeAndKcal() {
        if (mListener != null) {
            mListener.onComplete("", 0, true);
        }
    }
}
