/*
 * Shows the latest draw result and a live countdown to the next draw inside a header view inflated
 * from header_kaijiang. setKj fills the seven ball views, the issue number and the next draw date.
 * startTimeTask splits the time left into hour, min and second, then starts a one-second
 * MyTimeTask whose TimerTask posts message 1 to mHandler, which calls uodateDaojishi. Once the
 * countdown has run out, uodateDaojishi asks the owning Home_Fragment for new data through
 * getKjInfo(true), at most once per looper_time, and setZhuangtai swaps the countdown text for a
 * draw-state label. stopTimeTask must run before startTimeTask can create a new task.
 */
package com.ralbenix.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Fragment.Home_Fragment;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ralbenix.util.MyTimeTask;
import com.ms6.lhzs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

public class KaiJiangJgView {
    private View view;
    private Home_Fragment fragment;
    private FitHeightTextView p1, p2, p3, p4, p5, p6, tm;
    private TextView p1x, p2x, p3x, p4x, p5x, p6x, tx, qs, date, tv_daojishi;
    private KaiJiang2 kj;
    /**
     * KJ_daojishi holds raw milliseconds only until startTimeTask splits it; hour, min and second
     * are the countdown fields that uodateDaojishi decrements.
     */
    private long KJ_daojishi = 0, hour, min, second;
    /**
     * looper_time is the minimum gap, 10,000 ms, between two getKjInfo requests made after the
     * countdown is over.
     */
    private int error_times = 0, looper_time = 1000 * 10;
    private int zhuangtai = 0;
    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that constructs this object; the timer thread only sends message 1, and the countdown
     * change happens here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                uodateDaojishi();
            }
        }
    };
    private long lastZbTime = 0;//上次执行循环的时间
    private MyTimeTask task;
    /**
     * Set when state 0 triggers a fetch, and this class never clears it, so state 0 fetches from
     * here at most once.
     */
    private boolean getZhuangtaiIng = false;

    //开奖状态：0未知 1开奖前 2开奖中 3开奖完毕
    public void setZhuangtai(int zt) {
        Log.e("kjzb", "设置开奖状态：" + zt);
        this.zhuangtai = zt;
        // States 1 to 3 replace the countdown text with a label; state 0 leaves the text alone,
        // and uodateDaojishi writes the clock again only while the state is 0.
        if (zt == 1) {
            tv_daojishi.setText("开奖准备中");
        } else if (zt == 2) {
            tv_daojishi.setText("正在开奖");
        }else if(zt==3){
            tv_daojishi.setText("开奖完毕");
        }
    }

    public int getZhuangtai() {
        return this.zhuangtai;
    }

    /**
     * After startTimeTask has split a time over one second, this returns only the remainder below
     * one minute, not the full time left.
     */
    public long getKJ_daojishi() {
        return this.KJ_daojishi;
    }

    public View getView() {
        return view;
    }

    public KaiJiang2 getKj() {
        return kj;
    }

    public void setKj(KaiJiang2 kj) {
        // A null result is ignored, so the last shown draw and kj stay in place.
        if (kj == null) {
            return;
        }
        this.kj = kj;
        p1.setText(HmUtil.getNumStr(kj.getP1()));
        p2.setText(HmUtil.getNumStr(kj.getP2()));
        p3.setText(HmUtil.getNumStr(kj.getP3()));
        p4.setText(HmUtil.getNumStr(kj.getP4()));
        p5.setText(HmUtil.getNumStr(kj.getP5()));
        p6.setText(HmUtil.getNumStr(kj.getP6()));
        tm.setText(HmUtil.getNumStr(kj.getTm()));
        HmUtil.setBallBg(kj.getP1(), p1, false, p1x, kj.getChina_year());
        HmUtil.setBallBg(kj.getP2(), p2, false, p2x, kj.getChina_year());
        HmUtil.setBallBg(kj.getP3(), p3, false, p3x, kj.getChina_year());
        HmUtil.setBallBg(kj.getP4(), p4, false, p4x, kj.getChina_year());
        HmUtil.setBallBg(kj.getP5(), p5, false, p5x, kj.getChina_year());
        HmUtil.setBallBg(kj.getP6(), p6, false, p6x, kj.getChina_year());
        HmUtil.setBallBg(kj.getTm(), tm, true, tx, kj.getChina_year());
        long qishu = kj.getQs();
        // Seven-digit issue numbers keep their last three digits, so 1234056 shows 056. Shorter
        // ones are padded to three digits, 7 as 007 and 45 as 045, and any other length prints
        // unchanged.
        if (("" + qishu).length() == 7) {
            qs.setText(("" + qishu).substring(4));
        } else {
            if (qishu < 10) {
                qs.setText("00" + qishu);
            } else if (qishu < 100) {
                qs.setText("0" + qishu);
            } else {
                qs.setText("" + qishu);
            }
        }

        // The next draw time is read from Splash.info, not from kj; any exception while formatting
        // is printed and leaves the date text unchanged.
        try {
            Date tmpDate = new Date();
            tmpDate.setTime(Splash.info.getKj_time());//获取下期开奖时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH点mm");
            String dateString = formatter.format(tmpDate);
            date.setText("下期开奖日期:" + dateString + " " + getWeekOfDate(tmpDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public KaiJiangJgView(Home_Fragment fragment) {
        this.fragment = fragment;

        view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.header_kaijiang, null, false);
        p1 = view.findViewById(R.id.p1);
        p1x = view.findViewById(R.id.p1x);
        p2 = view.findViewById(R.id.p2);
        p2x = view.findViewById(R.id.p2x);
        p3 = view.findViewById(R.id.p3);
        p3x = view.findViewById(R.id.p3x);
        p4 = view.findViewById(R.id.p4);
        p4x = view.findViewById(R.id.p4x);
        p5 = view.findViewById(R.id.p5);
        p5x = view.findViewById(R.id.p5x);
        p6 = view.findViewById(R.id.p6);
        p6x = view.findViewById(R.id.p6x);
        tm = view.findViewById(R.id.tm);
        tx = view.findViewById(R.id.tx);

        qs = view.findViewById(R.id.qs);
        date = view.findViewById(R.id.date);
        tv_daojishi = view.findViewById(R.id.daojishi);

        // The history screen (another area) is started by class name, so that this view builds
        // before it does.
        //开奖历史按钮监听事件
        view.findViewById(R.id.lishi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getContext().startActivity(new Intent().setClassName(fragment.getContext(), "com.ralbenix.Activity.KaiJiangActivity3_0"));
            }
        });
    }

    public void stopTimeTask() {
        Log.e("kjzb", "关闭循环");
        if (task != null) {
            task.stop();
            task = null;
        }
    }

    public void startTimeTask() {

        // Time left = next draw time minus now plus Splash.shicha_time. For example, 3,725,000 ms
        // gives hour 1, then min 2 from the 125,000 left, then second 5; at 1000 ms or less the
        // fields keep their previous values.
        KJ_daojishi = Splash.info.getKj_time() - System.currentTimeMillis() + Splash.shicha_time;
        if (KJ_daojishi > 1000) {//是否有距离开奖大于小于一秒 小于就是0了
            hour = 0;
            min = 0;
            second = 0;
            hour = (int) (KJ_daojishi / (60 * 60 * 1000));
            KJ_daojishi = KJ_daojishi - hour * 60 * 60 * 1000;
            min = (int) (KJ_daojishi / (60 * 1000));
            KJ_daojishi = KJ_daojishi - min * 60 * 1000;
            second = (int) (KJ_daojishi / 1000);
        }

        //启动定时器
        if (task != null) {
            Log.e("kjzb", "开启循环但啥都没干");
        } else {
            Log.e("kjzb", "开启循环");
            // Ticks every 1000 ms. A task that is already running is kept, so calling this again
            // only resets the countdown fields.
            task = new MyTimeTask(1000, new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            });
            task.start();
        }
    }

    public void uodateDaojishi() {//每秒更新一次开奖倒计时
        if (kj == null) {
            return;
        }
        second--;
        if (second < 0) {
            second = 59;
            min--;
            if (min < 0) {
                min = 59;
                hour--;
                // Once hour goes below zero all fields stay at zero, so every later tick returns
                // to this branch, and the fetch below is throttled by lastZbTime.
                if (hour < 0) {
                    hour = 0;
                    min = 0;
                    second = 0;
                    //开奖时间已到
                    long nowTime = System.currentTimeMillis();
                    //检查是否执行了刷新数据指令
                    if (lastZbTime == 0 || nowTime - lastZbTime > looper_time) {
                        lastZbTime = nowTime;
                        //检查开奖状态：0为刚进首页是未知的
                        //1开奖倒计时为零，开奖前
                        //2开奖中
                        //3开奖完毕
                        if (zhuangtai == 0) {
                            if (!getZhuangtaiIng) {
                                getZhuangtaiIng = true;
                                fragment.getKjInfo(true);
                            }
                        } else if (zhuangtai != 3) {
                            //只有不是开奖完毕时才开始抓取新的数据
                            fragment.getKjInfo(true);
                        }
                    } else {
                        Log.e("kjzb", "执行循环：小于" + (looper_time / 1000) + "秒 不执行");
                    }
                    return;
                }
            }
        }
        String strH = "";
        String strM = "";
        String strS = "";
        if (hour < 10) {
            strH = "0" + hour;
        } else {
            strH = hour + "";
        }
        if (min < 10) {
            strM = "0" + min;
        } else {
            strM = min + "";
        }
        if (second < 10) {
            strS = "0" + second;
        } else {
            strS = second + "";
        }
        if (zhuangtai == 0) {
            tv_daojishi.setText(strH + ":" + strM + ":" + strS);
        }
    }

    public long getLastZbTime() {
        return lastZbTime;
    }

    public void setLastZbTime(long lastZbTime) {
        this.lastZbTime = lastZbTime;
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekDays from 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }
}
