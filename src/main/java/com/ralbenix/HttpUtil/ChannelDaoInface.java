/*
 * Declares cache operations on stored channel items: add, update and delete by selection clause
 * and arguments, read one row or a list of rows as column-name maps, and clear the table.
 */
package com.ralbenix.HttpUtil;

import android.content.ContentValues;

import com.ralbenix.Dao.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem channelItem);
	public boolean updateCache(ContentValues updateValues,
							   String selection, String[] selectionArgs);
	public boolean deleteCache(String selection, String[] selectionArgs);
	public Map<String, String> viewCache(String selection, String[] selectionArgs);
	public List<Map<String, String>> listCache(String selection,
											   String[] selectionArgs);
	public void clearFeedTable();
}
