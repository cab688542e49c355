package com.elbevik.android4g2.extcmd.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.ble.service.RequestConstant;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.broadcast.AMapLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.zalvelio.www.Waits;
import server.StandInServer;

/**
 * The weather job: the phone's place is looked up in the shipped city lists, the stand-in server's
 * weather for that city is fetched, and the watch request (weather entity) and the band's today
 * weather (DaFitDeviceWeatherInfo) are handed to the watch service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherSyncTest.PlaceGeocoder.class)
public class WeatherSyncTest {
    private StandInServer server;

    /** The platform geocoder, naming the place where the phone is. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address place = new Address(Locale.CHINA);
            place.setCountryName("中国");
            place.setLocality("深圳市");
            return Collections.singletonList(place);
        }
    }

    @Before
    public void startServer() throws Exception {
        // A fresh process's managers: one kept from an earlier test class (a watch sync ends with a weather
        // sync) stays busy with steps posted to that test's torn-down looper, and a location client kept
        // from one (the group list locates) asks that test's application for the place.
        for (Class<?> manager : new Class<?>[]{WeatherManager.class, AMapLocationManager.class}) {
            Field kept = manager.getDeclaredField("mInstance");
            kept.setAccessible(true);
            kept.set(null, null);
        }
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        try {
            InterfaceFactory.logout(RuntimeEnvironment.getApplication());
            InterfaceFactory.exit();
        } finally {
            server.stop();
        }
    }

    @Test
    public void cityWeatherFromTheServerIsHandedToTheWatchService() throws Exception {
        server.store().putFile("weather/Shenzhen.json", report().toString().getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        WeatherManager.getInstance().setIsService(false).startSyncWeather();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Waits.until(() -> request("userSetDaFitHeartMonitorAutoTime") != null);

        WeatherEntity weather = (WeatherEntity) request("userWeatherSet").getSerializableExtra("type_Serializable");
        assertEquals("Shenzhen", weather.getCityName());
        assertEquals(Integer.valueOf(27), weather.getDayTemp());
        assertEquals(Integer.valueOf(31), weather.getDayMaxTemp());
        assertEquals(Integer.valueOf(305), weather.getCondId());
        assertEquals(Integer.valueOf(35), weather.getPm25());
        assertEquals(24, weather.getHoursTemp().size());
        assertEquals(Integer.valueOf(20 + 23), weather.getHoursTemp().get(23));
        assertEquals(Arrays.asList(32, 33, 34, 35, 36), weather.getFuture5DayMaxTemp());

        DaFitDeviceWeatherInfo band = ((DaFitData) request("userSetDaFitHeartMonitorAutoTime")
                .getSerializableExtra("type_Serializable")).getWeatherInfo();
        assertEquals("Shenzhen", band.getCity());
        assertEquals(Integer.valueOf(27), band.getTemp());
        assertEquals(Integer.valueOf(35), band.getPm25());
        assertEquals("rain", 3, band.getWeatherId());
    }

    /** The watch request of that key that the app broadcast to the watch service, or null. */
    private static Intent request(String key) {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (RequestConstant.ACTION_COMMAND.equals(sent.getAction()) && key.equals(sent.getStringExtra("request_key"))) {
                return sent;
            }
        }
        return null;
    }

    /** A report as the weather service keeps it: now, air quality, 24 hours and 6 days. */
    private static JsonObject report() {
        JsonObject report = new JsonObject();
        report.add("now", hour("27", "305"));
        JsonObject city = new JsonObject();
        city.addProperty("qlty", "good");
        city.addProperty("pm25", "35");
        JsonObject aqi = new JsonObject();
        aqi.add("city", city);
        report.add("aqi", aqi);
        JsonArray hours = new JsonArray();
        for (int h = 0; h < 24; h++) {
            hours.add(hour(String.valueOf(20 + h), "101"));
        }
        report.add("hourly_forecast", hours);
        JsonArray days = new JsonArray();
        for (int d = 0; d < 6; d++) {
            JsonObject tmp = new JsonObject();
            tmp.addProperty("max", String.valueOf(31 + d));
            tmp.addProperty("min", String.valueOf(24 + d));
            JsonObject cond = new JsonObject();
            cond.addProperty("txt_d", "Cloudy");
            cond.addProperty("code_d", "101");
            JsonObject day = new JsonObject();
            day.add("tmp", tmp);
            day.add("cond", cond);
            days.add(day);
        }
        report.add("daily_forecast", days);
        return report;
    }

    private static JsonObject hour(String tmp, String code) {
        JsonObject cond = new JsonObject();
        cond.addProperty("txt", "Rain");
        cond.addProperty("code", code);
        JsonObject hour = new JsonObject();
        hour.addProperty("tmp", tmp);
        hour.add("cond", cond);
        return hour;
    }
}
