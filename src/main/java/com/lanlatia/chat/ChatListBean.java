/*
 * A serializable bean for one chat-list entry. It holds the user and receiver ids, the receiver
 * type and name, the local and server images, and copies of last-message fields such as content,
 * type, time, read flag and send status. It also holds a nested ChatMessage. The accessors only
 * store and return values, with no checks, so null is accepted everywhere.
 */
package com.lanlatia.chat;

import java.io.Serializable;

/**
 * Serializing an entry also writes cmBean, whose class ChatMessage is Serializable.
 */
public class ChatListBean implements Serializable {
	/**
	 * Unset int fields such as ID and sendStatus read as 0, and unset String fields read as null.
	 */
	private int ID;
	private String USERID;
	private String RECEIVEID;
	private String RECEIVETYPE;
	private String LOCAL_RECEIVE_IMAGE;
	private String SERVICE_RECEIVE_IMAGE;
	private String RECEIVENAME;
	private String SPARE_1;
	private String SPARE_2;
	/**
	 * The message fields on this bean are separate copies from cmBean. Setting SENDCONTENT here
	 * does not change cmBean, and setting cmBean does not change SENDCONTENT.
	 */
	private ChatMessage cmBean;
	private String SERVICE_SEND_IMAGE;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getRECEIVEID() {
		return RECEIVEID;
	}

	public void setRECEIVEID(String rECEIVEID) {
		RECEIVEID = rECEIVEID;
	}

	public String getRECEIVETYPE() {
		return RECEIVETYPE;
	}

	public void setRECEIVETYPE(String rECEIVETYPE) {
		RECEIVETYPE = rECEIVETYPE;
	}

	public String getLOCAL_RECEIVE_IMAGE() {
		return LOCAL_RECEIVE_IMAGE;
	}

	public void setLOCAL_RECEIVE_IMAGE(String lOCAL_RECEIVE_IMAGE) {
		LOCAL_RECEIVE_IMAGE = lOCAL_RECEIVE_IMAGE;
	}

	public String getSERVICE_RECEIVE_IMAGE() {
		return SERVICE_RECEIVE_IMAGE;
	}

	public void setSERVICE_RECEIVE_IMAGE(String sERVICE_RECEIVE_IMAGE) {
		SERVICE_RECEIVE_IMAGE = sERVICE_RECEIVE_IMAGE;
	}

	public String getRECEIVENAME() {
		return RECEIVENAME;
	}

	public void setRECEIVENAME(String rECEIVENAME) {
		RECEIVENAME = rECEIVENAME;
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

	public ChatMessage getCmBean() {
		return cmBean;
	}

	/**
	 * The reference passed in is stored as given, so later changes to that ChatMessage show
	 * through this entry.
	 */
	public void setCmBean(ChatMessage cmBean) {
		this.cmBean = cmBean;
	}

	public String getSERVICE_SEND_IMAGE() {
		return SERVICE_SEND_IMAGE;
	}

	public void setSERVICE_SEND_IMAGE(String sERVICE_SEND_IMAGE) {
		SERVICE_SEND_IMAGE = sERVICE_SEND_IMAGE;
	}

	public String getISAITE() {
		return ISAITE;
	}

	public void setISAITE(String iSAITE) {
		ISAITE = iSAITE;
	}

	public String getCONTENTTYPE() {
		return CONTENTTYPE;
	}

	public void setCONTENTTYPE(String cONTENTTYPE) {
		CONTENTTYPE = cONTENTTYPE;
	}

	public String getSENDTIME() {
		return SENDTIME;
	}

	public void setSENDTIME(String sENDTIME) {
		SENDTIME = sENDTIME;
	}

	/**
	 * These fields are declared after some of the accessors. Java allows members in any order, so
	 * they are ordinary instance fields like the ones above.
	 */
	private String ISAITE;
	private String CONTENTTYPE;
	private String SENDTIME;
	private int sendStatus;
	private String SENDCONTENT;

	public String getSENDCONTENT() {
		return SENDCONTENT;
	}

	public void setSENDCONTENT(String sENDCONTENT) {
		SENDCONTENT = sENDCONTENT;
	}

	private String SENDID;

	public String getSENDID() {
		return SENDID;
	}

	public void setSENDID(String sENDID) {
		SENDID = sENDID;
	}

	private String MESSAGETYPE;

	public String getMESSAGETYPE() {
		return MESSAGETYPE;
	}

	public void setMESSAGETYPE(String mESSAGETYPE) {
		MESSAGETYPE = mESSAGETYPE;
	}

	private String ISREADER;

	public String getISREADER() {
		return ISREADER;
	}

	public void setISREADER(String iSREADER) {
		ISREADER = iSREADER;
	}

	private String GUID;

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

}
