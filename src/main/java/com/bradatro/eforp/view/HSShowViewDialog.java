/*
 * Builds and shows a user menu popup below an anchor view and sends its taps to account screens.
 * showWindow inflates the layout when needed and fills the header from the stored user: the
 * remembered-password flag, head image and name. It records that login state in type. The shared
 * listener then dismisses the popup and starts a screen from the last caller's activity, sending
 * users who are not remembered to HS_LoginActivity. LogoutAndExitDialog uses the same static
 * activity for its logout and exit buttons, so showWindow must have run before either button is
 * pressed.
 */
package com.bradatro.eforp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.NotificationPrompt;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.activity.HS_ExamLibActivity;
import com.bradatro.eforp.views.activity.HS_GetScheduleActivity;
import com.bradatro.eforp.views.activity.HS_InformationActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_MyLoveActivity;
import com.bradatro.eforp.views.activity.HS_MyOrderListActivty;
import com.bradatro.eforp.views.activity.HS_MySmallCourseActivity;
import com.bradatro.eforp.views.activity.HS_PlayingRecordActivity;
import com.bradatro.hengsheng.R;

/**
 * Shared popup menu. All state is static: one PopupWindow and one set of views, made again when
 * another activity calls showWindow, serve the activity that called it last.
 */
public class HSShowViewDialog
{

	/**
	 * Created together with each new inflation of view, so its content changes only when view is
	 * replaced.
	 */
	private static PopupWindow popupWindow;
	private static View view;
	/**
	 * Activity of the most recent showWindow call; every click handler here and in
	 * LogoutAndExitDialog starts screens from it.
	 */
	static Activity myActivity;
	private static CircleImageView hS_Show_Image_User;
	private static TextView hS_Show_Text_Name;
	private static TextView hS_Show_Text_Login;
	private static TextView hS_Show_Text_JiLu;
	private static TextView hS_Show_Text_CePing;
	private static TextView hS_Show_Text_KeCheng;
	private static TextView hS_Show_Text_WeiKeTang;
	private static TextView hS_Show_Text_Oder;
	private static TextView hS_Show_Text_XinXi,HS_Show_Text_Shoucang;
	/**
	 * True when the last showWindow found a remembered-password user. The login item's click reads
	 * this instead of checking preferences again, so it follows what the label showed.
	 */
	private static boolean type = false;
	public static void showWindow(View parent, Activity mActivity)
	{
		// Stored before anything else, so clicks on reused views also start screens from this
		// activity. The || in the next check short-circuits, so view.getContext() is only read
		// after an earlier inflation has set view.
		myActivity = mActivity;
		// Inflation and listener binding happen on the first call and whenever a different activity
		// calls. Later calls from the same activity reuse the same views.
		if(popupWindow == null || view.getContext() != mActivity)
		{
			LayoutInflater layoutInflater = (LayoutInflater) mActivity
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null root, so layout params on the root element of hs_showviewdialog
			// are not applied; the PopupWindow sizes the content by WRAP_CONTENT instead.
			view = layoutInflater.inflate(
			        R.layout.hs_showviewdialog, null);
			hS_Show_Image_User = (CircleImageView) view.findViewById(R.id.HS_Show_Image_User);
			hS_Show_Text_Name = (TextView) view.findViewById(R.id.HS_Show_Text_Name);
			hS_Show_Text_Login = (TextView) view.findViewById(R.id.HS_Show_Text_Login);
			hS_Show_Text_JiLu = (TextView) view.findViewById(R.id.HS_Show_Text_JiLu);
			hS_Show_Text_CePing = (TextView) view.findViewById(R.id.HS_Show_Text_CePing);
			hS_Show_Text_KeCheng = (TextView) view.findViewById(R.id.HS_Show_Text_KeCheng);
			hS_Show_Text_WeiKeTang = (TextView) view.findViewById(R.id.HS_Show_Text_WeiKeTang);
			hS_Show_Text_Oder = (TextView) view.findViewById(R.id.HS_Show_Text_Oder);
			hS_Show_Text_XinXi = (TextView) view.findViewById(R.id.HS_Show_Text_XinXi);
			HS_Show_Text_Shoucang  = (TextView) view.findViewById(R.id.HS_Show_Text_Shoucang);
			// Every item, the image included, shares one listener that dispatches on view id.
			hS_Show_Image_User.setOnClickListener(onClickListener);
			hS_Show_Text_Login.setOnClickListener(onClickListener);
			hS_Show_Text_JiLu.setOnClickListener(onClickListener);
			hS_Show_Text_CePing.setOnClickListener(onClickListener);
			hS_Show_Text_KeCheng.setOnClickListener(onClickListener);
			hS_Show_Text_WeiKeTang.setOnClickListener(onClickListener);
			hS_Show_Text_Oder.setOnClickListener(onClickListener);
			hS_Show_Text_XinXi.setOnClickListener(onClickListener);
			HS_Show_Text_Shoucang.setOnClickListener(onClickListener);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
			        LayoutParams.WRAP_CONTENT);
		}
		// The header is refreshed on every call, not only on inflation, so a login or logout since
		// the last showing appears here. Remembered users get their head image through HttpUtil,
		// with man_m passed for both fallback drawables.
		if(PreferenceUtils.getHSUser().isRemeberPassword())
		{
			HttpUtil.cacheImageRequest(hS_Show_Image_User, PreferenceUtils.getHSUser().getHeadImage(),
			        R.drawable.man_m, R.drawable.man_m);
			hS_Show_Text_Name.setText(PreferenceUtils.getHSUser().getName());
			hS_Show_Text_Login.setText("退出");
			type = true;
		}
		else
		{
			// The logged-out state sets man_m directly, because a reused view may still hold an
			// earlier user's image.
			hS_Show_Image_User.setImageResource(R.drawable.man_m);
			hS_Show_Text_Name.setText("未登录");
			hS_Show_Text_Login.setText("登录");
			type = false;
		}
		// Focusable plus a non-null background lets the Back key dismiss the popup. On older
		// platform versions, PopupWindow needs the background for that.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) mActivity
		        .getSystemService(Context.WINDOW_SERVICE);
		// Horizontal offset is half the display width minus half of what popupWindow.getWidth
		// reports. If getWidth reported 300 on a 1080-wide display, that gives 540 - 150 = 390.
		// The popup drops 15 px below parent.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
		        - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 15);
	}
	/**
	 * A single listener serves all menu items. Its Intent field is one object reused across
	 * clicks, with setClass replacing the target each time.
	 */
	private static OnClickListener onClickListener = new OnClickListener()
	{
		Intent intent=new Intent();
		@Override
		public void onClick(View v)
		{
			// Dismissed before dispatch, so the menu closes on every tap, including one that
			// starts nothing.
			popupWindow.dismiss();
			switch(v.getId())
			{
			case R.id.HS_Show_Image_User:
				// Each item rechecks the stored flag at click time rather than reading type.
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity, HS_InformationActivity.class);
					myActivity.startActivity(intent);
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
				}
				break;
			case R.id.HS_Show_Text_Login:
				// The logout path clears the notification and sets the TY preference to false. It
				// then resets Config.URL_API_SERVER from savedOrConfiguredApiServer and opens the
				// login screen with logout=true. LogoutAndExitDialog repeats the same steps.
				if(type){//退出登录
					NotificationPrompt.dismissNotification();
					PreferenceUtils.setTY(false);
					Config.URL_API_SERVER = Config.savedOrConfiguredApiServer();
					// A new local Intent shadows the shared field, so this launch carries only the
					// logout extra and nothing set by earlier clicks.
					Intent intent = new Intent(myActivity, HS_LoginActivity.class);
					intent.putExtra("logout", true);
					myActivity.startActivity(intent);
				}else{//登录
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
				}
				break;
			case R.id.HS_Show_Text_JiLu:
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity,  HS_PlayingRecordActivity.class);
					// ID is passed as the string "-10", not as a number.
					intent.putExtra("ID", "-10");
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
				}
				myActivity.startActivity(intent);
				break;
			case R.id.HS_Show_Text_CePing:
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity,  HS_ExamLibActivity.class);
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
				}
				myActivity.startActivity(intent);
				break;
			case R.id.HS_Show_Text_Shoucang://收藏
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity, HS_MyLoveActivity.class);
					// CurrentTab goes in as an int extra, while ID is a string.
					intent.putExtra("CurrentTab", 100);
					intent.putExtra("ID", "-1");
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
				}
				myActivity.startActivity(intent);
				break;
			case R.id.HS_Show_Text_KeCheng:
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity, HS_GetScheduleActivity.class);
					// type is passed as the string "1".
					intent.putExtra("type", "1");
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
				}
				myActivity.startActivity(intent);
				break;
			case R.id.HS_Show_Text_Oder:
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity, HS_MyOrderListActivty.class);
					myActivity.startActivity(intent);
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
				}
				break;
			case R.id.HS_Show_Text_WeiKeTang:
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity, HS_MySmallCourseActivity.class);
					myActivity.startActivity(intent);
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
				}
				break;
			case R.id.HS_Show_Text_XinXi:
				if(PreferenceUtils.getHSUser().isRemeberPassword()){
					intent.setClass(myActivity, HS_InformationActivity.class);
					myActivity.startActivity(intent);
				}else{
					intent.setClass(myActivity, HS_LoginActivity.class);
					myActivity.startActivity(intent);
				}
				break;
			}
		}
	};
	/**
	 * Dialog with cancel, logout and exit buttons, styled with R.style.dialog. Its buttons act on
	 * HSShowViewDialog.myActivity rather than on the dialog's own context.
	 */
	public static class LogoutAndExitDialog extends Dialog {
		public LogoutAndExitDialog(Context context) {
			super(context, R.style.dialog);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			System.out.println("启动退出页面");
			// initView looks up btn_cancel, btn_logout and btn_exit in this view. If any is
			// missing from dialog_logout_exit, findViewById returns null and setOnClickListener
			// throws.
			View view = this.getLayoutInflater().inflate(R.layout.dialog_logout_exit, null);
			this.setContentView(view);
			this.initView(view);
		}
		private void initView(View view) {
			Button cancel = (Button) view.findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LogoutAndExitDialog.this.dismiss();
				}
			});
			Button logout = (Button) view.findViewById(R.id.btn_logout);
			logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog is dismissed first, then the same logout steps run as in the
					// popup's login item.
					LogoutAndExitDialog.this.dismiss();
					NotificationPrompt.dismissNotification();
					PreferenceUtils.setTY(false);
					Config.URL_API_SERVER = Config.savedOrConfiguredApiServer();
					Intent intent = new Intent(myActivity, HS_LoginActivity.class);
					intent.putExtra("logout", true);
					myActivity.startActivity(intent);
				}
			});
			Button exit = (Button) view.findViewById(R.id.btn_exit);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LogoutAndExitDialog.this.dismiss();
					NotificationPrompt.dismissNotification();
					// finish closes the stored activity, then System.exit(0) ends the whole
					// process, so nothing after it runs.
					myActivity.finish();
					System.exit(0);
				}
			});
		}
	}
	
}
