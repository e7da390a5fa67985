/*
 * Holds one course-app user's account, profile and company data as plain strings, plus two boolean
 * flags. Each field has one getter and one setter, and no setter checks or derives anything.
 */
package com.bradatro.eforp.models;

/**
 * Course-app user: the User/Login result, kept in hs_eforp_prefs by PreferenceUtils.
 */
public class HS_User {
	/**
	 * Account and Password hold the login credentials as the plain strings given to the setters.
	 */
	private String Account;
	private String Password;
	private String ID;
	private String Name;
	private String HeadImage;
	private String Sex;
	/**
	 * SexName and Sex, like AccountTypeName and AccountType, are separate fields; neither value of
	 * a pair is computed from the other, so a caller changing one must set its partner itself.
	 */
	private String SexName;
	private String AccountType;
	private String CompanyID;
	private String AccountTypeName;
	/**
	 * CompanyID, CompanyIdentity and CompanyName are independent strings; each stays null until
	 * its setter is called.
	 */
	private String CompanyIdentity;
	private String CompanyName;
	private String Phone;
	private String Email;
	private String ExamLevelID;
	/**
	 * Both booleans start false on a new object, so an unset flag reads as off rather than
	 * unknown.
	 */
	private boolean typeTourists;
	private boolean RemeberPassword;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getSexName() {
		return SexName;
	}

	public void setSexName(String sexName) {
		SexName = sexName;
	}

	public String getAccountType() {
		return AccountType;
	}

	public void setAccountType(String accountType) {
		AccountType = accountType;
	}

	public String getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}

	public String getAccountTypeName() {
		return AccountTypeName;
	}

	public void setAccountTypeName(String accountTypeName) {
		AccountTypeName = accountTypeName;
	}

	public String getCompanyIdentity() {
		return CompanyIdentity;
	}

	public void setCompanyIdentity(String companyIdentity) {
		CompanyIdentity = companyIdentity;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getExamLevelID() {
		return ExamLevelID;
	}

	public void setExamLevelID(String examLevelID) {
		ExamLevelID = examLevelID;
	}

	public boolean isTypeTourists() {
		return typeTourists;
	}

	public void setTypeTourists(boolean typeTourists) {
		this.typeTourists = typeTourists;
	}

	public boolean isRemeberPassword() {
		return RemeberPassword;
	}

	public void setRemeberPassword(boolean remeberPassword) {
		RemeberPassword = remeberPassword;
	}
}
