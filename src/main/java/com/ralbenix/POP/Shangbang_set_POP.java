/*
 * Shows a settings popup for one record (zj_info) tied to item fid and sends the chosen setting to
 * the server. Four checkboxes act as one choice, each mapped to a pay code: gongkai 0, baomi -1,
 * haoyou -2, and shoufei a price of at least 10 typed into et. OK submits the code through
 * MySetTask with type 2. The clear button asks for confirmation and sends type 1. Item name and
 * shoufei thresholds come from Splash.getGsb()'s item map keyed by fid, so that entry must exist.
 */
package com.ralbenix.POP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Shangbang_set_POP implements View.OnClickListener {

    private Context context;
    private PopupWindow set_pop;
    private View parent;
    private int set_pay;
    private int chose_counts = 0, fid;
    private Button ok;
    private Zhanji_info zj_info;

    /**
     * Building the object shows the popup at once; there is no separate show call.
     */
    public Shangbang_set_POP(Context context,View view, Zhanji_info zj){
        this.context=context;
        parent=view;
        zj_info=zj;
        fid=zj.getFid();
        show_set_pop();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void show_set_pop() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View set = inflater.inflate(R.layout.zj_set_pop, null);
        LinearLayout ll = set.findViewById(R.id.shoufei_linear);
        EditText et = set.findViewById(R.id.shoufei_et);
        CheckBox gongkai = set.findViewById(R.id.gongkai), baomi = set.findViewById(R.id.baomi),
                haoyou = set.findViewById(R.id.haoyou), shoufei = set.findViewById(R.id.shoufei);
        ((TextView)set.findViewById(R.id.title)).setText(Splash.getGsb().getItem_map().get(fid).getName());
        // One listener serves every control. Each box click unchecks the other three so they
        // behave as a radio group. The price row ll is visible only while shoufei is chosen.
        View.OnClickListener click=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.gongkai:
                        ll.setVisibility(View.GONE);
                        gongkai.setChecked(true);
                        baomi.setChecked(false);
                        haoyou.setChecked(false);
                        shoufei.setChecked(false);
                        break;
                    case R.id.baomi:
                        ll.setVisibility(View.GONE);
                        gongkai.setChecked(false);
                        baomi.setChecked(true);
                        haoyou.setChecked(false);
                        shoufei.setChecked(false);
                        break;
                    case R.id.haoyou:
                        ll.setVisibility(View.GONE);
                        gongkai.setChecked(false);
                        baomi.setChecked(false);
                        haoyou.setChecked(true);
                        shoufei.setChecked(false);
                        break;
                    case R.id.shoufei:
                        // shoufei is allowed only when the entry count zs reaches sb_qs and the
                        // accuracy reaches sb_zql percent. The counts check runs first, so the
                        // division is reached only once counts is at least jieduan_qs. With
                        // integer division, ds 7 of zs 10 gives 70, which passes a threshold of
                        // 70.
                        int counts = zj_info.getZs(), hits = zj_info.getDs();
                        int jieduan_zql = Splash.getGsb().getItem_map().get(fid).getSb_zql(),
                                jieduan_qs =  Splash.getGsb().getItem_map().get(fid).getSb_qs();
                        if (counts < jieduan_qs || hits * 100 / counts < jieduan_zql) {
                            Toast.makeText(context, "至少参与" + jieduan_qs + "期，正确率" + jieduan_zql + "%才可选择出售", Toast.LENGTH_SHORT).show();
                            // The CheckBox has already toggled itself before this listener runs,
                            // so a refused click must uncheck it again.
                            shoufei.setChecked(false);
                        } else {
                            ll.setVisibility(View.VISIBLE);
                            gongkai.setChecked(false);
                            baomi.setChecked(false);
                            haoyou.setChecked(false);
                            shoufei.setChecked(true);
                        }
                        break;
                    case R.id.pop_cancel:
                        set_pop.dismiss();
                        break;
                    case R.id.pop_ok:
                        // Turns the checked box into the pay code. If none of the first three is
                        // checked, the typed price is used.
                        if (gongkai.isChecked())
                            set_pay = 0;
                        else if (baomi.isChecked())
                            set_pay = -1;
                        else if (haoyou.isChecked())
                            set_pay = -2;
                        else {
                            String pay_str = et.getText().toString();
                            if (pay_str == null || pay_str.isEmpty()) {
                                Toast.makeText(context, "还未设置价格！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            set_pay = Integer.parseInt(pay_str);
                            // A price of 8 is rejected here and the popup stays open for
                            // correction.
                            if (set_pay < 10) {
                                Toast.makeText(context, "价格不能低于10六合币！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        new MySetTask(2).execute();
                        break;
                    case R.id.chushihua:
                        // A confirmation dialog guards the clear action. The type 1 request still
                        // sends the current set_pay, which is whatever OK last set, or 0.
                        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
                        myDialog.setTitle("清空");
                        myDialog.setMessage("确定清空战绩吗，清空后将不可恢复！");
                        myDialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new MySetTask(1).execute();
                            }
                        });
                        myDialog.setNegativeButton("取消", null);
                        myDialog.show();
                        break;
                }
            }
        };
        gongkai.setOnClickListener(click);
        baomi.setOnClickListener(click);
        haoyou.setOnClickListener(click);
        shoufei.setOnClickListener(click);
        // Initial state comes from the stored pay. Any value other than 0, -1 or -2 is treated as
        // a price and shown in et with the price row open.
        int pay = zj_info.getPay();
        if (pay == 0) gongkai.setChecked(true);
        else if (pay == -1) baomi.setChecked(true);
        else if (pay == -2) haoyou.setChecked(true);
        else {
            shoufei.setChecked(true);
            ll.setVisibility(View.VISIBLE);
            et.setText("" + pay);
        }

        Button chushihua = set.findViewById(R.id.chushihua);
        chushihua.setOnClickListener(click);
        chushihua.setText("清空" + Splash.getGsb().getItem_map().get(fid).getName() + "战绩");

        ok= set.findViewById(R.id.pop_ok);
        ok.setOnClickListener(click);
        set.findViewById(R.id.pop_cancel).setOnClickListener(click);

        set_pop = new PopupWindow(set, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        set_pop.setFocusable(true);
        set_pop.setOutsideTouchable(false);
        set_pop.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        set_pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts type, the logged-in user id, fid as bd_id and set_pay to BASE_URL + "/zj_set" on a
     * background thread. It returns the server's reply text, or null when the request throws.
     */
    private class MySetTask extends AsyncTask<String, Integer, String> {

        int type=1;
        public MySetTask(int t){
            type=t;
        }

        @Override
        protected void onPreExecute() {
            // OK stays disabled while the request is in flight, so repeated taps cannot start
            // parallel submits; onPostExecute enables it again.
            ok.setText("提交中...");
            ok.setEnabled(false);
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> pair = new ArrayList<>();
            pair.add(new BasicNameValuePair("type", type+""));
            pair.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
            pair.add(new BasicNameValuePair("bd_id", fid+""));
            pair.add(new BasicNameValuePair("pay", set_pay + ""));
            try {
                String update_url = Splash.BASE_URL + "/zj_set";
                String s = HttpUtil.MyHtmlPost(update_url, pair);
                return s;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // A reply starting with "-" counts as failure. Otherwise the local record takes
            // set_pay, for type 1 as well as type 2.
            if(s != null && !s.startsWith("-"))
            zj_info.setPay(set_pay);
            ok.setEnabled(true);
            // The raw reply is shown as the toast text, and the popup closes whatever the outcome.
            Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
            set_pop.dismiss();
        }

    }
}
