package com.ralbenix.Adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that show one row per item of {@link #list}. Subclasses fill the
 * list (in their constructor or through setList) and build the rows in getView. setList replaces
 * the rows (a refresh, page 0) and addList appends a page; both redraw the list.
 */
public abstract class MyAdapter<T> extends BaseAdapter {
    public List<T> list;

    public MyAdapter() {
        list = new ArrayList<T>();
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addList(List<T> more) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        if (more != null) {
            list.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
