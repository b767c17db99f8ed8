package com.ralbenix.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
	
	public static <T> T getUser(String str,Class<T>cls){
		T user=JSON.parseObject(str, cls);
		return user;
	}
	public static <T> List<T> getListCls(String str,Class<T>cls){
		List<T> array=new ArrayList<T>();
		array=JSON.parseArray(str, cls);
		return array;
	}
	public static  String createJsonString(Object value) {  
        Gson gson = new Gson();  
        String str = gson.toJson(value);  
        return str;  
    }  
}
