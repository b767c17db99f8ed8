/*
 * Holds a single boolean flag, GT_Yanzheng, behind a getter and setter.
 */
package com.ralbenix.manager;

public class MyAppConfig {
    boolean GT_Yanzheng;
    public boolean isGT_Yanzheng() {
        return GT_Yanzheng;
    }
    public void setGT_Yanzheng(boolean gT_Yanzheng) {
        GT_Yanzheng = gT_Yanzheng;
    }

}
