/*
 * createView builds the page and keeps its image and title views in fields, and onBind fills those
 * views for each item. onBind therefore must follow createView on the same holder, since it writes
 * to the views that call stored.
 */
package com.ralbenix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.Dao.UserMsg;
import com.ralbenix.lhzs.Splash;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * One page of the home banner: the item's picture (ico_url) with its title along the bottom.
 */
public class ScheduleBannerViewHolder implements MZViewHolder<UserMsg> {
    private ImageView image;
    private TextView title;

    @Override
    public View createView(Context context) {
        FrameLayout page = new FrameLayout(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // Semi-transparent black behind the white text keeps the title readable over the picture.
        title.setBackgroundColor(0x66000000);
        title.setSingleLine(true);
        // 6dp in pixels, giving the title 12dp of horizontal padding and 6dp of vertical padding.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad * 2, pad, pad * 2, pad);
        page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return page;
    }

    @Override
    public void onBind(Context context, int position, UserMsg data) {
        Splash.showImg(context, image, data.getIco_url());
        // Visibility is set both ways, so a page that showed an item with a title and is then
        // bound to one without is still correct.
        if (data.getTitle() == null || data.getTitle().isEmpty()) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(data.getTitle());
        }
    }
}
