/*
 * Shows one forum page inside a pager that belongs to a Luntan parent fragment. Which page it is
 * comes from the position argument, kept in fid. Non-negative values show a list of posts parsed
 * from JSON cached in the parent's bbsSpf preferences. The values -1 and -2 show a rules page that
 * is fetched from the server, cached in the same preferences and rendered as HTML. Data loads only
 * once the views exist and the page is visible, through setUserVisibleHint or the first onResume.
 */
package com.ralbenix.Content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Adapter.BbsAdapter;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Fragment.HeaderViewPagerFragment;
import com.ralbenix.Fragment.Luntan;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.sufficientlysecure.htmltextview.HtmlFormatter;
import org.sufficientlysecure.htmltextview.HtmlFormatterBuilder;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;

public class Luntan_Content extends HeaderViewPagerFragment implements View.OnClickListener {
	private static final String ARG_POSITION = "position";
	private View view;
	private Luntan luntan;
	private ListView listview;
	/**
	 * Copied from the position argument: values of 0 and above select a post list, and -1 or -2
	 * select a rules page.
	 */
	private int fid;
	private List<BBS> list;
	private BbsAdapter bbsAdapter;
	/**
	 * Lets onResume load a page that was already visible at most once; later loads come through
	 * setUserVisibleHint.
	 */
	private boolean isFirstShow = false;
	/**
	 * Set in onCreateView, so showData does nothing when the pager calls setUserVisibleHint before
	 * any view exists.
	 */
	private boolean isInit = false;

	public Luntan_Content() {
	}

	public Luntan_Content(Luntan luntan) {
		this.luntan = luntan;
	}

	/**
	 * The position goes into the arguments Bundle, which survives recreation, while the luntan
	 * field does not.
	 */
	public static Luntan_Content newInstance(int position,Luntan luntan) {
		Luntan_Content f = new Luntan_Content(luntan);
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onResume() {
		// A page that is visible when it is first shown may have had its visibility hint set
		// before onCreateView, while isInit was false, so it loads here instead.
		if (getUserVisibleHint() && !isFirstShow) {
			showData();
			isFirstShow = true;
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fid = getArguments().getInt(ARG_POSITION);
		// A page that the system recreates comes back through the empty constructor, under Luntan.
		if (luntan == null)
			luntan = (Luntan) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInit = true;
		// List pages return a bare full-size ListView. Values below -2 inflate nothing and return
		// a null view.
		if (fid >= 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			listview = new ListView(getContext());
			listview.setLayoutParams(params);
			return listview;
		} else if (fid == -1) {
			view = inflater.inflate(R.layout.luntan_bangui, null);

		} else if (fid == -2) {
			view = inflater.inflate(R.layout.luntan_bangui, null);

		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	@SuppressWarnings("unchecked")
	private void showData() {
		// Board list pages only create the list view, rules pages only the inflated view
		if (isInit && (view != null || listview != null)) {
			if (fid >= 0) {
				list = JsonUtil.getListCls(
						luntan.bbsSpf.getString(fid + "_bbsList", "[]"),
						BBS.class);
				if (list==null) {
					list = new ArrayList<BBS>();
				}
				bbsAdapter = new BbsAdapter(getActivity(), list);
				listview.setAdapter(bbsAdapter);
			} else if (fid == -1) {
				getBanGui();
			} else if (fid == -2) {
				getBanGui();
			}
		}
	}

	public void f5(){
		// Only list pages have a listview to scroll back to the top.
		listview.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

    /**
     * The progress bar stays up until setBanGui runs. A reply that starts with "-" is not cached,
     * but a network error or a "-" reply still renders any earlier cached copy.
     */
    private void getBanGui(){
    	view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
    	 List<NameValuePair> params = new LinkedList<NameValuePair>();
         params.add(new BasicNameValuePair("fid", "" + fid));
         HttpUtil.post(Splash.BASE_URL + "/getLuntan",
                 params, new StringRequestListener() {
                     @Override
                     public void onResponse(String response) {
                         if (response.startsWith("-")) {

                         } else {
                        	 luntan.bbsSpf.edit().putString(banGuiKey(), response).commit();
                         }
                      setBanGui();
                     }
                 	@Override
                 	public void onError(ANError anError){
                		setBanGui(); 
                		
                	} 
                     
                 });
   
    	
    }
    
    /**
     * An empty cache shows the retry text instead of HTML. Both outcomes hide the progress bar.
     */
    private void setBanGui(){
    	 String banguiHtml = luntan.bbsSpf.getString(banGuiKey(), "");
    	 TextView tv_haoma = (TextView)view.findViewById(R.id.body);
         if (banguiHtml.isEmpty()) {
             tv_haoma.setText("点击重试");
         } else {
             tv_haoma.setText(HtmlFormatter.formatHtml(new HtmlFormatterBuilder().setHtml(banguiHtml).setImageGetter(new HtmlResImageGetter(tv_haoma.getContext()))));

         }
         view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
    }
	private String banGuiKey() {
		// Gives each rules page its own cache entry: fid -1 uses "bangui" and fid -2 uses
		// "bangui-2".
		return fid == -1 ? "bangui" : "bangui" + fid;
	}

	@Override
	public View getScrollableView() {
		// Returns null on rules pages, which have no list.
		return listview;
	}
}
