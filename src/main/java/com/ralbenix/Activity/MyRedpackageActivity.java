/*
 * Shows a user's red packet records in a pull-to-refresh list and lets the logged-in user move
 * coin balances. The header view selects one of three list types. Each refresh or load-more calls
 * getData, which posts an action code and a begin offset to one endpoint. The reply fills either
 * the red packet adapter (types 1 and 2) or the log adapter (type 3). Replies also carry balances,
 * kept in fields that seed the amount dialog's hints. Transfers, deposit moves and reclaiming a
 * packet post their own action codes and reload the list on success, while a reply starting with
 * '-' is treated as an error.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Adapter.MyRedpackageAdapter;
import com.ralbenix.Adapter.PayLogAdapter;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.MyRedpacketHeaderView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyRedpackageActivity extends BaseActivity implements View.OnClickListener{

    private ZrcListView listView;
    private MyRedpackageAdapter adapter;
    private PayLogAdapter payAdapter;
    private MyRedpacketHeaderView header2;
    /**
     * Every request posts to this one endpoint; the 'action' parameter picks the operation.
     */
    private String url = Splash.BASE_URL+"/redpacket";
    /**
     * Set when the list type moves between the packet lists and the log, so the next reply
     * re-attaches the matching adapter; it is cleared only once a list has arrived.
     */
    private boolean isChangeAdapter = true;
    /**
     * Balances from the last reply that carried them; they start at 0 and are shown as hints in
     * the amount dialog.
     */
    private int yajin_yue = 0;
    /**
     * Built on the first tap of the deposit button and reused afterwards.
     */
    private CheckPop pop;

    private int lhb_yue;
    private int rp_yue;

    /**
     * Whose records the lists load, taken from the 'userid' extra or the logged-in user; transfers
     * and reclaims send the logged-in user's id instead.
     */
    private int uid = 0;
    @Override
    protected int getResourceId() {
        return R.layout.activity_myredpacket;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.give://送出记录
                // Leaving the log (type 3) needs the packet adapter back, while moving between
                // types 1 and 2 keeps the same adapter.
                if(header2.getType()==3)
                    isChangeAdapter = true;
                header2.setType(1);
                // The refresh ends in getData(0), which reloads the newly chosen type from its
                // first row.
                listView.refresh();
                break;
            case R.id.get://领取
                if(header2.getType()==3)
                    isChangeAdapter = true;
                header2.setType(2);
                listView.refresh();
                break;
            case R.id.log://凭证
                if(header2.getType()!=3)
                    isChangeAdapter = true;
                header2.setType(3);
                listView.refresh();
                break;
            case R.id.in://转入
                // Actions 4 and 5 go through the same amount dialog as the deposit moves.
                inOrOutPop(4);
                break;
            case R.id.out:
                inOrOutPop(5);
                break;
            case R.id.yajin:
                if (pop != null) {
                    pop.show(listView);
                    return;
                }
                String[] strs = new String[]{"存入押金","取出押金"};
                pop = new CheckPop(MyRedpackageActivity.this,strs, null, -1, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pop.dismiss();
                        // Menu position 0 or 1 maps to action 12 (store deposit) or 13 (withdraw
                        // deposit).
                        inOrOutPop(12+position);
                    }
                },"");
                pop.show(listView);
                break;
        }
    }
    /**
     * Asks for a whole-number amount and hands it with the action to inOrOut. The placeholder
     * shows the balance the action draws on: lhb_yue for 4, rp_yue for 5 and 12, yajin_yue for 13.
     * Any other action keeps the default title and an empty hint.
     */
    public void inOrOutPop(final int action){
        String hint = "";
        String title = "请输入要转入的金额";
        if(action==4){
            hint = lhb_yue+"币";
        }else if(action==5){
            hint = rp_yue+"币";
            title = "请输入要转出的金额";
        }else if(action==12){
            hint = rp_yue+"币";
            title = "请输入存入押金的金额";
        }else if(action==13){
            hint = yajin_yue+"币";
            title = "请输入取出押金的金额";
        }
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle(title)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder(hint)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        String text = builder.getEditText().getText().toString();
                        // Empty input closes the dialog without a request.
                        if (text != null && text.length() > 0) {
                            int i;
                            // With a digits-only input type, a parse failure comes from a value
                            // past Integer.MAX_VALUE, e.g. 3000000000 over 2147483647, and shows
                            // the 'amount too large' toast instead of posting.
                            try {
                                i = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                Splash.showToast(MyRedpackageActivity.this,false,"金额过大");
                                return;
                            }
                            inOrOut(action,i);
                        }
                    }
                }).create(R.style.QMUI_Dialog).show();
    }
    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);

        // The header must exist before initZrcListView, because the refresh started there leads to
        // getData, which reads header2's type.
        header2 = new MyRedpacketHeaderView(this);
        initZrcListView();
        adapter = new MyRedpackageAdapter(this,new ArrayList<RedPackage>());
        payAdapter = new PayLogAdapter(this);
        // The packet adapter is attached first; payAdapter is swapped in only when log data
        // arrives.
        listView.setAdapter(adapter);
        listView.addHeaderView(header2.getView());

        uid = getIntent().getIntExtra("userid",Splash.user.getId());
    }

    @Override
    public void initData() {
        super.initData();
    }
    /**
     * Wires pull-to-refresh to getData(0) and load-more to getData at the current row count, then
     * starts the first refresh.
     */
    protected void initZrcListView() {
        listView = (ZrcListView) findViewById(R.id.list);
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);

        header.setCircleColor(0xff33bbee);

        listView.setHeadable(header);
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        // 设置列表项出现动画（可选）
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 下拉刷新事件回调
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getData(0);
            }
        });
        // 加载更多事件回调
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // The header row counts in the list's adapter, so one is subtracted: a header plus
                // 20 rows gives 21, so the next page begins at row 20.
                int begin = listView.getAdapter().getCount() - 1;
                getData(begin);
            }
        });
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Only the packet lists (types 1 and 2) react. Row n maps to list index n-1, and
                // the count check keeps that index inside the adapter's list.
                int type = header2.getType();
                // 位置0是头部视图，不对应列表数据
                if((type==1 || type==2) && position > 0 && adapter.getCount()>=position) {
                    final RedPackage rp = adapter.getList().get(position-1);
                    // A packet is the user's own when its owner id equals the logged-in user's id.
                    if (Splash.user.getId()==rp.getUserId()){// 我的红包
                        int zhuangtai = rp.getZhuangtai();
                        // Status 0 opens the reclaim menu once more than 86,400,000 ms (24 hours)
                        // have passed since creation, e.g. clicked 25 hours later, and the record
                        // otherwise. Status 1 and -2 open the record, -1 opens the reclaim menu,
                        // and any other status does nothing.
                        if(zhuangtai==0) {
                            // 超过一天
                            if (rp.getCreatTime() + 86400000L < System.currentTimeMillis()) {
                                showChehuiPop(rp);
                                return;
                            }
                            gotoRpLog(rp);
                        }
                        else if(zhuangtai==1){
                            gotoRpLog(rp);
                        }else if (zhuangtai==-2){
                            gotoRpLog(rp);
                        }
                        if(zhuangtai==-1){
                            showChehuiPop(rp);
                        }
                    }
                    else{// 别人的红包
                        gotoRpLog(rp);
                    }
                }
            }
        });
        listView.refresh();
    }
    /**
     * Passes the packet to RedpacketInfoActivity as a JSON string under 'redpacket_json'.
     */
    public void gotoRpLog(RedPackage rp){
        Intent intent = new Intent();
        intent.putExtra("redpacket_json", JsonUtil.createJsonString(rp));
        intent.setClass(this, RedpacketInfoActivity.class);
        startActivity(intent);
    }
    private CheckPop chehui_pop;
    // 弹窗会复用，点击时操作最近一次传入的红包
    private RedPackage chehuiTarget;
    public void showChehuiPop(final RedPackage rp){
        // Assigned before the early return, so a reused popup acts on this packet and not on the
        // one it was first built for.
        chehuiTarget = rp;
        if (chehui_pop != null) {
            chehui_pop.show(listView);
            return;
        }
        String[] strs = new String[]{"收回红包","查看领取记录"};
        chehui_pop = new CheckPop(MyRedpackageActivity.this,strs, null, -1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chehui_pop.dismiss();
                // Item 1 opens the claim record; item 0 posts the reclaim.
                if(position==1) {
                    gotoRpLog(chehuiTarget);
                }else{
                    chehuiRp(chehuiTarget.getId());
                }
            }
        },"");
        chehui_pop.show(listView);
    }

    /**
     * Posts the amount as 'lhb' with the action code and a fixed id of 0, behind a blocking
     * loading HUD that both callbacks dismiss.
     */
    public void inOrOut(int action,int lhb) {
        SimpleHUD.showLoadingMessage(this, "加载中", true);
        List<NameValuePair> nameValues = new LinkedList<>();
        nameValues.add(new BasicNameValuePair("action",""+action));
        nameValues.add(new BasicNameValuePair("userid",""+Splash.user.getId()));
        nameValues.add(new BasicNameValuePair("lhb",""+lhb));
        nameValues.add(new BasicNameValuePair("id","0"));
        HttpUtil.post(url, nameValues, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // doAction may consume the reply first. Otherwise a reply without a leading '-' is
                // a success message and the list reloads to pick up new balances. A leading '-'
                // marks an error whose text follows it, so '-abc' toasts 'abc'.
                if (HttpUtil.doAction(response, MyRedpackageActivity.this)) return;
                if(!response.startsWith("-")){
                    Splash.showToast(MyRedpackageActivity.this,false,response);
                    listView.refresh();
                }else{
                    Splash.showToast(MyRedpackageActivity.this,false,response.substring(1));
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(MyRedpackageActivity.this,false,"连接服务器出错");

            }

        });
    }
    /**
     * Reclaims one packet with action -1 and its id, and handles the reply as inOrOut does.
     */
    public void chehuiRp(int redId){
        SimpleHUD.showLoadingMessage(this, "加载中", true);
        List<NameValuePair> nameValues = new LinkedList<>();
        nameValues.add(new BasicNameValuePair("action","-1"));
        nameValues.add(new BasicNameValuePair("userid",""+Splash.user.getId()));
        nameValues.add(new BasicNameValuePair("id",""+redId));
        HttpUtil.post(url, nameValues, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (HttpUtil.doAction(response, MyRedpackageActivity.this)) return;
                if(!response.startsWith("-")){
                    Splash.showToast(MyRedpackageActivity.this,false,response);
                    listView.refresh();
                }else{
                    Splash.showToast(MyRedpackageActivity.this,false,response.substring(1));
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(MyRedpackageActivity.this,false,"连接服务器出错");

            }

        });
    }
    /**
     * Header type 1 loads sent packets (action 6), type 2 received ones (action 7), and any other
     * type the log (action 8).
     */
    public void getData(final int begin){
        int type = header2.getType();
        if(type == 1){//送出记录
            getRpList(6,begin);
        }else if(type == 2){//领取记录
            getRpList(7,begin);
        }else{
            getRpLog(begin);
        }
    }
    /**
     * Loads one page of packets for uid starting at row begin. Begin 0 is a refresh that replaces
     * the list; any other value is a load-more that appends.
     */
    public void getRpList(int action,final int begin) {
        List<NameValuePair> nameValues = new LinkedList<>();
        nameValues.add(new BasicNameValuePair("action",""+action));
        nameValues.add(new BasicNameValuePair("userid",""+uid));
        nameValues.add(new BasicNameValuePair("begin",""+begin));
        nameValues.add(new BasicNameValuePair("id","0"));
        HttpUtil.post(url, nameValues, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // When doAction consumes the reply, the spinner still has to close: a refresh is
                // marked failed, a load-more just ends.
                if (HttpUtil.doAction(response, MyRedpackageActivity.this)) {
                    if(begin==0)
                        listView.setRefreshFail();
                    else
                        listView.setLoadMoreSuccess();
                    return;
                }
                if(begin==0){
                    listView.setRefreshSuccess();
                }else{
                    listView.setLoadMoreSuccess();
                }
                // The spinner is already closed, so an error reply leaves the list unchanged and
                // shows no message.
                if(response.startsWith("-"))return;
                if(isChangeAdapter) {
                    listView.setAdapter(adapter);
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Each balance is optional and a missing one keeps its old value. The header
                    // updates only when rp_yue is present, using whatever the other two hold.
                    if(object.has("lhb_yue"))
                        lhb_yue = object.getInt("lhb_yue");
                    if(object.has("yajin_yue"))
                        yajin_yue = object.getInt("yajin_yue");
                    if (object.has("rp_yue")) {
                        rp_yue = object.getInt("rp_yue");
                        header2.setYue(lhb_yue,rp_yue,yajin_yue);
                        Log.e("myRp","有Rpyue");
                    }
                    if (object.has("list")){
                        List<RedPackage> list = JsonUtil.getListCls(object.getString("list"),RedPackage.class);
                        if(begin==0){
                            adapter.setList(list);
                        }else{
                            adapter.addList(list);
                        }
                        // Pages hold 20 rows, and a shorter page means no more data: 13 rows turn
                        // load-more off, while exactly 20 keep it on.
                        if(list.size()<20){
                            listView.stopLoadMore();
                        }else{
                            listView.startLoadMore();
                        }
                        // Cleared only here, so a reply without 'list' leaves the adapter swap
                        // pending for the next reply.
                        isChangeAdapter = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                // A failed refresh shows its message in the pull header, while a failed load-more
                // gets a toast.
                if(begin==0){
                    listView.setRefreshSuccess("获取数据失败");
                }else{
                    Splash.showToast(MyRedpackageActivity.this,false,"获取数据失败");
                    listView.setLoadMoreSuccess();
                }
            }

        });
    }
    /**
     * Loads one page of log rows for uid into payAdapter, with the same begin, paging and swap
     * rules as getRpList.
     */
    public void getRpLog(final int begin) {
        List<NameValuePair> nameValues = new LinkedList<>();
        nameValues.add(new BasicNameValuePair("action","8"));
        nameValues.add(new BasicNameValuePair("userid",""+uid));
        nameValues.add(new BasicNameValuePair("begin",""+begin));
        nameValues.add(new BasicNameValuePair("id","0"));
        HttpUtil.post(url, nameValues, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (HttpUtil.doAction(response, MyRedpackageActivity.this)) {
                    if(begin==0)
                        listView.setRefreshFail();
                    else
                        listView.setLoadMoreSuccess();
                    return;
                }
                if(begin==0){
                    listView.setRefreshSuccess();
                }else{
                    listView.setLoadMoreSuccess();
                }
                // Unlike getRpList, an error reply is toasted here with its leading '-' kept.
                if(response.startsWith("-")) {
                    Splash.showToast(MyRedpackageActivity.this,false,response);
                    return;
                }
                if(isChangeAdapter) {
                    listView.setAdapter(payAdapter);
                }
                // The reply is tried first as an object holding balances and 'list', then as a
                // bare array. An object fails the array parse and an array fails the object parse,
                // each with a caught JSONException, so only the matching attempt changes the
                // adapter.
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.has("yajin_yue"))
                        yajin_yue = object.getInt("yajin_yue");
                    if(object.has("lhb_yue"))
                        lhb_yue = object.getInt("lhb_yue");
                    if(object.has("rp_yue")) {
                        rp_yue = object.getInt("rp_yue");
                        header2.setYue(lhb_yue, rp_yue, yajin_yue);
                    }
                    if (object.has("list")){
                        JSONArray list = new JSONArray(object.getString("list"));
                        if(begin==0){
                            payAdapter.setList(list);
                        }else{
                            payAdapter.addList(list);
                        }
                        if(list.length()<20){
                            listView.stopLoadMore();
                        }else{
                            listView.startLoadMore();
                        }
                        isChangeAdapter = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray list = new JSONArray(response);
                    if(begin==0){
                        payAdapter.setList(list);
                    }else{
                        payAdapter.addList(list);
                    }
                    if(list.length()<20){
                        listView.stopLoadMore();
                    }else{
                        listView.startLoadMore();
                    }
                    isChangeAdapter = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                if(begin==0){
                    listView.setRefreshSuccess("获取数据失败");
                }else{
                    Splash.showToast(MyRedpackageActivity.this,false,"获取数据失败");
                    listView.setLoadMoreSuccess();
                }
            }

        });
    }

}
