/*
 * Shows one user's records for a chosen CaiPiao type, with a summary header above a paged list,
 * and reloads them from the server. The header and a UserZhanjiViewPager sit in a QMUI nested
 * scroll layout inside a SwipeRefreshLayout. userid, fid and caiType come from the launching
 * Intent. Every load goes through getZhanji, whether it comes from pull-to-refresh, the pager's
 * load-more or retry callbacks, f5, or picking a type in the title popup. getZhanji posts to
 * /getZhanji3_0 and sends the reply into both the header and the pager. caiType is static, so
 * every instance of the activity shares it, and the popup overwrites it.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Adapter.StringListSelectAdapter;
import com.ralbenix.Dao.CaiPiao;
import com.ralbenix.Dao.Zhanji_content;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.Fragment.MoreCai_Fragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.UserZhanjiViewPager;
import com.ralbenix.view.rili.UserZhanjiHeader;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.solidev.loadmore.AutoLoadMoreAdapter;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserZhanjiActivity extends BaseActivity implements View.OnClickListener{

    // 彩种类型
    public static int caiType=0;
    private int userid;
    /**
     * Defaults to 1 when the Intent has no extra. Only values other than 1 are pushed into the
     * pager as its default, and each request combines the current value with caiType.
     */
    private int fid;

    private UserZhanjiViewPager mBottomView;

    private UserZhanjiHeader header;

    /**
     * Mirrors srl's enabled state, so setEnabled is only called when the state actually changes.
     */
    private boolean srlEnable = true;
    private SwipeRefreshLayout srl;
    private QMUIContinuousNestedScrollLayout mCoordinatorLayout;
    private List<CaiPiao> caiPiaoList;
    private String[] cai_names;
    private TextView title;
    private QMUIPopup mNormalPopup;
    private String caiName="香港六合彩";
    private int select=0;

    /**
     * Becomes true on the first getZhanji call, so the pager's load-more listener is attached only
     * once.
     */
    private boolean setLoadMoreListener=false;

    @Override
    public void initView() {
        Intent intent=getIntent();
        userid=intent.getIntExtra("userid",0);
        fid=intent.getIntExtra("fid",1);
        caiType=intent.getIntExtra("caiType",0);
        // Called before MoreCai_Fragment.cpList is read below. The list always starts with the
        // getXianggang6h entry, followed by cpList.
        MoreCai_Fragment.getAllCaipiaoList();
        caiPiaoList=new ArrayList<>();
        caiPiaoList.add(MoreCai_Fragment.getXianggang6h());
        caiPiaoList.addAll(MoreCai_Fragment.cpList);
        cai_names = new String[caiPiaoList.size()];
        // Collects every name for the popup. The last entry whose type equals the Intent's caiType
        // sets caiName and select; if none matches, the defaults (index 0) stay.
        for(int i=0;i<cai_names.length;i++){
            cai_names[i]=caiPiaoList.get(i).getName();
            if(caiPiaoList.get(i).getCaiType()==caiType){
                caiName=caiPiaoList.get(i).getName();
                select=i;
            }
        }
        // The scroll listener added here reads srl, which initPullRefreshLayout assigns, so both
        // must run before any scrolling happens.
        initCoordinatorLayout();
        initPullRefreshLayout();
        super.initView();
    }

    public int getCaiType(){
        return caiType;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Puts the header into the top area and the pager into the bottom area, and wires the title's
     * click to the type popup.
     */
    protected void initCoordinatorLayout() {
        mCoordinatorLayout =  findViewById(R.id.coordinator);
        header=new UserZhanjiHeader(this);
        title=header.getTv_caiType();
        title.setText(caiName);
        title.setOnClickListener(this);
        CoordinatorLayout.LayoutParams topLp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLp.setBehavior(new QMUIContinuousNestedTopAreaBehavior(this));

        mCoordinatorLayout.setTopAreaView(header, topLp);

        mBottomView=new UserZhanjiViewPager(this);
        CoordinatorLayout.LayoutParams bottomLp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomLp.setBehavior(new QMUIContinuousNestedBottomAreaBehavior());
        mCoordinatorLayout.setBottomAreaView(mBottomView, bottomLp);

        mCoordinatorLayout.addOnScrollListener(new QMUIContinuousNestedScrollLayout.OnScrollListener() {
            @Override
            public void onScroll(QMUIContinuousNestedScrollLayout layout, int oldScrollX, int oldScrollY, int deltaX, int deltaY, int newScrollX, int newScrollY) {

                // Does nothing while a refresh runs. Otherwise pull-to-refresh is enabled only
                // while the horizontal scroll delta is zero and disabled as soon as it is not.
                if(srl.isRefreshing()){
                    return ;
                }
                if(deltaX == 0){
                    if(!srlEnable){
                        srlEnable = true;
                        srl.setEnabled(srlEnable);
                    }
                }else{
                    if(srlEnable){
                        srlEnable = false;
                        srl.setEnabled(srlEnable);
                    }
                }
            }

            @Override
            public void onScrollStateChange(QMUIContinuousNestedScrollLayout layout, int newState, boolean isTooFast) {

            }
        });
        if(fid!=1){
            mBottomView.setDefFid(fid);
        }
    }

    public void viewPagerAdapterNotifyDataSetChanged(){
        // Redraws the list on the pager's current page for the current fid.
        mBottomView.showList(mBottomView.getmCurrentPosition(),fid);
    }

    private void initPullRefreshLayout() {
        srl = findViewById(R.id.pull_to_refresh);
        srl.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        srl.measure(0, 0);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the first page (offset 0) for the current fid.
                getZhanji(0,fid);
            }
        });
    }


    /**
     * 获取战绩
     */
    public void getZhanji(final int began, final int mfid){
        // The pager's current item count becomes the next offset. For example, with 20 items
        // loaded, the next call asks for began=20. Retry uses the same offset, so a failed page is
        // requested again.
        if(setLoadMoreListener==false){
            mBottomView.setLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
                @Override
                public void onLoadMore() {
                    int countTemp=mBottomView.getCounts();
                    getZhanji(countTemp,fid);
                }

                @Override
                public void onRetry() {
                    int countTemp=mBottomView.getCounts();
                    getZhanji(countTemp,fid);
                }
            });
            setLoadMoreListener=true;
        }
        // Taken when the request is sent; the callbacks use this value, not whatever page is
        // current when the reply arrives.
        final int curPosition=mBottomView.getmCurrentPosition();
        if(began==0){
            // A fresh first-page load resets this fid's load-more state to 0 before the request.
            mBottomView.setLoadMoreZhuangtai(mfid,0);
        }
        List pairs=new LinkedList<>();
        if(Splash.user!=null){
            pairs.add(new BasicNameValuePair("looker_id",""+Splash.user.getId()));
        }else{
            // Sent as 0 when no user is signed in.
            pairs.add(new BasicNameValuePair("looker_id","0"));
        }
        pairs.add(new BasicNameValuePair("id",""+userid));
        pairs.add(new BasicNameValuePair("began",""+began));
        // Combines the type and fid into one number. For example, caiType 3 with mfid 2 sends
        // 3002.
        pairs.add(new BasicNameValuePair("fid",""+(caiType*1000+mfid)));
        pairs.add(new BasicNameValuePair("caiType",""+caiType));
        // A reply starting with "-" carries an error message after the dash, and one starting with
        // "{" is JSON. A reply starting with anything else changes nothing.
        HttpUtil.post(Splash.BASE_URL + "/getZhanji3_0", pairs, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (response.startsWith("-")) {
                    // A failed load-more page gets state 2. A failed first page stops the spinner
                    // and installs an empty list and a blank info tagged with mfid.
                    if(began!=0){
                        mBottomView.setLoadMoreZhuangtai(mfid,2);
                    }else{
                        srl.setRefreshing(false);
                        Zhanji_info info=new Zhanji_info();
                        info.setFid(mfid);
                        mBottomView.setZhanjiContent(mfid,new ArrayList<Zhanji_content>(),curPosition,false);
                        mBottomView.setZhanjiInfo(mfid,info);
                    }
                    mBottomView.showList(curPosition,mfid);
                    // The toast shows the server's message without the leading dash.
                    Splash.showToast(UserZhanjiActivity.this, false, response.substring(1));
                } else if (response.startsWith("{")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        Zhanji_info zhanjiInfo = null;
                        // Both zj_info and zj_list are optional; a missing list is treated as
                        // empty.
                        if (json.has("zj_info")) {
                            zhanjiInfo = JsonUtil.parseObject(json.getString("zj_info"), Zhanji_info.class);
                        }
                        List<Zhanji_content> zhanjiContentList=new ArrayList<>();
                        if (json.has("zj_list")) {
                            zhanjiContentList = JsonUtil.getListCls(json.getString("zj_list"), Zhanji_content.class);
                        }
                        if(zhanjiContentList==null || zhanjiContentList.isEmpty()){
                            Splash.showToast(UserZhanjiActivity.this, false, "没有更多战绩了");
                        }
                        if(began==0){
                            // If the first page has no info, a blank one tagged with the
                            // activity's current fid is shown in the header.
                            if(zhanjiInfo==null){
                                zhanjiInfo=new Zhanji_info();
                                zhanjiInfo.setFid(fid);
                            }
                            updateZhanjiInfo(zhanjiInfo);
                        }
                        if(began==0){
                            // The first page replaces the list (append false) and its info and
                            // stops the spinner; later pages only append.
                            mBottomView.setZhanjiContent(mfid,zhanjiContentList,curPosition,false);
                            mBottomView.setZhanjiInfo(mfid,zhanjiInfo);
                            srl.setRefreshing(false);
                        }else{
                            mBottomView.setZhanjiContent(mfid,zhanjiContentList,curPosition,true);
                        }
                        //更新status
                        if(zhanjiContentList.size()<20){
                            // Fewer than 20 items gives state 1, otherwise state 0. For example, 7
                            // items gives 1 and 20 gives 0; failures elsewhere use 2.
                            mBottomView.setLoadMoreZhuangtai(mfid,1);
                        }else{
                            mBottomView.setLoadMoreZhuangtai(mfid,0);
                        }
                        mBottomView.showList(curPosition,mfid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed JSON reply is handled like a network error: the page gets
                        // state 2, or the spinner stops on the first page.
                        if(began!=0){
                            mBottomView.setLoadMoreZhuangtai(mfid,2);
                        } else{
                            srl.setRefreshing(false);
                        }
                        Splash.showToast(UserZhanjiActivity.this, false, "获取失败");
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                // A load-more failure marks the page with state 2 so retry can reissue it; a
                // first-page failure only stops the spinner.
                if(began!=0){
                    mBottomView.setLoadMoreZhuangtai(mfid,2);
                } else{
                    srl.setRefreshing(false);
                }
                Splash.showToast(UserZhanjiActivity.this, false, "获取失败");
            }
        });
    }

    public void setSrlEnable(boolean enable){
        // Same guard as the scroll listener: setEnabled only runs on an actual change.
        if (enable != srlEnable){
            srl.setEnabled(enable);
            srlEnable = enable;
        }
    }


    public void updateZhanjiInfo(Zhanji_info info){
        // The header holds the current info, and getZhanjiInfo reads it back from there.
        header.updateZhanjiInfo(info);
    }

    public Zhanji_info getZhanjiInfo(){
        return header.getZhanji_info();
    }

    public void setFid(int fid){
        // Only stores the value; it takes effect on the next getZhanji call.
        this.fid=fid;
    }

    public void f5(){
        // Shows the refresh spinner by hand, then reloads from offset 0.
        srl.setRefreshing(true);
        getZhanji(0,fid);
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_user_zhanji;
    }

    @Override
    public void onClick(View v) {
        // Only the type title is handled; other clicks fall through.
        switch (v.getId()){
            case R.id.tv_caiType:
                showPop(title);
                break;
        }
    }

    private void showPop(TextView v){
        final List<String> list = new ArrayList<>();
        Collections.addAll(list, cai_names);
        StringListSelectAdapter adapter = new StringListSelectAdapter(this, cai_names,select);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick updates the title, select and the static caiType, then calls f5 so the
                // list reloads for the new type.
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                    title.setText(caiPiaoList.get(position).getName());
                    select=position;
                    caiType=caiPiaoList.get(position).getCaiType();
                    f5();
                }
            }
        };
        // A 150 by 300 dp list popup that prefers to open above the title, raised 5 dp when it
        // does.
        mNormalPopup = QMUIPopups.listPopup(this,
                QMUIDisplayHelper.dp2px(this, 150),
                QMUIDisplayHelper.dp2px(this, 300),
                adapter,
                onItemClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this, 5))
                .skinManager(QMUISkinManager.defaultInstance(this))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
        mNormalPopup.show(v);
    }
}
