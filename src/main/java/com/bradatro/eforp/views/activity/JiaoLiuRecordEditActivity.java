/*
 * Edit screen for a work record, using the record-detail layout switched into edit mode at
 * creation. Save sends the input text to the server. On success it stores the returned record ID,
 * which the share screen receives. The share and settings entries open their screens with a
 * zoom-in transition.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.custom.ChatSendEditText;
import com.bradatro.hengsheng.R;
import com.teldanex.jiaoliu.DetailMel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLiuRecordEditActivity extends BaseActivity {
	private Button jiaoliu_right;
	private Button jiaoliu_left;
	private TextView jrd_edit;
	private TextView jrd_delete;
	private LinearLayout jrd_content;
	private LinearLayout jrd_content_edite;

	private ListView detaillist;
	private ArrayList<DetailMel> data = new ArrayList<DetailMel>();
	private ChatSendEditText mChatSendEditText;
	private ImageButton jrd_add;
	private TextView jiaoliu_title;
	private TextView jrd_share;
	private TextView jrd_set;
	private boolean tag = false;
	JiaoLiuRecordDetailActivity.DetailAdapter daAdapter;
	/**
	 * 0 until a save succeeds; after that it holds the ID the server returned, and share passes it
	 * as the "ID" extra.
	 */
	private int ID = 0;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jiaoliu_record_detail);
		initView();
		changeStatus(true);
	}

	private void initView() {
		jiaoliu_right = (Button) findViewById(R.id.jiaoliu_right);
		jiaoliu_left = (Button) findViewById(R.id.jiaoliu_left);
		jrd_edit = (TextView) findViewById(R.id.jrd_edit);
		jrd_delete = (TextView) findViewById(R.id.jrd_delete);
		jrd_content = (LinearLayout) findViewById(R.id.jrd_content);

		jrd_content_edite = (LinearLayout) findViewById(R.id.jrd_content_edite);
		detaillist = (ListView) findViewById(R.id.detaillist);

		mChatSendEditText = (ChatSendEditText) findViewById(R.id.jrd_inputEdit);
		jrd_add = (ImageButton) findViewById(R.id.jrd_add);
		jiaoliu_title = (TextView) findViewById(R.id.jiaoliu_title);
		jrd_share = (TextView) findViewById(R.id.jrd_share);
		jrd_set = (TextView) findViewById(R.id.jrd_set);
	}

	public void editClick(View view) {
		switch (view.getId()) {
		case R.id.jiaoliu_left:
			finish();
			break;
		case R.id.jiaoliu_right:
			// Input that is only whitespace is rejected. The text actually sent is not trimmed.
			if (mChatSendEditText.getText().toString().trim().length() > 0) {
				getHttp();
			} else {
				showToastMessage("任务不能为空");
			}
			break;
		case R.id.jrd_edit_layout:
			// This entry is labelled "share" in edit mode, which is why it opens the share screen.
			Intent intent = new Intent(mActivity, JiaoLiuShareActivity.class);
			intent.putExtra("ID", ID);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
			break;
		case R.id.jrd_delete_layout:
			Intent intet = new Intent(mActivity, JiaoLiuRecordSetActivity.class);
			startActivity(intet);
			overridePendingTransition(R.anim.zoom_enter, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * This class only ever calls it with true; the false branch gives the same read layout as the
	 * detail screen.
	 */
	private void changeStatus(boolean bb) {
		if (bb) {// 编辑
			jiaoliu_right.setVisibility(View.VISIBLE);
			jiaoliu_right.setText("保存");
			jrd_edit.setText("分享");
			jrd_delete.setText("设置");
			detaillist.setVisibility(View.GONE);
			jiaoliu_title.setText("编辑事件");
			jiaoliu_right.setVisibility(View.VISIBLE);
			jrd_share.setVisibility(View.VISIBLE);
			jrd_set.setVisibility(View.VISIBLE);
			jrd_content.setVisibility(View.GONE);
			mChatSendEditText.setVisibility(View.VISIBLE);
			jrd_content_edite.setVisibility(View.VISIBLE);
			jrd_add.setVisibility(View.GONE);
		} else {
			ycrjp(mChatSendEditText);
			jrd_edit.setText("编辑");
			jrd_delete.setText("删除");
			jiaoliu_title.setText("记录详情");
			jiaoliu_right.setVisibility(View.GONE);
			jrd_share.setVisibility(View.GONE);
			jrd_set.setVisibility(View.GONE);
			jrd_content.setVisibility(View.VISIBLE);
			jrd_content_edite.setVisibility(View.GONE);
			detaillist.setVisibility(View.VISIBLE);
			mChatSendEditText.setVisibility(View.GONE);
			jrd_add.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends a GET whose p parameter is the URL-encoded JSON of the token and the function
	 * "editwork", and whose b parameter holds the WorkContent text.
	 */
	private void getHttp() {
		try {
			new HashMap<String, Object>();
			JSONObject jobjTemp3 = new JSONObject();
			jobjTemp3.put("token", PreferenceUtils.getUser().getToken());
			jobjTemp3.put("function", "editwork");
			JSONObject jobjTemp = new JSONObject();
			jobjTemp.put("WorkContent", mChatSendEditText.getText().toString());
			String loc = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=" + URLEncoder.encode(jobjTemp3.toString(), "UTF-8") + "&b=" + URLEncoder.encode(jobjTemp.toString(), "UTF-8");
			HttpUtil.get(JiaoLiuRecordEditActivity.this, loc,new HttpUtil.ResponseListener() {
								@Override
								public void responseListener(String result) {
									Utils.print("==result==" + result);
									// Hides the progress dialog before any result is handled, so
									// it goes on every reply path.
									hideProgressDialog();
									if (result.isEmpty()) {
										showToastMessage(JiaoLiuRecordEditActivity.this,getString(R.string.networ_anomalies));
									} else {
										try {
											JSONObject jsonObject = new JSONObject(result);
											Integer ret = Integer.valueOf(jsonObject.getString("ret"));
											// Only ret "1" counts as a reply. businessdata is then
											// parsed again from its string form, and Result 1
											// means the save succeeded.
											if (jsonObject.getString("ret").toString().equals("1")) {
												Utils.print(jsonObject.toString());
												JSONObject businessdata = new JSONObject(jsonObject.getString("businessdata").toString());
												if (businessdata.getInt("Result") == 1) {
													ID = businessdata.getInt("ID");
													showToastMessage("任务保存成功");
												} else {
													showToastMessage("任务保存失败"); 
												}
											} else {
												showToastMessage(getResources().getString(R.string.networ_anomalies));
											}
										} catch (JSONException e) {
											e.printStackTrace();
											showToastMessage(getResources()
													.getString(R.string.networ_anomalies));
										}
									}
								}
							}, true);
		} catch (Exception e) {
			showToastMessage(this, "无法连接服务器，请检查网络");
		}
	}
}
