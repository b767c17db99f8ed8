/*
 * Loads and keeps the app's server address configuration and picks the fastest base address for
 * each backend service. getSetUpUrl tries a chain of remote config files until one parses, and
 * getSetUpUrl2 reads one caller-given file; both fill the shared static appUrl and persist it as
 * JSON under "appUrl", which getAppUrl reloads on later starts. test probes every address in
 * "all_urls" through appurlUrls and stores the quickest working one as "fast_<service>".
 * getFastUrl then rewrites request URLs onto that stored address. Network failures and parse
 * errors go into a capped log kept in the same preferences.
 */
package com.ralbenix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.AppUrl;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUrlUtils {
    /**
     * Shared cache for all methods here. getSetUpUrl and getSetUpUrl2 replace it; getProjectName
     * and getFastUrl read it directly, so saved config only applies after getAppUrl or a config
     * fetch has filled it.
     */
    public static AppUrl appUrl;

    /**
     * Lazily builds the cache from the "appUrl" preference. When nothing is stored or the JSON
     * cannot be parsed, an empty AppUrl is used, so this never returns null.
     */
    public static AppUrl getAppUrl() {
        if (appUrl == null) {
            String js= MyApplication.getlhspf().getString("appUrl", "");
            if(!js.isEmpty()){
                try {
                    appUrl=JsonUtil.parseObject(js,AppUrl.class);
                } catch (Exception ignored) {}
                if(appUrl==null)
                    appUrl =new AppUrl();
            }else {
                appUrl =new AppUrl();
            }

        }
        return appUrl;
    }



    //第一步获取配置 第0次的地址
    public static void getSetUpUrl(int they) {
        // Stops the retry chain: attempts 0 to 4 give five tries in all, after which the config
        // stays as it was.
        if(they>=5)
            return;
        List<String> arr=new ArrayList<>();
        arr.add("http://203.0.113.10/u10.txt");
        arr.add("https://config-a.example/u10.txt");
        arr.add("https://config-b.example/u10.txt");
        arr.add("https://config-c.example/u10.txt");
        // Attempts 0 to 3 use the four built-in addresses. Attempt 4 finds no list entry and falls
        // to the stored "findUrl2" below, which a previous successful response may have set from
        // its "beiyong" field.
        String thisUrl= arr.size()>they?arr.get(they):"";
        if(thisUrl.isEmpty()){
            thisUrl= MyApplication.getlhspf().getString("findUrl2","https://fallback.example/u.txt");
        }
        Log.e("appurl", "findUrl=====>" +thisUrl);
        ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder(thisUrl);
        // Each call builds its own client so the 15 second connect limit applies only to this
        // fetch.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        builder
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(clientBuilder.build())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("appurl", "response=====>" + response);
                        // Only bodies starting with "{" or "[" are parsed. A "[" body makes the
                        // JSONObject constructor throw, which lands in the catch and moves on to
                        // the next address, as any other body does.
                        if (response != null && (response.startsWith("{") || response.startsWith("["))) {
                            try {
                                JSONObject json = new JSONObject(response);
                                Log.e("appurl", "json" + json.toString());
                                if (!json.has("Lv")) {
                                    Log.e("appurl", "没 LV");
                                    getSetUpUrl(they+1);
                                    return;
                                }
                                // The value is discarded, but getInt throws JSONException when
                                // "Lv" is not a number, sending this attempt into the retry path.
                                json.getInt("Lv");
                                // A fresh object replaces the cache, so groups missing from this
                                // response are not carried over from the old config. Each group
                                // below is stored only when its list is non-empty.
                                appUrl = new AppUrl();
                                if (json.has("all")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("all"),String.class);
                                    Log.e("appurl", "服务器获取到的all_url" + urls);
                                    String[] arr = new String[urls.size()];
                                    for (int i = 0; i < arr.length; i++) {
                                        arr[i] = urls.get(i);

                                    }
                                    if (arr.length > 0) {
                                        appUrl.putUrls("all_urls", arr);
                                    }

                                }
                                if (json.has("base")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("base"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("base_urls", arr);
                                }
                                if (json.has("tkkj")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("tkkj"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("tkkj_urls", arr);
                                }
                                if (json.has("upLoad")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("upLoad"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("upLoad_urls", arr);
                                }
                                if (json.has("pay")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("pay"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("pay_urls", arr);
                                }
                                if (json.has("im")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("im"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("im_urls", arr);
                                }
                                if (json.has("beiyong")) {
                                    // The "beiyong" address becomes the fifth fallback for later
                                    // runs. It is written only when it differs from the stored
                                    // value, which avoids needless commits.
                                    String arr=json.getString("beiyong");
                                    if(!arr.equals(MyApplication.getlhspf().getString("findUrl2","https://backup.example/u.txt")))
                                        MyApplication.getlhspf().edit().putString("findUrl2", arr).commit();
                                }
                                // Persisting here lets getAppUrl restore the same configuration on
                                // the next start without a network call.
                                MyApplication.getlhspf().edit().putString("appUrl", JsonUtil.createJsonString(appUrl)).commit();
                            } catch (JSONException e) {
                                Log.e("appurl", "【json解析出错】: " + response+e.getMessage());
                                writeLog("【json解析出错】: " + response);
                                e.printStackTrace();
                                // A malformed body counts as a failed attempt and moves on to the
                                // next address, the same as a network error.
                                getSetUpUrl(they+1);
                            }

                        } else {
                            getSetUpUrl(they+1);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network errors are logged and advance to the next address. Each hop is a
                        // new async request, so the chain runs entirely in callbacks.
                        writeLog("【连接出错】findUrl==>: " + anError.getErrorBody());
                        getSetUpUrl(they+1);
                    }
                });

    }

    //从指定地址获取配置
    public static void getSetUpUrl2(Context context,String diyUrl) {
        // Single attempt at a caller-given address, with no retry chain and no "beiyong" handling.
        // The context is only used to show error toasts.
        ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder(diyUrl);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        builder
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(clientBuilder.build())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("appurl", "response=====>" + response);
                        if (response != null && (response.startsWith("{") || response.startsWith("["))) {
                            try {
                                JSONObject json = new JSONObject(response);
                                Log.e("appurl", "json" + json.toString());
                                if (!json.has("Lv")) {
                                    Log.e("appurl", "没 LV");
                                    // A body without "Lv" is ignored silently, without a toast or
                                    // log entry, and the cache is left unchanged.
                                    return;
                                }
                                json.getInt("Lv");
                                // Parsing is the same as in getSetUpUrl, building a fresh AppUrl
                                // from the "all", "base", "tkkj", "upLoad", "pay" and "im" lists.
                                appUrl = new AppUrl();
                                if (json.has("all")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("all"),String.class);
                                    String[] arr = new String[urls.size()];
                                    for (int i = 0; i < arr.length; i++) {
                                        arr[i] = urls.get(i);

                                    }
                                    if (arr.length > 0) {
                                        appUrl.putUrls("all_urls", arr);
                                    }

                                }
                                if (json.has("base")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("base"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("base_urls", arr);
                                }
                                if (json.has("tkkj")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("tkkj"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("tkkj_urls", arr);
                                }
                                if (json.has("upLoad")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("upLoad"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("upLoad_urls", arr);
                                }
                                if (json.has("pay")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("pay"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("pay_urls", arr);
                                }
                                if (json.has("im")) {
                                    List<String> urls = JsonUtil.getListCls( json.getString("im"),String.class);
                                    String[] arr = urls.toArray(new String[urls.size()]);
                                    if (arr.length > 0)
                                        appUrl.putUrls("im_urls", arr);
                                }
                                //到此立即获取具体项目的不间断的快路由
                                CheckUrlUtils.test("LHService");
                                // Every test call starts async probes and returns at once, so the
                                // commit below runs before any "fast_" value is written.
                                CheckUrlUtils.test("Tk_Kj");
                                CheckUrlUtils.test("IMService");
                                CheckUrlUtils.test("PayBmob");
                                CheckUrlUtils.test("UpLoadPic");
                                // Persists the new config, like getSetUpUrl, so getAppUrl restores
                                // it on later starts.
                                MyApplication.getlhspf().edit().putString("appUrl", JsonUtil.createJsonString(appUrl)).commit();
                            } catch (JSONException e) {
                                Log.e("appurl", "【json解析出错】: " + response+e.getMessage());
                                writeLog("【json解析出错】: " + response);
                                // Unlike getSetUpUrl, parse failures are also shown to the user,
                                // because this path is started by a manual setting.
                                Splash.showToast(context,false,"【json解析出错】: " + response+e.getMessage());
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        writeLog("【连接出错】findUrl==>: " + anError.getErrorBody());
                        // Connection failures only show a short message. The detailed error body
                        // goes to the stored log.
                        Splash.showToast(context,false,"设置失败");
                    }
                });

    }
    /**
     * Appends a timestamped line to the JSON list in the "error_log" preference. Every fetch and
     * probe failure in this class is recorded here.
     */
    public static void writeLog(String str) {
        List<String> logArr = JsonUtil.getListCls( MyApplication.getlhspf().getString("error_log", "[]"),String.class);
        // Keeps the log bounded. With 11 stored entries, one is dropped and one is added, so the
        // list never grows past 11.
        if (logArr.size() > 10)
            logArr.remove(0);
        // The stamp has month, day and time but no year, so entries from different years cannot be
        // told apart by the stamp alone.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMdd HH:mm:ss");
        String formattedDate = LocalDateTime.now().format(formatter);
        logArr.add(formattedDate + "==>" + str);
        MyApplication.getlhspf().edit().putString("error_log", JsonUtil.createJsonString(logArr)).commit();

    }

    public static void ChangeUrl(){
    }
    /**
     * Returns the parsed log entries, oldest first, because writeLog appends at the end.
     */
    public static List<String> getLog(){
        return JsonUtil.getListCls( MyApplication.getlhspf().getString("error_log", "[]"),String.class);
    }

    public static void copyLog(Context context){
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the raw stored JSON text, not the parsed list, so the clipboard holds the quoted
        // and bracketed form.
        ClipData mClipData = ClipData.newPlainText("text", MyApplication.getlhspf().getString("error_log", "[]"));
        cm.setPrimaryClip(mClipData);
        Toast.makeText(context, "复制Log成功~", Toast.LENGTH_SHORT).show();
    }


    /**
     * Maps a request URL to a service name through the last path segment. Trailing empty pieces
     * are dropped by split, so "a/b/" yields "b".
     */
    public static String getProjectName(String url){
        String[] arr = url.split("/");
        String path = arr[arr.length - 1];
        // Debug hosts, a missing cache or a missing map all fall back to the default service name.
        if(appUrl ==null|| url.startsWith(Splash.DEBUG_URL) || url.startsWith(Splash.DEBUG_URL_IM) || url.startsWith(Splash.DEBUG_URL_TK)|| appUrl.getMap()==null) {
            return "LHService";
        }
        // Returns null when the segment is not in the map.
        return appUrl.getMap().get(path);
    }

    public static void test(String ProjectName) {
        String[] keyName={"LHService","Tk_Kj","IMService","UpLoadPic","PayBmob"};
        String[] allKey={"base_urls","tkkj_urls","im_urls","upLoad_urls","pay_urls"};
        for(int i=0;i<5;i++){
            if(keyName[i].equals(ProjectName)){
                 String[] tems= appUrl.getBaseUrlMap().get(allKey[i]);
                break;
            }
        }
        appurlUrls(appUrl.getBaseUrlMap().get("all_urls"), ProjectName,(list)->{
            // Sorts by elapsed time, failures included. A fast failure therefore sorts ahead of a
            // slower success, and the loop below skips it.
            list.sort( Comparator.comparingLong(r -> r.costTime));


            for (SpeedResult r : list) {
                Log.e("appurl", "url=" + r.url + " success=" + r.success + " cost=" + r.costTime + "ms");
            }
            SpeedResult fast=null;
            // The first successful entry after sorting is the quickest working address. When all
            // fail, the old "fast_" value is kept.
            for (SpeedResult r : list) {
                if(r.success) {
                    fast=r;
                    break;
                }
            }
            if (fast != null) {
                //写入最快的
                Log.e("appurl", ProjectName + "=====最佳线路：" +fast.url);
                // getFastUrl reads this key when rewriting request URLs for the service.
                MyApplication.getlhspf().edit().putString("fast_"+ProjectName,fast.url).commit();
            }else{
                Log.e("appurl", ProjectName + "   全部线路不可用");
            }
        });
    }

    public static void setAppUrl(Map<String,String> map) {

    }


    //设置服务的最快路由
    public static void setFastUrl(String name,String url){
        // Writes the same key that test fills, so a manual choice is kept until the next probe run
        // for that service overwrites it.
        MyApplication.getlhspf().edit().putString("fast_"+name,url).commit();
    }

    public static String getFastUrl(String url){
        Map<String, String> projectKeyMap = new HashMap<>();
        projectKeyMap.put("base_urls","LHService");
        projectKeyMap.put("tkkj_urls","Tk_Kj");
        projectKeyMap.put("im_urls","IMService");
        projectKeyMap.put("upLoad_urls","UpLoadPic");
        projectKeyMap.put("pay_urls","PayBmob");
        String project="";
        Log.e("appurl", "原 url=====>" + url);
        String[] arr = url.split("/");
        String path = arr[arr.length - 1];
        Log.e("appurl", "path=====>" + path);
        // Debug hosts and an empty cache keep the URL unchanged, so debug traffic is never
        // redirected.
        if(appUrl ==null|| url.startsWith(Splash.DEBUG_URL) || url.startsWith(Splash.DEBUG_URL_IM) || url.startsWith(Splash.DEBUG_URL_TK)) {
            Log.e("appurl", "appUrl=null 或者 不需要操作   返回原 url=====>" );
            return url;
        }
        if(appUrl.getMap()!=null){
             project=appUrl.getMap().get(path);
        }


        // An unknown last segment leaves the URL as given.
        if(project==null){
            Log.e("appurl", "返回原 url=====>" + url);
            return url;
        }
        Log.e("appurl", "project=====>" +project);
        if (appUrl == null) {
            appUrl=new AppUrl();
        }

        // Only the five URL-group keys are rewritten. Any other mapped value leaves the URL
        // unchanged.
        if(projectKeyMap.containsKey(project)){
            String projectName= projectKeyMap.get(project);
            Log.e("appurl","【】】【】【】【】【】【fast_"+projectName+"=====>"+ MyApplication.getlhspf().getString("fast_"+projectName," def"));

            // Without a probe result for this service, it falls back to the LHService result. When
            // neither exists, the empty string keeps the original URL.
            String v1=MyApplication.getlhspf().getString("fast_"+projectName,MyApplication.getlhspf().getString("fast_LHService",""));
            if(v1.isEmpty()){
                return url;
            }else {
                // Only the last segment of the original URL is kept. Any query string attached to
                // that segment stays with it, but the middle path segments are replaced by the
                // service name.
                url=v1+"/"+projectName+"/"+path;
            }
        }
        return url;
    }


    /**
     * Sends one GET per base address to "<base>/<path>/h.txt" and passes all results to the
     * callback once every request has answered. The callback runs on a new background thread, not
     * the main thread.
     */
    public static void appurlUrls(String[] apUrls, String path, Consumer<List<SpeedResult>> callback) {
        // Responses can arrive on different threads, so the list needs synchronized adds.
        List<SpeedResult> resultList = Collections.synchronizedList(new ArrayList<>());
        // The count equals the number of addresses. Each request counts down exactly once, in
        // either onResponse or onError. With an empty array the count is zero, so the callback
        // runs at once with an empty list.
        CountDownLatch latch = new CountDownLatch(apUrls.length);

        for (String elem : apUrls) {
            // The start time is taken just before this request is queued. The measured cost
            // therefore includes any time the request waits in the library's queue.
            long startTime = System.currentTimeMillis();  // 记录开始时间

            Log.e("appurl", path+"【开始测速】findUrl==>: " + elem + "/"+path+"/h.txt");
            ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder(elem + "/"+path+"/h.txt");
            // 每个测速请求单独使用一个 OkHttpClient
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)  // 连接超时时间
                    .readTimeout(15, TimeUnit.SECONDS)     // 读取响应体的超时时间
                    .writeTimeout(15, TimeUnit.SECONDS)    // 发送请求体的超时时间
                    .build();

            builder.setPriority(Priority.MEDIUM)
                    .setOkHttpClient(client)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            long cost = System.currentTimeMillis() - startTime;
                            // A probe counts as working only if its body, trimmed, is "ok" in any
                            // letter case. Any other body is recorded as a failure, with its time
                            // still measured.
                            boolean ok=response .trim().equalsIgnoreCase("ok");
                            if (ok) {
                                Log.e("appurl", path+"【测试成功】findUrl==>: " + elem + "  【】【】】【】【】【==》" + response);
                            }else{
                                Log.e("appurl", path+"【连接失败】findUrl==>: " + elem);
                            }
                            resultList.add(new SpeedResult(elem, ok, cost));
                            latch.countDown();
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("appurl", path+"【测试失败】"+elem+"==>: " + anError.getErrorBody());
                            long cost = System.currentTimeMillis() - startTime;
                            // Errors are still added to the list with their elapsed time, so the
                            // callback always receives one entry per address.
                            resultList.add(new SpeedResult(elem, false, cost));
                            writeLog( path+"【测试失败】findUrl==>: " + anError.getErrorBody());
                            latch.countDown();
                        }
                    });
        }

        // A separate thread does the waiting, so this method returns right away and the caller is
        // never blocked.
        new Thread(() -> {
            try {
                // Waits with no limit of its own. It depends on every request ending in one of the
                // two callbacks, which the 15 second client timeouts force.
                latch.await();
                callback.accept(resultList);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

}
