/*
 * Base activity that receives chat broadcasts from the background service, stores each message and
 * updates the open chat, the chat list, the badge or a system notification. In onCreate it records
 * itself in shared static fields and swaps in a fresh receiver. It then registers that receiver
 * and binds HOSTService when a TCP IM address is saved; otherwise it calls HttpServer.getTCP, and
 * setTCP repeats the registration and binding. Each received message goes through parJson, which
 * calls getChatMessageByJson to build and insert a ChatMessage. When the sender or group name is
 * not stored yet, getGroupName asks the server for it, and the handler finishes the update and
 * shows the notification.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.bradatro.eforp.fragment.ChatListFragment;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HOSTService;
import com.bradatro.eforp.service.http.HttpServer;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.service.http.IHOSTService;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.ChatMessageAdapter;
import com.bradatro.eforp.views.custom.BadgeView;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.chat.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HOSTBaseActivity extends BaseActivity {

	/**
	 * Badge views for the five bottom tabs; only slot 2 (the chat tab) is used here, and it must
	 * be set before onResume calls setBadgeView.
	 */
	public static BadgeView[] badgeView = new BadgeView[5];

	/**
	 * Screen that most recently ran onCreate or was passed to get(Activity); parJson checks its
	 * type to decide whether a chat screen is showing.
	 */
	private static Activity mActivity;

	/**
	 * Supplied through get(HashMap); parJson reads its "adapter" and "addBookPo" entries while
	 * mActivity is a ChatMessageActivity.
	 */
	private static HashMap<String, Object> mHash;

	private static Handler mhandler;

	public ArrayList<Fragment> fragmentsList;

	// 底部菜单
	public String[] menu_title = { "任务", "动态", "交流", "通讯录", "更多" };
	/**
	 * One view slot per tab, sized from menu_title so both arrays keep the same length.
	 */
	public View[] menu_view = new View[menu_title.length];
	/**
	 * Normal and selected icons share the tab order of menu_title.
	 */
	public int[] menu_normal_image = { R.drawable.jilu_n,
			R.drawable.dongtai_n, R.drawable.jiaoliu_n,
			R.drawable.tongxunlu_n, R.drawable.gengduo_n };
	public int[] menu_select_image = { R.drawable.jilu_y,
			R.drawable.dongtai_y, R.drawable.jiaoliu_y,
			R.drawable.tongxunlu_y, R.drawable.gengguo_y };

	public HOSTBaseActivity() {
	}

	public static void get(Activity mActivity) {
		HOSTBaseActivity.mActivity = mActivity;
	}

	public static void get(HashMap<String, Object> mHash) {
		HOSTBaseActivity.mHash = mHash;
	}

	/**
	 * Service部分对象
	 */
	public static IHOSTService iBackService;
	public static MessageBackReciver mReciver;
	private static IntentFilter mIntentFilter;
	public static LocalBroadcastManager mLocalBroadcastManager;
	private static Intent mServiceIntent;
	/** The newest screen of this family: mReciver is its receiver, and setTCP binds it. */
	private static HOSTBaseActivity mHolder;
	/** Whether this screen holds its binding of the service; it unbinds it when destroyed. */
	boolean bound;

	/**
	 * One connection shared by every screen; iBackService stays null until the bind completes and
	 * is cleared again on disconnect.
	 */
	public static ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			iBackService = IHOSTService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the broadcast manager is fetched, so the receiver and parJson see this
		// screen as the current one.
		mActivity = this;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

		// A screen of this family opened earlier gives its receiver up to this one, so that each
		// message is handled once.
		if (mReciver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReciver);
		}
		mHolder = this;
		// An inner-class receiver, so the messages it gets are parsed and notified through this
		// screen.
		mReciver = new MessageBackReciver();
		mServiceIntent = new Intent(this, HOSTService.class);

		// 实例化过滤器并设置要过滤的广播
		mIntentFilter = new IntentFilter();
		// Heartbeats are only logged; message broadcasts carry the JSON passed to parJson.
		mIntentFilter.addAction("com.bradatro.eforp.heart_beat_ACTION");
		mIntentFilter.addAction("com.bradatro.eforp.message_ACTION");
		// initNotify builds mBuilder, which showIntentActivityNotify needs, so it must run before
		// any message can arrive.
		initService();
		initNotify();
		if (!(Utils.isEmpty(PreferenceUtils.getTCP().getImIp()))) {
			mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
			bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
			// Marks the binding so onDestroy unbinds only screens that bound.
			bound = true;
		} else {
			HttpServer.getTCP(mActivity, 5);
		}
	}

	/**
	 * Repeats the registration and binding from onCreate for the newest screen of this family. It
	 * uses the static fields set there, so onCreate must have run first.
	 */
	public static void setTCP() {
		mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
		mHolder.bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
		mHolder.bound = true;
	}

	class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bradatro.eforp.heart_beat_ACTION")) {
				Utils.print("页面接收数据====Get a heart heat");
			} else {
				// Blank messages are skipped, and any JSON or storage failure is logged and the
				// message dropped.
				String message = intent.getStringExtra("message");
				if (message.trim().length() > 0) {
					try {
						JSONObject ob = new JSONObject(message);
						parJson(ob);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Utils.print("页面接收数据====" + mActivity + "=====" + message);
			}
		}
	}

	// 解析返回的消息
	public void parJson(JSONObject job) {
		try {
			// An empty BusinessJson marks a status update such as delivery or read time, so only
			// the stored chat time changes.
			if (Utils.isEmpty(job.getString("BusinessJson").toString())) {/* 例如：更新消息送达， 更新已读 时间 */
				Utils.print("更新时间");
				job.getString("Guid").toString().split(",");
				EforpApplication.dbManager.updateChatTime(job);

			} else {
				JSONObject bussiness = new JSONObject(job.getString(
						"BusinessJson").toString());
				boolean isCurrent = false;
				// Conversation key: the sender's id for a one-to-one message, otherwise ToID; for
				// example, a message from user A to group G is keyed by G.
				String currentReceiveId = bussiness.getString("FormUserID")
						.toString();
				if (!bussiness.getString("ReceiveType").equals("user")) {
					currentReceiveId = bussiness.getString("ToID").toString();
				}
				if (mActivity instanceof ChatMessageActivity) {// ChatMessageActivity页面接受到消息
					ChatMessageActivity mActivity = (ChatMessageActivity) HOSTBaseActivity.mActivity;
					ChatMessageAdapter mChatMessageAdapter = (ChatMessageAdapter) mHash
							.get("adapter");
					AddBookPo addBookPo = (AddBookPo) mHash.get("addBookPo");
					Utils.print("解析消息");

					// The message belongs to the open conversation only when its key matches the
					// contact shown on the chat screen.
					if (currentReceiveId.equals(addBookPo.getId())) {
						isCurrent = true;
					}
					ChatMessage cm = getChatMessageByJson(job, bussiness,
							addBookPo, isCurrent, currentReceiveId,
							ChatMessageActivity.chatListId, true);
					// A null message means the insert failed or a name lookup is still pending; in
					// the pending case the handler shows the notification later.
					if (cm != null) {
						if (isCurrent) {// 当前聊天页面更新聊天记录
							ChatMessageActivity.chatMessageEntity.add(cm);
							mChatMessageAdapter.notifyDataSetChanged();
						} else {// 接收消息，如果不是当前页面，推送消息通知
							showIntentActivityNotify(cm.getSENDCONTENT(),
									cm.getAddbook());
						}
					}

				} else {// 另外的页面接收到信息，推送通知
					// Outside a chat screen nothing counts as current, so an empty contact and
					// chat list id 0 are passed and the contact comes from the database.
					ChatMessage cm = getChatMessageByJson(job, bussiness,
							new AddBookPo(), isCurrent, currentReceiveId, 0,
							false);
					if (cm != null) {
						showIntentActivityNotify(cm.getSENDCONTENT(),
								cm.getAddbook());

						if (ChatListFragment.adapter != null) {
							ChatListFragment.adapter.updateList();
						}
						setBadgeView();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 根据消息内容解析出相应的聊天信息
	 */
	@SuppressWarnings("unchecked")
	private ChatMessage getChatMessageByJson(JSONObject job,
			JSONObject bussiness, AddBookPo addBookPo, boolean isCurrent,
			String currentReceiveId, int chatListId, boolean otherActivity) {
		// Returns the stored message, or null when it was not stored or its display name is still
		// being fetched.
		ChatMessage cm = null;
		boolean needGroupName = false;
		try {
			cm = new ChatMessage();
			String ReceiveType = bussiness.getString("ReceiveType");
			String key = "";
			// 当前聊天页面:addbook从外部传入 ; 非聊天页面，addbook从数据库获取
			if (isCurrent) {
				cm.setAddbook(addBookPo);
			} else {
				// Maps the server's receive type to stored codes (dept "2", group "1", user "0")
				// and to the parameter name the name lookup sends.
				if (ReceiveType.equals("dept")) {
					key = "deptid";
					cm.setRECEIVETYPE("2");
				} else if (ReceiveType.equals("group")) {
					key = "groupid";
					cm.setRECEIVETYPE("1");
				} else if (ReceiveType.equals("user")) {
					key = "userid";
					cm.setRECEIVETYPE("0");
				}
			}

			cm.setCONTENTTYPE(bussiness.getString("Type").toString());
			cm.setSENDCONTENT(bussiness.getString("Contect").toString());
			// MESSAGETYPE is "1" for messages the logged-in user sent and "0" for ones received.
			cm.setMESSAGETYPE(bussiness.getString("FormUserID").toString()
					.equals(PreferenceUtils.getUser().getUserID()) ? "1" : "0");
			cm.setSENDTIME(job.getString("Time"));
			cm.setSENDID(bussiness.getString("FormUserID").toString());
			// Only a message shown in the open conversation is stored as already read.
			cm.setISREADER(isCurrent ? "1" : "0");// 是否读取（已读）
			cm.setISEND("1");// 是否送达（已送达）
			cm.setSendStatus(0);
			cm.setISAITE("0");// 是否@消息（否）
			HashMap<String, Object> hashMapGetGroupName = null;
			if (!isCurrent) {
				if (cm.getRECEIVETYPE().equals("0")) {// 获取单聊头像
					// 从addbook中获取用户信息
					AddBookPo addBookPoSearch = EforpApplication.dbManager
							.getAddBookByUserId(currentReceiveId);
					// An unknown user gets a placeholder contact with an empty name and is flagged
					// for a server lookup.
					if (addBookPoSearch == null) {
						/*
						 * addbook表没有这个用户时，设置addbook名字为空;
						 * 从HTTP接口中调取这个用户信息，获取完用户信息再次更新这个用户信息
						 */
						AddBookPo addBookPoNew = new AddBookPo();
						addBookPoNew.setId(currentReceiveId);
						addBookPoNew.setName("");
						addBookPoNew.setDeptid(cm.getRECEIVETYPE());
						cm.setAddbook(addBookPoNew);
						hashMapGetGroupName = new HashMap<String, Object>();
						hashMapGetGroupName.put("bean", cm);
						needGroupName = true;
					} else {
						// 从addbook表中获取到该用户信息 setAddbook（）
						cm.setAddbook(addBookPoSearch);
					}
				} else {// 获取群聊头像
					String name = EforpApplication.dbManager
							.getGroupNameByID(currentReceiveId);

					// A group or department with no stored name is handled like an unknown user:
					// placeholder contact plus server lookup.
					if (name == null || name.trim().length() == 0
							|| name == "") {
						// 向服务器发出请求
						AddBookPo addBookPoSearch = new AddBookPo();
						addBookPoSearch.setId(currentReceiveId);
						addBookPoSearch.setName("");
						addBookPoSearch.setDeptid(cm.getRECEIVETYPE());
						cm.setAddbook(addBookPoSearch);
						hashMapGetGroupName = new HashMap<String, Object>();
						hashMapGetGroupName.put("bean", cm);
						needGroupName = true;
					} else {
						AddBookPo addBookPoSearch = new AddBookPo();
						addBookPoSearch.setId(currentReceiveId);
						addBookPoSearch.setDeptid(cm.getRECEIVETYPE());
						addBookPoSearch.setName(name);
						cm.setAddbook(addBookPoSearch);
					}
				}
			}

			// Element 0 is the chat list id and element 1 the message id; both must be positive
			// for the insert to count.
			int[] reuslt = EforpApplication.dbManager.insertChatMessage(cm,
					(!isCurrent) ? 0 : chatListId);
			// 向服务器发出请求(获取群名称接口)
			if (needGroupName && hashMapGetGroupName != null && reuslt[0] > 0
					&& reuslt[1] > 0) {
				getGroupName(key, currentReceiveId, hashMapGetGroupName);
			}
			if (reuslt[0] > 0 && reuslt[1] > 0) {
				cm.setID(reuslt[1]);// messageId
				cm.setCHATLISTID(reuslt[0]);// chatlistId
				EforpApplication.dbManager.updateChatListById(cm,
						new StringBuilder(String.valueOf(reuslt[0])).toString());
				// While a lookup is pending, null is returned so the caller does not notify with
				// an empty name.
				if (hashMapGetGroupName != null) {
					cm = null;
				}
			} else {
				cm = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cm;

	}

	/**
	 * Shows the unread count on the chat tab, for example "3" for three unread chats, and hides
	 * the badge at zero.
	 */
	public static void setBadgeView() {
		int num = EforpApplication.dbManager.getChatListNoReaderNum();
		if (num != 0) {
			badgeView[2].setText(new StringBuilder(String.valueOf(num))
					.toString());
			badgeView[2].show();
		} else {
			badgeView[2].hide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge on each return to the screen, since messages may have been stored
		// while it was hidden.
		setBadgeView();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The newest screen of this family unregisters the receiver, and every screen unbinds the
		// service it bound.
		if (mHolder == this) {
			mLocalBroadcastManager.unregisterReceiver(mReciver);
		}
		if (bound) {
			unbindService(conn);
		}
	}

	/* 通知消息 */
	NotificationCompat.Builder mBuilder;
	public NotificationManager mNotificationManager;
	/**
	 * Raised for each notification so each PendingIntent gets its own request code and keeps its
	 * own contact extra.
	 */
	private int NONID = 0;
	/**
	 * A fixed id, so each new message notification replaces the previous one.
	 */
	int notifyId = 100;

	private void initService() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// 清除notifycation
	public void clearNotify(int notifyId) {
		mNotificationManager.cancel(notifyId);
	}

	// 清除所有notification
	public void clearAllNotify() {
		mNotificationManager.cancelAll();
	}

	// 获取默认的pendingIntent
	public PendingIntent getDefalutIntent(int flags) {
		// Fallback tap action with an empty intent, set once in initNotify until a real message
		// replaces it.
		return PendingIntent.getActivity(this, 1,
				new Intent(), flags);
	}

	@SuppressWarnings("unchecked")
	public void showIntentActivityNotify(String content, AddBookPo addBookPo) {
		String warnStr = "您收到来自" + addBookPo.getName() + "的一条消息";
		mBuilder.setAutoCancel(true).setContentTitle("你有一条新的消息")
				.setContentText(warnStr).setTicker(warnStr);

		Intent resultIntent = new Intent(this, ChatMessageActivity.class);
		resultIntent.putExtra("addBook", addBookPo);
		// SINGLE_TOP lets an already open chat screen take the new intent instead of stacking
		// another copy.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				++NONID, resultIntent, 0);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	private void initNotify() {
		// One builder per screen, reused for every notification; only title, text, ticker and tap
		// intent change per message.
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("").setContentText("")

		.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setTicker("").setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.icon);
	}

	/**
	 * Message codes the HTTP helper posts back to handler for success and failure.
	 */
	private static final int CODE_NET_SUCCESS = 2997;
	private static final int CODE_NET_FAIL = 3996;

	/**
	 * Builds the "p" parameter from the token and a function chosen by receive type, and the "b"
	 * parameter from key and id, then posts them with the handler and the map. The handler expects
	 * msg.obj to be this map, with the message under "bean" and the reply under "response".
	 */
	public void getGroupName(String key, String groupId,
			HashMap<String, Object> ob) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject job = new JSONObject();
			job.put("token", PreferenceUtils.getUser().getToken());

			ChatMessage cm = (ChatMessage) ob.get("bean");
			if (cm.getRECEIVETYPE().equals("0")) {
				job.put("function", "getuserinfoforim");
			} else if (cm.getRECEIVETYPE().equals("1")) {
				job.put("function", "getgroupinfoforim");
			} else if (cm.getRECEIVETYPE().equals("2")) {
				job.put("function", "getdeptinfoforim");
			}
			params.put("p", job.toString());
			Utils.print(job.toString());

			// 请求参数名
			JSONObject job1 = new JSONObject();
			// key is "userid", "groupid" or "deptid", as chosen in getChatMessageByJson.
			job1.put(key, groupId);
			params.put("b", job1.toString());
			Utils.print(job1.toString());
			// 拼接URL地址
			HttpUtil.uploadSpecial(this, Config.URL_API_SERVER
					+ Config.URL_GET_RELEASE, null, params, handler,
					CODE_NET_SUCCESS, CODE_NET_FAIL, ob);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is hidden for every result, success or failure.
			BaseActivity.hideProgressDialog();
			switch (msg.what) {
			case CODE_NET_SUCCESS:
				try {
					Utils.print("获取群组名称成功");
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
					ChatMessage bean = (ChatMessage) hashMap.get("bean");

					JSONObject BusinessJson = new JSONObject(hashMap.get(
							"response").toString());
					Utils.print("获取群组返回值" + BusinessJson);
					// The flag tells the database whether the reply names a user (true) or a group
					// or department.
					int result = EforpApplication.dbManager.updateChatListName(
							BusinessJson,
							(bean.getRECEIVETYPE().equals("0")) ? true : false);
					Utils.print("修改名称返回结果=>" + result);
					if (result > 0) {
						JSONObject businessJson = new JSONObject(BusinessJson
								.getString("businessdata"));
						Utils.print("修改名称返回结果经如同送=>" + result);

						// Notification text: the message itself for type "0", "语音" for type "2",
						// otherwise "图片"; for example, type "2" shows "语音".
						String content = "图片";
						if (bean.getCONTENTTYPE().equals("0"))
							content = bean.getSENDCONTENT();
						else if (bean.getCONTENTTYPE().equals("2"))
							content = "语音";

						// Only one-to-one chats take a photo URL from the reply; every type takes
						// the name.
						if (bean.getRECEIVETYPE().equals("0")) {
							bean.getAddbook().setPhotourl(
									businessJson.getString("photourl"));
						}
						bean.getAddbook().setName(
								businessJson.getString("name"));

						// The notification held back in getChatMessageByJson is shown here, now
						// with the fetched name.
						showIntentActivityNotify(content, bean.getAddbook());
						
						if (ChatListFragment.adapter != null) {
							ChatListFragment.adapter.updateList();
						}

						setBadgeView();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// On failure the message stays stored without a name and no notification is shown.
			case CODE_NET_FAIL:// 网络
				Utils.print("获取群组名称失败");
				break;
			default:
				break;
			}

		}
	};

}
