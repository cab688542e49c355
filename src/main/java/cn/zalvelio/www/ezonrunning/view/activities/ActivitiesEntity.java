package cn.zalvelio.www.ezonrunning.view.activities;

/** An advertised activity: its web page, picture and title, and an optional description. */
public class ActivitiesEntity implements IActivitiesEntity {
    private final String activitiesUrl;
    private final String activitiesImgUrl;
    private final String activitiesTitle;
    private final String activitiesDescription;

    public ActivitiesEntity(String activitiesUrl, String activitiesImgUrl, String activitiesTitle) {
        this(activitiesUrl, activitiesImgUrl, activitiesTitle, "");
    }

    public ActivitiesEntity(String activitiesUrl, String activitiesImgUrl, String activitiesTitle, String activitiesDescription) {
        this.activitiesUrl = activitiesUrl;
        this.activitiesImgUrl = activitiesImgUrl;
        this.activitiesTitle = activitiesTitle;
        this.activitiesDescription = activitiesDescription;
    }

    @Override
    public String getActivitiesUrl() {
        return activitiesUrl;
    }

    @Override
    public String getActivitiesImgUrl() {
        return activitiesImgUrl;
    }

    @Override
    public String getActivitiesTitle() {
        return activitiesTitle;
    }

    public String getActivitiesDescription() {
        return activitiesDescription;
    }
}
