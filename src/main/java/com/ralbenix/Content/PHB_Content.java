/*
 * Displays one leaderboard tab. Its position argument from newInstance is compared with the four
 * category constants MINGREN through DENGJI. On first display, showData either rebuilds the user
 * list from JSON cached in the "phb" SharedPreferences, or runs MyTask to POST the category to the
 * server when nothing is cached or the stored day differs from today. MyTask.onPostExecute parses
 * the reply into user_list, installs a new MyAdapter and caches the raw JSON with today's day key;
 * a reply starting with "-" is shown as a refresh failure instead. MyAdapter draws each User with
 * a category-specific counter and a rank badge.
 */
package com.ralbenix.Content;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ms6.lhzs.R;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 一个简单的用于显示 排行榜 的 Fragment 页面.
 * Use the {@link PHB_Content#newInstance} 创建到这个Fragment的实例.
 */
public class PHB_Content extends Fragment implements View.OnClickListener{
    private boolean isFirstShow=false;

    private static final String ARG_POSITION = "position";//用于接收传递的值
    /**
     * A new instance is created and set on the list after each cache load or successful fetch.
     */
    private MyAdapter adapter;
    /**
     * Assigned in showData before any MyTask can be started there; MyTask.onPostExecute writes the
     * cache through it.
     */
    private SharedPreferences spf;
    private ZrcListView listview;

    /**
     * Category ids compared with position in MyAdapter.getView to choose which counter a row
     * shows; the same position is sent to the server as phid.
     */
    private final int MINGREN=1;
    private final int XUNZHANG=2;
    private final int HONGBAO=3;
    private final int DENGJI=4;

    private int position=1;   //当前Fragment的位置
    private boolean isInit=false;//判断视图是否初始化完毕

    private View view;
    /**
     * Null until the cache is read or MyTask succeeds. It is shared by the adapter, the item click
     * handler and showData's emptiness check.
     */
    private List<User> user_list;
    public PHB_Content(){}

    /**
     * 将position放到Bundle里面
     *
     * @return A new instance of fragment PHB_Content.
     */
    public static PHB_Content newInstance(int position) {
        PHB_Content fragment = new PHB_Content();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);//Bundle存取数据类型为  键值对
        fragment.setArguments(args);
        return fragment;
    }

    //首次对用户可见时展示数据
    @Override
    public void onResume() {
        // getUserVisibleHint covers a tab that is already current when first resumed, because
        // setUserVisibleHint may have fired before the view was inflated.
        if (getUserVisibleHint() && !isFirstShow)
        {
            showData();
            isFirstShow = true;
        }
        super.onResume();
    }

    //1: 在Fragment创建时候会首先调用该方法，完成一些初始化操作（比如在 Activity 中传递参数）
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; this value selects both the cache key and the
        // category sent to the server.
        position = getArguments().getInt(ARG_POSITION);

    }

    //在上面调用完成之后调用这里，在这里返回一个view作为Fragment显示的UI界面
    @Override //这里传入的参数 inflater 是创建 Layout 时候的 LayoutInflater，用于塞入Layout时候的ViewPager。
    public View onCreateView(LayoutInflater inflater, ViewGroup container,// container 是父容器，parent；savedInstanceState 是上次更新的数据;用于重建的时候传递参数，在 onCreate 和 onCreateView 中都可以重新获取到
                             Bundle savedInstanceState) {
        isInit=true;
        // Only inflated here; the list view inside it is looked up later in showData.
        view = inflater.inflate(R.layout.refresh_listview,null);
        return view;
    }

    //告诉Activity 某个 Fragment对用户可见。当fragment被创建时，它会被回调，显然在屏幕中都不存在，当然对于用户就看不到啊，所以是fasle，当翻到这个fragment时，他就是true了，如果切换到另外一个fragment时，就又会回调该方法，即对用户不可见了，自然是false了。
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)   //调用该函数的时候，当点击到另外一个fragment就会第二次调用下面的函数
        {
            showData();
        }
    }

    //展示数据的地方，只有当视图初始化了，并对用户可见才进行数据拉取工作
    private void showData() {
        if (isInit && view != null) {
            if(user_list==null || user_list.isEmpty()) { //根据当前页面的key值判断 判断此页面有无缓存
                // Cache keys are per tab: the JSON is stored under position+"json", for example
                // "2json" for tab 2, while the single "lastday" key is shared by all tabs.
                spf = getActivity().getSharedPreferences("phb",getContext().MODE_PRIVATE);
                listview=view.findViewById(R.id.listview);
                // Defaults to 0 when nothing has been stored yet, so the day check fails and a
                // fetch follows.
                int lastDay=spf.getInt("lastday", 0);
                String user_json=spf.getString(position+"json", null);
                // UserCenterActivity.todayKey() gives the calendar date, so the cache counts as stale
                // whenever the date stored at the last successful fetch differs from today's.
                int day = UserCenterActivity.todayKey();
                if(user_json==null | day!=lastDay) { //未缓存过 或者 隔天了   都需要重新拉去数据
                    new MyTask().execute();
                }else {
                    // Cache hit: the list is rebuilt without a network request.
                    user_list = JsonUtil.getListCls(user_json, User.class);
                    adapter = new MyAdapter();
                    listview.setAdapter(adapter);
                }
                // The callback's position parameter is the row index and shadows the tab field, so
                // it indexes user_list directly.
                listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZrcListView parent, View view, int position, long id) {
                        Intent intent=new Intent();
                        intent.putExtra("userid",user_list.get(position).getId());
                        intent.setClass(getActivity(), UserCenterActivity.class);
                        startActivity(intent);
                    }
                });
                // Runs on both the cached path and the fetching path, so the header, footer and
                // refresh listener are attached either way.
                initZrcListView();
            }

        }
    }
    public void initZrcListView() {
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listview.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listview.setFootable(footer);

        // 通知动画样式
        listview.setItemAnimForTopIn(R.anim.topitem_in);
        listview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可选）
        listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // A pull-to-refresh always goes to the server, even when today's cache exists, and
                // on success it overwrites that cache.
                new MyTask().execute();
            }
        });

        // 开始自动刷新

        listview.refresh(); // 调用此方法自动刷新
    }
    @Override
    public void onClick(View v) {
    }

    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> list=new LinkedList<>();
            // The tab's category is posted as the single form field phid.
            list.add(new BasicNameValuePair("phid",position+""));
            String data=null;
            try {
                data = HttpUtil.MyHtmlPost(Splash.BASE_URL+"/phb",list);
            }catch (Exception e){
                e.printStackTrace();
                // Errors travel on the same string channel as replies, with a leading "-" as the
                // failure marker that onPostExecute checks.
                data="-连接服务器失败";
            }

            return data;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
        @Override
        protected void onPostExecute(String result) {
            if(result.startsWith("-") ){
                // Strips the marker, so "-连接服务器失败" is shown as "连接服务器失败".
                listview.setRefreshFail(result.substring(1));
            }else {
                user_list= JsonUtil.getListCls(result, User.class);
                adapter=new MyAdapter();
                listview.setAdapter(adapter);
                // Only a reply that parsed into a list is cached, so an unparseable reply leaves
                // the previous JSON and its day untouched.
                if(user_list!=null) {
                    spf.edit().putInt("lastday",UserCenterActivity.todayKey()).putString(position+"json",result).apply();
                }
                listview.setRefreshSuccess("加载成功"); // 通知加载成功

            }
        }
        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Reads user_list from the enclosing fragment each time it draws, rather than holding its own
     * copy.
     */
    private class MyAdapter extends BaseAdapter{
        // 界面的总行数
        @Override
        public int getCount() {
            // Called by the list once the adapter is set; a user_list left unset counts as empty.
            return user_list == null ? 0 : user_list.size();
        }
        // 一行显示的数据
        @Override
        public Object getItem(int position) {
            // Returns the row index itself rather than the User; click handling reads user_list
            // directly.
            return position;
        }
        // 每一行的ID
        @Override
        public long getItemId(int position) {
            return position;
        }

        // 绘制界面列表的每一行
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null) {// 每行绘制一次，需要的控件全部在这里创建
                convertView = getActivity().getLayoutInflater().inflate(R.layout.mrt_list_item, parent,false);
                holder = new ViewHolder();
                holder.head = convertView.findViewById(R.id.zj_touxiang);
                holder.userName = convertView.findViewById(R.id.user_list_name);
                holder.fensishu = convertView.findViewById(R.id.fensi);
                holder.userjianjie = convertView.findViewById(R.id.jianjie);
                holder.paiming = convertView.findViewById(R.id.paiming);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Row indexes match user_list order, so row 0 is the first user in the server's or
            // cache's list.
            User user=user_list.get(position);
            Splash.setHead(PHB_Content.this.getContext(),holder.head,user.getHeadurl());
            holder.userName.setText(user.getName());
            String jianjie=user.getJianjie();
            if(jianjie==null || jianjie.trim().isEmpty()) {
                holder.userjianjie.setText("这家伙很懒 什么也没说");
            }else {
                holder.userjianjie.setText(jianjie);
            }

            // Switches on the fragment's tab category, qualified with PHB_Content.this because the
            // row-index parameter shadows it. For example, tab 3 shows the given red-packet total
            // followed by 币.
            switch (PHB_Content.this.position){
                case MINGREN:holder.fensishu.setText("粉丝数："+user.getFensishu());break;
                case XUNZHANG:holder.fensishu.setText("勋章数："+user.getXz_shu());break;
                case HONGBAO:holder.fensishu.setText("送红包："+user.getHongbao_give()+"币");break;
                case DENGJI:holder.fensishu.setText("经验："+user.getJingyan());break;
            }
            // Rows 0 to 2 get medal backgrounds with no text. From row 3 on, the rank is printed
            // one-based, so row 3 shows "4". Every branch resets both text and background because
            // convertView may be recycled from a row of another rank.
            if (position == 0 ) {
                holder.paiming.setBackgroundResource(R.drawable.ph1);
                holder.paiming.setText("");
            } else if (position == 1 ) {
                holder.paiming.setBackgroundResource(R.drawable.ph2);
                holder.paiming.setText("");
            } else if (position == 2){
                holder.paiming.setBackgroundResource(R.drawable.ph3);
                holder.paiming.setText("");
            }else {
                holder.paiming.setText((position+1)+"");
                holder.paiming.setBackgroundResource(R.drawable.news_list_items_selecter);
            }

            return convertView;
        }

        /**
         * Holds a row's child views in the convertView tag, so findViewById runs only when a row
         * is first inflated.
         */
        private class ViewHolder {
            public ImageView head;
            public TextView userName;
            public TextView fensishu;
            public TextView userjianjie;
            public TextView paiming;
        }


    }
}
