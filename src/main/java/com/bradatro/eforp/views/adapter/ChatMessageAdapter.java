/*
 * Shows a list of ChatMessage objects as chat rows, sends the user's own pending messages, and
 * fetches missing sender avatars. The row layout depends on the direction, where MESSAGETYPE "1"
 * is my own side, and on the content type (0 text, 1 image, 2 voice). getView inflates a template,
 * caches a ViewHolder and a per-row OnClick in tags, fills the row, and may call asySend, which
 * runs sendMessage in MyTask. Text goes out through requestTCP; image uploads and sender lookups
 * go through HttpUtil.uploadSpecial and report back on handler, which updates the message, the
 * database and the row. Rows, tasks and handler coordinate through each message's sendStatus, and
 * dialogs read targets saved in opChatMessage/opIndex or reViewHolder/reSendIndex.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.NativeImageLoader;
import com.bradatro.eforp.utils.NativeImageLoader.NativeImageCallBack;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CircleImageView;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.ChatImageViewPagerActivity;
import com.bradatro.eforp.views.activity.ChatMessageActivity;
import com.bradatro.eforp.views.activity.FriendsCardActivity;
import com.bradatro.eforp.views.activity.HOSTBaseActivity;
import com.bradatro.eforp.views.custom.CheckImageView;
import com.bradatro.eforp.views.custom.CheckImageView.OnMeasureListener;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.chat.ChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聊天信息ListView的Adapter
 */

public class ChatMessageAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Kept by reference, not copied. getListBean hands back the same list. Tasks and the handler
	 * update the message they were given, not a position in it.
	 */
	private ArrayList<ChatMessage> list;
	private LayoutInflater layoutInflater;
	private Context context;
	private static final long LONG_PRESS_TIME = 500;// 长按时间
	/**
	 * Written with the current wall-clock milliseconds on each ACTION_DOWN by the touch listeners
	 * that OnClick installs on message containers.
	 */
	private long mCurrentClickTime;// 当前按下的时间

	/**
	 * Row types from getItemViewType; getViewTypeCount returns 6, so every value here has to stay
	 * within 0..5 for the ListView recycler.
	 */
	private static final int TYPE_LEFT_TEXT = 0;
	private static final int TYPE_LEFT_IMAGE = 1;
	private static final int TYPE_LEFT_VOICE = 2;
	private static final int TYPE_RIGHT_TEXT = 3;
	private static final int TYPE_RIGHT_IMAGE = 4;
	private static final int TYPE_RIGHT_VOICE = 5;

	/**
	 * The what codes handler receives for the image upload that sendMessage starts.
	 */
	public static final int IMAGEUPSUCCESS = 998;
	public static final int IMAGEUPFAIL = 1996;
	/**
	 * Success and failure what codes for the sender-info request started by getInfo, handled in
	 * handler.
	 */
	private static final int CODE_INFO_Y = 0x3e0;
	private static final int CODE_INFO_N = 0X7c0;
	/**
	 * Static, so the first getView of any instance sets it and it is then kept; later parents
	 * never replace it while it is non-null.
	 */
	public static ViewGroup viewGroup = null;

	/**
	 * 图片的高度宽度
	 */
	private Point mPoint = new Point(0, 0);

	/**
	 * context is later cast to Activity in operate and to ChatMessageActivity when an image is
	 * tapped, so those paths need an activity of that kind.
	 */
	public ChatMessageAdapter(Context context, ArrayList<ChatMessage> list) {
		this.list = list;
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a row is removed from list.
		return position;
	}

	public ArrayList<ChatMessage> getListBean() {
		return this.list;
	}

	/**
	 * 发送数据后重新刷新ListView
	 * 
	 * @param list
	 */
	public void upDateListView(ArrayList<ChatMessage> list) {
		// Swaps the backing list reference; messages already held by running tasks or pending
		// handler messages still belong to the old list.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 返回布局类型 提高加载效率
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMessage msg = getItem(position);
		// -1 is kept when CONTENTTYPE is outside 0..2, and getView's creation switch then returns
		// a blank View. A non-numeric CONTENTTYPE makes Integer.valueOf throw
		// NumberFormatException.
		int type = -1;
		Utils.print("ddd" + msg.getMESSAGETYPE());
		// Only the exact string "1" picks the right-hand layouts; any other MESSAGETYPE falls to
		// the left-hand ones.
		if (msg.getMESSAGETYPE().equals("1")) {// 我发送
			// 文字
			switch (Integer.valueOf(msg.getCONTENTTYPE())) {
			case 0:
				type = TYPE_RIGHT_TEXT;
				break;
			case 1:// 图像
				type = TYPE_RIGHT_IMAGE;
				break;
			case 2:// 语音
				type = TYPE_RIGHT_VOICE;
				break;
			}
		} else {// 别人发给自己的消息
			switch (Integer.valueOf(msg.getCONTENTTYPE())) {
			case 0:
				type = TYPE_LEFT_TEXT;
				break;
			case 1:// 图像
				type = TYPE_LEFT_IMAGE;
				break;
			case 2:// 语音
				type = TYPE_LEFT_VOICE;
				break;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every TYPE_* value, 0 through 5.
		return 6;
	}

	/**
	 * 为每个聊天元素加载布局以及值并返回View 参照 TYPE_* 各种类型加载相对固定操作：加载模板-》加载内容页-》添加到容器里（填充数据）
	 */
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Stored only while null, so the field keeps the first parent ever seen.
		if (viewGroup == null) {
			viewGroup = parent;
		}
		final ChatMessage chat = getItem(position);// 聊天数据实体Bean
		// The type picks both the layout inflated for a new row and the fill branch below. A
		// recycled convertView comes from a row of the same type, so its holder has the matching
		// fields.
		final int messageType = getItemViewType(position);// 消息类型
		ViewHolder holder = null;
		OnClick listener;
		// New row: inflate the left or right template, look up its views, then add the type's
		// content view into the template's container.
		if (convertView == null) {
			// One OnClick per row; it is kept in a keyed tag and pointed at the current message by
			// setMessage on every bind.
			listener = new OnClick();
			holder = new ViewHolder();
			switch (messageType) {
			case TYPE_LEFT_TEXT:// 别人发给自己的文本消息
				// 加载消息模板
				convertView = layoutInflater.inflate(
						R.layout.chat_message_left_templet, null);
				holder.timeStampTime = (TextView) convertView
						.findViewById(R.id.message_timestamp_htv_time);
				holder.mLayoutMessageContainer = (LinearLayout) convertView
						.findViewById(R.id.left_message_layout_messagecontainer);
				// 加载消息文本页面
				holder.mView = layoutInflater.inflate(
						R.layout.chat_message_text, null);
				holder.leftUserPhoto = (CircleImageView) convertView
						.findViewById(R.id.left_message_iv_userphoto);
				holder.textContent = (TextView) holder.mView
						.findViewById(R.id.message_etv_msgtext);
				holder.v = convertView;
				// 模板中的消息内容框加入模板需要显示的消息
				holder.mLayoutMessageContainer.addView(holder.mView);
				break;
			case TYPE_LEFT_IMAGE:// 别人发给自己的图片消息
				// 加载消息模板
				convertView = layoutInflater.inflate(
						R.layout.chat_message_left_templet, null);
				holder.timeStampTime = (TextView) convertView
						.findViewById(R.id.message_timestamp_htv_time);
				holder.mLayoutMessageContainer = (LinearLayout) convertView
						.findViewById(R.id.left_message_layout_messagecontainer);
				// 加载消息图片页面
				holder.mView = layoutInflater.inflate(
						R.layout.chat_message_image, null);
				holder.leftUserPhoto = (CircleImageView) convertView
						.findViewById(R.id.left_message_iv_userphoto);
				holder.imageContent = (CheckImageView) holder.mView
						.findViewById(R.id.message_iv_msgimage);
				holder.v = convertView;
				// 模板中的消息内容框加入模板需要显示的消息
				holder.mLayoutMessageContainer.addView(holder.mView);
				break;
			case TYPE_LEFT_VOICE:// 别人发给自己的语音消息
				// 加载消息模板
				convertView = layoutInflater.inflate(
						R.layout.chat_message_left_templet, null);
				holder.timeStampTime = (TextView) convertView
						.findViewById(R.id.message_timestamp_htv_time);
				holder.mLayoutMessageContainer = (LinearLayout) convertView
						.findViewById(R.id.left_message_layout_messagecontainer);
				// 加载消息录音页面
				holder.mView = layoutInflater.inflate(
						R.layout.chat_message_voice, null);
				holder.leftUserPhoto = (CircleImageView) convertView
						.findViewById(R.id.left_message_iv_userphoto);
				holder.voiceImage = (ImageView) holder.mView
						.findViewById(R.id.voice_message_iv_msgimage);
				holder.v = convertView;
				// 模板中的消息内容框加入模板需要显示的消息
				holder.mLayoutMessageContainer.addView(holder.mView);
				break;
			case TYPE_RIGHT_TEXT:// 我发给别人的文本消息
				Utils.print("view" + chat.getMESSAGETYPE());
				// 加载消息模板
				convertView = layoutInflater.inflate(
						R.layout.chat_message_right_templet, null);
				holder.timeStampTime = (TextView) convertView
						.findViewById(R.id.message_timestamp_htv_time);
				holder.mLayoutMessageContainer = (LinearLayout) convertView
						.findViewById(R.id.right_message_layout_messagecontainer);
				// 加载消息文本页面
				holder.mView = layoutInflater.inflate(
						R.layout.chat_message_text, null);
				// Only right templates are searched for the fail icon and the progress bar, so
				// these holder fields stay null for left rows.
				holder.mSendFailStatusIcon = (ImageView) convertView
						.findViewById(R.id.send_fail_icon);
				holder.message_htv_progress = (ProgressBar) convertView
						.findViewById(R.id.message_htv_progress);
				holder.rightUserPhoto = (CircleImageView) convertView
						.findViewById(R.id.right_message_iv_userphoto);
				holder.textContent = (TextView) holder.mView
						.findViewById(R.id.message_etv_msgtext);
				holder.v = convertView;
				// 模板中的消息内容框加入模板需要显示的消息
				holder.mLayoutMessageContainer.addView(holder.mView);
				break;
			case TYPE_RIGHT_IMAGE:// 我发给别人的图片消息
				// 加载消息模板
				convertView = layoutInflater.inflate(
						R.layout.chat_message_right_templet, null);
				holder.timeStampTime = (TextView) convertView
						.findViewById(R.id.message_timestamp_htv_time);
				holder.mLayoutMessageContainer = (LinearLayout) convertView
						.findViewById(R.id.right_message_layout_messagecontainer);
				// 加载消息图片页面
				holder.mView = layoutInflater.inflate(
						R.layout.chat_message_image, null);
				holder.mSendFailStatusIcon = (ImageView) convertView
						.findViewById(R.id.send_fail_icon);
				holder.message_htv_progress = (ProgressBar) convertView
						.findViewById(R.id.message_htv_progress);
				holder.rightUserPhoto = (CircleImageView) convertView
						.findViewById(R.id.right_message_iv_userphoto);
				holder.imageContent = (CheckImageView) holder.mView
						.findViewById(R.id.message_iv_msgimage);
				// mPoint is a single adapter-wide field, so the most recently measured image view
				// sets the size passed to loadNativeImage for all local images.
				holder.imageContent
						.setOnMeasureListener(new OnMeasureListener() {

							@Override
							public void onMeasureSize(int width, int height) {
								mPoint.set(width, height);
							}
						});
				holder.v = convertView;
				// 模板中的消息内容框加入模板需要显示的消息
				holder.mLayoutMessageContainer.addView(holder.mView);
				break;
			case TYPE_RIGHT_VOICE:// 我发给别人的语音消息
				// 加载消息模板
				convertView = layoutInflater.inflate(
						R.layout.chat_message_right_templet, null);
				holder.timeStampTime = (TextView) convertView
						.findViewById(R.id.message_timestamp_htv_time);
				holder.mLayoutMessageContainer = (LinearLayout) convertView
						.findViewById(R.id.right_message_layout_messagecontainer);
				// 加载消息录音页面
				holder.mView = layoutInflater.inflate(
						R.layout.chat_message_voice, null);
				// Right voice rows look up no progress bar, so message_htv_progress stays null in
				// their holder.
				holder.mSendFailStatusIcon = (ImageView) convertView
						.findViewById(R.id.send_fail_icon);
				holder.rightUserPhoto = (CircleImageView) convertView
						.findViewById(R.id.right_message_iv_userphoto);
				holder.voiceImage = (ImageView) holder.mView
						.findViewById(R.id.voice_message_iv_msgimage);
				holder.v = convertView;
				// 模板中的消息内容框加入模板需要显示的消息
				holder.mLayoutMessageContainer.addView(holder.mView);
				break;
			// Reached for type -1; the blank View gets no tag and no listener.
			default:
				return new View(context);
			}
			// 添加消息块的点击事件
			holder.v.setOnClickListener(listener);
			convertView.setTag(holder);
			// setTag(int, Object) rejects keys that are not application resource ids, so the
			// template root needs an id. The recycled branch reads the listener back with the same
			// key.
			convertView.setTag(holder.v.getId(), listener);
		} else {// 直接从缓存里快速获取View的内容
			Utils.print("hold" + chat.getMESSAGETYPE());
			// Recycled row: holder and listener come back from the tags written when the row was
			// first built.
			holder = (ViewHolder) convertView.getTag();
			listener = (OnClick) convertView.getTag(holder.v.getId());

		}
		// 最终信息赋值
		switch (messageType) {
		case TYPE_LEFT_TEXT:
			holder.timeStampTime.setText(chat.getSENDTIME());
			// 设置表情
			SpannableStringBuilder sb = Utils.textViewInsertIcon(
					holder.textContent, chat.getSENDCONTENT(), 1);
			holder.textContent.setText(sb);
			// Fetches the sender's avatar and may start a background lookup when no photo URL is
			// known yet.
			getLeftHead(chat, holder, position);
			break;

		case TYPE_LEFT_IMAGE:
			holder.timeStampTime.setText(chat.getSENDTIME());
			getLeftHead(chat, holder, position);

			// Content counts as an uploaded image only if it contains both "surl" and "{". It is
			// parsed as JSON whose businessdata field is itself a JSON string. The URL is
			// URL_API_SERVER + URL_GET_RELEASE up to and including its last '/' + surl; for
			// example, a release path "api/do" gives the prefix "api/". A parse error is swallowed
			// and the view is left as it was.
			if (chat.getSENDCONTENT().contains("surl")&&chat.getSENDCONTENT().contains("{")) {
				try {
					JSONObject jon = new JSONObject(new JSONObject(chat
							.getSENDCONTENT().toString())
							.getString("businessdata"));
					Utils.print(Config.URL_GET_RELEASE.substring(0,
							Config.URL_GET_RELEASE.lastIndexOf("/") + 1));
					HttpUtil.cacheImageRequest(holder.imageContent,
							Config.URL_API_SERVER
									+ Config.URL_GET_RELEASE.substring(0,
											Config.URL_GET_RELEASE
													.lastIndexOf("/") + 1)
									+ jon.getString("surl"),
							R.drawable.chat_pictures_no,
							R.drawable.chat_pictures_no);
				} catch (Exception e) {
				}
			}
			break;
		case TYPE_LEFT_VOICE:
			holder.timeStampTime.setText(chat.getSENDTIME());

			// Voice rows show only the icon drawable as backgrounds; no voice content is bound.
			holder.leftUserPhoto.setBackgroundResource(R.drawable.icon);
			holder.voiceImage.setBackgroundResource(R.drawable.icon);

			break;
		case TYPE_RIGHT_TEXT:
			holder.timeStampTime.setText(chat.getSENDTIME());
			// 用户图片
			HttpUtil.cacheImageRequest(
					holder.rightUserPhoto,
					Config.URL_API_SERVER
							+ PreferenceUtils.getUser().getUserphotourl(),
					R.drawable.man_m, R.drawable.man_m);
			// 设置表情
			SpannableStringBuilder sb2 = Utils.textViewInsertIcon(
					holder.textContent, chat.getSENDCONTENT(), 1);
			holder.textContent.setText(sb2);
			// getAddbook().getId() is used as ToID in requestTCP, so this branch runs when the
			// recipient is the logged-in user. The progress bar is then shown and nothing is sent.
			if (chat.getAddbook().getId()
					.equals(PreferenceUtils.getUser().getUserID())) {// 如果是自己发的信息
				holder.message_htv_progress.setVisibility(View.VISIBLE);// 加载进度提示
			} else {
				// The fail icon shows when ISEND is "0" and no send is pending, that is, when
				// sendStatus is not 1.
				if (chat.getISEND().equals("0")&& chat.getSendStatus()!=1) {// 显示加载失败图标
					holder.mSendFailStatusIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mSendFailStatusIcon.setVisibility(View.GONE);
				}
				// sendStatus 1 marks a message waiting to be sent. It becomes 2 before asySend, so
				// a rebind while the task runs does not start a second send.
				if (chat.getSendStatus()==1) {
					chat.setSendStatus(2);
					asySend(chat, holder, position, holder.textContent, true);
				} else {
					holder.message_htv_progress.setVisibility(View.GONE);
				}
			}
			break;
		case TYPE_RIGHT_IMAGE:
			holder.timeStampTime.setText(chat.getSENDTIME());
			// 用户图片
			HttpUtil.cacheImageRequest(
					holder.rightUserPhoto,
					Config.URL_API_SERVER
							+ PreferenceUtils.getUser().getUserphotourl(),
					R.drawable.man_m, R.drawable.man_m);
			// Uploaded images use the same thumbnail URL as left rows; any other content is taken
			// as a local file path.
			if (chat.getSENDCONTENT().contains("surl")&&chat.getSENDCONTENT().contains("{")) {
				try {
					JSONObject jon = new JSONObject(new JSONObject(chat
							.getSENDCONTENT().toString())
							.getString("businessdata"));
					Utils.print(Config.URL_GET_RELEASE.substring(0,
							Config.URL_GET_RELEASE.lastIndexOf("/") + 1));
					Utils.print(Config.URL_API_SERVER
							+ Config.URL_GET_RELEASE.substring(0,
									Config.URL_GET_RELEASE.lastIndexOf("/") + 1)
							+ jon.getString("surl"));
					HttpUtil.cacheImageRequest(holder.imageContent,
							Config.URL_API_SERVER
									+ Config.URL_GET_RELEASE.substring(0,
											Config.URL_GET_RELEASE
													.lastIndexOf("/") + 1)
									+ jon.getString("surl"),
							R.drawable.chat_pictures_no,
							R.drawable.chat_pictures_no);
				} catch (Exception e) {

				}

			} else {
				// 加载本地图片
				final ViewHolder holder1 = holder;
				// A non-null return is shown at once; otherwise the placeholder stays until
				// onImageLoader supplies a bitmap to the holder captured above.
				Bitmap bitmap = NativeImageLoader.getInstance()
						.loadNativeImage(chat.getSENDCONTENT(), mPoint,
								new NativeImageCallBack() {

									@Override
									public void onImageLoader(Bitmap bitmap,
											String path) {
										if (bitmap != null
												&& holder1.imageContent != null) {
											holder1.imageContent
													.setImageBitmap(bitmap);
										}
									}
								});
				if (bitmap != null) {
					holder.imageContent.setImageBitmap(bitmap);
				} else {
					holder.imageContent
							.setImageResource(R.drawable.chat_pictures_no);
				}
			}

			// Same recipient check as for text, but here the progress bar is hidden instead of
			// shown.
			if (chat.getAddbook().getId()
					.equals(PreferenceUtils.getUser().getUserID())) {// 如果是自己发的信息
				holder.message_htv_progress.setVisibility(View.GONE);// 加载进度提示
			} else {// 自己没发的信息
				if (chat.getISEND().equals("0")&& chat.getSendStatus()!=1) {// 显示加载失败图标
					holder.mSendFailStatusIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mSendFailStatusIcon.setVisibility(View.GONE);
				}
				if (chat.getSendStatus()==1) {
					chat.setSendStatus(2);
					asySend(chat, holder, position, holder.imageContent, true);
				} else {
					holder.message_htv_progress.setVisibility(View.GONE);
				}
			}

			break;
		case TYPE_RIGHT_VOICE:
			holder.timeStampTime.setText(chat.getSENDTIME());

			holder.rightUserPhoto.setBackgroundResource(R.drawable.icon);
			holder.voiceImage.setBackgroundResource(R.drawable.icon);

			break;

		}
		// 每条信息的失败都加了点击事件
		final ViewHolder holder1 = holder;
		// Left rows have no fail icon (the field is null), so only own messages get the resend
		// tap.
		if (chat.getMESSAGETYPE().equals("1")) {// 仅仅是我发送的才有信息
			holder.mSendFailStatusIcon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Saves this row's holder and position; the adapter's onClick uses
							// them when btn_yes is pressed, and every adapter click clears them.
							reViewHolder = holder1;
							reSendIndex = position;
							showAlertDialog();
						}
					});
		}

		// Only one side's photo exists per row, and imageContent exists only on image rows, hence
		// the null checks.
		if (holder.leftUserPhoto != null) {// 别人头像
			holder.leftUserPhoto.setOnClickListener(listener);
		}
		if (holder.rightUserPhoto != null) {// 自己头像
			holder.rightUserPhoto.setOnClickListener(listener);
		}
		if (holder.imageContent != null) {// 加载图片
			holder.imageContent.setOnClickListener(listener);
		}
		// 由于长按只会产生再对长按的一方有用为了少新建OnClick类 可能看起来有点乱和无用
		listener.setMessage(chat);
		// Only text rows get the long-press menu. Its target is saved in opChatMessage/opIndex
		// before operate builds the dialog, and returning false leaves the event unconsumed.
		if (chat.getCONTENTTYPE().equals("0")) {
			holder.mLayoutMessageContainer
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							opChatMessage = chat;
							opIndex = position;
							operate();
							return false;
						}
					});
		}

		return convertView;
	}

	/**
	 * Message and position from the last long press; read by the fuzhi and shanchu cases of
	 * onClick.
	 */
	private ChatMessage opChatMessage = null;
	private int opIndex = -1;
	/**
	 * Shared by operate and showAlertDialog; each replaces it, and onClick dismisses the current
	 * one.
	 */
	private Dialog dialog;

	/**
	 * Long-press menu. The name entry is hidden when the sender is not in the local address book,
	 * and all five entries are routed to the adapter's own onClick.
	 */
	public void operate() {
		dialog = new Dialog(context, R.style.add_dialog);
		Activity ac = (Activity) context;
		View v = ac.getLayoutInflater().inflate(
				R.layout.chat_message_item_operate, null);
		AddBookPo pro = EforpApplication.dbManager
				.getAddBookByUserId(opChatMessage.getSENDID());
		if (pro == null) {
			((TextView) v.findViewById(R.id.name)).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.name)).setText(pro.getName());
		}
		v.findViewById(R.id.name).setOnClickListener(this);
		v.findViewById(R.id.fuzhi).setOnClickListener(this);
		v.findViewById(R.id.shanchu).setOnClickListener(this);
		v.findViewById(R.id.jilu).setOnClickListener(this);
		v.findViewById(R.id.quxiao).setOnClickListener(this);
		v.setPadding(10, 0, 10, 0);
		dialog.setContentView(v);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	/**
	 * Looks up the sender in the local address book by SENDID; null means not found.
	 */
	public AddBookPo isHave(ChatMessage cb){
		return EforpApplication.dbManager.getAddBookByUserId(cb.getSENDID());
	}
	/**
	 * Uses SERVICE_SEND_IMAGE if it is longer than 2 characters after trimming. Otherwise, and
	 * only while sendStatus is 0, it marks the message 1 and tries the address book, whose photo
	 * URL must exceed 3 characters; a hit is saved on the message and in the database. A miss
	 * starts a server lookup, so the status gate keeps to one lookup per message at a time.
	 */
	public void getLeftHead(ChatMessage chat,ViewHolder holder,int position){
		if (chat
				.getSERVICE_SEND_IMAGE() != null && chat.getSERVICE_SEND_IMAGE().trim().length()>2) {// 用户图片
			HttpUtil.cacheImageRequest(
					holder.leftUserPhoto,
					Config.URL_API_SERVER + chat.getSERVICE_SEND_IMAGE(),
					R.drawable.man_m, R.drawable.man_m);
		} else {// 先查本地通讯录 没有再请求服务器
			// list.get(position) is the same object as chat, which getView took from that
			// position.
			if (chat.getSendStatus()==0) {
				list.get(position).setSendStatus(1);
				AddBookPo addBookPro = isHave(chat);
				if (addBookPro != null&&addBookPro.getPhotourl().trim().length()>3) {
					list.get(position).setSERVICE_SEND_IMAGE(addBookPro.getPhotourl());
					EforpApplication.dbManager.updateSendHead(chat.getID()+"", addBookPro.getPhotourl());
					HttpUtil.cacheImageRequest(
							holder.leftUserPhoto,
							Config.URL_API_SERVER + addBookPro.getPhotourl(),
							R.drawable.man_m, R.drawable.man_m);
					chat.setSendStatus(1);
				}else { //异步请求
					// isLeft false means onPostExecute leaves the row alone. The outcome arrives
					// in handler as CODE_INFO_Y, which sets the photo, or CODE_INFO_N, which
					// resets sendStatus to 0 for a later retry.
					asySend(chat, holder, position, holder.leftUserPhoto, false);
				}
			}
		}
	}
	/**
	 * Marks the message 2 and posts execute to the view's queue, so AsyncTask.execute is called on
	 * the UI thread after the current bind pass. isLeft arrives in MyTask as isImage.
	 */
	private void asySend(final ChatMessage chat, final ViewHolder holder,
			final int position, final View v,final boolean isLeft) {
		chat.setSendStatus(2);
		final MyTask my = new MyTask(chat, holder, position,isLeft);
		v.post(new Runnable() {

			@Override
			public void run() {
				my.execute("");
			}
		});
	}

	/**
	 * Resend confirmation dialog; btn_yes and btn_no go to the adapter's onClick, which reads
	 * reViewHolder/reSendIndex.
	 */
	public void showAlertDialog() {
		dialog = new Dialog(context, R.style.add_dialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.delete_chat_list_item_dialog, null);
		((TextView) v.findViewById(R.id.alert_info)).setText("是否重新发送");
		v.findViewById(R.id.btn_yes).setOnClickListener(this);
		v.findViewById(R.id.btn_no).setOnClickListener(this);
		v.setPadding(10, 0, 10, 0);
		dialog.setContentView(v);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Runs sendMessage off the UI thread. The result is written to the task's own message, so it
	 * still reaches that message when a row above it was deleted meanwhile.
	 */
	class MyTask extends AsyncTask<String, Integer, Boolean> {
		private ChatMessage chatBean;
		/**
		 * Set from asySend's isLeft: true for own-message sends from getView and for resends,
		 * false for avatar lookups. It gates every row update in onPostExecute.
		 */
		private boolean isImage;
		private ViewHolder mViewHolder;
		private int position;
		private View v;

		MyTask(ChatMessage chatBean, ViewHolder mViewHolde, int position,boolean isImage) {
			this.isImage = isImage;
			this.chatBean = chatBean;
			this.mViewHolder = mViewHolde;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Left rows have no progress bar, so only own messages touch it here.
			if (chatBean.getMESSAGETYPE().equals("1")) {// 自己发的信息显示进度
				mViewHolder.message_htv_progress.setVisibility(View.VISIBLE);
			}
			Utils.print("执行准备......");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isImage) {
				// The row is updated only for text, or for image content that already holds the
				// upload JSON. For a local image path, sendMessage started an upload and returned
				// false, and handler's IMAGEUPSUCCESS/IMAGEUPFAIL cases update the row instead.
				if (chatBean.getCONTENTTYPE().equals("0")||(chatBean.getCONTENTTYPE().equals("1")&&chatBean.getSENDCONTENT().contains("surl")&&chatBean.getSENDCONTENT().contains("{"))) {// 请求异步成功后请求TCP
					Utils.print("请求TCP 返回结果" + result);
					mViewHolder.message_htv_progress.setVisibility(View.GONE);
					if (result) {
						// Success sets sendStatus 0 and ISEND "1", so later binds neither show the
						// fail icon nor resend. Failure sets 1, which the next getView of this
						// message treats as pending and sends again.
						chatBean.setSendStatus(0);
						chatBean.setISEND("1");
						mViewHolder.mSendFailStatusIcon.setVisibility(View.GONE);
					}else {
						Utils.print("请求TCP 返回结果2" + result);
						chatBean.setSendStatus(1);
						mViewHolder.mSendFailStatusIcon
						.setVisibility(View.VISIBLE);
					}
				}
			} 
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Utils.print("执行过程......");
			// Runs sendMessage off the UI thread, so requestTCP for text and the start of any
			// upload or lookup happen here.
			return sendMessage(chatBean, position, mViewHolder);
		}

	}

	/**
	 * Child views of one row; a field not looked up for the row's type stays null, which getView's
	 * null checks depend on.
	 */
	class ViewHolder {
		private View v;
		private TextView timeStampTime;// 消息时间戳
		private CircleImageView leftUserPhoto, rightUserPhoto;// 自己和朋友的头像
		private LinearLayout mLayoutMessageContainer;// 消息加载容器
		private View mView;// 加载聊天Item View
		private TextView textContent;// text文本内容
		private CheckImageView imageContent;// 图片内容
		private ImageView mIvFileBg;// 文件背景
		private ImageView voiceImage;// 录音内容
		private ImageView mSendFailStatusIcon;// 发送失败图标
		private ProgressBar message_htv_progress;// 加载进度 图片,录音， 文件
		private TextView loadingProcess;// 加载进度 图片,录音， 文件
	}

	/**
	 * Per-row listener whose chat is replaced on every bind; the switch acts only on the view ids
	 * listed.
	 */
	class OnClick implements OnClickListener, OnLongClickListener {

		private ChatMessage chat;// 公用属性

		/**
		 * 用来设置聊天信息Bean
		 * 
		 * @param chat
		 */
		public void setMessage(ChatMessage chat) {
			this.chat = chat;
		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_iv_msgimage:
				// 放大查看图片
				ArrayList<String> url = new ArrayList<String>();
				int nowPage = 0;
				for (ChatMessage chatMessage : list) {
					if (chatMessage.getCONTENTTYPE().equals("1")) {
						try {
							if (chatMessage.getSENDCONTENT().contains("surl")&&chatMessage.getSENDCONTENT().contains("{")) {
								JSONObject jon = new JSONObject(new JSONObject(chatMessage
										.getSENDCONTENT().toString())
										.getString("businessdata"));
								url.add(Config.URL_API_SERVER
										+ Config.URL_GET_RELEASE.substring(0,
												Config.URL_GET_RELEASE
														.lastIndexOf("/") + 1)
										+ jon.getString("url"));
							} else {
								url.add(chatMessage.getSENDCONTENT());
							}
							// IDs are compared, so tapping the third collected image gives nowPage
							// 2. If the tapped message was skipped, nowPage stays 0.
							if (chatMessage.getID() == chat.getID()) {
								nowPage = url.size() - 1;
							}
						} catch (Exception e) {
						}
					}
				}
				Intent imgIntent = new Intent(context, ChatImageViewPagerActivity.class);
				imgIntent.putExtra("nowPage", nowPage);
				imgIntent.putExtra("paths", url);
				context.startActivity(imgIntent);
				((ChatMessageActivity) context).overridePendingTransition(R.anim.zoom_enter,0);
				break;
			case R.id.left_message_iv_userphoto:
				// 查看朋友资料
				AddBookPo addb = EforpApplication.dbManager
						.getAddBookByUserId(chat.getSENDID());
				// The friend card opens only when the sender exists in the local address book.
				if (addb != null) {
					Intent in = new Intent(context, FriendsCardActivity.class);
					in.putExtra("addBook", addb);
					context.startActivity(in);
				}
				break;

			// A tap only installs a touch listener that records ACTION_DOWN time in
			// mCurrentClickTime; returning false leaves the touch to the view's normal handling.
			case R.id.left_message_layout_messagecontainer:
				v.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mCurrentClickTime = Calendar.getInstance()
									.getTimeInMillis();
							break;
						case MotionEvent.ACTION_UP:
							Calendar.getInstance().getTimeInMillis();
							break;
						default:
							break;
						}
						return false;
					}
				});
				break;
			case R.id.right_message_layout_messagecontainer:
				v.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mCurrentClickTime = Calendar.getInstance()
									.getTimeInMillis();
							break;
						case MotionEvent.ACTION_UP:
							Calendar.getInstance().getTimeInMillis();
							break;
						default:
							break;
						}
						return false;
					}
				});
				break;
			// Own card, looked up by the logged-in user's id rather than the message's sender.
			case R.id.right_message_iv_userphoto:
				// 查看自己资料
				AddBookPo addb2 = EforpApplication.dbManager
						.getAddBookByUserId(PreferenceUtils.getUser().getUserID());
				if (addb2 != null) {
					Intent in2 = new Intent(context, FriendsCardActivity.class);
					in2.putExtra("addBook", addb2);
					context.startActivity(in2);
				}
				break;

			}
		}
	}

	/**
	 * The no-argument Handler uses the Looper of the thread that builds the adapter. msg.obj is
	 * the HashMap built in getInfo or sendMessage (keys bean, position, ViewHolder), and a
	 * "response" entry is read from it too.
	 */
	public Handler handler = new Handler() {// 处理异步请求数据
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reads businessdata.photourl and saves it by message ID. If a row was updated, it
			// shows the photo and sets SERVICE_SEND_IMAGE so later binds skip the lookup.
			// Otherwise sendStatus goes back to 0 and getLeftHead may try again. Exceptions are
			// only printed.
			case CODE_INFO_Y: // 获取图片个人信息
				try {
					HashMap<String, Object> mapObj = (HashMap<String, Object>) msg.obj;
					ChatMessage cmbean = (ChatMessage) mapObj.get("bean");
					String response = mapObj.get("response").toString();
					ViewHolder mViewHolder = (ViewHolder)mapObj.get("ViewHolder");
					if (response != null && response.trim().length() > 0) {
						JSONObject job = new JSONObject(response);
						JSONObject businessJson = new JSONObject(job.getString("businessdata"));
						int result = EforpApplication.dbManager.updateSendHead(cmbean.getID()+"",businessJson.getString("photourl"));
						if (result>0) {
							HttpUtil.cacheImageRequest(mViewHolder.leftUserPhoto, Config.URL_API_SERVER + businessJson.getString("photourl"), R.drawable.man_m, R.drawable.man_m);
							cmbean.setSERVICE_SEND_IMAGE(businessJson.getString("photourl"));
						}else {
							cmbean.setSendStatus(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break; 
			// Lookup failed: reset to 0 so the next bind of this message may try again.
			case CODE_INFO_N: // 未获取到信息标记位置
				HashMap<String, Object> mapObj = (HashMap<String, Object>) msg.obj;
				if( mapObj.get("bean")!=null){
					((ChatMessage) mapObj.get("bean")).setSendStatus(0);
				}
				break;
			// The response replaces the local path as content and is saved. requestTCP is
			// evaluated before result > 0, so it runs even when the database update changed no
			// row. On success the status becomes 3; on failure 1, and the next bind then sends
			// through requestTCP alone because the content now holds "surl".
			case IMAGEUPSUCCESS: // 图片上传成功后请求TCP
				mapObj = (HashMap<String, Object>) msg.obj;
				ChatMessage cmbean = (ChatMessage) mapObj.get("bean");
				String response = mapObj.get("response").toString();
				ViewHolder mViewHolder = (ViewHolder)mapObj.get("ViewHolder");
				if (response != null && response.trim().length() > 0) {
					cmbean.setSENDCONTENT(response);
					int result = EforpApplication.dbManager.updateChatContentByUpload(cmbean.getID()+"",response);
					if (requestTCP(cmbean)&&result>0) {
						Utils.print("图片上传成功后请求TCP 成功");
						cmbean.setISEND("1");
						cmbean.setSENDCONTENT(response);
						cmbean.setSendStatus(3);
						mViewHolder.message_htv_progress.setVisibility(View.GONE);
						mViewHolder.mSendFailStatusIcon.setVisibility(View.GONE);
					}else {
						Utils.print("图片上传后请求TCP 失败");
						cmbean.setSendStatus(1);
					}
				}
				break;
			// Upload failed: progress hidden, fail icon shown, status 1 so the next bind retries
			// the upload from the local path.
			case IMAGEUPFAIL: // 图片上传失败
				mapObj = (HashMap<String, Object>) msg.obj;
				mViewHolder = (ViewHolder)mapObj.get("ViewHolder");
				Utils.print("图片上传失败");
				mViewHolder.message_htv_progress.setVisibility(View.GONE);
				mViewHolder.mSendFailStatusIcon.setVisibility(View.VISIBLE);
				((ChatMessage) mapObj.get("bean")).setSendStatus(1);
				break;
			}
		}
	};

	/**
	 * Handles the buttons of both dialogs built by operate and showAlertDialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			// Takes the message at the saved position from list; mLayoutMessageContainer only
			// serves as the view whose queue runs the task.
			if (reSendIndex != -1 && reViewHolder != null) {
				reViewHolder.mSendFailStatusIcon.setVisibility(View.GONE);
				asySend(list.get(reSendIndex), reViewHolder, reSendIndex,
						reViewHolder.mLayoutMessageContainer,true);
			}
			break;
		case R.id.btn_no:
			break;
		// Copy applies only to text content.
		case R.id.fuzhi:
			if (opChatMessage.getCONTENTTYPE().equals("0")) {
				Utils.copy(opChatMessage.getSENDCONTENT(), context);
				BaseActivity.showToastMessage((Activity)context, "已经复制到剪贴板上");
				Toast.makeText(context, "复制", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shanchu:
			int re = 0;
			if (opChatMessage.getMESSAGETYPE().equals("1")) {
				re = EforpApplication.dbManager.deleteChatMessageByID(opChatMessage.getID()+"",opChatMessage.getCHATLISTID()+"");
			}else {
				re = EforpApplication.dbManager.deleteChatMessageByID(opChatMessage.getID()+"",opChatMessage.getCHATLISTID()+"");
			}
			// The row leaves list only when the database reports a deleted row; opIndex is the
			// position saved at the long press.
			if (re > 0) {
				list.remove(opIndex);
				notifyDataSetChanged();
			}
			break;
		case R.id.jilu:
			
			Toast.makeText(context, "记录", Toast.LENGTH_SHORT).show();
			break;
		}
		// Every click closes the current dialog and clears the resend pair, so a later btn_yes
		// needs a fresh fail-icon tap.
		if (dialog != null) {
			dialog.dismiss();
		}
		reViewHolder = null;
		reSendIndex = -1;
	}

	/**
	 * 请求TCP
	 */
	private boolean requestTCP(ChatMessage cmBean) {
		// Builds the envelope Type "request", Guid "CHATLISTID,ID" (CHATLISTID 7 and ID 42 give
		// "7,42"), Command "message", and BusinessJson as a string holding Type, ReceiveType,
		// ToID, Contect and FormUserID. The send result is stored as status "1" or "0"; an
		// exception before the send leaves the result false.
		boolean sendReulst = false;
		try {
			JSONObject sendObj = new JSONObject();
			JSONObject businessJson = new JSONObject();
			businessJson.put("Type", cmBean.getCONTENTTYPE());// 信息类型 文本（0）图片（1）语音（2）
			String ReceiveType = "user";
			// The recipient's deptid picks the receive type: "1" group, "2" dept, anything else
			// user.
			if (cmBean.getAddbook().getDeptid().equals("1")) {// 接受者类型
				ReceiveType = "group";
			} else if (cmBean.getAddbook().getDeptid().equals("2")) {
				ReceiveType = "dept";
			}
			businessJson.put("ReceiveType", ReceiveType);
			businessJson.put("ToID", cmBean.getAddbook().getId());// 接收者ID
			businessJson.put("Contect", cmBean.getSENDCONTENT());// 聊天消息
			businessJson.put("FormUserID", PreferenceUtils.getUser().getUserID());// 发送者ID
			sendObj.put("Type", "request");//  交互返回标志
			sendObj.put("Guid", cmBean.getCHATLISTID()+","+cmBean.getID());// 标志
			sendObj.put("Command", "message");// 标记命令状态
			sendObj.put("BusinessJson", businessJson.toString());// 业务JSON包
			Utils.print("返回数据" + sendObj.toString());
			sendReulst = HOSTBaseActivity.iBackService.sendMessage(sendObj.toString()); // Json转换为字符串发送消息
			if (sendReulst) {
				int updateResult = EforpApplication.dbManager.updateSendStatusById("1", cmBean.getCHATLISTID()+"",cmBean.getID()+"");
				Utils.print("请求TCP 成功 状态修改"+updateResult);
			}else {
				int updateResult = EforpApplication.dbManager.updateSendStatusById("0", cmBean.getCHATLISTID()+"",cmBean.getID()+"");
				Utils.print("请求TCP 失败 状态修改"+updateResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendReulst;
	}

	/**
	 * 上传数据到服务器 获取发送者信息（头像）
	 */
	public void getInfo(final ChatMessage cb, final ViewHolder holder, int position) {
		// Only RECEIVETYPE decides the body key and function: "0" userid, "1" groupid, "2" deptid;
		// any other value keeps userid with no function. The p part carries token and function,
		// the b part maps the key to SENDID, and ob returns with CODE_INFO_Y or CODE_INFO_N.
		try {
			final HashMap<String, Object> ob = new HashMap<String, Object>();
			ob.put("bean", cb);
			ob.put("position", position);
			ob.put("ViewHolder", holder);
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject job = new JSONObject();
			// 公共
			job.put("token", PreferenceUtils.getUser().getToken());
			String key = "userid";
			if (cb.getRECEIVETYPE().equals("0")) {// 单聊
				key = "userid";
				job.put("function", "getuserinfoforim");// 方法名
			} else if (cb.getRECEIVETYPE().equals("1")) {// 群聊
				key = "groupid";
				job.put("function", "getgroupinfoforim");// 方法名
			} else if (cb.getRECEIVETYPE().equals("2")) {// 部门
				key = "deptid";
				job.put("function", "getdeptinfoforim");// 方法名
			}
			params.put("p", job.toString());
			Utils.print(job.toString());
			JSONObject job1 = new JSONObject();
			job1.put(key, cb.getSENDID());
			params.put("b", job1.toString());
			Utils.print(job1.toString());
			HttpUtil.uploadSpecial(context,
					Config.URL_API_SERVER + Config.URL_GET_RELEASE, null,
					params, handler, CODE_INFO_Y, CODE_INFO_N, ob);// 发送请求
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ViewHolder reViewHolder;
	private int reSendIndex = -1;

	/**
	 * 发送消息：文本直接请求TCP，图片先上传再请求TCP
	 */
	public boolean sendMessage(ChatMessage cmBean,int postion, ViewHolder mViewHolder) {
		// Returns true only when requestTCP ran and succeeded; uploads and lookups return false
		// and report through handler. Voice (2) does nothing, and a non-numeric CONTENTTYPE throws
		// inside the try and yields false.
		boolean sendReulst = false;
		try {
			HashMap<String, File> file;
			switch (Integer.valueOf(cmBean.getCONTENTTYPE())) {
			case 0:
				if (cmBean.getMESSAGETYPE().equals("1")) {// 是我发的信息 直接请求TCP 否则 获取信息
					sendReulst = requestTCP(cmBean);
				}else {
					getInfo(cmBean, mViewHolder,postion);
				}
				break;
			case 1:
				if (cmBean.getMESSAGETYPE().equals("1")) {// 是我发的信息
					// Content already holding the upload JSON means the upload finished earlier
					// and only the TCP send failed, so only requestTCP is repeated.
					if (cmBean.getSENDCONTENT().contains("surl")&&cmBean.getSENDCONTENT().contains("{")) {
						Utils.print("图片上传成功，请求失败");
						sendReulst = requestTCP(cmBean);
					} else {// 上传后请求TCP
						ArrayList<HashMap<String, File>> listFileMap = new ArrayList<HashMap<String, File>>();// 附件
						file = new HashMap<String, File>();
						// Otherwise the content is a local file path, uploaded under the part name
						// "pic" with function upimageforim.
						file.put("pic", new File(cmBean.getSENDCONTENT()));
						listFileMap.add(file);
						HashMap<String, String> params = new HashMap<String, String>();
						JSONObject job = new JSONObject();// 参数
						// 公共
						job.put("token", PreferenceUtils.getUser().getToken());
						// 公共
						job.put("function", "upimageforim");
						// 装载参数
						params.put("p", job.toString());//负责上传
						final HashMap<String, Object> ob = new HashMap<String, Object>();
						ob.put("bean", cmBean);
						ob.put("position", postion);
						ob.put("ViewHolder", mViewHolder);
						HttpUtil.uploadSpecial(context, Config.URL_API_SERVER
								+ Config.URL_GET_RELEASE, listFileMap, params,
								handler, IMAGEUPSUCCESS, IMAGEUPFAIL,
								ob);
					}
					
				}else {
					getInfo(cmBean, mViewHolder,postion);
				}
				break;
			case 2:
				break;

			default:
				break;

			}
		} catch (Exception e2) {
		}
		return sendReulst;
	}

}
