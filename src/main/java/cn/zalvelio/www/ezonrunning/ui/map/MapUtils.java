package cn.zalvelio.www.ezonrunning.ui.map;

import android.content.Context;

import com.yxy.lib.base.app.LibApplication;

/**
 * The map the sport screens draw on: "Map_Type_Google" or "Map_Type_AMap", as the map setting
 * stores it; until it is set, Google's map in the overseas build and AMap's otherwise.
 */
public class MapUtils {

    public static final String MAP_TYPE_GOOGLE = "Map_Type_Google";
    public static final String MAP_TYPE_AMAP = "Map_Type_AMap";

    private static final String PREFS = "map_settings";
    private static final String KEY_MAP_TYPE = "map_type";

    private MapUtils() {
    }

    public static String getMapType() {
        String defType = LibApplication.isOverseas() ? MAP_TYPE_GOOGLE : MAP_TYPE_AMAP;
        return LibApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MAP_TYPE, defType);
    }
}
