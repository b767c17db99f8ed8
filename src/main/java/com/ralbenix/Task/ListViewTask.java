/*
 * Loads one page of items of type T for a ZrcListView. The prepared parameters are posted to the
 * given url in the background. An error reply is reported to the list. A JSON reply is parsed into
 * T objects, which replace the adapter's list on a refresh or are appended when loading more.
 */
package com.ralbenix.Task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralbenix.Adapter.MyAdapter;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import zrc.widget.ZrcListView;

/**
 * @param <T>
 *            ListViewTask
 *            为ListView从服务器获取数据，并加载到适配器
 */
public class ListViewTask<T> extends AsyncTask<String, Integer, String> {
	private Activity context;
	private ZrcListView listView;
	private List<BasicNameValuePair> params;
	private String url;
	private MyAdapter adapter;
	/**
	 * A value above 0 means this request continues an existing list; 0 means a fresh refresh.
	 */
	private int began;

	Class<T> daoCls;

	public ListViewTask(Activity context,int began,ZrcListView listView, List<BasicNameValuePair> params,String url, Class<T> daoCls,MyAdapter<T> adapter) {
		this.context = context;
		this.listView = listView;
		this.params = params;
		this.url = url;
		this.daoCls = daoCls;
		this.adapter = adapter;
		this.began=began;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params2) {
		try {
			return HttpUtil.MyHtmlPost(url, params);
		} catch (Exception e) {
			e.printStackTrace();
			return "-获取数据失败";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.startsWith("-")) {
			listView.setRefreshFail(result.substring(1));
		} else if (result.startsWith("[") || result.startsWith("{")) {

			List<T> list = JsonUtil
					.getListCls(result, daoCls);
			if (began>0) {
				adapter.addList(list);
				// A full page of 20 keeps loading more enabled; a page of 7, for example, stops
				// it.
				if (list.size() < 20) {
					listView.stopLoadMore();
				} else {
					listView.setLoadMoreSuccess();
				}
			} else {
				listView.setRefreshSuccess();
				/*** 如果数据没有20条 那么就不加载更多 */
				if (list.size() >= 20 && began == 0) {
					listView.startLoadMore(); // 开启LoadingMore功能
				}
				adapter.setList(list);
			}
			
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onCancelled() {
	}
}
