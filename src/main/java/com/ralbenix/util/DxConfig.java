/*
 * Holds the captcha and device-ID endpoint settings as mutable statics. changeConfig rewrites them
 * together to point either at a self-hosted server or at publicly hosted endpoints.
 */
package com.ralbenix.util;

import com.ralbenix.lhzs.Splash;

public class DxConfig {

    /**
     * Read from Splash.config when this class first loads, so that config must already be set
     * before any field here is touched. changeConfig later overwrites it with an empty string.
     */
    public static String APPID = Splash.config.getDX_APPID()   ;
    public static String API_SERVER = "";

    public static String UA_JS = "";
    public static String CAP_JS = "";
    public static String CONST_ID_SERVER = "";
    public static String CONST_ID_JS = "";
    public static String TPC = "aaaa_1_1";
    public static int PERCENT_WIDTH = 80;
    public static boolean IS_PRIVATE = false;

    /**
     * Call this before reading the script or server fields, because they stay empty until it runs.
     */
    public static void changeConfig(boolean isPublic) {
        if (isPublic == false) {
            APPID = "";
            // Every URL in this branch is built by appending a path to API_SERVER, so API_SERVER
            // has to be assigned before the lines below.
            API_SERVER = "IP:port";
            UA_JS = API_SERVER + "/dx-captcha/libs/greenseer.js";
            CAP_JS = API_SERVER + "/dx-captcha/index.js";
            CONST_ID_SERVER = API_SERVER + "/udid/m1";
            CONST_ID_JS = API_SERVER + "/dx-captcha/libs/const-id.js";
            IS_PRIVATE = true;
        } else {
            APPID = "";
            API_SERVER = "https://cap.dingxiang-inc.com";
            UA_JS = "https://cdn.dingxiang-inc.com/ctu-group/ctu-greenseer/greenseer.js";
            CAP_JS = "https://cdn.dingxiang-inc.com/ctu-group/captcha-ui/index.js";
            CONST_ID_SERVER = "https://constid.dingxiang-inc.com/udid/m1";
            CONST_ID_JS = "https://cdn.dingxiang-inc.com/ctu-group/constid-js/index.js";
            IS_PRIVATE = false;
        }
    }
}
