package cn.zalvelio.www.ezonrunning.view.activities;

import android.content.Context;

/** Connects a data source to the view that shows its activities. */
public interface IActivitiesViewer extends IViewer {
    Context getContext();

    void setDataSource(IActivitiesDataSource dataSource);

    void startActivities();

    void destory();
}
