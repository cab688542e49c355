package com.elbevik.android4g2.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks a group's province and city from the bundled city list; the right title button returns
 * them as "province" and "city".
 */
public class GroupCityPickActivity extends ActivityBase {
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private final Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
    private final List<String> cityList = new ArrayList<String>();
    private ArrayAdapter<String> cityAdapter;
    private TextView tvSelected;
    private String province;
    private String city;

    public static void show(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GroupCityPickActivity.class), requestCode);
    }

    public static void show(Activity activity, String province, String city, int requestCode) {
        Intent intent = new Intent(activity, GroupCityPickActivity.class);
        intent.putExtra(KEY_PROVINCE, province);
        intent.putExtra(KEY_CITY, city);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_city_pick);
        province = getIntent().getStringExtra(KEY_PROVINCE);
        city = getIntent().getStringExtra(KEY_CITY);
        loadCities();
        tvSelected = (TextView) findViewById(R.id.tv_selected_city);
        ListView provinceView = (ListView) findViewById(R.id.listview_province);
        ListView cityView = (ListView) findViewById(R.id.listview_city);
        final List<String> provinces = new ArrayList<String>(cities.keySet());
        provinceView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinces));
        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityList);
        cityView.setAdapter(cityAdapter);
        provinceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinces.get(position);
                city = null;
                showCities();
            }
        });
        cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = cityList.get(position);
                showSelected();
            }
        });
        showCities();
    }

    private void loadCities() {
        boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
        try {
            InputStream in = getAssets().open("china-city-list.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray ja = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                String p = jo.optString(zh ? "provinceZh" : "provinceEn");
                if (!cities.containsKey(p)) {
                    cities.put(p, new ArrayList<String>());
                }
                cities.get(p).add(jo.optString(zh ? "cityZh" : "cityEn"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCities() {
        cityList.clear();
        if (province != null && cities.containsKey(province)) {
            cityList.addAll(cities.get(province));
        }
        cityAdapter.notifyDataSetChanged();
        showSelected();
    }

    private void showSelected() {
        tvSelected.setText((province == null ? "" : province) + " " + (city == null ? "" : city));
    }

    @Override
    protected void btnRightClick() {
        if (province == null || city == null) {
            showToast(R.string.group_pick_city);
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_PROVINCE, province);
        data.putExtra(KEY_CITY, city);
        setResult(RESULT_OK, data);
        finish();
    }
}
