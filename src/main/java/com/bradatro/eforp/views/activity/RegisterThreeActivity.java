/*
 * Runs the company step of registration, whose mode comes from the "type" extra: "new" opens a
 * company, "add" joins one by identifier, and "no" goes on without one. It reads the earlier
 * steps' bundle from the "extra" key, adds the name and company value, and starts the next
 * activity with that same intent, so the earlier extras travel on. While a company name is typed,
 * each change queries the server for matching names, and this activity, as the response listener,
 * fills the drop-down. A barcode scan can fill the identifier field through onActivityResult.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.CompleteAdapter;
import com.bradatro.hengsheng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位审核部分
 */
public class RegisterThreeActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ResponseListener {
	private static final String TAG = "RegisterThreeActivity";
	private TextView Title_Text_content, textScan;
	private ImageView buttonBack;
	private RelativeLayout addView,newView;
	private Button  button_submit;
	private EditText editName,editUnitsIdentification;
	private AutoCompleteTextView companyNameACTV;
	
	/**
	 * Request code that ties the scan result in onActivityResult to the scan started from onClick.
	 */
	public static final int CODE_REQEST_BAR_CODE = 0x0b;
	
	 /**
	  * Holds "new", "add" or "no"; it picks both the visible input and the submit target.
	  */
	 String type ;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// Joins the shared registration list so RegisterOneActivity.finshReg can close this
		// screen.
		RegisterOneActivity.reglist.add(this);
		setContentView(R.layout.activity_register_three);
		initComponent();
		initDataAndEvent();
	}
	/**
	 * 自动搜索获取单位名称
	 * @param s
	 */
	private void getAutoText(String s){
		HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", s);
        HttpUtil.getHS(this,Config.URL_API_SERVER+
                        "/Midapi/Company/GetComps", map, this,false);
	}
	private void initComponent() {
		buttonBack = (ImageView) findViewById(R.id.Title_Image_life);
		editName = (EditText) findViewById(R.id.edit_name);
		//加入
		editUnitsIdentification = (EditText)findViewById(R.id.edit_units_identification);
		textScan = (TextView) findViewById(R.id.text_barcode_scan);
		
		button_submit = (Button) findViewById(R.id.button_submit);
		Title_Text_content  = (TextView) findViewById(R.id.Title_Text_content);
		
		addView = (RelativeLayout) findViewById(R.id.addView);
		newView = (RelativeLayout) findViewById(R.id.newView);
		companyNameACTV = (AutoCompleteTextView) findViewById(R.id.companyNameACTV);
	}

	public void initDataAndEvent() {
		button_submit.setOnClickListener(this);
		textScan.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
		
		type = getIntent().getStringExtra("type");
		
		// A name from an earlier step, if present, is filled in so it can be edited rather than
		// typed again.
		String mannagerName = getIntent().getBundleExtra("extra").getString(RegisterOneActivity.KEY_NAME);
		// 填入上一步的姓名
		if(!TextUtils.isEmpty(mannagerName)){
			editName.setText(mannagerName);
		}
		
		// Any other type leaves both layouts as the layout file defines them and keeps the title
		// unchanged.
		if(type.equals("new")){
			Title_Text_content.setText("开通单位");
			newView.setVisibility(View.VISIBLE);
			addView.setVisibility(View.GONE);
			
		}else if(type.equals("add")){
			Title_Text_content.setText("加入单位");
			addView.setVisibility(View.VISIBLE);
			newView.setVisibility(View.GONE);
		}else if(type.equals("no")){
			Title_Text_content.setText("暂不加入");
			addView.setVisibility(View.GONE);
			newView.setVisibility(View.GONE);
		}
		companyNameACTV.addTextChangedListener(tw);
        companyNameACTV.setThreshold(0);
        companyNameACTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Picking a suggestion only warns that the company exists; it does not change the
               // mode.
               showToastMessage( "这家单位已经存在，您可以返回进行加入！");
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;
		case R.id.text_barcode_scan:
			Intent barIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(barIntent, CODE_REQEST_BAR_CODE);
			break;
		case R.id.button_submit:
			// The intent that started this screen is reused: its bundle gets the name and company,
			// setClass points it at the next screen, and it is started again, so "type" and the
			// earlier keys go along.
			Intent intent = getIntent();
			Bundle bundle = intent.getBundleExtra("extra");
			String ManagerName = editName.getText().toString();
			bundle.putString(RegisterOneActivity.KEY_NAME, ManagerName);
			
			// Each mode checks its own required field before the name; a failed check shows a
			// toast, and break leaves the switch without starting anything.
			if(type.equals("new")){
				String CompanyName = companyNameACTV.getText().toString();
				if(TextUtils.isEmpty(CompanyName)){
					showToastMessage( "单位名称不能为空");
					break;
				}
				if(TextUtils.isEmpty(ManagerName)){
					showToastMessage( "姓名不能为空");
					break;
				}
					
				bundle.putString(RegisterOneActivity.KEY_COMPANY, CompanyName);
				intent.setClass(this, HS_OpeningNewCompanyActivity.class);
				startActivity(intent);
				
			}else if(type.equals("add")){
				String CompanyID = editUnitsIdentification.getText().toString();
				if(TextUtils.isEmpty(CompanyID)){
					showToastMessage( "单位标识不能为空");
					break;
				}
				if(TextUtils.isEmpty(ManagerName)){
					showToastMessage( "姓名不能为空");
					break;
				}
				bundle.putString(RegisterOneActivity.KEY_COMPANY, CompanyID);
				intent.setClass(this, AddingCompanyActivity.class);
				startActivity(intent);
			}else if(type.equals("no")){
				if(TextUtils.isEmpty(ManagerName)){
					showToastMessage( "姓名不能为空");
					break;
				}
				// In this mode the identifier layout is hidden, so the company value is whatever
				// that field holds, possibly empty.
				String CompanyID = editUnitsIdentification.getText().toString();
				bundle.putString(RegisterOneActivity.KEY_COMPANY, CompanyID);
				intent.setClass(this, HS_Person_RegistingActivity.class);
				startActivity(intent);
			}
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the scanner returns nothing, and the field is then left as it is.
		if (requestCode == CODE_REQEST_BAR_CODE && data != null) {
			String result = data.getStringExtra("result_qrcode");
			editUnitsIdentification.setText(result);
		}
	}

	@Override
	public void onDestroy() {
		RegisterOneActivity.reglist.remove(this);
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}
	 // 自动搜索单位名称
    TextWatcher tw = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > 0) {
                // Every non-empty change sends a request, with no delay between keystrokes;
                // replies arrive at responseListener.
                getAutoText(s.toString());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    // 适配器
    private CompleteAdapter<String> arrayAdapter;
    @Override
    public void responseListener(String result) {
        Utils.print(result);
        List<String> list = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(result);
            // For this call a Code of 1 marks success, and Result is read as an array of company
            // name strings.
            if (json.getInt("Code") == 1) {
                JSONArray ary = json.getJSONArray("Result");
                for (int i = 0; i < ary.length(); i++) {
                    list.add(ary.getString(i));
                }
            } else {
            	showToastMessage( json.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list closes the drop-down, whether it comes from no matches, an error message
        // or bad JSON; otherwise a new adapter replaces the old one and the list is shown.
        if (list.size() > 0) {
            arrayAdapter = new CompleteAdapter<String>(
                    RegisterThreeActivity.this, list);
            companyNameACTV.setAdapter(arrayAdapter);
            companyNameACTV.showDropDown();
        } else {
            companyNameACTV.dismissDropDown();
        }
    }
}
