package com.ralbenix.view.rili;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.view.DayView;
import com.ms6.lhzs.R;

/**
 * Day cell of the focus theme: the selected day on a filled blue ball with white text, draw days
 * (a key in the mark data) in red, days of the months around in light grey.
 */
public class ThemeDayView extends DayView {
    private TextView dateTv;
    private View background;

    public ThemeDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = (TextView) findViewById(R.id.date);
        background = findViewById(R.id.background);
    }

    @Override
    public void refreshContent() {
        State state = day.getState();
        dateTv.setText(day.getDate().day + "");
        boolean kjDay = Utils.loadMarkData().containsKey(day.getDate().toString());
        if (state == State.SELECT) {
            dateTv.setTextColor(Color.parseColor("#ffffff"));
            background.setVisibility(VISIBLE);
            background.setBackgroundResource(R.drawable.ball_blue_bg_tm);
        } else {
            background.setVisibility(GONE);
            if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
                dateTv.setTextColor(Color.parseColor("#d5d5d5"));
            } else if (kjDay) {
                dateTv.setTextColor(Color.parseColor("#fe5b5c"));
            } else {
                dateTv.setTextColor(Color.parseColor("#111111"));
            }
        }
        super.refreshContent();
    }

    @Override
    public IDayRenderer copy() {
        return new ThemeDayView(context, layoutResource);
    }
}
