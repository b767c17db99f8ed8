/*
 * Copies values between a plain map and the custom attributes of a Hyphenate chat EMMessage. The
 * two-character key prefix picks the type: "i_" for int, "l_" for long, "s_" for String and "b_"
 * for boolean. The prefix is stripped to get the attribute name. getMapFromMsg reads the listed
 * keys through getattribute and keeps only the non-null values; putAttributeFromMap writes a map's
 * entries back onto a message. Keys with any other prefix are ignored in both directions.
 */
package com.ralbenix.Activity;

import android.util.Log;

import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAttribute {
	/**
	 * The returned map keeps the prefixed keys, so it can be passed straight back to
	 * putAttributeFromMap.
	 */
	public static Map<String, Object> getMapFromMsg(List<String> strings, EMMessage message) {
		Map<String, Object> m = new HashMap<>();
		for (String s : strings) {
			if (getattribute(s, message) != null)
				m.put(s, getattribute(s, message));
		}
		return m;
	}

	public static EMMessage putAttributeFromMap(EMMessage message, Map<String, Object> m) {

		Log.e("IMBUG", message.getBody().toString());
		for (Map.Entry<String, Object> entry : m.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("i_")) {
				Log.e("IMBUG", key + "    " + entry.getValue());
				// An "i_" value must be an Integer, otherwise the cast throws ClassCastException.
				message.setAttribute(key.substring(2), ((Integer) entry.getValue()).intValue());
			} else if (key.startsWith("l_")) {
				Log.e("IMBUG", key + "    " + entry.getValue());
				key = key.substring(2);
				// A long is only written when its decimal text has at least 12 characters. For
				// example, 1700000000000 is written, but 12345 is skipped.
				int s = ("" + entry.getValue()).length();
				if (s >= 12) {
					message.setAttribute(key, (long) entry.getValue());
				}
			} else if (key.startsWith("s_")) {
				message.setAttribute(key.substring(2), (String) entry.getValue());
			} else if (key.startsWith("b_")) {
				message.setAttribute(key.substring(2), (boolean) entry.getValue());
			}


		}
		return message;

	}
	public static Object getattribute(String key, EMMessage message) {
		if (key.startsWith("i_")) {
			// -999 is the default for a missing attribute, so a stored -999 is also reported as
			// absent.
			int s = message.getIntAttribute(key.substring(2), -999);
			if (s==-999) return null;
			return s;
		} else if (key.startsWith("l_")) {
			long s = message.getLongAttribute(key.substring(2), -999);
			if (s==-999) return null;
			return s;
		} else if (key.startsWith("s_")) {
			return message.getStringAttribute(key.substring(2), null);
		} else if (key.startsWith("b_")) {
			// false is also the default, so only true is ever returned; a stored false reads as
			// absent.
			boolean s = message.getBooleanAttribute(key.substring(2), false);
			if (s)
				return s;
		}



		return null;
	}
	public void init() {
	}
}
