// Plain stand-in for Umeng analytics (the served SDK fails bytecode verification on the JVM):
// the page-time calls the screens make are accepted and nothing is reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
