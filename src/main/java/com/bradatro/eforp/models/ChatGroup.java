/*
 * Holds one contact's record as a mutable, serializable bean: company and department IDs, name,
 * number, phone, mail, a level, the owning user ID, two spare strings and two image locations.
 * Only the default constructor exists, so every String field starts as null and ID starts at 0.
 * Each setter overwrites one field without any checks.
 */
package com.bradatro.eforp.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes the serialized form's identity from the class
 * shape. Adding, removing or retyping a field then makes earlier serialized instances fail to
 * deserialize.
 */
public class ChatGroup implements Serializable {

	private int ID;
	private String COMPANYID;	//公司ID
	private String DEPARTMENTID;	//部门ID
    private String FRIENDNAME;//ᦘ۪꟯姓名
	private String FRIENDNUMBER;////ᦘ۪꟯工号
	private String FRIEND_PHONE_NUMBER;	//手机号码

	private String FRIEND_MAIL;	//邮箱
	private String LIST_LEVEL;	//ᦘ۪꟯等级
	private String USERID;//用户ID
	private String SPARE_1;
	private String SPARE_2;

    /**
     * The remote and local picture locations are kept side by side, and nothing here keeps them
     * pointing at the same image.
     */
    private String FRIEND_SERVICE_IMAGE;		// 图片链接地址
    private String FRIEND_LOCAL_IMAGE;			// 本地图片地址


	public int getID() {
		return ID;
	}

	/**
	 * Each parameter name differs from its field only in the case of the first letter, which is
	 * why the assignment needs no this qualifier.
	 */
	public void setID(int iD) {
		ID = iD;
	}

	public String getCOMPANYID() {
		return COMPANYID;
	}

	public void setCOMPANYID(String cOMPANYID) {
		COMPANYID = cOMPANYID;
	}

	public String getDEPARTMENTID() {
		return DEPARTMENTID;
	}

	public void setDEPARTMENTID(String dEPARTMENTID) {
		DEPARTMENTID = dEPARTMENTID;
	}

	public String getFRIENDNAME() {
		return FRIENDNAME;
	}

	public void setFRIENDNAME(String fRIENDNAME) {
		FRIENDNAME = fRIENDNAME;
	}

	public String getFRIENDNUMBER() {
		return FRIENDNUMBER;
	}

	public void setFRIENDNUMBER(String fRIENDNUMBER) {
		FRIENDNUMBER = fRIENDNUMBER;
	}

	public String getFRIEND_PHONE_NUMBER() {
		return FRIEND_PHONE_NUMBER;
	}

	public void setFRIEND_PHONE_NUMBER(String fRIEND_PHONE_NUMBER) {
		FRIEND_PHONE_NUMBER = fRIEND_PHONE_NUMBER;
	}

	public String getFRIEND_MAIL() {
		return FRIEND_MAIL;
	}

	public void setFRIEND_MAIL(String fRIEND_MAIL) {
		FRIEND_MAIL = fRIEND_MAIL;
	}

	public String getLIST_LEVEL() {
		return LIST_LEVEL;
	}

	public void setLIST_LEVEL(String lIST_LEVEL) {
		LIST_LEVEL = lIST_LEVEL;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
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

    public String getFRIEND_SERVICE_IMAGE() {
        return FRIEND_SERVICE_IMAGE;
    }

    public void setFRIEND_SERVICE_IMAGE(String fRIEND_SERVICE_IMAGE) {
        FRIEND_SERVICE_IMAGE = fRIEND_SERVICE_IMAGE;
    }

    public String getFRIEND_LOCAL_IMAGE() {
        return FRIEND_LOCAL_IMAGE;
    }

    public void setFRIEND_LOCAL_IMAGE(String fRIEND_LOCAL_IMAGE) {
        FRIEND_LOCAL_IMAGE = fRIEND_LOCAL_IMAGE;
    }
}
