package com.ralbenix.Dao;

import java.util.List;

/**
 * A chat room as the forum strip and the chat screen get it: its id, name, online count, whether
 * relay red packets are allowed (canJielong 2) and the latest messages as preview lines.
 */
public class ChatRoom {
	String roomId;
	String name;
	int onlineNum;
	int canJielong;
	List<String> msgs;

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
