/*
 * Shows Tuku entries as a grid of lettered sections inside a nested-scroll RecyclerView. parse
 * sorts the entries and puts those flagged as recommended into the first section. It puts the rest
 * into sections keyed by the head character of their name, then hands the sections to mAdapter.
 * index_selector later scrolls to one of those sections by its header text. This class never
 * assigns mAdapter itself, so it must be set before parse or index_selector runs.
 */
package com.ralbenix.Content;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.Adapter.SectionHeader;
import com.ralbenix.Adapter.TkGridSectionAdapter;
import com.ralbenix.Dao.Tuku;
import com.ralbenix.util.ChineseCharToEnUtil;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test_Content extends Fragment implements View.OnClickListener {
    private static final String ARG_POSITION = "position";
    public TkGridSectionAdapter mAdapter;
    /**
     * The default of 1 is what the log in onCreate prints; the real value replaces it from the
     * arguments on the next line.
     */
    private int position = 1;
    /**
     * Lets onResume call showData at most once per instance, while setUserVisibleHint(true) calls
     * it on every visible switch.
     */
    private boolean isFirstShow = false;
    private RecyclerView.LayoutManager mLayoutManager;
    private QMUIContinuousNestedBottomRecyclerView recyclerView;
    private ArrayList<QMUISection<SectionHeader, Tuku>> list;

    private boolean isInit = false;

    /**
     * The position goes into the arguments Bundle so it is restored when the framework recreates
     * the fragment; onCreate reads it back from there.
     */
    public static Test_Content newInstance(int position) {
        Test_Content f = new Test_Content();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onResume() {
        Log.e("KAIJIANG", "onResume" + position);
        if (getUserVisibleHint()) {
            if (!isFirstShow) {
                showData();
                isFirstShow = true;
            }
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("KAIJIANG", "onCreate" + position);
        // Needs the fragment to have been built through newInstance; without arguments
        // getArguments() returns null and this line throws.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("KAIJIANG", "onCreateView" + position);
        isInit = true;
        recyclerView = new QMUIContinuousNestedBottomRecyclerView(getContext());
        // Overrides the default child layout params so every row created without its own params
        // fills the RecyclerView in both directions.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });


        return recyclerView;
    }

    public QMUIContinuousNestedBottomRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("KAIJIANG", "setUserVisibleHint" + position);
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // column_num is a field initialized to 3, and instance initializers run before any method,
        // so the grid has three columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column_num);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position whose adapter item index is negative spans the whole row (3 columns);
                // a real item takes 1 span, giving three items per row.
                return mAdapter.getItemIndex(position) < 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        return layoutManager;
    }

    private int column_num = 3;

    public void index_selector(String obj) {
        // Does nothing until parse has built the sections.
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            // "*" selects the first section's title; the first header that matches scrolls with
            // animation, and no match leaves the scroll unchanged.
            if (obj.equals("*")) obj = "热门推荐";
            if (list.get(i).getHeader().getText().equals(obj)) {
                mAdapter.scrollToSectionHeader(list.get(i), true);
                return;
            }
        }
    }

    public void parse(List<Tuku> res) {
        list = new ArrayList<>();
        String[] types = {"热门推荐", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        // Sorting before grouping keeps each section in sorted order, because items are appended
        // to their section list in iteration order.
        ChineseCharToEnUtil.Paixu(res);
        Map<String, List<Tuku>> map = new HashMap<>();
        for (Tuku tuku : res) {
            // A recommended flag of 1 takes priority, so such an item appears only in the first
            // section, never under its initial.
            if (tuku.getIstuijian() == 1) {
                if (map.get(types[0]) == null) map.put(types[0], new ArrayList<Tuku>());
                map.get(types[0]).add(tuku);
            } else {
                String tp = ChineseCharToEnUtil.getPinYinHeadChar(tuku.getName());
                if (map.get(tp) == null) map.put(tp, new ArrayList<Tuku>());
                map.get(tp).add(tuku);
            }
        }
        // Walks types in its fixed order so sections come out in array order whatever the HashMap
        // order; keys outside the array are dropped and empty groups are skipped. For example,
        // items only under "B" plus recommended ones give exactly two sections.
        for (int i = 0; i < 28; i++) {
            List<Tuku> tp = map.get(types[i]);
            if (tp == null || tp.isEmpty()) continue;
            SectionHeader e = new SectionHeader(types[i]);
            QMUISection<SectionHeader, Tuku> sec = new QMUISection<>(e, tp, false);
            list.add(sec);
        }
        Log.e("KAIJIANG", "list" + (mAdapter == null));
        // Throws if mAdapter is still null.
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

}
