/*
 * Shows one page of a paged list inside a ViewPager and leaves all fetching to the host
 * BaseViewPagerListActivity. The page index is read from the arguments Bundle and passed to
 * activity.getDate along with an offset: 0 for a pull-to-refresh, and the current list size for
 * load-more. Both onResume and setUserVisibleHint go through showData. showData sets up the
 * ZrcListView and asks it to refresh only after onCreateView has inflated the view, and only while
 * list is null or empty. This class never fills list or adapter itself; it only holds them behind
 * public accessors.
 */
package com.ralbenix.Content;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralbenix.Adapter.MyAdapter;
import com.ralbenix.lhzs.BaseViewPagerListActivity;
import com.ms6.lhzs.R;

import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 一个简单的用于显示列表的 Fragment 页面, 数据由 {@link BaseViewPagerListActivity} 拉取.
 * Use the {@link MyViewPagerContent#newInstance} 创建到这个Fragment的实例.
 */
public class MyViewPagerContent<T> extends Fragment implements View.OnClickListener{
    /**
     * Makes onResume call showData at most once; setUserVisibleHint has no such limit.
     */
    private boolean isFirstShow=false;
    private ZrcListView listView;
    private List<T> list;
    public MyAdapter<T> adapter;


    /**
     * The same key is written by newInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";//用于接收传递的值


    private int position=1;   //当前Fragment的位置
    /**
     * Set in onCreateView. While it is false, showData does nothing, so a visibility callback that
     * arrives before the view exists is ignored.
     */
    private boolean isInit=false;//判断视图是否初始化完毕

    private View view;
    BaseViewPagerListActivity activity;

    public MyViewPagerContent(){
    }

    /**
     * Stores the activity directly. An instance that the framework rebuilds through the no-arg
     * constructor gets the activity from onCreate instead, which reads the host.
     */
    public MyViewPagerContent(BaseViewPagerListActivity activity){
        this.activity=activity;
    }

    /**
     * 将position放到Bundle里面
     *
     * @return A new instance of fragment MyViewPagerContent.
     */
    public static MyViewPagerContent newInstance(int position,BaseViewPagerListActivity activity) {
        // The activity goes to the constructor and the position goes into the Bundle, so position
        // survives recreation while the activity reference is taken again in onCreate.
        MyViewPagerContent fragment = new MyViewPagerContent<>(activity);
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);//Bundle存取数据类型为  键值对
        fragment.setArguments(args);
        return fragment;
    }

    public ZrcListView getListView() {
        return listView;
    }

    public void setListView(ZrcListView listView) {
        this.listView = listView;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public MyAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(MyAdapter<T> adapter) {
        this.adapter = adapter;
    }

    //首次对用户可见时展示数据
    @Override
    public void onResume() {
        Log.e("KAIJIANG", "onResume"+position);
        // getUserVisibleHint covers a page that is already current when first resumed, because an
        // earlier setUserVisibleHint(true) would have run before the view existed and done
        // nothing.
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
        Log.e("KAIJIANG", "onCreate"+position);
        // Reads the index stored by newInstance. getArguments must be non-null here, so instances
        // need to come from newInstance.
        position = getArguments().getInt(ARG_POSITION);
        Object host = getActivity();
        // Replaces the constructor-supplied activity only when the host has the expected type;
        // otherwise the earlier value stays.
        if (host instanceof BaseViewPagerListActivity) {
            activity = (BaseViewPagerListActivity) host;
        }

    }

    //在上面调用完成之后调用这里，在这里返回一个view作为Fragment显示的UI界面
    @Override //这里传入的参数 inflater 是创建 Layout 时候的 LayoutInflater，用于塞入Layout时候的ViewPager。
    public View onCreateView(LayoutInflater inflater, ViewGroup container,// container 是父容器，parent；savedInstanceState 是上次更新的数据;用于重建的时候传递参数，在 onCreate 和 onCreateView 中都可以重新获取到
                             Bundle savedInstanceState) {
        Log.e("KAIJIANG", "onCreateView"+position);
        isInit=true;
        view = inflater.inflate(R.layout.my_viewpager_content_list,null);
        // Looked up here so that initZrcListView, which runs later from showData, can configure
        // it.
        listView =  view.findViewById(R.id.list);
        return view;
    }

    protected void initZrcListView() {
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(getContext());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getContext());
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

        // 通知动画样式
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // A pull-to-refresh always requests data from offset 0.
                activity.getDate(position,0);
            }
        });


        // 加载更多事件回调（可选）
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Load-more passes the number of items already held as the offset. For example, 20
                // loaded items gives getDate(position, 20); with no list yet it falls back to 0.
                if(list==null){
                    activity.getDate(position,0);
                }else {
                    activity.getDate(position,list.size());
                }
            }
        });
        // 开始自动刷新

        listView.refresh(); // d调用此方法自动刷新
    }

    //告诉Activity 某个 Fragment对用户可见。当fragment被创建时，它会被回调，显然在屏幕中都不存在，当然对于用户就看不到啊，所以是fasle，当翻到这个fragment时，他就是true了，如果切换到另外一个fragment时，就又会回调该方法，即对用户不可见了，自然是false了。
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("KAIJIANG", "setUserVisibleHint"+position);
        if (isVisibleToUser)   //调用该函数的时候，当点击到另外一个fragment就会第二次调用下面的函数
        {
            // Runs on every switch to this page, but showData rebuilds the list only while it has
            // no data.
            showData();
        }
    }

    //展示数据的地方，只有当视图初始化了，并对用户可见才进行数据拉取工作
    private void showData() {
        Log.e("KAIJIANG", "showData"+position);
        if (isInit && view != null) {
            if(list==null || list.isEmpty()){ //此页面还没有数据时才初始化列表
                initZrcListView();
            }
        }
    }


    @Override
    public void onClick(View v) {
    }



}
