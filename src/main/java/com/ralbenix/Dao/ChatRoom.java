package com.ralbenix.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room as the server lists it (forum strip, /chatRoom action 1): its id, name, how many are
 * in it, whether relay packets are allowed (canJielong 2) and its latest messages as text.
 */
public class ChatRoom {

	String roomId="";
	String name="";
	int onlineNum=0;
	int canJielong=0;   //2=允许接龙红包
	List<String> msgs=new ArrayList<String>();   //最近的几条消息
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOnlineNum() {
		return onlineNum;
	}
	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}
	public int getCanJielong() {
		return canJielong;
	}
	public void setCanJielong(int canJielong) {
		this.canJielong = canJielong;
	}
	public List<String> getMsgs() {
		return msgs;
	}
	public void setMsgs(List<String> msgs) {
		this.msgs = msgs;
	}
}
