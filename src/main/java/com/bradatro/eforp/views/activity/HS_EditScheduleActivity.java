/*
 * Shows a form for creating or editing a schedule and saves it with one POST. When the intent
 * carries a ScheduleModel under "model", initData prefills the fields and postByHttp later sends
 * the model's ID; otherwise the form starts empty. Categories are picked in
 * HS_CourseCategorysActivity via request code 1, and onActivityResult keeps the returned
 * ID-to-name map in hash and the IDs as a JSON array in arr. check() must pass before postByHttp,
 * because it guarantees arr is non-null and non-empty.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.custom.ChatSendEditText;
import com.bradatro.hengsheng.R;
import com.hs.course.shoppingcart.Categorys;
import com.hs.schedule.details.ScheduleModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：编辑课表
 */
public class HS_EditScheduleActivity extends BaseActivity {
    private com.bradatro.eforp.views.custom.ChatSendEditText hs_updateschedule_nameInputEdit; // 课表名称
    private TextView hs_updateschedule_type;// 课表类型
    private EditText hs_updateschedule_InfoInputEdit;// 课表描述
    private CheckBox hs_updateschedule_isShare;// 课表是否分享
    private Button hs_updateschedule_submit;// 提交
    private Button hs_updateschedule_reset;// 取消
    private Activity myActivity;
    private ImageView title_Image_life;// 返回
    private TextView title_Text_submit;// 提交
    private ImageView title_Image_right;
    private ImageView title_Image_right02;
    private ImageView title_Image_right03;
    private ImageView title_Image_right04;
    private TextView title_Text_content;// 标题
    // ----------数据模型----------
    private ScheduleModel model;

    // ----------------------------课表参数-----------------------------------
    private String IsShare;
    /**
     * Maps category ID to category name; it is sent to the category picker and replaced by the
     * picker's result, so an ID appears at most once.
     */
    private HashMap<String, String> hash = new HashMap<String, String>();// 课表类型
                                                                         // 键值对
    private JSONArray arr;

    // ----------------------------调用-----------------------------------
    private String VideoCoursesID = null;// 自建课表添加视频课程时

    /*-----------------------------生命周期---------------------------------------------*/

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hs_editschedule);
        myActivity = this;
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // model is still null on the first call, so the add title and IsShare "0" are set
            // first and then overwritten below when the intent carries a model.
            if (model == null) {
                title_Text_content.setText("添加课表");
                IsShare = "0";
            }
            model = (ScheduleModel) intent.getSerializableExtra("model");
            if (model != null) {
                title_Text_content.setText("编辑课表");
                hs_updateschedule_nameInputEdit.setText(model.getLabelName());
                hs_updateschedule_InfoInputEdit.setText(model.getDescription());
                IsShare = model.getIsShare();

                StringBuilder sb = new StringBuilder();
                // With no categories arr stays null, so check() refuses to submit until one is
                // picked.
                if (model.getCategorys() != null&& model.getCategorys().size() > 0) {
                    arr = new JSONArray();
                    for (Categorys element : model.getCategorys()) {
                        sb.append(element.getCategoryName()+" ");
                        // hash and arr are filled in the same loop so the picker and the POST see
                        // the same categories; the label text is each name followed by a space.
                        hash.put(element.getID(), element.getCategoryName());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("ID", element.getID());
                            arr.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Only the exact string "1" checks the box.
                hs_updateschedule_isShare.setChecked(model.getIsShare().equals("1")? true: false);
                hs_updateschedule_type.setText(sb.toString());
            }else{
                // Without a model, a VideoCoursesID extra is kept in the field when present.
                if(intent.getStringExtra("VideoCoursesID")!=null){
                    VideoCoursesID=intent.getStringExtra("VideoCoursesID");
                }
            }
        }

    }

    /**
     * 选择课程类别返回值设置到TextView
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception here, including a failed cast of the extra, is swallowed without a
        // message.
        try {
            // Request code 1 is the category picker started from the type view; resultCode is not
            // checked, so any returned intent with a non-empty Categorys map is used.
            if (requestCode == 1) {
                if (data != null) {
                    HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("Categorys");
                    // A null or empty map leaves the previous hash, arr and label unchanged.
                    if (map != null && map.size() > 0) {
                        hash = map;
                        // arr is rebuilt from the map's keys while the names form the label.
                        // Example: {"3":"Math"} gives arr [{"ID":"3"}] and the label "Math ".
                        arr = new JSONArray();
                        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
                        StringBuilder sb = new StringBuilder();
                        while (iter.hasNext()) {
                            JSONObject obj = new JSONObject();
                            Map.Entry<String, String> entry = iter.next();
                            obj.put("ID", entry.getKey());
                            sb.append(entry.getValue()+" ");
                            arr.put(obj);
                        }

                        hs_updateschedule_type.setText(sb.toString());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
        title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
        title_Text_submit = (TextView) findViewById(R.id.Title_Image_right05);
        hs_updateschedule_nameInputEdit = (com.bradatro.eforp.views.custom.ChatSendEditText) findViewById(R.id.hs_updateschedule_nameInputEdit);
        hs_updateschedule_type = (TextView) findViewById(R.id.hs_updateschedule_type);
        hs_updateschedule_InfoInputEdit = (EditText) findViewById(R.id.hs_updateschedule_InfoInputEdit);
        hs_updateschedule_isShare = (CheckBox) findViewById(R.id.hs_updateschedule_isShare);
        hs_updateschedule_submit = (Button) findViewById(R.id.hs_updateschedule_submit);
        hs_updateschedule_reset = (Button) findViewById(R.id.hs_updateschedule_reset);

        hs_updateschedule_type.setOnClickListener(onClickListener);
        title_Text_submit.setOnClickListener(onClickListener);
        title_Image_life.setOnClickListener(onClickListener);
        hs_updateschedule_submit.setOnClickListener(onClickListener);
        hs_updateschedule_reset.setOnClickListener(onClickListener);
    }

    /**
     * 课表信息校验
     * 
     * @return
     */
    public boolean check() {
        // The name must contain non-whitespace; the description may be empty.
        if (hs_updateschedule_nameInputEdit.getText().toString().trim().length() == 0) {
            showToastMessage("课表名称不能为空");
            return false;
        } else if (arr == null || arr.length() == 0) {
            showToastMessage("请选课表类型");
            return false;
        }
        return true;
    }

    /**
     * 发送数据
     */
    private void postByHttp() {

        HashMap<String, String> params = new HashMap<String, String>();
        // ID is sent only when editing an existing model; a new schedule posts without it.
        if (model != null) {
            params.put("ID", model.getID());
        }
        params.put("LabelName", hs_updateschedule_nameInputEdit.getText().toString());
        params.put("Description", hs_updateschedule_InfoInputEdit.getText().toString());
        // The checkbox, not the IsShare field, supplies the value sent.
        params.put("IsShare", hs_updateschedule_isShare.isChecked() ? "1" : "0");
        params.put("CreateUserID", PreferenceUtils.getHSUser().getID());
        // arr is non-null here only because check() ran first.
        params.put("CategoryDatas", arr.toString());
        Utils.print("参数"+arr.toString()); 
        // UserExamResultDatas is always sent as the empty JSON array "[]".
        params.put("UserExamResultDatas", new JSONArray().toString());

        String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/VideoCoursesLabel/SaveLable";
        HttpUtil.post(myActivity, getQeustionURL, params, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String result) {
                // An empty reply toasts and then fails to parse, ending in the catch with the form
                // left open.
                if (result.isEmpty()) {
                    showToastMessage(myActivity, getString(R.string.networ_anomalies));
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        // The value is discarded, but a missing Result key throws and skips the
                        // success toast and finish().
                        jsonObject.getString("Result");
                        showToastMessage("课表编辑完成");
                        finish();
                    } else {
                        showToastMessage(myActivity, jsonObject.optString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /*-----------------------------按钮点击---------------------------------------------*/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // intent is a field of the listener and is replaced on each click on the type view.
        Intent intent = null;

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.Title_Image_life:// 返回
                {
                    myActivity.finish();
                }
                    break;
                case R.id.hs_updateschedule_type:// 课表类型
                {
                    Utils.print(hash.size()+"");
                    // The picker gets the current map and the "edit" tag; its choice comes back
                    // through onActivityResult with request code 1.
                    intent = new Intent(myActivity, HS_CourseCategorysActivity.class);
                    intent.putExtra("TAG", "edit");
                    intent.putExtra("Categorys", hash);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.zoom_enter, 0);
                }
                    break;

                case R.id.hs_updateschedule_submit:// 提交
                {
                    // Nothing is posted unless check() passes.
                    if (check()) {
                        postByHttp();
                    }
                }
                    break;

                case R.id.hs_updateschedule_reset:// 取消
                {
                    myActivity.finish();
                }
                    break;
                default:
                    break;
            }
        }
    };

}
