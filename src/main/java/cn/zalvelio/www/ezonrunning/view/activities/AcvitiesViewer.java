package cn.zalvelio.www.ezonrunning.view.activities;

import android.content.Context;

/** The viewer of the activity banner: its activities come from the server. */
public class AcvitiesViewer extends BaseActivitiesViewer {

    public AcvitiesViewer(Context context, IViewer viewer) {
        super(context, viewer);
        setDataSource(new ActivitiesDataSource());
    }
}
