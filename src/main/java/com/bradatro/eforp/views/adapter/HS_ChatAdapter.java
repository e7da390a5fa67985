/*
 * Binds chat messages to list rows, choosing one of six row layouts from which side the message
 * belongs on and whether it holds text, an image or voice. getItemViewType maps each ChatModel to
 * a type. getView then inflates the left or right template, puts the text, image or voice body
 * into its bubble container, and fills in timestamp, sender name and avatar. operate opens a
 * per-message menu whose buttons come back to onClick, which copies or deletes the message chosen
 * there; showAlertDialog's resend prompt uses the same listener. getInfo builds a server request
 * whose function and id key depend on the message's receive type.
 */
package com.bradatro.eforp.views.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CircleImageView;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.custom.CheckImageView;
import com.bradatro.hengsheng.R;
import com.hs.course.chat.ChatModel;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.chat.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 即时消息---聊天展示adapter
 */
public class HS_ChatAdapter extends BaseAdapter implements View.OnClickListener {

	public static final int IMAGEUPSUCCESS = 998; // 图片上传成功
	public static final int IMAGEUPFAIL = 1996;

	private LayoutInflater layoutInflater;
	/**
	 * Holds the parent from the first getView call and is set only while null, so later parents do
	 * not replace it; being static, it is shared by every adapter instance.
	 */
	public static ViewGroup viewGroup = null;
	/**
	 * Holds the latest size a right-side image reported while measuring. Every row shares it as
	 * the target size passed to NativeImageLoader, and it stays 0,0 until some image has been
	 * measured.
	 */
	private Point mPoint = new Point(0, 0);
	private ArrayList<ChatModel> list;
	private long mCurrentClickTime;
	private static final long LONG_PRESS_TIME = 500;
	private Context context;
	private Dialog dialog;
	private static final int TYPE_LEFT_TEXT = 0;
	private static final int TYPE_LEFT_IMAGE = 1;
	private static final int TYPE_LEFT_VOICE = 2;
	private static final int TYPE_RIGHT_TEXT = 3;
	private static final int TYPE_RIGHT_IMAGE = 4;
	private static final int TYPE_RIGHT_VOICE = 5;
	private int reSendIndex = -1;
	private ViewHolder reViewHolder = null;
	private static final int CODE_INFO_Y = 992;
	private static final int CODE_INFO_N = 1984;


	public HS_ChatAdapter(Context context, ArrayList<ChatModel> bookBeans) {
		list = bookBeans;
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list object, so changes made through it are what getView reads
	 * next.
	 */
	public ArrayList<ChatModel> getListBean() {
		return list;
	}

	/**
	 * Swaps in the new list without calling notifyDataSetChanged, so the caller must notify for
	 * rows to refresh.
	 */
	public void upDateListView(ArrayList<ChatModel> bookBeans) {
		list = bookBeans;
	}

	/**
	 * Message type "1" puts the row on the right and any other value on the left; content type 0,
	 * 1 or 2 picks text, image or voice. For example, messageType "1" with contentType "1" gives
	 * TYPE_RIGHT_IMAGE (4). Any other content type leaves -1, which equals
	 * AdapterView.ITEM_VIEW_TYPE_IGNORE, and getView then returns a blank View.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatModel msg = getItem(position);
		int type = -1;
		if (msg.getMessageType().equals("1")) {
			// Integer.valueOf throws NumberFormatException when the content type is not a number.
			switch (Integer.valueOf(msg.getContentType())) {
			case 0: // 右侧文字
				type = TYPE_RIGHT_TEXT;
				break;
			case 1: // 右侧图片
				type = TYPE_RIGHT_IMAGE;
				break;
			case 2: // 右侧语音
				type = TYPE_RIGHT_VOICE;

				break;
			}
		} else {
			switch (Integer.valueOf(msg.getContentType())) {
			case 0: // 左侧文字
				type = TYPE_LEFT_TEXT;
				break;
			case 1: // 左侧图片
				type = TYPE_LEFT_IMAGE;
				break;
			case 2: // 左侧语音
				type = TYPE_LEFT_VOICE;
				break;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Six types, matching the constants 0 to 5 that getItemViewType can return.
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (viewGroup == null) {
			viewGroup = parent;
		}
		ChatModel chat = getItem(position);
		final int messageType = getItemViewType(position);
		// A fresh holder and view are built on every call and convertView is never reused, so each
		// holder belongs only to the view returned here; the image callback below writes into this
		// holder.
		final ViewHolder holder = new ViewHolder();
		switch (messageType) {
		// 左侧文本
		case TYPE_LEFT_TEXT:
			// 0:文本 1:图片 2:语音
			convertView = layoutInflater.inflate(
					R.layout.chat_message_left_templet, null);
			holder.timeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.left_message_layout_messagecontainer);
			// 文本框背景颜色
			holder.mLayoutMessageContainer
					.setBackgroundResource(R.drawable.chat_message_left_bg);
			// The body layout is inflated on its own and added into the bubble container at the
			// end of each case.
			holder.mView = layoutInflater.inflate(
					R.layout.chat_message_text, null);
			holder.leftUserPhoto = (CircleImageView) convertView
					.findViewById(R.id.left_message_iv_userphoto);
			holder.textContent = (TextView) holder.mView
					.findViewById(R.id.message_etv_msgtext);
			holder.left_message_name = (TextView) convertView
					.findViewById(R.id.left_message_name);
			// 文字颜色
			holder.textContent.setTextColor(0xff000000);

			holder.v = convertView;
			holder.mLayoutMessageContainer.addView(holder.mView);
			break;
		// 右侧文本
		case TYPE_RIGHT_TEXT:
			Utils.print("view" + chat.getMessageType());
			convertView = layoutInflater.inflate(
					R.layout.chat_message_right_templet, null);
			holder.timeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			// 文本内容容器
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.right_message_layout_messagecontainer);
			// 文本框背景色
			holder.mLayoutMessageContainer
					.setBackgroundResource(R.drawable.chat_message_right_bg);
			// 消息类型文本
			holder.mView = layoutInflater.inflate(
					R.layout.chat_message_text, null);
			// 查看发送状态，发送成功失败提示图片，进度条提示
			holder.mSendFailStatusIcon = (ImageView) convertView
					.findViewById(R.id.send_fail_icon);
			holder.message_htv_progress = (ProgressBar) convertView
					.findViewById(R.id.message_htv_progress);
			holder.message_htv_progress.setVisibility(View.GONE);
			// 用户图标
			holder.rightUserPhoto = (CircleImageView) convertView
					.findViewById(R.id.right_message_iv_userphoto);
			// 设置文本内容
			holder.textContent = (TextView) holder.mView
					.findViewById(R.id.message_etv_msgtext);
			holder.textContent
					.setGravity(Gravity.LEFT);

			holder.v = convertView;
			holder.mLayoutMessageContainer.addView(holder.mView);
			break;
		// 左侧图片
		case TYPE_LEFT_IMAGE:
			convertView = layoutInflater.inflate(
					R.layout.chat_message_left_templet, null);
			holder.timeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.left_message_layout_messagecontainer);
			holder.mLayoutMessageContainer
					.setBackgroundResource(R.drawable.chat_message_left_bg);
			holder.mView = layoutInflater.inflate(
					R.layout.chat_message_image, null);
			// 显示用户头像
			holder.leftUserPhoto = (CircleImageView) convertView
					.findViewById(R.id.left_message_iv_userphoto);
			// 显示消息图片
			holder.imageContent = (CheckImageView) holder.mView
					.findViewById(R.id.message_iv_msgimage);
			
			holder.left_message_name = (TextView) convertView
					.findViewById(R.id.left_message_name);

			holder.v = convertView;
			// 消息内容添加到父布局中
			holder.mLayoutMessageContainer.addView(holder.mView);
			break;
		// 右侧图片
		case TYPE_RIGHT_IMAGE:
			convertView = layoutInflater.inflate(
					R.layout.chat_message_right_templet, null);
			holder.timeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.right_message_layout_messagecontainer);
			holder.mLayoutMessageContainer
					.setBackgroundResource(R.drawable.chat_message_right_bg);
			holder.mView = layoutInflater.inflate(
					R.layout.chat_message_image, null);
			// 查看发送状态，发送成功失败提示图片，进度条提示
			holder.mSendFailStatusIcon = (ImageView) convertView
					.findViewById(R.id.send_fail_icon);
			holder.message_htv_progress = (ProgressBar) convertView
					.findViewById(R.id.message_htv_progress);
			holder.message_htv_progress.setVisibility(View.GONE);

			holder.rightUserPhoto = (CircleImageView) convertView
					.findViewById(R.id.right_message_iv_userphoto);
			holder.imageContent = (CheckImageView) holder.mView
					.findViewById(R.id.message_iv_msgimage);
			// 测量监听器
			holder.imageContent
					.setOnMeasureListener(new CheckImageView.OnMeasureListener() {

						@Override
						public void onMeasureSize(int width, int height) {
							// Each measured right-side image overwrites the shared mPoint, so
							// loading uses whatever size was measured last.
							mPoint.set(width, height);
						}
					});
			holder.v = convertView;
			holder.mLayoutMessageContainer.addView(holder.mView);
			break;
		// 左侧语音
		case TYPE_LEFT_VOICE:
			convertView = layoutInflater.inflate(
					R.layout.chat_message_left_templet, null);
			holder.timeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.left_message_layout_messagecontainer);
			holder.mLayoutMessageContainer
					.setBackgroundResource(R.drawable.chat_message_left_bg);
			holder.mView = layoutInflater.inflate(
					R.layout.chat_message_voice, null);
			
			holder.left_message_name = (TextView) convertView
					.findViewById(R.id.left_message_name);

			holder.leftUserPhoto = (CircleImageView) convertView
					.findViewById(R.id.left_message_iv_userphoto);

			holder.voiceImage = (ImageView) holder.mView
					.findViewById(R.id.voice_message_iv_msgimage);
			holder.v = convertView;
			holder.mLayoutMessageContainer.addView(holder.mView);
			break;
		// 右侧语音
		case TYPE_RIGHT_VOICE:
			convertView = layoutInflater.inflate(
					R.layout.chat_message_right_templet, null);
			holder.timeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.right_message_layout_messagecontainer);
			holder.mLayoutMessageContainer
					.setBackgroundResource(R.drawable.chat_message_right_bg);
			holder.mView = layoutInflater.inflate(
					R.layout.chat_message_voice, null);

			holder.rightUserPhoto = (CircleImageView) convertView
					.findViewById(R.id.right_message_iv_userphoto);
			holder.voiceImage = (ImageView) holder.mView
					.findViewById(R.id.voice_message_iv_msgimage);
			holder.v = convertView;
			holder.mLayoutMessageContainer.addView(holder.mView);
			break;
		default:
			// Used for type -1; its holder has no views and the second switch has no case for it,
			// so the row stays empty.
			convertView = new View(context);
			break;
		}
		// 每种布局类型的行Item都新建holder并设置setTag
		convertView.setTag(holder);
		// 对应的holder里面的控件根据布局类型的不同，对控件赋值
		switch (messageType) {
		case TYPE_LEFT_TEXT:
			// Left rows also show the sender's name; the right-side cases never look up a name
			// view.
			holder.timeStampTime.setText(chat.getCreateDate());
			holder.left_message_name.setText(chat.getSendUserName());
			// 头像处理
			HttpUtil.cacheImageRequest(holder.leftUserPhoto,
					chat.getHeadImage(), R.drawable.man_m, R.drawable.man_m);
			holder.textContent.setText(chat.getContent());
			break;
		case TYPE_RIGHT_TEXT:
			holder.timeStampTime.setText(chat.getCreateDate());
			// Avatars load from the message's head image address, with man_m passed for both
			// fallback drawables.
			HttpUtil.cacheImageRequest(holder.rightUserPhoto,
					chat.getHeadImage(), R.drawable.man_m, R.drawable.man_m);
			holder.textContent.setText(chat.getContent());
			holder.textContent.setGravity(Gravity.LEFT);
			break;
		case TYPE_LEFT_IMAGE:
			holder.timeStampTime.setText(chat.getCreateDate());
			HttpUtil.cacheImageRequest(holder.leftUserPhoto,
					chat.getHeadImage(), R.drawable.man_m, R.drawable.man_m);
			holder.left_message_name.setText(chat.getSendUserName());
			break;
		case TYPE_RIGHT_IMAGE:
			holder.timeStampTime.setText(chat.getCreateDate());
			// 显示用户头像
			HttpUtil.cacheImageRequest(holder.rightUserPhoto,
					chat.getHeadImage(), R.drawable.man_m, R.drawable.man_m);
			// Uses the message content as the image path and mPoint as the size. A non-null result
			// is shown at once. On null, the chat_pictures_no placeholder shows until the
			// callback, if it delivers a non-null bitmap, sets it on this row's image view.
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
					chat.getContent(), mPoint,
					new NativeImageLoader.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							if (bitmap != null && holder.imageContent != null) {
								holder.imageContent.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				holder.imageContent.setImageBitmap(bitmap);
			} else {
				holder.imageContent
						.setImageResource(R.drawable.chat_pictures_no);
			}
			break;
		case TYPE_LEFT_VOICE:
			holder.timeStampTime.setText(chat.getCreateDate());
			holder.left_message_name.setText(chat.getSendUserName());
			// 显示用户头像
			HttpUtil.cacheImageRequest(holder.leftUserPhoto,
					chat.getHeadImage(), R.drawable.man_m, R.drawable.man_m);
			// Voice rows show only a static audio icon as background, in a left or right variant.
			holder.voiceImage
					.setBackgroundResource(R.drawable.ic_left_chat_audio_playing);
			break;
		case TYPE_RIGHT_VOICE:
			holder.timeStampTime.setText(chat.getCreateDate());
			// 显示用户头像
			HttpUtil.cacheImageRequest(holder.rightUserPhoto,
					chat.getHeadImage(), R.drawable.man_m, R.drawable.man_m);
			holder.voiceImage
					.setBackgroundResource(R.drawable.ic_right_chat_audio_playing);
			break;
		}
		return convertView;
	}

	// 消息操作菜单
	public void operate(ChatMessage chat, int position) {
		// The menu's buttons act on this message and its row. The name entry is hidden when the
		// sender has no address book entry.
		opChatMessage = chat;
		// onClick reads opChatMessage and opIndex, so they are set before the dialog opens;
		// opIndex is the row removed on delete.
		opIndex = position;
		// A new Dialog replaces the field on each call, and onClick dismisses whichever dialog was
		// created last, whether this menu or the resend prompt.
		dialog = new Dialog(context, R.style.add_dialog);
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.chat_message_item_operate, null);
		AddBookPo pro = isHave(opChatMessage);
		if (pro == null) {
			v.findViewById(R.id.name).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.name)).setText(pro.getName());
		}
		// The name entry gets the listener even when hidden. Its clicks, like quxiao's, fall to
		// onClick's default branch and only close the menu.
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
	 * Looks up an address book entry by the sender id; operate treats a null result as no entry.
	 */
	public AddBookPo isHave(ChatMessage cb) {
		return EforpApplication.dbManager.getAddBookByUserId(cb.getSENDID());
	}

	/**
	 * Each row type fills only the fields it needs and the rest stay null, so any code reading a
	 * field must match the row's type. For example, a left text row has left_message_name and
	 * textContent but no voiceImage.
	 */
	class ViewHolder {
		private CircleImageView leftUserPhoto;
		private CircleImageView rightUserPhoto;
		private TextView left_message_name;
		private TextView timeStampTime;
		private TextView textContent;
		
		private CheckImageView imageContent;
		private ImageView voiceImage;
		private TextView loadingProcess;// 加载进度
		private ProgressBar message_htv_progress;// 加载进度圆形spin
		// 聊天文本消息父容器
		private LinearLayout mLayoutMessageContainer;
		// 自定义View父容器
		private View mView;
		// View
		private View v;
		// 发送失败图片提示
		private ImageView mSendFailStatusIcon;

		private ImageView mIvFileBg;
	}

	public void getLeftHead(ChatMessage chat, ViewHolder holder, int position) {

	}

	private void asySend(ChatMessage chat, ViewHolder holder, int position,
			View v, boolean isLeft) {
		chat.setSendStatus(2);
	}

	// 重新发送时询问
	public void showAlertDialog() {
		// Both buttons reach onClick's default branch, so either one dismisses this dialog and
		// resets the resend index and holder.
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
	 * Message and row index chosen in operate; onClick copies or deletes using them.
	 */
	private ChatMessage opChatMessage = null;
	private int opIndex = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fuzhi:
			// Only text messages (content type "0") are copied; for other types the click just
			// closes the menu.
			if (opChatMessage.getCONTENTTYPE().equals("0")) {// 文字复制
				Utils.copy(opChatMessage.getSENDCONTENT(), context);
				BaseActivity.showToastMessage((Activity) context, "已经复制到剪贴板上");
				Toast.makeText(context, "复制", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shanchu:
			// ID and chat list id become strings by appending "". The row is removed from the list
			// only when the database reports at least one deleted row, so list and storage stay in
			// step.
			if (EforpApplication.dbManager.deleteChatMessageByID(
					opChatMessage.getID() + "", opChatMessage.getCHATLISTID()
							+ "") > 0) {
				list.remove(opIndex);
				notifyDataSetChanged();
			}
			break;
		case R.id.jilu:
			Toast.makeText(context, "记录", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Runs for every button, so each click closes the dialog and clears the resend index and
		// holder.
		if (dialog != null) {
			dialog.dismiss();
		}
		reViewHolder = null;
		reSendIndex = -1;
	}

	/**
	 * The receive type picks both the server function and the key for the sender id: "0" user, "1"
	 * group, "2" department. For example, type "1" with sender id 42 sends b with groupid set to
	 * 42. Any other type keeps the key userid and puts no function into p. The map ob carries the
	 * message, position and holder with the request, and any exception, including one from reading
	 * the saved user's token, is caught and printed.
	 */
	public void getInfo(ChatMessage cb, ViewHolder hold, int position) {
		try {
			HashMap<String, Object> ob = new HashMap<String, Object>();
			ob.put("bean", cb);
			ob.put("position", position);
			ob.put("ViewHolder", hold);

			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject job = new JSONObject();
			job.put("token", PreferenceUtils.getUser().getToken());
			String key = "userid";
			if (cb.getRECEIVETYPE().equals("0")) {// 个人
				key = "userid";
				job.put("function", "getuserinfoforim");
			} else if (cb.getRECEIVETYPE().equals("1")) {// 群
				key = "groupid";
				job.put("function", "getgroupinfoforim");
			} else if (cb.getRECEIVETYPE().equals("2")) {// 部门
				key = "deptid";
				job.put("function", "getdeptinfoforim");
			}

			params.put("p", job.toString());
			Utils.print(job.toString());
			JSONObject job1 = new JSONObject();
			job1.put(key, cb.getSENDID());

			params.put("b", job1.toString());
			Utils.print(job1.toString());

			// Posts to the release URL, passing the handler, the codes CODE_INFO_Y and
			// CODE_INFO_N, and ob.
			HttpUtil.uploadSpecial(context, Config.URL_API_SERVER + Config.URL_GET_RELEASE, null, params, handler,
					CODE_INFO_Y, CODE_INFO_N, ob);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
}
