/*
 * Shows a tabbed list of expert-board (gsb) records, one tab per lottery type, with the entry from
 * MoreCai_Fragment.getXianggang6h first. getTabStrs builds the lottery list and tab titles,
 * initView reads the intent and selects the requested tab, and each getDate call posts to
 * /getShangbang for that tab's lottery and user. The response is expanded to one row per
 * configured board item, with placeholders for items that have no record, and is then reordered by
 * section before it is stored and shown. The intent's type picks the adapter and click behaviour:
 * 0 gives the posting board, any other value gives a read-only record list that opens per-item
 * detail.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Adapter.MyAdapter;
import com.ralbenix.Dao.CaiPiao;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Gsb;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.Fragment.MoreCai_Fragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.GsbFabiaoPop;
import com.ralbenix.POP.POP_Rule;
import com.ralbenix.lhzs.BaseViewPagerListActivity;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

public class ShangBangActivity2 extends BaseViewPagerListActivity<Zhanji_info> implements View.OnClickListener
{

    private boolean isFinish = false;
    /**
     * Lottery type of the tab to open. It is overwritten from the intent in initView, and then
     * with the current tab's type on each load or row click.
     */
    private int caiType=0;
    /**
     * 0 selects the posting board (Shangbang_lv_Adapter, with a join prompt in placeholder rows);
     * any other value selects the read-only ZhanjiAdapter list.
     */
    private int type=0;
    /**
     * User whose records are requested; 0 means the signed-in user, whose id getFabiao substitutes
     * on the first load.
     */
    private int uid=0;
    private String caiName="香港六合彩";
    public static int qs;
    /**
     * Parsed in initView from the config's gsb JSON. Shangbang_lv_Adapter looks up item colours
     * here, while other item lookups go through Splash.getGsb().
     */
    private Gsb gsb;
    /**
     * Tab order: index i here is ViewPager position i, so every position argument in this class
     * indexes into this list.
     */
    private List<CaiPiao> caiPiaoList;

    /**
     * Builds caiPiaoList and the tab titles from it. If this runs before initView has read the
     * intent, caiType is still 0, so selection first points at the tab whose type is 0; initView
     * repeats the search with the intent's value. When several tabs share a type, the last match
     * wins.
     */
    @Override
    protected String[] getTabStrs() {
        MoreCai_Fragment.getAllCaipiaoList();
        caiPiaoList=new ArrayList<>();
        caiPiaoList.add(MoreCai_Fragment.getXianggang6h());
        caiPiaoList.addAll(MoreCai_Fragment.cpList);
        left_names=new String[caiPiaoList.size()];
        for(int i=0;i<left_names.length;i++){
            left_names[i]=caiPiaoList.get(i).getName();
            if(caiPiaoList.get(i).getCaiType()==caiType){
                selection=i;
            }
        }
        return left_names;
    }

    /**
     * Index of the tab to show first: the last tab whose type equals caiType.
     */
    int selection=0;
    private String[] left_names ;
    /**
     * Reads the intent extras and selects the matching tab. left_names and caiPiaoList must
     * already have been built by getTabStrs, or the loop below fails on null.
     */
    @Override
    public void initView() {

        super.initView();

        Intent i=getIntent();
        caiType=i.getIntExtra("caiType",0);
        caiName=getIntent().getStringExtra("caiName");
        uid=getIntent().getIntExtra("userid",0);
        type=getIntent().getIntExtra("type",0);
        gsb= JsonUtil.parseObject(Splash.config.getGsb_json(),Gsb.class);
        for(int ii=0;ii<left_names.length;ii++){
            left_names[ii]=caiPiaoList.get(ii).getName();
            if(caiPiaoList.get(ii).getCaiType()==caiType){
                selection=ii;
            }
        }
        // Switches to the tab found above; with no caiType extra the value is 0 and the tab whose
        // type is 0 is chosen.
        mContentViewPager.setCurrentItem(selection);

        if (type==0){
            setTitle("挑战高手榜");
        }else {
            setTitle("用户战绩");
        }

    }

    /**
     * Kept as a field so the agree-button listener created together with the popup can dismiss
     * that same popup.
     */
    POP_Rule pop_Rule;
    /**
     * The caiType argument is ignored; the type is taken from caiPiaoList for the given tab
     * position.
     */
    @Override
    public void getDate(final int position,int caiType) {
        getFabiao(position);
    }

    @Override
    protected void onDestroy() {
        isFinish=true;
        super.onDestroy();
    }

    private int service_qs;

    /**
     * Requests the board records for one tab and fills that tab's list and adapter. In the
     * listener, doAction may consume the response. A leading '-' marks a server error whose text
     * follows. Anything else is JSON with a 'list' array and a 'serviceQs' issue number.
     */
    private void getFabiao(final int position)
    {
        // Remembered so row clicks and popups use the type of the tab that was last loaded.
        caiType=caiPiaoList.get(position).getCaiType();

        List<BasicNameValuePair> params=new LinkedList<>();
        params.add(new BasicNameValuePair("caiType",""+caiPiaoList.get(position).getCaiType()));
        // After the first load, uid holds the signed-in user's id, so later loads for other tabs
        // take the else branch with the same value.
        if (uid==0){
            uid= Splash.user.getId();
            params.add(new BasicNameValuePair("userid",""+Splash.user.getId()));
        }else {
            params.add(new BasicNameValuePair("userid",""+uid));
        }
        HttpUtil.post(Splash.BASE_URL + "/getShangbang",params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // True when HttpUtil has already handled the response; the list is then left
                // untouched.
                if (HttpUtil.doAction(response, ShangBangActivity2.this))
                    return;
                if (!response.startsWith("-")) {
                    try {
                        JSONObject j = new JSONObject(response);
                        String listJSON = j.getString("list");
                        // A value that is not array text is rejected here. A missing key makes
                        // getString throw, which the catch below reports the same way.
                        if (listJSON==null || !listJSON.startsWith("["))
                        {
                            getListView(position).setRefreshFail("加载数据出错");
                            return;
                        }

                        // This is a single field shared by all tabs, so the latest response
                        // overwrites it. Each tab's Shangbang_lv_Adapter keeps its own copy to
                        // compare each entry's issue against.
                        service_qs=j.getInt("serviceQs");

                        List<Zhanji_info> list = JsonUtil.getListCls(listJSON, Zhanji_info.class);
                        List<Zhanji_info>list2=new ArrayList<>();
                        // one entry per item fid; placeholders for items without a record
                        for (int i=1;i<Splash.getGsb().getItem_list().size()+1;i++)
                        {
                            // Item fids are taken to run from 1 to N, where N is the configured
                            // item count. Only the first record found for each fid is kept. For
                            // example, with 3 items and records for fids 1 and 3, the result is
                            // [rec1, placeholder2, rec3].
                            boolean flag=false;
                            for (Zhanji_info item : list)
                            {
                                if(item.getFid()==i){
                                    list2.add(item);
                                    flag=true;break;
                                }
                            }
                            if (!flag)
                            {
                                // Only the board view puts a prompt in the placeholder; the record
                                // view gets an empty body.
                                if(type==0){
                                    list2.add(new Zhanji_info("本期未参与，点击参与","",i,0,0,0,0,0,0,0));
                                }
                                else {
                                    list2.add(new Zhanji_info("","",i,0,0,0,0,0,0,0));
                                }
                            }
                        }
                        // reorder by section (bankuai), then by item order within the section
                        List<Zhanji_info> list3 = new ArrayList<Zhanji_info>();
                        // Section ids are 1-based, so section index i collects items with
                        // bankuai_id i+1. Items whose section id falls outside 1 to the number of
                        // section names are left out. Example: fid 1 in section 2 and fid 2 in
                        // section 1 give [fid2 row, fid1 row].
                        for (int i=0;i<Splash.getGsb().getBankuainames().length;i++)
                        {

                            for (int k=0;k<Splash.getGsb().getItem_list().size();k++){
                                if(Splash.getGsb().getItem_list().get(k).getBankuai_id()==i+1){
                                    for (int j1=0;j1<list2.size();j1++)
                                    {
                                        if(list2.get(j1).getFid()==Splash.getGsb().getItem_list().get(k).getFid()){
                                            list3.add(list2.get(j1));
                                        }
                                    }
                                }


                            }
                        }
                        // list2 is refilled rather than replaced, so the same list object is what
                        // setList stores and the new adapter receives.
                        list2.clear();
                        list2.addAll(list3);
                        setList(position, list2);
                        // The adapter and click listener are created once per tab; later loads
                        // only swap the data and the issue number.
                        if(getAdapter(position)==null)
                        {
                            if(type==0){
                                Shangbang_lv_Adapter adapter = new Shangbang_lv_Adapter();
                                adapter.setList(list2);
                                adapter.serviceQs=service_qs;
                                setAdapter(position, adapter);
                                getListView(position).setAdapter(adapter);
                                getListView(position).setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(ZrcListView parent, View view, int posit, long id) {



                                        // A row with zero total records means nothing has been
                                        // posted yet. The rules are shown first, and the posting
                                        // popup opens only after the user agrees.
                                        if(getList(position).get(posit).getZs()==0){
                                            String rules=Splash.config.getGsb_rule();
                                            // Falls back to the bundled rule text when the config
                                            // has none or it is empty.
                                            if(rules==null || rules.isEmpty()){
                                                rules=getResources().getString(R.string.gsb_rule);
                                            }


                                            // Read at click time, so the posting popup gets the
                                            // type of the tab currently on screen.
                                            caiType=caiPiaoList.get(getCurPosition()).getCaiType();
                                            pop_Rule=new POP_Rule(ShangBangActivity2.this,
                                                    "高手榜规则", rules, "同意并发表", "取消",
                                                    new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    pop_Rule.dismiss();
                                                    new GsbFabiaoPop(ShangBangActivity2.this,
                                                            getList(position).get(posit).getFid(),
                                                            getList(position).get(posit),
                                                            caiType
                                                    ).show(title);
                                                }
                                            });
                                            pop_Rule.show(title);

                                        }else{
                                            // Existing records can be posted again unless locked;
                                            // a locked one only shows a toast.
                                            if(getList(position).get(posit).getSuoding()==0){
                                                new GsbFabiaoPop(ShangBangActivity2.this,
                                                        getList(position).get(posit).getFid(),
                                                        getList(position).get(posit),
                                                        caiPiaoList.get(position).getCaiType()
                                                ).show(title);
                                            }else{
                                                Splash.showToast(ShangBangActivity2.this,false,"战绩锁定中无法发表,下期再来吧~");
                                            }
                                        }



                                    }
                                });
                            }else{
                                ZhanjiAdapter adapter = new ZhanjiAdapter();
                                adapter.setList(list2);
                                setAdapter(position, adapter);
                                getListView(position).setAdapter(adapter);
                                getListView(position).setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(ZrcListView view, View view1, int i, long l) {

                                        // Opens the detail screen for this user, this tab's
                                        // lottery and the tapped row's item fid.
                                        Intent intent=new Intent();
                                        intent.setClass(ShangBangActivity2.this,UserZhanjiActivity.class);
                                        intent.putExtra("userid",uid);
                                        intent.putExtra("caiType",caiPiaoList.get(position).getCaiType());
                                        intent.putExtra("fid",
                                                getList(position).get(i).getFid());
                                        startActivity(intent);

                                    }
                                });
                            }
                        }
                        else
                        {
                            // Refreshes the existing adapter. The board adapter also needs the new
                            // issue number, because it decides which rows show their body.
                            getAdapter(position).setList(list2);
                            if(getAdapter(position) instanceof Shangbang_lv_Adapter){
                                ((Shangbang_lv_Adapter)getAdapter(position)).serviceQs=service_qs;
                            }
                        }
                        getListView(position).setRefreshSuccess("加载成功");
                    } catch (JSONException e) {
                        getListView(position).setRefreshFail("加载数据出错");
                        e.printStackTrace();
                    }
                } else {
                    // Shows the server's message with the leading '-' removed.
                    getListView(position).setRefreshFail(response.substring(1));
                }
            }

            @Override
            public void onError(ANError anError) {
                getListView(position).setRefreshFail("连接服务器出错");
            }
        });
    }



    /**
     * Board adapter for type 0: one row per configured item. Each row shows the item badge, the
     * current-issue post or a join prompt, the record counts, a price or visibility label, a lock
     * icon and a reward button.
     */
    class Shangbang_lv_Adapter extends MyAdapter<Zhanji_info>
    {
        /**
         * Issue number from the latest response; a row's body is shown only when its issue equals
         * this.
         */
        int serviceQs;

        @Override
        public int getCount() {
            // Counts configured items, not list entries. The list must therefore hold at least
            // this many entries, as getFabiao builds it.
            return Splash.getGsb().getItem_list().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Views are recycled; the holder is cached in the view's tag so the findViewById
            // lookups happen once per inflated row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shangbang_list_item, parent, false);
                vh = new ViewHolder();
                vh.ico = (TextView) convertView.findViewById(R.id.shangbang_ico);
                vh.lock=(ImageView)convertView.findViewById(R.id.lock);
                vh.body=(TextView)convertView.findViewById(R.id.body);
                vh.zj = (TextView) convertView.findViewById(R.id.zj);
                vh.body=(TextView)convertView.findViewById(R.id.body);
                vh.zhuangtai=(TextView)convertView.findViewById(R.id.zhuangtai);
                vh.time=(TextView)convertView.findViewById(R.id.time);
                vh.zanshu=(TextView)convertView.findViewById(R.id.zanshu);

                vh.jiangli_lay=(FrameLayout)convertView.findViewById(R.id.jiangli) ;
                // Every row shares the activity as its click listener; onClick finds the row
                // through the position tag set at the end of getView.
                vh.jiangli_lay.setOnClickListener(ShangBangActivity2.this);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Zhanji_info item = list.get(position);
            List<GSB_Item> fList;
            String color,color1;
            // Item metadata comes from Splash.getGsb()'s map keyed by fid, so every record's fid
            // must have an entry there.
            GSB_Item gsb_item=Splash.getGsb().getItem_map().get(item.getFid());
            int bk=gsb_item.getBankuai_id();


            vh.ico.setText(Splash.getGsb().getItem_map().get(item.getFid()).getName());
            // Grey stays when the fid is not found in this activity's gsb item list; otherwise the
            // item's bg_color is used for both fill and stroke.
            color="#2E3135";//默认灰色
            color1="#2E3135";
            int abg=Color.parseColor(color1), afg = Color.parseColor(color);//背景色和前景色
            fList = gsb.getItem_list();
            for (int j = 0; j < fList.size(); j++) {
                if (item.getFid() == fList.get(j).getFid())//定位分类
                {
                    color = fList.get(j).getBg_color();
                    color1 = "#44" + color.substring(1);
                    //颜色减淡
                    abg = Color.parseColor(color);
                    afg = Color.parseColor(color);
                }
            }
            GradientDrawable gd=new GradientDrawable();//创建drawable
            gd.setColor(abg);
            gd.setCornerRadius(200);
            gd.setStroke(2, afg);
            vh.ico.setBackground(gd);

            int qs=item.getQs();
            String qs_=qs+"";
            // Long issue numbers are cut to their last three digits, e.g. 1234567 shows as 567.
            // The remainder drops leading zeros, so 1234005 shows as 5.
            if(qs>100000)
            {
                qs_=(qs%1000)+"";
            }
            // Records from an earlier issue show the join prompt instead of their old body.
            if(qs==serviceQs){
                vh.body.setText("第"+qs_+"期:"+item.getBody());
            }else{
                vh.body.setText("本期未参与高手榜，点击参与");
            }


            vh.zj.setText("战绩:"+item.getZs()+"对"+item.getDs());
            // Pay codes: 0 hides the label, -1 and -2 show fixed labels, and any other value is
            // shown as a coin price.
            if(item.getPay()==0){
                vh.zhuangtai.setVisibility(View.INVISIBLE);
            }else if(item.getPay()==-1){
                vh.zhuangtai.setVisibility(View.VISIBLE);
                vh.zhuangtai.setText("保密");
            }else if(item.getPay()==-2){
                vh.zhuangtai.setVisibility(View.VISIBLE);
                vh.zhuangtai.setText("好友");
            }else{
                vh.zhuangtai.setVisibility(View.VISIBLE);
                vh.zhuangtai.setText(item.getPay()+"币");
            }



            // Only the value 1 shows the lock; any other value hides it.
            if(item.getSuoding()==1){
                vh.lock.setVisibility(View.VISIBLE);
            }else{
                vh.lock.setVisibility(View.GONE);
            }

            vh.time.setText(item.getTime());
            vh.zanshu.setText(item.getZanshu()+"");

            // Stores the row index under the jiangli id so onClick can find the record behind the
            // tapped button.
            vh.jiangli_lay.setTag(R.id.jiangli,position);
            return convertView;
        }


        class ViewHolder {
            TextView ico,zj,body,zhuangtai,time,zanshu,title;
            FrameLayout jiangli_lay;
            ImageView lock;
        }
    }


    /**
     * Read-only adapter used when type is not 0: one row per list entry. Each row shows the item
     * badge and name, issue and body, counts, an accuracy bar, a lock label and a price label.
     */
    private class ZhanjiAdapter extends MyAdapter<Zhanji_info> {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            int ds;//正确数
            int zs;//总数
            int qs;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.zhanji_item2, parent, false);
                vh = new ViewHolder();
                vh.head = (TextView) convertView.findViewById(R.id.niuren_head);
                vh.userName = (TextView) convertView.findViewById(R.id.niuren_name);
                vh.body=(TextView)convertView.findViewById(R.id.body);
                vh.duicuo = (TextView) convertView.findViewById(R.id.niuren_duicuo);
                vh.p = (ProgressBar) convertView.findViewById(R.id.planProgress);
                vh.p.setMax(100);
                vh.ptv = (TextView) convertView.findViewById(R.id.niuren_pbtv);
                vh.time=(TextView)convertView.findViewById(R.id.gsb_time);
                vh.zhuqian=(TextView)convertView.findViewById(R.id.zhuqian);
                vh.suoding=(TextView)convertView.findViewById(R.id.suoding);
                vh.zanshu=(TextView)convertView.findViewById(R.id.zanshu);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Zhanji_info item = list.get(position);

            int ff=Splash.getGsb().getItem_map().get(item.getFid()).getBankuai_id();
            String name=Splash.getGsb().getItem_map().get(item.getFid()).getName();
            vh.head.setText(name);

            // Fill and stroke use the same item colour, so the badge is a solid rounded shape.
            int afg=Color.parseColor(Splash.getGsb().getItem_map().get(item.getFid()).getBg_color());
            int abg=Color.parseColor(Splash.getGsb().getItem_map().get(item.getFid()).getBg_color());
            GradientDrawable gd=new GradientDrawable();
            gd.setColor(abg);
            gd.setCornerRadius(200);
            gd.setStroke(2, afg);
            vh.head.setBackground(gd);

            vh.userName.setText(Splash.getGsb().getItem_map().get(item.getFid()).getName());

            ds=item.getDs();//正确数
            zs=item.getZs();//总数
            qs=item.getQs();

            String qs_=qs+"";
            // Same shortening as the board rows: issues above 100000 show only their remainder
            // modulo 1000.
            if(qs>100000)
            {
                qs_=(qs%1000)+"";
            }

            vh.duicuo.setText("战绩 : "+zs+"对"+ds);
            vh.body.setText("第"+qs_+"期:"+item.getBody());

            // Accuracy is ds*100/zs in integer division; for example ds 3 and zs 7 give 42. When
            // zs is 0, the bar and text show 0 and no division is done.
            if(zs!=0){
                vh.p.setProgress(ds*100/zs);
                vh.ptv.setText("正确率："+(ds*100/zs)+"%");
            }else{
                vh.p.setProgress(0);
                vh.ptv.setText("正确率:0");
            }

            // Any non-zero suoding shows the zhuqian label here, while the board adapter checks
            // for exactly 1.
            if(item.getSuoding()!=0){
                vh.zhuqian.setVisibility(View.VISIBLE);
            }else{
                vh.zhuqian.setVisibility(View.GONE);
            }

            // This runs after the counts have been written, so the -1 case can overwrite them with
            // question marks and reset the bar.
            int pay_state=item.getPay();
            if(pay_state>0){
                vh.suoding.setVisibility(View.VISIBLE);
                vh.suoding.setText(item.getPay()+"币");
            }else if(pay_state==-1){
                vh.duicuo.setText("战绩 :?? 对??");
                vh.p.setProgress(0);
                vh.ptv.setText("正确率：??%");
                vh.suoding.setVisibility(View.VISIBLE);
                vh.suoding.setText("保密");
            }else if(pay_state==-2){
                vh.suoding.setVisibility(View.VISIBLE);
                vh.suoding.setText("好友");
            }else if(pay_state==0){
                vh.suoding.setVisibility(View.GONE);
            }

            vh.zanshu.setText(item.getZanshu()+"");
            vh.time.setText(item.getTime());

            return convertView;
        }

        private class ViewHolder {
            public TextView head;
            public TextView userName;
            public TextView duicuo;
            public TextView body;
            public ProgressBar p;
            public TextView ptv;
            public TextView time;
            public TextView zhuqian;
            public TextView suoding;
            public TextView zanshu;
        }
    }

    /**
     * Handles only the reward button in board rows. The feature opens only when the current tab's
     * lottery type is 0. The fid is taken from the current tab's adapter list, at the position
     * stored in the button's tag.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.jiangli) {
            if(caiPiaoList.get(curPosition).getCaiType()==0){
                Intent intent = new Intent(this, Gsb_renwu_Activity.class);
                intent.putExtra("fid",getAdapter(curPosition).getList().get((int)
                        v.getTag(R.id.jiangli)).getFid());
                startActivity(intent);
            }else{
                Splash.showToast(this,false,"本彩种暂未开放该功能");
            }
        }
    }

}
