/*
 * Feeds a RecyclerView one legend row per index of two parallel static arrays. Each row is
 * inflated from rili_legend_item, its marker view is painted with the drawable at that index, and
 * its label is set to the text at the same index.
 */
package com.ralbenix.view.rili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms6.lhzs.R;

/**
 * The legend under the draw calendar: each marker that CustomDayView puts behind a day, with what
 * it means.
 */
public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ViewHolder> {
    /**
     * Paired with texts by index. getItemCount counts texts, so both arrays must keep the same
     * length or onBindViewHolder reads past the end of this one.
     */
    private static final int[] markers = {R.mipmap.bg_date, R.mipmap.bg_date_rope01, R.drawable.ball_while, R.drawable.ball_blue_bg};
    private static final String[] texts = {"已开奖的开奖日", "未开奖的开奖日", "今天", "选中的日期"};
    private Context context;

    public ExampleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the list and
        // leaves attaching to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rili_legend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.marker.setBackgroundResource(markers[position]);
        holder.text.setText(texts[position]);
    }

    @Override
    public int getItemCount() {
        return texts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View marker;
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            marker = itemView.findViewById(R.id.marker);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
