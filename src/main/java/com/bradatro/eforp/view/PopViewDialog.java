/*
 * Shows a small popup over a dynamic message with forward and comment actions. showWindow stores
 * the calling activity and the message in static fields; it inflates popview_dialog and binds both
 * text items to one listener only on the first call. The listener starts DynamicActivity or
 * MainReplyListActivity for result with request code typeIntent, then dismisses the popup. Because
 * the fields are static, a tap acts on the message from the latest showWindow call.
 */
package com.bradatro.eforp.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradatro.eforp.models.DynamicMessage;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.DynamicActivity;
import com.bradatro.eforp.views.activity.MainReplyListActivity;
import com.bradatro.hengsheng.R;

public class PopViewDialog
{

	private static PopupWindow popupWindow;
	private static View view;
	private static Activity myActivity;
	private static TextView showView_Text_Zhuan;
	private static TextView showView_Text_Ping;
	/**
	 * Request code for startActivityForResult, handed back to the caller's onActivityResult.
	 * ShowView uses the same value.
	 */
	private static int typeIntent=30258;
	private static DynamicMessage dynamicMessage;
	@TargetApi(19)
	public static void showWindow(View parent,Activity mActivity,DynamicMessage dynMsg)
	{
		myActivity=mActivity;
		dynamicMessage=dynMsg;
		// Unlike HSShowViewDialog, there is no context check: views inflated with the first
		// caller's context are kept for all later callers.
		if(popupWindow==null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) mActivity
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=layoutInflater.inflate(R.layout.popview_dialog, null);
			showView_Text_Zhuan=(TextView) view.findViewById(R.id.ShowView_Text_Zhuan);
			showView_Text_Ping=(TextView)view.findViewById(R.id.ShowView_Text_Ping);
			showView_Text_Zhuan.setOnClickListener(onClickListener);
			showView_Text_Ping.setOnClickListener(onClickListener);
			popupWindow=new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		}
		// The second pair of calls overrides the first, so the popup ends up focusable and
		// outside-touchable, and a tap outside dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) mActivity
		        .getSystemService(Context.WINDOW_SERVICE);
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
		        - popupWindow.getWidth() / 2;
		Utils.print("===xPos+"+xPos);
		// Fixed offsets place the popup's left edge at parent's left and 90 px above parent's
		// bottom edge, so it overlaps the anchor.
		popupWindow.showAsDropDown(parent, 0, -90);
	}
	private static OnClickListener onClickListener = new OnClickListener()
	{
		Intent intent=new Intent();
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.ShowView_Text_Zhuan:
				intent.setClass(myActivity, DynamicActivity.class);
				intent.putExtra("type", "zhuanfa");
				// The message's uid, photo and content are copied into extras for DynamicActivity
				// in zhuanfa mode.
				intent.putExtra("DynUid", dynamicMessage.getDynUid());
				intent.putExtra("Photo", dynamicMessage.getPhoto());
				intent.putExtra("Content", dynamicMessage.getContent());
				myActivity.startActivityForResult(intent, typeIntent);
				if(popupWindow!=null)
				popupWindow.dismiss();
				break;
			case R.id.ShowView_Text_Ping:
				// The comment count is compared as a string, so only exactly "0" opens
				// DynamicActivity to write a reply. Any other value, such as "3", opens the reply
				// list.
				if(dynamicMessage.getCommentCount().equals("0")){//没有评论-回复
					intent.setClass(myActivity, DynamicActivity.class);
					intent.putExtra("type", "replehuifu");
					intent.putExtra("DynUid", dynamicMessage.getDynUid());
					// The reply target is the message's creator: its name and ID go in as name and
					// ReceiveID, with an empty id.
					intent.putExtra("id", "");
					intent.putExtra("name", dynamicMessage.getCreateUser().getName());
					intent.putExtra("ReceiveID", dynamicMessage.getCreateUser().getID());
				}else{//跳转评论-回复列表
					intent.setClass(myActivity, MainReplyListActivity.class);
					// This screen takes the uid under the lower-case key dynuid, not DynUid.
					intent.putExtra("dynuid", dynamicMessage.getDynUid());
				}
				myActivity.startActivityForResult(intent, typeIntent);
				// The popup is dismissed after the launch; the null check only guards the static
				// field.
				if(popupWindow!=null)
				popupWindow.dismiss();
				break;
			}
		}
	};
}
