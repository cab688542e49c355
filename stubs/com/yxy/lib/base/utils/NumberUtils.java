// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number text for the screens. Decimals are cut, not rounded, so a distance or value is never
 * shown larger than it is: 5238 metres is "5.23" km, 3.29 kept to one decimal is "3.2".
 */
public class NumberUtils {

    /** Metres as kilometres with one decimal: 5260 gives "5.2". */
    public static String formatKMKeepOneNumber(Number metres) {
        return decimal(metres).movePointLeft(3).setScale(1, RoundingMode.DOWN).toPlainString();
    }

    /** Metres as kilometres with two decimals: 5238 gives "5.23". */
    public static String formatKMKeepTwoNumber(Number metres) {
        return decimal(metres).movePointLeft(3).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /** A distance in metres shown in kilometres with two decimals, as the sport screens show it. */
    public static String formatKeepTwoNumber(Number metres) {
        return formatKMKeepTwoNumber(metres);
    }

    public static String formatKeepOneNumber(float value) {
        return keepNumber(value, 1);
    }

    public static String keepOneNumber(float value) {
        return keepNumber(value, 1);
    }

    /** The value with the given number of decimals. */
    public static String keepNumber(float value, int decimals) {
        return decimal(value).setScale(decimals, RoundingMode.DOWN).toPlainString();
    }

    public static String formatCm(Number cm) {
        return decimal(cm).stripTrailingZeros().toPlainString() + " cm";
    }

    /** A share given in thousandths as a percentage with one decimal: 253 gives "25.3". */
    public static String getPercent(int permille) {
        return BigDecimal.valueOf(permille).movePointLeft(1).setScale(1, RoundingMode.DOWN).toPlainString();
    }

    /** A count that may be missing: null and negative values count as 0. */
    public static int checkValue(Integer value) {
        return value == null || value < 0 ? 0 : value;
    }

    public static int getInt(String text) {
        return getInt(text, 0);
    }

    public static int getInt(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static float getFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    private static BigDecimal decimal(Number n) {
        if ((n instanceof Float || n instanceof Double) && (Double.isNaN(n.doubleValue()) || Double.isInfinite(n.doubleValue()))) {
            return BigDecimal.ZERO;
        }
        if (n instanceof Float || n instanceof Double) {
            // Float.toString keeps the value as written: 3.3f is 3.3, not 3.2999999.
            return new BigDecimal(n.toString());
        }
        return BigDecimal.valueOf(n.longValue());
    }
}
