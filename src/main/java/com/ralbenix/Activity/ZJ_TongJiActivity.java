/*
 * Sets up a title-less screen with the zj_post layout and records analytics session start and stop
 * in `onResume` and `onPause`. Its inner `TJ_Adapter` renders `Zhanji_info` rows from `list`, each
 * with an avatar, user name, record counts, an accuracy bar and a price tag. Both `initView` and
 * `initData` are empty.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ZJ_TongJiActivity extends Activity implements OnClickListener {

	/**
	 * The adapter reads this list by position and sizes itself from it.
	 */
	private List<Zhanji_info> list;

	private TJ_Adapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zj_post);
		initView();
		initData();
	}

	private void initData() {

	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
	}

	private class TJ_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the item layout and cache their child views in a `ViewHolder` tag,
			// and recycled rows reuse that holder. The progress bar's maximum is set to 100 once,
			// so its progress is a percentage.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.zhanji_tongji_list_item, parent, false);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.niuren_head);
				holder.userName = (TextView) convertView.findViewById(R.id.niuren_name);
				holder.body = (TextView) convertView.findViewById(R.id.body);
				holder.duicuo = (TextView) convertView.findViewById(R.id.niuren_duicuo);
				holder.p = (ProgressBar) convertView.findViewById(R.id.planProgress);
				holder.p.setMax(100);
				holder.ptv = (TextView) convertView.findViewById(R.id.niuren_pbtv);
				holder.time = (TextView) convertView.findViewById(R.id.gsb_time);
				holder.zhuqian = (TextView) convertView.findViewById(R.id.zhuqian);
				holder.suoding = (TextView) convertView.findViewById(R.id.suoding);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Zhanji_info bean = list.get(position);
			// The avatar at the row's head URL is loaded through `Splash.setHead`.
			Splash.setHead(ZJ_TongJiActivity.this, holder.head, bean.getHead_url());
			holder.userName.setText(bean.getUsername());
			int ds = bean.getDs();
			int zs = bean.getZs();
			int qs = bean.getQs();
			holder.duicuo.setText("战绩 : " + zs + "对" + ds);
			holder.body.setText("第" + (bean.getQs()) + "期:" + bean.getBody());
			// Accuracy is an integer percentage. For example, ds 3 and zs 4 give 300 / 4 = 75.
			holder.p.setProgress(ds * 100 / zs);
			holder.ptv.setText("正确率" + (ds * 100 / zs) + "%");

			// The zhuqian label is shown only when the suoding flag is nonzero.
			if (bean.getSuoding() != 0) {
				holder.zhuqian.setVisibility(View.VISIBLE);
			} else {
				holder.zhuqian.setVisibility(View.GONE);
			}

			// A positive pay shows the price followed by "币", -1 shows "保密", -2 shows "好友", and 0
			// hides the tag.
			int pay = bean.getPay();
			if (pay > 0) {
				holder.suoding.setVisibility(View.VISIBLE);
				holder.suoding.setText(bean.getPay() + "币");
			} else if (pay == -1) {
				holder.suoding.setVisibility(View.VISIBLE);
				holder.suoding.setText("保密");
			} else if (pay == -2) {
				holder.suoding.setVisibility(View.VISIBLE);
				holder.suoding.setText("好友");
			} else if (pay == 0) {
				holder.suoding.setVisibility(View.GONE);
			}
			// The time string from the record is shown exactly as received.
			holder.time.setText(bean.getTime());
			return convertView;
		}

		private class ViewHolder {

			public ImageView head;
			public TextView userName;
			public TextView body;
			public TextView duicuo;
			public ProgressBar p;
			public TextView ptv;
			public TextView time;
			public TextView zhuqian;
			public TextView suoding;
		}
	}
}
