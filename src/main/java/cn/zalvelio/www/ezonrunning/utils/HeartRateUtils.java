package cn.zalvelio.www.ezonrunning.utils;

import com.zalvelio.protocbuf.entity.User;

import java.util.Calendar;

/**
 * Heart-rate values suggested for a user who has set none: the maximum is 220 less the age (from
 * the yyyyMMdd birthday; none counts as age 0), the resting value a common 60.
 */
public class HeartRateUtils {

    private static final float RECOMMEND_REST_HR = 60;

    public static float getRecommendMaxHr(User.GetUserInfoResponse userInfo) {
        return 220 - getAge(userInfo.getBirthday());
    }

    public static float getRecommendRestHr(User.GetUserInfoResponse userInfo) {
        return RECOMMEND_REST_HR;
    }

    private static int getAge(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return 0;
        }
        try {
            int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            return Math.max(age, 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
