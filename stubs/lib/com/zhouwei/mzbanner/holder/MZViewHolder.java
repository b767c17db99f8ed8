// Stand-in for MZBannerView's MZViewHolder (not served): builds a banner page's view and fills it
// with the page's data.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
