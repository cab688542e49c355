// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import java.util.Locale;

/** The language the app shows its pages in: the device's. */
public class MetaDataUtils {

    /** The language code, such as "zh", "ja" or "en". */
    public static String getLanguageTag() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isZhLanguage() {
        return "zh".equals(getLanguageTag());
    }
}
