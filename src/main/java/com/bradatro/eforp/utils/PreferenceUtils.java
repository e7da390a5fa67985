/*
 * Saves and restores login profiles, the server address, location JSON, version info, the download
 * URL, caller-keyed login background names and push-connection settings in the app's private
 * SharedPreferences, reached through the static Eforp.context, which must already be set before
 * any call. Most values go to the "eforp_prefs" file, while the HS_User record has its own
 * "hs_eforp_prefs" file with separate, capitalised keys. The "bool_ty" flag acts as a mode switch:
 * setUser, setServerURL and getServerURL read it on every call, so setTY should be called before
 * them. Every write uses commit, which writes synchronously.
 */
package com.bradatro.eforp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradatro.eforp.models.HS_User;
import com.bradatro.eforp.models.User;
import com.bradatro.eforp.system.Eforp;
import com.lanlatia.tcp.ImTCP;

/**
 * Preference工具类
 */
public class PreferenceUtils {
    /**
     * 设置 User
     *
     * @param user user实体
     */
    public static void setUser(User user) {
        // Each setter opens a fresh editor, and nothing is stored until commit runs at the end.
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        // When the TY flag is set, any user_name and password already stored are left untouched,
        // so a later getUser still returns the earlier credentials alongside the new ID, name,
        // photo URL and token.
        if(!getTY()){
            editor.putString("user_name", user.getUserName());
            editor.putString("password", user.getPassword());
        }
        editor.putString("user_ID", user.getUserID());
        editor.putString("name", user.getName());
        editor.putString("userphotourl", user.getUserphotourl());
        editor.putString("token", user.getToken());
        editor.putBoolean("remeber_password", user.isRemeberPassword());
        editor.commit();
    }
    /**
     * 设置 HSUser
     * @param user hsuser实体
     */
    public static void setHsUser(HS_User user)
    {
        // Because this file and its key names differ from eforp_prefs, getUser and getHSUser never
        // read each other's values.
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("hs_eforp_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("Account", user.getAccount());
        editor.putString("Password", user.getPassword());
        editor.putString("ID", user.getID());
        editor.putString("Name", user.getName());
        editor.putString("HeadImage", user.getHeadImage());
        editor.putString("Sex", user.getSex());
        editor.putString("SexName", user.getSexName());
        editor.putString("AccountType", user.getAccountType());
        editor.putString("CompanyID", user.getCompanyID());
        editor.putString("AccountTypeName", user.getAccountTypeName());
        editor.putString("CompanyIdentity", user.getCompanyIdentity());
        editor.putString("CompanyName", user.getCompanyName());
        editor.putString("Phone", user.getPhone());
        editor.putString("Email", user.getEmail());
        editor.putString("ExamLevelID", user.getExamLevelID());
        // This tourist flag is separate from the "bool_ty" flag in eforp_prefs, and neither method
        // here keeps the two in step.
        editor.putBoolean("typeTourists", user.isTypeTourists());
        editor.putBoolean("RemeberPassword", user.isRemeberPassword());

        editor.commit();
    }

    /**
     * 获取  MyUser
     *
     * @return
     */
    public static User getUser() {
        // Keys that were never written come back as null strings and false, so callers must handle
        // null fields on the returned User.
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        User user = new User();
        user.setUserName(sp.getString("user_name", null));
        user.setPassword(sp.getString("password", null));
        user.setToken(sp.getString("token", null));
        user.setUserID(sp.getString("user_ID", null));
        user.setName(sp.getString("name", null));
        user.setUserphotourl(sp.getString("userphotourl", null));
        user.setRemeberPassword(sp.getBoolean("remeber_password", false));
        return user;
    }
    /**
     * 获取  HS_MyUser
     *
     * @return
     */
    public static HS_User getHSUser(){
        SharedPreferences sp = Eforp.context.getSharedPreferences("hs_eforp_prefs", Context.MODE_PRIVATE);
        // Missing keys default to "" here, not null. SharedPreferences removes a key that is
        // written with a null value, so a null field saved by setHsUser also reads back as "".
        HS_User user=new HS_User();
        user.setAccount(sp.getString("Account", ""));
        user.setPassword(sp.getString("Password", ""));
        user.setID(sp.getString("ID", ""));
        user.setName(sp.getString("Name", ""));
        user.setHeadImage(sp.getString("HeadImage", ""));
        user.setSex(sp.getString("Sex", ""));
        user.setSexName(sp.getString("SexName", ""));
        user.setAccountType(sp.getString("AccountType", ""));
        user.setCompanyID(sp.getString("CompanyID", ""));
        user.setAccountTypeName(sp.getString("AccountTypeName", ""));
        user.setCompanyIdentity(sp.getString("CompanyIdentity", ""));
        user.setCompanyName(sp.getString("CompanyName", ""));
        user.setPhone(sp.getString("Phone",""));
        user.setEmail(sp.getString("Email",""));
        user.setExamLevelID(sp.getString("ExamLevelID", ""));
        user.setTypeTourists(sp.getBoolean("typeTourists", false));
        user.setRemeberPassword(sp.getBoolean("RemeberPassword", false));
        return user;
    }

    /**
     * The flag is read again on every call to setUser, setServerURL and getServerURL, so changing
     * it switches which server slot and credential handling apply from then on.
     */
    public static void setTY(boolean status){
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("bool_ty", status);
        editor.commit();
    }
    public static boolean getTY(){
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        return sp.getBoolean("bool_ty",false);
    }

    /**
     * 设置  base_url
     *
     * @param base_url 基地址
     */
    public static void setServerURL(String base_url) {
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        // Two separate slots hold the address. For example, after setTY(true) and
        // setServerURL("x"), "x" is stored under base_ty and base_url keeps its old value, so
        // setTY(false) followed by getServerURL returns that old base_url, or "" if none was
        // stored.
        if(getTY()){
            editor.putString("base_ty", base_url);
        }else{
            editor.putString("base_url", base_url);
        }
        editor.commit();
    }

    /**
     * 获取服务器地址
     *
     * @return
     */
    public static String getServerURL() {
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        if(getTY()) {
            return sp.getString("base_ty", "");
        }else{
            return sp.getString("base_url", "");
        }
    }
    /**
     * 设置经度与纬度信息
     * @param lonAndLatJson
     */
    public static void setLonAndLatJson(String lonAndLatJson)
    {
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("lon_lat", lonAndLatJson);
        editor.commit();
    }
    /**
     * 获取经度与纬度信息
     * @return
     */
    public static String getLonAndLatJson()
    {
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        // Returns null when no location JSON has been stored.
        return sp.getString("lon_lat", null);
    }
    /**
     * 设置 version 信息
     *
     * @param Version
     */
    public static void setVersion(String Version) {
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("version", Version);
        editor.commit();
    }
    /**
     * 获取 sp 中的版本信息
     *
     * @return
     */
    public static String getVersion() {
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        // Falls back to "1.0" when no version has been stored.
        return sp.getString("version", "1.0");
    }
    /**
     * 设置  app_download_url
     *
     * @param url 下载地址
     */
    public static void setAppDownloadURL(String url) {
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("app_download_url", url);
        editor.commit();
    }
    public static String getAppDownloadURL() {
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        return sp.getString("app_download_url", null);
    }

    /**
     * The caller chooses the key, and it shares eforp_prefs with every other value here, so a key
     * equal to one used above, such as "token", overwrites that entry.
     */
    public static void setLoginBgName(String key,String name) {
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, name);
        editor.commit();
    }

    public static String getLoginBgName(String key) {
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    //设置推送
    public static void setTPC(ImTCP imTCP) {
        SharedPreferences.Editor editor = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE).edit();
        // Port and login info are stored as the strings that ImTCP returns, under the keys "imip",
        // "port" and "logininfo".
        editor.putString("imip", imTCP.getImIp());
        editor.putString("port",imTCP.getPort());
        editor.putString("logininfo",imTCP.getLoginJson());
        editor.commit();
    }
    //获取推送
    public static ImTCP getTCP() {
        SharedPreferences sp = Eforp.context.getSharedPreferences("eforp_prefs", Context.MODE_PRIVATE);
        // Each field is null if setTPC has never run.
        ImTCP imTCP = new ImTCP();
        imTCP.setImIp(sp.getString("imip", null));
        imTCP.setPort(sp.getString("port", null));
        imTCP.setLoginJson(sp.getString("logininfo",null));
        return imTCP;
    }
}
