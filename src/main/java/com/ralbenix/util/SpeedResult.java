/*
 * Plain record of one timed request: the URL tried, whether it succeeded, and the measured cost
 * time.
 */
package com.ralbenix.util;

public class SpeedResult {
    public String url;
    public boolean success;
    public long costTime;

    public SpeedResult(String url, boolean success, long costTime) {
        this.url = url;
        this.success = success;
        this.costTime = costTime;
    }
}
