/*
 * Draws one day cell of a calendar grid. setView sets the label text, the text colour and a
 * background drawable. It decides these from three things: the cell's state in the calendar
 * library, whether the date equals the date held in today, and whether the date's string form is a
 * key in the map from Utils.loadMarkData(). refreshContent applies this styling and then calls the
 * superclass refresh. copy gives the library new cells that use the same layout.
 */
package com.ralbenix.view.rili;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;
import com.ms6.lhzs.R;

public class CustomDayView extends DayView {
    /**
     * Reference date used by isToday. It is set once, when the view is constructed, from
     * CalendarDate's no-argument constructor.
     */
    private final CalendarDate today = new CalendarDate();
    private TextView dateTv;
    private View background;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain both ids. The two views are looked up once here and
        // reused on every refresh.
        dateTv = (TextView) findViewById(R.id.date);
        background = findViewById(R.id.background);
    }

    @Override
    public void refreshContent() {
        //加载自定义颜色(根据日历当前日期的状态改变颜色、背景)
        setView();
        //刷新日期
        super.refreshContent();
    }

    /**
     * Branches first on state: SELECT, then adjacent month, then everything else (the current
     * month). Inside each branch, today is tested before mark membership, so a marked today shows
     * the mark background instead of a today background. Example: a SELECT cell that is not today
     * and whose mark value is "0" gets #fe5b5c text and bg_date_rope01.
     */
    public void setView() {
        State state = day.getState();
        if (isToday()) {
            // Today shows a fixed character in place of the day number.
            dateTv.setText("今");
        } else {
            dateTv.setText(day.getDate().day + "");
        }
        // This colour is kept for a selected today that is marked, because the selected-mark
        // helpers leave the text colour alone.
        if (state == State.SELECT) {
            dateTv.setTextColor(Color.parseColor("#111111"));
            if (isToday()) {
                //选择当天日期时
                if (isKjday()) {//是否有彩票开奖日
                    // isKjday has just confirmed that the key exists. Only the exact string "1"
                    // picks bg_date; any other value picks bg_date_rope01.
                    if (Utils.loadMarkData().get(day.getDate().toString()).equals("1")) {
                        setSelectedHadKjBg();
                    } else {
                        setSelectedWillKjBg();
                    }
                } else {//无开奖日显示当天
                    setSelectedTodayBg();
                }
            } else if (isKjday()) {//如果有彩票开奖日
                if (Utils.loadMarkData().get(day.getDate().toString()).equals("1")) {//已开奖
                    dateTv.setTextColor(Color.parseColor("#9a9a9a"));
                    setSelectedHadKjBg();
                } else {//未开奖
                    dateTv.setTextColor(Color.parseColor("#fe5b5c"));
                    setSelectedWillKjBg();
                }
            } else {//点击日期背景显蓝色
                dateTv.setTextColor(Color.parseColor("#4faaf5"));
                setSelectedBg();
            }
        } else if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {//上个月和下个月
            dateTv.setTextColor(Color.parseColor("#d5d5d5"));
            if (isToday()) {//判断是否当天
                if (isKjday()) {//是否开奖日
                    if (Utils.loadMarkData().get(day.getDate().toString()).equals("1")) {
                        dateTv.setTextColor(Color.parseColor("#9a9a9a"));
                        setHadKjBg();
                    } else {
                        dateTv.setTextColor(Color.parseColor("#fe5b5c"));
                        setWillKjBg();
                    }
                } else {
                    setTodayBg();
                }
            } else if (isKjday()) {//判断当天是否有彩票日
                if (Utils.loadMarkData().get(day.getDate().toString()).equals("1")) {
                    dateTv.setTextColor(Color.parseColor("#9a9a9a"));
                    setHadKjBg();
                } else {
                    dateTv.setTextColor(Color.parseColor("#fe5b5c"));
                    setWillKjBg();
                }
            } else {
                // This hides any background left visible by an earlier refresh of this view.
                setNoBg();
            }
        } else {//当前月份显示黑色字体
            dateTv.setTextColor(Color.parseColor("#111111"));
            if (isToday()) {//判断是否当天
                if (isKjday()) {//是否开奖日
                    if (Utils.loadMarkData().get(day.getDate().toString()).equals("1")) {
                        dateTv.setTextColor(Color.parseColor("#9a9a9a"));
                        setHadKjBg();
                    } else {
                        dateTv.setTextColor(Color.parseColor("#fe5b5c"));
                        setWillKjBg();
                    }
                } else {
                    setTodayBg();
                }
            } else if (isKjday()) {//判断当天是否有彩票日
                if (Utils.loadMarkData().get(day.getDate().toString()).equals("1")) {
                    dateTv.setTextColor(Color.parseColor("#9a9a9a"));
                    setHadKjBg();
                } else {
                    dateTv.setTextColor(Color.parseColor("#fe5b5c"));
                    setWillKjBg();
                }
            } else {
                setNoBg();
            }
        }
    }

    /**
     * 无背景
     */
    public void setNoBg() {
        background.setVisibility(GONE);
    }

    /**
     * 当天日期背景
     */
    public void setTodayBg() {
        background.setVisibility(VISIBLE);
        background.setBackgroundResource(R.drawable.ball_while);
    }

    /**
     * 选择日期,蓝色背景
     */
    public void setSelectedBg() {
        background.setVisibility(VISIBLE);
        background.setBackgroundResource(R.drawable.ball_blue_bg);
    }

    /**
     * 开奖日已开奖背景
     */
    public void setHadKjBg() {
        background.setVisibility(VISIBLE);
        background.setBackgroundResource(R.mipmap.bg_date);
    }

    /**
     * 彩票未开奖日期背景
     */
    public void setWillKjBg() {
        background.setVisibility(VISIBLE);
        background.setBackgroundResource(R.mipmap.bg_date_rope01);
    }

    /**
     * 选择当天日期,蓝色背景,白色字
     */
    public void setSelectedTodayBg() {
        // This is the only background helper that also changes the text colour.
        dateTv.setTextColor(Color.parseColor("#ffffff"));
        background.setVisibility(VISIBLE);
        background.setBackgroundResource(R.drawable.ball_blue_bg_tm);
    }

    /**
     * 选择已开奖日期背景
     */
    public void setSelectedHadKjBg() {
        // This uses the same resource as setHadKjBg. Selected and unselected marked days differ
        // only by the text colour chosen in setView.
        background.setVisibility(VISIBLE);
        background.setBackgroundResource(R.mipmap.bg_date);
    }

    /**
     * 选择彩票未开奖日期背景
     */
    public void setSelectedWillKjBg() {
        background.setVisibility(VISIBLE);
        background.setBackgroundResource(R.mipmap.bg_date_rope01);
    }

    public boolean isToday() {
        // Depends on CalendarDate.equals comparing this cell's date with the date fixed at
        // construction.
        return this.day.getDate().equals(today);
    }

    /**
     * 判断当天日期是否有彩票
     *
     * @return true  有，  false  无开奖日
     */
    public boolean isKjday() {
        // A date counts as marked when its toString form is a key, whatever value the key holds.
        return Utils.loadMarkData().containsKey(day.getDate().toString());
    }

    @Override
    public IDayRenderer copy() {
        // The new view gets only the context and layout id; nothing else set on this instance is
        // carried over.
        return new CustomDayView(context, layoutResource);
    }
}
