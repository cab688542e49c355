package com.zalvelio.sportwatch.ble;

/**
 * The newer app's entry to the watch connection. Only what a phone sport calls is written so far:
 * while a sport records, the connection is marked busy (not idle) and sporting; the rest of the
 * facade comes with the newer app's BLE part.
 */
public class BLEManagerProxy {

    private static final BLEManagerProxy instance = new BLEManagerProxy();

    private volatile boolean idle = true;
    private volatile boolean sporting;

    private BLEManagerProxy() {
    }

    public static BLEManagerProxy getInstance() {
        return instance;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public boolean isIdle() {
        return idle;
    }

    public void onSportStart() {
        sporting = true;
    }

    public void onSportEnd() {
        sporting = false;
    }

    public boolean isSporting() {
        return sporting;
    }
}
