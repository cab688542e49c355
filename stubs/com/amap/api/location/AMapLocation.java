// Stand-in for the AMap location SDK (com.amap.api.location), not served by any registry: a
// location fix with the place it lies in (an empty name where none is known);
// error code 0 means the fix succeeded.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String country;
    private String province;
    private String city;
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The fix as one line of text, for logs. */
    public String toStr() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#country=" + country
                + "#province=" + province + "#city=" + city + "#errorCode=" + errorCode;
    }
}
