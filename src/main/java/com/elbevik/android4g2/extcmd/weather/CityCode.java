package com.elbevik.android4g2.extcmd.weather;

/**
 * A city of the weather city lists in assets (china-city-list.json, world-top-city-list.json):
 * its Chinese and English names.
 */
public class CityCode {

    private String cityZh;
    private String cityEn;

    public String getCityZh() {
        return cityZh;
    }

    public void setCityZh(String cityZh) {
        this.cityZh = cityZh;
    }

    public String getCityEn() {
        return cityEn;
    }

    @Override
    public String toString() {
        return cityZh + "/" + cityEn;
    }
}
