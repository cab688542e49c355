package cn.zalvelio.www.ezonrunning.view.activities;

/** The view that shows an advertised activity, or hides when there is none. */
public interface IViewer {
    void displayActivites(IActivitiesEntity entity);

    void noActivities();
}
