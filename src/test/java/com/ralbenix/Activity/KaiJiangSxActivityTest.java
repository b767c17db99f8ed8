/*
 * Checks the draw filter's condition list: adding a condition through the picker popup, with its
 * default choices, inserts a row just before the add button.
 */
package com.ralbenix.Activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms6.lhzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The draw filter's conditions. */
@RunWith(RobolectricTestRunner.class)
public class KaiJiangSxActivityTest {

    /** 添加 opens the condition picker, and its 确定 adds the condition as a row before the add button. */
    @Test
    public void addedConditionBecomesARow() {
        KaiJiangSxActivity screen = Robolectric.buildActivity(KaiJiangSxActivity.class).setup().get();
        LinearLayout rows = screen.findViewById(R.id.sx_lay);
        int before = rows.getChildCount();

        screen.findViewById(R.id.add).performClick();
        // 确定 is pressed without changing anything in the picker, so the new row shows the default
        // condition.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();

        assertEquals(before + 1, rows.getChildCount());
        // The new row takes the add button's old index, before - 1, which pushes the button one
        // place toward the end.
        assertEquals("特码-号码-等于-01", ((TextView) rows.getChildAt(before - 1).findViewById(R.id.sx_tv)).getText().toString());
    }
}
