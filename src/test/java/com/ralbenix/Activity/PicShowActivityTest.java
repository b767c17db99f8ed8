/*
 * Opens PicShowActivity with the same extras a post's picture view sends: three image URLs and the
 * tapped page. It checks that the pager starts on that page, that the "n/total" label follows page
 * changes, and that saving a picture that has not loaded shows a toast.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ms6.lhzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PicShowActivityTest {

    @Test
    public void tappedImageOpensAtItsPage() {
        // as TkPicView builds it for the second picture of a post
        Intent intent = new Intent()
                .putStringArrayListExtra("imgsUrl", new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg", "http://127.0.0.1:9/c.jpg")))
                .putExtra("page", 1);
        PicShowActivity show = Robolectric.buildActivity(PicShowActivity.class, intent).setup().get();

        ViewPager pager = show.findViewById(R.id.pic_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The "page" extra is zero-based: page 1 is the second item, which the label shows
        // one-based as "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) show.findViewById(R.id.pic_index)).getText().toString());

        // Moving to item 2 must rewrite the label to "3/3", so the label follows the pager rather
        // than the starting extra.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) show.findViewById(R.id.pic_index)).getText().toString());
        // the picture has not arrived, so there is nothing to save yet
        show.findViewById(R.id.pic_save).performClick();
        assertTrue(ShadowToast.showedToast("图片还没有加载完成"));
    }
}
