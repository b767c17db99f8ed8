/*
 * Shows a full-screen notice with a plain-text title and an HTML body. On OK, a checked box stores
 * the notice id in the app preferences: "lastUpdate" for type 2 notices and "lastTz" for others.
 * Type 2 notices also open the link held in getShow_times() in an external viewer before the popup
 * closes.
 */
package com.ralbenix.POP;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralbenix.Dao.Tongzhi;
import com.ralbenix.lhzs.MyApplication;
import com.ms6.lhzs.R;

public class TongzhiPop {

    private PopupWindow popwindow;
    public TongzhiPop(final Context context, View parent, Tongzhi tz) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tongzhi_pop, null);
        ((TextView) view.findViewById(R.id.title)).setText(tz.getTitle());
        ((TextView) view.findViewById(R.id.body)).setText(Html.fromHtml(tz.getBody()));
        AppCompatCheckBox cb = view.findViewById(R.id.check);
        TextView ok= view.findViewById(R.id.ok);
        // Type 2 notices relabel the button as an update action.
        if (tz.getType() == 2)
            ok.setText("立即更新");
        ok.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      String tag = tz.getType() == 2 ? "lastUpdate" : "lastTz";
                                      if (cb.isChecked())
                                          MyApplication.getlhspf().edit().putInt(tag, tz.getId()).commit();
                                      if (tz.getType() == 2) {
                                          Intent in = new Intent(Intent.ACTION_VIEW);
                                          // For type 2 the show_times field carries the URI that
                                          // ACTION_VIEW opens.
                                          in.setData(Uri.parse(tz.getShow_times()));
                                          context.startActivity(in);
                                      }
                                      popwindow.dismiss();
                                  }
                              }
        );
        // The popup fills the screen, and outside touches are disabled.
        popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());

        popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
