/*
 * Runs a search screen: the user picks or types a term, a background thread posts it to the
 * server, and the JSON reply comes back through a Handler that fills a result list whose rows open
 * a detail screen. Suggestions come from two grids, a fixed set of hot terms and a history that
 * onCreate reads once from the "sousuo" preferences as an "&"-joined string. Each search appends
 * to that string and saves it, but the history grid only shows new terms after the activity is
 * created again. The worker thread and the Handler share the raw reply through a field, which is
 * written before the message is sent.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.Ziliao;
import com.ralbenix.HttpUtil.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SousuoActivity extends Activity implements OnClickListener {
	private ImageButton qingchu2;// 清除搜索结果的按钮
	private ImageButton qingchu;
	private GridView mHotGridView;
	private GridView mHistoryGridView;
	private GridAdapter ga2;
	private String[] lishiStrs;
	private EditText sousuoedittext;
	private ImageView sousuo;// 搜索按钮
	// 列表对象
	private ListView sousuoList;
	/**
	 * Row maps for the result ListView, kept in the same order as ziliaos so that a clicked
	 * position indexes both lists.
	 */
	private List<HashMap<String, String>> newslist_item;
	private LinearLayout linear3;// 搜索结果栏
	/**
	 * Raw reply body, written by the search thread and read by the handler only after it receives
	 * message 1.
	 */
	private String sousuojieguo;// 搜索的json结果
	// 适配器对象
	private SimpleAdapter sAdapter;
	private CustomProgressDialog progressDialog = null;// 显示正在加载框
	private List<String> list;// 历史搜索的list集合
	private List<Ziliao> ziliaos;// 搜索结果的资料集合
	private String[] hotStrs;// 热门搜索的String数组
	/**
	 * History as stored, e.g. "&abc&def": every saved search adds "&" plus the term, so the string
	 * starts with an empty segment.
	 */
	private String spfstr;// 历史搜索的字符串
	SharedPreferences spf;
	// 处理搜索结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "没找到数据。。。", Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				ziliaos = new ArrayList<Ziliao>();
				ziliaos = JsonUtil.getListCls(sousuojieguo, Ziliao.class);
				HashMap<String, String> map;
				// 取数据
				newslist_item.clear();
				for (int i = 0; i < ziliaos.size(); i++) {
					map = new HashMap<String, String>();
					map.put("newslist_item_title", ziliaos.get(i).getTitle());
					map.put("newslist_item_zhaiyao", ziliaos.get(i).getBody());
					map.put("newslist_item_zuozhe", ziliaos.get(i).getZuozhe());
					// Shown as the first 10 characters, two spaces, then index 10 up to the last
					// two characters, which are dropped; for a 21-character string that is
					// characters 0–9 and 10–18. Any date shorter than 12 characters throws here.
					String datestr = ziliaos.get(i).getDate();
					map.put("newslist_item_datatime", datestr.substring(0, 10)
							+ "  "
							+ datestr.substring(10, datestr.length() - 2));
					newslist_item.add(map);
				}

				// 适配器对象
				sAdapter = new SimpleAdapter(getApplicationContext(),// 环境对象
						newslist_item, // 数据来源
						R.layout.news_list_item,// ListItem的XML实现
						// 下面是一个映射，动态数组中的数据源与ListItem对应的子项
						new String[] { "newslist_item_title",
								"newslist_item_zhaiyao", "newslist_item_zuozhe",
								"newslist_item_datatime" },
						new int[] { R.id.newslist_item_title,
								R.id.newslist_item_zhaiyao,
								R.id.newslist_item_zuozhe,
								R.id.newslist_item_datatime });
				// 为ListView绑定适配器
				sousuoList.setAdapter(sAdapter);
				// 为ListView添加事件监听器
				sousuoList.setOnItemClickListener(getNewsListOnItemClick);
				// 显示搜索结果栏
				linear3.setVisibility(View.VISIBLE);
				break;
			}
			// Dismissed for every outcome; the dialog already exists because onClick creates it
			// before starting any search.
			progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	private OnItemClickListener getNewsListOnItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ZiliaoBodyActivity.class);
			// The position maps straight into ziliaos because the rows were built from it
			// one-to-one.
			Ziliao ziliao = ziliaos.get(position);
			intent.putExtra("id", ziliao.getId());
			intent.putExtra("date", ziliao.getDate());
			intent.putExtra("imgurl", ziliao.getImgUrl());
			intent.putExtra("zuozhe", ziliao.getZuozhe());
			intent.putExtra("title", ziliao.getTitle());
			startActivity(intent);
		}
	};
	// 友盟统计
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paihang);
		
		Splash.init(getApplicationContext());
		sousuoList = (ListView) findViewById(R.id.sousuo_list);// 获取搜索的list
		newslist_item = new ArrayList<HashMap<String, String>>();
		linear3=(LinearLayout) findViewById(R.id.linearLayout3);
		qingchu2=(ImageButton) findViewById(R.id.sousuo_qingchu2);// 清除搜索结果的按钮
		qingchu2.setOnClickListener(this);
		findViewById(R.id.sousuo_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		spf = getSharedPreferences("sousuo", Context.MODE_PRIVATE);
		spfstr = spf.getString("lishi", "");// 读一下历史搜索
		String hotStr = "香港挂牌&六合皇信箱&西游玄机&超级玄机料&玄机特码料&玄机一句话&白姐玄机&博彩玄机&香港来料&好运一点通";// 读一下热门搜索
		hotStrs = hotStr.split("&");
		// Splitting "&abc&def" gives "", "abc" and "def"; the length check below drops the empty
		// segment and also any one-character term, so such terms are saved but never listed.
		lishiStrs = spfstr.split("&");
		list = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i < lishiStrs.length; i++) {
			if (lishiStrs[i].length() > 1) {
				list.add(lishiStrs[i]);
			}
		}
		// HashSet removes repeated terms but does not keep their order, so the history grid does
		// not follow search order.
		removeDuplicate(list);// 去重复
		for (int i = 0; i < hotStrs.length; i++) {
			if (hotStrs[i].length() > 1) {
				list2.add(hotStrs[i]);
			}
		}
		qingchu = (ImageButton) findViewById(R.id.sousuo_qingchu);
		qingchu.setOnClickListener(this);
		sousuo = (ImageView) findViewById(R.id.sousuo_sousuo);
		sousuo.setOnClickListener(this);
		sousuoedittext = (EditText) findViewById(R.id.sousuo_edittext);
		mHotGridView = (GridView) findViewById(R.id.hot_search_grid);
		mHotGridView.setAdapter(new GridAdapter(getApplicationContext(), list2));
		mHistoryGridView = (GridView) findViewById(R.id.history_search_grid);
		// ga2 holds a reference to list itself, so clearing list in onClick and invalidating ga2
		// empties the grid.
		ga2 = new GridAdapter(getApplicationContext(), list);
		mHistoryGridView.setAdapter(ga2);
		MyOnItemClickListener my1 = new MyOnItemClickListener();// 设置监听
		mHotGridView.setOnItemClickListener(my1);
		mHistoryGridView.setOnItemClickListener(my1);
	}

	@Override
	public void onClick(View v) {
		// An editor is taken on every click, but only the two branches that change history commit
		// it.
		SharedPreferences.Editor editor = spf.edit();// 获取编辑器
		switch (v.getId()) {
		case R.id.sousuo_qingchu:
			editor.putString("lishi", "");
			spfstr = "";
			list.clear();
			ga2.notifyDataSetInvalidated();// 刷新列表布局
			editor.commit();
			break;
		case  R.id.sousuo_qingchu2:
			newslist_item.clear();
			linear3.setVisibility(View.GONE);// 隐藏搜索结果栏
			if (sAdapter != null) {
				sAdapter.notifyDataSetInvalidated();// 刷新列表布局
			}
			break;
		case R.id.sousuo_sousuo:// 搜索
			String edittext_str = sousuoedittext.getText().toString();// 获取输入的字符
			// Only the empty string is rejected; a term made of spaces is still sent.
			if (edittext_str.equals("") || edittext_str == null) {
				Toast.makeText(getApplicationContext(), "请输入要查找的资料名",
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is built once and reused for later searches.
				if (null == progressDialog) {
					progressDialog = CustomProgressDialog.createDialog(this);
					progressDialog.setMessage("加载中...");
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.show();
				// The request runs on its own thread, so the history below is saved right away,
				// whether or not the search succeeds.
				sousuoPost(edittext_str);// 发送搜索请求
				spfstr = spfstr + "&" + edittext_str;
				editor.putString("lishi", spfstr);// 保存查询的关键字
				editor.commit();// 提交编辑器
			}
			break;
		}
	}

	// 去重函数
	public void removeDuplicate(List list) {
		// Works in place on the caller's list, so any adapter holding that list sees the result.
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
	}


	// 适配器
	public class GridAdapter extends BaseAdapter {
		List<String> words;
		Context mContext;

		public GridAdapter(Context context, List<String> words) {
			mContext = context;
			this.words = words;
		}

		@Override
		public int getCount() { // 条目数量
			return words.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the grid offers one and only inflates a new one
			// otherwise.
			if (null == convertView) {
				// 获得convertView设置选项
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_grid_item, null);
			}
			// 对内容进行填充
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(words.get(position));
			return convertView;
		}
	}

	// 添加监听对象
	private class MyOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking a hot or history term only fills the input; the user still has to tap the
			// search button.
			TextView tv = (TextView) view.findViewById(R.id.title);
			String edittext_str = tv.getText().toString();// 获取条目的文字
			sousuoedittext.setText(edittext_str);
		}
	}
	/**
	 * 查询资料的方法，完成跟服务器的交互，取出搜索结果的资料。交给handler处理
	 */
	private void sousuoPost(final String ss) {
		// Network work stays off the UI thread, and results go back only through handler messages.
		new Thread() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					int flag = 0;// flag是用来看跟服务器通讯状态的
					List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();// 数据集合
					nameValuePairs.add(new BasicNameValuePair("sousuoStr", ss));
					nameValuePairs.add(new BasicNameValuePair("flag", "2.3"));
					HttpParams params = httpclient.getParams();
					// Connecting may take up to 5 seconds and waiting for data up to 10; a timeout
					// lands in the catch and sends -1.
					HttpConnectionParams.setConnectionTimeout(params, 5000);
					HttpConnectionParams.setSoTimeout(params, 10000);
					HttpPost httppost = new HttpPost(Splash.BASE_URL
							+ "/sousuo");
					// 编码请求参数并发送
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"utf-8"));
					HttpResponse httpResponse = httpclient.execute(httppost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						sousuojieguo = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");// 获取返回的json数据
						// A body under five characters is treated as no results and sends 0
						// instead of being parsed.
						if (sousuojieguo.length() < 5) {
							flag = 0;
						} else {
							flag = 1;
						}
						handler.sendEmptyMessage(flag);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				} finally {
					// Runs after success or failure, so the client's connections are released
					// after every request.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
}
