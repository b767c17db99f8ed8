/*
 * Builds a tally of picks from stored records, one period and one section at a time. initView
 * reads the extras and the stored period list, and builds one Tongji_item per row of fids, named
 * from its GSB items joined by "/". It then calls tally, which redraws the section tags and the
 * count list. Tapping a tag changes section, and choosing a period in the popup changes qs; each
 * change calls tally again. tally queries db_tongji for that period and section, counts each pick
 * in every record's body and gives the sorted Tj rows to TjAdapter. The fields qs and section are
 * the state that all of these read and write.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenix.Adapter.StringListSelectAdapter;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Tj;
import com.ralbenix.Dao.Tongji_item;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.db_tongji;
import com.ralbenix.lhzs.db_tongjiDao;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The statistics of the records added from the expert board (Zj_info_Adapter, UserZhanjiAdapter
 * "统计"): for one period and one section (a row of Gsb.tj_itme_fids), how many of the added
 * records chose each pick. The periods are those kept in spf "tongji" qs_json (qs_json+caiType
 * for another lottery), newest first; the rows are db_tongji's for that period and section.
 * Extras: caiType, qs (the long form year*1000+qs; default the newest period) and fid (the
 * section holding it is shown first).
 */
public class TongjiActivity extends BaseActivity implements View.OnClickListener {

    private int caiType;
    /**
     * This is the long form year*1000+period, so qs % 1000 is the period number that gets shown: a
     * value ending in 105 shows 第105期. 0 means there is no period.
     */
    private int qs;
    /**
     * Periods are stored as decimal strings. Index 0 is the default when the intent gives no qs.
     */
    private String[] qs_list;
    private List<Tongji_item> sections;
    /**
     * Index into sections of the section being shown. It is 0 unless a row holds the fid extra,
     * and when several rows hold it, the last one wins.
     */
    private int section;
    private TextView tv_qs, tv_total;
    private LinearLayout bankuai_lay;
    private TjAdapter adapter;
    private QMUIPopup mNormalPopup;

    @Override
    protected int getResourceId() {
        return R.layout.activity_tongji;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        caiType = intent.getIntExtra("caiType", 0);
        qs = intent.getIntExtra("qs", 0);
        int fid = intent.getIntExtra("fid", 0);
        findViewById(R.id.back).setOnClickListener(this);
        tv_qs = (TextView) findViewById(R.id.tongji_qs);
        tv_qs.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tongji_total);
        bankuai_lay = (LinearLayout) findViewById(R.id.tongji_bankuai_lay);
        ListView listView = (ListView) findViewById(R.id.tongji_list);
        adapter = new TjAdapter();
        listView.setAdapter(adapter);

        SharedPreferences spf = getSharedPreferences("tongji", MODE_PRIVATE);
        String json = spf.getString(caiType == 0 ? "qs_json" : "qs_json" + caiType, "");
        // Any stored text shorter than 3 characters counts as no periods.
        qs_list = json.length() < 3 ? new String[0] : JsonUtil.parseObject(json, String[].class);
        // qs stays 0 when there is neither an extra nor a stored period, and tally then shows the
        // empty state.
        if (qs == 0 && qs_list.length > 0) qs = Integer.parseInt(qs_list[0]);

        sections = new ArrayList<>();
        int[][] rows = Splash.getGsb().getTj_itme_fids();
        for (int i = 0; i < rows.length; i++) {
            String name = "";
            boolean istema = false;
            // A fid with no item in the map is skipped, so a row whose items are all unknown still
            // gets a tag, with an empty name.
            for (int f : rows[i]) {
                GSB_Item item = Splash.getGsb().getItem_map().get(f);
                if (item == null) continue;
                name += (name.isEmpty() ? "" : "/") + item.getName();
                // A section is marked 特码 when any one of its items is.
                istema |= item.getIstema() == 1;
                if (f == fid) section = i;
            }
            sections.add(new Tongji_item(i, caiType, name, null, istema, rows[i]));
        }
        tally();
    }

    /** Counts the picks of the added records of the shown period and section, most chosen first. */
    private void tally() {
        // The tags are rebuilt on every tally so that the highlight follows the current section.
        bankuai_lay.removeAllViews();
        for (int i = 0; i < sections.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.user_zhanji_gsb_tag, bankuai_lay, false);
            TextView tag = (TextView) v.findViewById(R.id.tag);
            tag.setText(sections.get(i).getName());
            tag.setTextColor(Color.parseColor(i == section ? "#fe5b5c" : "#666666"));
            // A final copy of i is needed by the listener; tapping the tag selects that section
            // and counts again.
            final int index = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    section = index;
                    tally();
                }
            });
            bankuai_lay.addView(v);
        }
        tv_qs.setText(qs == 0 ? "暂无期数" : "第" + qs % 1000 + "期");
        // With no section or no period there is nothing to query, so the list is cleared and a
        // hint is shown instead.
        if (sections.isEmpty() || qs == 0) {
            tv_total.setText("暂无统计，在高手榜点\"统计\"添加战绩");
            adapter.setList(new ArrayList<Tj>());
            return;
        }
        Tongji_item item = sections.get(section);
        // Both where clauses must hold: a row must belong to this period and to this section.
        List<db_tongji> rows = Gaoshoubang.getNoteDao().queryBuilder()
                .where(db_tongjiDao.Properties.Qs.eq(qs))
                .where(db_tongjiDao.Properties.Tongji_bankuai.eq(item.getTongji_bankuai()))
                .build().list();
        // Counts are keyed by the trimmed pick, in the order each pick is first met, which the
        // sort below keeps for ties.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (db_tongji row : rows) {
            Zhanji_info info = JsonUtil.parseObject(row.getZhanji_json(), Zhanji_info.class);
            // A body lists picks separated by "-". For example "01-12--12" adds 1 to 01 and 2 to
            // 12, and the blank piece between the dashes is skipped.
            for (String pick : info.getBody().split("-")) {
                if (pick.trim().isEmpty()) continue;
                Integer n = counts.get(pick.trim());
                counts.put(pick.trim(), n == null ? 1 : n + 1);
            }
        }
        List<Tj> tjs = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // Each Tj gets its count and the number of records; the percent that TjAdapter shows
            // comes from Tj.
            tjs.add(new Tj(e.getKey(), e.getValue(), rows.size()));
        }
        // Stable: picks chosen equally often keep the order they were first met in.
        Collections.sort(tjs, (a, b) -> b.getNum() - a.getNum());
        // The counts are also kept on the section item.
        item.setTjs(tjs);
        tv_total.setText(item.getName() + (item.isIstema() ? "(特码)" : "") + "：共统计" + rows.size() + "条战绩");
        adapter.setList(tjs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tongji_qs:
                // With no stored periods there is nothing to choose from, so no popup opens.
                if (qs_list.length > 0) showQsPop();
                break;
        }
    }

    private void showQsPop() {
        String[] names = new String[qs_list.length];
        // current marks the period being shown in the popup. It stays 0 when qs is not in the
        // list.
        int current = 0;
        for (int i = 0; i < qs_list.length; i++) {
            names[i] = "第" + Integer.parseInt(qs_list[i]) % 1000 + "期";
            if (Integer.parseInt(qs_list[i]) == qs) current = i;
        }
        // The popup is 150 by 300 dp, converted to pixels, and is shown below the period label.
        mNormalPopup = QMUIPopups.listPopup(this,
                QMUIDisplayHelper.dp2px(this, 150),
                QMUIDisplayHelper.dp2px(this, 300),
                new StringListSelectAdapter(this, names, current),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mNormalPopup.dismiss();
                        // The chosen row maps to the same index of qs_list, and that period is
                        // counted.
                        qs = Integer.parseInt(qs_list[position]);
                        tally();
                    }
                })
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .shadow(true)
                .skinManager(QMUISkinManager.defaultInstance(this));
        mNormalPopup.show(tv_qs);
    }

    /** One row per pick: its name, a bar of its share and its count. */
    private class TjAdapter extends BaseAdapter {
        private List<Tj> list = new ArrayList<>();

        void setList(List<Tj> list) {
            // The list is kept as given, without a copy; tally passes a new list each time.
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is reused when the ListView passes a convertView, so every field is set again
            // each time.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tongji_list_item, parent, false);
            }
            Tj tj = list.get(position);
            ((TextView) convertView.findViewById(R.id.tj_name)).setText(tj.getName());
            ((ProgressBar) convertView.findViewById(R.id.tj_progress)).setProgress(tj.getPercent());
            ((TextView) convertView.findViewById(R.id.tj_num)).setText(tj.getNum() + "人 " + tj.getPercent() + "%");
            return convertView;
        }
    }
}
