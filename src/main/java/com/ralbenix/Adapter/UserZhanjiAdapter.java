/*
 * Binds a list of Zhanji_content records into rows of one layout, and only the first row carries
 * an action bar for buying, adding to statistics and subscribing. The adapter is itself the click
 * listener for every row; onClick tells the clicked view by its id, and the default branch reads
 * back the position tag set during binding. The statistics toggle writes or deletes a db_tongji
 * row, stores the period in SharedPreferences and refreshes both this adapter and the host
 * activity's pager. setActivity must be called before row 0 binds and before any click, because
 * those paths read the profile from context.getZhanjiInfo(). caiType is folded into every stored
 * fid as caiType*1000 plus the fid.
 */
package com.ralbenix.Adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.LiuyanActivity;
import com.ralbenix.Activity.TongjiActivity;
import com.ralbenix.Activity.UserZhanjiActivity;
import com.ralbenix.Dao.Reply;
import com.ralbenix.Dao.User;
import com.ralbenix.Dao.User2;
import com.ralbenix.Dao.Zhanji_content;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.MaiLiaoPop;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.db_tongji;
import com.ralbenix.lhzs.db_tongjiDao;
import com.ms6.lhzs.R;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

import de.greenrobot.dao.query.Query;

import info.wangchen.simplehud.SimpleHUD;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holder registers this adapter on dy_fl, fl_replys, buy_fl and the whole row, so every click in
 * the list goes through the one onClick below.
 */
public class UserZhanjiAdapter extends RecyclerView.Adapter<UserZhanjiAdapter.Holder> implements View.OnClickListener{
    /**
     * Rows are indexed straight into this list. addlist appends to it in place, so the list passed
     * in must be mutable.
     */
    private List<Zhanji_content> list;
    private Context mContext;
    /**
     * Colour resources in the order red, blue, green, read only by getTextColor.
     */
    private int[] ballBg = {
            R.color.ball_red,
            R.color.ball_blue,
            R.color.ball_green,
    };
    /**
     * The host activity, which stays null until setActivity runs. onBindViewHolder for row 0 and
     * every onClick branch call methods on it.
     */
    private UserZhanjiActivity context;
    /**
     * 0 means year-prefixed periods apply. Any other value picks its own SharedPreferences key and
     * its own 1000-wide fid range.
     */
    private int caiType = 0;
    public UserZhanjiAdapter(Context context, List<Zhanji_content> list,int caiType){
        this. list = list;
        this.mContext = context;
        this.caiType = caiType;
    }
    public void setActivity(UserZhanjiActivity context){
        this.context = context;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so every row comes from the same layout.
        View root = View.inflate(mContext, R.layout.zhanji_list_item2_7,null);
        Holder holder = new Holder(root);
        return holder;
    }
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The default onClick branch casts this tag back to int to find the clicked row.
        holder.itemView.setTag(position);
        Zhanji_content zhanji_content = list.get(position);
        //======期数=========
        String qs = zhanji_content.getQs();
        // The body may contain HTML. It is rendered with Html.fromHtml further down.
        String body =zhanji_content.getBody();

        //======按钮区更新=========
        if(position==0) {
            // The marker is detected by how much replaceAll shrinks the text. For example, "3六合币"
            // has length 4 and becomes "3" with length 1, so the button reads as buy.
            if(body.length() >body.replaceAll("六合币","").length()){
                holder.buy.setText(" 购买");
                holder.buy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.buy_ico,0,0,0);
            }else {
                holder.buy.setText("统计");
                // qs must be numeric, or Integer.parseInt throws. isTongji adds the year prefix,
                // so the check matches the key the statistics toggle writes.
                if(isTongji(context.getZhanjiInfo().getUserid(),zhanji_content.getFid(),Integer.parseInt(zhanji_content.getQs()))){
                    holder.buy.setTextColor(Color.parseColor("#ee0000"));
                    holder.buy.setText("已添加");
                    holder.buy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_fabiao_d,0,0,0);
                }else{
                    holder.buy.setTextColor(Color.parseColor("#80000000"));
                    holder.buy.setText("统计");
                    holder.buy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_fabiao,0,0,0);
                }
            }
            // The bar is shown here, but the friend-only branch below may hide it again after the
            // contact check.
            holder.caidan.setVisibility(View.VISIBLE);holder.line.setVisibility(View.VISIBLE);
            // The subscribe label comes only from the local Db_DingyueUtils state. dingyue() calls
            // notifyDataSetChanged after the server accepts, and that redraws this label.
            if(Db_DingyueUtils.isDingyue(context.getZhanjiInfo().getUserid(),zhanji_content.getFid())) {
                holder.dingyueshu.setTextColor(Color.parseColor("#ee0000"));
                holder.dingyueshu.setText("已订阅");
                holder.dingyueshu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_dingyue2_d,0,0,0);
            }else {
                holder.dingyueshu.setTextColor(Color.parseColor("#80000000"));
                holder.dingyueshu.setText("订阅");
                holder.dingyueshu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_dingyue2,0,0,0);
            }
            // A positive price hides the body and shows the price tip. In that state the default
            // click on row 0 opens the purchase popup instead of the copy dialog.
            if(zhanji_content.getPay()>0) {
                holder.tips.setVisibility(View.VISIBLE);
                holder.body.setVisibility(View.GONE);
                holder.tips.setText("支付"+zhanji_content.getPay()+"六合币后可查看");
            }
            else if(zhanji_content.getPay()==-2){
                User2 user = new User2();
                user.setUserid(context.getZhanjiInfo().getUserid());
                user.setArg1(1);
                if(!Db_LianxirenUtils.isLianxiren(user,1)) {
                    holder.tips.setVisibility(View.VISIBLE);
                    holder.body.setVisibility(View.GONE);
                    holder.tips.setText("本期战绩仅对方好友或者Vip可查看");
                }
                else {
                    holder.body.setVisibility(View.VISIBLE);
                    holder.tips.setVisibility(View.GONE);
                    holder.caidan.setVisibility(View.GONE);holder.line.setVisibility(View.GONE);
                }
            }else {
                holder.tips.setVisibility(View.GONE);
                holder.body.setVisibility(View.VISIBLE);
            }
        }else {
            holder.body.setVisibility(View.VISIBLE);
            holder.tips.setVisibility(View.GONE);
            holder.caidan.setVisibility(View.GONE);holder.line.setVisibility(View.GONE);
        }

        //======有效信息更新=========
        String dc = zhanji_content.getDc().isEmpty() ?"对?":zhanji_content.getDc();
        String jg = zhanji_content.getJg().isEmpty()?"??":zhanji_content.getJg();
        // Only these two spellings of the result get the dark red colour, and every other result
        // is grey.
        if (dc.equals("-错-") ||dc.equals("=错=")) {
            holder.dc.setTextColor(Color.parseColor("#aa0000"));
        }else {
            holder.dc.setTextColor(Color.parseColor("#444444"));
        }
        holder.dc.setText(dc);
        holder.jg.setText("开:" + jg);
        holder.body.setText(Html.fromHtml(zhanji_content.getBody()));
        //======锁定=========
        if(zhanji_content.getSuoding()==1)holder.suoding.setVisibility(View.VISIBLE);
        else holder.suoding.setVisibility(View.GONE);
        //======支付=========
        if(zhanji_content.getPay()>=1)
        {holder.pay.setVisibility(View.VISIBLE);holder.pay.setText(zhanji_content.getPay()+"币");}
        else if(zhanji_content.getPay()==-2)
        {holder.pay.setVisibility(View.VISIBLE);holder.pay.setText("好友");}
        else if(zhanji_content.getPay()==-1)
        {holder.pay.setVisibility(View.VISIBLE);holder.pay.setText("保密");}
        else holder.pay.setVisibility(View.GONE);
        // The zhuqian and suoding badges show only when their flag equals exactly 1.
        if(zhanji_content.getZhuqian()==1)holder.zhuqian.setVisibility(View.VISIBLE);
        else holder.zhuqian.setVisibility(View.GONE);
        //======备注=========
        String beizhu = zhanji_content.getBeizhu();
        // A null or empty remark hides the remark view, so a recycled row never keeps old text.
        if(beizhu!=null&&!beizhu.isEmpty()){
            holder.beizhu.setVisibility(View.VISIBLE);
            holder.beizhu.setText(beizhu);
        }
        else holder.beizhu.setVisibility(View.GONE);
        //=====发表时间========
        String timeStr = zhanji_content.getTime();
        holder.time.setText(timeStr);
        //======内容======
        holder.body.setText(Html.fromHtml(body));
        //=============期数===============
        if(qs.length()==1)holder.title.setText("00"+qs+"期");
        else if(qs.length()==2)holder.title.setText("0"+qs+"期");
        else holder.title.setText(qs+"期");
        holder.dy_fl.setTag(R.id.dy_fl,position);
    }
    /**
     * Returns the first colour whose character appears in the text, checking red, then blue, then
     * green. "红蓝" gives red, and text with none of the three gets color_18.
     */
    public int  getTextColor(String text) {
        if (text.replaceAll("红","").length()<text.length()) return ballBg[0];
        if (text.replaceAll("蓝","").length()<text.length()) return ballBg[1];
        if (text.replaceAll("绿","").length()<text.length()) return ballBg[2];
        return R.color.color_18;

    }
    /**
     * setlist swaps the list reference, while addlist appends. Both redraw every row.
     */
    public void setlist(List<Zhanji_content> list){
        this.list = list;
        notifyDataSetChanged();
    }
    public void addlist(List<Zhanji_content> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    // 期数不足1000时补上年份前缀后再查询统计记录
    public boolean isTongji(int userid,int fid,int qs ){
        // For example, if getYear() returned 24, qs 35 becomes 24035. This is the same prefix rule
        // the statistics toggle and add_newqs apply, so lookups and writes agree.
        if(caiType==0 &&qs<1000)qs = qs+Splash.getYear()*1000;
        // The key is (Qs, Userid, Fid + caiType*1000), which is the same key updateDb uses to
        // toggle a row.
        Query<db_tongji> query= Gaoshoubang.getNoteDao().queryBuilder().where(
                    db_tongjiDao.Properties.Qs.eq(qs)).where(
                    db_tongjiDao.Properties.Userid.eq(userid)).where(
                    db_tongjiDao.Properties.Fid.eq(fid+caiType*1000)
            ).build();
        // The query runs through list() twice. The result is true when at least one matching row
        // exists.
        return !(query.list()==null||query.list().isEmpty());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so the RecyclerView draws nothing.
        if(list==null) return 0;
        return list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dy_fl:
                // Without a logged-in user, the click only opens the login screen. dingyue()
                // relies on this check because it reads Splash.user.
                if (Splash.user==null){
                    mContext.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                dingyue();
                break;
            case R.id.buy_fl:
                if (Splash.user==null){
                    mContext.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // The first row is always used, since only row 0 shows the buy button. The action
                // is dropped if the content's fid no longer matches the loaded profile.
                Zhanji_content zhanji_content= list.get(0);
                if(context.getZhanjiInfo()==null)Splash.showToast(mContext,false,"null222");
                Zhanji_info zj_info = context.getZhanjiInfo();
                if(zj_info==null)return;
                if(zhanji_content.getFid() != zj_info.getFid())return;

                // A body with the coin marker opens the purchase popup. A body containing '-' can
                // be toggled in statistics, and any other body gets the not-public toast.
                if(zhanji_content.getBody().length() >zhanji_content.getBody().replaceAll("六合币","").length()) {
                    new MaiLiaoPop(context, zhanji_content.getPay(), zj_info.getUserid(), zj_info.getUsername(), zhanji_content.getBody(),zhanji_content.getQs(), zj_info.getFid(),v,caiType);
                }
                else if(zhanji_content.getBody().length() >zhanji_content.getBody().replaceAll("-","").length()) {
                    // Only free content (pay 0) can be added to statistics.
                    if(zhanji_content.getPay()!=0) {Splash.showToast(context,false,"未公开战绩，无法统计");return;}
                    // The period comes from the profile, not from the row. It is prefixed and
                    // written back into zj_info, so the JSON stored below and later getQs calls
                    // carry the prefixed value.
                    int qs =zj_info.getQs();
                    if(caiType==0 &&qs<1000)qs = qs+Splash.getYear()*1000;
                    zj_info.setBody(zhanji_content.getBody());
                    zj_info.setQs(qs);
                    // The row id is the current time in milliseconds. The constant 1 arguments are
                    // passed to db_tongji as given.
                    db_tongji dbTongji = new db_tongji(
                        System.currentTimeMillis(),
                        JsonUtil.createJsonString(zj_info),
                        qs,zj_info.getUserid(),1,1,zj_info.getFid(),1);
                    // updateDb inserts the row if no row has the same key and deletes it if one
                    // does. add_newqs then records the period, and both views are redrawn.
                    updateDb(dbTongji);
                    add_newqs(zj_info.getQs());
                    notifyDataSetChanged();
                    context.viewPagerAdapterNotifyDataSetChanged();
                    // Checking again afterwards shows which way the toggle went: a present row
                    // gives the snackbar with a view action, and an absent row gives the cancel
                    // toast.
                    if(isTongji(context.getZhanjiInfo().getUserid(),zhanji_content.getFid(),Integer.parseInt(zhanji_content.getQs()))){
                        Snackbar.with(context)
                                .text("已添加到统计")
                                .actionLabel("查看").actionColor(Color.parseColor("#FFD700"))
                                .margin(100, 100, 100, 300)
                                .color(Color.parseColor("#aa444444"))
                                .position(Snackbar.SnackbarPosition.BOTTOM)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        // Opens the statistics screen for this fid, applying the
                                        // same year prefix rule to qs for caiType 0.
                                        Intent intent2 = new Intent();
                                        intent2.setClass(context, TongjiActivity.class);
                                        intent2.putExtra("fid",zj_info.getFid());
                                        if(caiType==0) {
                                            if(zj_info.getQs()<1000)intent2.putExtra("qs",Splash.getYear()*1000+zj_info.getQs());
                                            else  intent2.putExtra("qs",zj_info.getQs());
                                        }
                                        else intent2.putExtra("qs",zj_info.getQs());
                                        intent2.putExtra("caiType",caiType);
                                        context.startActivity(intent2);
                                    }
                                }).duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                .show(context);
                    }else  Toast.makeText(context, "取消统计" ,Toast.LENGTH_SHORT).show();
                }else{  Splash.showToast(context,false,"未公开战绩，无法统计");}
                break;
            // Opens the message screen with type 2 for the profile's user, sent as a JSON Reply
            // whose id is that userid.
            case R.id.fl_replys:
                Intent intent = new Intent();
                Reply reply = new Reply();
                reply.setId(context.getZhanjiInfo().getUserid());
                intent.putExtra("reply_json", JsonUtil.createJsonString(reply));
                intent.putExtra("type",2);
                intent.setClass(context, LiuyanActivity.class);
                context.startActivity(intent);
                break;
            // A click on the whole row. Row 0 with a positive price reopens the purchase popup,
            // and any other row opens a copy dialog bound to its position.
            default:
                int position = (int) v.getTag();
                Zhanji_content zhanji_content2= list.get(position);
                Zhanji_info zhanji_info = context.getZhanjiInfo();
                if(position==0&&zhanji_content2.getPay()>0){
                    if(zhanji_content2.getFid()!=zhanji_info.getFid())return;
                    new MaiLiaoPop(context, zhanji_content2.getPay(), zhanji_info.getUserid(), zhanji_info.getUsername(), zhanji_content2.getBody(),zhanji_content2.getQs(),zhanji_info.getFid(),v,caiType);
                }
                else
                    new android.app.AlertDialog.Builder(context)
                        .setTitle("操作")
                        .setItems(new String[]{"复制本期战绩","复制全部战绩"}, new dialogListClickListener(position))
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }


    /**
     * Looks up each child view once per inflated row and attaches the shared listener to the three
     * action frames and the row itself.
     */
    public class Holder extends RecyclerView.ViewHolder{
        TextView body,pay,beizhu,dc,jg,title,time,zhuqian,suoding;
        TextView  buy,dingyueshu,tm,tips;
        AppCompatTextView p1x,p2x,p3x,p4x,p5x,p6x,tx;
        TextView p1,p2,p3,p4,p5,p6;
        FrameLayout buy_fl,fl_replys;
        FrameLayout dy_fl;
        LinearLayout caidan;
        LinearLayout kj_lay;
        View line;
        public  Holder(View view){
            super(view);
            title = (TextView)view.findViewById(R.id.zhanji_qishu);
            body = (TextView)view.findViewById(R.id.zhanji_body);
            dc = (TextView)view.findViewById(R.id.zhanji_duicuo);
            jg = (TextView)view.findViewById(R.id.zhanji_kaijiang);
            zhuqian = (TextView)view.findViewById(R.id.zhuqian);
            suoding = (TextView)view.findViewById(R.id.suoding);
            pay = (TextView)view.findViewById(R.id.pay);
            time = (TextView)view.findViewById(R.id.time);
            beizhu = (TextView)view.findViewById(R.id.beizhu);
            caidan = (LinearLayout)view.findViewById(R.id.caidan);
            line = view.findViewById(R.id.line);
            buy = (TextView)view.findViewById(R.id.buy);
            dingyueshu = (TextView)view.findViewById(R.id.dingyue);
            dy_fl=(FrameLayout) view.findViewById(R.id.dy_fl);
            buy_fl=(FrameLayout) view.findViewById(R.id.buy_fl);
            fl_replys=(FrameLayout) view.findViewById(R.id.fl_replys);

            kj_lay=(LinearLayout)view.findViewById(R.id.kj_lay);
            p1=(TextView)view.findViewById(R.id.p1);    p1x=(AppCompatTextView)view.findViewById(R.id.p1x);
            p2=(TextView)view.findViewById(R.id.p2);    p2x=(AppCompatTextView)view.findViewById(R.id.p2x);
            p3=(TextView)view.findViewById(R.id.p3);    p3x=(AppCompatTextView)view.findViewById(R.id.p3x);
            p4=(TextView)view.findViewById(R.id.p4);    p4x=(AppCompatTextView)view.findViewById(R.id.p4x);
            p5=(TextView)view.findViewById(R.id.p5);    p5x=(AppCompatTextView)view.findViewById(R.id.p5x);
            p6=(TextView)view.findViewById(R.id.p6);    p6x=(AppCompatTextView)view.findViewById(R.id.p6x);
            tm=(TextView)view.findViewById(R.id.tm);    tx=(AppCompatTextView)view.findViewById(R.id.tx);
            tips = (TextView)view.findViewById(R.id.tips);



            dy_fl.setOnClickListener(UserZhanjiAdapter.this);
            fl_replys.setOnClickListener(UserZhanjiAdapter.this);
            buy_fl.setOnClickListener(UserZhanjiAdapter.this);
            itemView.setOnClickListener(UserZhanjiAdapter.this);
        }
    }

    /**
     * Toggles the db_tongji row for one period. First it sets its section index: bankuai is the
     * index of the last row in getTj_itme_fids() holding fid2 % 1000, or -1 if none. For example,
     * fid2 1005 gives 5, and if 5 sits in row 2 with caiType 1, tongji_bankuai becomes 1002.
     * istema is copied from the item found under the full fid2.
     */
    private void updateDb(db_tongji dbTongji) {
        Log.e("tj","aaaaa");
        int[][] tj_itme_fids = Splash.getGsb().getTj_itme_fids();
        int fid = dbTongji.getFid2()%1000;
        int bankuai = -1;
        for(int i=0;i < tj_itme_fids.length;i++){
            for(int j=0;j < tj_itme_fids[i].length;j++){
                if(fid == tj_itme_fids[i][j]) bankuai =i;
            }
        }
        dbTongji.setTongji_bankuai(bankuai+caiType*1000);
        dbTongji.setIstema(Splash.getGsb().getItem_map().get(dbTongji.getFid2()).getIstema());
        Log.e("tj","bbbbb"+dbTongji.getQs());
        Query<db_tongji> query= Gaoshoubang.getNoteDao().queryBuilder().where(
                db_tongjiDao.Properties.Qs.eq(dbTongji.getQs())).where(
                db_tongjiDao.Properties.Userid.eq(dbTongji.getUserid())).where(
                db_tongjiDao.Properties.Fid.eq(caiType*1000+fid)
        ).build();
        // The stored fid is normalised to caiType*1000 plus the base fid, so it matches the query
        // key and the ranges add_newqs deletes by.
        dbTongji.setFid(fid+caiType*1000);
        dbTongji.getFid2();

        // No match inserts the new row, and a match deletes the first existing row. So calling
        // this twice with the same key restores the original state.
        if(query.list()==null||query.list().isEmpty()){
            Gaoshoubang.getNoteDao().insert(dbTongji);
            Log.e("tj","+++++");
        }
        else{
            Gaoshoubang.getNoteDao().delete(query.list().get(0));
            Log.e("tj","-----");
        }
    }
    /**
     * Keeps a JSON string array of periods, newest first, in the "tongji" preferences. The key is
     * qs_json for caiType 0, or qs_json followed by caiType otherwise. For caiType 0, a value
     * under four digits gets the year prefix.
     */
    private void add_newqs(int qs) {
        SharedPreferences sp = context.getSharedPreferences("tongji", Context.MODE_PRIVATE);
        String sz = qs+"";
        String dbname = "qs_json";
        if(caiType!=0){
            dbname ="qs_json"+caiType;
        }
        else if(sz.length()<4)sz=""+(qs+Splash.getYear()*1000);
        String qs_json = sp.getString(dbname, "");
        // Anything shorter than three characters, such as "" or "[]", counts as empty and starts a
        // new one-element array.
        if(qs_json.length()<3){
            sp.edit().putString(dbname,JsonUtil.createJsonString(new String[]{sz})).commit();
            return;
        }
        String [] qss = JsonUtil.parseObject(qs_json,String[].class);
        boolean k = false;
        // A period that is already stored leaves the preferences unchanged.
        for (int i = 0;i<qss.length;i++){
            if(sz.equals(qss[i]))k = true;
        }
        if(k)return;
        else {
            // The new period goes at index 0, then the array is sorted ascending and reversed. For
            // example, stored ["24035","24033"] plus 24036 gives [24036, 24035, 24033].
            // Integer.parseInt throws if any stored entry is not numeric.
            int[] ss = new int[qss.length+1];
            for (int i = 0;i<qss.length;i++){
                ss[i+1] = Integer.parseInt(qss[i]);
            }
            ss[0] = Integer.parseInt(sz);
            Arrays.sort(ss);
            for(int i =0;i<ss.length/2;i++){
                int a = ss[i];
                ss[i] = ss[ss.length-i-1];
                ss[ss.length-i-1] = a;
            }
            String[] sss =new String[ss.length];
            // With 11 or more entries, only the ten newest are kept. ss[9] is the tenth newest,
            // and rows with a lower Qs are deleted. That delete filters on Qs and on this caiType's
            // fid range, so it covers every user and fid of this caiType.
            if(sss.length>10) {
                sss =new String[10];
                List<db_tongji> dbs = Gaoshoubang.getNoteDao().queryBuilder().where(
                        db_tongjiDao.Properties.Qs.lt(ss[9])).where(
                        db_tongjiDao.Properties.Fid.ge(caiType*1000)).where(
                        db_tongjiDao.Properties.Fid.lt(caiType*1000+1000)).build().list();
                for(int i = 0;i<dbs.size();i++)
                    Gaoshoubang.getNoteDao().delete(dbs.get(i));
            }
            // Copies the first sss.length values, which is all of them or the ten newest, back to
            // strings.
            for (int i = 0;i<sss.length;i++){
                sss[i] = ss[i]+"";
            }
            // commit writes synchronously, so the stored list is updated before this method
            // returns.
            sp.edit().putString(dbname,JsonUtil.createJsonString(sss)).commit();
        }
    }

    /**
     * Posts a subscribe or unsubscribe request for the profile user and fid. isdingyue is 2 when
     * the local table already has the subscription and 1 otherwise. Requires Splash.user, which
     * onClick checks first.
     */
    public void dingyue() {
        int dingyue_userid = context.getZhanjiInfo().getUserid();
        final User dingyue_user = new User();
        dingyue_user.setId(context.getZhanjiInfo().getUserid());
        dingyue_user.setName(context.getZhanjiInfo().getUsername());
        dingyue_user.setHeadurl(context.getZhanjiInfo().getHead_url());
        final int fid = context.getZhanjiInfo().getFid();
        List<BasicNameValuePair> param = new LinkedList<>();
        param.add(new BasicNameValuePair("fid", "" + fid));
        param.add(new BasicNameValuePair("dingyue_userid", "" + dingyue_userid));
        param.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        if(Db_DingyueUtils.isDingyue(context.getZhanjiInfo().getUserid(),context.getZhanjiInfo().getFid())) {
            param.add(new BasicNameValuePair("isdingyue", "2"));
        }
        else {
            param.add(new BasicNameValuePair("isdingyue", "1"));
        }
        HttpUtil.post(Splash.BASE_URL + "/zj_dingyue", param, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // A response starting with '-' is an error whose text follows the dash. Any other
                // response is shown as success, and only then is the change recorded locally and
                // the labels redrawn.
                if (response.startsWith("-")) {
                    Splash.showToast(context, false, response.substring(1));
                } else {
                    Splash.showToast(context, true, response);
                    Db_DingyueUtils.dingyue(dingyue_user,fid);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(context, false, "连接服务器失败");
            }
        });
    }
    /**
     * Copies clipboard text for the copy dialog. which 0 copies the chosen period, and which 1
     * copies a header, every period in the list and a footer.
     */
    private class dialogListClickListener implements DialogInterface.OnClickListener {
        int position;

        public dialogListClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            Zhanji_info zhanji_info = context.getZhanjiInfo();
            String copyText = "";
            if(which==0){
                copyText = "第"+list.get(position).getQs()+"期："+
                        "【"+list.get(position).getBody()+"】" +
                        "  开:" +list.get(position).getJg()+ "  " +
                        list.get(position).getDc();
            }
            else if(which ==1){
                // The header has the nickname, the item name found by the profile's fid, and the
                // record as zs followed by ds. An fid missing from getItem_map() would make get
                // return null here.
                copyText="昵称："+zhanji_info.getUsername()+"\n"
                        + "类型：" + Splash.getGsb().getItem_map().get(zhanji_info.getFid()).getName()+"\n"
                        + "战绩：" + zhanji_info.getZs()+"对"+zhanji_info.getDs();
                for(int i = 0;i<list.size();i++) {
                    copyText += "\n"+"第"+list.get(i).getQs()+"期："+
                            "【"+list.get(i).getBody()+"】" +
                            "  开:" +list.get(i).getJg()+ "  " +
                            list.get(i).getDc();
                }
                // The footer ends with the value of Splash.config.getGuanwang().
                copyText +="\n ---"+"来自 六合助手_安卓版"+"\n ---"+ Splash.config.getGuanwang();
            }
            cmb.setText(copyText);
            Toast.makeText(mContext, "复制成功" ,Toast.LENGTH_SHORT).show();
        }
    };
}
