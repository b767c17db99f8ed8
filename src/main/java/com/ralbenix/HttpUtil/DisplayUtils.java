/*
 * Multiplies a value by screen density, rounding to the nearest integer.
 */
package com.ralbenix.HttpUtil;

import android.content.Context;

public class DisplayUtils {
    public int pxToDip(Context context, int pixel) {
        return (int) (pixel * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
