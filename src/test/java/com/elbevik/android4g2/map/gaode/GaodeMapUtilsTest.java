package com.elbevik.android4g2.map.gaode;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;

public class GaodeMapUtilsTest {

    @Test
    public void trackIsCentredAndZoomedToItsExtent() {
        // A run of about 790 m corner to corner fits zoom 16 (first scale step above it: 1000 m).
        GaodeMapUtils.GaodeMapLocation run = GaodeMapUtils.getCenterPoint(Arrays.asList(
                new LatLng(30.000, 120.000), new LatLng(30.005, 120.002), new LatLng(30.002, 120.005)));
        assertEquals(30.0025, run.getCenterPoint().latitude, 1e-9);
        assertEquals(120.0025, run.getCenterPoint().longitude, 1e-9);
        assertEquals(16, run.getZoom());

        // One degree of latitude is about 111 km: zoom 8 (first step above it: 200 km).
        GaodeMapUtils.GaodeMapLocation ride = GaodeMapUtils.getCenterPoint(Arrays.asList(
                new LatLng(30, 120), new LatLng(31, 120)));
        assertEquals(8, ride.getZoom());
        assertEquals(111195, GaodeMapUtils.GetDistance(120, 30, 120, 31), 100);
    }
}
