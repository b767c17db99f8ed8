/*
 * Keeps a single shared manager that reads and writes channel choices through ChannelDao, split by
 * the selected column into chosen channels (1) and the rest (0). When no chosen channels are
 * stored, getUserChannel wipes the table, writes the built-in defaults and returns them.
 * getOtherChannel depends on the userExist flag that an earlier getUserChannel call sets, so user
 * channels must be read first.
 */
package com.ralbenix.HttpUtil;

import android.database.SQLException;

import com.ralbenix.Dao.ChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelManage {
	/**
	 * Created once by getManage and then reused; the helper passed on the first call supplies the
	 * DAO's context, and later calls ignore theirs.
	 */
	public static ChannelManage channelManage;
	/**
	 * These default lists are static and are passed to the save methods, which overwrite their
	 * orderId and selected fields in place.
	 */
	public static List<ChannelItem> defaultUserChannels=new ArrayList<ChannelItem>();
	public static List<ChannelItem> defaultOtherChannels=new ArrayList<ChannelItem>();

	private ChannelDao channelDao;

	/**
	 * Set only when getUserChannel finds stored rows and never reset, so it stays true after the
	 * first successful read.
	 */
	private boolean userExist = false;

	static {
		defaultUserChannels.add(new ChannelItem(1, "热门推荐", 1, 1));
		defaultUserChannels.add(new ChannelItem(0, "最新更新", 2, 1));
		defaultUserChannels.add(new ChannelItem(2, "文字资料", 3, 1));
		defaultUserChannels.add(new ChannelItem(99, "图片玄机", 4, 1));
		defaultUserChannels.add(new ChannelItem(5, "高手解料", 5, 1));

		defaultOtherChannels.add(new ChannelItem(3, "公式资料", 6, 0));
		defaultOtherChannels.add(new ChannelItem(4, "报刊大全", 7, 0));
		defaultOtherChannels.add(new ChannelItem(6, "凤凰马经", 8, 0));
		defaultOtherChannels.add(new ChannelItem(7, "曾道人料", 9, 0));
		defaultOtherChannels.add(new ChannelItem(8, "白姐资料", 10, 0));
		defaultOtherChannels.add(new ChannelItem(9, "香港资料", 11, 0));
		defaultOtherChannels.add(new ChannelItem(10, "刘伯温料", 12, 0));
		defaultOtherChannels.add(new ChannelItem(11, "黄大仙料", 13, 0));
		defaultOtherChannels.add(new ChannelItem(12, "蓝月亮料", 14, 0));
		defaultOtherChannels.add(new ChannelItem(13, "马会资料", 15, 0));
		defaultOtherChannels.add(new ChannelItem(14, "金明世家", 16, 0));
		defaultOtherChannels.add(new ChannelItem(15, "号码属性", 17, 0));
		defaultOtherChannels.add(new ChannelItem(16, "攻略技巧", 17, 0));
		defaultOtherChannels.add(new ChannelItem(17, "全年资料", 19, 0));
	}

	private ChannelManage(SQLHelper paramDBHelper) throws SQLException {
		if (channelDao == null)
			System.out.println("new Magange");
			channelDao = new ChannelDao(paramDBHelper.getContext());
		return;
	}

	public static ChannelManage getManage(SQLHelper paramSQLHelper)
			throws SQLException {
		System.out.println("get Manage");
		if (channelManage == null)
			channelManage = new ChannelManage(paramSQLHelper);
		return channelManage;
	}

	/**
	 * 清除所有的频道
	 */
	public void deleteAllChannel() {
		System.out.println("删除所有分类");
		channelDao.clearFeedTable();
	}

	/**
	 * 获取用户已经选择的频道
	 */
	public List<ChannelItem> getUserChannel() {
		System.out.println("获取自己频道分类List");
		Object cacheList = channelDao.listCache("selected= ?", new String[] { "1" });
		// Rows come back as string maps, so id, orderId and selected are parsed with
		// Integer.valueOf; a missing or non-numeric value throws NumberFormatException.
		if ((cacheList != null) && (!((List)cacheList).isEmpty())) {
			//数据库中有缓存
			userExist = true;
			List<Map<String, String>> maplist = (List)cacheList;
			int count = maplist.size();
			List<ChannelItem> list = new ArrayList<ChannelItem>();
			for (int i = 0;i<count;i++) {
				ChannelItem channelItem = new ChannelItem();
				channelItem.setId(Integer.valueOf(maplist.get(i).get("id")));
				channelItem.setName(maplist.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				channelItem.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				list.add(channelItem);
			}
			return list;
		} else {
			// With no stored choice, the table is reset to the defaults, and the list returned is
			// the static defaults object itself.
			initDefaultChannel();
			return defaultUserChannels;
		}
	}

	/**
	 * 获取其它的频道
	 */
	public List<ChannelItem> getOtherChannel() {
		System.out.println("获取其他频道的目录");
		Object cacheList = channelDao.listCache("selected= ?", new String[] { "0" });
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		if ((cacheList != null) && (!((List)cacheList).isEmpty())) {
			//数据库中有缓存
			List<Map<String, String>> lists = (List)cacheList;
			int count = lists.size();
			for (int i = 0;i<count;i++) {
				ChannelItem channelItem = new ChannelItem();
				channelItem.setId(Integer.valueOf(lists.get(i).get("id")));
				channelItem.setName(lists.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(lists.get(i).get("orderId")));
				channelItem.setSelected(Integer.valueOf(lists.get(i).get("selected")));
				list.add(channelItem);
			}
			return list;
		} else {
			//数据库中无缓存
			if (!userExist)
				return defaultOtherChannels;
			return list;
		}
	}

	/**
	 * 保存用户频道到数据库
	 */
	public void saveUserChannel(List<ChannelItem> paramList) {
		System.out.println("保存用户频道到数据库");
		// Before each item is stored, its orderId becomes its list index and selected becomes 1,
		// so the saved order is the list order, starting at 0.
		for (int i = 0;i < paramList.size(); i++) {
			ChannelItem channelItem = paramList.get(i);
			channelItem.setOrderId(Integer.valueOf(i));
			channelItem.setSelected(Integer.valueOf(1));
			channelDao.addCache(channelItem);
		}
	}

	/**
	 * 保存其他频道到数据库
	 */
	public void saveOtherChannel(List<ChannelItem> list) {
		System.out.println("保存其他频道到数据库");
		for (int i = 0;i < list.size(); i++) {
			ChannelItem channelItem = list.get(i);
			channelItem.setOrderId(Integer.valueOf(i));
			channelItem.setSelected(Integer.valueOf(0));
			channelDao.addCache(channelItem);
		}
	}

	/**
	 * 初始化数据库内的频道数据
	 */
	private void initDefaultChannel() {
		System.out.println("初始化数据库内的频道数据");
		deleteAllChannel();
		saveUserChannel(defaultUserChannels);
		saveOtherChannel(defaultOtherChannels);
	}
}
