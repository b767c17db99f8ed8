/*
 * Throttles captcha attempts with two values in the app's shared preferences: a failure counter
 * and a lockout end time. Both are compared against the clock shifted by Splash.shicha_time.
 * Failure messages start with "-", while a pass returns "ok".
 */
package com.ralbenix.util;

import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

/**
 * 获取验证码时，判断是否多次尝试失败情况
 */
public class CaptchaUtil {
    public static String canCaptcha() {
        long tim = getcanCaptchaTime();
        // Example: a lockout ending 90,500 ms from now reports 90 seconds, because the division
        // truncates.
        long now = System.currentTimeMillis() +Splash.shicha_time;
        if (now <tim){
            return "-验证失败次数过多,"+(tim- now)/1000+"秒后可以再试";
        }else{
            return "ok";
        }
    }

    public static String doError() {
        int tim = getcanCaptchaErrorTimes();
        int max = getMaxErrorTimes();
        // Once the counter has reached 5, the next failure sets a 300,000 ms (five-minute) lockout
        // and resets the counter; with tim at 0 the message reports 5 tries left.
        if (tim>=max){
            long now = System.currentTimeMillis() +Splash.shicha_time;
            MyApplication.getlhspf().edit().putLong("canCaptchaTime", now + 5 * 60 * 1000L)
                    .putInt("captchaErrorTimes", 0).commit();
            return "-验证错误次数过多,5分钟后再试";
        }else{
            MyApplication.getlhspf().edit().putInt("captchaErrorTimes", tim+1)
                    .commit();
            return "-验证失败,还可再试"+(max-tim)+"次";
        }
    }

    public static void doSuccess() {
        // A lockout time of 0 always lies in the past, so canCaptcha passes at once.
        MyApplication.getlhspf().edit().putLong("canCaptchaTime", 0)
                .putInt("captchaErrorTimes", 0).commit();
    }

    public static long getcanCaptchaTime() {
        long tim = MyApplication.getlhspf().getLong("canCaptchaTime", 0);
        return tim;
    }

    public static int getcanCaptchaErrorTimes() {
        int tim = MyApplication.getlhspf().getInt("captchaErrorTimes", 0);
        return tim;
    }
    public static int getMaxErrorTimes() {
        return 5;
    }
}
