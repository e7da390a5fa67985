/*
 * Shows a paged list of dynamic messages under three tabs chosen by a radio group, where each tab
 * maps to a type string sent to the server. onCreateView wires the views and then checks the first
 * tab, which fires onCheckedChanged and so makes the first requestData call. Every tab change or
 * pull-to-refresh resets pageNum to 1 and starts a fresh list. Pulling up for more raises pageNum
 * until it passes PageCount. requestData builds a GET URL from two JSON blocks; on reply it
 * appends the parsed rows to datas and hands them to the adapter, or shows the server's message
 * when ret is "0".
 */
package com.bradatro.eforp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.models.DynamicMessage;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.view.ShowView;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.DynamicView;
import com.bradatro.eforp.views.activity.SignInActivity;
import com.bradatro.eforp.views.adapter.DynicAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {公司动态-团队动态-接收参阅},
 */
public class DongTaiFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private ImageView title_Image_life, title_Image_right, title_Image_right02;// 标题左侧按钮
	private RelativeLayout topbar_RelativeLayout;// 标题栏背景
	private TextView title_Text_content;// 标题栏内容
	private RadioGroup radioGroup;
	private RadioButton gsdt,tddt,myreceive;
	private TextView gsdt_text,tddt_text,myreceive_text;//--下划线
	/**
	 * Rows gathered over all pages loaded for the current tab; replaced by a new empty list
	 * whenever paging restarts at 1.
	 */
	private ArrayList<DynamicMessage> datas;
	/**
	 * Sent as the Type field of each request and switched only in onCheckedChanged.
	 */
	private String type="comp";//--获取动态类型 comp公司,team  myreceive
	private DynicAdapter adapter;
	private ScrollOverListView listView;
	/**
	 * 1-based page index sent as pageindex and compared with PageCount to decide whether more
	 * pages remain.
	 */
	private int pageNum = 1;
	/**
	 * Static, so one value is shared by all instances of this fragment; it is overwritten from
	 * businessdata.PageCount on each reply whose ret is not "0".
	 */
	private static int PageCount;
	private PullDownView pullDownView;
	private LinearLayout noDataLayout;
	private TextView nodata_tv;
	private DynamicView dynamicView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		  View contactsLayout = inflater.inflate(R.layout.dongtai_list, container,false);
		  
		
		  title_Image_life = (ImageView) contactsLayout.findViewById(R.id.Title_Image_life);
		  topbar_RelativeLayout = (RelativeLayout) contactsLayout.findViewById(R.id.topbar_RelativeLayout);
		  title_Image_right = (ImageView) contactsLayout.findViewById(R.id.Title_Image_right);
		  title_Image_right02 = (ImageView) contactsLayout.findViewById(R.id.Title_Image_right02);
		  topbar_RelativeLayout.setBackgroundResource(R.color.titlebg);
		  title_Image_life.setImageResource(R.drawable.qiandao);
		  title_Image_right02.setVisibility(View.VISIBLE);
		  title_Text_content = (TextView) contactsLayout.findViewById(R.id.Title_Text_content);
		  gsdt_text=(TextView) contactsLayout.findViewById(R.id.gsdt_text);
		  tddt_text=(TextView) contactsLayout.findViewById(R.id.tddt_text);
		  myreceive_text=(TextView) contactsLayout.findViewById(R.id.myreceive_text);
		  title_Text_content.setText("");
		  title_Image_life.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),SignInActivity.class);
				startActivity(intent);
				
				
			}
		});
		  title_Image_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowView.showWindow(v, getActivity());
			}
		});
		  pullDownView=(PullDownView) contactsLayout.findViewById(R.id.orderlist);
		  
		  noDataLayout = (LinearLayout) contactsLayout.findViewById(R.id.nodata);
		  nodata_tv=(TextView) contactsLayout.findViewById(R.id.nodata_tv);
          listView=pullDownView.getListView();
          listView.setDivider(null);
          listView.setDividerHeight(10);
          listView.setPadding(10, 0, 10, 10);
          listView.setVerticalScrollBarEnabled(true);
	      radioGroup=(RadioGroup) contactsLayout.findViewById(R.id.main_group);
	      // The listener has to be registered before gsdt.setChecked(true) further down, or the
	      // first load would never be requested.
	      radioGroup.setOnCheckedChangeListener(this);
	      gsdt=(RadioButton) contactsLayout.findViewById(R.id.gsdt);
	      tddt=(RadioButton) contactsLayout.findViewById(R.id.tddt);
	      myreceive=(RadioButton) contactsLayout.findViewById(R.id.myreceive);
	      // The list and adapter must exist before the first tab is checked, because that check
	      // already runs requestData, and its reply writes to both.
	      datas=new ArrayList<DynamicMessage>();
	      adapter=new DynicAdapter(datas, getActivity());
	      listView.setAdapter(adapter);
	      pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
		
		@Override
		public void onRefresh() {
			// A refresh restarts at page 1 with an empty list, so the reply replaces the rows
			// shown instead of adding to them.
			pageNum=1;
			datas=new ArrayList<DynamicMessage>();
			requestData();
			
		}
		
		@Override
		public void onMore() {
			// Example: with PageCount 3, two pulls raise pageNum to 2 and then 3 and load each
			// page. The next pull makes it 4, which exceeds 3, so the footer is removed,
			// auto-fetch is disabled and a toast is shown, and no request is sent.
			pageNum++;
			if (pageNum>PageCount) {
				pullDownView.removeFootView();
				pullDownView.enableAutoFetchMore(false, 1);
				Toast.makeText(getActivity(), "没有更多信息", Toast.LENGTH_SHORT).show();
			}else {
			requestData();
			}
			
		}
	});
      // Checking the first tab triggers onCheckedChanged, which loads page 1 of the "comp" list.
      gsdt.setChecked(true);
	return contactsLayout;
	 }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All three cases do the same reset and differ only in the type string and in which tab
		// gets the titlebg colour on its text and underline; the other two get dongtai_bg and
		// name_huihei.
		switch (checkedId) {
		case R.id.gsdt:
			listView.setState(2);
			listView.changeHeaderViewByState();
			type="comp";
			pageNum=1;
			datas=new ArrayList<DynamicMessage>();
			gsdt_text.setBackgroundResource(R.color.titlebg);
			gsdt.setTextColor(getResources().getColor(R.color.titlebg));
			tddt_text.setBackgroundResource(R.color.dongtai_bg);
			tddt.setTextColor(getResources().getColor(R.color.name_huihei));
			myreceive_text.setBackgroundResource(R.color.dongtai_bg);
			myreceive.setTextColor(getResources().getColor(R.color.name_huihei));
			// The request only starts here; its reply arrives later and fills the new list after
			// the view has scrolled to the top.
			requestData();
			listView.setSelection(0);
			break;
		case R.id.tddt:
			listView.setState(2);
			listView.changeHeaderViewByState();
			type="team";
			pageNum=1;
			datas=new ArrayList<DynamicMessage>();
			gsdt_text.setBackgroundResource(R.color.dongtai_bg);
			gsdt.setTextColor(getResources().getColor(R.color.name_huihei));
			tddt_text.setBackgroundResource(R.color.titlebg);
			tddt.setTextColor(getResources().getColor(R.color.titlebg));
			myreceive_text.setBackgroundResource(R.color.dongtai_bg);
			myreceive.setTextColor(getResources().getColor(R.color.name_huihei));
			requestData();
			listView.setSelection(0);
			break;
		case R.id.myreceive:
			listView.setState(2);
			listView.changeHeaderViewByState();
			type="myreceive";
			pageNum=1;
			datas=new ArrayList<DynamicMessage>();
			gsdt_text.setBackgroundResource(R.color.dongtai_bg);
			gsdt.setTextColor(getResources().getColor(R.color.name_huihei));
			tddt_text.setBackgroundResource(R.color.dongtai_bg);
			tddt.setTextColor(getResources().getColor(R.color.name_huihei));
			myreceive_text.setBackgroundResource(R.color.titlebg);
			myreceive.setTextColor(getResources().getColor(R.color.titlebg));
			requestData();
			listView.setSelection(0);
			break;
		}
		
	}
	
	private void requestData() {
		
		String httpGetURL = "";
		// The URL takes the form base?p=<encoded JSON with token and function>&b=<encoded JSON
		// with Type, pageindex, pagesize>. For page 2 of the team tab, the b block holds Type
		// "team", pageindex 2 and pagesize 10.
		String loginURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject.putOpt("function", "getdynlist");
			
			jsonObject2.putOpt("Type",type);
			jsonObject2.putOpt("pageindex", pageNum);
			jsonObject2.putOpt("pagesize", 10);
			
			String str = jsonObject.toString();
			String str2 = jsonObject2.toString();
			// 不输出含token的参数
			Utils.print("loginURL===" + loginURL + "&b=" + str2);
			// Both blocks are URL-encoded as UTF-8; if anything in the try block throws,
			// httpGetURL stays empty and is still passed to HttpUtil.get.
			httpGetURL = loginURL + URLEncoder.encode(str, "UTF-8") + "&b="
					+ URLEncoder.encode(str2, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.get(getActivity(), httpGetURL, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {
				
				Utils.print("result==" + result);
				// The refresh and load-more indicators and the progress dialog are cleared before
				// the activity check, so they stop no matter what the reply holds.
				pullDownView.RefreshComplete();
				pullDownView.notifyDidMore();
				BaseActivity.hideProgressDialog();
				// A reply that arrives after the fragment has left its activity is dropped.
				if (getActivity() == null) {
					return;
				}
				// An empty reply is reported as a network anomaly, and the list and paging state
				// are left as they are.
				if (Utils.isEmpty(result)) {
					BaseActivity.showToastMessage(getActivity(), getString(R.string.networ_anomalies));
				}else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.get("ret").equals("0")) {
							// On a later page the rows already shown stay and only a message
							// appears. On page 1 the list is emptied and the no-data panel is
							// shown instead.
							if (pageNum>1) {
								Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_LONG).show();
							}else {
								adapter.updateDatas(datas);
								noDataLayout.setVisibility(View.VISIBLE);
								nodata_tv.setText(json.getString("msg"));
							}
						} else {
							JSONObject object=json.getJSONObject("businessdata");
							// If pageNum is at or below PageCount, the footer and auto-fetch stay
							// on so onMore can ask for the next page; above it, they are turned
							// off and a toast is shown.
							PageCount=object.getInt("PageCount");
							if (pageNum<=PageCount) {
								pullDownView.addFootView();
								pullDownView.enableAutoFetchMore(true, 1);
							}else {
								pullDownView.removeFootView();
								pullDownView.enableAutoFetchMore(false, 1);
								Toast.makeText(getActivity(), "没有更多信息", Toast.LENGTH_SHORT).show();
							}
							// Gson reads the Datas string as a JSON array of DynamicMessage. An
							// empty array also turns off the footer and auto-fetch, even when
							// PageCount reports more pages.
							List<DynamicMessage> tempDynamicMessages=new GsonBuilder().serializeNulls().create().fromJson(object.getString("Datas"), new TypeToken<ArrayList<DynamicMessage>>(){}.getType());
							if (tempDynamicMessages.size()==0) {
								pullDownView.removeFootView();
								pullDownView.enableAutoFetchMore(false, 1);
							}
							// New rows are appended, so on pages after the first the earlier rows
							// stay above them.
							datas.addAll(tempDynamicMessages);
							adapter.updateDatas(datas);
							noDataLayout.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						// A reply that is not JSON, or that lacks ret, businessdata, PageCount or
						// Datas, throws JSONException, which is only logged here; datas is not
						// touched in that case.
						e.printStackTrace();
					}
				}
				
			}
		}, false);
	
		
	}
	


}
