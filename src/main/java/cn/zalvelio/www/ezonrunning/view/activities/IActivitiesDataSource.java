package cn.zalvelio.www.ezonrunning.view.activities;

/** Where the advertised activities come from; it reports them to its viewer. */
public interface IActivitiesDataSource {
    void setViewer(IActivitiesViewer viewer);

    void startPullSource();
}
