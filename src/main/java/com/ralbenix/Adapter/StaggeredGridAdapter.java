/*
 * Builds a RecyclerView row for each Xuanhao in the list, each row holding a FlowTagLayout fed by
 * a new TagAdapter. When the tag selection in a row changes, the row's Xuanhao gets a fresh 0/1
 * list with one entry per item. The shared Hm_gvAdapter then recomputes from the whole list, and
 * every row is rebound so the TagAdapters read the new selection.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.Dao.Xuanhao;
import com.ralbenix.POP.XuanhaoSetPop;
import com.ralbenix.view.FlowTagLayout;
import com.ralbenix.view.OnTagSelectListener;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridAdapter extends RecyclerView.Adapter<StaggeredGridHolder> {



	private OnItemClickLitener  mOnItemClickLitener;

	public	void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	private Activity context;
	private View view;
	private LayoutInflater mInflater;

	private  int item_with;
	private List<Integer> heights;
	private List<Xuanhao> xh_list;
	/**
	 * Shared with every TagAdapter and told to recount through Tongji after any tag change.
	 */
	private XuanhaoSetPop.Hm_gvAdapter hm_adapter;


	public StaggeredGridAdapter(Activity context, List<Xuanhao> xh_list,XuanhaoSetPop.Hm_gvAdapter hm_adapter){

		this.context = context;
		this.xh_list = xh_list;
		mInflater = LayoutInflater.from(context);
		this.hm_adapter=hm_adapter;
		//随机生成item高度
		heights=new ArrayList<>();
		// One random height from 200 to 499 is drawn for each Xuanhao present at construction.
		for (int i = 0; i < xh_list.size(); i++)
		{
			heights.add((int) (200+ Math.random()*300));
		}
	}
	@Override
	public StaggeredGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sx_gv_item, null);
		return new StaggeredGridHolder(view);
	}
	@Override
	public void onBindViewHolder(final StaggeredGridHolder holder, final int position) {

		// A new TagAdapter is made on each bind, so the tags take their checked state from this
		// Xuanhao's current getSelecteds.
		TagAdapter tagAdapter =  new TagAdapter(context,xh_list.get(position),hm_adapter);
		holder.fl.setTagCheckedMode(2);
		holder.fl.setAdapter(tagAdapter);
//点击事件，添加到 list
		holder.fl.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				// Holds one zero per item, then sets selected indexes to 1. With 5 items and
				// selectedList [0,3] the result is [1,0,0,1,0].
				List<Integer> temp=new ArrayList<>();
				for (int i = 0; i < xh_list.get(position).getItems().length; i++) {
					temp.add(0);
				}
				// A null selection leaves the Xuanhao's previous list in place, but Tongji and the
				// rebind below still run.
				if(selectedList!=null){
				for (int i = 0; i < selectedList.size(); i++) {
					temp.set(selectedList.get(i),1);
				}
					xh_list.get(position).setSelecteds(temp);
				}
				// Recounts across all rows, then rebinds every row, which rebuilds each TagAdapter
				// from the updated lists.
				hm_adapter.Tongji(xh_list);
				notifyDataSetChanged();
			}
		});

		tagAdapter.notifyDataSetChanged();
	}
	@Override
	public int getItemCount() {
		return xh_list.size();
	}
}
