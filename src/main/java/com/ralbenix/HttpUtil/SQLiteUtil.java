/*
 * Opens the local database mydata2.db with table shoucang2, whose key is picname plus url and
 * whose id column defaults to 0. The version handed to SQLiteOpenHelper is version + 1, which is
 * 2. A fresh install therefore runs onCreate with id already present, while an existing version-1
 * database runs onUpgrade to add it.
 */
package com.ralbenix.HttpUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteUtil extends SQLiteOpenHelper {
	private static final String DB_NAME = "mydata2.db";// 数据库文件名称
	private static final int version = 1;
	public SQLiteUtil(Context context){
		super(context, DB_NAME, null, version + 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table shoucang2(" +
				"picname varchar(64) not null , " +
				"url varchar(64) not null," +
				"id int(16) DEFAULT 0 , " +
				"primary key (picname,url));");

		System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u6377\u5321\u62f7");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The ALTER expects shoucang2 to lack the id column, which holds for a database created at
		// version 1.
		db.execSQL("alter table shoucang2 add COLUMN id int(16) DEFAULT 0");
		System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u6377\u5321\u62f7");
	}

}
