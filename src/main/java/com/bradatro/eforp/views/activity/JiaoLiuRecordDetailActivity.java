/*
 * Shows one work record, fetched from the server by id, above a list of detail rows. The screen
 * can also be laid out for editing. The caller supplies "id" and "state" in the intent. "state"
 * chooses between an evaluation entry and the edit and delete entries. The screen opens in read
 * layout and returns to it on each resume. The list is filled locally, while the record's content
 * and creation time come from a GET request whose callback writes them into the header.
 */
package com.bradatro.eforp.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CircleImageView;
import com.bradatro.eforp.views.custom.ChatSendEditText;
import com.bradatro.hengsheng.R;
import com.teldanex.jiaoliu.DetailMel;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 记录详情
 */
public class JiaoLiuRecordDetailActivity extends BaseActivity {
	private Button jiaoliu_right;
	private Button jiaoliu_left;
	private TextView jrd_edit;
	private TextView jrd_delete;
	private LinearLayout jrd_content;
	
	private LinearLayout jrd_content_edite;
	private LinearLayout jrd_pingjia;
	private LinearLayout jrd_edit_layout;
	private LinearLayout jrd_delete_layout;
	
	private ListView detaillist;
	private ArrayList<DetailMel> data = new ArrayList<DetailMel>();
	private ChatSendEditText mChatSendEditText;
	private ImageButton jrd_add;
	private TextView jiaoliu_title;
	private TextView jrd_share;
	private TextView jrd_set;
	
	private TextView jl_content;
	private TextView jl_pingjia;
	private TextView jil_remain;
	private TextView jil_time;
	private boolean tag = false;
	DetailAdapter daAdapter;
	/**
	 * Record id sent to the server as "ID"; it is read from the intent's "id" extra.
	 */
	String Id;
	/**
	 * The "state" extra. The intent must carry it, because initView calls equals on it.
	 */
	String State;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.jiaoliu_record_detail);
		Id = getIntent().getStringExtra("id");
		State = getIntent().getStringExtra("state");
		initView();
		// changeStatus needs the views from initView, so it must come after it.
		changeStatus(false);
		initdata();
		initlistdata();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		jiaoliu_right = (Button) findViewById(R.id.jiaoliu_right);
		jiaoliu_left = (Button) findViewById(R.id.jiaoliu_left);
		jrd_edit = (TextView) findViewById(R.id.jrd_edit);
		jrd_delete = (TextView) findViewById(R.id.jrd_delete);
		jrd_content = (LinearLayout) findViewById(R.id.jrd_content);

		jrd_content_edite = (LinearLayout) findViewById(R.id.jrd_content_edite);
		jrd_pingjia = (LinearLayout) findViewById(R.id.jrd_pingjia_layout);
		jrd_edit_layout = (LinearLayout) findViewById(R.id.jrd_edit_layout);
		jrd_delete_layout = (LinearLayout) findViewById(R.id.jrd_delete_layout);
		
		detaillist = (ListView) findViewById(R.id.detaillist);

		mChatSendEditText = (ChatSendEditText) findViewById(R.id.jrd_inputEdit);
		jrd_add = (ImageButton) findViewById(R.id.jrd_add);
		jiaoliu_title = (TextView) findViewById(R.id.jiaoliu_title);
		jrd_share = (TextView) findViewById(R.id.jrd_share);
		jrd_set = (TextView) findViewById(R.id.jrd_set);
		
		jl_content = (TextView) findViewById(R.id.jlx_title);
		jl_pingjia = (TextView) findViewById(R.id.jlx_comment);
		jil_remain = (TextView) findViewById(R.id.jlx_remind);
		jil_time   = (TextView) findViewById(R.id.jlx_time);
		// "1" shows only the evaluation entry; any other value shows edit and delete and hides
		// evaluation.
		if(State.equals("1")){
			jrd_pingjia.setVisibility(View.VISIBLE);
			jrd_edit_layout.setVisibility(View.GONE);
			jrd_delete_layout.setVisibility(View.GONE);
		}else{
			jrd_pingjia.setVisibility(View.GONE);
			jrd_edit_layout.setVisibility(View.VISIBLE);
			jrd_delete_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填充假数据
	 */
	private void initdata() {
		// Adds four identical DetailMel rows with fixed text. The adapter keeps this same list, so
		// later changes to data show after a notify.
		for (int i = 0; i < 4; i++) {
			DetailMel dm = new DetailMel();
			dm.setAddress("陕西省西安市雁塔区");
			dm.setContent("目前已基本完成，现在在做图怕UI内连接复健科毒奶粉快纪念馆解放军");
			dm.setName("张三");
			dm.setTime("2014-12-12 19:00");
			data.add(dm);
		}
		daAdapter = new DetailAdapter(this,data);
		detaillist.setAdapter(daAdapter);
	}
	/**
	 * Builds a GET URL with two URL-encoded JSON parameters. p holds the user's token and the
	 * function name "getworkrecord", and b holds the record id. If building the URL throws, the
	 * exception is printed and httpGetURL stays as the empty string.
	 */
	private void initlistdata() {
		String httpGetURL = "";
		String releaseURL = Config.URL_API_SERVER+ Config.URL_GET_RELEASE+"?p=";

		JSONObject jpush = new JSONObject();
		JSONObject jsonNamePsd = new JSONObject();

		try {
			jpush.putOpt("token", PreferenceUtils.getUser().getToken());
			jpush.putOpt("function", "getworkrecord");
			jsonNamePsd.putOpt("ID", Id);
			String jsonPush = jpush.toString();
			String jsonNamePsdStr = jsonNamePsd.toString();

			httpGetURL = releaseURL+ URLEncoder.encode(jsonPush, "UTF-8") + "&b=" + URLEncoder.encode(jsonNamePsdStr, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.get(JiaoLiuRecordDetailActivity.this, httpGetURL,
				new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String data) {
						Log.d("data", data);
						// An empty response gets the network-error toast, the same as a parse
						// failure.
						if (!Utils.isEmpty(data)) {
							try {
								// Parse errors are caught and reported to the user; the header
								// fields keep whatever text they had.
								JSONObject js = new JSONObject(data);
								System.out.println("=====" + js);
								// The comparison is with the string "0", so ret must arrive as a
								// JSON string for the server's msg to be shown. Any other value
								// goes to the data branch.
								if (js.get("ret").equals("0")) {
									Toast.makeText(JiaoLiuRecordDetailActivity.this, js.getString("msg"), Toast.LENGTH_LONG).show();
								} else {
									// The record sits under businessdata.Workrecord. Its
									// WorkContent and CreateDate fill the header fields.
									js = js.getJSONObject("businessdata")
											.getJSONObject("Workrecord");
									jl_content.setText(js.getString("WorkContent"));
									jil_time.setText(js.getString("CreateDate"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToastMessage(JiaoLiuRecordDetailActivity.this,getString(R.string.networ_anomalies));
							}
						} else {
							showToastMessage(JiaoLiuRecordDetailActivity.this,getString(R.string.networ_anomalies));
						}
					}
				}, false);
	}
	/**
	 * List adapter over the list passed in. Item ids are the positions.
	 */
	public class DetailAdapter extends BaseAdapter {
		private Context c;
		private ArrayList<DetailMel> data;

		public DetailAdapter(Context c, ArrayList<DetailMel> d) {
			this.c = c;
			this.data = d;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row views found at inflation are cached in a ViewHolder kept in the view's tag.
			// A recycled row then just has its text reset for the new position.
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(
						R.layout.jiaoliu_record_detail_listview_item, null);
				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.content = (TextView) convertView
						.findViewById(R.id.content);
				mHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				mHolder.time = (TextView) convertView.findViewById(R.id.time);
				mHolder.icon = (CircleImageView) convertView
						.findViewById(R.id.lefticon);
				convertView.setTag(mHolder);
			} else {

				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.name.setText(data.get(position).getName());
			mHolder.content.setText(data.get(position).getContent());
			mHolder.address.setText(data.get(position).getAddress());
			mHolder.time.setText(data.get(position).getTime());
			return convertView;
		}

		public class ViewHolder {
			TextView name;
			TextView content;
			TextView address;
			TextView time;
			CircleImageView icon;
		}
	}

	public void workreportclick(View view){
	}
	

	/**
	 * Handles clicks by view id. Back closes the screen. The evaluation entry and the add button
	 * both open JiaoLiuSendReportActivity. The edit entry opens JiaoLiuRecordEditActivity with no
	 * extras.
	 */
	public void editClick(View view) {
		switch (view.getId()) {
		case R.id.jiaoliu_left:
			finish();
			break;
		case R.id.jrd_pingjia_layout:
			Intent intetn = new Intent(this,JiaoLiuSendReportActivity.class);
			startActivity(intetn);
			break;
		case R.id.jrd_edit_layout:
			Intent intetn1 = new Intent(mContext, JiaoLiuRecordEditActivity.class);
			startActivity(intetn1);
			break;
		case R.id.jrd_add:
			Intent intetn2 = new Intent(this,JiaoLiuSendReportActivity.class);
			startActivity(intetn2);
			break;
		default:
			break;
		}
	}

	/**
	 * true gives the edit layout: share and settings labels, the input box and the save button,
	 * with the list and content hidden. false gives the read layout: the edit and delete labels,
	 * content and list visible, and the input hidden.
	 */
	private void changeStatus(boolean bb) {
		if (bb) {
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
			// ycrjp is passed the input box before it is hidden in the read layout.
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

	@Override
	protected void onResume() {
		super.onResume();
		// The null check skips the reset when the views have not been looked up yet. Otherwise,
		// each return to this screen goes back to the read layout.
		if (detaillist != null) {
			changeStatus(false);
		}
	}
}
