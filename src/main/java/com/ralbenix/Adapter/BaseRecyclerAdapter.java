/*
 * Keeps its own list of rows: the constructor holds the given list, or a new one for null, and
 * setData and append change that same list in place. A caller holding getmData therefore sees
 * every change. onBindViewHolder sets fresh click listeners on each bind before bindData fills the
 * row, and a listener set later applies to rows already bound.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. A subclass names the row layout (getItemLayoutId)
 * and fills a row (bindData); rows are held by RecyclerViewHolder. A tap or long press on a row
 * goes to the listeners with the row's position in the data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Activity mContext;
    private final List<T> mData;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public BaseRecyclerAdapter(Activity context, List<T> data) {
        mContext = context;
        // Null becomes an empty list, so getItemCount and setData never meet null. A non-null list
        // is kept itself, so later changes the caller makes to it show up once the adapter is
        // notified.
        mData = data != null ? data : new ArrayList<T>();
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return new RecyclerViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so no click follows. With no
                // listener, returning false lets the press go on as a normal click.
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            }
        });
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getmData() {
        return mData;
    }

    /** Replaces all rows, e.g. with a refreshed first page. */
    public void setData(List<T> data) {
        // If the list passed in is this adapter's own list, the clear is skipped, since it would
        // empty the very list about to be copied; the rows are still redrawn.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    /** Adds a page of rows after the last one. */
    public void append(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(data);
        // Only the new range is announced. With 20 rows and a page of 10, rows 20 to 29 are
        // inserted and rows 0 to 19 are not rebound.
        notifyItemRangeInserted(start, data.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
