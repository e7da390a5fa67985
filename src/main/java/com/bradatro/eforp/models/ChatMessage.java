/*
 * Holds a single chat message as plain mutable fields: its sender, the chat list it belongs to
 * through CHATLISTID, the content and its kind, direction, read flag and send time. It is
 * serializable, so it can travel inside ChatListBean. toString renders every field as text.
 */
package com.bradatro.eforp.models;

import java.io.Serializable;

/**
 *  消息Bean类
 * 	@name ChatMessage.java
 */
public class ChatMessage implements Serializable {


	
    private int ID;
	private String SENDID; 		// 发出用户ID
	/**
	 * This is an int, matching the type of ChatListBean's ID.
	 */
	private int CHATLISTID;				// 聊天列表ID
	private String SENDCONTENT;			// 发送内容
	private String CONTENTTYPE;			// 发送内容类型, 1.text 2.图片链接地址 3.语音链接地址  4.文件链接地址
	private String MESSAGETYPE;			// 消息发出or接收类型
	private String SERVICE_SEND_IMAGE;	// 发送者图片链接地址
	private String ISREADER;			// 是否已读
	private String SPARE_1;
	private String SPARE_2;
	private String SENDTIME;		// 发送时间

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

    public String getSENDID() {
        return SENDID;
    }

    /**
     * The this qualifier is needed because the parameter and the field share one name; without it
     * the field would stay unchanged.
     */
    public void setSENDID(String SENDID) {
        this.SENDID = SENDID;
    }

	public int getCHATLISTID() {
		return CHATLISTID;
	}

	public void setCHATLISTID(int cHATLISTID) {
		CHATLISTID = cHATLISTID;
	}

	public String getSENDCONTENT() {
		return SENDCONTENT;
	}

	public void setSENDCONTENT(String sENDCONTENT) {
		SENDCONTENT = sENDCONTENT;
	}

	public String getCONTENTTYPE() {
		return CONTENTTYPE;
	}

	public void setCONTENTTYPE(String cONTENTTYPE) {
		CONTENTTYPE = cONTENTTYPE;
	}

	public String getMESSAGETYPE() {
		return MESSAGETYPE;
	}

	public void setMESSAGETYPE(String mESSAGETYPE) {
		MESSAGETYPE = mESSAGETYPE;
	}

	public String getSERVICE_SEND_IMAGE() {
		return SERVICE_SEND_IMAGE;
	}

	public void setSERVICE_SEND_IMAGE(String sERVICE_SEND_IMAGE) {
		SERVICE_SEND_IMAGE = sERVICE_SEND_IMAGE;
	}

	public String getISREADER() {
		return ISREADER;
	}

	public void setISREADER(String iSREADER) {
		ISREADER = iSREADER;
	}

	public String getSPARE_1() {
		return SPARE_1;
	}

	public void setSPARE_1(String sPARE_1) {
		SPARE_1 = sPARE_1;
	}

	public String getSPARE_2() {
		return SPARE_2;
	}

	public void setSPARE_2(String sPARE_2) {
		SPARE_2 = sPARE_2;
	}

	public String getSENDTIME() {
		return SENDTIME;
	}

	public void setSENDTIME(String sENDTIME) {
		SENDTIME = sENDTIME;
	}

    @Override
    public String toString() {
        // Concatenates all eleven fields in declaration order, and null strings appear as the text
        // null. A fresh instance therefore begins with ChatMessage [ID=0, SENDID=null,
        // CHATLISTID=0. Any new field must be added here by hand to appear in the output.
        return "ChatMessage [ID=" + ID + ", SENDID=" + SENDID
                + ", CHATLISTID=" + CHATLISTID + ", SENDCONTENT="
                + SENDCONTENT + ", CONTENTTYPE=" + CONTENTTYPE
                + ", MESSAGETYPE=" + MESSAGETYPE + ", SERVICE_SEND_IMAGE="
                + SERVICE_SEND_IMAGE + ", ISREADER=" + ISREADER
                + ", SPARE_1=" + SPARE_1 + ", SPARE_2=" + SPARE_2
                + ", SENDTIME=" + SENDTIME + "]";
    }
}
