/*
 * Fetches the current activity banner through ImageLoader2 and reports the result to the attached
 * viewer. A banner is shown only when the request code is 0 and the response status is true. Every
 * other outcome calls noActivities. setViewer must be called before startPullSource, because the
 * request takes its context from the viewer.
 */
package cn.zalvelio.www.ezonrunning.view.activities;

import cn.zalvelio.www.http.ImageLoader2;
import cn.zalvelio.www.http.ResultCallback;

import com.zalvelio.protocbuf.entity.Activities;
import com.yxy.lib.base.utils.EZLog;

/**
 * 广告类的数据来源；
 */

public class ActivitiesDataSource implements IActivitiesDataSource {
	private IActivitiesViewer viewer;

	@Override
	public void setViewer(IActivitiesViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void startPullSource() {
		ImageLoader2.requestActivities(viewer.getContext(), new ResultCallback<Activities.ActivitiesResponse>() {
			@Override
			public void onResult(int code, String msg, Activities.ActivitiesResponse response) {
				if (code == 0) {
					EZLog.d("userActivities url :" + response.getWebUrl());
					if (response.getStatus()) {
						ActivitiesEntity entity = new ActivitiesEntity(response.getWebUrl(), response.getIconUrl(), response.getTitle());
						viewer.displayActivites(entity);
						return;
					}
				}
				viewer.noActivities();
			}
		});
	}
}
