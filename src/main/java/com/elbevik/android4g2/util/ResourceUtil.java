/*
 * Wraps Context resource lookups and builds a calorie comparison sentence. getKcalInfo picks a
 * calorie bracket and divides kcal by that bracket's portion value. It formats the quotient to one
 * decimal and picks one of two foods at random. It then fills the kacl_format string with the
 * count and the food name.
 */
package com.elbevik.android4g2.util;

import android.content.Context;

import com.elbevik.android4g2.R;

public class ResourceUtil {


    /**
     * 获得资源文件中的字符串
     *
     * @param ctx   应用上下文对象
     * @param resid 字符串资源id
     */
    public static String getString(Context ctx, int resid) {
        return ctx.getString(resid);
    }

    /**
     * 获得资源文件中的颜色值
     *
     * @param ctx   应用上下文对象
     * @param resid 颜色资源id
     */
    public static int getColor(Context ctx, int resid) {
        // Resources.getColor(int) resolves the colour without applying a theme.
        return ctx.getResources().getColor(resid);
    }

    /**
     * 获得资源文件中的固定大小值
     *
     * @param ctx   应用上下文对象
     * @param resid 固定大小资源id
     */
    public static int getDimens(Context ctx, int resid) {
        // Converts the dimension to whole pixels, rounding the scaled value.
        return ctx.getResources().getDimensionPixelSize(resid);
    }

    public static String getKcalInfo(Context activity, int kcal) {

        String kcalInfo = "";
        int type = 0x00;
        float foodKcal = 0;
        // For example, 650 kcal falls in type 0x02 with a 500 portion, giving "1.3". Values of
        // 1800 and above reuse the 0x04 bracket, so 2000 gives "2.2". Negative input lands in the
        // first bracket.
        if (kcal < 200) {
            type = 0x00;
            foodKcal = 200;
        } else if (kcal >= 200 && kcal < 400) {
            type = 0x01;
            foodKcal = 350;
        } else if (kcal >= 400 && kcal < 800) {
            type = 0x02;
            foodKcal = 500;
        } else if (kcal >= 800 && kcal < 1200) {
            type = 0x03;
            foodKcal = 600;
        } else if (kcal >= 1200 && kcal < 1800) {
            type = 0x04;
            foodKcal = 900;
        } else if (kcal >= 1800) {
            type = 0x04;
            foodKcal = 900;
        }

        String foodCount = NumberUtils.formatKeepOneNumber(kcal / foodKcal);

        // Math.random gives 0–99 here, and an even value picks the first food of the pair, so each
        // food is chosen about half the time.
        boolean isOne = (int) (Math.random() * 100) % 2 == 0;

        String foodType = "";

        switch (type) {
            case 0x00:
                foodType = getString(activity, isOne ? R.string.kacl_rice : R.string.kacl_smallbao);
                break;
            case 0x01:
                foodType = getString(activity, isOne ? R.string.kacl_cheesecake : R.string.kacl_hotdog);
                break;
            case 0x02:
                foodType = getString(activity, isOne ? R.string.kacl_hamburger : R.string.kacl_noodles);
                break;
            case 0x03:
                foodType = getString(activity, isOne ? R.string.kacl_beerandfriedchicken : R.string.kacl_boiled);
                break;
            // Type 0x04 has no case of its own and is handled here.
            default:
                foodType = getString(activity, isOne ? R.string.kacl_pizzaandmilktea : R.string.kacl_steak);
                break;
        }

        // The format string receives the count first and the food name second.
        kcalInfo = String.format(getString(activity, R.string.kacl_format), foodCount, foodType);

        return kcalInfo;
    }
}
