package com.amap.api.maps;

import android.content.Context;

/**
 * Stand-in for the AMap SDK's initialiser: the stand-in map draws without a key or engine, so
 * there is nothing to set up.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
