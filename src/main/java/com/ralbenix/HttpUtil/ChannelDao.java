/*
 * Stores ChannelItem rows in the channel table of SQLHelper's database and reads them back as maps
 * from column name to string value. Writes go through the writable database. Both read methods
 * share one private query that fetches the id, name, orderId and selected columns, sorted by
 * orderId ascending.
 */
package com.ralbenix.HttpUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbenix.Dao.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel cache in SQLHelper's table; rows come back as column name to text value.
 */
public class ChannelDao implements ChannelDaoInface {
	private SQLHelper helper;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(ChannelItem item) {
		// A null Integer field is stored as SQL NULL.
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SELECTED, item.getSelected());
		// insert returns -1 when the row could not be added, for example on a constraint
		// violation, so false means nothing was stored.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues updateValues, String selection, String[] selectionArgs) {
		// Returns true only when at least one row matched. A null selection updates every row.
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, updateValues, selection, selectionArgs) > 0;
	}

	@Override
	public boolean deleteCache(String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, selection, selectionArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		// Limit "1" together with the orderId ordering picks the matching row with the lowest
		// orderId. When nothing matches, the caller gets an empty map rather than null.
		List<Map<String, String>> rows = query(selection, selectionArgs, "1");
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		return query(selection, selectionArgs, null);
	}

	@Override
	public void clearFeedTable() {
		// A null where clause deletes every row of the table.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	private List<Map<String, String>> query(String selection, String[] selectionArgs, String limit) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, new String[] { SQLHelper.ID, SQLHelper.NAME,
				SQLHelper.ORDERID, SQLHelper.SELECTED }, selection, selectionArgs, null, null,
				SQLHelper.ORDERID + " asc", limit);
		// The finally block closes the cursor even when reading a column throws.
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// getString turns each column into text, so an id of 5 comes back as "5" and a
					// NULL column as null. Callers must parse numbers themselves.
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
