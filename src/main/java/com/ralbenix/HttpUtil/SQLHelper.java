/*
 * Opens or creates the local SQLite file that holds the channels, and creates the channel table
 * the first time the file is made.
 */
package com.ralbenix.HttpUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the article channels ("channel.db", table channel: id, name, orderId, selected).
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "channel.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";

	private Context context;

	public SQLHelper(Context context) {
		// SQLiteOpenHelper compares VERSION with the version stored in the file to choose between
		// onCreate and onUpgrade.
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Next to the channel's own id column, the table has its own autoincrement _id row key;
		// selected is stored as an integer.
		db.execSQL("create table if not exists " + TABLE_CHANNEL + "(_id integer primary key autoincrement, "
				+ ID + " integer, " + NAME + " text, " + ORDERID + " integer, " + SELECTED + " integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
