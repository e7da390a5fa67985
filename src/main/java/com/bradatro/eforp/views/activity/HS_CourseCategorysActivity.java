/*
 * Lets the user pick course categories from a list fetched from the server and returns the choice
 * to the calling screen. initData optionally seeds the selection from an incoming map when opened
 * in edit mode, binds the adapter and starts the fetch; the reply replaces the category list and
 * hands it, with the selection map, to the adapter. The confirm button sends the adapter's
 * selection back as a result under the same "Categorys" key that edit mode reads, so a selection
 * can round-trip.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.views.adapter.HS_CourseCategorysAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.home_list.Categorys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 选择课表分类
 */
public class HS_CourseCategorysActivity extends BaseActivity {
	private Activity myActivity;
	private TextView title_Text_content, title_Text_submit;
	private ImageView title_Image_life, title_Image_right,
			title_Image_right02, title_Image_right03, title_Image_right04;

	private TextView hs_updateschedule_type;
	private HS_CourseCategorysAdapter mHS_CourseCategorysAdapter;
	private ListView hs_coursecategorys_ListView;
	private ArrayList<Categorys> Categorys = new ArrayList<Categorys>();

	/**
	 * Selection map handed to the adapter; it stays empty unless edit mode replaces it.
	 */
	private HashMap<String, String> isSelectCategorys = new HashMap<String, String>();

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_coursecategorys);
		myActivity = this;
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String TAG = intent.getStringExtra("TAG");
			// Only the "edit" TAG reads a preselection; any other or missing TAG starts with
			// nothing selected.
			if ("edit".equals(TAG)) {
				isSelectCategorys = (HashMap<String, String>) intent
						.getSerializableExtra("Categorys");
			}
		}

		mHS_CourseCategorysAdapter = new HS_CourseCategorysAdapter(myActivity,
				Categorys, isSelectCategorys);

		hs_coursecategorys_ListView.setAdapter(mHS_CourseCategorysAdapter);

		getByHttp();

	}

	private void getByHttp() {

		// No query parameters are sent for this request.
		HttpUtil.getHS(myActivity, Config.HS_SERVER_URL
				+ "/Midapi/Category/GetVideoCourse", null,
				new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String info) {

						// An empty reply shows the toast but still falls through to the parse,
						// whose exception is caught and printed below.
						if (info.isEmpty()) {
							showToastMessage(myActivity,
									getString(R.string.networ_anomalies));
						}
						try {
							JSONObject root = new JSONObject(info);
							int code = root.optInt("Code");

							if (code == 0) {

								// The parsed list replaces the field rather than being appended,
								// so each reply defines the whole category list.
								Categorys = new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												root.getString("Result"),
												new TypeToken<ArrayList<Categorys>>() {
												}.getType());

								mHS_CourseCategorysAdapter.updateList(
										Categorys, isSelectCategorys, true);

							} else {
								BaseActivity.showToastMessage(myActivity,
										root.optString("Message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, true);

	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				overridePendingTransition(0, R.anim.zoom_exit);
				break;
			case R.id.Title_Image_right05:

				// Confirming needs at least one selected category; otherwise the screen stays
				// open.
				if (mHS_CourseCategorysAdapter.isSelectMap.size() == 0) {

					showToastMessage("您还没有选择分类");
					return;
				}

				intent = new Intent(myActivity, HS_EditScheduleActivity.class);
				intent.putExtra("Categorys",
						mHS_CourseCategorysAdapter.isSelectMap);
				// Result code 1 carries the adapter's selection map under "Categorys" back to the
				// caller.
				setResult(1, intent);
				finish();
				overridePendingTransition(0, R.anim.zoom_exit);
				break;
			case R.id.hs_updateschedule_type:
				// Opens another instance of this same screen with the zoom-in animation.
				intent = new Intent(myActivity,
						HS_CourseCategorysActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
				break;

			}
		}

	};

	private void initView() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_submit = (TextView) findViewById(R.id.Title_Image_right05);
		title_Text_submit.setVisibility(View.VISIBLE);
		title_Text_submit.setText("确定");
		title_Text_content.setText("课表分类");
		title_Text_submit.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);

		hs_coursecategorys_ListView = (ListView) findViewById(R.id.hs_coursecategorys_ListView);

	}

}
