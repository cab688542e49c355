package cn.zalvelio.www.ezonrunning.view.activities;

/** What the page hosting the activity banner hears: shown, clicked, closed. */
public interface IActivitiesEventer {
    void onShowed();

    void onClick();

    void onClose();
}
