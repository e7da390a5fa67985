/*
 * Runs a multiple-choice course test and shows its score in one FrameLayout that flips between a
 * question layout and a score layout. Each resume fetches questions into a new list and adapter;
 * submit posts the chosen options with StartDate and EndDate, and the reply fills answerScore and
 * answerLevel. isQuestionPhase is shared by the click handler, both HTTP callbacks and SwapViews,
 * and must be set before applyRotation, since SwapViews reads it mid-flip to pick the layout. With
 * ID "-1" a general question bank is used and a successful submit opens HS_GetCourseTestActivity
 * instead of flipping.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.adapter.HS_CourseTestAdapter;
import com.bradatro.eforp.views.custom.HS_Rotate3dAnimation;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.details.CourseTestModel;
import com.hs.course.details.QuestionItemList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：课程测试
 */
public class HS_CourseTestActivity extends BaseActivity implements View.OnClickListener {

    private Activity myActivity;
    /**
     * Parent of both the question and score layouts; the 3D flip rotates it as a whole and its
     * current size gives the rotation centre.
     */
    private FrameLayout mContainer;// 动画布局

    private ImageView title_Image_life;

    private TextView title_Text_content;

    private ListView listView;

    private Button submit;
    private Button reset;

    private LinearLayout hs_questionbank_score_layout;// 动画布局
    private LinearLayout hs_questionbank_layout;// 动画布局
    private TextView scoreText;
    private TextView scoreWarn;
    private HS_CourseTestAdapter mHS_CourseTestAdapter;
    private Button scoreReset;
    private Button scoreSubmit;

    /**
     * Questions of the current attempt, replaced whole by each successful fetch; position i here
     * lines up with key i of the adapter's isSelectMap when answers are posted.
     */
    ArrayList<CourseTestModel> mHS_QuestionBankLists = new ArrayList<CourseTestModel>();
    // ----------传参----------
    private String ID;// 课程ID
    // ----------参数----------
    private String StartDate;
    /**
     * Both times use the pattern yyyy-MM-dd HH:mm:ss; StartDate is stamped when questions load or
     * the test is reset, EndDate when answers are submitted, and reset clears EndDate to an empty
     * string.
     */
    private String EndDate;

    /**
     * Flipped to false only after a successful submit, and back to true by the back button or the
     * retest button, each time just before applyRotation.
     */
    private boolean isQuestionPhase = true; // 当前视图界面：true为题目界面，false为做完题目后的成绩界面
    /**
     * Kept as the server's string so SwapViews can put it straight into scoreText; SwapViews
     * resets it to "0" whenever the question view is shown.
     */
    private String answerScore = "0";// 答案成绩
    private String answerLevel = "";// 答案等级

    /*-----------------------------界面函数---------------------------------------------*/

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hs_questionbank);
        myActivity = this;
        // ID decides the fetch URL, what the back button does and what follows a successful
        // submit; "-1" means no course.
        ID = getIntent().getStringExtra("ID");
        initView();
        initData();
    }

    public void initView() {
        title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
        title_Image_life.setOnClickListener(this);
        title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
        title_Text_content.setText("题库");

        scoreWarn = (TextView) findViewById(R.id.hs_questionbank_score_warn);
        scoreText = (TextView) findViewById(R.id.hs_questionbank_score);

        listView = (ListView) findViewById(R.id.hs_questionbank_listView);

        submit = (Button) findViewById(R.id.hs_questionbank_submit);
        reset = (Button) findViewById(R.id.hs_questionbank_reset);
        scoreSubmit = (Button) findViewById(R.id.hs_questionbank_score_submit);
        scoreReset = (Button) findViewById(R.id.hs_questionbank_score_reset);
        hs_questionbank_score_layout = (LinearLayout) findViewById(R.id.hs_questionbank_score_layout);
        mContainer = (FrameLayout) findViewById(R.id.hs_questionbank_frameLayout);
        hs_questionbank_layout = (LinearLayout) findViewById(R.id.hs_questionbank_layout);

        scoreSubmit.setOnClickListener(this);
        scoreReset.setOnClickListener(this);

        submit.setOnClickListener(this);
        reset.setOnClickListener(this);
        // Asks the container to keep its children's drawing caches during animations such as the
        // flip.
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE); // 动画
    }

    public void initData() {
        // The adapter starts on the empty list; the real questions arrive when onResume calls
        // getQuestionByHttp, which replaces both list and adapter.
        mHS_CourseTestAdapter = new HS_CourseTestAdapter(myActivity, mHS_QuestionBankLists);
        listView.setAdapter(mHS_CourseTestAdapter);
    }

    /*-----------------------------逻辑业务---------------------------------------------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Title_Image_life:// 返回
            {
                // With ID "-1" the score is shown in another activity, so back always closes this
                // screen.
                if (ID.equals("-1")) {
                    finish();
                } else {
                    if (!isQuestionPhase) { // 当前状态为成绩界面，跳转到题目界面
                        isQuestionPhase = true;
                        // The phase is set first so the SwapViews run at the flip's midpoint shows
                        // the question layout; the new fetch also builds a new adapter, dropping
                        // the previous answers.
                        applyRotation(0, 90);
                        getQuestionByHttp();
                    } else {
                        finish();
                    }
                }
            }
                break;

            case R.id.hs_questionbank_score_submit:// 退出界面
            {
                finish();
            }
                break;

            case R.id.hs_questionbank_score_reset:// 重新测试,跳转到试题界面
            {
                // Same path as the back button from the score view: set the flag, flip, then fetch
                // again.
                isQuestionPhase = true;
                applyRotation(0, 90);
                getQuestionByHttp();
            }
                break;

            case R.id.hs_questionbank_submit:// 提交
            {
                // Only a completely empty selection is refused here; a partial one still reaches
                // postQuestionByHttp.
                if (mHS_CourseTestAdapter.isSelectMap.size() == 0) {
                    showToastMessage("您还没有选择答案哦！");
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // EndDate marks the moment of submission and is sent together with the StartDate
                // stamped at load or reset.
                EndDate = sdf.format(new java.util.Date());
                postQuestionByHttp();

                break;
            }
            case R.id.hs_questionbank_reset:// 重置
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Reset restarts the timing: StartDate becomes now and EndDate is cleared, then
                // the same questions are handed back to the adapter and the list scrolls to the
                // top.
                StartDate = sdf.format(new java.util.Date());
                EndDate = "";
                mHS_CourseTestAdapter.updateList(mHS_QuestionBankLists, true);
                listView.setSelection(0);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 获取试题信息
     */
    private void getQuestionByHttp() {
        // Without a course (ID "-1") the general endpoint is called with no parameters; otherwise
        // the course endpoint receives the ID as "id". Example: ID "12" requests HS_SERVER_URL +
        // /Midapi/VideoCourses/GetQuestions with id=12.
        String url = "/Midapi/Tes/GetQuestions";
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!ID.equals("-1")) {
            map.put("id", ID);
            url = "/Midapi/VideoCourses/GetQuestions";
        }

        String getQeustionURL = Config.HS_SERVER_URL + url;

        HttpUtil.getHS(myActivity, getQeustionURL, map, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String result) {

                // An empty reply shows the network toast but parsing still runs; new
                // JSONObject("") throws, so the catch below hides the question layout.
                if (result.isEmpty()) {
                    showToastMessage(myActivity, getString(R.string.networ_anomalies));
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("Code");
                    // Code 0 means success; any other code hides the question layout and shows the
                    // server's Message.
                    if (code == 0) {
                        JSONObject jsonobject1 = jsonObject.getJSONObject("Result");// 取得一个对象
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Result.Datas is read as a JSON string of question objects; the anonymous
                        // TypeToken keeps the generic ArrayList<CourseTestModel> type for Gson.
                        mHS_QuestionBankLists = gson.fromJson(jsonobject1.getString("Datas"), new TypeToken<ArrayList<CourseTestModel>>() {}.getType());
                        // A new adapter is built because the list object was replaced, which also
                        // starts the selections over from empty.
                        mHS_CourseTestAdapter = new HS_CourseTestAdapter(mContext, mHS_QuestionBankLists);

                        listView.setAdapter(mHS_CourseTestAdapter);
                        // While the score view is showing, the questions load hidden and become
                        // visible when SwapViews flips back to them.
                        if (isQuestionPhase) {
                            hs_questionbank_layout.setVisibility(View.VISIBLE);
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The attempt's timing starts once the questions are in place.
                        StartDate = sdf.format(new java.util.Date());

                    } else {
                        hs_questionbank_layout.setVisibility(View.GONE);
                        showToastMessage(myActivity, jsonObject.optString("Message"));
                    }
                } catch (Exception e) {
                    hs_questionbank_layout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, true);

    }

    /**
     * 提交试题
     */
    private void postQuestionByHttp() {

        HashMap<String, String> params = new HashMap<String, String>();
        // UserID comes from the stored HS user; StartDate and EndDate frame the attempt.
        params.put("UserID", PreferenceUtils.getHSUser().getID());
        params.put("StartDate", StartDate);
        params.put("EndDate", EndDate);

        JSONArray arr = new JSONArray();
        for (int i = 0; i < mHS_QuestionBankLists.size(); i++) {
            // Any exception while building one question's entry is swallowed, so that question is
            // left out of the array and the loop moves on to the next.
            try {
                JSONObject obj = new JSONObject();
                // Entry i of the adapter's selection map is the index of the chosen option within
                // question i's QuestionItemList.
                int optionIndex = mHS_CourseTestAdapter.isSelectMap.get(i);
                ArrayList<QuestionItemList> itemlist = mHS_QuestionBankLists.get(i).getQuestionItemList();

                // Each entry carries the chosen option's Score, the question text and the option's
                // ItemName, so the server receives a score per question.
                obj.put("Score", itemlist.get(optionIndex).getScore());
                obj.put("QuestionName", mHS_QuestionBankLists.get(i).getQuestionName());
                obj.put("Answer", itemlist.get(optionIndex).getItemName());
                arr.put(obj);

            } catch (Exception e) {
            }
        }

        // The whole array is sent as its JSON text in a single form field.
        params.put("UserExamResultDatas", arr.toString());

        String getQeustionURL = Config.HS_SERVER_URL + "/Midapi/Tes/AddExamResult";
        HttpUtil.post(myActivity, getQeustionURL, params, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String result) {
                // As in getQuestionByHttp, an empty reply both toasts and then fails to parse,
                // ending in the catch.
                if (result.isEmpty()) {
                    showToastMessage(myActivity, getString(R.string.networ_anomalies));
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONObject jsonobject1 = jsonObject.getJSONObject("Result");// 取得一个对象

                        answerLevel = jsonobject1.getString("LevelID");
                        // These two values are discarded, but getString still throws if either key
                        // is missing, which jumps to the catch before answerScore is set and
                        // before the phase changes.
                        jsonobject1.getString("StartDate");
                        jsonobject1.getString("EndDate");
                        answerScore = jsonobject1.getString("Score");
                        // Set before applyRotation so SwapViews shows the score layout.
                        isQuestionPhase = false;
                        // Without a course, the level is handed to HS_GetCourseTestActivity
                        // together with the "type" extra this activity was started with, and the
                        // score flip is skipped.
                        if (ID.equals("-1")) {
                            Intent intent = new Intent(myActivity, HS_GetCourseTestActivity.class);
                            intent.putExtra("LevelID", answerLevel);
                            intent.putExtra("type", getIntent().getSerializableExtra("type"));
                            startActivity(intent);
                        } else {
                            // 动画
                            applyRotation(0, 90);
                        }

                    } else {
                        showToastMessage(myActivity, jsonObject.optString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Setup a new 3D rotation on the container view.
     * 
     * @param start
     *            the start angle at which the rotation must begin
     * @param end
     *            the end angle of the rotation
     */
    private void applyRotation(float start, float end) {
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        // The centre comes from the container's size at the moment of the call, so it follows the
        // current layout.
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final HS_Rotate3dAnimation rotation = new HS_Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        // fillAfter holds the 90-degree end state until SwapViews runs, and the accelerating curve
        // here pairs with the decelerating one of the second half.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());

        mContainer.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation. It
     * then posts a new action that effectively swaps the views when the
     * container is rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting defers the swap to the container's message queue instead of running it
            // inside the animation callback.
            mContainer.post(new SwapViews());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private final class SwapViews implements Runnable {
        @Override
        public void run() {
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            // Both layouts are hidden first so exactly one is visible after the swap, whatever
            // state the network callbacks left them in.
            hs_questionbank_layout.setVisibility(View.GONE);

            hs_questionbank_score_layout.setVisibility(View.GONE);

            View adjustView = null; // 滑出的布局
            // isQuestionPhase was set before the flip started, so it decides which layout appears.
            if (!isQuestionPhase) {
                // 成绩界面
                adjustView = hs_questionbank_score_layout;
                // answerScore holds the value from the last successful submit.
                scoreText.setText(answerScore);

                title_Text_content.setText("得分");
                scoreWarn.setText("您真棒\n您的最终得分为");

            } else {
                // 题目界面
                adjustView = hs_questionbank_layout;
                answerScore = "0";// 初始得分
                answerLevel = "";// 初始级别
                scoreText.setText(answerScore);

                title_Text_content.setText("题库");

            }

            adjustView.setVisibility(View.VISIBLE);
            adjustView.requestFocus();

            // The second half turns from -90 to 0 over 500 ms with a decelerating curve and no
            // listener, which ends the flip.
            final HS_Rotate3dAnimation rotation = new HS_Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }

    /*-----------------------------生命周期---------------------------------------------*/
    @Override
    protected void onResume() {
        super.onResume();
        // Questions are fetched on every resume, including the first one after onMainCreate and
        // returns from HS_GetCourseTestActivity, so earlier selections are dropped.
        getQuestionByHttp();
    }

}
