/*
 * Shows a drop-down menu under an anchor view with shortcuts to TongXunLuActivity and
 * DynamicActivity. showWindow keeps the latest activity in a static field, and inflates showview
 * and binds its listeners only on the first call. The shared listener starts the chosen screen
 * from that activity and then dismisses the popup.
 */
package com.bradatro.eforp.view;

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

import com.bradatro.eforp.views.activity.DynamicActivity;
import com.bradatro.eforp.views.activity.TongXunLuActivity;
import com.bradatro.hengsheng.R;

public class ShowView
{

	private static PopupWindow popupWindow;
	private static View view;
	private static Activity myActivity;
	private static TextView showView_Text_JiaoLiu;
	private static TextView showView_Text_DongTai;
	private static TextView showView_Text_TiWen;
	/**
	 * Request code for the DynamicActivity launch, the same value PopViewDialog uses.
	 */
	private static int typeIntent=30258;
	public static void showWindow(View parent, Activity mActivity)
	{
		myActivity = mActivity;
		// Views are inflated once with the first caller's context and reused on later calls.
		if(popupWindow == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) mActivity
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.showview, null);
			showView_Text_JiaoLiu = (TextView) view.findViewById(R.id.ShowView_Text_JiaoLiu);
			showView_Text_DongTai = (TextView) view.findViewById(R.id.ShowView_Text_DongTai);
			showView_Text_TiWen = (TextView) view.findViewById(R.id.ShowView_Text_TiWen);
			showView_Text_JiaoLiu.setOnClickListener(onClickListener);
			showView_Text_DongTai.setOnClickListener(onClickListener);
			showView_Text_TiWen.setOnClickListener(onClickListener);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
			        LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) mActivity
		        .getSystemService(Context.WINDOW_SERVICE);
		// Same centring offset as HSShowViewDialog: half the display width minus half the reported
		// popup width, shown 15 px below parent.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
		        - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 15);
	}
	private static OnClickListener onClickListener = new OnClickListener()
	{
		// One Intent is reused for every tap; setClass swaps the target.
		Intent intent=new Intent();
		@Override
		public void onClick(View v)
		{
			
			switch(v.getId())
			{
			case R.id.ShowView_Text_JiaoLiu://通讯录
				intent.setClass(myActivity, TongXunLuActivity.class);
				// Opened with plain startActivity, so no result comes back, unlike the
				// DynamicActivity entry.
				intent.putExtra("type", "add");
				myActivity.startActivity(intent);
				if(popupWindow != null)
				popupWindow.dismiss();
				break;
			case R.id.ShowView_Text_DongTai://动态
				intent.setClass(myActivity, DynamicActivity.class);
				// Publish mode goes through startActivityForResult, so the caller's
				// onActivityResult gets typeIntent back.
				intent.putExtra("type", "fabu");
				myActivity.startActivityForResult(intent, typeIntent);
				if(popupWindow != null)
				popupWindow.dismiss();
				break;
			}
		}
	};
}
