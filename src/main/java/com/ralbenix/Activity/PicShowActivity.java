/*
 * Shows the pictures whose URLs come in the intent, one per page, and saves the picture on screen.
 * BaseActivity calls initView first, which wires the pager, the label and the save button, and
 * then initData, which reads the extras, builds the PicShowAdapter and moves to the start page.
 * The page listener and initData both update the label through showIndex. The save button asks the
 * adapter for the current page's drawable and hands it to drawableToFile, which writes a JPEG into
 * the app's picture folder.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralbenix.Adapter.PicShowAdapter;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Full-screen picture viewer: the pictures of the extra "imgsUrl" (URLs) in a pager, opened at
 * the extra "page", with "n/total" and a button that saves the picture shown.
 */
public class PicShowActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private TextView index;
    private PicShowAdapter adapter;
    private ArrayList<String> urls;

    @Override
    protected int getResourceId() {
        return R.layout.activity_pic_show;
    }

    @Override
    public void initView() {
        super.initView();
        pager = (ViewPager) findViewById(R.id.pic_pager);
        index = (TextView) findViewById(R.id.pic_index);
        findViewById(R.id.pic_save).setOnClickListener(this);
        // Only page selection matters here, so this listener overrides just onPageSelected.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        urls = getIntent().getStringArrayListExtra("imgsUrl");
        // A missing extra becomes an empty list, so the adapter, showIndex and onClick can rely on
        // urls never being null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        adapter = new PicShowAdapter(this, urls);
        pager.setAdapter(adapter);
        int page = getIntent().getIntExtra("page", 0);
        // An out-of-range page falls back to the first one. With 3 URLs, page 5 or -1 opens page
        // 0. With no URLs, page stays 0 and the pager is empty.
        if (page < 0 || page >= urls.size()) {
            page = 0;
        }
        // Passing false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(page, false);
        // The label is set directly here because the listener fires only when the selected page
        // changes, and opening at page 0 is no change.
        showIndex(page);
    }

    private void showIndex(int position) {
        // Position is 0-based, so the second of 5 pictures shows "2/5". An empty list shows
        // nothing rather than "1/0".
        index.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_save) {
            if (urls.isEmpty()) {
                return;
            }
            // A null drawable means the adapter has no image for this page yet.
            Drawable drawable = adapter.getDrawable(pager.getCurrentItem());
            if (drawable == null) {
                Splash.showToast(this, false, "图片还没有加载完成");
                return;
            }
            // getExternalFilesDir returns null when shared storage is not available; the app's
            // internal files folder is used instead.
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = getFilesDir();
            }
            // The time in milliseconds gives each save its own file name, so a later save does not
            // overwrite an earlier one.
            String path = new File(dir, "lhzs_" + System.currentTimeMillis() + ".jpg").getPath();
            if (drawableToFile(drawable, path, this) == null) {
                Splash.showToast(this, false, "保存失败");
            } else {
                Splash.showToast(this, true, "已保存到 " + path);
            }
        }
    }

    /**
     * Writes the drawable as a JPEG file at path (making its folder) and returns the file's Uri, or
     * null when there is no drawable or the file cannot be written.
     */
    public static Uri drawableToFile(Drawable drawable, String path, Activity activity) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        // A BitmapDrawable that has a bitmap is written as it is. Any other drawable is painted
        // onto a new bitmap of its intrinsic size.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // The intrinsic size is -1 for drawables with no natural size, and createBitmap
            // rejects sizes below 1, so each side is at least 1 pixel.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        // try-with-resources closes the stream even when writing throws. 95 is the JPEG quality on
        // the 0 to 100 scale.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
}
