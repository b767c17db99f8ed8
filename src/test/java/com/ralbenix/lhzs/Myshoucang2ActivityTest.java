/*
 * Checks the saved-pictures screen. The test writes two rows straight into the shoucang2 table
 * through SQLiteUtil, opens the screen through OpenByServer, and checks the grid's size, ordering
 * and names. It then checks that 编辑 reveals the edit bar that holds the delete button.
 */
package com.ralbenix.lhzs;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.HttpUtil.SQLiteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OpenByServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Myshoucang2ActivityTest {

    private static void favourite(SQLiteDatabase db, String name, int id) {
        ContentValues row = new ContentValues();
        row.put("picname", name);
        // The URL points at a file that does not exist; the test checks only names and order,
        // never the picture.
        row.put("url", "file:///nonexistent/" + id + ".jpg");
        row.put("id", id);
        db.insert("shoucang2", null, row);
    }

    /** The saved pictures of mydata2.db show in the grid in id order, with their names; 编辑 opens the edit bar. */
    @Test
    public void favouritesOpenedByServerListTheSavedPictures() {
        SQLiteDatabase db = new SQLiteUtil(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The rows are inserted in reverse order. The grid showing "first" (id 1) at position 0
        // therefore shows that it sorts by id, not by insertion.
        favourite(db, "second", 2);
        favourite(db, "first", 1);
        // The helper's connection is closed before the screen opens the database itself.
        db.close();

        Myshoucang2Activity screen = OpenByServer.open(Myshoucang2Activity.class, "");
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.shoucang_gv_item_imgname);
        assertEquals("first", name.getText().toString());

        View bar = screen.findViewById(R.id.shoucang_edit); // 编辑 shows the bar of 选择, 设置 and 删除
        assertEquals(View.GONE, bar.getVisibility());
        // del_shoucang is the 编辑 button; tapping it makes the hidden bar visible.
        screen.findViewById(R.id.del_shoucang).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The delete button sits directly inside that bar, so it appears and hides together with
        // it.
        assertEquals(bar, screen.findViewById(R.id.btn_image_delete).getParent());
    }
}
