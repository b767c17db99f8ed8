/*
 * Converts parameters between an Android Bundle and URL-encoded key=value text joined by '&', and
 * copies a string map into a Bundle. Keys and values are encoded and decoded as UTF-8.
 */
package com.ralbenix.HttpUtil;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}

		ArrayList<String> keyList=new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			keyList.add(key);
		}
		// Sorting makes the output independent of Bundle key order; for example, b=2 and a=1
		// always encode as a=1&b=2.
		Collections.sort(keyList);
		for (String keyItem : keyList) {
			if (first)
				first = false;
			else
				sb.append("&");
			// Only keys whose getString value is non-null are written out.
			if(parameters.getString(keyItem)!=null){
			try {
				sb.append(URLEncoder.encode(keyItem, "UTF-8") + "="
						+ URLEncoder.encode(parameters.getString(keyItem),
								"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			}
		}
		return sb.toString();
	}
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			// A piece without exactly one '=' is dropped, as with "a" or "a=b=c", and a later
			// duplicate name overwrites an earlier one.
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");

				if(v!=null&&v.length==2)
					try {
						params.putString(URLDecoder.decode(v[0], "UTF-8"), URLDecoder.decode(v[1],"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			}
		}
		return params;
	}

	public static Bundle map2Bundle(HashMap<String, String> hashMap) {
		Bundle bundle = new Bundle();
		// Each entry becomes a String value under its key; a null map throws.
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		return bundle;
	}
	
}
