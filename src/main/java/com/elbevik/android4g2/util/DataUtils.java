/*
 * Small numeric helpers: random ints, degree-to-radian conversion, conversion between pace in
 * seconds per km and speed in km/h, locale-stable decimal formatting, a speed plausibility check,
 * and a distance call passed on to GaodeMapUtils.
 */
package com.elbevik.android4g2.util;

import com.elbevik.android4g2.map.gaode.GaodeMapUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 通用的数据工具类
 */
public class DataUtils {

    public static int getRamdomNumber(int range) {
        // Math.random is in [0, 1), so a positive range gives 0 to range-1.
        return (int) (Math.random() * range);
    }

    static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * 配速 s/km -> 速度 km/h
     * @param paceInSes 配速 : s/km
     */
    public static double getSpeedForPace(int paceInSes){
        // 3600 / pace: 300 s/km gives 12.0 km/h; pace 0 gives Infinity, since the division is in
        // double.
        return  (60 * 60) / (double)paceInSes;
    }

    /**
     * 速度 km/h -> 配速 s/km
     * @param speedInKmHPerSes km/h
     */
    public static int getPaceForSpeed(double speedInKmHPerSes){
        return (int)((60 * 60)  / speedInKmHPerSes);
    }

    public static String getFormatDouble(double data, String format){
        // Locale.US symbols keep '.' as the decimal separator whatever the device locale.
        DecimalFormat df = new DecimalFormat(format, new DecimalFormatSymbols(Locale.US));
        return df.format(data);
    }

    public static String getFormatDouble(double data){
        return getFormatDouble(data, "0.0");
    }

    /**
     * 判断速度是否不合理
     */
    public static boolean speedInValid(double speed, double preSpeed, double avgSpeed){
        return speed > avgSpeed
                || Math.abs(speed - preSpeed) > 100;
    }

    public static double GetDistance(double lng, double lat, double preLng, double preLat){
        return GaodeMapUtils.GetDistance(lng, lat, preLng, preLat);
    }
}
