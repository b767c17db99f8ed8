package com.ralbenix.IM;

/**
 * A chat-room message as the server keeps it (/sendMsg mirrors it, /chatRoom action 1 and /getMsg
 * hand it back): the IM message id, the sender (usrid), the type ("[消息]", "[图片]", "[红包]" ...),
 * the content, the attributes as JSON (map), the time in ms and how often it was reported.
 */
public class Msg {
    String msgId = "";
    int usrid = 0;
    String type = "";
    String content = "";
    String map = "";
    long time = 0;
    int jubaoshu = 0;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getUsrid() {
        return usrid;
    }

    public void setUsrid(int usrid) {
        this.usrid = usrid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getJubaoshu() {
        return jubaoshu;
    }

    public void setJubaoshu(int jubaoshu) {
        this.jubaoshu = jubaoshu;
    }
}
