package com.elbevik.android4g2.map;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.listviews.adapter.SportRecordSigninListViewAdapter;
import com.elbevik.android4g2.map.gaode.LatLngConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** What a GPS track's detail rests on: its points placed on the map's grid, its check-in rows. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackTest {

    @Test
    public void pointsInChinaMoveToTheMapGridAndOthersStay() {
        LatLng beijing = LatLngConverter.convert(39.9042, 116.4074);
        assertEquals(39.9056, beijing.latitude, 0.0003);
        assertEquals(116.4136, beijing.longitude, 0.0003);

        LatLng oslo = LatLngConverter.convert(59.9139, 10.7522);
        assertEquals(59.9139, oslo.latitude, 0);
        assertEquals(10.7522, oslo.longitude, 0);
    }

    @Test
    public void checkinRowsShowStartNumberedLapsAndEnd() {
        Context context = RuntimeEnvironment.getApplication();
        SportRecordSigninListViewAdapter adapter = new SportRecordSigninListViewAdapter(context, Arrays.asList(
                new GpsCheckinData("Start", "07:00", "", "", ""),
                new GpsCheckinData("1", "07:05", "1.00", "05:00", "5'00\""),
                new GpsCheckinData("End", "07:09", "", "", "")));

        View lap = adapter.getView(1, null, null);
        TextView number = lap.findViewById(R.id.fragment_sport_detail_signin_listview_item_cylineder_number);
        assertEquals("1", number.getText().toString());
        assertEquals(Color.rgb(56, 96, 135), number.getCurrentTextColor());
        assertEquals("1.00", ((TextView) lap.findViewById(R.id.fragment_sport_detail_signin_listview_item_distance)).getText().toString());
        assertEquals("5'00\"", ((TextView) lap.findViewById(R.id.fragment_sport_detail_signin_listview_item_pace_speed)).getText().toString());

        TextView end = adapter.getView(2, null, null).findViewById(R.id.fragment_sport_detail_signin_listview_item_cylineder_number);
        assertEquals("End", end.getText().toString());
        assertEquals(Color.WHITE, end.getCurrentTextColor());
    }
}
