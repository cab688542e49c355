/*
 * Base for a home content block that is not itself a fragment. It stores the watch and a
 * load-complete listener as protected fields for subclasses to use, and leaves loading, the root
 * view and the time and kcal display to them.
 */
package com.elbevik.android4g2.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.zalvelio.sportwatch.entity.WatchEntity;

@SuppressLint("ValidFragment")
public abstract class BaseHomeContent {
    protected WatchEntity watch;
    protected OnDataLoadCompleteListener mListener;

    public void setWatch(WatchEntity watch) {
        this.watch = watch;
    }

    public WatchEntity getWatch() {
        return watch;
    }

    public void setOnDataLoadCompleteListener(OnDataLoadCompleteListener l) {
        mListener = l;
    }

    public abstract void loadData();

    public abstract View getRootView();

    public abstract void displayTimeAndKcal();

    public interface OnDataLoadCompleteListener {
        void onComplete(String date, int kcal, boolean hasData);
    }
}
