/*
 * Submits the user's name, phone and company identity to the server while animating a timed
 * progress bar, then opens a success or failure screen. A background MyThread adds rate to
 * progress every heartTime ms and posts STATE_OPERATING; the handler then updates the seek bar and
 * stage text on the main thread, and both sides lock on the activity when touching progress. The
 * HTTP callback either marks server success and speeds up the bar, or posts STATE_FAILURE. The
 * thread stops on failure, on completion, or when isBack is set.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.view.NoDragSeekBar;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在添加单位
 */
public class AddingCompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AddingCompanyActivity";
	private ImageView buttonBack;
	private NoDragSeekBar seekBar;

	private TextView textWorking;

	private TextView textUnit;
	private TextView textTel;
	private TextView textName;

	/**
	 * Stage labels from R.array.add_progress; each label spans baseTime units, so the bar's max is
	 * works.length * baseTime.
	 */
	private String[] works;
	private boolean isBack = false;

	// 状态码
	static final int STATE_SUCCESS = 0;
	static final int STATE_OPERATING = 1;
	static final int STATE_FAILURE = 2;
	static final int STATE_COMPLETED = 3;
	
	/**
	 * With rate 100 per 100 ms tick, each 2000-unit stage takes about 2 s; until the server
	 * confirms, the bar is held at 6000, and countTime passing 6000 ms without confirmation ends
	 * the run as a failure.
	 */
	int baseTime = 2000;
	int max = 0;
	int rate = 100;
	int rate2 = rate * 2;
	int progress = 0;
	int heartTime = 100;
	int throsdTime = 8000;
	int countTime = 0;

	/**
	 * state tracks the overall outcome, state2 whether the server accepted the request, and state3
	 * whether completion was reached; the thread reads these to decide when to stop.
	 */
	int state = STATE_OPERATING;
	int state2 = STATE_OPERATING;
	int state3 = STATE_OPERATING;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_activity_add_operating);
		works = this.getResources().getStringArray(R.array.add_progress);
		initComponent();
		max = works.length * baseTime;
		seekBar.setMax(max);
		initDataAndEvent();
		userReg();// 请求提交信息
		new MyThread().start();// 开线
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The guard opens the failure screen at most once and not at all after the user has
			// left; the original extras are forwarded to it.
			if (msg.what == STATE_FAILURE) {
				if (state != STATE_FAILURE && !isBack) {
					state = STATE_FAILURE;
					System.out.println("STATE_FAILURE");
					Intent intent = new Intent(AddingCompanyActivity.this,
							AddCompnayFailureActivity.class);
					Bundle bundle = getIntent().getBundleExtra("extra");
					intent.putExtra("extra", bundle);
					startActivity(intent);
					finish();
				}
			} else if (msg.what == STATE_COMPLETED) {
				// Forwards the same extras so the success screen can show account, password and
				// company; state and state3 are then set so the thread's loop exits.
				Intent intent = new Intent(AddingCompanyActivity.this,
						AddCompanySuccessActivity.class);
				Bundle bundle = getIntent().getBundleExtra("extra");
				intent.putExtra("extra", bundle);
				startActivity(intent);
				finish();
				state = STATE_COMPLETED;
				state3 = STATE_COMPLETED;
				System.out.println("dddddddddddddddddddddddddd");
				System.out.println("STATE_COMPLETED");
			} else if (msg.what == STATE_SUCCESS) {
				// The tick increment doubles only on the first success message.
				if (state2 != STATE_SUCCESS) {
					state2 = STATE_SUCCESS;
					rate = rate * 2;
					state = STATE_SUCCESS;
					System.out.println("STATE_SUCCESS");
				}
			} else if (msg.what == STATE_OPERATING && state != STATE_FAILURE) {
				synchronized (AddingCompanyActivity.this) {
					// Until the server has accepted, progress is clamped at 6000, three 2000-unit
					// stages, so the bar stalls instead of finishing.
					if (progress > 6000 && state != STATE_FAILURE
							&& state2 != STATE_SUCCESS) {
						progress = 6000;
						System.out.println("progress=6000");
					}
					state = STATE_OPERATING;
					// Reaching max schedules STATE_COMPLETED after 10 ms and sets state3 so the
					// thread stops adding progress.
					if (progress >= max) {
						progress = max;

						new Message();
						msg.what = STATE_COMPLETED;
						handler.sendEmptyMessageDelayed(STATE_COMPLETED, 10);
						state3 = STATE_COMPLETED;
						System.out.println("uuuuuuuuuuuuuuuuuuuu");
					}
					System.out.println("STATE_OPERATING");
					seekBar.setProgress(progress);
					// Picks the current stage label: with baseTime 2000, progress 2500 gives 2499
					// / 2000 = 1, and progress equal to max gives the last index, works.length -
					// 1.
					textWorking.setText(works[(progress - 1) / baseTime]);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Setting isBack stops the thread on its next pass and keeps a later failure message from
		// opening a screen.
		isBack = true;
		finish();
	}

	class MyThread extends Thread {
		@Override
		public void run() {

			while (true) {
				if (state == STATE_FAILURE || state == STATE_COMPLETED
						|| state3 == STATE_COMPLETED || isBack) {
					break;
				}
				// countTime rises by 100 after each sleep, so it first exceeds 6000 on the 62nd
				// pass (6100); if the server has not succeeded by then, one final failure message
				// is sent and the loop ends.
				if (countTime > 6000 && state2 != STATE_SUCCESS) {
					Message mes = new Message();
					mes.what = STATE_FAILURE;
					synchronized (AddingCompanyActivity.this) {
						progress = progress + rate;
					}
					handler.sendMessage(mes);
					break;
				} else {
					Message mes = new Message();
					mes.what = STATE_OPERATING;
					synchronized (AddingCompanyActivity.this) {
						progress = progress + rate;
					}
					handler.sendMessage(mes);
					try {
						sleep(heartTime);
						countTime = countTime + heartTime;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void initComponent() {
		buttonBack = (ImageView) this.findViewById(R.id.Title_Image_life);
		seekBar = (NoDragSeekBar) this
				.findViewById(R.id.seekbar_working_progress);
		textWorking = (TextView) this.findViewById(R.id.text_current_working);

		textUnit = (TextView) this.findViewById(R.id.text_unit);
		textTel = (TextView) this.findViewById(R.id.text_tel);
		textName = (TextView) this.findViewById(R.id.text_name);
	}

	private void initDataAndEvent() {
		Bundle bundle = this.getIntent().getBundleExtra("extra");
		if (bundle != null) {
			textUnit.setText(bundle.getString("company"));
			textTel.setText(bundle.getString("tel"));
			textName.setText(bundle.getString("name"));
		}
		buttonBack.setOnClickListener(this);
	}

	/**
	 * 用户注册
	 */
	private void userReg() {
		Bundle bundle = this.getIntent().getBundleExtra("extra");
		String Name = bundle.getString("name");
		String MobilePhone = bundle.getString("tel");
		String CompanyID = bundle.getString("company");
		String VerifyCode = bundle.getString("verifyCode");
		String PassWord = bundle.getString("password");

		String url = Config.HS_SERVER_URL + "/Midapi/User/CompleteUserInfo";

		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", Name);
		params.put("Account", MobilePhone);
		params.put("CompanyIdentity", CompanyID);

		HttpUtil.post(this, url, params,
				new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String result) {
						System.out.println("result--->:" + result);
						Log.d(TAG, result);
						// An empty body or any Code other than "0" posts STATE_FAILURE. Code "0"
						// marks success and sets rate to rate2 (200), so the bar can pass 6000 and
						// finish. A body that is not JSON only prints a stack trace, and the
						// timeout then ends the run.
						if (result.isEmpty()) {
							handler.sendEmptyMessageDelayed(STATE_FAILURE, 10);
						} else {
							try {
								JSONObject object = new JSONObject(result);
								String code = object.optString("Code");

								if ("0".equals(code)) {
									state2 = STATE_SUCCESS;
									rate = rate2;
								} else {
									handler.sendEmptyMessageDelayed(
											STATE_FAILURE, 10);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// isBack is recorded before the default key handling, so the progress thread exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack = true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
