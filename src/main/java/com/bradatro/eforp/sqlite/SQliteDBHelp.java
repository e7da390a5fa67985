/*
 * Opens the app's SQLite database and, when the database file is first created, builds three
 * tables for a chat list, chat messages and friends. Every constructor ends in the four-argument
 * one, which hands name, cursor factory and version to SQLiteOpenHelper. The one-argument form
 * takes both name and version from Config. onCreate runs only when no database exists yet.
 * onUpgrade has an empty body, so raising the version changes no schema.
 */
package com.bradatro.eforp.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.utils.Utils;

public class SQliteDBHelp extends SQLiteOpenHelper {

	public SQliteDBHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// 第一个参数是当前文本对象，第二个参数是数据库名称，第三个参数可为null，第四个参数版本号
	}

	public SQliteDBHelp(Context context) {
		this(context, Config.DATABASE_NAME, null, Config.DATABASE_VERSION);
		// 这里调用了上面构造方法
	}

	/**
	 * The version given here replaces Config.DATABASE_VERSION. A version above the stored one
	 * calls the empty onUpgrade. A lower one makes SQLiteOpenHelper's default onDowngrade throw.
	 */
	public SQliteDBHelp(Context context, int version) {
		this(context, Config.DATABASE_NAME, null, version);
		// 这里调用了上面构造方法,并指明版本号
	}

	/**
	 * SQLiteOpenHelper runs onCreate inside a transaction, so if any of the three statements
	 * fails, none of the tables is kept and onCreate runs again on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建数据库时执行这个方法
		// 在当前参数的数据库中，执行创建表的语句
		System.out.println(db);
		// 创建表格
		db.execSQL("create table chatList(ID integer primary key autoincrement , "
				+ "USERID nvarchar(11) not null ," // 消息发送者
				+ " RECEIVEID nvarchar(11) not null , " // 消息接收者
				+ "RECEIVETYPE nvarchar(1) DEFAULT 0 , " // 接收类型：0FRIEND,1BMGROUP,2XYGROUP
				+ "LOCAL_RECEIVE_IMAGE nvarchar(100) DEFAULT 0 , "// 本地人物或者群组头像
				+ "SERVICE_RECEIVE_IMAGE nvarchar(100), "// 服务器人物或者群组头像
				+ "SPARE_1 nvarchar(50), " + "SPARE_2 nvarchar(50), "
				+ "RECEIVENAME nvarchar(100), " + "ISREADER nvarchar(1) DEFAULT 0 , " // 未阅读的消息总数
				+ "SENDCONTENT text(500) DEFAULT 0 , "// 发送内容
				+ "SENDTIME TIMESTAMP DEFAULT current_timestamp, "// 发送时间
				+ "CONTENTTYPE nvarchar(1) DEFAULT 0 , " // 内容类型：0文字，1图片，2语音，3微视频
				+ "ISAITE nvarchar(1) DEFAULT 0 , " // 是否被@了
				+ "ISSEND nvarchar(1) DEFAULT 0, " // 失败数量
				+ "INTIME TIMESTAMP DEFAULT current_timestamp)"); // 进入时间

		// CHATLISTID holds the ID of a chatList row, but no foreign key is declared, so SQLite
		// does not check that the row exists.
		db.execSQL("create table chatMessage(ID integer primary key autoincrement , "
				+ "CHATLISTID int(11) not null ," // 消息主群组table的ID
				+ " SENDID nvarchar(11) not null , " // 消息发送ID
				+ "SENDCONTENT text(500) DEFAULT 0 , "// 发送内容
				+ "CONTENTTYPE nvarchar(1) DEFAULT 0 , " // 内容类型：0文字，1图片，2语音，3微视频
				+ "MESSAGETYPE nvarchar(1) DEFAULT 0 , " // 消息类型：0普通，1系统
				+ "SERVICE_SEND_IMAGE nvarchar(100) DEFAULT 0 , "// 服务器人物或者群组头像
				+ "ISREADER nvarchar(1) DEFAULT 0 , " // 未阅读的消息总数
				+ "SPARE_1 nvarchar(50), "// 备用1
				+ "SPARE_2 nvarchar(50), "// 备用2
				+ "SENDTIME TIMESTAMP DEFAULT current_timestamp, "// 发送时间
				+ "ISAITE nvarchar(1) DEFAULT 0 , " // 是否被@了
				+ "GUID nvarchar(32) DEFAULT 0 , " // 消息唯一ID
				+ "ISSEND nvarchar(1) DEFAULT 0, " // 失败数量
				+ "INTIME TIMESTAMP DEFAULT current_timestamp)"); // 进入时间

		// SQLite ignores the declared nvarchar lengths, so only the not null rules restrict these
		// columns. A friend name longer than 11 characters is still stored.
		db.execSQL("create table chatFriends(ID integer primary key autoincrement , "
				+ "FRIENDID nvarchar(11) not null ," // 朋友id
				+ " COMPANYID nvarchar(11) not null , " // 公司id
				+ "DEPARTMENTID nvarchar(11) not null , " // 部门id
				+ "FRIENDNAME nvarchar(11) not null , " // 朋友昵称
				+ "FRIENDNUMBER nvarchar(11) not null , " // 朋友账号
				+ "FRIEND_PHONE_NUMBER nvarchar(11) , " // 朋友电话
				+ "FRIEND_MAIL nvarchar(30) , " // 朋友邮件
				+ "LIST_LEVEL nvarchar(1) , " // 所在的组：0我的好友,1同事,2本企业,3客户/供应商
				+ "FRIEND_SERVICE_IMAGE nvarchar(100), "// 服务器人物或者群组头像
				+ "FRIEND_LOCAL_IMAGE nvarchar(100), "// 本地人物或者群组头像
				+ "USERID nvarchar(100), "// 用户ID
				+ "SPARE_1 nvarchar(50), "// 备用1
				+ "SPARE_2 nvarchar(50), "// 备用2
				+ "INTIME TIMESTAMP DEFAULT current_timestamp)"); // 进入时间

		Utils.print("执行数据库插入++++++++++++++++++++++++");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
