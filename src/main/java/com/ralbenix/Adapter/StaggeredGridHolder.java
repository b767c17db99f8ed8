/*
 * Holds each staggered grid row's FlowTagLayout, looked up once when the holder is created.
 */
package com.ralbenix.Adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.view.FlowTagLayout;
import com.ms6.lhzs.R;

class StaggeredGridHolder extends RecyclerView.ViewHolder {

	FlowTagLayout fl;

	public StaggeredGridHolder(View itemView) {
		super(itemView);

		fl =  itemView.findViewById(R.id.fl);
	}
}
