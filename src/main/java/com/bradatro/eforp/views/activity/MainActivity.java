/*
 * Hosts the app's home screen: a bottom menu bar of icon-and-label tabs built in code, and a
 * MainViewPager holding one fragment per tab. Tapping a tab moves the pager, and the adapter's
 * page-selected callback restyles every tab, so menu and pager stay in step through the shared
 * menu_view, image and title arrays. onCreate stores the instance in the static myActivity. The
 * static exitAPP and the nested logout/exit dialog use it to unbind the background service,
 * unregister the broadcast receiver and leave the app, so both need a MainActivity to have been
 * created first.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.eforp.fragment.ChatListFragment;
import com.bradatro.eforp.fragment.DongTaiFragment;
import com.bradatro.eforp.fragment.GengDuoFragment;
import com.bradatro.eforp.fragment.JiLuFragment;
import com.bradatro.eforp.fragment.TongXunLuFragment;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.system.NotificationPrompt;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.viewpager.MainViewPager;
import com.bradatro.eforp.views.adapter.MainPagerAdapter;
import com.bradatro.eforp.views.custom.BadgeView;
import com.bradatro.hengsheng.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends HOSTBaseActivity {

	private static final String TAG = "MainActivity";

	private Resources resources;

	private MainViewPager mPager;

	private LinearLayout menu_layout;

	/**
	 * Set in onCreate; the static exit paths reach the running activity only through this
	 * reference.
	 */
	static Activity myActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		get(this);
		myActivity = this;
		resources = getResources();
		// createMenu fills menu_view, which the pager's page callback reads; building the menu
		// first means those entries exist when a page is selected.
		createMenu();
		InitViewPager();
		setBadgeView();
	}

	/**
	 * 创建菜单栏
	 */
	private void createMenu() {
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		// Builds one vertical cell per entry of menu_title, with child 0 the icon and child 1 the
		// label; the page callback relies on that order when it casts getChildAt(0) and
		// getChildAt(1). Tab 0 starts with its selected image and the rest with their normal ones.
		for (int i = 0; i < menu_title.length; i++) {
			LinearLayout l = new LinearLayout(this.getApplicationContext());
			l.setOrientation(LinearLayout.VERTICAL);
			l.setGravity(Gravity.CENTER);
			ImageView i2 = new ImageView(this.getApplicationContext());
			i2.setImageResource((i == 0) ? menu_select_image[i]
					: menu_normal_image[i]);
			i2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			l.addView(i2);
			TextView t = new TextView(this.getApplicationContext());
			t.setText(menu_title[i]);
			t.setGravity(Gravity.CENTER);
			t.setTextSize(14);
			t.setPadding(0, 5, 0, 0);
			t.setTextColor(Color.GRAY);
			l.addView(t);
			// MATCH_PARENT width with weight 1 gives each cell an equal share of the bar; with
			// five tabs each takes a fifth.
			l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			menu_layout.addView(l);
			menu_view[i] = l;
			// The BadgeView is attached to cell l and stored at the same index i, so badgeView[i]
			// belongs to tab i.
			BadgeView b = new BadgeView(this.getApplicationContext(), l);
			menu_view[i].setOnClickListener(new MyOnClickListener(i));
			badgeView[i] = b;
		}
	}

	/**
	 * fragment 
	 */
	private void InitViewPager() {
		mPager = (MainViewPager) findViewById(R.id.clm_Pager);

		// The order of this list sets each page's index and has to match the menu arrays, because
		// tapping tab i selects page i.
		fragmentsList = new ArrayList<>();
		fragmentsList.add(new JiLuFragment());// 记录
		fragmentsList.add(new DongTaiFragment());// 动态
		fragmentsList.add(new ChatListFragment());// 消息
		fragmentsList.add(new TongXunLuFragment());// 通讯录
		fragmentsList.add(new GengDuoFragment());// 更多

		MainPagerAdapter adapter = new MainPagerAdapter(
				getSupportFragmentManager(), mPager, fragmentsList);
		adapter.setOnExtraPageChangeListener(new MainPagerAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				// Restyles every tab on each page change: the tab whose index equals i gets its
				// selected image and gray text, and every other tab gets its normal image and
				// black text.
				for (int k = 0; k < menu_view.length; k++) {
					if (i != k) {
						LinearLayout l = (LinearLayout) menu_view[k];
						((ImageView) l.getChildAt(0))
								.setImageResource(menu_normal_image[k]);
						((TextView) l.getChildAt(1))
								.setTextColor(Color.BLACK);
					} else {
						LinearLayout l = (LinearLayout) menu_view[i];
						((ImageView) l.getChildAt(0))
								.setImageResource(menu_select_image[k]);
						((TextView) l.getChildAt(1))
								.setTextColor(Color.GRAY);
					}
				}
			}
		});
	}

	/**
	 * Each tab cell gets its own listener holding its index, so a tap selects the matching pager
	 * page.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		get(this);
		setBadgeView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the exit confirmation; the dialog's buttons decide whether to leave.
			exitAPP();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a confirm dialog on myActivity; the listener passed here runs the logout, and null is
	 * passed for the other button. Any exception while building or sending the logout request is
	 * printed and ignored, so unbinding and exiting still happen.
	 */
	public static void exitAPP() {
		showAlertDialog(myActivity, "提示", "确定要退出程序吗？", "确定", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 消息取消
						NotificationPrompt.dismissNotification();

						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("Type", "request");
							jsonObject.put("Command", "logout");
							jsonObject.put("BusinessJson", PreferenceUtils
									.getTCP().getLoginJson());
							iBackService.sendMessage(jsonObject.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The service is unbound and bound cleared, then the local receiver is
						// unregistered, all before exitApp runs.
						myActivity.unbindService(conn);
						((MainActivity) myActivity).bound = false;

						mLocalBroadcastManager.unregisterReceiver(mReciver);

						exitApp(myActivity);
					}
				}, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears ChatListFragment's static adapter so it is not kept after this activity is
		// destroyed.
		ChatListFragment.adapter = null;
	}

	/********************* 退出对话框 *******************************/
	public static class LogoutAndExitDialog extends Dialog {

		/**
		 * Three buttons come from dialog_logout_exit: cancel only dismisses, logout signs out and
		 * reopens the login screen, and exit signs out and ends the process.
		 */
		public LogoutAndExitDialog(Context context) {
			super(context, R.style.dialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			System.out.println("启动退出页面");

			View dialogView = getLayoutInflater().inflate(
					R.layout.dialog_logout_exit, null);
			setContentView(dialogView);

			initView(dialogView);
		}

		private void initView(View dialogView) {
			Button cancelButton = (Button) dialogView
					.findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			Button logoutButton = (Button) dialogView
					.findViewById(R.id.btn_logout);
			logoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 消息取消
					NotificationPrompt.dismissNotification();

					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("Type", "request");
						jsonObject.put("Command", "logout");
						jsonObject.put("BusinessJson", PreferenceUtils.getTCP()
								.getLoginJson());
						iBackService.sendMessage(jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Unlike the exit button, logout also unbinds the service and unregisters the
					// receiver before handing over to the login screen.
					myActivity.unbindService(conn);
					((MainActivity) myActivity).bound = false;

					mLocalBroadcastManager.unregisterReceiver(mReciver);

					// Resets the TY flag and the API base to the saved server URL (else the
					// configured one, as Config.init does) before the login screen opens.
					PreferenceUtils.setTY(false);

					Config.URL_API_SERVER = Config.savedOrConfiguredApiServer();

					Intent intent = new Intent(myActivity,
							HS_LoginActivity.class);
					// Flags the launch with logout=true for HS_LoginActivity.
					intent.putExtra("logout", true);
					myActivity.startActivity(intent);

					// The login activity is started before this dialog is dismissed, the activity
					// finishes and exitApp runs.
					dismiss();
					myActivity.finish();

					exitApp(myActivity);
				}
			});
			Button exitButton = (Button) dialogView.findViewById(R.id.btn_exit);
			exitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 消息取消
					NotificationPrompt.dismissNotification();

					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("Type", "request");
						jsonObject.put("Command", "logout");
						jsonObject.put("BusinessJson", PreferenceUtils.getTCP()
								.getLoginJson());
						iBackService.sendMessage(jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Exit does not unbind or unregister; System.exit(0) ends the whole process
					// right after the activity finishes.
					dismiss();
					myActivity.finish();
					System.exit(0);
				}
			});
		}
	}
}
