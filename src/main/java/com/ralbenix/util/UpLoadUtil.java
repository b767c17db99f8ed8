package com.ralbenix.util;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.HttpUtil.PostPicUtil;
import com.ralbenix.lhzs.Splash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads pictures for posts and replies, one request per picture, to the picture server
 * ("upload2", the UpLoadPic line). Runs on the caller's worker thread.
 */
public class UpLoadUtil {

	/**
	 * Sends each picture (a content or file uri, or a plain file path) as base64 and returns the
	 * JSON array of the URLs the server stored them under, in the same order; or the server's
	 * "-" message when one is refused, or "-上传图片失败！" when a picture cannot be read.
	 */
	public static String upLoad(Activity context, List<Uri> uris) {
		List<String> urls = new ArrayList<String>();
		for (Uri uri : uris) {
			byte[] bytes;
			try {
				InputStream in = uri.getScheme() == null
						? new FileInputStream(new File(uri.toString()))
						: context.getContentResolver().openInputStream(uri);
				bytes = PostPicUtil.readStream(in);
			} catch (Exception e) {
				e.printStackTrace();
				return "-上传图片失败！";
			}
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", Splash.user == null ? "0" : Splash.user.getId() + ""));
			params.add(new BasicNameValuePair("flag", "pic"));
			params.add(new BasicNameValuePair("base64", Base64.encodeToString(bytes, Base64.NO_WRAP)));
			String res = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/upload2", params);
			if (res == null || res.startsWith("-")) {
				return res == null ? "-上传图片失败！" : res;
			}
			urls.add(res.trim());
		}
		return JsonUtil.createJsonString(urls);
	}
}
