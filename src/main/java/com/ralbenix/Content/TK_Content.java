/*
 * Shows a picture-library catalogue as a three-column grid split into sticky sections: one for
 * recommended entries and one per first-letter label. onCreateView builds the QMUI sticky layout
 * and its TkGridSectionAdapter. showData then asks the hosting TukuActivity3_0 to fetch through
 * getTk while the activity's isFristGetDate flag is set, clearing the flag so later calls skip the
 * fetch. parse turns a list of Tuku into ordered sections and hands them to the adapter, and
 * index_selector scrolls to the section whose header matches a given label. Tapping an item opens
 * ZiLiaoActivity with that item's id.
 */
package com.ralbenix.Content;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.Activity.TukuActivity3_0;
import com.ralbenix.Activity.ZiLiaoActivity;
import com.ralbenix.Adapter.SectionHeader;
import com.ralbenix.Adapter.TkGridSectionAdapter;
import com.ralbenix.Dao.Tuku;
import com.ralbenix.util.ChineseCharToEnUtil;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一个简单的用于显示 图库 的 Fragment 页面, 按首字母分组.
 * Use the {@link TK_Content#newInstance} 创建到这个Fragment的实例.
 */
public class TK_Content extends Fragment implements View.OnClickListener {
    /**
     * Makes onResume call showData at most once; setUserVisibleHint calls it on every switch to
     * this tab.
     */
    private boolean isFirstShow = false;

    QMUIStickySectionLayout mSectionLayout;

    private static final String ARG_POSITION = "position";//用于接收传递的值

    private int position = 1;   //当前Fragment的位置
    private boolean isInit = false;//判断视图是否初始化完毕

    /**
     * Number of grid columns; rows that are not section items span all of them.
     */
    private int column_num = 3;
    private RecyclerView.LayoutManager mLayoutManager;
    public TkGridSectionAdapter mAdapter;

    /**
     * Its isFristGetDate flag lives on the activity, so every TK_Content attached to the same
     * activity shares it.
     */
    private TukuActivity3_0 tkActivity;
    private View view;

    /**
     * Sections last built by parse, in the fixed label order used there. index_selector searches
     * this list and returns early while it is null.
     */
    private ArrayList<QMUISection<SectionHeader, Tuku>> list;

    /**
     * 将position放到Bundle里面
     *
     * @return A new instance of fragment TK_Content.
     */
    public static TK_Content newInstance(int position, TukuActivity3_0 tkActivity) {
        TK_Content fragment = new TK_Content();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);//Bundle存取数据类型为  键值对
        fragment.setArguments(args);
        // The activity reference is kept in a field, not in the arguments Bundle; a recreated
        // instance takes it from its host activity in onCreate.
        fragment.tkActivity = tkActivity;
        return fragment;
    }

    //首次对用户可见时展示数据
    @Override
    public void onResume() {
        Log.e("KAIJIANG", "onResume" + position);
        if (getUserVisibleHint() && !isFirstShow) {
            showData();
            isFirstShow = true;
        }
        super.onResume();
    }

    //1: 在Fragment创建时候会首先调用该方法，完成一些初始化操作（比如在 Activity 中传递参数）
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("KAIJIANG", "onCreate" + position);
        position = getArguments().getInt(ARG_POSITION);
        // Fills the field only when newInstance did not, as happens for an instance the framework
        // recreates.
        if (tkActivity == null && getActivity() instanceof TukuActivity3_0) {
            tkActivity = (TukuActivity3_0) getActivity();
        }

    }

    //在上面调用完成之后调用这里，在这里返回一个view作为Fragment显示的UI界面
    @Override //这里传入的参数 inflater 是创建 Layout 时候的 LayoutInflater，用于塞入Layout时候的ViewPager。
    public View onCreateView(LayoutInflater inflater, ViewGroup container,// container 是父容器，parent；savedInstanceState 是上次更新的数据;用于重建的时候传递参数，在 onCreate 和 onCreateView 中都可以重新获取到
                             Bundle savedInstanceState) {
        Log.e("KAIJIANG", "onCreateView" + position);
        isInit = true;
        view = inflater.inflate(R.layout.content_tuku, null);
        mSectionLayout = view.findViewById(R.id.section_layout);
        // Creates mAdapter before the view is returned; both showData and parse need it.
        initStickyLayout();
        return view;
    }

    //告诉Activity 某个 Fragment对用户可见。当fragment被创建时，它会被回调，显然在屏幕中都不存在，当然对于用户就看不到啊，所以是fasle，当翻到这个fragment时，他就是true了，如果切换到另外一个fragment时，就又会回调该方法，即对用户不可见了，自然是false了。
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("KAIJIANG", "setUserVisibleHint" + position);
        if (isVisibleToUser)   //调用该函数的时候，当点击到另外一个fragment就会第二次调用下面的函数
        {
            showData();
        }
    }

    //展示数据的地方，只有当视图初始化了，并对用户可见才进行数据拉取工作
    private void showData() {
        Log.e("KAIJIANG", "showData" + position);
        // mAdapter is non-null only after onCreateView, so calls that arrive earlier do nothing,
        // and onResume retries on first show.
        if (isInit && view != null && mAdapter != null && tkActivity.isFristGetDate) {

            Log.e("KAIJIANG", "showData" + tkActivity.isFristGetDate);
            // Cleared before the request, so another tab becoming visible does not start a second
            // fetch.
            tkActivity.isFristGetDate = false;

            tkActivity.getTk();
        }

    }

    protected void initStickyLayout() {
        mLayoutManager = createLayoutManager();
        mSectionLayout.setLayoutManager(mLayoutManager);
        mAdapter = new TkGridSectionAdapter();
        mAdapter.setCallback(new QMUIStickySectionAdapter.Callback<SectionHeader, Tuku>() {
            @Override
            public void loadMore(QMUISection<SectionHeader, Tuku> section, boolean loadMoreBefore) {
            }

            @Override
            public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                if (mAdapter.getItemViewType(position) == 1) { // 1: 分组内的条目
                    Intent intent = new Intent();
                    intent.putExtra("id", mAdapter.getSectionItem(position).getId());
                    intent.setClass(getActivity(), ZiLiaoActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                // Consumes long presses without acting on them.
                return true;
            }
        });
        mSectionLayout.setAdapter(mAdapter, true);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column_num);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows with a negative item index, which are not items within a section, fill the
                // whole row. Items take one span each, so three fit per row.
                if (mAdapter.getItemIndex(position) < 0) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        return layoutManager;
    }




    //侧边栏 字母表点击事件

    public void index_selector(String index) {
        if (list == null)
            return;
        for (int i = 0; i < list.size(); i++) {
            // A "*" index is treated as the recommended section's header text.
            if (index.equals("*"))
                index = "热门推荐";

            // Linear search: the first section whose header text equals the index wins. An index
            // with no section, such as a letter without entries, does nothing.
            if (list.get(i).getHeader().getText().equals(index)) {

                mAdapter.scrollToSectionHeader(list.get(i), true);
                return;
            }
        }

    }

    public void parse(List<Tuku> zl_list) {
        list = new ArrayList<>();
        // Fixed display order of the 28 possible section labels; only labels that receive entries
        // become sections.
        String[] sections = new String[28];
        sections[0] = "热门推荐";
        sections[1] = "#";
        sections[2] = "A";
        sections[3] = "B";
        sections[4] = "C";
        sections[5] = "D";
        sections[6] = "E";
        sections[7] = "F";
        sections[8] = "G";
        sections[9] = "H";
        sections[10] = "I";
        sections[11] = "J";
        sections[12] = "K";
        sections[13] = "L";
        sections[14] = "M";
        sections[15] = "N";
        sections[16] = "O";
        sections[17] = "P";
        sections[18] = "Q";
        sections[19] = "R";
        sections[20] = "S";
        sections[21] = "T";
        sections[22] = "U";
        sections[23] = "V";
        sections[24] = "W";
        sections[25] = "X";
        sections[26] = "Y";
        sections[27] = "Z";

        //首字母拼音排序
        ChineseCharToEnUtil.Paixu(zl_list);
        // 装zl_list的容器
        HashMap<String, List<Tuku>> map = new HashMap<>();
        //按首字母分类
        for (Tuku tuku : zl_list) {
            // Entries with istuijian == 1 all go to the recommended section whatever their name,
            // and are not also filed under their letter.
            if (tuku.getIstuijian() == 1) {
                if (map.get(sections[0]) == null) {
                    map.put(sections[0], new ArrayList<Tuku>());
                }
                //为相应键值的list添加数据
                map.get(sections[0]).add(tuku);
            } else {
                // Any other entry is keyed by the head character of its name. A key that is not
                // one of the 28 labels is stored in the map but never turned into a section below.
                String key = ChineseCharToEnUtil.getPinYinHeadChar(tuku.getName());
                //如果没有这个键 则创建 防空指针
                if (map.get(key) == null) {
                    map.put(key, new ArrayList<Tuku>());
                }
                //为相应键值的list添加数据
                map.get(key).add(tuku);
            }
        }
        //初始化section
        for (int i = 0; i < 28; i++) { //热门推荐 + #号 + 26字母
            // Walking the label array instead of the map gives the sections a fixed order: 热门推荐,
            // then #, then A to Z, skipping empty labels.
            List<Tuku> items = map.get(sections[i]);
            if (items != null && !items.isEmpty()) {
                SectionHeader header = new SectionHeader(sections[i]);
                QMUISection<SectionHeader, Tuku> section = new QMUISection<>(header, items, false);
                list.add(section);
            }
        }

        Log.e("KAIJIANG", "list" + (mAdapter == null));
        // Requires onCreateView to have run, since mAdapter is created in initStickyLayout; each
        // call replaces the whole section list.
        mAdapter.setData(list);

        mAdapter.notifyDataSetChanged();
    }


    /***
     * 点击事件 - onclick
     */
    @Override
    public void onClick(View v) {
    }


}
