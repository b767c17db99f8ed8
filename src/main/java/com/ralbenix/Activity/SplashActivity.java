/*
 * Shows a splash screen while two tasks run side by side: a 3-second countdown from adCountDown
 * and a POST to BASE_URL/config from getConfig. Each task sets its own static flag, isAdFinish or
 * isLoadFinish, and then calls goNextActivity. Only when both flags are true does it open
 * MainActitity, so whichever task finishes second triggers the switch. saveConfig parses the reply
 * into the static config, info and kj_info fields and caches it in preferences. init fills any
 * still-invalid values from that cache and derives guntu_list, umAppkey and gsb.
 */
package com.ralbenix.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.Config;
import com.ralbenix.Dao.Gsb;
import com.ralbenix.Dao.Info;
import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Dao.KaiJiang2_8;
import com.ralbenix.Dao.User;
import com.ralbenix.Dao.UserMsg;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.StatusBarUtils;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**起始Activity
 * 广告，
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener{

    //是否是初次启动
    public static boolean BUG = true;
    public static List<UserMsg> guntu_list = new ArrayList<>();
    public static String umAppkey = "YOUR_UMENG_APPKEY";
    /**
     * Both flags must be true before goNextActivity leaves. They are static, so they outlive this
     * activity instance.
     */
    public static boolean isAdFinish=false;
    public static boolean isLoadFinish=false;
    public static User user;
    public static Gsb gsb;
    public static Info info;
    public static Config config;
    public static KaiJiang2 kj_info;
    ImageView ad_image;
    Button ad_timer;
    private CountDownTimer textTimer;
    /**
     * Countdown label value. Each tick decrements it before display, so the first tick shows 3.
     */
    private Integer ms = 4;

    @Override
    protected int getResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        super.initView();
        ad_image = (ImageView)findViewById(R.id.ad_image);
        ad_timer = (Button) findViewById(R.id.ad_timer);
        ad_image.setOnClickListener(this);
        ad_timer.setOnClickListener(this);
        StatusBarUtils.setColorNoTranslucent(this, Color.WHITE);

        // The countdown and the request start together; neither waits for the other.
        adCountDown();
        getConfig();


    }

    /**
     * 获取app版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    @Override
    public void onClick(View view) {

    }

    public void getConfig(){
        MyApplication.getContext().getSharedPreferences("config", MODE_PRIVATE);

        // Sends the cached info_lv and config_lv, each 0 before anything has been stored, together
        // with a fixed app_lv of 3.0.
        int info_lv =MyApplication.getlhspf().getInt("info_lv",0);

        Map<String,String> map =new HashMap<>();
        map.put("app_lv","3.0");
        map.put("info_lv",info_lv+"");
        map.put("config_lv",MyApplication.getlhspf().getInt("config_lv",0)+"");
        ANRequest.PostRequestBuilder builder = new ANRequest.PostRequestBuilder<>(Splash.BASE_URL+"/config");
        builder.addBodyParameter(map);
        ANRequest request = builder.setPriority(Priority.MEDIUM).build();
        request.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // A reply starting with "-" is an error message: the rest of it is toasted and
                // nothing is saved. Either way, init and the load flag still run, so the app
                // continues with cached data.
                if(response.startsWith("-"))Toast.makeText(MyApplication.getContext(),response.substring(1),Toast.LENGTH_SHORT).show();
                else saveConfig(response);
                if(user!=null&&user.getId()==0)user=null;
                init(MyApplication.getContext());
                isLoadFinish =true;
                goNextActivity();

            }

            @Override
            public void onError(ANError anError) {
                // On failure isLoadFinish is not set, so goNextActivity will not leave this screen
                // from this request.
                Toast.makeText(MyApplication.getContext(),"连接服务器失败",Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Runs its body once per process, since BUG starts true and is set false after the first pass.
     * It loads config, info and kj_info from preferences unless they already hold valid values,
     * then derives guntu_list, the key and gsb from them.
     */
    public static void init(Context com){
        if(BUG){
            getConfig2spf();
            getInfo2spf();
            getKj_Info2spf();
            guntu_list = JsonUtil.getListCls(info.getGuntu_list(), UserMsg.class);
            umAppkey= config.getKey_UM();
            gsb = JsonUtil.parseObject(config.getGsb_json(), Gsb.class);
            BUG = false;
        }
    }
    public void adCountDown(){
        isAdFinish =false;
        //间隔1s
        textTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ms--;
                ad_timer.setText("跳过 " + String.valueOf(ms)+" s");
            }
            @Override
            public void onFinish() {
                isAdFinish =true;
                goNextActivity();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from calling goNextActivity after this screen is gone.
        if (textTimer != null) textTimer.cancel();
        super.onDestroy();
    }
    /**
     * Both the timer and the request call this, and only the call that finds both flags true
     * starts MainActitity and finishes the splash.
     */
    public void goNextActivity(){
        if (isAdFinish && isLoadFinish){
            Toast.makeText(MyApplication.getContext(),"goto",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(SplashActivity.this, MainActitity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }
    /**
     * Expects a JSON object with string fields config, info and kj_info. getString throws
     * JSONException if one is missing; the exception is caught and printed, and the remaining
     * steps are skipped. Each part is used only when it is longer than 10 characters.
     */
    public static void saveConfig(String config_json){
        try {
            JSONObject jsonb=new JSONObject(config_json);
            String config_str=jsonb.getString("config");
            String info_str=jsonb.getString("info");
            String kj_info_str=jsonb.getString("kj_info");
            if(info_str.length()>10){
                Info info2=JsonUtil.parseObject(info_str,Info.class);
                // A new info replaces the current one only when there is none yet or the new one
                // has qs > 0. Only a qs > 0 info is cached.
                if(info==null||(info2!=null&&info2.getQs()>0))info=info2;
                if(info2!=null&&info2.getQs()>0)MyApplication.getlhspf().edit().putInt("info_lv",info.getInfo_lv()).putString("info_json",info_str).commit();
            }
            // config is replaced even if parsing yields null. info is reloaded from the cache
            // first if it is still null, because the config_lv saved below is read from info.
            if(config_str.length()>10) {
                Config config2=JsonUtil.parseObject(config_str,Config.class);
                config=config2;
                if(info==null)getInfo2spf();
                if(config2!=null&&config2.getTuijian_v()>0)MyApplication.getlhspf().edit().putInt("config_lv",info.getConfig_lv()).putString("config_json",config_str).commit();
            }
            // kj_info is always overwritten and cached, along with its qs cast to int.
            if(kj_info_str!=null&&kj_info_str.length()>10) {
                KaiJiang2_8 user = JsonUtil.parseObject(kj_info_str, KaiJiang2_8.class);
                kj_info=user;
                MyApplication.getlhspf().edit().putInt("kj_qs",(int)kj_info.getQs()).putString("kj_info_json",kj_info_str).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps an existing config whose gsb_lv is above 0. Otherwise it loads the cached JSON, or a
     * new empty Config when nothing is cached.
     */
    public static void getConfig2spf(){
        if (config!=null&&config.getGsb_lv()>0) return;
        String str = MyApplication.getlhspf().getString("config_json","");
        if(str.isEmpty())config= new Config();
        else config = JsonUtil.parseObject(str,Config.class);
    }
    public static void getInfo2spf(){
        // Same pattern, keeping an existing info only when its qs is above 0.
        if (info!=null&&info.getQs()>0) return;
        String str = MyApplication.getlhspf().getString("info_json","");
        if(str.isEmpty())info= new Info();
        else info = JsonUtil.parseObject(str,Info.class);
    }
    public static void getKj_Info2spf(){
        // Same pattern for kj_info, keyed on qs > 0.
        if (kj_info!=null&&kj_info.getQs()>0) return;
        String str = MyApplication.getlhspf().getString("kj_info_json","");
        if(str.isEmpty())kj_info= new KaiJiang2_8();
        else kj_info = JsonUtil.parseObject(str,KaiJiang2_8.class);
    }

}
