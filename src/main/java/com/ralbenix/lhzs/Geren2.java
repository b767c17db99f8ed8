package com.ralbenix.lhzs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.Dao.XunZhang;
import com.ms6.lhzs.R;

/**
 * The badges shown beside a user's name wherever it appears: the level icon earned by experience
 * and the medal the user wears.
 */
public class Geren2 {

	/** Upper bounds (inclusive) of the experience bands of levels 1 to 19; above the last is 20. */
	private static final int[] DENGJI = { 10, 30, 60, 100, 150, 220, 300, 400, 450, 700, 1000, 1500,
			2200, 3000, 4000, 5200, 6500, 8000, 10000 };
	private static final int[] DENGJI_ICO = { R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4,
			R.drawable.p5, R.drawable.p6, R.drawable.p7, R.drawable.p8, R.drawable.p9, R.drawable.p10,
			R.drawable.p11, R.drawable.p12, R.drawable.p13, R.drawable.p14, R.drawable.p15, R.drawable.p16,
			R.drawable.p17, R.drawable.p18, R.drawable.p19, R.drawable.p20 };

	/** Shows the level icon for the experience, with the same bands as Geren_Fragment.SetUserDengji. */
	public static void SetUserDengji(int jingyan, ImageView user_lv) {
		int level = 0;
		while (level < DENGJI.length && jingyan > DENGJI[level])
			level++;
		user_lv.setImageResource(DENGJI_ICO[level]);
	}

	/**
	 * Shows the worn medal's icon and name; both are hidden when the user wears none (id 0 or
	 * less) or the id is not a known medal.
	 */
	public static void SetUserXunZhang(int xz_id, ImageView xz, TextView tv_xz) {
		if (XunZhang.map_img == null)
			XunZhang.init();
		if (xz_id > 0 && XunZhang.map_img.containsKey(xz_id)) {
			xz.setImageResource(XunZhang.map_img.get(xz_id));
			xz.setVisibility(View.VISIBLE);
			tv_xz.setText(XunZhang.map_name.get(xz_id));
			tv_xz.setVisibility(View.VISIBLE);
		} else {
			xz.setVisibility(View.GONE);
			tv_xz.setVisibility(View.GONE);
		}
	}
}
