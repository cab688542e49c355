// Stand-in for the CRP band SDK (com.crrepa.ble, not served by any registry). The band is a device
// that is not rebuilt: this plain stand-in takes the calls of the app's EZ918 code and answers none.
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPHeartRateInfo {
    private List<Integer> measureData;
    private long startMeasureTime;

    public List<Integer> getMeasureData() {
        return measureData;
    }

    public long getStartMeasureTime() {
        return startMeasureTime;
    }
}
