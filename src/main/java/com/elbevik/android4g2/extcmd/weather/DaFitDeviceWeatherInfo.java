package com.elbevik.android4g2.extcmd.weather;

/**
 * Today's weather as the DaFit band takes it: city, festival, pm2.5, temperature and the band's
 * weather type (WeatherManager.getCrpWeatherType).
 */
public class DaFitDeviceWeatherInfo implements java.io.Serializable {

    private String city;
    private String festival;
    private Integer pm25;
    private Integer temp;
    private int weatherId;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public Integer getPm25() {
        return pm25;
    }

    public void setPm25(Integer pm25) {
        this.pm25 = pm25;
    }

    public Integer getTemp() {
        return temp;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }
}
