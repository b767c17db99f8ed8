/*
 * Builds one card from a CaiPiao record: it inflates the caipiao_view layout, binds its widgets,
 * and fills in a title, an optional marquee row, a grid of shortcut entries and the numbers of the
 * last kj record. The constructor does all of the binding and ends by calling setKj, which renders
 * the numbers and parses the next time into lastTime. updateDaojishi reads lastTime on each call
 * to show the remaining time, so it can only count down after setKj has parsed a time. Grid
 * entries come from the record's item list JSON, with reSetItemData as the fallback when that
 * yields null.
 */
package com.ralbenix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralbenix.Activity.GsbActivity;
import com.ralbenix.Activity.KaiJiangActivity3_0;
import com.ralbenix.Activity.KjDateActivity;
import com.ralbenix.Adapter.MoreCaiGvAdapter;
import com.ralbenix.Dao.CaiPiao;
import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Dao.UserMsg;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;
import com.sunfusheng.marqueeview.MarqueeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaipiaoView {
    private View view;
    private Context context;
    private CaiPiao cp;
    private KaiJiang2 kj;
    /**
     * p1 to p6 and tm show numbers from the kj record. The x-suffixed TextViews and tx are passed
     * alongside them to HmUtil.setBallBg.
     */
    private FitHeightTextView p1,p2,p3,p4,p5,p6,tm;
    private TextView p1x,p2x,p3x,p4x,p5x,p6x,tx,qs,date,tv_daojishi;
    private MyGridView gv;
    private CardView cardView;
    private TextView tv_name;

    private MarqueeView laba;
    private LinearLayout laba_lay;

    private MoreCaiGvAdapter adapter;
    private List<UserMsg> msgList;

    /**
     * These countdown parts are kept between updateDaojishi calls. They are recomputed only while
     * more than one second remains.
     */
    private long hour =0,min =0,second =0 ;
    /**
     * Epoch millis that setKj parses from cp.getKjTime(). It stays 0 until a parse succeeds, and
     * setKj skips the date line while it is 0.
     */
    private long lastTime = 0;
    private int caiType=1;

    public CaipiaoView(Context context, CaiPiao cp){
        this.context=context;
        this.cp=cp;
        caiType = cp.getCaiType();
        view = LayoutInflater.from(this.context).inflate(R.layout.caipiao_view,null,false);
        laba = view.findViewById(R.id.laba);
        laba_lay = view.findViewById(R.id.laba_linear);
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
        cardView = view.findViewById(R.id.cardview);
        cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
        gv = view.findViewById(R.id.item_gv);
        tv_name = view.findViewById(R.id.title);

        String color = cp.getTitleColor();
        String laba_json = cp.getLaba();
        // Only values starting with "#" are passed to Color.parseColor. Any other value leaves the
        // layout's own text color.
        if (color!=null&&color.startsWith("#"))
            tv_name.setTextColor(Color.parseColor(color));
        // The marquee row is shown only when the string looks like a JSON object. The parsed
        // UserMsg supplies the scrolling title and is handed to Splash.ClickType on tap.
        if (laba_json!=null&&laba_json.startsWith("{")){
            laba_lay.setVisibility(View.VISIBLE);
            UserMsg msg = JsonUtil.parseObject(laba_json,UserMsg.class);
            laba.startWithText(msg.getTitle());
            laba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Splash.ClickType(context,msg);
                }
            });
        }else laba_lay.setVisibility(View.GONE);
        tv_name.setText(cp.getName());
        // JsonUtil.getListCls may yield null, in which case the three default entries are used.
        // msgList must be set before the adapter is created a few lines below so the adapter
        // receives it.
        msgList = JsonUtil.getListCls(cp.getItemList(),UserMsg.class);
        if(msgList==null){
            reSetItemData();
        }
        adapter = new MoreCaiGvAdapter(msgList,context);
        view.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WebActivity.class);
                // For example, caiType 2 opens BASE_URL + "/help/cai_2.htm".
                intent.putExtra("url",Splash.BASE_URL+"/help/cai_"+caiType+".htm");
                context.startActivity(intent);
            }
        });
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry title is compared with the three titles built in reSetItemData. Each
                // match opens its activity with caiType and the card name as extras.
                String title = msgList.get(position).getTitle();
                if(title.equals("开奖日期")){
                    Intent intent = new Intent();
                    intent.putExtra("caiType",caiType);
                    intent.putExtra("caiName",cp.getName());
                    intent.setClass(context, KjDateActivity.class);
                    context.startActivity(intent);
                }else if(title.equals("开奖记录")){
                    Intent intent = new Intent();
                    intent.putExtra("caiType",caiType);
                    intent.putExtra("caiName",cp.getName());
                    intent.setClass(context, KaiJiangActivity3_0.class);
                    context.startActivity(intent);
                }else if(title.equals("高手榜")){
                    Intent intent = new Intent();
                    intent.putExtra("caiType",caiType);
                    intent.putExtra("caiName",cp.getName());
                    intent.setClass(context, GsbActivity.class);
                    context.startActivity(intent);
                }else {
                     // Every other entry goes to Splash.ClickType. A false result shows a toast
                     // with the download address from Splash.config.
                     if(!Splash.ClickType(context,msgList.get(position))){
                         Splash.showToast(context,true,"更新软件后可以使用该功能,下载地址:"+ Splash.config.getGuanwang());
                     }
                }
            }
        });



        setKj();
    }

    /**
     * Replaces msgList with three fixed entries whose titles match the branches of the grid click
     * handler, so each entry opens its own activity. The Ico_url strings are handed to the adapter
     * as given.
     */
    public void reSetItemData(){
        msgList = new ArrayList<>();
        UserMsg item = new UserMsg();
        item.setIco_url("res&drawable&ic_schedule_time");
        item.setBody("");
        item.setTitle("开奖日期");
        UserMsg item2 = new UserMsg();
        item2.setIco_url("res&drawable&ic_schedule_period");
        item2.setBody("");
        item2.setTitle("开奖记录");

        UserMsg item3 = new UserMsg();
        item3.setIco_url("res&drawable&shangbang");
        item3.setBody("");
        item3.setTitle("高手榜");


        List<UserMsg> userMsgs = new ArrayList<>();
        userMsgs.add(item);
        userMsgs.add(item2);
        userMsgs.add(item3);
        msgList.add(item);
        msgList.add(item2);
        msgList.add(item3);
        // Called from the constructor before the adapter exists
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
    public View getView() {
        return view;
    }
    public void updateDaojishi() {
        long nowtime = System.currentTimeMillis();
        // Counts down only while lastTime is in the future. Otherwise the text switches to "开奖中".
        if(lastTime>nowtime) {
            // The remaining millis are adjusted by Splash.shicha_time. When the result is 1000 or
            // less, the previous hour, min and second are kept and shown again.
            long theDay = lastTime - System.currentTimeMillis() + Splash.shicha_time;
            if(theDay>1000){
                hour =0; min =0; second =0;
                // Example: 3,725,000 ms gives hour 1 and leaves 125,000, then min 2 and leaves
                // 5,000, then second 5, which is shown as "01:02:05".
                hour =(int)(theDay/3600000);
                theDay -=hour*3600000;
                min=(int)(theDay/60000);
                theDay -=min*60000;
                second=(int)(theDay/1000);
            }
            // Each part is zero padded to two digits. Hours above 99 print in full.
            tv_daojishi.setText((hour<10?"0"+hour:hour+"")+":"+(min<10?"0"+min:min+"")+":"+(second<10?"0"+second:second+""));

        }else {
            tv_daojishi.setText("开奖中");
        }

    }

    public void setKj(){
        kj=cp.getLastKj();
        try {
            // The pattern expects twelve digits, from year through minute. A ParseException is
            // only printed, which leaves lastTime as it was.
            lastTime = new SimpleDateFormat("yyyyMMddHHmm").parse(cp.getKjTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        p1.setText(HmUtil.getNumStr(kj.getP1()));
        p2.setText(HmUtil.getNumStr(kj.getP2()));
        p3.setText(HmUtil.getNumStr(kj.getP3()));
        p4.setText(HmUtil.getNumStr(kj.getP4()));
        p5.setText(HmUtil.getNumStr(kj.getP5()));
        p6.setText(HmUtil.getNumStr(kj.getP6()));
        tm.setText(HmUtil.getNumStr(kj.getTm()));

        // The boolean is true only for tm. Every call also receives the kj record's china year.
        HmUtil.setBallBg(kj.getP1(),p1,false,p1x,kj.getChina_year());
        HmUtil.setBallBg(kj.getP2(),p2,false,p2x,kj.getChina_year());
        HmUtil.setBallBg(kj.getP3(),p3,false,p3x,kj.getChina_year());
        HmUtil.setBallBg(kj.getP4(),p4,false,p4x,kj.getChina_year());
        HmUtil.setBallBg(kj.getP5(),p5,false,p5x,kj.getChina_year());
        HmUtil.setBallBg(kj.getP6(),p6,false,p6x,kj.getChina_year());
        HmUtil.setBallBg(kj.getTm(),tm,true,tx,kj.getChina_year());

        long qscc=  kj.getQs();
        // A seven-digit number keeps its last three digits, so 1234567 shows "567". Shorter
        // numbers are left padded to three digits, so 5 becomes "005" and 42 becomes "042".
        if((""+qscc).length()==7){
            qs.setText((""+qscc).substring(4));
        }else {
            if(qscc<10)
                qs.setText("00"+(""+qscc));
            else if(qscc<100)
                qs.setText("0"+(""+qscc));
            else qs.setText((""+qscc));
        }

        Date date_s = null;
        try {
            // Returns here when no time was ever parsed. By this point the numbers are already
            // shown.
            if(lastTime==0)return;
            date_s = new Date();
            date_s.setTime(lastTime);

            String next_kj_time=new SimpleDateFormat("yyyy年MM月dd日 HH点mm")
                    .format(date_s);
            // Shows "下期开奖日期:" followed by the formatted date and time and the weekday from
            // KaiJiangJgView.getWeekOfDate.
            date.setText("下期开奖日期:" + next_kj_time + " "+KaiJiangJgView.getWeekOfDate(date_s));
        } catch (Exception e) {e.printStackTrace();}


    }

}
