/*
 * Bundle keys under which the registration screens pass the mobile number, company, name and
 * password between activities.
 */
package com.bradatro.eforp.views.activity;

/**
 * 常量
 */
public class HS_ResgisteNewConstant {

	private static final String TAG = "HS_ResgisteNewCompanyActivity";

	public static final String KEY_MOBILE = "tel";
	public static final String KEY_UNIT = "company";
	public static final String KEY_NAME = "name";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_VERIFYCODE = "verifyCode";

}
