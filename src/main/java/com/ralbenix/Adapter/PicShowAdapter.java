/*
 * Pages through image URLs in a ViewPager, each page a PinchImageView that Glide loads. Pages
 * removed by destroyItem go into viewCache, and instantiateItem reuses them after reset(), so
 * views are only created when the cache is empty. Each loaded image is also stored by position in
 * drawables, which getDrawable exposes.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbenix.view.PinchImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PicShowAdapter extends PagerAdapter {
    LinkedList<PinchImageView> viewCache = new LinkedList<>();
    Context mContext;
    List<String> imgUrls;
    List<Drawable> drawables;

    PinchImageViewListener pinchImageViewListener;

    public PicShowAdapter(Context context, List<String> iu) {
        this.mContext = context;
        this.imgUrls = iu;
        // drawables is sized to the URL count up front with null slots, so set(position) in the
        // Glide callback can write any page's slot. A slot stays null until its image has loaded.
        this.drawables = new ArrayList<>();
        for (int i = 0; i < iu.size(); i++) {
            drawables.add(null);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return imgUrls == null ? 0 : imgUrls.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        PinchImageView imageView;
        // remove() takes the head of the cache, and a reused view is reset before it receives the
        // new image.
        if (viewCache.size() > 0) {
            imageView = viewCache.remove();
            imageView.reset();
        } else {
            imageView = new PinchImageView(mContext);
        }
        Glide.with(mContext).load(imgUrls.get(position))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("KAIJIANG","Edit===============>666666666666");
                        // Returning false in both callbacks lets Glide carry on with its normal
                        // handling of the result, including putting the image into imageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.e("KAIJIANG","Edit===============>8888888888888");
                        drawables.set(position, resource);
                        return false;
                    }
                }).into(imageView);

        container.addView(imageView);
        return imageView;
    }

    /**
     * Returns null for a page whose image has not finished loading.
     */
    public Drawable getDrawable(int position) {
        return drawables.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
        // The removed view is queued for reuse by a later instantiateItem.
        viewCache.add((PinchImageView) object);
    }

    public void setPinchImageViewListener(PinchImageViewListener pinchImageViewListener) {
        this.pinchImageViewListener = pinchImageViewListener;
    }

    public interface PinchImageViewListener {
        public void onClick(View v, int pos);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches only its own
        // view.
        return view == object ? true : false;
    }
}
