/*
 * Holds one entry's display data: its type index, name, last record, time string, issue count,
 * item list JSON and title colour. setItemList replaces an empty JSON array with a fixed
 * three-item default. getChina_year parses the stored time string, converts it through LunarUtil
 * and returns that year. If parsing fails, it falls back to the year from Splash.
 */
package com.ralbenix.Dao;

import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.LunarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CaiPiao {
    int caiType=0;//角标
    String name="";//名称
    KaiJiang2 lastKj;//上一期数据
    String kjTime="";//开奖时间
    int qs=0;//上一期数据的期数
    String itemList;//功能列表
    int withYear=0;


	public int getWithYear() {
		return withYear;
	}

	public void setWithYear(int withYear) {
		this.withYear = withYear;
	}
    String laba="";

    public String getLaba() {
        return laba;
    }

    public void setLaba(String laba) {
        this.laba = laba;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    String titleColor="#4faaf5";
    public int getCaiType() {
        return caiType;
    }

    public void setCaiType(int caiType) {
        this.caiType = caiType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KaiJiang2 getLastKj() {
        return lastKj;
    }

    public void setLastKj(KaiJiang2 lastKj) {
        this.lastKj = lastKj;
    }

    public String getKjTime() {
        return kjTime;
    }

    public void setKjTime(String kjTime) {
        this.kjTime = kjTime;
    }

    public int getQs() {
        return qs;
    }

    public void setQs(int qs) {
        this.qs = qs;
    }

    public String getItemList() {
        return itemList;
    }

    public void setItemList(String itemList) {
        // Only the exact text "[]" triggers the default list. A null argument throws
        // NullPointerException at this call, and any other text, even "[ ]", is stored unchanged.
        if(itemList.equals("[]")){
            this.itemList="[{\"id\":0,\"userid\":0,\"click_type\":0,\"title_color\":0,\"other_id\":0,"
                    +"\"title\":\"开奖日期\",\"body\":\"\",\"time\":\"\","
                    +"\"ico_url\":\"res\\u0026drawable\\u0026ic_schedule_time\"},"
                    +"{\"id\":0,\"userid\":0,\"click_type\":0,\"title_color\":0,\"other_id\":0,"
                    +"\"title\":\"开奖记录\",\"body\":\"\",\"time\":\"\","
                    +"\"ico_url\":\"res\\u0026drawable\\u0026ic_schedule_period\"},"
                    +"{\"id\":0,\"userid\":0,\"click_type\":0,\"title_color\":0,\"other_id\":0,"
                    +"\"title\":\"高手榜\",\"body\":\"\",\"time\":\"\","
                    + "\"ico_url\":\"res\\u0026drawable\\u0026shangbang\"}]";
        }else{
            this.itemList = itemList;
        }

    }

    public int getChina_year() {
        // 根据Calendar算出农历
        Date date;
        try {
            // 解析指定格式日期
            SimpleDateFormat dateFormatDate= new SimpleDateFormat("yyyyMMdd");
            // The string's length picks the pattern: 8 characters use yyyyMMdd and 12 use
            // yyyyMMddHHmm. Any other length, including the default empty kjTime, uses the current
            // time. A null kjTime throws NullPointerException, which the catch below does not
            // handle.
            if(this.kjTime.length() == 8) {
                date = new SimpleDateFormat("yyyyMMdd")
                        .parse(this.kjTime);
            }else if(this.kjTime.length() == 12) {
                date = new SimpleDateFormat("yyyyMMddHHmm")
                        .parse(this.kjTime);
            }else{
                date =new Date();
            }
            // 1.初始化日历类Calendar
            Calendar calendar = Calendar.getInstance();
            // 2.为日历赋予指定时间
            calendar.setTime(date);
            // SimpleDateFormat parses leniently by default, so out-of-range digits roll over into
            // a later date instead of raising ParseException.
            LunarUtil china_time = new LunarUtil(calendar);
            return china_time.getYear();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Reached only when parse throws ParseException, for example on 8 non-digit characters.
        // The year then comes from Splash instead of the stored time.
        return Splash.getMabiao_year();
    }
}
