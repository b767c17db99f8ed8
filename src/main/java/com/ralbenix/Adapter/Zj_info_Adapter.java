/*
 * Binds a list of Zhanji_info records to rows of a ranked list and handles the like, statistics
 * and subscription buttons in each row. Before every redraw, notifyDataSetChanged recomputes three
 * flags on each record: likes come from the "zan" preferences, which are wiped when the stored day
 * no longer matches; statistics membership comes from the greenDAO table behind
 * Gaoshoubang.getNoteDao(); subscription comes from Db_DingyueUtils. getView only reads those
 * flags. A tap on a statistics button toggles a db_tongji row in updateDb, refreshes the flags,
 * records the period through add_newqs, and then shows a Snackbar or a Toast depending on the
 * refreshed flag.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Activity.TongjiActivity;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.lhzs.db_tongji;
import com.ralbenix.lhzs.db_tongjiDao;
import com.ms6.lhzs.R;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

import de.greenrobot.dao.query.Query;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class Zj_info_Adapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Records shown by the rows; setList replaces it, and the constructor and notifyDataSetChanged
     * overwrite the flags on each element in place.
     */
    private List<Zhanji_info> list;
    private Activity context;
    private boolean isTop = false;
    private SharedPreferences zan_spf;
    /**
     * Lottery type code. It is multiplied by 1000 and added to a fid to form the Fid key stored in
     * db_tongji, so caiType 2 and fid 15 give 2015. It also picks the preference key in add_newqs
     * and decides whether qs gets the year adjustment, which applies only to 0.
     */
    private int caiType = 0;
    /**
     * Holds the period lists written by add_newqs, one key per caiType.
     */
    private SharedPreferences tjspf;

    /**
     * The constructor marks likes only; the statistics and subscription flags stay as the records
     * carry them until the first notifyDataSetChanged call.
     */
    public Zj_info_Adapter(List<Zhanji_info> list, Activity context, int caiType) {
        this.caiType = caiType;
        this.list = list;
        this.context = context;

        tjspf = context.getSharedPreferences("tongji", Context.MODE_PRIVATE);
        zan_spf = context.getSharedPreferences("zan", Context.MODE_PRIVATE);
        // UserCenterActivity.todayKey() identifies the calendar date. When it differs from the
        // stored one, every like mark is cleared and the new date is saved, which makes likes last
        // one day.
        if (zan_spf.getInt("day", -1) != UserCenterActivity.todayKey()) {
            zan_spf.edit().clear().commit();
            zan_spf.edit().putInt("day", UserCenterActivity.todayKey()).commit();
        }
        for (int i = 0; i < list.size(); i++) {   //标记赞
            // A stored value of 0 means this user was liked today; a missing key reads -1, and
            // that or any other value counts as not liked.
            if (zan_spf.getInt("zan_" + list.get(i).getUserid(), -1) == 0) {
                list.get(i).setZan(true);
            } else {
                list.get(i).setZan(false);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {

        zan_spf = context.getSharedPreferences("zan", Context.MODE_PRIVATE);
        if (zan_spf.getInt("day", -1) != UserCenterActivity.todayKey()) {
            zan_spf.edit().clear().commit();
            zan_spf.edit().putInt("day", UserCenterActivity.todayKey()).commit();
        }
        for (int i = 0; i < list.size(); i++) {
            if (zan_spf.getInt("zan_" + list.get(i).getUserid(), -1) == 0) {
                list.get(i).setZan(true);
            } else {
                list.get(i).setZan(false);
            }

        }
        setTongjiZhuangtai();
        super.notifyDataSetChanged();
    }

    /**
     * 更新list
     */
    public void setList(List<Zhanji_info> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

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
        ViewHolder holder = null;
        // Rows are recycled: views are looked up and click listeners attached only when a new row
        // is inflated, and the holder is kept in the row's tag.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.gsb_list_item, parent, false);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView.findViewById(R.id.niuren_head);
            holder.userName = (TextView) convertView.findViewById(R.id.niuren_name);
            holder.body = (TextView) convertView.findViewById(R.id.body);
            holder.duicuo = (TextView) convertView.findViewById(R.id.niuren_duicuo);
            holder.p = (ProgressBar) convertView.findViewById(R.id.planProgress);
            holder.p.setMax(100);
            holder.ptv = (TextView) convertView.findViewById(R.id.niuren_pbtv);
            holder.time = (TextView) convertView.findViewById(R.id.gsb_time);
            holder.zhuqian = (TextView) convertView.findViewById(R.id.zhuqian);
            holder.suoding = (TextView) convertView.findViewById(R.id.suoding);

            holder.zanshu = (TextView) convertView.findViewById(R.id.zanshu);
            holder.dingyueshu = (TextView) convertView.findViewById(R.id.dingyueshu);
            holder.tongji = (TextView) convertView.findViewById(R.id.tongji);

            holder.zan_lay = (FrameLayout) convertView.findViewById(R.id.zan_lay);
            // The adapter itself listens to all three buttons; onClick tells them apart by view id
            // and finds the record through the position tag set at the end of getView.
            holder.zan_lay.setOnClickListener(this);
            holder.tongji_lay = (FrameLayout) convertView.findViewById(R.id.tongji_lay);
            holder.tongji_lay.setOnClickListener(this);
            holder.dingyue_lay = (FrameLayout) convertView.findViewById(R.id.dingyue_lay);
            holder.dingyue_lay.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Zhanji_info info = list.get(position);
        Splash.setHead(context, holder.head, info.getHead_url());
        holder.userName.setText(info.getUsername());
        // body 赋值
        int d, z, q;
        d = info.getDs();
        z = info.getZs();
        q = info.getQs();
        String qs_str = "" + q;
        // Long period numbers are cut to their last three digits for display, so 1234567 shows as
        // "第567期"; values up to 100000 are shown whole.
        if (q > 100000) {
            qs_str = "" + (q) % 1000;
        }
        holder.duicuo.setText("战绩 : " + z + "对" + d);
        holder.body.setText("第" + qs_str + "期:" + info.getBody());
        // Integer division gives a whole percent: d = 7 and z = 9 give 700 / 9 = 77. The z == 0
        // branch avoids dividing by zero.
        if (z == 0) {
            holder.p.setProgress(0);
            holder.ptv.setText("正确率0%");
        } else {
            holder.p.setProgress(d * 100 / z);
            holder.ptv.setText("正确率" + (d * 100 / z) + "%");
        }

	/* 连对赋值 */
        if (info.getCurLiandui() > 0) {
            holder.zhuqian.setVisibility(View.VISIBLE);
            holder.zhuqian.setText(info.getCurLiandui() + "连对");
            holder.zhuqian.setBackgroundResource(R.drawable.shape_gsb_liandui_tag);
            holder.zhuqian.setTextColor(Color.parseColor("#fe5b5c"));
        } else if (info.getCurLiandui() < 0) {
            holder.zhuqian.setVisibility(View.VISIBLE);
            holder.zhuqian.setText(0 - info.getCurLiandui() + "连错");
            holder.zhuqian.setBackgroundResource(R.drawable.shape_gsb_liancuo_tag);
            holder.zhuqian.setTextColor(Color.parseColor("#9a9a9a"));
        } else {
            holder.zhuqian.setVisibility(View.GONE);
        }
        /* 连对赋值完毕 */
	/* 锁定赋值 */
        int pay = info.getPay();
        // Positive pay shows a coin price, -1 and -2 show fixed labels and 0 hides the tag; any
        // other negative value leaves the tag as the recycled row last had it.
        if (pay > 0) {
            holder.suoding.setVisibility(View.VISIBLE);
            holder.suoding.setText(info.getPay() + "币");
        } else if (pay == -1) {
            holder.suoding.setVisibility(View.VISIBLE);
            holder.suoding.setText("保密");
        } else if (pay == -2) {
            holder.suoding.setVisibility(View.VISIBLE);
            holder.suoding.setText("好友");
        } else if (pay == 0) {
            holder.suoding.setVisibility(View.GONE);
        }
	/* 锁定赋值完毕 */

        if (list.get(position).isTongji()) {
            holder.tongji.setTextColor(Color.parseColor("#ee0000"));
            holder.tongji.setText("已添加");
            holder.tongji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_fabiao_d, 0, 0, 0);
        } else {
            holder.tongji.setTextColor(Color.parseColor("#80000000"));
            holder.tongji.setText("统计");
            holder.tongji.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_fabiao, 0, 0, 0);
        }
        if (list.get(position).isDingyue()) {
            holder.dingyueshu.setTextColor(Color.parseColor("#ee0000"));
            holder.dingyueshu.setText("已订阅");
            holder.dingyueshu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_dingyue2_d, 0, 0, 0);
        } else {
            holder.dingyueshu.setTextColor(Color.parseColor("#80000000"));
            holder.dingyueshu.setText("订阅");
            holder.dingyueshu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_dingyue2, 0, 0, 0);
        }
	/* 点赞判断赋值 */
        if (list.get(position).isZan()) {
            holder.zanshu.setTextColor(Color.parseColor("#ee0000"));
            holder.zanshu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_zan_d, 0, 0, 0);
        } else {
            holder.zanshu.setTextColor(Color.parseColor("#80000000"));
            holder.zanshu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_zan, 0, 0, 0);
        }
	/* 点赞判断赋值完毕 */
        holder.zanshu.setText(info.getZanshu() + "");
        holder.time.setText(info.getTime());
        // Positions are rewritten on every bind, each keyed by the button's own id, because a
        // recycled row keeps its click listener but now shows another record.
        holder.dingyue_lay.setTag(R.id.dingyue_lay, position);
        holder.zan_lay.setTag(R.id.zan_lay, position);
        holder.tongji_lay.setTag(R.id.tongji_lay, position);
        return convertView;
    }

    /**
     * For each record, sets isTongji when at least one db_tongji row matches its qs, its userid
     * and caiType * 1000 + fid, and sets isDingyue from Db_DingyueUtils.
     */
    private void setTongjiZhuangtai() {
        int length = list.size();
        for (int i = 0; i < length; i++) {
            int qs = list.get(i).getQs();

            // For caiType 0, a qs below 1000 is treated as a short period number and prefixed with
            // the year, so qs 45 becomes year * 1000 + 45. onClick, the Snackbar action and
            // add_newqs apply the same adjustment, and all of them must agree for lookups to
            // match.
            if (caiType == 0) {
                if (qs < 1000) {
                    qs += Splash.getYear() * 1000;
                }
            }

            Query<db_tongji> query = Gaoshoubang.getNoteDao().queryBuilder().where(db_tongjiDao.Properties.Qs.eq(qs))
                    .where(db_tongjiDao.Properties.Userid.eq(list.get(i).getUserid()))
                    .where(db_tongjiDao.Properties.Fid.eq(caiType * 1000 + list.get(i).getFid()))
                    .build();
            if (query.list() == null || query.list().isEmpty()) {
                list.get(i).setTongji(false);
            } else {
                // The matching rows are only logged; any match at all is enough to mark the
                // record.
                for (int c = 0; c < query.list().size(); c++) {
                    Log.e("getZhanji_json", query.list().get(c).getZhanji_json() + "");
                    Log.e("Fid", query.list().get(c).getFid2() + "");
                    Log.e("qs", query.list().size() + "  " + query.list().get(c).getQs());
                }
                list.get(i).setTongji(true);
            }

            list.get(i).setDingyue(Db_DingyueUtils.isDingyue(list.get(i).getUserid(), list.get(i).getFid()));
        }
    }

    private class ViewHolder {
        public FrameLayout zan_lay, tongji_lay, dingyue_lay;
        public TextView zanshu, tongji, dingyueshu;
        public CircleImageView head;
        public TextView userName;
        public TextView body;
        public TextView duicuo;
        public ProgressBar p;
        public TextView ptv;
        public TextView zhuqian;
        public TextView suoding;
        public TextView time;

    }

    /**
     * Only the statistics button does real work. The subscription button shows a notice, and the
     * like button's id has no case here, so its taps fall through.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Zhanji_info info;
        switch (id) {
            case R.id.dingyue_lay:
                Splash.showToast(context, false, "该彩种暂未开放该功能");
                break;
            case R.id.tongji_lay:
                // Reads the position that getView stored under the same id key; the cast relies on
                // that tag being an Integer.
                int position = (int) v.getTag(R.id.tongji_lay);
                info = list.get(position);

                int qs = info.getQs();
                if (caiType == 0 && qs < 1000) {
                    qs += Splash.getYear() * 1000;
                }

                // The body counts as public only when it contains at least one "-", because
                // removing every hyphen must then make it shorter. Any other body gets the "未公开战绩"
                // notice and the database is not touched.
                if (info.getBody().length() > info.getBody().replaceAll("-", "").length()) {
                    // The new row holds the whole record as JSON and the year-adjusted qs;
                    // updateDb fills in its fid, block and istema before choosing between insert
                    // and delete.
                    db_tongji t = new db_tongji(System.currentTimeMillis(), JsonUtil.createJsonString(info), qs, info.getUserid(), 1, 1, info.getFid(), 1);
                    updateDb(t);
                    // This refresh recomputes isTongji from the database, so the check below tells
                    // whether the tap just added the row or just removed it.
                    notifyDataSetChanged();
                    // Called with the raw qs after both an add and a removal; add_newqs applies
                    // its own year adjustment and ignores a period it already lists.
                    add_newqs(info.getQs());
                    if (info.isTongji()) {
                        Snackbar.with(context)
                                .text("已添加到统计")
                                .actionLabel("查看")
                                .actionColor(Color.parseColor("#FFD700"))
                                .margin(100, 100, 100, 300)
                                .color(Color.parseColor("#aa444444"))
                                .position(Snackbar.SnackbarPosition.BOTTOM)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        // The activity receives fid, caiType and qs with the same
                                        // year adjustment as the stored row, so it can find the
                                        // rows just added.
                                        Intent intent = new Intent();
                                        intent.setClass(context, TongjiActivity.class);
                                        intent.putExtra("fid", info.getFid());
                                        intent.putExtra("caiType", caiType);
                                        if (caiType == 0) {
                                            if (info.getQs() < 1000) {
                                                intent.putExtra("qs", Splash.getYear() * 1000 + info.getQs());
                                            } else {
                                                intent.putExtra("qs", info.getQs());
                                            }

                                        } else {
                                            intent.putExtra("qs", info.getQs());
                                        }

                                        context.startActivity(intent);
                                    }
                                })
                                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                .show(context);
                    } else {
                        Toast.makeText(context, "取消统计", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Splash.showToast(context, false, "未公开战绩，无法统计");
                }
                break;

        }
    }

    /**
     * Toggles one statistics row: the row keyed by qs, userid and caiType * 1000 + (fid2 % 1000)
     * is inserted when absent, and otherwise the first existing match is deleted.
     */
    private void updateDb(db_tongji t) {
        int[][] fid = Splash.getGsb().getTj_itme_fids();

        // Only the last three digits of fid2 are used, so 2015 gives 15.
        int id = t.getFid2().intValue() % 1000;
        int index = -1;
        // Finds the row of the fid table that contains id. If several rows contain it, the last
        // one wins; if none does, index stays -1 and the block becomes caiType * 1000 - 1.
        for (int i2 = 0; i2 < fid.length; i2++) {
            for (int j2 = 0; j2 < fid[i2].length; j2++) {
                if (id == fid[i2][j2]) {
                    index = i2;
                }
            }
        }
        t.setTongji_bankuai(caiType * 1000 + index);
        // The item map is keyed by the full fid2, not by the trimmed id.
        t.setIstema(Splash.getGsb().getItem_map().get(t.getFid2()).getIstema());


        Query<db_tongji> query1 = Gaoshoubang.getNoteDao().queryBuilder().where(db_tongjiDao.Properties.Qs.eq(t.getQs()))
                .where(db_tongjiDao.Properties.Userid.eq(t.getUserid()))
                .where(db_tongjiDao.Properties.Fid.eq(caiType * 1000 + id))
                .build();
        // The stored Fid is rebuilt from the trimmed id, so it equals the key that the query above
        // and setTongjiZhuangtai search for.
        t.setFid(id + caiType * 1000);
        if (query1.list() == null || query1.list().isEmpty()) {
            Log.e("tj", "插入：" + JsonUtil.createJsonString(t));
            long l = Gaoshoubang.getNoteDao().insert(t);
            Log.e("tj", "插入结果：" + l);
        } else {
            Log.e("tj", "删除：" + JsonUtil.createJsonString(query1.list().get(0)));
            // Deletes the existing row, not t; t is discarded in this branch.
            Gaoshoubang.getNoteDao().delete(query1.list().get(0));
        }
    }

    /**
     * Keeps a JSON array of at most ten period numbers in descending order for each lottery type,
     * under "qs_json" for caiType 0 or "qs_json" followed by caiType otherwise. When the list
     * grows past ten, it also deletes the database rows of older periods for this lottery type.
     */
    private void add_newqs(int qs) {
        String key = "qs_json";
        String str = "" + qs;
        if (caiType != 0) {
            key += caiType;
        } else if (qs < 1000) {
            str = "" + (Splash.getYear() * 1000 + qs);
        }
        String json = tjspf.getString(key, "");
        // A value shorter than three characters, such as no value or an empty JSON array, is
        // replaced by a one-element array without merging.
        if (json.length() < 3) {
            String[] s = new String[1];
            s[0] = str;
            tjspf.edit().putString(key, JsonUtil.createJsonString(s)).commit();
            return;
        }
        String[] strs = JsonUtil.parseObject(json, String[].class);

        boolean flag = false;
        for (int i = 0; i < strs.length; i++) {

            if ((str).equals(strs[i])) {
                flag = true;
            }
        }
        // A period already in the list leaves the stored list unchanged.
        if (flag) {
            return;
        }
        // The new period goes in slot 0 and the old ones follow. Sorting ascending and then
        // swapping the ends gives descending order: old [30, 10] plus 20 becomes [20, 30, 10],
        // then [10, 20, 30], then [30, 20, 10].
        int[] j = new int[strs.length + 1];
        for (int i = 0; i < strs.length; i++) {
            j[i + 1] = Integer.parseInt(strs[i]);
        }
        j[0] = Integer.parseInt(str);
        Arrays.sort(j);

        for (int i = 0; i < j.length / 2; i++) {
            int x = j[i];
            j[i] = j[j.length - i - 1];
            j[j.length - i - 1] = x;
        }

        String[] s = new String[j.length];
        if (j.length > 10) {
            // With more than ten periods, all statistics rows below the tenth largest are deleted.
            // The query is limited to fids of this lottery type.
            Query<db_tongji> query1 = Gaoshoubang.getNoteDao().queryBuilder().where(db_tongjiDao.Properties.Qs.lt(j[9]))
                    .where(db_tongjiDao.Properties.Fid.between(caiType * 1000, caiType * 1000 + 999))
                    .build();
            List<db_tongji> list1 = query1.list();
            for (int i = 0; i < list1.size(); i++) {
                Gaoshoubang.getNoteDao().delete(list1.get(i));
            }

            // Keeping only the first ten entries drops the smallest periods, the same ones whose
            // rows were just deleted.
            s = new String[10];
        }
        for (int i = 0; i < s.length; i++) {
            s[i] = "" + j[i];
        }
        tjspf.edit().putString(key, JsonUtil.createJsonString(s)).commit();
    }


}
