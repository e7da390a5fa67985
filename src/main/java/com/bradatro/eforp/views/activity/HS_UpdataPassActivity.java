/*
 * Resets a password with an SMS code. Tapping the code button checks the phone field and calls
 * sendYZ, which sends a GET to SendPasswordCode. When that returns Code 0, a background thread
 * posts one message per second to handler, which shows the seconds left. During the countdown the
 * type field is true, and the final message restores the button and clears type. Submitting checks
 * phone, code and password. While type is true it posts account, code and newPassword to
 * PasswordByCode, and success finishes the screen; the back icon and the login button only finish
 * it.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_UpdataPassActivity extends BaseActivity {

    private ImageView title_Image_life;
    private Activity myActivity;
    private TextView title_Text_content;
    private EditText hS_Regist_Edit_Phone;//手机号
    private EditText hS_Regist_Edit_YanZhengMa;//验证码
    private EditText hS_Regist_Edit_Psd;//密码
    private Button hS_Registered_Button_yzm;//获取验证码
    private Button hS_Regist_Button_Ok;//提交
    private Button btn_login;//登录
    /**
     * True from the first countdown tick until the end message, and the submit branch reads false
     * as an expired code. So no reset is sent before a code was requested on this screen, or after
     * the 60 seconds run out.
     */
    private boolean type = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Tick message: the bundle's "msg" holds the seconds left as text, e.g. i = 45
                // puts 45 before the resend suffix. Each tick also sets type to true.
                case 10086://倒计时中
                    String msg11 = msg.getData().getString("msg");
                    hS_Registered_Button_yzm.setText(msg11 + "秒后重发");
                    type = true;
                    break;
                // Sent once, when the counter reaches 0. It undoes what sendYZ set on success:
                // clickability, text color, background, label and padding go back to the ready
                // state.
                case 10087://倒计时结束
                    hS_Registered_Button_yzm.setClickable(true);
                    type = false;
                    hS_Registered_Button_yzm.setTextColor(myActivity.getResources().getColor(R.color.white));
                    hS_Registered_Button_yzm.setBackgroundResource(R.anim.hs_button_ok);
                    hS_Registered_Button_yzm.setText("获取验证码");
                    hS_Registered_Button_yzm.setPadding(20, 15, 20, 15);
                    break;
            }
        }
    };

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        // Kept so the anonymous listener, the handler and the HTTP callbacks can reach this
        // activity.
        myActivity = this;
        setContentView(R.layout.hs_activity_updatapass);

        // init has to find the views before logic writes the title into title_Text_content.
        init();
        logic();

    }

    private void logic() {
        title_Text_content.setText("找回密码");
    }


    /**
     * Posts the account, code and new password. If the reply has Code 0, it shows a success toast
     * and closes the screen; any other Code shows the server's Message. A JSON parse failure is
     * only printed.
     */
    private void sendRegister(Map<String, String> map) {
        String loginURL = Config.HS_SERVER_URL + "/Midapi/User/PasswordByCode";

        HttpUtil.post(myActivity, loginURL, map, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String result) {
                if (result.isEmpty()) {
                    showToastMessage(myActivity, getString(R.string.networ_anomalies));
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int Code = jsonObject.optInt("Code");

                    if (Code == 0) {
                        showToastMessage(myActivity, "找回密码成功，请登录");
                        myActivity.finish();
                    } else {
                        String Message = jsonObject.optString("Message");
                        showToastMessage(myActivity, Message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, true);

    }

    /**
     * Only sends the code request when Utils.haveInternet reports a connection; otherwise it shows
     * the network toast and nothing else happens.
     */
    private void sendYZ(String hS_Regist_Edit_Phone) {
        System.out.println("sendYZ:--->tester");
        if (Utils.haveInternet(myActivity)) {

            // The catch below hides this dialog if starting the request throws.
            showProgressDialog(myActivity, "请稍候...");
            try {
                String httpGetURL = Config.HS_SERVER_URL + "/Midapi/User/SendPasswordCode";

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("account", hS_Regist_Edit_Phone);

                HttpUtil.getHS(myActivity, httpGetURL, map, new HttpUtil.ResponseListener() {

                    @Override
                    public void responseListener(String result) {
                        Utils.print("获取验证码===========" + result);
                        if (result.isEmpty()) {
                            showToastMessage(myActivity, getString(R.string.networ_anomalies));

                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int Code = jsonObject.optInt("Code");
                                if (Code == 0) {
                                    // Disabled until the countdown's end message (10087) makes it
                                    // clickable again, so a second code cannot be requested
                                    // mid-countdown.
                                    hS_Registered_Button_yzm.setClickable(false);
                                    hS_Registered_Button_yzm.setBackgroundResource(R.anim.hs_button_quxiao);
                                    hS_Registered_Button_yzm.setTextColor(myActivity.getResources().getColor(R.color.hs_buttontext_quxiao));
                                    hS_Registered_Button_yzm.setPadding(10, 15, 20, 15);
                                    showToastMessage(myActivity, "短信码发送成功，请根据手机短信填写");

                                    // 60秒倒计时，每秒通知一次
                                    new Thread() {
                                        public void run() {
                                            // Counts i from 60 down to 0 at one message per
                                            // second. Values 60 to 1 go out as 10086 ticks, and 0
                                            // goes out as 10087, which is 61 messages over about
                                            // 60 seconds. The loop also stops once the activity is
                                            // finishing, and then no end message is sent.
                                            for (int i = 60; i >= 0 && !myActivity.isFinishing(); i--) {
                                                try {
                                                    // A new Message on each pass, because a sent message
                                                    // belongs to the queue and cannot be sent again.
                                                    Message message = new Message();
                                                    Bundle bundle = new Bundle();
                                                    if (i == 0) {
                                                        message.what = 10087;
                                                    } else {
                                                        message.what = 10086;
                                                    }
                                                    bundle.putString("msg", i + "");
                                                    message.setData(bundle);
                                                    handler.sendMessage(message);
                                                    // Sleeping after the send makes the first tick, 60,
                                                    // appear at once.
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                        }
                                    }.start();
                                } else {
                                    String Message = jsonObject.optString("Message");
                                    showToastMessage(myActivity, Message);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }
                }, true);
            } catch (Exception e) {
                Utils.print("错误＝＝" + e);
                Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        } else {
            showToastMessage(myActivity, getString(R.string.networ_anomalies));
        }

    }

    ;

    /**
     * All four clickable views share onClickListener, which picks its action from the view id.
     */
    private void init() {
        hS_Registered_Button_yzm = (Button) findViewById(R.id.HS_Registered_Button_yzm);//获取验证码
        title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);//返回
        title_Text_content = (TextView) findViewById(R.id.Title_Text_content);//头部标题

        hS_Regist_Edit_Phone = (EditText) findViewById(R.id.HS_Regist_Edit_Phone);//手机号
        hS_Regist_Edit_YanZhengMa = (EditText) findViewById(R.id.HS_Regist_Edit_YanZhengMa);//验证码
        hS_Regist_Edit_Psd = (EditText) findViewById(R.id.HS_Regist_Edit_Psd);//密码
        hS_Regist_Button_Ok = (Button) findViewById(R.id.HS_Regist_Button_Ok);//提交
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(onClickListener);
        hS_Regist_Button_Ok.setOnClickListener(onClickListener);
        title_Image_life.setOnClickListener(onClickListener);
        hS_Registered_Button_yzm.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            String HS_Regist_Edit_Phone;
            String HS_Regist_Edit_YanZhengMa;
            String HS_Regist_Edit_Psd;
            switch (view.getId()) {
                case R.id.Title_Image_life://返回

                    myActivity.finish();
                    break;


                case R.id.HS_Registered_Button_yzm://获取验证码

                    // Read on each tap, so the code goes to whatever number is in the field at
                    // that moment.
                    String hS_Regist_Edit_Phone2 = hS_Regist_Edit_Phone.getText().toString();
                    if (Utils.isEmpty(hS_Regist_Edit_Phone2)) {
                        showToastMessage(myActivity, "手机号码不能为空");
                    } else {
                        sendYZ(hS_Regist_Edit_Phone2);
                    }
                    break;


                case R.id.HS_Regist_Button_Ok://提交新密码
                    HS_Regist_Edit_Phone = hS_Regist_Edit_Phone.getText().toString();
                    HS_Regist_Edit_YanZhengMa = hS_Regist_Edit_YanZhengMa.getText().toString();
                    HS_Regist_Edit_Psd = hS_Regist_Edit_Psd.getText().toString();
                    // Checked in order: phone, code, then password. Only the first empty field is
                    // reported, and no request is sent.
                    if (Utils.isEmpty(HS_Regist_Edit_Phone)) {
                        showToastMessage(myActivity, "手机号码不能为空");
                    } else if (Utils.isEmpty(HS_Regist_Edit_YanZhengMa)) {
                        showToastMessage(myActivity, "验证码不能为空");
                    } else if (Utils.isEmpty(HS_Regist_Edit_Psd)) {
                        showToastMessage(myActivity, "密码不能为空");
                    } else {

                        // type is only true while the countdown runs. A submit before any code was
                        // sent, or after the 60 seconds, gets the expired message instead of a
                        // request.
                        if (type) {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("account", HS_Regist_Edit_Phone);
                            map.put("code", HS_Regist_Edit_YanZhengMa);
                            map.put("newPassword", HS_Regist_Edit_Psd);


                            sendRegister(map);

                        } else {
                            showToastMessage(myActivity, "验证码已过期");
                        }

                    }
                    break;

                // Same effect as the back icon: it only finishes this screen.
                case R.id.btn_login://登录
                    myActivity.finish();
                    break;
            }
        }
    };


}
