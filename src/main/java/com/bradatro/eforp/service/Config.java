/*
 * Loads settings from the assets file config.properties into static fields for the rest of the
 * app: version strings, the API server address and endpoint paths. It also creates the temp and
 * data folders under PATH_SYSTEM_CACHE. init must run before savedOrConfiguredApiServer or any URL
 * field is read, because they depend on the props object it fills. PATH_SYSTEM_CACHE is not
 * assigned here, so it has to be set before init runs.
 */
package com.bradatro.eforp.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bradatro.eforp.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
	// 网络超时设置
	public static final int TIME_OUT = 20 * 1000;
	// 网络访问响应成功
	public static final int HTTP_REQUEST_OK = 1;
	// 网络访问响应失败（超时）
	public static final int HTTP_REQUEST_FAIL = 0;

	// 系统各路径路径
	// 数据库名
	public static String DATABASE_NAME = "eforp";
	// 数据库版本号
	public static int DATABASE_VERSION = 1;
	// 下载url存放临时文件夹
	public static String PATH_TEMP;
	// 数据文件存放文件夹
	public static String PATH_DATA;
	/**
	 * Base folder for PATH_TEMP and PATH_DATA; if it is still null when init runs, string
	 * concatenation produces paths beginning with "null/".
	 */
	public static String PATH_SYSTEM_CACHE;

	// 缓存条目文件名
	// 背景图片
	public static final String IMAGE_BG_LOGIN = "bg_login";
	public static final String IMAGE_BG_MENU = "bg_menu";
	public static final String IMAGE_ICON_MENU_NORMAL = "icon_menu_normal";
	public static final String IMAGE_ICON_MENU_SELECTED = "icon_menu_selected";
	// 配置文件
	public static Properties props;

	// 请求码
	// 基础码
	public static final int REQUEST_CODE_BASE = 0;
	// 摄像头二维码识别
	public static final int REQUEST_CODE_LOGIN_CAPTURE = 1;

	// 返回码

	// 基础码
	public static final int RESULT_CODE_BASE = 0;

	// 版本号
	public static String API_VERSION;
	public static String APP_VERSION;

	// api服务器地址
	public static String URL_API_SERVER;

	// 登陆页背景
	public static String URL_GET_LOGIN_BG;

	// 登陆
	public static String URL_LOGIN;

	// 主页菜单列表
	public static String URL_GET_MENUS;

	// 主页背景
	public static String URL_GET_MENU_BG;

	// 获取消息内容
	public static String URL_GET_MESSAGE_INFO;

	// 获取发布列表
	public static String URL_GET_RELEASE;

	// 修改密码
	public static String URL_UPDATA_PSD;
	// 服务器Url
	public static String HS_SERVER_URL = "http://www.coursehub.example/training";

	public static String MACS_URL = "http://www.coursehub.example/mcs";
	/**
	 * A relative path, unlike the two absolute addresses above it, so it must be appended to a
	 * base URL before use.
	 */
	public static String SHARE_URL = "/Course/MobileVideoCourses/ShareVideoCourse";

	/** The saved server URL, else the configuration file's (未设置时从配置文件取). */
	public static String savedOrConfiguredApiServer() {
		String url = PreferenceUtils.getServerURL();
		// TextUtils.isEmpty treats null and "" alike, so either case falls back to the
		// url_api_server entry; props must already be loaded, otherwise this line throws
		// NullPointerException.
		return TextUtils.isEmpty(url) ? props.getProperty("url_api_server").trim() : url;
	}

	// 配置文件初始化
	public static void init(Context context) throws IOException {
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = assetManager.open("config.properties");

		props = new Properties();
		try {
			props.load(inputStream);
		} finally {
			// Closed in finally so the asset stream is released even when load throws.
			inputStream.close();
		}

		// getProperty returns null for a missing key, so each trim in this block throws
		// NullPointerException on a missing entry and init stops part-way, leaving the later
		// fields unset.
		API_VERSION = props.getProperty("api_version").trim();
		APP_VERSION = props.getProperty("app_version").trim();

		PreferenceUtils.setTY(false);
		// Must come after props is loaded, because the fallback reads the configuration file's
		// entry.
		URL_API_SERVER = savedOrConfiguredApiServer();

		URL_GET_LOGIN_BG = props.getProperty("url_get_login_bg").trim();
		URL_LOGIN = props.getProperty("url_login").trim();
		URL_GET_MENUS = props.getProperty("url_get_menus").trim();
		URL_GET_MENU_BG = props.getProperty("url_get_menu_bg").trim();
		URL_GET_MESSAGE_INFO = props.getProperty("url_get_messageinfo").trim();
		URL_GET_RELEASE = props.getProperty("url_get_relese").trim();
		URL_UPDATA_PSD = props.getProperty("url_updata_psd").trim();

		// mkdirs also creates missing parent folders, and its boolean result is not checked.
		PATH_TEMP = PATH_SYSTEM_CACHE + "/temp/";
		File fileTemp = new File(PATH_TEMP);
		fileTemp.mkdirs();

		PATH_DATA = PATH_SYSTEM_CACHE + "/data/";
		File fileDate = new File(PATH_DATA);
		fileDate.mkdirs();
	}
}
