/*
 * Shows the same notice layout as TongzhiPop but keeps the acknowledged ids in the "peizhi"
 * preferences. A single "tz_lv" string there holds two ids joined by "&": the last checked
 * non-update notice first and the last checked type 2 notice second. OK writes it when the box is
 * checked. Type 2 notices then open the link in getShow_times().
 */
package com.ralbenix.POP;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Dao.Tongzhi;
import com.ms6.lhzs.R;

public class VipPop {

    private PopupWindow popwindow;
    public VipPop(final Context context, View parent, Tongzhi tz) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tongzhi_pop, null);
        ((TextView) view.findViewById(R.id.title)).setText(tz.getTitle());
        ((TextView) view.findViewById(R.id.body)).setText(Html.fromHtml(tz.getBody()));
        CheckBox cb = view.findViewById(R.id.check);
        Button ok= view.findViewById(R.id.ok);
        if (tz.getType() == 2)
            ok.setText("立即更新");
        SharedPreferences pf=context.getSharedPreferences("peizhi",Context.MODE_PRIVATE);
        ok.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      if (cb.isChecked()){
                                          // The stored pair defaults to "0&0". Only the half that
                                          // matches this notice's type is replaced, so stored
                                          // "5&3" with a type 2 notice of id 7 becomes "5&7", and
                                          // a non-update notice of id 9 gives "9&3".
                                          String[] strs=pf.getString("tz_lv","0&0").split("&");
                                          if(tz.getType()==2)
                                              pf.edit().putString("tz_lv",strs[0]+"&"+tz.getId()).commit();
                                          else
                                              pf.edit().putString("tz_lv",tz.getId()+"&"+strs[1]).commit();
                                      }
                                      // Type 2 opens the link held in show_times in an external
                                      // viewer before dismissing.
                                      if (tz.getType() == 2) {
                                          Intent in = new Intent(Intent.ACTION_VIEW);
                                          in.setData(Uri.parse(tz.getShow_times()));
                                          context.startActivity(in);
                                      }
                                      popwindow.dismiss();
                                  }
                              }
        );
        // Full-screen window with outside touches disabled.
        popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());

        popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
