/*
 * Lets the user pick a payment method for a top-up of a fixed amount, then requests an order for
 * it. init builds three parallel lists (labels, numeric pay_type codes and logo resources) from
 * four static mode flags on ChongzhiIndexActivity, and CheckAdapter renders labels and logos by
 * index. Tapping a row closes the popup and starts ChongZhiTask with that row's code. The task
 * posts user id, amount and code to the pay endpoint, and with flag 1 opens the returned URL in
 * one of three ways; any other flag shows an Erweima_Pop anchored on the list.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Activity.ChongzhiIndexActivity;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongzhiTypePop implements View.OnClickListener{
    private Activity context;

    private PopupWindow popwindow;
    /**
     * Kept as a field because ChongZhiTask uses it as the anchor for Erweima_Pop.
     */
    private ListView lv;

    /**
     * These three lists are parallel: entry i of each describes the same row, so every branch in
     * init must add to all three.
     */
    private List<String> zf_str_list;
    private List<Integer> zf_type_list;

    private int zfb_logo= R.drawable.alipay_pay_logo;
    private int wx_logo= R.drawable.weixin_pay_logo;
    private int qq_logo= R.drawable.qq_ico;
    private int bank_logo= R.drawable.bank_pay;
    private List<Integer> zf_logoid_list;
    /**
     * Sent unchanged as the money parameter of every order request started from this popup.
     */
    private int money;


    public ChongzhiTypePop(Activity context,int money){

        this.context=context;

        this.money=money;

        // The lists are built once here, so the methods offered reflect the static flags at
        // construction time, not at show time.
        init();

    }

    /**
     * Every channel flag works the same way: 1 adds the plain entry (code ending in 1), 2 the
     * QR-code entry (code ending in 2), 3 both, and any other value adds nothing, so the list can
     * be empty. E.g. flags 3, 2, 0, 1 give codes [11, 12, 22, 41].
     */
    public void init() {

        zf_str_list=new ArrayList<>();
        zf_type_list=new ArrayList<>();
        zf_logoid_list=new ArrayList<>();

        int zfb_type=ChongzhiIndexActivity.zfb_type;
        switch (zfb_type){
            case 1:
                zf_str_list.add("支付宝");
                zf_type_list.add(11);
                zf_logoid_list.add(zfb_logo);
                break;
            case 2:
                zf_str_list.add("支付宝_二维码");
                zf_type_list.add(12);
                zf_logoid_list.add(zfb_logo);
                break;
            // Here both logos are added after both labels, unlike the other channels; the lists
            // still line up because the two logos are the same resource.
            case 3: //都显示
                zf_str_list.add("支付宝");
                zf_type_list.add(11);
                zf_str_list.add("支付宝_二维码");
                zf_type_list.add(12);
                zf_logoid_list.add(zfb_logo);
                zf_logoid_list.add(zfb_logo);
                break;

        }

        int wx_type=ChongzhiIndexActivity.wx_type;
        switch (wx_type){
            case 1:
                zf_str_list.add("微信");
                zf_type_list.add(21);
                zf_logoid_list.add(wx_logo);
                break;
            case 2:
                zf_str_list.add("微信_二维码");
                zf_type_list.add(22);
                zf_logoid_list.add(wx_logo);
                break;
            case 3: //都显示
                zf_str_list.add("微信");
                zf_type_list.add(21);
                zf_logoid_list.add(wx_logo);
                zf_str_list.add("微信_二维码");
                zf_type_list.add(22);
                zf_logoid_list.add(wx_logo);
                break;

        }

        int qq_type=ChongzhiIndexActivity.qq_type;
        switch (qq_type){
            case 1:
                zf_str_list.add("QQ钱包");
                zf_type_list.add(31);
                zf_logoid_list.add(qq_logo);
                break;
            case 2:
                zf_str_list.add("QQ钱包_二维码");
                zf_type_list.add(32);
                zf_logoid_list.add(qq_logo);
                break;
            case 3: //都显示
                zf_str_list.add("QQ钱包");
                zf_type_list.add(31);
                zf_logoid_list.add(qq_logo);
                zf_str_list.add("QQ钱包_二维码");
                zf_type_list.add(32);
                zf_logoid_list.add(qq_logo);
                break;

        }


        int yinhang_type=ChongzhiIndexActivity.yinhang_type;
        switch (yinhang_type){
            case 1:
                zf_str_list.add("网银支付");
                zf_type_list.add(41);
                zf_logoid_list.add(bank_logo);
                break;
            case 2:
                zf_str_list.add("网银_二维码");
                zf_type_list.add(42);
                zf_logoid_list.add(bank_logo);
                break;
            case 3: //都显示
                zf_str_list.add("网银支付");
                zf_type_list.add(41);
                zf_logoid_list.add(bank_logo);
                zf_str_list.add("网银_二维码");
                zf_type_list.add(42);
                zf_logoid_list.add(bank_logo);
                break;

        }


    }

    public void dismiss(){
        popwindow.dismiss();
    }

    /**
     * Builds a fresh view, adapter and PopupWindow on every call; the dimming applied below is
     * undone by the dismiss listener.
     */
    public void show(View v){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_chongzhi_type, null);

        view.findViewById(R.id.cancle).setOnClickListener(this);

        lv= (ListView) view.findViewById(R.id.listview);
        CheckAdapter adapter=new CheckAdapter();

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Closes the popup (restoring window opacity) before the request starts; index i
                // maps to its code through zf_type_list, e.g. row 2 in the init example sends 22.
                dismiss();
                new ChongZhiTask(zf_type_list.get(i)).execute();
            }
        });

        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());


        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams p = context.getWindow().getAttributes();
        p.alpha = 0.6f;// 透明度
        context.getWindow().setAttributes(p);

        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams p = context.getWindow().getAttributes();
                p.alpha = 1.0f;// 透明度
                context.getWindow().setAttributes(p);
            }
        });

        popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.cancle:
                popwindow.dismiss();

                break;
        }

    }



    /**
     * Empty text yields 0, otherwise Integer.parseInt of the raw text.
     */
    public int getEtInt(EditText et){
        String ss=et.getText().toString();
        int i=0;
        if(!ss.isEmpty()){

            i=Integer.parseInt(ss);
        }


        return i;

    }


    public class CheckAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return zf_str_list.size();
        }

        @Override
        public String getItem(int position) {


            return zf_str_list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.pop_chongzhi_type_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both lookups use the same position, which relies on the parallel-list rule kept by
            // init.
            viewHolder.tv.setText(zf_str_list.get(position));
            viewHolder.iv.setImageResource(zf_logoid_list.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
        }
    }

    /**
     * One task per tap, carrying the chosen pay_type code; the params varargs are not used.
     */
    public class ChongZhiTask extends AsyncTask<String, Integer, String> {

        int pay_type;
        public ChongZhiTask(int pay_type){

            this.pay_type=pay_type;
        }



        @Override
        protected void onPreExecute() {
            // Non-cancelable loading indicator, dismissed at the start of onPostExecute.
            SimpleHUD.showLoadingMessage(context, "正在获取订单", false);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                List<NameValuePair> pairs = new LinkedList<NameValuePair>();

                // Fields go as decimal strings; e.g. money 50 and a QR row with code 22 send
                // money=50 and pay_type=22 alongside the current user's id.
                pairs.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
                pairs.add(new BasicNameValuePair("money", money + ""));
                pairs.add(new BasicNameValuePair("pay_type", pay_type+ ""));

                return HttpUtil.MyHtmlPost(Splash.PAY_URL + "/pay3", pairs);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes a dash-prefixed message, the same convention onPostExecute
                // checks for, so only the text after the dash is shown.
                return "-连接出错";
            }
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            SimpleHUD.dismiss();

            // HttpUtil.doAction looks at the response first; when it returns true nothing more is
            // done here.
            if(HttpUtil.doAction(result, context))return;
            else if (result!=null&&result.startsWith("-")) {
                Splash.showToast(context, false, result.substring(1));
            } else {

                try {
                    JSONObject json = new JSONObject(result);
                    String url = json.getString("url");
                    String msg = json.getString("msg");
                    int web_type;
                    // web_type is optional and defaults to 1, while url, msg and flag are
                    // required; a missing one throws a JSONException that is only logged, so
                    // nothing else happens.
                    if(json.has("web_type")){
                        web_type = json.getInt("web_type");
                    }else {
                        web_type =1; //默认
                    }
                    int flag=json.getInt("flag");

                    // With flag 1 the message is toasted and the URL is opened according to
                    // web_type; any other flag hands url, msg, flag and pay_type to Erweima_Pop
                    // instead.
                    if(flag==1){
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        // web_type 1 loads the URL in WebActivity through the url extra, 0 and 2
                        // hand it to another app, and any other value does nothing after the
                        // toast.
                        if (web_type==1){
                            Intent intent=new Intent();
                            intent.putExtra("url",url);
                            intent.setClass(context,WebActivity.class);
                            context.startActivity(intent);
                        }else if(web_type==0){
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                Uri uri = null;
                                try {
                                    // Puts the URL, percent-encoded as UTF-8, into the qrcode
                                    // parameter of a custom-scheme URI; if encoding threw, uri
                                    // stays null.
                                    uri = Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode="+ URLEncoder.encode(url, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(uri);
                                // Inside the broad catch, so a missing handler for the scheme
                                // (ActivityNotFoundException) is logged instead of crashing.
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(web_type==2){
                            // Lets the system choose a handler for the raw URL, such as a browser.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(intent);
                        }
                    }else {
                        Erweima_Pop pop=new Erweima_Pop(context,url,msg,flag,pay_type);
                        pop.show(lv);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
