/*
 * Represents one entry in a chat list: its owner, its receiver and how that receiver is shown,
 * plus a summary of the latest message. That summary is held twice: as flat fields such as
 * SENDCONTENT and SENDTIME, and as the nested cmBean. The class never syncs the two, so a caller
 * that updates one must update the other itself. Only the default constructor exists, so every
 * reference field starts null and ID starts at 0.
 */
package com.bradatro.eforp.models;

import java.io.Serializable;

/**
 *  聊天列表类
 * 	@name ChatListBean.java
 */
public class ChatListBean implements Serializable {

	
    private int ID;		// ID
    private String USERID;				// 操作人ID
	private String RECEIVEID;			// 接收者ID
	private String RECEIVETYPE;			// 接收者类型
	private String LOCAL_RECEIVE_IMAGE;	// 本地图片地址
	private String SERVICE_RECEIVE_IMAGE;	// 图片链接地址
	private String RECEIVENAME;			// 接收者昵称
	private String SPARE_1;
	private String SPARE_2;
    /**
     * Unlike the receiver images above, this one has no local counterpart here; ChatMessage
     * carries a field with the same name.
     */
    private String SERVICE_SEND_IMAGE;
    private String ISAITE;   //是否@我
    private String CONTENTTYPE;   //发送的内容类型,1文字，2图片，3音频，4文件
    private String SENDTIME;
    private String SENDCONTENT;
    private String  SENDID;     //最后消息者员职工ID
    private String    MESSAGETYPE;   //i发出   o 收到   u未读   r已读
    private String    ISREADER;   //是否有未读 未读显示1 已读为空
    /**
     * Serializing this bean also serializes the referenced ChatMessage, which works because
     * ChatMessage implements Serializable. The field may be null.
     */
    private ChatMessage cmBean;


    public String getISAITE() {
        return ISAITE;
    }

    /**
     * The parameter has exactly the field's name, so this is required; a bare ISAITE = ISAITE
     * would assign the parameter to itself and leave the field unchanged. The same holds for every
     * other setter here whose parameter is spelled in the same case as its field.
     */
    public void setISAITE(String ISAITE) {
        this.ISAITE = ISAITE;
    }

    public String getCONTENTTYPE() {
        return CONTENTTYPE;
    }

    public void setCONTENTTYPE(String CONTENTTYPE) {
        this.CONTENTTYPE = CONTENTTYPE;
    }

    public String getSENDTIME() {
        return SENDTIME;
    }

    public void setSENDTIME(String SENDTIME) {
        this.SENDTIME = SENDTIME;
    }

    public String getSENDCONTENT() {
        return SENDCONTENT;
    }

    public void setSENDCONTENT(String SENDCONTENT) {
        this.SENDCONTENT = SENDCONTENT;
    }

    public String getSENDID() {
        return SENDID;
    }

    public void setSENDID(String SENDID) {
        this.SENDID = SENDID;
    }

    public String getMESSAGETYPE() {
        return MESSAGETYPE;
    }

    public void setMESSAGETYPE(String MESSAGETYPE) {
        this.MESSAGETYPE = MESSAGETYPE;
    }

    public String getISREADER() {
        return ISREADER;
    }

    public void setISREADER(String ISREADER) {
        this.ISREADER = ISREADER;
    }

    public int getID() {
		return ID;
	}

	/**
	 * ID is an int while every other identifier here is a String, so comparing it with RECEIVEID
	 * or SENDID needs a conversion.
	 */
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

    public void setCmBean(ChatMessage cmBean) {
        this.cmBean = cmBean;
    }

    public String getSERVICE_SEND_IMAGE() {
        return SERVICE_SEND_IMAGE;
    }

    public void setSERVICE_SEND_IMAGE(String SERVICE_SEND_IMAGE) {
        this.SERVICE_SEND_IMAGE = SERVICE_SEND_IMAGE;
    }

}
