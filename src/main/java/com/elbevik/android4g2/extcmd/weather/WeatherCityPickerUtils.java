/*
 * Finds the CityCode that matches a locally detected city name, reading two JSON assets once into
 * static lists. loadCity works on a new thread. It fills both lists when the China list is empty,
 * then searches the China list if the country name is China in simplified, traditional or English
 * spelling, and the world list otherwise. The listener, held only weakly, receives the first match
 * or null.
 */
package com.elbevik.android4g2.extcmd.weather;

import android.content.Context;

import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.util.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 天气城市查找工具
 */
public class WeatherCityPickerUtils {

    /**
     * @description 得到城市数据
     */
    private static List<CityCode> chinaCityList = new ArrayList<CityCode>();

    /**
     * @description 得到国外城市数据
     */
    private static List<CityCode> worldCityList = new ArrayList<CityCode>();

    public static void loadCity(final Context context, final String localCityName, final String localCountryName, OnCityLoadCompletedListener onCityLoadCompletedListener) {
        // A weak reference keeps a pending lookup from holding the listener alive; if the listener
        // is collected first, no callback is made.
        final WeakReference<OnCityLoadCompletedListener> cityListenerRef = new WeakReference<>(onCityLoadCompletedListener);
        new Thread() {
            @Override
            public void run() {
                // Both assets load only while the China list is empty. If parsing throws partway,
                // the entries already added stay, and a later call reloads only when the China
                // list is still empty.
                if (chinaCityList.size() == 0) {
                    try {
                        byte[] chinaData = FileUtils.readAssets(context, "china-city-list.json");
                        JSONArray ja = new JSONArray(new String(chinaData, "UTF-8"));
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            // Each element is turned back into JSON text and mapped to CityCode
                            // through JsonUtils.
                            CityCode data = JsonUtils.toObject(jo.toString(), CityCode.class);
                            chinaCityList.add(data);
                        }
                        byte[] worldTopData = FileUtils.readAssets(context, "world-top-city-list.json");
                        JSONArray worldja = new JSONArray(new String(worldTopData, "UTF-8"));
                        for (int i = 0; i < worldja.length(); i++) {
                            JSONObject jo = worldja.getJSONObject(i);
                            CityCode data = JsonUtils.toObject(jo.toString(), CityCode.class);
                            worldCityList.add(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CityCode data = null;
                // equalsIgnoreCase also accepts "China" or "CHINA". A null country name fails
                // every test and falls through to the world list.
                if ("中国".equals(localCountryName) || "中國".equals(localCountryName) || "china".equalsIgnoreCase(localCountryName)) {
                    for (int i = 0; i < chinaCityList.size(); i++) {
                        data = chinaCityList.get(i);
                        // Matches exactly or by substring either way: a local name "Berlin-Mitte"
                        // contains an entry "Berlin" and matches. The matched entry, shared by the
                        // cached list, then has its cityZh overwritten with the local name.
                        if (localCityName.equals(data.getCityZh()) || data.getCityZh().contains(localCityName) || localCityName.contains(data.getCityZh())) {
                            data.setCityZh(localCityName);
                            break;
                        }
                        // Cleared at the end of each miss, so a search with no match ends with
                        // null.
                        data = null;
                    }
                } else {
                    for (int i = 0; i < worldCityList.size(); i++) {
                        data = worldCityList.get(i);
                        if (localCityName.equals(data.getCityZh()) || data.getCityZh().contains(localCityName) || localCityName.contains(data.getCityZh())) {
                            data.setCityZh(localCityName);
                            break;
                        }
                        data = null;
                    }
                }
                if (cityListenerRef != null) {
                    OnCityLoadCompletedListener onCityLoadCompletedListener = cityListenerRef.get();
                    if (onCityLoadCompletedListener != null) {
                        // Runs on the worker thread, so the listener must post any UI work to the
                        // main thread.
                        onCityLoadCompletedListener.onCompleted(data);
                    }
                }
            }
        }.start();
    }

    public interface OnCityLoadCompletedListener {
        public abstract void onCompleted(CityCode cityCode);
    }

}
