/*
 * Sits between a data source and a display. It registers itself as the data source's viewer and
 * forwards each display or no-activity result to the wrapped IViewer. startActivities starts a
 * pull only when a data source is set. destory drops both links, so later results and start calls
 * are ignored.
 */
package cn.zalvelio.www.ezonrunning.view.activities;

import android.content.Context;

/**
 * 针对广告的逻辑处理基类
 */

public abstract class BaseActivitiesViewer implements IActivitiesViewer {
	private IViewer viewer;
	private IActivitiesDataSource dataSource;
	private Context context;

	public BaseActivitiesViewer(Context context, IViewer viewer) {
		// The stored context is the application context, not the one passed in, and getContext
		// returns it to the data source.
		this.context = context.getApplicationContext();
		this.viewer = viewer;
	}

	@Override
	public void destory() {
		viewer = null;
		dataSource = null;
	}

	@Override
	public void displayActivites(IActivitiesEntity entity) {
		if (viewer != null) {
			viewer.displayActivites(entity);
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void noActivities() {
		if (viewer != null) {
			viewer.noActivities();
		}
	}

	@Override
	public void setDataSource(IActivitiesDataSource dataSource) {
		this.dataSource = dataSource;
		if (this.dataSource != null) {
			this.dataSource.setViewer(this);
		}
	}

	@Override
	public void startActivities() {
		if (dataSource != null) {
			dataSource.startPullSource();
		}
	}
}
