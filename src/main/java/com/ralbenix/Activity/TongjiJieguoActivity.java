/*
 * Sets up a statistics screen with a column chart and a pie chart, both filled with randomly
 * generated values when the screen is created. A private "tongji" preferences file holds the last
 * update time of a cached statistics list. MyTask sends that time with its request parameters, and
 * when handling a result it either reuses the cache or resets the time. Result handling tells
 * apart an error text, a reply asking for the cache, and a JSON list that becomes tj_list.
 * Touching a bar or slice shows a toast naming the touched value.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralbenix.Dao.Tj;
import com.ralbenix.Dao.Tongji_item;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.model.ArcValue;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ColumnValue;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.util.Utils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TongjiJieguoActivity extends Activity implements View.OnClickListener {

	private SharedPreferences spf;
	/**
	 * Read once in onCreate, and 0 when nothing is stored. It is sent as the last_update_time
	 * parameter.
	 */
	private long last_tongji_update_time;// 上一次cache的更新时间
	private List<Tj> tj_list;
	/**
	 * Sent as the "type" request parameter.
	 */
	private int tj_type = 1;// 统计方式

	private ColumnChartData data;
	private ColumnChartView chart;
	/**
	 * Switches read by generateDefaultData. hasAxes decides whether axes exist at all, and
	 * hasAxesNames whether they get titles.
	 */
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLabels = true;
	private boolean hasLabelForSelected = false;

	private PieChartData pic_data;
	private PieChartView pie_chart;// 饼图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongji_jieguo);
		spf = getApplicationContext().getSharedPreferences("tongji", Activity.MODE_PRIVATE);
		last_tongji_update_time = spf.getLong("last_tongji_update_time", 0);

		chart = (ColumnChartView) findViewById(R.id.columnchart);
		chart.setOnValueTouchListener(new ValueTouchListener());
		findViewById(R.id.show_pop).setOnClickListener(this);

		pie_chart = (PieChartView) findViewById(R.id.chart);
		pie_chart.setOnValueTouchListener(new ValueTouchListener2());

		generateDefaultData();
		generateData();
	}
	
	private void initTjDao(){
		int[] t=new int[1];
		t[0]=1;
		new Tongji_item(1,1,"特码",null,true,t);
	}

	private void generateDefaultData() {

		List<Column> columns = new ArrayList<Column>();
		List<ColumnValue> values;

		// Eight columns with one value each. Every height is random in [5, 55); for example,
		// Math.random() returning 0.4 gives 25.
		for (int i = 0; i < 8; ++i) {

			values = new ArrayList<ColumnValue>();
			for (int j = 0; j < 1; ++j) {
				values.add(new ColumnValue((float) Math.random() * 50 + 5, Utils.pickColor()));
			}

			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}

		data = new ColumnChartData(columns);

		// Both axes get grey text and grid lines, and the X labels are drawn inside the chart
		// area.
		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			if (hasAxesNames) {
				axisX.setName("号码");
				axisY.setName("次数");
			}
			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
			axisX.setTextColor(Color.parseColor("#888888"));
			axisY.setTextColor(Color.parseColor("#888888"));
			axisX.setHasLines(true);
			axisY.setHasLines(true);
			axisX.setInside(true);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		chart.setColumnChartData(data);

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void generateData() {

		List<ArcValue> arcValues = new ArrayList<ArcValue>();
		// Five slices sized randomly in [15, 45), each given the same fixed label text.
		for (int i = 0; i < 5; ++i) {
			ArcValue value = new ArcValue((float) Math.random() * 30 + 15, Utils.pickColor());
			value.setLabel("金:42人\n\n33.51%".toCharArray());
			arcValues.add(value);
		}

		pic_data = new PieChartData(arcValues);
		pic_data.setHasLabels(true);
		pic_data.setHasLabelsOnlyForSelected(false);
		pic_data.setHasLabelsOutside(true);
		// The center circle is half the pie's radius and holds two lines of text, a title and a
		// count.
		pic_data.setHasCenterCircle(true);
		pic_data.setCenterCircleScale(0.50f);
		pic_data.setCenterText1("五行");
		pic_data.setCenterText1FontSize(20);
		pic_data.setCenterText1Color(Color.parseColor("#444444"));
		pic_data.setCenterText2("1356人");
		pic_data.setCenterText2FontSize(15);
		pic_data.setCenterText2Color(Color.parseColor("#aaaaaa"));

		pie_chart.setPieChartData(pic_data);
	}

	private class ValueTouchListener2 implements PieChartView.PieChartOnValueTouchListener {

		@Override
		public void onValueTouched(int arcIndex, ArcValue value) {
			Toast.makeText(TongjiJieguoActivity.this, "Selected: " + value, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNothingTouched() {

		}
	}

	private class ValueTouchListener implements ColumnChartView.ColumnChartOnValueTouchListener {
		@Override
		public void onValueTouched(int columnIndex, int subColumnIndex, ColumnValue value) {
			Toast.makeText(TongjiJieguoActivity.this, "Selected: " + value, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNothingTouched() {

		}
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		private int began = 0;

		public MyTask(int began) {
			this.began = began;
		}

		// 可变长的输入参数，与AsyncTask.execute()对应
		@Override
		protected String doInBackground(String... params) {
			// Builds the parameters fid 0, type, year, qs and last_update_time; the value returned
			// is a fixed string.
			List<NameValuePair> params3 = new LinkedList<NameValuePair>();
			params3.add(new BasicNameValuePair("fid", 0 + ""));
			params3.add(new BasicNameValuePair("type", tj_type + ""));
			params3.add(new BasicNameValuePair("year", Splash.getYear() + ""));
			params3.add(new BasicNameValuePair("qs", Splash.getQs() + ""));
			params3.add(new BasicNameValuePair("last_update_time", last_tongji_update_time + ""));
			return "sssaddd";
		}

		// 这里的result是上面doInBackground执行后的返回值
		@Override
		protected void onPostExecute(String result) {
			// A leading minus sign marks an error, and the toast shows the text without that sign.
			if (result.startsWith("-")) {
				Splash.showToast(getApplicationContext(), false, result.substring(1));
			} else {
				// A reply of exactly "1" is replaced by the cached JSON stored under
				// "tj_list_json", which defaults to an empty array.
				if (result.equals("1"))// 请求cache
					result = spf.getString("tj_list_json", "[]");

				// Text shorter than 10 characters, such as the default "[]", counts as no data and
				// zeroes the stored update time, so a later onCreate reads 0. Longer text is
				// parsed into Tj objects.
				if (result.length() < 10) {
					spf.edit().putLong("last_tongji_update_time", 0).commit();
				} else {
					tj_list = JsonUtil.getListCls(result, Tj.class);
				}

			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		// 如果任务中途取消了就不会执行onPostExecute了
		@Override
		protected void onCancelled() {
		}
	}
}
