package com.ralbenix.lhzs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.ralbenix.util.FaceUtil;
import com.ralbenix.util.QDQQFaceManager;

import java.util.List;

/**
 * Turns the face names in a text (such as "[微笑]", the names of the face panel) into their
 * pictures, as ImageSpans over the name, for plain TextViews. Other text, unknown names included,
 * is left as it is. getInstance sets itself up on the application's context when init has not
 * run (DianpingActivity only calls getInstance).
 */
public class SmileyParser {

	private static SmileyParser sInstance;
	private final Context mContext;

	private SmileyParser(Context context) {
		mContext = context;
		if (FaceUtil.nameList == null || FaceUtil.idList == null) {
			QDQQFaceManager.initFaceEditTextRes();
		}
	}

	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new SmileyParser(context.getApplicationContext());
		}
	}

	public static SmileyParser getInstance() {
		if (sInstance == null) {
			init(MyApplication.getContext());
		}
		return sInstance;
	}

	/** The text with each known face name drawn as its picture, at the text's line height. */
	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		List<String> names = FaceUtil.nameList;
		List<Integer> ids = FaceUtil.idList;
		int size = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		String plain = text.toString();
		int start = plain.indexOf('[');
		while (start >= 0) {
			int end = plain.indexOf(']', start);
			if (end < 0) {
				break;
			}
			int index = names.indexOf(plain.substring(start, end + 1));
			if (index >= 0) {
				Drawable drawable = ContextCompat.getDrawable(mContext, ids.get(index));
				if (drawable != null) {
					drawable.setBounds(0, 0, size, size);
					builder.setSpan(new ImageSpan(drawable), start, end + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				start = plain.indexOf('[', end + 1);
			} else {
				start = plain.indexOf('[', start + 1);
			}
		}
		return builder;
	}
}
