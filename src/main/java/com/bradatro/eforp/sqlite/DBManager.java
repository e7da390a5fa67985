/*
 * Stores and reads the app's chat data in a local SQLite database through one shared open helper.
 * Three tables are used: chatList holds one summary row per conversation for the logged-in user,
 * chatMessage holds each message linked to a conversation by CHATLISTID, and chatFriends holds the
 * contact book. Most public methods open their own database handle from the helper, do their work,
 * and close that handle in a finally block. Errors are caught and printed, and callers get 0, null
 * or an empty list instead. Rows are scoped to the current user, whose id comes from
 * PreferenceUtils.
 */
package com.bradatro.eforp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.chat.ChatListBean;
import com.lanlatia.chat.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DBManager {
	/**
	 * Single open helper for this manager; every public method gets its readable or writable
	 * handle from here.
	 */
	private SQliteDBHelp helper;


	public DBManager(Context context) {
		helper = new SQliteDBHelp(context);
	}



	/**
	 * Inserts into the given table on a handle the caller owns. The result is the new row id
	 * narrowed to int, -1 when SQLite reports an insert error, or 0 when an exception is caught.
	 */
	public int add(SQLiteDatabase db,String tab,ContentValues values) {

		int i=0;
		try {
			i=(int)db.insert(tab, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Runs a raw query. It returns null instead of an empty cursor, and a non-null cursor is
	 * already on its first row. The caller must close it.
	 */
	public Cursor query(SQLiteDatabase db, String sql,String[] whereArgs) {

		Cursor c =  db.rawQuery(sql, whereArgs);
		// An empty result is closed here so the caller never gets a cursor with zero rows.
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		return c;
	}



	/**
	 * Thin wrapper that returns the number of rows changed. Exceptions reach the caller.
	 */
	public int update(SQLiteDatabase db,String tab, ContentValues values, String where, String[] whereArgs) {
		return db.update(tab, values, where, whereArgs);
	}


	/**
	 * Thin wrapper that returns the number of rows deleted. Exceptions reach the caller.
	 */
	public int delete(SQLiteDatabase db,String tab, String where,String[] whereArgs) {
		return db.delete(tab,where,whereArgs);
	}


	/**
	 * Finds the conversation row between the current user and the given receiver. The cursor comes
	 * back before its first row, so callers must call moveToFirst. It is null only if the query
	 * threw, and the caller owns closing it.
	 */
	public Cursor existChatListById(SQLiteDatabase db, String RECEIVEID){
		String existSql="select * from chatList where USERID=? and RECEIVEID=? ";
		Utils.print("=====================");
		Utils.print("sql=="+existSql+"USERID="+PreferenceUtils.getUser().getUserID()+"=="+"RECEIVEID="+RECEIVEID);
		Cursor c=null;
		try {
			c=db.rawQuery(existSql, new String[]{PreferenceUtils.getUser().getUserID(),RECEIVEID});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Creates a conversation summary row from a message and its contact on a handle the caller
	 * supplies. It returns the new row id, or 0 if building or inserting the row threw.
	 */
	private int insertChatList(SQLiteDatabase db,ChatMessage cm){
		try {
			ContentValues values = new ContentValues();
			values.put("USERID", PreferenceUtils.getUser().getUserID());
			values.put("RECEIVEID", cm.getAddbook().getId());
			values.put("RECEIVENAME", cm.getAddbook().getName());
			values.put("RECEIVETYPE", cm.getAddbook().getDeptid());
			values.put("SERVICE_RECEIVE_IMAGE", cm.getAddbook().getPhotourl());
			// A deptid of "0" marks a one-to-one contact, so its content is stored unchanged.
			if( cm.getAddbook().getDeptid().equals("0")){
				values.put("SENDCONTENT", cm.getSENDCONTENT());
			}else{
				// In group conversations every "@" plus the current user's name is replaced by a
				// fixed marker text, so the list can flag the mention. For example, with user name
				// "Ann", "hi @Ann" is stored with "@Ann" replaced by that marker.
				if(cm.getSENDCONTENT().contains("@"+PreferenceUtils.getUser().getName())){
					values.put("SENDCONTENT", cm.getSENDCONTENT().replace("@"+PreferenceUtils.getUser().getName(), "【有人@我】"));
				}else{
					values.put("SENDCONTENT", cm.getSENDCONTENT());
				}
			}
			values.put("ISAITE",cm.getISAITE());
			values.put("CONTENTTYPE",cm.getCONTENTTYPE());
			values.put("SENDTIME", cm.getSENDTIME());
			values.put("ISREADER", cm.getISREADER());
			int i=(int)db.insert("chatList",null, values);
			Utils.print("reuskt建立聊听啊列表"+i);
			return i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Refreshes the summary columns (content, mention flag, type, read flag, time) of an existing
	 * conversation row. Receiver fields are left as they are. It returns the number of rows
	 * updated, or 0 on error.
	 */
	public int updateChatListById(ChatMessage cm, String chatListId){
		SQLiteDatabase db = null;
		int reuslt=0;
		try {
			db =helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Applies the same mention replacement as insertChatList, so a conversation reads the
			// same whether its row was created or updated.
			if(!cm.getAddbook().getDeptid().equals("0")){
				if(cm.getSENDCONTENT().contains("@"+PreferenceUtils.getUser().getName())){
					values.put("SENDCONTENT", cm.getSENDCONTENT().replace("@"+PreferenceUtils.getUser().getName(), "【有人@我】"));
				}else{
					values.put("SENDCONTENT", cm.getSENDCONTENT());
				}
			}else{
				values.put("SENDCONTENT", cm.getSENDCONTENT());
			}
			values.put("ISAITE",cm.getISAITE());
			values.put("CONTENTTYPE",cm.getCONTENTTYPE());
			values.put("ISREADER",cm.getISREADER());
			values.put("SENDTIME", cm.getSENDTIME());
			reuslt= update(db, "chatList", values, "ID=?", new String[]{chatListId});

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
		return reuslt;
	}


	/**
	 * Inserts one message row under the given conversation id and returns its row id using the
	 * same result rules as add.
	 */
	private int insertMessage(SQLiteDatabase db,ChatMessage cm, int chatListId){
		ContentValues values = new ContentValues();
		values.put("SENDID", cm.getSENDID());
		values.put("CHATLISTID", chatListId);
		values.put("CONTENTTYPE", cm.getCONTENTTYPE());
		values.put("MESSAGETYPE", cm.getMESSAGETYPE());
		values.put("SENDCONTENT", cm.getSENDCONTENT());
		values.put("SENDTIME", cm.getSENDTIME());
		// For one-to-one chats the sender image comes from the contact's photo URL. For groups it
		// comes from the message itself, because senders differ.
		if(cm.getAddbook().getDeptid().equals("0")){
			values.put("SERVICE_SEND_IMAGE", cm.getAddbook().getPhotourl());
		}else{
			values.put("SERVICE_SEND_IMAGE", cm.getSERVICE_SEND_IMAGE());
		}
		values.put("ISAITE", cm.getISAITE());
		return add(db, "chatMessage", values);
	}

	/**
	 * Stores a message and, if needed, its conversation. It returns a two-element array of
	 * conversation id and message id. Either element stays 0 when that step did not produce a row.
	 */
	public int[] insertChatMessage(ChatMessage cm, int chatListId){
		SQLiteDatabase db = null;
		int[] key= new int[2];
		Cursor c=null;
		try {
			db =helper.getWritableDatabase();
			// A chatListId of 0 means the caller does not know the conversation. An existing row
			// for the receiver is reused, and only if none exists is a new one inserted.
			if(chatListId==0){
				c=existChatListById( db,cm.getAddbook().getId());
				if(c!=null && c.moveToFirst()){
					key[0]=c.getInt(c.getColumnIndex("ID"));
				}else{
					key[0]=insertChatList(db,cm);
				}
			}else{
				key[0]=chatListId;
			}
			// The message is inserted only under a positive conversation id. A failed insert (-1
			// or 0) leaves key[1] at 0. For example, a first message to a new contact might return
			// {5, 0} if only the message insert failed.
			if(key[0]>0){
				key[1]=insertMessage(db,cm,key[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return key;
	}

	/**
	 * Deletes one message by id. If that leaves its conversation with no messages, it deletes the
	 * conversation as well. In that case the result is the chatList delete count, not the message
	 * count.
	 */
	public int deleteChatMessageByID(String ID,String chatListId){
		Cursor c=null;
		SQLiteDatabase db = null;
		int isDelete=0;
		try {
			db =helper.getWritableDatabase();
			isDelete= delete(db, "chatMessage", "ID=?", new String[]{ID+""});
			if(isDelete>0){
				String existSql="select * from chatMessage where CHATLISTID=?";
				c=db.rawQuery(existSql, new String[]{chatListId});
				// No row remaining for this CHATLISTID means the message just removed was the last
				// one in the conversation.
				if(!c.moveToFirst()){
					isDelete= delete(db, "chatList", "ID=?", new String[]{chatListId+""});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return isDelete;
	}

	/**
	 * Sets ISSEND on both the conversation row and the message row. Only the message update count
	 * is returned, and exceptions are dropped without printing.
	 */
	public int updateSendStatusById(String sendStatus, String chatListId, String chatMessageId){
		SQLiteDatabase db = null;
		int result=0;
		try {
			db =helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ISSEND",sendStatus);
			result= update(db, "chatList", values, " ID=? ", new String[]{chatListId});

			ContentValues values1 = new ContentValues();
			values1.put("ISSEND",sendStatus);
			result= update(db, "chatMessage", values1, " ID=? ", new String[]{chatMessageId});
		} catch (Exception e) {
		}finally{
			closeDB(db);
		}
		return result;
	}

	/**
	 * Replaces the sender image path stored on one message. It returns the number of rows updated,
	 * or 0 on any exception.
	 */
	public int updateSendHead(String ID, String headPath){
		SQLiteDatabase db = null;
		int result=0;
		try {
			db =helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("SERVICE_SEND_IMAGE",headPath);
			result= update(db, "chatMessage", values, " ID=? ", new String[]{ID});
		} catch (Exception e) {
		}finally{
			closeDB(db);
		}
		return result;
	}

	/**
	 * Applies a time from the server to a conversation and one of its messages. The JSON field
	 * "Guid" holds "chatListId,messageId", for example "12,345" updates chatList 12 and then
	 * chatMessage 345.
	 */
	public int updateChatTime(JSONObject job){
		SQLiteDatabase db = null;
		int result=0;
		try {
			String[] keys= job.getString("Guid").toString().split(",");
			db =helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("SENDTIME",job.getString("Time"));
			result= update(db, "chatList", values, " ID=? ", new String[]{keys[0]});
			// The message is only updated when the conversation row existed. Otherwise the 0 from
			// the first update is returned.
			if(result>0){
				ContentValues values1 = new ContentValues();
				values1.put("SENDTIME",job.getString("Time"));
				result= update(db, "chatMessage", values1, " ID=? ", new String[]{keys[1]});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
		return result;
	}

	/**
	 * Counts the current user's conversations whose ISREADER is 0. The count is per conversation,
	 * not per message, and it is 0 on any error.
	 */
	public int getChatListNoReaderNum(){
		int num=0;
		Cursor c=null;
		SQLiteDatabase db=null;
		try {
			db=helper.getReadableDatabase();
			String sql = "select count(*) from chatList where USERID=? and ISREADER=0";
			c = db.rawQuery(sql, new String[]{PreferenceUtils.getUser().getUserID()});
			if(c.moveToFirst()){
				num=c.getInt(0);
			}
		} catch (Exception e) {
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return num;
	}

	/**
	 * Loads the current user's conversations, newest SENDTIME first and capped at 30 rows, into
	 * beans. It returns an empty list on error.
	 */
	public ArrayList<ChatListBean> queryChatList(){
		ArrayList<ChatListBean> cbList=new ArrayList<ChatListBean>();
		String sql = "select * from chatList where USERID=? order by SENDTIME DESC  limit 30";
		Cursor c = null;
		SQLiteDatabase db=null;
		try {
			db=helper.getReadableDatabase();
			c=db.rawQuery(sql,new String[]{PreferenceUtils.getUser().getUserID()});
			while (c.moveToNext()) {
				ChatListBean cb = new ChatListBean();
				cb.setID(c.getInt(c.getColumnIndex("ID")));
				cb.setSPARE_1(c.getString(c.getColumnIndex("SPARE_1")));
				cb.setSPARE_2(c.getString(c.getColumnIndex("SPARE_2")));
				cb.setRECEIVEID(c.getString(c.getColumnIndex("RECEIVEID")));
				cb.setLOCAL_RECEIVE_IMAGE(c.getString(c.getColumnIndex("LOCAL_RECEIVE_IMAGE")));
				cb.setRECEIVENAME(c.getString(c.getColumnIndex("RECEIVENAME")));
				cb.setRECEIVETYPE(c.getString(c.getColumnIndex("RECEIVETYPE")));
				cb.setSERVICE_RECEIVE_IMAGE(c.getString(c.getColumnIndex("SERVICE_RECEIVE_IMAGE")));
				cb.setUSERID(c.getString(c.getColumnIndex("USERID")));
				cb.setISAITE(c.getString(c.getColumnIndex("ISAITE")));
				cb.setSENDCONTENT(c.getString(c.getColumnIndex("SENDCONTENT")));
				cb.setCONTENTTYPE(c.getString(c.getColumnIndex("CONTENTTYPE")));
				cb.setSENDTIME(c.getString(c.getColumnIndex("SENDTIME")));
				cb.setISREADER(c.getString(c.getColumnIndex("ISREADER")));
				cbList.add(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return cbList;
	}

	/**
	 * Searches message content for the given substring, wrapped in % for LIKE. The subquery picks
	 * the single newest matching message across all of chatMessage, so the join yields at most one
	 * row, and none if that message belongs to another user's conversation.
	 */
	public ArrayList<ChatListBean> getChatListByLike(String content){
		ArrayList<ChatListBean> list=new ArrayList<ChatListBean>();
		String sql="select chatList.ID,chatList.RECEIVEID,chatList.RECEIVETYPE,chatList.SERVICE_RECEIVE_IMAGE,chatList.RECEIVENAME,chatMessage.* from chatList " +
				"inner join chatMessage on chatList.ID=chatMessage.CHATLISTID " +
				"where chatList.USERID=?  and chatMessage.ID=(select chatMessage.ID from chatMessage where SENDCONTENT like ? order by SENDTIME desc limit 1)";
		SQLiteDatabase db=null;
		Cursor c=null;
		try {
			db=helper.getReadableDatabase();
			c=db.rawQuery(sql,new String[]{PreferenceUtils.getUser().getUserID(),"%"+content+"%"});
			while(c.moveToNext()){
				ChatListBean cb=new ChatListBean();
				cb.setID(c.getInt(c.getColumnIndex("ID")));
				cb.setRECEIVEID(c.getString(c.getColumnIndex("RECEIVEID")));
				cb.setRECEIVENAME(c.getString(c.getColumnIndex("RECEIVENAME")));
				cb.setRECEIVETYPE(c.getString(c.getColumnIndex("RECEIVETYPE")));
				cb.setSERVICE_RECEIVE_IMAGE(c.getString(c.getColumnIndex("SERVICE_RECEIVE_IMAGE")));
				cb.setISAITE(c.getString(c.getColumnIndex("ISAITE")));
				cb.setSENDCONTENT(c.getString(c.getColumnIndex("SENDCONTENT")));
				cb.setCONTENTTYPE(c.getString(c.getColumnIndex("CONTENTTYPE")));
				cb.setSENDTIME(c.getString(c.getColumnIndex("SENDTIME")));
				cb.setSENDID(c.getString(c.getColumnIndex("SENDID")));
				cb.setISREADER(c.getString(c.getColumnIndex("ISREADER")));
				list.add(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return list;
	}

	/**
	 * Overwrites the content of one message by id and returns the number of rows changed.
	 */
	public int updateChatContentByUpload(String chatMessageId,String content){
		int result=0;
		SQLiteDatabase db=null;
		try {
			db =helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("SENDCONTENT",content);
			result= update(db, "chatMessage", values, " ID=? ", new String[]{chatMessageId});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		return result;
	}

	/**
	 * Pages through a conversation's messages ten at a time, newest first. The first page is
	 * loaded when there is no time and refreshList is empty. Otherwise only messages older than
	 * the given SENDTIME are loaded. Every message is linked to the given contact, and the result
	 * is sorted with MyComparator before it is returned.
	 */
	public ArrayList<ChatMessage> getChatMessageData(ArrayList<ChatMessage> refreshList,String ChatlistId,AddBookPo addBookPo,String time) {
		ArrayList<ChatMessage> cbList = new ArrayList<ChatMessage>();
		String sql=null;
		String[] args;
		if(time==null&&refreshList.size()==0){
			sql = "select * from chatMessage"
					+ " where CHATLISTID=?  order by SENDTIME desc limit 10 ";
			args = new String[] { ChatlistId };
		}else{
			sql = "select * from chatMessage"
					+ " where CHATLISTID=? and SENDTIME<? order by SENDTIME desc limit 10 ";
			// Passing the oldest SENDTIME already shown as the bound lets repeated calls walk
			// backward without overlap.
			args = new String[] { ChatlistId, String.valueOf(time) };
		}
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				Utils.print("头像=======>"+c.getString(c.getColumnIndex("SERVICE_SEND_IMAGE")));
				ChatMessage cm = new ChatMessage();
				cm.setCHATLISTID(c.getInt(c.getColumnIndex("CHATLISTID")));
				cm.setSPARE_1(c.getString(c.getColumnIndex("SPARE_1")));
				cm.setSPARE_2(c.getString(c.getColumnIndex("SPARE_2")));
				cm.setCONTENTTYPE(c.getString(c.getColumnIndex("CONTENTTYPE")));
				cm.setID(c.getInt(c.getColumnIndex("ID")));
				cm.setISREADER(c.getString(c.getColumnIndex("ISREADER")));
				cm.setMESSAGETYPE(c.getString(c.getColumnIndex("MESSAGETYPE")));
				cm.setSENDCONTENT(c.getString(c.getColumnIndex("SENDCONTENT")));
				cm.setSENDID(c.getString(c.getColumnIndex("SENDID")));
				cm.setSENDTIME(c.getString(c.getColumnIndex("SENDTIME")));
				cm.setSERVICE_SEND_IMAGE(c.getString(c.getColumnIndex("SERVICE_SEND_IMAGE")));
				cm.setISEND(c.getString(c.getColumnIndex("ISSEND")));
				cm.setAddbook(addBookPo);
				// When both a time and earlier messages exist, new rows are appended to the
				// caller's own refreshList and that same list is returned. So the caller's list is
				// changed and holds old and new pages together.
				if(time!=null&&refreshList.size()>0){
					refreshList.add(cm);
					cbList=refreshList;
				}else{
					cbList.add(cm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			closeDB(db);
		}
		// Sorting happens after the cursor is closed and also covers any rows carried over from
		// refreshList.
		Collections.sort(cbList, new MyComparator());
		return cbList;

	}

	/**
	 * Loads the first page of messages with a contact by first looking up that contact's
	 * conversation id. It returns an empty list when no conversation exists.
	 */
	public ArrayList<ChatMessage> getChatMessageDataByUserId(AddBookPo addBookPo) {
		ArrayList<ChatMessage> cbList = new ArrayList<ChatMessage>();
		Cursor c =null;
		SQLiteDatabase db =null;
		try {
			db=helper.getReadableDatabase();
			c=existChatListById(db, addBookPo.getId());
			if(c!=null && c.moveToFirst()){
				int chatKey = c.getInt(c.getColumnIndex("ID"));
				cbList= getChatMessageData(new ArrayList<ChatMessage>(), chatKey+"", addBookPo,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return cbList;
	}

	/**
	 * Marks a conversation and all of its messages as read (ISREADER "1"). The result is the
	 * number of message rows updated.
	 */
	public int updateReaderState(String chatListId){
		SQLiteDatabase db=null;
		int result=0;
		try {
			db =helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ISREADER","1");
			result= update(db, "chatList", values, " ID=? ", new String[]{chatListId});

			ContentValues values1 = new ContentValues();
			values1.put("ISREADER","1");
			result=update(db, "chatMessage", values1, " CHATLISTID=? ", new String[]{chatListId});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
		return result;
	}
	/**
	 * Renames conversations from a server notice whose "businessdata" field is itself a JSON
	 * string. An empty value changes nothing and returns 0.
	 */
	public int updateChatListName(JSONObject json,boolean isUser){
		SQLiteDatabase db=null;
		int result=0;
		try {
			db=helper.getWritableDatabase();
			if(!Utils.isEmpty(json.getString("businessdata"))){
				JSONObject businessJson=new JSONObject(json.getString("businessdata"));
				String name=businessJson.getString("name");
				ContentValues values = new ContentValues();
				values.put("RECEIVENAME",name);
				if(isUser){
					values.put("SERVICE_RECEIVE_IMAGE",businessJson.getString("photourl"));
				}
				// For a user the match key is "userid" and the photo is also refreshed. Otherwise
				// it is "id", and only the name changes.
				result= update(db, "chatList", values, " RECEIVEID=? ", new String[]{isUser?businessJson.getString("userid"):businessJson.getString("id")});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
		return result;
	}

	/**
	 * Ensures a group conversation row exists so the group shows in the list before any message
	 * arrives. It returns 1 when the row already exists, otherwise the insert result.
	 */
	public int insertChatListByGroup(AddBookPo pro) {
		Cursor c=null;
		SQLiteDatabase db=null;
		int reuslt=0;
		try {
			db = helper.getWritableDatabase();
			c=existChatListById(db, pro.getId());
			// The new row starts marked as read with no mention, so it adds nothing to the unread
			// count.
			if(!c.moveToFirst()){
				ContentValues values = new ContentValues();
				values.put("USERID", PreferenceUtils.getUser().getUserID());
				values.put("RECEIVEID", pro.getId());
				values.put("RECEIVENAME",pro.getName());
				values.put("RECEIVETYPE",  pro.getDeptid());
				values.put("SENDCONTENT","");
				values.put("ISAITE","0");
				values.put("ISREADER","1");
				reuslt=add(db, "chatList", values);
			}else{
				reuslt=1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return reuslt;
	}

	/**
	 * Removes a group's conversation and all its messages for the current user. It returns the
	 * chatList delete count, or 0 if no conversation was found.
	 */
	public int deleteChatListByGroupId(String groupId){
		Cursor c=null;
		SQLiteDatabase db = null;
		int isDelete=0;
		try {
			db =helper.getWritableDatabase();
			c=existChatListById(db, groupId);
			if(c.moveToFirst()){
				int chatListId=c.getInt(c.getColumnIndex("ID"));
				// Messages are deleted before the conversation row, so no message is left pointing
				// at a missing CHATLISTID.
				if(chatListId>0){
					isDelete= delete(db, "chatMessage", "CHATLISTID=?", new String[]{chatListId+""});
					isDelete= delete(db, "chatList", "ID=?", new String[]{chatListId+""});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return isDelete;
	}

	/**
	 * Returns the stored receiver name of the current user's conversation with the given id, or
	 * null if there is none.
	 */
	public String getGroupNameByID(String RECEIVEID){
		String name=null;
		Cursor c=null;
		SQLiteDatabase db=null;
		try {
			db=helper.getReadableDatabase();
			c=existChatListById(db, RECEIVEID);
			if(c.moveToFirst()){
				name= c.getString(c.getColumnIndex("RECEIVENAME"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return name;
	}

	/**
	 * Builds a contact from the current user's friend rows whose FRIENDNUMBER matches. If several
	 * rows match, the last one wins, and it returns null when none match.
	 */
	public AddBookPo getAddBookByUserId(String userId){
		AddBookPo addBookPo=null;
		Cursor c=null;
		SQLiteDatabase db=null;
		try {
			db=helper.getReadableDatabase();
			String sql="select * from chatFriends where USERID=? and FRIENDNUMBER=?";
			c=db.rawQuery(sql, new String[]{PreferenceUtils.getUser().getUserID(),userId});
			if(c!=null){
				while (c.moveToNext()) {
					addBookPo=new AddBookPo();
					addBookPo.setCompid(c.getString(c.getColumnIndex("COMPANYID")));
					// Deptid is forced to "0" so the result counts as a one-to-one contact in the
					// checks elsewhere in this class.
					addBookPo.setDeptid("0");
					addBookPo.setName(c.getString(c.getColumnIndex("FRIENDNAME")));
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDNUMBER")));
					addBookPo.setPhotourl(c.getString(c.getColumnIndex("FRIEND_SERVICE_IMAGE")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return addBookPo;
	}

	public int deleteChatListByChatListId(String chatListId){
		SQLiteDatabase db=null;
		int isDelete=0;
		try {
			db =helper.getWritableDatabase();
			isDelete= delete(db, "chatMessage", "CHATLISTID=?", new String[]{chatListId});
			isDelete= delete(db, "chatList", "ID=?", new String[]{chatListId});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
		return isDelete;

	}


	/**
	 * Lists every contact stored for the given user. When type is true, two fixed header entries
	 * come first, one for departments and one for groups, sharing one fixed id value and each with
	 * its own image name.
	 */
	public List<AddBookPo> getChatGroup(String userID,boolean type){
		SQLiteDatabase db=null;
		List<AddBookPo> cglist=new ArrayList<AddBookPo>();
		Cursor c=null;
		try {
			db=helper.getReadableDatabase();
			if(type){
				AddBookPo addBookPo3 = new AddBookPo();
				addBookPo3.setCompid("\u260699999999999");
				addBookPo3.setDeptid("\u260699999999999");
				addBookPo3.setName("☆我的部门");
				addBookPo3.setId("\u260699999999999");
				addBookPo3.setPhotourl("tongxunlu_bumenbg.png");
				cglist.add(addBookPo3);

				AddBookPo addBookPo4 = new AddBookPo();
				addBookPo4.setCompid("\u260699999999999");
				addBookPo4.setDeptid("\u260699999999999");
				addBookPo4.setName("☆我的群组");
				addBookPo4.setId("\u260699999999999");
				addBookPo4.setPhotourl("tongxunlu_qunzubg.png");
				cglist.add(addBookPo4);
			}
			Utils.print("SQL=====select * from chatFriends where USERID="+userID);
			c=db.rawQuery("select * from chatFriends  where USERID=? ", new String[]{userID});
			if(c!=null){
				while(c.moveToNext()){
					AddBookPo addBookPo=new AddBookPo();
					addBookPo.setCompid(c.getString(c.getColumnIndex("COMPANYID")));
					addBookPo.setDeptid(c.getString(c.getColumnIndex("DEPARTMENTID")));
					addBookPo.setName(c.getString(c.getColumnIndex("FRIENDNAME")));
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDNUMBER")));
					addBookPo.setPhotourl(c.getString(c.getColumnIndex("FRIEND_SERVICE_IMAGE")));
					cglist.add(addBookPo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return cglist;
	}

	/**
	 * Like the other getChatGroup, but limited to one company and to names containing the given
	 * text. With type true, the same two header entries come first.
	 */
	public List<AddBookPo> getChatGroup(String userID,String name,String compid,boolean type){
		List<AddBookPo> cglist=new ArrayList<AddBookPo>();
		SQLiteDatabase db=null;
		Cursor c=null;
		try {
			db=helper.getReadableDatabase();
			if(type){
				AddBookPo addBookPo3 = new AddBookPo();
				addBookPo3.setCompid("\u260699999999999");
				addBookPo3.setDeptid("\u260699999999999");
				addBookPo3.setName("☆我的部门");
				addBookPo3.setId("\u260699999999999");
				addBookPo3.setPhotourl("tongxunlu_bumenbg.png");
				cglist.add(addBookPo3);

				AddBookPo addBookPo4 = new AddBookPo();
				addBookPo4.setCompid("\u260699999999999");
				addBookPo4.setDeptid("\u260699999999999");
				addBookPo4.setName("☆我的群组");
				addBookPo4.setId("\u260699999999999");
				addBookPo4.setPhotourl("tongxunlu_qunzubg.png");
				cglist.add(addBookPo4);
			}
			Utils.print("SQL=====select * from chatFriends where USERID="+userID+" AND FRIENDNAME="+name+" AND COMPANYID="+compid);
			// The name is wrapped in % so it matches anywhere in FRIENDNAME, for example "an"
			// matches "Ann" and "Dana".
			c=db.rawQuery("select * from chatFriends  where USERID=? AND COMPANYID=? AND FRIENDNAME LIKE ?", new String[]{userID,compid,"%"+name+"%"});
			if(c!=null){
				while(c.moveToNext()){
					AddBookPo addBookPo=new AddBookPo();
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDID")));
					addBookPo.setCompid(c.getString(c.getColumnIndex("COMPANYID")));
					addBookPo.setDeptid(c.getString(c.getColumnIndex("DEPARTMENTID")));
					addBookPo.setName(c.getString(c.getColumnIndex("FRIENDNAME")));
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDNUMBER")));
					addBookPo.setPhotourl(c.getString(c.getColumnIndex("FRIEND_SERVICE_IMAGE")));
					cglist.add(addBookPo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return cglist;
	}

	/**
	 * Lists the given user's contacts that belong to one department.
	 */
	public List<AddBookPo> getDept(String userID,String deptid){
		List<AddBookPo> cglist=new ArrayList<AddBookPo>();
		SQLiteDatabase db=null;
		Cursor c=null;
		try {
			db=helper.getReadableDatabase();
			Utils.print("SQL=====select * from chatFriends where USERID="+userID+" AND DEPARTMENTID="+deptid);
			c=db.rawQuery("select * from chatFriends  where USERID=? AND DEPARTMENTID=? ", new String[]{userID,deptid});
			if(c!=null){
				while(c.moveToNext()){
					AddBookPo addBookPo=new AddBookPo();
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDID")));
					addBookPo.setCompid(c.getString(c.getColumnIndex("COMPANYID")));
					addBookPo.setDeptid(c.getString(c.getColumnIndex("DEPARTMENTID")));
					addBookPo.setName(c.getString(c.getColumnIndex("FRIENDNAME")));
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDNUMBER")));
					addBookPo.setPhotourl(c.getString(c.getColumnIndex("FRIEND_SERVICE_IMAGE")));
					cglist.add(addBookPo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return cglist;
	}

	/**
	 * Looks up a contact by FRIENDID across all users. It always returns an object, with fields
	 * left unset when no row matches, and when several rows match the last one wins.
	 */
	public AddBookPo getAddBookPo(String userID){
		AddBookPo addBookPo=new AddBookPo();
		SQLiteDatabase db=null;
		Cursor c=null;
		try {
			db=helper.getReadableDatabase();
			Utils.print("SQL=====select * from chatFriends where FRIENDID="+userID);
			c=db.rawQuery("select * from chatFriends  where FRIENDID=? ", new String[]{userID});
			if(c!=null){
				while(c.moveToNext()){
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDID")));
					addBookPo.setCompid(c.getString(c.getColumnIndex("COMPANYID")));
					addBookPo.setDeptid(c.getString(c.getColumnIndex("DEPARTMENTID")));
					addBookPo.setName(c.getString(c.getColumnIndex("FRIENDNAME")));
					addBookPo.setId(c.getString(c.getColumnIndex("FRIENDNUMBER")));
					addBookPo.setPhotourl(c.getString(c.getColumnIndex("FRIEND_SERVICE_IMAGE")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
			closeDB(db);
		}
		return addBookPo;
	}

	/**
	 * Replaces the stored contact book. delBookList first removes every row, and then each contact
	 * is inserted under the current user. The contact id is written to both FRIENDID and
	 * FRIENDNUMBER.
	 */
	public void addBook(List<AddBookPo> addBookPoList){
		SQLiteDatabase db=null;
		try {
			db=helper.getReadableDatabase();
			delBookList(db);
			for(int i=0;i<addBookPoList.size();i++){
				db.execSQL("INSERT INTO chatFriends(FRIENDID,COMPANYID,DEPARTMENTID,FRIENDNAME,FRIENDNUMBER,FRIEND_SERVICE_IMAGE,USERID) VALUES (?,?,?,?,?,?,?);",
						new Object[]{addBookPoList.get(i).getId(),addBookPoList.get(i).getCompid(),addBookPoList.get(i).getDeptid(),addBookPoList.get(i).getName(),addBookPoList.get(i).getId(),addBookPoList.get(i).getPhotourl(),PreferenceUtils.getUser().getUserID()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
	}


	/**
	 * Deletes every chatFriends row for all users, not only the current user's, on a handle the
	 * caller owns.
	 */
	public void delBookList(SQLiteDatabase db){
		db.execSQL("delete from chatFriends ",new Object[]{});
	}

	/**
	 * Closes a handle only when it exists and is open, so it is harmless on null or on a handle
	 * already closed.
	 */
	public void closeDB(SQLiteDatabase db){
		if(db!=null&&db.isOpen()){
			db.close();
		}
	}

	/**
	 * Returns the given handle if it is still open, otherwise a fresh writable handle from the
	 * helper.
	 */
	public SQLiteDatabase isDBOpen(SQLiteDatabase db){
		if(!db.isOpen()){
			db=helper.getWritableDatabase();
		}
		return db;
	}
}
