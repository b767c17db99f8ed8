/*
 * Robolectric tests of the number picker screen XuanHaoActivity2 that drive its tag grid through
 * clicks and read the results from the dialogs and popups that Robolectric records last. The first
 * test picks two tags and counts them through the cancel button's dialog. It then closes the
 * screen, reads the picks back as JSON from the "lhuser" preferences under "jstr", and reopens the
 * screen to see them restored. The second test opens edit mode from the show_pop popup, renames
 * the first tag through its menu dialog, and edits that tag's numbers in a popup grid, first
 * discarding and then keeping the change.
 */
package com.ralbenix.lhzs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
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
        // setup() takes the activity through create, start and resume, so its views and grid
        // adapter exist before any click.
        ActivityController<XuanHaoActivity2> controller = Robolectric.buildActivity(XuanHaoActivity2.class).setup();
        XuanHaoActivity2 picker = controller.get();
        GridView grid = picker.findViewById(R.id.userGridView);
        // The grid has no child views until populateItems builds them from the adapter, so
        // getChildAt would return null without this step.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0); // 单数
        grid.performItemClick(grid.getChildAt(2), 2, 2); // 大数

        picker.findViewById(R.id.btn_image_cancel).performClick();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // 单数 are the odd numbers and 大数 are 25 to 49, so only their overlap is expected: the odd
        // numbers 25, 27 and so on up to 49, which makes 13.
        assertEquals("25-27-29-31-33-35-37-39-41-43-45-47-49(共13个)", shadowOf(result).getMessage().toString());

        // The picks are only written to preferences as the activity closes, so the preference
        // reads below must come after this teardown.
        controller.pause().stop().destroy();
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("lhuser", Context.MODE_PRIVATE).getString("jstr", "");
        // Each item's selector is 1 when it was picked and 0 when it was not; item 1 was never
        // clicked, so it reads 0.
        List<Xuanhao_item> items = JsonUtil.getListCls(saved, Xuanhao_item.class);
        assertEquals(1, items.get(0).getSelector());
        assertEquals(0, items.get(1).getSelector());
        assertEquals(1, items.get(2).getSelector());

        // A fresh activity reads the same preferences, so item 2 (大数) comes back already picked.
        XuanHaoActivity2 again = Robolectric.buildActivity(XuanHaoActivity2.class).setup().get();
        GridView grid2 = again.findViewById(R.id.userGridView);
        assertEquals(1, ((Xuanhao_item) grid2.getAdapter().getItem(2)).getSelector());
    }

    /**
     * The content view of the popup that was shown most recently; both popups in the second test
     * are read through this.
     */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * In edit mode (设置标签): renaming the first tag renames it; its number grid closed with 取消
     * leaves its numbers as they were, and with 修改 keeps the change.
     */
    @Test
    public void editModeRenamesTheFirstTagAndCancelKeepsItsNumbers() {
        XuanHaoActivity2 picker = Robolectric.buildActivity(XuanHaoActivity2.class).setup().get();
        picker.findViewById(R.id.show_pop).performClick();
        // view_author1 in the show_pop popup switches the grid into edit mode, so a tap on a tag
        // now opens its menu instead of picking it.
        latestPopup().findViewById(R.id.view_author1).performClick();
        GridView grid = picker.findViewById(R.id.userGridView);
        shadowOf(grid).populateItems();
        // The numbers are copied, so the expected value stays fixed however the item's own list
        // changes later.
        List<Integer> numbers = new ArrayList<>(((Xuanhao_item) grid.getAdapter().getItem(0)).getNumbers());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Item 0 of the tag's menu dialog is 重命名, which opens a dialog with a text field for the
        // new name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 重命名
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("奇数");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets any work the positive button queued finish before the
        // adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奇数", ((Xuanhao_item) grid.getAdapter().getItem(0)).getName());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 设置号码
        View tm = latestPopup();
        GridView numbersGrid = tm.findViewById(R.id.shangbang_edit);
        shadowOf(numbersGrid).populateItems();
        // Position 1 of the numbers grid is number 2, the number the last check appends.
        numbersGrid.performItemClick(numbersGrid.getChildAt(1), 1, 1);
        // pop_quxiao closes the popup without saving, so the tag keeps the numbers that were
        // copied earlier.
        tm.findViewById(R.id.pop_quxiao).performClick();
        assertEquals(numbers, ((Xuanhao_item) grid.getAdapter().getItem(0)).getNumbers());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tm = latestPopup();
        numbersGrid = tm.findViewById(R.id.shangbang_edit);
        shadowOf(numbersGrid).populateItems();
        numbersGrid.performItemClick(numbersGrid.getChildAt(1), 1, 1);
        // After pop_tijiao the tap on number 2 is kept, and 2 is expected at the end of the tag's
        // list.
        tm.findViewById(R.id.pop_tijiao).performClick(); // 修改
        numbers.add(2);
        assertEquals(numbers, ((Xuanhao_item) grid.getAdapter().getItem(0)).getNumbers());
    }
}
