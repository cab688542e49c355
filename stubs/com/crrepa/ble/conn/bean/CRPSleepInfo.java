// Stand-in for the CRP band SDK (com.crrepa.ble, not served by any registry). The band is a device
// that is not rebuilt: this plain stand-in takes the calls of the app's EZ918 code and answers none.
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPSleepInfo {
    private int totalTime;
    private int lightTime;
    private int restfulTime;
    private int soberTime;
    private List<DetailBean> details;

    public int getTotalTime() {
        return totalTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public int getRestfulTime() {
        return restfulTime;
    }

    public int getSoberTime() {
        return soberTime;
    }

    public List<DetailBean> getDetails() {
        return details;
    }

    /** One sleep segment: times as "HH:mm", its length in minutes and its kind. */
    public static class DetailBean {
        private String startTime;
        private String endTime;
        private int totalTime;
        private int type;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public int getType() {
            return type;
        }
    }
}
