/*
 * Shows a month calendar for the lottery type named in the launching intent and marks the draw
 * dates fetched from the server on it. initView finds the views and builds the calendar adapter
 * and month pager, then initData sends a first MyTask with an empty flag and date, whose result
 * replaces date_list and qs_list. Swiping or tapping to a month outside the loaded range sends
 * another MyTask flagged "next" or "last", and its result is appended or prepended. Every
 * successful response rebuilds the whole mark map from date_list.
 */
package com.ralbenix.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.rili.CustomDayView;
import com.ralbenix.view.rili.ExampleAdapter;
import com.ralbenix.view.rili.ThemeDayView;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开奖日期
 * 
 */
public class KjDateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity in initView and used for dp conversion and for building day views.
	 */
	private Context context;

	MonthPager monthPager;
	TextView backToday;
	CoordinatorLayout content;
	TextView tvDate;
	RecyclerView rvToDoList;

	private String caiName;
	/**
	 * Index 0 holds the earliest loaded date and the last index the latest, because "last" results
	 * are inserted at the front and "next" results at the back. The first eight characters are
	 * read as year, month and day, and the whole string is also parsed as a number and compared
	 * with the current time as yyyyMMddHHmm.
	 */
	private List<String> date_list;// 历史开奖日期
	private List<Integer> qs_list;// 历史开奖期数
	private OnSelectDateListener onSelectDateListener;
	private CalendarViewAdapter calendarAdapter;
	private CalendarDate currentDate;
	private ArrayList<Calendar> currentCalendars = new ArrayList<>();
	/**
	 * Only written in onPageSelected; nothing in this class reads it.
	 */
	private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
	/**
	 * Makes the jump to today in onWindowFocusChanged happen only on the first focus gain.
	 */
	private boolean initiated = false;

	/**
	 * Sent as the caiType parameter with every MyTask request; defaults to 0 when the intent has
	 * no extra.
	 */
	private int caiType = 0;

	@Override
	public void initView() {
		caiType = getIntent().getIntExtra("caiType", 0);
		caiName = getIntent().getStringExtra("caiName");

		// Without a name in the intent the title falls back to this fixed lottery name.
		if (caiName == null) {
			caiName = "香港六合彩";
		}

		((TextView) findViewById(R.id.id_title)).setText(caiName);

		context = this;
		content = (CoordinatorLayout) findViewById(R.id.content);
		monthPager = (MonthPager) findViewById(R.id.calendar_view);
		// The 270 dp calendar height is converted to pixels for the pager.
		monthPager.setViewHeight(Utils.dpi2px(context, 270));

		date_list = new ArrayList<String>();
		qs_list = new ArrayList<Integer>();

		findViewById(R.id.next_month).setOnClickListener(this);
		findViewById(R.id.last_month).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.today).setOnClickListener(this);

		rvToDoList = (RecyclerView) findViewById(R.id.list);
		tvDate = (TextView) findViewById(R.id.tv_date);

		rvToDoList.setHasFixedSize(true);
		rvToDoList.setLayoutManager(new LinearLayoutManager(this));
		rvToDoList.setAdapter(new ExampleAdapter(this));

		// tvDate must already be found here, because initCurrentDate writes the title into it;
		// initCalendarView needs context set above.
		initCurrentDate();
		initCalendarView();

		super.initView();

	}



	@Override
	public void initData() {

		super.initData();

		// An empty flag makes onPostExecute replace both lists instead of merging into them.
		new MyTask("", "").execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_month:

			// Moving the pager fires onPageSelected, which decides whether more dates must be
			// loaded.
			monthPager.setCurrentItem(monthPager.getCurrentPosition() + 1);

			break;
		case R.id.last_month:
			monthPager.setCurrentItem(monthPager.getCurrentPosition() - 1);
			break;

		case R.id.today:
			onClickBackToDayBtn();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Later focus changes leave the calendar where the user moved it.
		if (hasFocus & !initiated) {
			refreshMonthPager();
			initiated = true;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initCurrentDate() {
		currentDate = new CalendarDate();
		tvDate.setText(currentDate.getYear() + "年" + currentDate.getMonth() + "月");


	}

	private void initCalendarView() {
		initListener();
		// Each day cell of the adapter is drawn with this custom day view.
		CustomDayView customDayView = new CustomDayView(context, R.layout.custom_day);
		calendarAdapter = new CalendarViewAdapter(context, onSelectDateListener, CalendarAttr.CalendarType.MONTH,
				CalendarAttr.WeekArrayType.Monday, customDayView);
		calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
			@Override
			public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
			}
		});
		initMarkData();
		initMonthPager();

	}

	private void initListener() {
		onSelectDateListener = new OnSelectDateListener() {
			@Override
			public void onSelectDate(CalendarDate date) {
				refreshClickDate(date);
			}

			@Override
			public void onSelectOtherMonth(int offset) {
				//偏移量 +1表示下一个月，-1表示上一个月
				monthPager.selectOtherMonth(offset);
			}
		};
	}

	private void refreshClickDate(CalendarDate date) {
		currentDate = date;
		tvDate.setText(currentDate.getYear() + "年" + currentDate.getMonth() + "月");


	}

	private void initMonthPager() {
		monthPager.setAdapter(calendarAdapter);
		monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
		monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Fades pages by distance from the centre: position 0 gives alpha 1, ±0.5 gives
				// about 0.71, ±1 gives 0.
				page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
			}
		});
 		monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				currentCalendars = calendarAdapter.getPagers();
				// The adapter reuses a small fixed set of pages, so the position is reduced modulo
				// their count to find the one now shown.
				if (currentCalendars.get(position % currentCalendars.size()) != null) {
					CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
					
					
					// The request date is the first day of the month after the shown one, in
					// yyyyMMddHHmm form. For example, December 2023 gives 2024*100000000 +
					// 1*1000000 + 10000 = 202401010000, and May 2023 gives 202306010000.
					int nextYear = (date.getMonth() == 12) ? date.getYear() + 1 : date.getYear();
					long dateLong = nextYear * 100000000L + (date.getMonth() % 12 + 1) * 1000000 + 10000;
					long BjDate = dateLong * 1;

					String tMsg = "";
					// The direction is relative to the month shown before this page. A page in the
					// same month as currentDate counts as "last".
					if (date.getYear() == currentDate.getYear()) {
						tMsg = (date.getMonth() > currentDate.getMonth()) ? "next" : "last";
					} else {
						tMsg = (date.getYear() > currentDate.getYear()) ? "next" : "last";
					}

					// With nothing loaded yet, any move fetches data.
					if(date_list.isEmpty())
					{
						new MyTask(tMsg, BjDate + "").execute();
					}
					else
					{
						if(tMsg.equals("next"))
						{
							// Year and month are compared as year*1000+month, for example March
							// 2024 becomes 2024003. A forward move only fetches when it passes the
							// latest loaded date.
							int sMonth = Integer.parseInt(date_list.get(date_list.size() - 1).substring(4, 6));
							int sYear = Integer.parseInt(date_list.get(date_list.size() - 1).substring(0, 4));
							
							if((date.getYear() * 1000 + date.getMonth()) > (sYear * 1000 + sMonth))
							{
								new MyTask(tMsg,BjDate + "").execute();
							}
						}
						else if(tMsg.equals("last"))
						{
							// A backward move only fetches when it goes before the earliest loaded
							// date.
							int sMonth = Integer.parseInt(date_list.get(0).substring(4, 6));
							int sYear = Integer.parseInt(date_list.get(0).substring(0, 4));
							
							if((date.getYear() * 1000 + date.getMonth()) < (sYear * 1000 + sMonth))
							{
								new MyTask(tMsg,BjDate + "").execute();
							}
						}
					}

					// The shown page becomes the reference for the next direction check.
					currentDate = date;
					tvDate.setText(currentDate.getYear() + "年" + currentDate.getMonth() + "月");
				}


			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});


	}

	public void onClickBackToDayBtn() {
		refreshMonthPager();
	}

	private void refreshMonthPager() {
		CalendarDate today = new CalendarDate();
		// The adapter receives today's date, and the title is reset to today's year and month.
		calendarAdapter.notifyDataChanged(today);
		tvDate.setText(today.getYear() + "年" + today.getMonth() + "月");
	}

	private void refreshSelectBackground() {
		ThemeDayView themeDayView = new ThemeDayView(context, R.layout.custom_day_focus);
		calendarAdapter.setCustomDayRenderer(themeDayView);
		calendarAdapter.notifyDataSetChanged();
		calendarAdapter.notifyDataChanged(new CalendarDate());
	}

	private void initMarkData() {
	}

	@Override
	protected int getResourceId() {

		return R.layout.kj_date;
	}

	/**
	 * Posts date, flag and caiType to the getkjdate endpoint off the main thread. A result
	 * starting with "-" is an error message, and a result starting with "{" is parsed as JSON. Any
	 * other result is ignored apart from closing the loading HUD.
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {
		String flag;
		String date;

		public MyTask(String flag, String date) {
			this.flag = flag;
			this.date = date;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the loading HUD opened in onPreExecute, whatever the result.
			SimpleHUD.dismiss();

			// The text after the leading "-" is shown as the error.
			if (result.startsWith("-")) {
				SimpleHUD.showErrorMessage(KjDateActivity.this, result.substring(1));

			} else if (result.startsWith("{")) {

				try {
					JSONObject json = new JSONObject(result);

					if (json.has("date_list")) {
						List<String> temp = JsonUtil.getListCls(json.getString("date_list"), String.class);
						// "next" appends later dates, "last" prepends earlier ones, and an empty
						// flag replaces the list with the response.
						if (flag.equals("next")) {
							date_list.addAll(temp);
						} else if (flag.equals("last")) {
							date_list.addAll(0, temp);
						} else {
							date_list = temp;
						}
					}

					if (json.has("qs_list")) {
						List<Integer> temp = JsonUtil.getListCls(json.getString("qs_list"), Integer.class);

						if (flag.equals("next")) {
							qs_list.addAll(temp);
						} else if (flag.equals("last")) {
							qs_list.addAll(0, temp);
						} else {
							qs_list = temp;
						}
					}

					// The marks are rebuilt from the entire merged date_list, not only from the
					// new entries.
					HashMap<String, String> markData = new HashMap<>();

					// 获取当前时间
					Date currentTime = new Date();
					SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmm"); // 固定的时间格式
					String dateString = dFormat.format(currentTime); // 将获得的时间转换成字符串
					// For example, 15 January 2024 at 12:30 gives 202401151230.
					long nowTime = Long.parseLong(dateString);

					markData.clear();
					for (String item : date_list) {
						int yyyy = Integer.parseInt(item.substring(0, 4));
						int MM = Integer.parseInt(item.substring(4, 6));
						int dd = Integer.parseInt(item.substring(6, 8));
						int kjfen = 0;
						// A date gets mark 1 once its draw time has passed, otherwise 0. Keys use
						// unpadded month and day, for example "2024-1-5".
						if (nowTime > Long.parseLong(item))
							kjfen = 1;
						markData.put(yyyy + "-" + MM + "-" + dd, kjfen + "");
					}
					calendarAdapter.setMarkData(markData);

				
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
			}

			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {

			SimpleHUD.showLoadingMessage(KjDateActivity.this, "加载中", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String MyResult = "";

			try {

				List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("date", date + ""));
				params.add(new BasicNameValuePair("flag", flag + ""));
				params.add(new BasicNameValuePair("caiType", caiType + ""));

				String url = Splash.BASE_URL + "/getkjdate";

				MyResult = HttpUtil.MyHtmlPost(url, params);
			} catch (Exception e) {
				e.printStackTrace();
				// The leading "-" routes this text to the error branch of onPostExecute.
				MyResult = "-连接服务器出错";
			}

			return MyResult;
		}

	}
}
