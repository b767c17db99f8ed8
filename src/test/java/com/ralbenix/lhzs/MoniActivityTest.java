/*
 * Checks the draw simulator: a tap on the bet button reveals seven number balls one after another.
 * The test waits for the last ball, then checks that all seven are visible, lie between 1 and 49,
 * and are distinct.
 */
package com.ralbenix.lhzs;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoniActivityTest {

    /** Home's 模拟 tile starts the simulator; its button draws seven distinct balls, one a second. */
    @Test
    public void drawShowsSevenDistinctBalls() {
        MoniActivity moni = Robolectric.buildActivity(MoniActivity.class).setup().get();
        int[] ids = {R.id.haoma1, R.id.haoma2, R.id.haoma3, R.id.haoma4, R.id.haoma5, R.id.haoma6, R.id.haoma7};

        moni.findViewById(R.id.ib_bet).performClick();
        // The balls appear over time, so the test waits until the seventh is visible before
        // reading any of them.
        TestBackend.waitFor(() -> moni.findViewById(R.id.haoma7).getVisibility() == View.VISIBLE);

        Set<Integer> drawn = new HashSet<>();
        for (int id : ids) {
            TextView ball = moni.findViewById(id);
            assertEquals(View.VISIBLE, ball.getVisibility());
            int n = Integer.parseInt(ball.getText().toString());
            // Each number must lie from 1 to 49.
            assertTrue(n >= 1 && n <= 49);
            drawn.add(n);
        }
        // The set drops repeats, so seven entries proves that all seven numbers differ.
        assertEquals(7, drawn.size());
    }
}
