// Stand-in for solidev's loadmore AutoLoadMoreAdapter (not served): wraps a RecyclerView adapter and
// adds a footer row after its rows. When the footer is shown (the end of the list is reached) the
// listener's onLoadMore is called, once until finishLoading() or showLoadMore(); after
// showLoadError() a tap on the footer calls onRetry; after showLoadComplete() nothing more loads.
package me.solidev.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AutoLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 7;
    private static final int STATE_LOAD_MORE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_COMPLETE = 3;

    public interface OnLoadListener {
        void onRetry();

        void onLoadMore();
    }

    private final Context context;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private OnLoadListener listener;
    private int state = STATE_LOAD_MORE;

    @SuppressWarnings("rawtypes")
    public AutoLoadMoreAdapter(Context context, RecyclerView.Adapter inner) {
        this.context = context;
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** The running load is over: showing the footer again loads the next page. */
    public void finishLoading() {
        setState(STATE_LOAD_MORE);
    }

    public void showLoadMore() {
        setState(STATE_LOAD_MORE);
    }

    public void showLoadError() {
        setState(STATE_ERROR);
    }

    public void showLoadComplete() {
        setState(STATE_COMPLETE);
    }

    private void setState(int state) {
        this.state = state;
        if (hasFooter()) {
            notifyItemChanged(inner.getItemCount());
        }
    }

    private boolean hasFooter() {
        return inner.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        int count = inner.getItemCount();
        return hasFooter() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        TextView footer = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xff999999);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        if (state == STATE_LOAD_MORE && listener != null) {
            state = STATE_LOADING;
            // Called after the layout pass that showed the footer, so the listener may change the data.
            footer.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_LOADING && listener != null) {
                        listener.onLoadMore();
                    }
                }
            });
        }
        switch (state) {
            case STATE_ERROR:
                footer.setText("加载失败，点击重试");
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (state == STATE_ERROR && listener != null) {
                            setState(STATE_LOADING);
                            listener.onRetry();
                        }
                    }
                });
                break;
            case STATE_COMPLETE:
                footer.setText("没有更多了");
                footer.setOnClickListener(null);
                break;
            default:
                footer.setText("加载中...");
                footer.setOnClickListener(null);
                break;
        }
    }
}
