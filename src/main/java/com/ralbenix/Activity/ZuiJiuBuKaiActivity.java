package com.ralbenix.Activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.Adapter.StringListSelectAdapter;
import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 最久不开: for each value of an attribute kind (a number, a zodiac sign, a colour ...), how many
 * draws in a row its special number has not had it, longest first. It counts over the Hong Kong
 * draws stored in Kj_Db, newest first, after asking the server for the draws newer than the last
 * one stored. A value never drawn in the stored draws counts all of them.
 */
public class ZuiJiuBuKaiActivity extends BaseActivity implements View.OnClickListener {

	/** The attribute kinds; items[k] holds the values of kind k, named as HmUtil names them. */
	public static String[] left_names = {"号码", "生肖", "半数", "波色", "半波", "头数", "尾数", "五行", "半头", "段数", "合数"};
	public static String[][] items = {HmUtil.hm, HmUtil.sx_name,
			{"单数", "双数", "大数", "小数", "家禽", "野兽", "合单", "合双"},
			HmUtil.bs_name, HmUtil.bbs_name, HmUtil.ts_name, HmUtil.ws_name, HmUtil.wx_name,
			{"0头单", "0头双", "1头单", "1头双", "2头单", "2头双", "3头单", "3头双", "4头单", "4头双"},
			HmUtil.duanshu_name, HmUtil.hs_name};

	private int caiType = 0;
	private int select = 0;
	private Kj_Db db;
	private List<KaiJiang2> kjs = new ArrayList<>();
	private ListView left_lv;
	private TextView tv_info;
	private ItemAdapter adapter;

	@Override
	protected int getResourceId() {
		return R.layout.activity_zuijiubukai;
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.back).setOnClickListener(this);
		tv_info = (TextView) findViewById(R.id.tv_info);
		left_lv = (ListView) findViewById(R.id.left_list);
		left_lv.setAdapter(new StringListSelectAdapter(this, left_names, select));
		left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select = position;
				left_lv.setAdapter(new StringListSelectAdapter(ZuiJiuBuKaiActivity.this, left_names, select));
				left_lv.setSelection(position);
				showCounts();
			}
		});
		adapter = new ItemAdapter();
		((ListView) findViewById(R.id.item_list)).setAdapter(adapter);
	}

	@Override
	public void initData() {
		super.initData();
		db = new Kj_Db();
		loadDraws();
		new KjTask(db.getLastQs(caiType)).execute();
	}

	/** Reads the stored draws, newest first, and shows the counts of the chosen kind. */
	private void loadDraws() {
		kjs = db.querydataBy(Integer.MAX_VALUE, caiType);
		if (kjs.isEmpty()) {
			tv_info.setText("暂无开奖记录");
		} else {
			KaiJiang2 last = kjs.get(0);
			KaiJiang2 first = kjs.get(kjs.size() - 1);
			tv_info.setText("统计" + kjs.size() + "期特码 (" + first.getYear() + "-" + first.getQsWithNotYear()
					+ "期至" + last.getYear() + "-" + last.getQsWithNotYear() + "期)");
		}
		showCounts();
	}

	private void showCounts() {
		adapter.setList(getCounts(select, kjs));
	}

	/**
	 * The names that num has in kind type for a draw of the lunar year china_year. 半数 gives one
	 * name of each of its pairs (odd/even, big/small, domestic/wild, odd/even digit sum); the other
	 * kinds give one name.
	 */
	private static List<String> getNames(int type, int num, int china_year) {
		List<String> names = new ArrayList<>();
		switch (type) {
			case 0:
				names.add(HmUtil.getNumStr(num));
				break;
			case 1:
				names.add(HmUtil.getSxName(num, china_year));
				break;
			case 2:
				names.add(HmUtil.getdsName(num));
				names.add(HmUtil.getdxName(num));
				names.add(HmUtil.getjyName(china_year, num));
				names.add(HmUtil.gethdsName(num));
				break;
			case 3:
				names.add(HmUtil.getbsName(num));
				break;
			case 4:
				names.add(HmUtil.getbbsName(num));
				break;
			case 5:
				names.add(HmUtil.gettsName(num));
				break;
			case 6:
				names.add(HmUtil.getwsName(num));
				break;
			case 7:
				names.add(HmUtil.getTianganWuxingName2(china_year, num).substring(2));
				break;
			case 8:
				names.add(HmUtil.getbtName(num));
				break;
			case 9:
				names.add(HmUtil.getduanshuName(num));
				break;
			case 10:
				names.add(HmUtil.gethsName(num));
				break;
		}
		return names;
	}

	/**
	 * For each value of kind type: the number of draws (newest first) before the first one whose
	 * special number has it, or -1 when none of the draws has it. Sorted longest first, a value
	 * never drawn ahead of all; equal counts keep the order of items[type].
	 */
	private static List<int[]> getCounts(int type, List<KaiJiang2> kjs) {
		String[] names = items[type];
		final int[] counts = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			counts[i] = -1;
		}
		int left = names.length;
		for (int k = 0; k < kjs.size() && left > 0; k++) {
			KaiJiang2 kj = kjs.get(k);
			List<String> drawn = getNames(type, kj.getTm(), kj.getChina_year());
			for (int i = 0; i < names.length; i++) {
				if (counts[i] < 0 && drawn.contains(names[i])) {
					counts[i] = k;
					left--;
				}
			}
		}
		List<int[]> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			list.add(new int[]{i, counts[i]});
		}
		Collections.sort(list, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				int ca = a[1] < 0 ? Integer.MAX_VALUE : a[1];
				int cb = b[1] < 0 ? Integer.MAX_VALUE : b[1];
				return Integer.compare(cb, ca);
			}
		});
		return list;
	}

	/** Rows of {index into items[select], count}. */
	private class ItemAdapter extends BaseAdapter {
		private List<int[]> list = new ArrayList<>();

		public void setList(List<int[]> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int[] getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ZuiJiuBuKaiActivity.this, R.layout.zuijiubukai_item, null);
			}
			int[] row = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(items[select][row[0]]);
			String count;
			if (row[1] < 0) {
				count = kjs.size() + "期以上未开";
			} else if (row[1] == 0) {
				count = "上期开出";
			} else {
				count = row[1] + "期未开";
			}
			((TextView) convertView.findViewById(R.id.count)).setText(count);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	/** Asks for the draws newer than lastQs (all of the last two years when none is stored). */
	private class KjTask extends AsyncTask<String, Integer, String> {
		private long lastQs;

		public KjTask(long lastQs) {
			this.lastQs = lastQs;
		}

		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
			p.add(new BasicNameValuePair("qs", lastQs + ""));
			p.add(new BasicNameValuePair("year", "0"));
			p.add(new BasicNameValuePair("caiType", caiType + ""));
			return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/getKJ2_8", p);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.startsWith("-")) {
				Splash.showToast(ZuiJiuBuKaiActivity.this, false, result.substring(1));
			} else if (result.startsWith("[")) {
				if (result.length() > 10) {
					db.insertList(JsonUtil.getListCls(result, KaiJiang2.class), caiType);
					loadDraws();
				}
			} else {
				Splash.showToast(ZuiJiuBuKaiActivity.this, false, "获取数据失败");
			}
		}
	}
}
