// Stand-in for the CRP band SDK (com.crrepa.ble, not served by any registry). The band is a device
// that is not rebuilt: this plain stand-in takes the calls of the app's EZ918 code and answers none.
package com.crrepa.ble.conn.bean;

public class CRPTodayWeatherInfo {
    private String city;
    private String festival;
    private int pm25;
    private int temp;
    private int weatherId;

    public void setCity(String city) {
        this.city = city;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }
}
