package com.ralbenix.util;

import android.os.Build;

import java.util.List;

/**
 * 放置有和兼容性有关的api
 */
public class APIUtil {
    public static List<String> urls;

    /**
     * @param APIInt Build.VERSION_CODES.
     * @return is current system support the special api
     */
    public static boolean isSupport(int APIInt) {
        // True on that level or newer: isSupport(21) on SDK 23 returns true.
        return Build.VERSION.SDK_INT >= APIInt;
    }

}
