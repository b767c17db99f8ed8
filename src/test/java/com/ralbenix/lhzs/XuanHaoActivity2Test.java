package com.ralbenix.lhzs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.GridView;

import com.ralbenix.Dao.Xuanhao_item;
import com.ralbenix.HttpUtil.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XuanHaoActivity2Test {

    /**
     * The old picker ("旧版"): picking 单数 and 大数 and counting gives the numbers in both,
     * 25 to 49 odd; the picks are saved when the screen closes and come back when it opens again.
     */
    @Test
    public void countsPickedTagsAndKeepsThem() {
        ActivityController<XuanHaoActivity2> controller = Robolectric.buildActivity(XuanHaoActivity2.class).setup();
        XuanHaoActivity2 picker = controller.get();
        GridView grid = picker.findViewById(R.id.userGridView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0); // 单数
        grid.performItemClick(grid.getChildAt(2), 2, 2); // 大数

        picker.findViewById(R.id.btn_image_cancel).performClick();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("25-27-29-31-33-35-37-39-41-43-45-47-49(共13个)", shadowOf(result).getMessage().toString());

        controller.pause().stop().destroy();
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("lhuser", Context.MODE_PRIVATE).getString("jstr", "");
        List<Xuanhao_item> items = JsonUtil.getListCls(saved, Xuanhao_item.class);
        assertEquals(1, items.get(0).getSelector());
        assertEquals(0, items.get(1).getSelector());
        assertEquals(1, items.get(2).getSelector());

        XuanHaoActivity2 again = Robolectric.buildActivity(XuanHaoActivity2.class).setup().get();
        GridView grid2 = again.findViewById(R.id.userGridView);
        assertEquals(1, ((Xuanhao_item) grid2.getAdapter().getItem(2)).getSelector());
    }
}
