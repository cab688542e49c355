/*
 * Lets the user pick one of three map types, stored through ShareData as 0, 1 or 2. Each button
 * saves its value and then repaints all three buttons from the stored setting.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;

public class MapSetActivity extends ActivityBase {
    /**
     * The three buttons, in order, store map types 0, 1 and 2.
     */
    private TextView btnGaodeMap;
    private TextView btnGoogleMap;
    private TextView btnGoogleWebMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_set);
        btnGaodeMap = (TextView) findViewById(R.id.map_type_gaode);
        btnGoogleMap = (TextView) findViewById(R.id.map_type_google);
        btnGoogleWebMap = (TextView) findViewById(R.id.map_type_google_web);

        btnGaodeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareData.setMapType(MapSetActivity.this, 0);
                reflash();
            }
        });
        btnGoogleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareData.setMapType(MapSetActivity.this, 1);
                reflash();
            }
        });

        btnGoogleWebMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareData.setMapType(MapSetActivity.this, 2);
                reflash();
            }
        });

        // Runs once on open so the saved choice is highlighted before any click.
        reflash();
    }

    /**
     * Reads the stored type for each button. The match gets the red background and the others the
     * half background, so a value outside 0 to 2 leaves all three unhighlighted.
     */
    public void reflash() {
        btnGaodeMap.setBackgroundResource(ShareData.getMapType(this) == 0 ? R.drawable.bg_plan_sport_type_item_click_red : R.drawable.bg_plan_sport_type_item_click_half);
        btnGoogleMap.setBackgroundResource(ShareData.getMapType(this) == 1 ? R.drawable.bg_plan_sport_type_item_click_red : R.drawable.bg_plan_sport_type_item_click_half);
        btnGoogleWebMap.setBackgroundResource(ShareData.getMapType(this) == 2 ? R.drawable.bg_plan_sport_type_item_click_red : R.drawable.bg_plan_sport_type_item_click_half);
    }


}
