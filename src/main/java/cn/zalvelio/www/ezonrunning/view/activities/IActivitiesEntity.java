package cn.zalvelio.www.ezonrunning.view.activities;

/** One running activity (campaign) that the app advertises. */
public interface IActivitiesEntity {
    String getActivitiesTitle();

    String getActivitiesUrl();

    String getActivitiesImgUrl();
}
