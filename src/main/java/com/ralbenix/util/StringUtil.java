/*
 * Static string helpers: full-width character conversion, shrinking a TextView's text size until a
 * string fits a width, MD5 hex digests, parsing and formatting "yyyy-MM-dd HH:mm:ss" dates, and a
 * relative elapsed-time label.
 */
package com.ralbenix.util;

import android.util.Log;
import android.widget.TextView;

import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {


	/**
	 * A space becomes the ideographic space, and every other char below 127 is shifted by 65248
	 * into the full-width block. For example, 'A' (65) becomes 65313.
	 */
	public static String ToSBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < '\177') {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	public static float getTextSize(TextView tv, int width, String str) {
		// Starts at 40 (setTextSize takes sp) and steps down by 0.1, measuring with the paint
		// after each size change, until the measured width is within width.
		float ss = 40;
		while (true) {
			// 设置好字体
			tv.setTextSize(ss);
			if (tv.getPaint().measureText(str) <= width) {
				return ss;
			}
			ss -= 0.1;
		}
	}

	public static String  getMD5Str(String strValue) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");


            md5.update(strValue.getBytes("UTF8"));
            byte[] m = md5.digest();
            String s = "";
            for(int i = 0; i < m.length; i++){
                // ORing with 0xFFFFFF00 always yields 8 hex digits, and substring(6) keeps the
                // last two, so each byte becomes exactly two lowercase digits. For example, 0x0A
                // becomes "ffffff0a", which becomes "0a".
                s += Integer.toHexString(m[i] & 0xFF | 0xFFFFFF00).substring(6);
            }
            return s;
        } catch (Exception e) {
            e.printStackTrace();
			return "";
        }
    }
    public static Date getDateByString(String s) {
        if (s==null){
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return dateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static  String getShortTime(long time){
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // jiange is whole seconds elapsed, and the thresholds are checked from largest down. For
        // example, 90000 seconds exceeds 86400, giving 1 day. Years are 365 days. Values of 1 or
        // less, including future times, fall to the one-second label.
        long jiange=(currentTimeMillis - time)/1000;
        Log.e("mytime","now :"+currentTimeMillis+"old:"+time+"   cha:"+jiange);
        String out="";
        if(jiange>3600*24*365){
            out=(int)(jiange/(3600*24*365))+"年前";
        }else if(jiange>3600*24){
            out=(int)(jiange/(3600*24))+"天前";
        }else if(jiange>3600){
            out=(int)(jiange/(3600))+"小时前";
        }else if(jiange>60){
            out=(int)(jiange/(60))+"分前";
        }else if(jiange>1){
            out=jiange+"秒前";
        }else{
            out="1秒前";
        }
        return out;
    }
    // 将时间戳转化为时间
    public static String timestampToStr(long time_long) {
        //这里的时间戳是10位的，需要乘以1000L转化为13位
        Timestamp time = new Timestamp(time_long*1000L);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String d = df.format(time);
        return d;
    }
}
