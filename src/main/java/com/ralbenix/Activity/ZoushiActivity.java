/*
 * Plots a line chart of Kaijiang1 records that the user can reshape from a bottom popup. onCreate
 * loads the cached JSON list from shared preferences and starts MyTask, which posts the last
 * stored period number to the zoushi endpoint, swaps in a non-empty reply and saves it back when
 * its newest period differs. Every redraw runs generateValues, then generateData, then
 * resetViewport, because each step reads fields the one before it fills. The popup edits pending
 * choices held in the new_* fields. Only the OK button copies them into choosed_qs, choosed_fl,
 * xss and select_indexs and redraws.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralbenix.Dao.Kaijiang1;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.ViewportChangeListener;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.Utils;
import lecho.lib.hellocharts.view.LineChartView;

import org.apache.http.message.BasicNameValuePair;

public class ZoushiActivity extends Activity implements View.OnClickListener{

	private LineChartData data;
	/**
	 * True lets several series boxes be checked at once. False, set for category 2, makes
	 * MyOnChooseListener keep at most one box checked.
	 */
	boolean isDuoxuan=true;
	/**
	 * Checked state of the seven series boxes as last confirmed with OK. It is passed to
	 * showWindow to restore the popup, and starts with only the first box checked.
	 */
	private boolean[] xss={true,false,false,false,false,false,false};
	/**
	 * Texts for the seven series boxes, one row per category index (choosed_fl 0, 1 or 2).
	 */
	private String[][] xs_str={{"特码","平一","平二","平三","平四","平五","平六"},
			{"特肖","平一","平二","平三","平四","平五","平六"},
			{"单双","大小","家野","波色","头数","尾数","合数",}};
	/**
	 * Y-axis and point labels for category 2, with the row picked by the selected box index. Entry
	 * 0 of each row is empty, so the codes returned by setLine_Date can be used directly as
	 * indexes.
	 */
	private String[][] shuxing_str={{"","单数","双数"},
			{"","大数","小数"},
			{"","家禽","野兽"},
			{"","红波","蓝波","绿波"},
			{"","0头","1头","2头","3头","4头"},
			{"","0尾","1尾","2尾","3尾","4尾","5尾","6尾","7尾","8尾","9尾"},
			{"","1合","2合","3合","4合","5合","6合","7合","8合","9合","10合","11合","12合","13合"}
	};
	private int[] qss={50,100,200};
	private final String[] sxs={"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
	private SharedPreferences spf;

	private LineChartView chart;

	/**
	 * Both are recomputed in generateValues, so these starting values are overwritten before the
	 * first draw.
	 */
	private int numberOfLines = 1;
    private int numberOfPoints = 12;

	private PopupWindow popWindow;

	/**
	 * Y values indexed [line][point], filled by generateValues and read by generateData.
	 */
	float[][] randomNumbersTab = null;
	private List<AxisValue> axisValues;
	private List<AxisValue> axisValues_Y;

	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLines = true;
	private boolean hasPoints = true;
	private ValueShape shape = ValueShape.CIRCLE;
	private boolean isFilled = false;
	private boolean hasLabels = true;
	private boolean isCubic = false;
	private boolean hasLabelForSelected = true;

	private LineChartData previewData;

	private View view;
	private String y_name = "号码";

	public final int COLOR_GREEN2 = Color.parseColor("#33B5E5");
	public final int COLOR_VIOLET = Color.parseColor("#AA66CC");
	public final int COLOR_GREEN = Color.parseColor("#99CC00");
	public final int COLOR_ORANGE = Color.parseColor("#FFBB33");
	public final int COLOR_RED = Color.parseColor("#FF4444");
	public final  int COLOR_BLUE =Color.parseColor("#0000ff");
	public final int COLOR_YELLOY =Color.parseColor("#F7F741");
	/**
	 * Indexed by box position, so the line for box i and that box's text share COLORS[i].
	 */
	public final int[] COLORS = {COLOR_RED, COLOR_ORANGE, COLOR_YELLOY,COLOR_GREEN, COLOR_GREEN2, COLOR_BLUE,COLOR_VIOLET};

	/**
	 * Point label table used by generateData. It is null for category 0, so those points keep the
	 * chart's own labels.
	 */
	private String[] lables;
	/**
	 * Entry 0 is empty so that codes 1 to 12 index their label directly, and the y axis in
	 * category 1 runs from 0 to 12.
	 */
	private String[] shengxiao_str={"","鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
	private List<CheckBox> cb_list;
	/**
	 * Confirmed record count and category. They change only on OK.
	 */
	private int choosed_qs=50;
	private int choosed_fl=0;
	private Toast toast;
	/**
	 * Pending popup state, copied from the confirmed values in showWindow and committed in
	 * onClick.
	 */
	private int chose_counts;
	private int new_qs;
	private int new_fl;
	private boolean[] new_sxx;
	/**
	 * Top of the y range. generateData sets it and resetViewport reads it, so generateData must
	 * run first.
	 */
	private int y_value_contents=49;
	/**
	 * Ascending indexes of the checked boxes, one chart line per entry. It starts as [0], and
	 * after OK it is never empty.
	 */
	private List<Integer> select_indexs;
	/**
	 * X-axis labels, one per plotted record, rebuilt on each generateValues call.
	 */
	private List<String> qs;
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume and pause pairs to the analytics SDK for session tracking.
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
		setContentView(R.layout.zoushi);
		// Mode 0 is MODE_PRIVATE.
		spf = getApplicationContext().getSharedPreferences("peizhi", 0);
		
		chart = (LineChartView) findViewById(R.id.chart);
		findViewById(R.id.show_pop).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		chart.setOnValueTouchListener(new ValueTouchListener());

		select_indexs  = new ArrayList<>();
		select_indexs.add(0);

		list=new ArrayList<>();
		qs = new ArrayList<>();
		Date d = new Date();

		// The "[]" default yields an empty list on first run, so the chart can draw nothing rather
		// than fail.
		String string = spf.getString("data", "[]");
		// last_qs is 0 when nothing is cached yet, and the server receives that value.
		last_qs = spf.getInt("last_qs", 0);
		try {
			list=JsonUtil.getListCls(string, Kaijiang1.class);
		} catch (Exception e) {
			list = new ArrayList<>();
		}

		// Nothing is drawn here; the first render happens in onPostExecute once the request
		// finishes.
		new MyTask().execute();
    }

	private List<Kaijiang1> list;
	private class MyTask extends AsyncTask<String, Integer, String> {

		//执行线程耗时的任务
		@Override
		protected String doInBackground(String... arg0) {
			// Sends last_qs as the qs form field. Any exception returns "[]", so a failed request
			// behaves like an empty reply and the cached list stays in use.
			try {
				List<BasicNameValuePair> list=new LinkedList<BasicNameValuePair>();

				list.add(new BasicNameValuePair("qs", ""+last_qs));
				String jsonResult = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/zoushi", list);
				return jsonResult;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "[]";
		}

		//将要执行线程任务时执行，一般用于初始化
		@Override
		protected void onPreExecute() {
			SimpleHUD.showLoadingMessage(ZoushiActivity.this, "加载中", true);
		}

		//任务执行结束后会调用该方法，doInBackgroud的返回值就是它的参数
		@Override
		protected void onPostExecute(String result) {
			// Skips all UI work, including hiding the loading HUD, when the activity is already
			// finishing.
			if(isFinishing())return;
			SimpleHUD.dismiss();
			List<Kaijiang1> listCls;

			try {
				listCls = JsonUtil.getListCls(result, Kaijiang1.class);
			}catch (Exception e){
				listCls = new ArrayList<>();
			}

			// An empty or unparseable reply keeps the cached list.
			if(!listCls.isEmpty()){

				list=listCls;
			}

			// Element 0 is treated as the newest record: its period is stored as last_qs, and the
			// cache is only rewritten when that period changed. commit writes synchronously on the
			// main thread.
			if(!listCls.isEmpty()&&listCls.get(0).getQs()!=last_qs){
				spf.edit().putString("data",JsonUtil.createJsonString(list)).putInt("last_qs",listCls.get(0).getQs()).commit();
			}

			// Runs the same three-step redraw as the OK button, with the confirmed defaults of 50
			// records and category 0.
			generateValues(list);
			generateData();
			chart.setViewportCalculationEnabled(false);//在生成的图的坐标尺度为不可变
			resetViewport();//根据点设定坐标
		}

		//在执行过程中使用
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {

		}
	}

	private int last_qs;

	/**
	 * 根据开奖数据生成各条线的点值
	 */
	 private void generateValues(List<Kaijiang1> list) {//生成表格的数据

		 // The plotted count is the requested count capped by the data. For example, choosing 100
		 // with 60 records gives 60 points, and an empty list gives 0 points.
		 numberOfPoints=choosed_qs;
		 if(choosed_qs>list.size()){
		 	numberOfPoints=list.size();
		 }

		 int[] xValues=new int[numberOfPoints];
		numberOfLines = select_indexs.size();
		randomNumbersTab = new float[numberOfLines][numberOfPoints];
		 qs.clear();
        // X position i is list index i, which is why ValueTouchListener can map pointIndex
        // straight back to list.get(pointIndex).
        for (int i = 0; i < numberOfPoints; ++i) {//生成x坐标，值
			 xValues[i]=list.get(i).getTm();
			qs.add(list.get(i).getQs()+"期");
			for(int j=0;j<numberOfLines;j++) {
				randomNumbersTab[j][i]=setLine_Date(j,i);
			}
        }
    }

	/**
	 * Returns the y value for one line and point. The outer switch on the box index picks which
	 * field is read, and the inner switch on choosed_fl picks how it is read: raw getTm/getPn for
	 * category 0, getTx/getPnx for category 1, and a derived code indexing a shuxing_str row for
	 * category 2. It reads the list field, not generateValues's parameter.
	 */
	private int setLine_Date(int index_line,int index_point){

		switch (select_indexs.get(index_line)){
			case 0:
				switch (choosed_fl){
					case 0:
						return list.get(index_point).getTm();
					case 1:
						return list.get(index_point).getTx();
					case 2:
						// For example tm 37 is odd and gives 1, and tm 38 gives 2, matching
						// entries 1 and 2 of shuxing_str row 0.
						return ((list.get(index_point).getTm()%2==0)?2:1);
					default:
						return 0;
				}
			case 1:
				switch (choosed_fl){
					case 0:
						return list.get(index_point).getP1();
					case 1:
						return list.get(index_point).getP1x();
					case 2:
						// tm 24 or below gives 2 and tm 25 or above gives 1, indexing row 1.
						return (((list.get(index_point).getTm())<=24)?2:1);
					default:
						return 0;
				}
			case 2:
				switch (choosed_fl){
					case 0:
						return list.get(index_point).getP2();
					case 1:
						return list.get(index_point).getP2x();
					case 2:
						int tx=list.get(index_point).getTx();
						// Returns 2 when tx is below 10 and is not 2, 7 or 8, and 1 otherwise,
						// indexing row 2.
						return ((tx!=2&&tx!=7&&tx!=8&&tx<10)?2:1);
					default:
						return 0;
				}
			case 3:
				switch (choosed_fl){
					case 0:
						return list.get(index_point).getP3();
					case 1:
						return list.get(index_point).getP3x();
					case 2:
						return Kaijiang1.getBs_index(list.get(index_point).getTm());
					default:
						return 0;
				}
			case 4:
				switch (choosed_fl){
					case 0:
						return list.get(index_point).getP4();
					case 1:
						return list.get(index_point).getP4x();
					case 2:
						// Tens digit plus one, so tm 37 gives 4 and tm 5 gives 1, the entries
						// after the empty slot in row 4.
						return list.get(index_point).getTm()/10+1;
					default:
						return 0;
				}
			case 5:
				switch (choosed_fl){
					case 0:
						return list.get(index_point).getP5();
					case 1:
						return list.get(index_point).getP5x();
					case 2:
						// Units digit plus one, so tm 37 gives 8 and tm 40 gives 1, indexing row
						// 5.
						return list.get(index_point).getTm()%10+1;
					default:
						return 0;
				}
			case 6:
				switch (choosed_fl){
					case 0:
						return list.get(index_point).getP6();
					case 1:
						return list.get(index_point).getP6x();
					case 2:
						// Digit sum, so tm 37 gives 10 and tm 49 gives 13, indexing row 6 whose
						// last entry is at 13.
						return list.get(index_point).getTm()%10+list.get(index_point).getTm()/10;
					default:
						return 0;
				}
			default:
				return 0;
		}
	}
    

    /**
     * The maximum viewport spans x from 0 to the point count and y from 0 to y_value_contents. The
     * current viewport is that area widened by a quarter of its width and one y step, then cut to
     * x 6. For example, 50 points with a y top of 49 gives width 50 and height 49, so the insets
     * are 12.5 and 0.98, leaving x from -12.5 to 6 visible at first while horizontal zoom and
     * scroll reach the rest.
     */
    private void resetViewport() {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
		v.top = this.y_value_contents;
        v.right = numberOfPoints;
        chart.setMaximumViewport(v);
		v.inset(-(v.width()/4), -(v.height()/(y_value_contents+1)));
        v.right =6;
        chart.setCurrentViewport(v,true);
    }
       
    

	private void generateData() {
		axisValues = new ArrayList<>();
		axisValues_Y = new ArrayList<>();
		for(int j = 0; j < numberOfPoints; j++) {
			// X labels come from qs, so generateValues must have filled it for the same
			// numberOfPoints.
			axisValues.add(new AxisValue(j, qs.get(j).toCharArray()));
		}

		//  Y值
		if(choosed_fl==1)
		{
			// Thirteen y labels at positions 0 to 12, with position 0 blank.
			y_value_contents=12;
			for(int j = 0; j <= 12; j++) {
				axisValues_Y.add(new AxisValue(j, shengxiao_str[j].toCharArray()));
			}
		}else if (choosed_fl==2)
		{
			// The row length sets both the label count and the y top. For example, row 0 has
			// length 3, so labels sit at 0, 1 and 2 and the top is 3.
			y_value_contents=shuxing_str[select_indexs.get(0)].length;
			for(int j = 0; j < shuxing_str[select_indexs.get(0)].length; j++) {
				axisValues_Y.add(new AxisValue(j, shuxing_str[select_indexs.get(0)][j].toCharArray()));
			}
		}else {
			// Category 0 labels positions 0 to 48 with their own numbers and sets the top at 49.
			y_value_contents=49;
			for(int j = 0; j < y_value_contents; j++) {
				axisValues_Y.add(new AxisValue(j, (j + "").toCharArray()));
			}
		}
		chart.setZoomType(ZoomType.HORIZONTAL);
		chart.setValueSelectionEnabled(false);
		List<Line> lines = new ArrayList<Line>();
	for (int i = 0; i < numberOfLines; ++i) {
	     List<PointValue> values = new ArrayList<PointValue>();
		 for (int j = 0; j < numberOfPoints; ++j) {
			 PointValue value = new PointValue(j, randomNumbersTab[i][j]);
			 // Only values that fall inside the label table get a custom label, and the others
			 // keep the default.
			 if(lables!=null&&lables.length>(int)randomNumbersTab[i][j])
			 	value.setLabel(lables[(int)randomNumbersTab[i][j]].toCharArray());
	         values.add(value);
		 }            

		 Line line = new Line(values);
		 // The color is keyed by box index, not line index, so a series keeps its color whichever
		 // other boxes are checked.
		 line.setColor(COLORS[select_indexs.get(i)]);
	     line.setShape(shape);
		 line.setCubic(isCubic);
		 line.setFilled(isFilled);
		 line.setHasLabels(hasLabels);
		 line.setHasLabelsOnlyForSelected(false);
	     line.setHasLines(hasLines);
		 line.setHasPoints(hasPoints);
		 lines.add(line);
	}        

		data = new LineChartData(lines);
		if (hasAxes) {
			data.setAxisXBottom(new Axis(axisValues).setHasLines(true).setName("期数"));
			data.setAxisYLeft(new Axis(axisValues_Y).setHasLines(true).setName(y_name));
		}else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		data.setBaseValue(Float.NEGATIVE_INFINITY);
		chart.setLineChartData(data);
		//设置预览图
		previewData = new LineChartData(data);
		for(int k = 0; k < previewData.getLines().size(); ++k) {
			previewData.getLines().get(k).setHasPoints(false);//不显示预览点

			previewData.getLines().get(k).setColor(Utils.DEFAULT_DARKEN_COLOR);
		}
		previewData.getLines().get(0).setColor(Utils.DEFAULT_DARKEN_COLOR);
	}

	/**
	 * 实现viewport的变化监听器，重置视口
	 */
	private class ViewportListener implements ViewportChangeListener {

		@Override
		public void onViewportChanged(Viewport newViewport) {
			chart.setCurrentViewport(newViewport, false);
		}
	}

	/**
	 * Shows a toast with the tapped record's year and period and its value rendered for the
	 * current category.
	 */
	private  class ValueTouchListener implements LineChartView.LineChartOnValueTouchListener{
		@Override
		public void onValueTouched(int lineIndex,int pointIndex, PointValue value) {
			// Cancels the previous toast so that quick taps replace it instead of queueing.
			if (toast != null)
				toast.cancel();
			String sx;
			// The y value is turned back into text with the same tables used for the axis.
			// Category 2 uses the row of the first selected box, which is the only one in
			// single-select mode.
			if(choosed_fl==0)
				sx=(int) value.getY()+"";
			else if(choosed_fl==1)
				sx=shengxiao_str[(int) value.getY()];
			else
				sx=shuxing_str[select_indexs.get(0)][(int) value.getY()];
			toast = Toast.makeText(ZoushiActivity.this,list.get(pointIndex).getYear()+"年"+list.get(pointIndex).getQs()+"期:"+sx,
					Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void onNothingTouched() {

		}
	}

	/**
	 * Builds a fresh popup from the confirmed choices and copies them into the pending new_*
	 * fields. The listeners below change only pending state, and nothing is applied until OK.
	 */
	private void showWindow(final int qs_choice, final int fl_choice,boolean []sxx) {

		new_sxx=sxx;
		this.new_qs=qs_choice;
		chose_counts= 0;
		this.new_fl=fl_choice;
		for(int i=0;i<sxx.length;i++){
			if(sxx[i])
				chose_counts++;
		}

		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.zoushi_pop, null);

		view.findViewById(R.id.pop_cancel).setOnClickListener(this);
		view.findViewById(R.id.pop_ok).setOnClickListener(this);

		final RadioButton qs_50=(RadioButton) view.findViewById(R.id.qs_50);
		final RadioButton qs_100=(RadioButton) view.findViewById(R.id.qs_100);
		final RadioButton qs_200=(RadioButton) view.findViewById(R.id.qs_200);
		// A qs_choice other than 50, 100 or 200 leaves no count button checked.
		switch (qs_choice){
			case 50:
				qs_50.setChecked(true);
				qs_50.setTextColor(Color.parseColor("#ff0000"));

				break;
			case 100:
				qs_100.setChecked(true);
				qs_100.setTextColor(Color.parseColor("#ff0000"));

				break;
			case 200:
				qs_200.setChecked(true);
				qs_200.setTextColor(Color.parseColor("#ff0000"));

				break;
		}
		final RadioButton fl_hm=(RadioButton) view.findViewById(R.id.fl_hm);
		final RadioButton fl_sx=(RadioButton) view.findViewById(R.id.fl_sx);
		final RadioButton fl_shuxing=(RadioButton) view.findViewById(R.id.fl_shuxing);

		// The single-select flag follows the category being shown, so it must be set before the
		// box backgrounds and colors below.
		switch (fl_choice){
			case 0:
				fl_hm.setChecked(true);
				isDuoxuan=true;
				fl_hm.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 1:
				fl_sx.setChecked(true);
				 isDuoxuan=true;
				fl_sx.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 2:
				fl_shuxing.setChecked(true);
				isDuoxuan=false;
				fl_shuxing.setTextColor(Color.parseColor("#ff0000"));
				break;
		}
		final CheckBox xs_1=(CheckBox) view.findViewById(R.id.xs_1);
		final CheckBox xs_2=(CheckBox) view.findViewById(R.id.xs_2);
		final CheckBox xs_3=(CheckBox) view.findViewById(R.id.xs_3);
		final CheckBox xs_4=(CheckBox) view.findViewById(R.id.xs_4);
		final CheckBox xs_5=(CheckBox) view.findViewById(R.id.xs_5);
		final CheckBox xs_6=(CheckBox) view.findViewById(R.id.xs_6);
		final CheckBox xs_7=(CheckBox) view.findViewById(R.id.xs_7);

		xs_1.setText(xs_str[new_fl][0]);
		xs_2.setText(xs_str[new_fl][1]);
		xs_3.setText(xs_str[new_fl][2]);
		xs_4.setText(xs_str[new_fl][3]);
		xs_5.setText(xs_str[new_fl][4]);
		xs_6.setText(xs_str[new_fl][5]);
		xs_7.setText(xs_str[new_fl][6]);

		if(isDuoxuan) {
			xs_1.setBackgroundResource(R.drawable.zs_select_btn);
			xs_2.setBackgroundResource(R.drawable.zs_select2);
			xs_3.setBackgroundResource(R.drawable.zs_select3);
			xs_4.setBackgroundResource(R.drawable.zs_select4);
			xs_5.setBackgroundResource(R.drawable.zs_select5);
			xs_6.setBackgroundResource(R.drawable.zs_select6);
			xs_7.setBackgroundResource(R.drawable.zs_select7);
		}else {
			xs_1.setBackgroundResource(R.drawable.zs_select_btn);
			xs_2.setBackgroundResource(R.drawable.zs_select_btn);
			xs_3.setBackgroundResource(R.drawable.zs_select_btn);
			xs_4.setBackgroundResource(R.drawable.zs_select_btn);
			xs_5.setBackgroundResource(R.drawable.zs_select_btn);
			xs_6.setBackgroundResource(R.drawable.zs_select_btn);
			xs_7.setBackgroundResource(R.drawable.zs_select_btn);
		}

		cb_list = new ArrayList<CheckBox>();
		cb_list.add(xs_1);
		cb_list.add(xs_2);
		cb_list.add(xs_3);
		cb_list.add(xs_4);
		cb_list.add(xs_5);
		cb_list.add(xs_6);
		cb_list.add(xs_7);

		// The initial states are applied before any listener is attached (the radio groups below,
		// the boxes further down), so restoring them triggers no callbacks.
		for(int i=0;i<sxx.length;i++){//初始化，判断复选框状态

			if(sxx[i]){
				if(isDuoxuan)
					cb_list.get(i).setTextColor(COLORS[i]);
				else
					cb_list.get(i).setTextColor(COLORS[0]);
				cb_list.get(i).setChecked(true);
			}else {
				int gray = Color.parseColor("#aaaaaa");
				cb_list.get(i).setChecked(false);

			}
		}

		RadioGroup qs= (RadioGroup)view.findViewById(R.id.qs);
		final RadioGroup fl= (RadioGroup)view.findViewById(R.id.fl);
		// Only records the pending count and recolors the three buttons.
		qs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.qs_50:
						new_qs=50;
						qs_50.setTextColor(Color.parseColor("#ff0000"));
						qs_100.setTextColor(Color.parseColor("#aaaaaa"));
						qs_200.setTextColor(Color.parseColor("#aaaaaa"));
						break;
					case R.id.qs_100:
						new_qs=100;
						qs_100.setTextColor(Color.parseColor("#ff0000"));
						qs_50.setTextColor(Color.parseColor("#aaaaaa"));
						qs_200.setTextColor(Color.parseColor("#aaaaaa"));
						break;
					case R.id.qs_200:
						new_qs=200;
						qs_200.setTextColor(Color.parseColor("#ff0000"));
						qs_50.setTextColor(Color.parseColor("#aaaaaa"));
						qs_100.setTextColor(Color.parseColor("#aaaaaa"));
						break;
					default:
						break;
				}
			}
		});
		// Changing category always resets the boxes to just the first one checked. Its setChecked
		// calls run the box listeners, which still see the previous isDuoxuan, so the flag and
		// lables are set afterwards in the switch.
		final RadioGroup.OnCheckedChangeListener flListener=new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				cleanchose(cb_list);
				new_sxx = new boolean[]{true, false, false, false, false, false, false};
				xs_1.setTextColor(Color.parseColor("#ff0000"));
				xs_1.setChecked(true);
				switch (i) {
					case R.id.fl_hm:
						lables=null;
						new_fl=0;
						chose_counts=1;
						fl_hm.setTextColor(Color.parseColor("#ff0000"));
						fl_sx.setTextColor(Color.parseColor("#aaaaaa"));
						fl_shuxing.setTextColor(Color.parseColor("#aaaaaa"));
						isDuoxuan=true;

						xs_1.setBackgroundResource(R.drawable.zs_select_btn);
						xs_2.setBackgroundResource(R.drawable.zs_select2);
						xs_3.setBackgroundResource(R.drawable.zs_select3);
						xs_4.setBackgroundResource(R.drawable.zs_select4);
						xs_5.setBackgroundResource(R.drawable.zs_select5);
						xs_6.setBackgroundResource(R.drawable.zs_select6);
						xs_7.setBackgroundResource(R.drawable.zs_select7);
						break;
					case R.id.fl_shuxing:
						lables=shuxing_str[0];
						new_fl=2;
						chose_counts=1;
						fl_shuxing.setTextColor(Color.parseColor("#ff0000"));
						fl_hm.setTextColor(Color.parseColor("#aaaaaa"));
						fl_sx.setTextColor(Color.parseColor("#aaaaaa"));
						isDuoxuan=false;
						xs_1.setBackgroundResource(R.drawable.zs_select_btn);
						xs_2.setBackgroundResource(R.drawable.zs_select_btn);
						xs_3.setBackgroundResource(R.drawable.zs_select_btn);
						xs_4.setBackgroundResource(R.drawable.zs_select_btn);
						xs_5.setBackgroundResource(R.drawable.zs_select_btn);
						xs_6.setBackgroundResource(R.drawable.zs_select_btn);
						xs_7.setBackgroundResource(R.drawable.zs_select_btn);
						break;

					case R.id.fl_sx:
						lables=shengxiao_str;
						new_fl=1;
						chose_counts=1;
						fl_sx.setTextColor(Color.parseColor("#ff0000"));
						fl_hm.setTextColor(Color.parseColor("#aaaaaa"));
						fl_shuxing.setTextColor(Color.parseColor("#aaaaaa"));
						xs_1.setBackgroundResource(R.drawable.zs_select_btn);
						xs_2.setBackgroundResource(R.drawable.zs_select2);
						xs_3.setBackgroundResource(R.drawable.zs_select3);
						xs_4.setBackgroundResource(R.drawable.zs_select4);
						xs_5.setBackgroundResource(R.drawable.zs_select5);
						xs_6.setBackgroundResource(R.drawable.zs_select6);
						xs_7.setBackgroundResource(R.drawable.zs_select7);
						isDuoxuan=true;
						break;
					default:
						break;
				}
				// Relabels the seven boxes for the newly chosen category.
				xs_1.setText(xs_str[new_fl][0]);
				xs_2.setText(xs_str[new_fl][1]);
				xs_3.setText(xs_str[new_fl][2]);
				xs_4.setText(xs_str[new_fl][3]);
				xs_5.setText(xs_str[new_fl][4]);
				xs_6.setText(xs_str[new_fl][5]);
				xs_7.setText(xs_str[new_fl][6]);
			}
		};
		fl.setOnCheckedChangeListener(flListener);

		MyOnChooseListener  listener=new MyOnChooseListener(cb_list);
		xs_1.setOnCheckedChangeListener(listener);
		xs_2.setOnCheckedChangeListener(listener);
		xs_3.setOnCheckedChangeListener(listener);
		xs_4.setOnCheckedChangeListener(listener);
		xs_5.setOnCheckedChangeListener(listener);
		xs_6.setOnCheckedChangeListener(listener);
		xs_7.setOnCheckedChangeListener(listener);
		
		WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The popup spans the full display width and is anchored at the bottom centre over the
		// chart.
		int width = manager.getDefaultDisplay().getWidth();

		popWindow = new PopupWindow(view,width,LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// 设置popWindow的显示和消失动画
		popWindow.setAnimationStyle(R.style.PopupAnimation); 
		// 设置点击屏幕外区域popwindow消失
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation(chart, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Finds the box by view id. In multi-select mode it colors the box by position. In
	 * single-select mode it also points lables at that box's shuxing_str row, though OK recomputes
	 * lables anyway.
	 */
	public void set_cb_textcolor(List<CheckBox> list,int id){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getId()==id){
				if(isDuoxuan)
					list.get(i).setTextColor(COLORS[i]);
				else {
					lables= shuxing_str[i];
					list.get(i).setTextColor(COLORS[0]);
				}
			}
		}
	}
	/**
	 * Unchecks and grays every box. Each uncheck that changes state fires that box's listener.
	 */
	public void cleanchose(List<CheckBox> list){
		int gray = Color.parseColor("#aaaaaa");
		for(int i=0;i<list.size();i++){
			list.get(i).setChecked(false);
			list.get(i).setTextColor(gray);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

			case R.id.back:
				finish();
				break;
			case R.id.pop_cancel:
				// Pending choices are simply dropped, because the next showWindow call overwrites
				// them.
				popWindow.dismiss();
				break;

			case R.id.pop_ok:

				// Rebuilds the selection in box order, so select_indexs stays ascending and xss
				// mirrors the boxes.
				select_indexs.clear();
				for(int i = 0; i<cb_list.size(); i++){
					if(cb_list.get(i).isChecked()){
						select_indexs.add(i);
						xss[i]=true;
					}else
						xss[i]=false;
				}

				// With no box checked it falls back to the first box, so there is at least one
				// line and select_indexs.get(0) stays valid.
				if(select_indexs.isEmpty()){
					select_indexs.add(0);
					xss[0]=true;
				}

				choosed_fl=new_fl;
				choosed_qs=new_qs;
				// The label table follows the confirmed category. Category 2 uses the row of the
				// first selected box, matching the y axis built in generateData.
				lables=(choosed_fl==0)?null:((choosed_fl==1)?shengxiao_str:shuxing_str[select_indexs.get(0)]);
				// Redraws from the in-memory list without a new request.
				generateValues(list);
				generateData();
				chart.setViewportCalculationEnabled(false);//在生成的图的坐标尺度为不可变
				resetViewport();//根据点设定坐标
				popWindow.dismiss();
				break;
			case R.id.show_pop:

				// Passes xss itself, and flListener assigns new_sxx a new array instead of writing
				// into it.
				showWindow(choosed_qs,choosed_fl,xss);
				break;
		}
	}


	/**
	 * One shared instance handles all seven boxes.
	 */
	private class MyOnChooseListener implements CompoundButton.OnCheckedChangeListener{
		List<CheckBox> list;

		public MyOnChooseListener(List<CheckBox> list) {
			super();
			this.list = list;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// In single-select mode every box is cleared and the clicked box gets back its new
			// state, so at most one stays checked.
			if(!isDuoxuan){
				cleanchose(list);
				buttonView.setChecked(isChecked);
			}

			if(isChecked){
				set_cb_textcolor(list, buttonView.getId());
			}else{
				buttonView.setTextColor(Color.parseColor("#aaaaaa"));
			}
		}
	}
}
