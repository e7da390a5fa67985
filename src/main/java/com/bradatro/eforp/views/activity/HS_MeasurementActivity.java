/*
 * Runs a multiple-choice question set. When the intent extra "ID" is "-1" it is a typed quiz
 * driven by a serialized TestType; otherwise it loads the questions of the item whose ID was
 * passed. logic picks the mode, then getQuestionByHttp downloads the questions, builds one page
 * per question into views and shows them in a ViewPager. Each choice is recorded in isSelectMap
 * and advances the pager. Submitting posts the answers with start and end times: a quiz then opens
 * a course recommendation for the returned level, while the other mode flips the container with a
 * two-half 3D rotation to show the score, the panel being chosen by resultPending.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradatro.eforp.models.HS_User;
import com.bradatro.eforp.models.TestType;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.custom.HS_RadioGroup;
import com.bradatro.eforp.views.custom.HS_Rotate3dAnimation;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.details.CourseTestModel;
import com.hs.course.details.QuestionItemList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HS_MeasurementActivity extends BaseActivity {
	private ImageView title_Image_life;
	private TextView title_Text_content;
	private ImageView title_Image_life01;
	private Button hS_Measurement_Button;
	private ViewPager hS_Measurement_Viewpager;
	private MyAdapter mAdapter;
	private MyPageChangeListener myPageChangeListener;
	/**
	 * One inflated page per downloaded question, in question order; MyAdapter serves these instead
	 * of inflating its own, so they are rebuilt whenever mHS_QuestionBankLists is replaced.
	 */
	private List<View> views;
	private Activity myActivity;
	private LinearLayout hS_Measurement_RelativeLayout;
	/**
	 * Value of the "ID" intent extra; "-1" selects the quiz endpoints and titles, any other value
	 * is sent as the id of the question set. equals is called on it directly, so it must be
	 * present in the intent.
	 */
	private String ID;
	private TextView hS_Measurement_Title;

	//得分
	private LinearLayout hs_questionbank_score_layout;
	private TextView scoreText;//得分
	private TextView scoreWarn;//得分提示
	private Button scoreSubmit;//提交并完成
	private Button scoreReset;//重测
	//题库试题：起始时间，结束时间
	private String StartDate;
	/**
	 * Stamped when submit is pressed and set to "" by the reset button; sent together with
	 * StartDate as the answering interval.
	 */
	private String EndDate;
	private String answerLevel = "";//答案等级
	private String answerScore = "0";//答案分数
	
	private FrameLayout mContainer;
	/**
	 * Questions parsed from the server's "Datas" array; list index i matches page i, radio group
	 * id i and key i in isSelectMap.
	 */
	private ArrayList<CourseTestModel> mHS_QuestionBankLists;
	/**
	 * Set to false only by a successful submit and back to true by the score reset button;
	 * SwapViews shows the score panel when it is false and the question panel when it is true.
	 */
	private boolean resultPending = true;//完成效果还没有加载完成
	/**
	 * Maps question index to the chosen option index taken from the radio button tag. It is
	 * cleared at each fetch, and a question missing from it counts as unanswered.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Integer> isSelectMap = new HashMap<Integer, Integer>();
	/**
	 * Read only in quiz mode: it supplies TestTypeID to both fetch and submit and is forwarded to
	 * the recommendation screen.
	 */
	private TestType testType;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		myActivity = this;
		System.out.println("HS_MeasurementActivity onMainCreate");
		setContentView(R.layout.hs_measurement);
		init();
		logic();
	}

	/**
	 * In quiz mode testType has to be read here before getQuestionByHttp, which calls
	 * testType.getId().
	 */
	private void logic() {
		ID = getIntent().getStringExtra("ID");
		if (ID.equals("-1")) {
			title_Text_content.setText("趣味题库");
			hS_Measurement_Title.setText("我们将根据测评结果为您推荐点播课程，请认真对待哦！");
			testType =(TestType) getIntent().getSerializableExtra("type");
		} else {
			title_Text_content.setText("题库");
			hS_Measurement_Title.setVisibility(View.GONE);
		}
		getQuestionByHttp();
	}

	/**
	 * The question panel starts hidden and becomes visible only when a fetch returns at least one
	 * question.
	 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_life.setOnClickListener(onClickListener);
		title_Image_life01 = (ImageView) findViewById(R.id.Title_Image_life01);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);

		hS_Measurement_Button = (Button) findViewById(R.id.HS_Measurement_Button);
		hS_Measurement_Button.setOnClickListener(onClickListener);
		hS_Measurement_Viewpager = (ViewPager) findViewById(R.id.HS_Measurement_Viewpager);
		hS_Measurement_RelativeLayout = (LinearLayout) findViewById(R.id.HS_Measurement_RelativeLayout);//问答页
		hS_Measurement_RelativeLayout.setVisibility(View.GONE);
		mContainer = (FrameLayout)findViewById(R.id.hs_questionbank_frameLayout);
		mContainer.setPersistentDrawingCache(FrameLayout.PERSISTENT_ANIMATION_CACHE);
		//得分（统计页）
		hs_questionbank_score_layout=(LinearLayout)findViewById(R.id.hs_questionbank_score_layout);
		hS_Measurement_Title = (TextView) findViewById(R.id.HS_Measurement_Title);
		scoreText=(TextView)findViewById(R.id.hs_questionbank_score);//得分
		scoreWarn=(TextView)findViewById(R.id.hs_questionbank_score_warn);//得分提示
		scoreSubmit=(Button)findViewById(R.id.hs_questionbank_score_submit);//提交并完成
		scoreReset=(Button)findViewById(R.id.hs_questionbank_score_reset);//重测
		scoreSubmit.setOnClickListener(onClickListener);
		scoreReset.setOnClickListener(onClickListener);
		findViewById(R.id.hs_questionbank_reset).setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
				//点击提交按钮
			case R.id.HS_Measurement_Button:
				// At least one choice is required; a partly answered set is still accepted and its
				// unanswered questions are left out of the posted data.
				if(isSelectMap.size() == 0){
					showToastMessage("您还没有选择答案哦！");
					return;
				}
				EndDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				postQuestionByHttp(StartDate,EndDate);
				break;
			case R.id.hs_questionbank_score_submit:
				finish();
				break;
			case R.id.hs_questionbank_score_reset:
				// With resultPending back to true, the SwapViews that runs after the first
				// half-turn reveals the question panel with the score reset to "0", while the
				// refetch replaces the pages and clears isSelectMap.
				resultPending = true;
				applyRotation(0, 90);
				getQuestionByHttp();
				break;
			case R.id.hs_questionbank_reset:
				// Restarts answering in place: a new start time, then the pager is detached and
				// the pages dropped before the fetch rebuilds them.
				StartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				EndDate = "";
				hS_Measurement_Viewpager.setAdapter(null);
				views.clear();
				getQuestionByHttp();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Posts the user id, the interval, TestTypeID in quiz mode, and UserExamResultDatas as a JSON
	 * array string; the reply decides between recommending courses and showing the score.
	 */
	private void postQuestionByHttp(String StartDate2,String EndDate2) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserID", PreferenceUtils.getHSUser().getID());
		params.put("StartDate", StartDate2);
		params.put("EndDate", EndDate2);
		if("-1".equals(ID)){
			System.out.println("-1-1-1-1-1-1-1-1-1-->"+testType.getId());
			params.put("TestTypeID", testType.getId());
		}
		JSONArray arr = new JSONArray();
		String Answer = "";
		String QuestionName = "";
		String Score = "";
		// Each object holds the chosen option's Score and ItemName plus the question name.
		// Example: with three questions and isSelectMap {0→2, 1→0}, objects are built for
		// questions 0 and 1; for question 2 get(2) returns null, unboxing it throws and the empty
		// catch skips it.
		for (int i = 0; i < mHS_QuestionBankLists.size(); i++) {
			try {
				JSONObject obj = new JSONObject();
				int optionIndex = isSelectMap.get(i);
				ArrayList<QuestionItemList> itemlist = mHS_QuestionBankLists.get(i).getQuestionItemList();
				Score = itemlist.get(optionIndex).getScore();
				QuestionName = mHS_QuestionBankLists.get(i).getQuestionName();
				Answer = itemlist.get(optionIndex).getItemName();
				obj.put("Score", Score);
				obj.put("QuestionName", QuestionName);
				obj.put("Answer", Answer);
				arr.put(obj);
			} catch (Exception e) {}
		}
		params.put("UserExamResultDatas", arr.toString());
		String getQeustionURL = new StringBuilder(String.valueOf(Config.HS_SERVER_URL)).append("/Midapi/Tes/AddExamResult").toString();
		HttpUtil.post(myActivity, getQeustionURL, params,
				new HttpUtil.ResponseListener() {
					@TargetApi(Build.VERSION_CODES.GINGERBREAD)
					@Override
					public void responseListener(String result) {
						// An empty reply shows the network toast, and parsing still runs: new
						// JSONObject("") throws into the catch, so nothing else happens.
						if (result.isEmpty()) {
							showToastMessage(myActivity,getString(R.string.networ_anomalies));
						}
						System.out.println("exam result:--->"+result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Code 0 means success, and any other code shows the server's Message.
							// LevelID is saved on the stored user before the branch, so it is kept
							// even when empty.
							if (jsonObject.optInt("Code") == 0) {
								JSONObject jsonObject1 = jsonObject.getJSONObject("Result");
								answerLevel = jsonObject1.getString("LevelID");
								jsonObject1.getString("StartDate");
								jsonObject1.getString("EndDate");
								answerScore = jsonObject1.getString("Score");
								// Set before any panel swap so the SwapViews that follows shows
								// the score panel.
								resultPending=false;
								HS_User hS_User = PreferenceUtils.getHSUser();
								hS_User.setExamLevelID(answerLevel);
								PreferenceUtils.setHsUser(hS_User);
								if(ID.equals("-1")){
									// An empty level means no recommendation; the dialog either
									// refetches the questions or closes the screen.
									if (Utils.isEmpty(answerLevel)) {
										showAlertDialog(myActivity, "提示", "您的测评结果不在等级结果内，没有推荐点播课程。", "重来一次", "取消", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												getQuestionByHttp();
											}
										}, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												myActivity.finish();
											}
										});
									} else {
										// A level exists, so the recommendation screen receives
										// the level and the test type, and this screen finishes
										// with a slide transition.
										Intent intent = new Intent(myActivity, HS_GetCourseTestActivity.class);
										intent.putExtra("LevelID", answerLevel);
										intent.putExtra("type", testType);
										startActivity(intent);
										myActivity.finish();
										myActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
									}
								}else{//显示得分
									// Outside quiz mode the first half-turn ends in SwapViews,
									// which shows answerScore because resultPending is now false.
									applyRotation(0, 90);
								}
							} else {
								showToastMessage(myActivity,jsonObject.optString("Message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
	}

	/**
	 * Clears earlier choices, then queries the quiz endpoint with TestTypeID or the course
	 * endpoint with id. On Code 0 it stamps StartDate, parses the questions with Gson, rebuilds
	 * views and a new adapter and shows page 0. A non-zero code or any exception hides the
	 * question panel.
	 */
	private void getQuestionByHttp() {
		isSelectMap.clear();
		String url = "/Midapi/Tes/GetQuestions";
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (!ID.equals("-1")) {
			map.put("id", ID);
			url = "/Midapi/VideoCourses/GetQuestions";
		}else{
			map.put("TestTypeID", testType.getId());
		}
		String getQeustionURL = new StringBuilder(String.valueOf(Config.HS_SERVER_URL)).append(url).toString();
		HttpUtil.getHS(myActivity, getQeustionURL, map,
				new HttpUtil.ResponseListener() {
					@TargetApi(Build.VERSION_CODES.GINGERBREAD)
					@Override
					public void responseListener(String result) {
						if (result.isEmpty()) {
							showToastMessage(myActivity,getString(R.string.networ_anomalies));
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code") == 0) {
								// Letters label choices by index, so a question with more than 26
								// choices goes out of range, lands in the catch and hides the
								// panel.
								String[] options = new String[]{"A", "B", "C","D", "E", "F", "G", "H", "I", "J","K", "L", "M", "N", "O", "P", "Q", "R", "S", "T","U", "V", "W", "X", "Y", "Z"};
								myPageChangeListener = new MyPageChangeListener();
								JSONObject jsonObject1 = jsonObject.getJSONObject("Result");
								StartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
								mHS_QuestionBankLists = new GsonBuilder().serializeNulls().create()
										.fromJson(jsonObject1.getString("Datas"),new TypeToken<ArrayList<CourseTestModel>>(){}.getType());
								views = new ArrayList<View>();
								// A non-empty set shows "(1/n)" and makes the panel visible; an
								// empty one shows "(0/0)" and leaves the panel as it was.
								if (mHS_QuestionBankLists.size() > 0) {
									hS_Measurement_RelativeLayout.setVisibility(View.VISIBLE);
									if (ID.equals("-1")) {
										title_Text_content.setText("趣味题库" + "(1/" + mHS_QuestionBankLists.size() + ")");
									} else {
										title_Text_content.setText("题库" + "(1/" + mHS_QuestionBankLists.size()+ ")");
									}
								} else {
									if (ID.equals("-1")) {
										title_Text_content.setText("趣味题库" + "(0/" + mHS_QuestionBankLists.size() + ")");
									} else {
										title_Text_content.setText("题库" + "(0/" + mHS_QuestionBankLists.size()+ ")");
									}
								}
								for (int i = 0; i < mHS_QuestionBankLists.size(); i++) {
									View view = myActivity.getLayoutInflater().inflate(R.layout.hs_measurement_item, null);
									TextView textView = (TextView) view.findViewById(R.id.Hs_Measurement_Item_Name);
									final HS_RadioGroup questionRadioGroup = (HS_RadioGroup) view.findViewById(R.id.hs_qbi_option_group);
									// The group id is the question index, which onCheckedChanged
									// uses both as the isSelectMap key and to find the next page.
									questionRadioGroup.setId(i);
									textView.setText((i + 1) + "、" + mHS_QuestionBankLists.get(i).getQuestionName());
									for (int j = 0; j < mHS_QuestionBankLists.get(i).getQuestionItemList().size(); j++) {
										LinearLayout v = (LinearLayout) LayoutInflater.from(mContext).inflate(
												R.layout.hs_option_group, null);
										(((TextView) v.findViewById(R.id.hs_og_option))).setText(options[j]); 
										//设置button内容
										questionRadioGroup.findRadioButton(v).setText(mHS_QuestionBankLists.get(i).getQuestionItemList().get(j).getItemName());
										// The tag holds the option index as text and is parsed
										// back into isSelectMap when the option is chosen.
										questionRadioGroup.findRadioButton(v).setTag(j + "");
										// 将所有RadioButton设置为未选中
										questionRadioGroup.findRadioButton(v).setChecked(false);
										questionRadioGroup.mRadioButton = null;
										//添加RadioButton元素
										questionRadioGroup.addView(v);
									}
									// 设置按钮点击事件
									questionRadioGroup.setOnCheckedChangeListener(new HS_RadioGroup.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(HS_RadioGroup group, int checkedId) {
											Utils.print(group.getChildCount()+"");
											Utils.print(group.getId()+"");
											RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
											Utils.print(group.getChildCount()+"==============="+radioButton);
											Utils.print("====" + radioButton.getTag().toString());
											// Only a checked button is recorded, then the pager
											// moves on. Example: choosing an option on question 0
											// of 3 stores key 0 and calls setCurrentItem(1).
											if (radioButton != null 
													&& radioButton.isChecked()) {
												// 将选项放进集合中
												isSelectMap.put(group.getId(),Integer.valueOf(radioButton.getTag().toString()));
											}
											// 当点击跳页的时候 viewpager 滑动到下一页
											if (group.getId() + 1 <= views.size()) {
												hS_Measurement_Viewpager.setCurrentItem(group.getId() + 1);
											}
										}
									});
									views.add(view);
								}
								// The adapter gets the same list object as mHS_QuestionBankLists,
								// so its count equals views.size().
								mAdapter = new MyAdapter(myActivity,mHS_QuestionBankLists);
								hS_Measurement_Viewpager.setAdapter(mAdapter);
								hS_Measurement_Viewpager.setOnPageChangeListener(myPageChangeListener);
								hS_Measurement_Viewpager.setCurrentItem(0);
							} else {
								hS_Measurement_RelativeLayout.setVisibility(View.GONE);
								showToastMessage(myActivity,jsonObject.optString("Message"));
							}
						} catch (Exception e) {
							hS_Measurement_RelativeLayout.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}

				}, true);

	}

	/**
	 * Serves the pages prebuilt in views, where position p maps to views.get(p); isViewFromObject
	 * works because each page view is also its own key object.
	 */
	public class MyAdapter extends PagerAdapter {
		private ArrayList<CourseTestModel> mPaths;
		public MyAdapter(Context context,ArrayList<CourseTestModel> paths) {
			this.mPaths = paths;
		}
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager view = ((ViewPager) container);
			// The prebuilt view is added to the container and returned as its key; destroyItem
			// removes that same view, so pages are reused rather than inflated again.
			view.addView(views.get(position), 0);
			View viewAddListener = views.get(position);
			viewAddListener.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager view = ((ViewPager) container);
			view.removeView(views.get(position));
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps the title counter at the 1-based page number; selecting index 2 of 5 questions
		 * shows "(3/5)".
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (ID.equals("-1")) {
				title_Text_content.setText("趣味题库" + "(" + (arg0 + 1) + "/" + mHS_QuestionBankLists.size() + ")");
			} else {
				title_Text_content.setText("题库" + "(" + (arg0 + 1) + "/" + mHS_QuestionBankLists.size() + ")");
			}
		}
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
		// The pivot is the container's centre, so it rotates about its vertical middle using the
		// size it has when the turn starts.
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final HS_Rotate3dAnimation rotation =
				new HS_Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		// Each half-turn lasts 500 ms, and fillAfter keeps the end angle, so the container stays
		// edge-on at 90 degrees until SwapViews starts the second half.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The end callback performs the swap, so callers only start the first half, from 0 to 90.
		rotation.setAnimationListener(new DisplayNextView());

		mContainer.startAnimation(rotation);
	}
	/**
	 * This class listens for the end of the first half of the animation.
	 * It then posts a new action that effectively swaps the views when the container
	 * is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting runs the swap and the second animation from the container's message queue
			// rather than inside the end callback.
			mContainer.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			
			// Both panels are hidden first, and then exactly one is chosen by resultPending and
			// made visible.
			hS_Measurement_RelativeLayout.setVisibility(View.GONE);
			View v;
			hs_questionbank_score_layout.setVisibility(View.GONE);
			if(!resultPending){
				v=hs_questionbank_score_layout;
				scoreText.setText(answerScore);
				title_Text_content.setText("得分");
				scoreWarn.setText("您真棒\n您的最终得分为");
			}else{
				// The pending case resets the score fields to "0" and an empty level and restores
				// the "(1/n)" counter, so a retake starts clean.
				answerScore = "0";
				answerLevel = "";
				scoreText.setText(answerScore);
				if (ID.equals("-1")) {
					title_Text_content.setText("趣味题库" + "(1/" + mHS_QuestionBankLists.size() + ")");
				} else {
					title_Text_content.setText("题库" + "(1/" + mHS_QuestionBankLists.size()+ ")");
				}
				v=hS_Measurement_RelativeLayout;
			}
			v.setVisibility(View.VISIBLE);
			v.requestFocus();
			// The second half runs from -90 to 0 with deceleration, mirroring the accelerating
			// first half, and brings the chosen panel into view.
			HS_Rotate3dAnimation rotation = new HS_Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);
		}
	}

}
