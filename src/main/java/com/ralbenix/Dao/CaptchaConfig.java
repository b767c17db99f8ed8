package com.ralbenix.Dao;

/**
 * 机器人验证码相关配置
 */
public class CaptchaConfig {
    /**
     * There are no accessors, so these fields can only be read and written by code in
     * com.ralbenix.Dao.
     */
    int type=0;
    int maxErrorTimes = 5;//最大错误次数

}
