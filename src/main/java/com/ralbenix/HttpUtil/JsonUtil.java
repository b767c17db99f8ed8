/*
 * Thin static wrappers over JSON libraries: parsing into an object or list goes through fastjson's
 * JSON class, while writing a string uses a new Gson on each call.
 */
package com.ralbenix.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.List;

public class JsonUtil {
	
	public static <T> T parseObject(String str,Class<T>cls){
		return JSON.parseObject(str, cls);
	}
	public static <T> List<T> getListCls(String str,Class<T>cls){
		return JSON.parseArray(str, cls);
	}
	public static  String createJsonString(Object value) {  
        Gson gson = new Gson();  
        return gson.toJson(value);  
    }  
}
