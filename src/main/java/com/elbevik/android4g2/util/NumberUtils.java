/*
 * Provides stateless number helpers. These cover fixed-decimal formatting with US symbols, so the
 * separator is always '.', plus format-then-parse rounding back to float or double. There is also
 * a height-based step-length estimate, lenient int parsing, and normalisation of timestamps to
 * seconds. The three TYPE constants only select a branch inside getStepLength.
 */
package com.elbevik.android4g2.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    public final static int TYPE_HEIGHT_HIGH = 0x01;

    public final static int TYPE_HEIGHT_NORMAL = 0x02;

    public final static int TYPE_HEIGHT_LOW = 0x03;

    /**
     * 保留一位小数
     */
    public static String formatKeepOneNumber(float number) {
        // The pattern keeps at least one integer digit and exactly one decimal, so 0.46 becomes
        // "0.5". Rounding is DecimalFormat's default half-even, so 2.25 becomes "2.2".
        DecimalFormat formater = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        return formater.format(number);
    }

    /**
     * 格式化，保留两位小数
     */
    public static String formatKeepTwoNumber(float number) {
        DecimalFormat formater = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        return formater.format(number);
    }

    /**
     * 格式化，保留两位小数
     */
    public static float formatKeepTwoNumberF(float number) {
        DecimalFormat formater = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        String numberstr = formater.format(number);
        // Parsing back gives a float rounded to two places, which is still only the nearest float
        // to that decimal.
        return Float.parseFloat(numberstr);
    }

    /**
     * 格式化，保留两位小数
     */
    public static double formatKeepTwoNumberD(double number) {
        DecimalFormat formater = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        String numberstr = formater.format(number);
        return Double.parseDouble(numberstr);
    }

    /**
     * 格式化，保留八位小数
     */
    public static double formatGPSLocusLatLng(double number) {
        // The pattern has no required integer digit, so 0.5 formats as ".50000000".
        // Double.parseDouble accepts that form.
        DecimalFormat formater = new DecimalFormat("###.00000000", new DecimalFormatSymbols(Locale.US));
        String numberstr = formater.format(number);
        return Double.parseDouble(numberstr);
    }

    /**
     * 根据身高获取步长
     */
    public static int getStepLength(float height, boolean isMale) {
        int type = 0;
        float interval = 0;
        if (isMale) {
            if (height > 175) {
                type = TYPE_HEIGHT_HIGH;
            } else if (height >= 168 && height <= 175) {
                type = TYPE_HEIGHT_NORMAL;
            } else {
                type = TYPE_HEIGHT_LOW;
            }
        } else {
            if (height > 165) {
                type = TYPE_HEIGHT_HIGH;
            } else if (height >= 158 && height <= 165) {
                type = TYPE_HEIGHT_NORMAL;
            } else {
                type = TYPE_HEIGHT_LOW;
            }
        }

        switch (type) {
            case TYPE_HEIGHT_HIGH:
                interval = 2 / 6f;
                break;
            case TYPE_HEIGHT_NORMAL:
                interval = 1 / 2f;
                break;
            case TYPE_HEIGHT_LOW:
                interval = 4 / 6f;
                break;
        }

        // For example, a male of 180 is HIGH: (7 - 1/3) * 180 / 14 = 85.7, which rounds to 86. A
        // female of 160 is NORMAL: 6.5 * 160 / 14 = 74.3, which gives 74.
        float lenght = (7 - interval) * height / 14;
        return Math.round(lenght);
    }

    /**
     * 解析整数，失败时返回默认值
     */
    public static int getInt(String string, int defaultValue) {
        int result = defaultValue;
        try {
            // Null or non-numeric input such as "12a" throws here and leaves the default in place.
            result = Integer.parseInt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 格式化数字
     */
    public static String format(String format, double formatValue) {
        // String.format uses the default locale, so "%.2f" with 3.5 can give "3,50". The replace
        // turns that into "3.50".
        return String.format(format, formatValue).replace(",", ".");
    }

    /**
     * 超过10位的时间戳视为毫秒，转换为秒
     */
    public static int getSecond(long downTime) {
        String tsString = String.valueOf(downTime);
        int second = 0;
        // More than ten characters is treated as milliseconds: 1234567890123 becomes 1234567890.
        // Shorter values are cast as seconds.
        if (tsString.length() > 10) {
            second = (int) (downTime / 1000);
        } else {
            second = (int) downTime;
        }

        return second;
    }
}
