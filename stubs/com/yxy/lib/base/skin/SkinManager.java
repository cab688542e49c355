// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.skin;

import android.content.res.Configuration;

import com.yxy.lib.base.app.LibApplication;

/** The app's skin: the white (day) one unless the system runs in night mode. */
public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public boolean isDayMode() {
        int night = LibApplication.getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isWhiteTheme() {
        return isDayMode();
    }
}
