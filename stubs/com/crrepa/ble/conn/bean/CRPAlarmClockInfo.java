// Stand-in for the CRP band SDK (com.crrepa.ble, not served by any registry). The band is a device
// that is not rebuilt: this plain stand-in takes the calls of the app's EZ918 code and answers none.
package com.crrepa.ble.conn.bean;

public class CRPAlarmClockInfo {
    private int id;
    private boolean enable;
    private int hour;
    private int minute;
    private int repeatMode;

    public void setId(int id) {
        this.id = id;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }
}
