/*
 * Click listener that opens UserCenterActivity from the given Context, passing the stored id as
 * the "userid" extra.
 */
package com.ralbenix.lhzs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class UserIdListener implements View.OnClickListener {
    private int id;
    private Context c;

    public UserIdListener(Context c, int id) {
        this.c = c;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // An id of 0 makes the listener do nothing.
        if (id != 0) {
            Intent i = new Intent();
            i.putExtra("userid", id);
            i.setClass(c, UserCenterActivity.class);
            c.startActivity(i);
        }
    }

}
