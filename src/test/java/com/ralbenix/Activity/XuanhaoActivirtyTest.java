package com.ralbenix.Activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Adapter.Side_gv_shuxing_Adapter;
import com.ralbenix.view.ContactCloudEditTextImpl;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.AppStart;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XuanhaoActivirtyTest {
    private Backend backend;
    private XuanhaoActivirty picker;
    private GridView groups;

    @Before
    public void open() throws Exception {
        backend = AppStart.start("{'info':{'info_lv':1,'config_lv':1,'year':2026,'qs':120,'mabiao_year':2026},'config':{'tuijian_v':1},"
                + "'draws':[{'qs':2026120,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':7}]}");
        picker = Robolectric.buildActivity(XuanhaoActivirty.class).setup().get();
        groups = picker.findViewById(R.id.gv_sx);
        shadowOf(groups).populateItems();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void tap(int position) {
        groups.performItemClick(groups.getChildAt(position), position, position);
    }

    /** The number chart cell whose text is label (the 保存 and 导入 buttons). */
    private void tapChart(String label) {
        GridView chart = (GridView) ((ViewGroup) picker.findViewById(R.id.lay_mabiao)).findViewById(R.id.gv);
        shadowOf(chart).populateItems();
        for (int i = 0; i < chart.getChildCount(); i++) {
            TextView cell = chart.getChildAt(i).findViewById(R.id.tm_number);
            if (label.contentEquals(cell.getText())) {
                chart.performItemClick(chart.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /** 单数 and 红波 picked: the numbers in both are counted twice, and the result lists them. */
    @Test
    public void filterCountsTheNumbersInBothGroups() {
        tap(12); // 单数
        tap(16); // 红波
        picker.findViewById(R.id.jieguo).performClick();

        Intent result = shadowOf(picker).getNextStartedActivity();
        assertEquals(JieGuoActivity.class.getName(), result.getComponent().getClassName());
        String numbers = result.getStringArrayExtra("jieguo")[0];
        assertTrue(numbers, numbers.contains("〖02次〗:01,07,13,19,23,29,35,45(共8个)"));
    }

    /** In the counting mode a typed set is saved under the name and comes back after a reset. */
    @Test
    public void savedSetComesBack() {
        picker.findViewById(R.id.lay_more).performClick();
        ListView modes = latestPopup().getContentView().findViewById(R.id.listview);
        shadowOf(modes).performItemClick(1); // 统计模式
        ((EditText) picker.findViewById(R.id.et_shuru)).setText("单数07");
        picker.findViewById(R.id.bt_sr_ok).performClick();

        tapChart("保存");
        PopupWindow save = latestPopup();
        assertEquals("2026120期", ((EditText) save.getContentView().findViewById(R.id.edit)).getText().toString());
        save.getContentView().findViewById(R.id.ok).performClick();

        picker.findViewById(R.id.lay_del).performClick();
        Side_gv_shuxing_Adapter adapter = (Side_gv_shuxing_Adapter) groups.getAdapter();
        assertEquals(0, (int) adapter.getList().get(1).getItme_select().get(0));

        tapChart("导入");
        ListView saved = latestPopup().getContentView().findViewById(R.id.listview);
        shadowOf(saved).performItemClick(0);
        assertEquals(1, (int) adapter.getList().get(1).getItme_select().get(0));
        List<String> tokens = ((ContactCloudEditTextImpl) picker.findViewById(R.id.et_shuru)).getAllReturnStringList();
        assertEquals(new HashSet<>(Arrays.asList("单数", "07")), new HashSet<>(tokens));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
