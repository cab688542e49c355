package com.elbevik.android4g2.extcmd.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityPickerUtilsTest {

    private static CityCode lookUp(String city, String country) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final CityCode[] found = new CityCode[1];
        // Held here: the utility keeps only a weak reference to the listener.
        WeatherCityPickerUtils.OnCityLoadCompletedListener listener = cityCode -> {
            found[0] = cityCode;
            done.countDown();
        };
        WeatherCityPickerUtils.loadCity(RuntimeEnvironment.getApplication(), city, country, listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return found[0];
    }

    @Test
    public void findsCitiesOfTheShippedLists() throws Exception {
        CityCode shenzhen = lookUp("深圳市", "中国");
        assertEquals("Shenzhen", shenzhen.getCityEn());
        assertEquals("深圳市", shenzhen.getCityZh());

        assertEquals("London", lookUp("伦敦", "United Kingdom").getCityEn());
        assertNull(lookUp("伦敦", "china"));
    }
}
