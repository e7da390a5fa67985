/*
 * A serializable bean for a single chat message. It holds the sender id, the CHATLISTID that ties
 * it to a list entry, the content and its types, the time, the read and end flags, the send
 * status, the sender user id and an optional AddBookPo. Apart from toString, the methods only
 * store and return values.
 */
package com.lanlatia.chat;

import com.lanlatia.addressbook.AddBookPo;

import java.io.Serializable;

public class ChatMessage implements Serializable {
	private int ID;
	private String SENDID;
	/**
	 * CHATLISTID reads as 0 until it is set, the same as ID and sendStatus.
	 */
	private int CHATLISTID;
	private String SENDCONTENT;
	private String CONTENTTYPE;
	private String MESSAGETYPE;
	private String SERVICE_SEND_IMAGE;
	private String ISREADER;
	private String SPARE_1;
	private String SPARE_2;
	private String SENDTIME;
	private int sendStatus;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getSENDID() {
		return SENDID;
	}

	public void setSENDID(String sENDID) {
		SENDID = sENDID;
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

	private String ISEND;

	public String getISEND() {
		return ISEND;
	}

	public void setISEND(String iSEND) {
		ISEND = iSEND;
	}

	private String fromUserId;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	private String ISAITE;

	public String getISAITE() {
		return ISAITE;
	}

	public void setISAITE(String iSAITE) {
		ISAITE = iSAITE;
	}

	private String RECEIVETYPE;

	public String getRECEIVETYPE() {
		return RECEIVETYPE;
	}

	public void setRECEIVETYPE(String rECEIVETYPE) {
		RECEIVETYPE = rECEIVETYPE;
	}

	/**
	 * Only the fields from ID through SENDTIME are printed. sendStatus, ISEND, fromUserId, ISAITE,
	 * RECEIVETYPE and addbook never appear in this output.
	 */
	@Override
	public String toString() {
		return "ChatMessage [ID=" + ID + ", SENDID=" + SENDID
				+ ", CHATLISTID=" + CHATLISTID + ", SENDCONTENT="
				+ SENDCONTENT + ", CONTENTTYPE=" + CONTENTTYPE
				+ ", MESSAGETYPE=" + MESSAGETYPE + ", SERVICE_SEND_IMAGE="
				+ SERVICE_SEND_IMAGE + ", ISREADER=" + ISREADER + ", SPARE_1="
				+ SPARE_1 + ", SPARE_2=" + SPARE_2 + ", SENDTIME=" + SENDTIME
				+ "]";
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	/**
	 * When addbook is non-null it is serialized with the message, so its class must then be
	 * Serializable or writeObject throws NotSerializableException.
	 */
	private AddBookPo addbook;

	public AddBookPo getAddbook() {
		return addbook;
	}

	public void setAddbook(AddBookPo addbook) {
		this.addbook = addbook;
	}

}
