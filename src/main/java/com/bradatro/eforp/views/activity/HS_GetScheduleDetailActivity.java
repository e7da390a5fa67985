/*
 * Shows one schedule's details: a list header with its name, categories, description and entry
 * count, and below it a paged list of entries fetched from the GetData endpoint. onMainCreate
 * builds the views once through initView, and each onResume resets to page 1 and calls initData,
 * which reads the intent's tag and ID and then requestData. The response fills scheduleModel, the
 * header and the shared ScheduleDetailModels list, and it sets PageCount, which the pull-down
 * listener reads before asking for the next page. One click listener sends header and title-bar
 * taps to edit, share, delete, add or expand actions, most of which need scheduleModel to be
 * loaded first.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_ScheduleDetailAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.course.shoppingcart.Categorys;
import com.hs.schedule.details.ScheduleDetailModel;
import com.hs.schedule.details.ScheduleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：课表详情<p>
 */
public class HS_GetScheduleDetailActivity extends BaseActivity {

	/**
	 * Accumulates entries across pages; the adapter is built on this same list, so clearing or
	 * appending here changes what the list shows once it is notified.
	 */
	private ArrayList<ScheduleDetailModel> ScheduleDetailModels = new ArrayList<>();
	public ScheduleModel scheduleModel;// 课表详情
	private ScrollOverListView listView;
	private HS_ScheduleDetailAdapter mHS_ScheduleDetailAdapter;

	private ImageView title_Image_right, title_Image_right02,
			title_Image_right03,title_Image_right04, title_Image_life;
	private TextView title_Text_content;
	/**
	 * Mode passed in by the caller under "tag"; it defaults to 1 and is also passed to the
	 * adapter.
	 */
	private int tag = 1;
	private View convertView;
	private Activity myActivity;
	private TextView scheduleTitle, scheduleType, scheduleIntroduction;
	private ImageView scheduleShare, scheduleWrite, scheduleAdd,
			hs_getschedule_delete;
	public TextView scheduleTypeCout;
	/**
	 * pageNum is 1-based and sent as PageIndex; PageCount is derived from the server's total
	 * Count; pageSize is sent as PageSize and is also the divisor for PageCount.
	 */
	private int pageNum = 1, PageCount = 0, pageSize = 10;
	private PullDownView mPullDownView;
	private String ScheduleID;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hs_getschedule);
		myActivity = this;
		initView();
	}

	/**
	 * Runs on every resume, so the tag and ID are re-read each time; a missing "ID" extra leaves
	 * ScheduleID null and it is still sent as the ID parameter.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			tag = intent.getIntExtra("tag", 1);
			ScheduleID = intent.getStringExtra("ID");
		}
		// With tag 2 or 3 the header's add and edit icons stay hidden. Only tag 1 can reveal
		// delete and share in the response handler.
		if (tag == 2 || tag == 3) {
			scheduleAdd.setVisibility(View.GONE);
			scheduleWrite.setVisibility(View.GONE);
		}
		requestData();
	};

	private void initView() {
		// Inflated once here and added as a list header further down, so later reloads only refill
		// its views instead of adding another header.
		convertView = myActivity.getLayoutInflater().inflate(
				R.layout.hs_getschedule_list_group, null);
		convertView.findViewById(R.id.hs_getschedule_spliteBylist)
				.setVisibility(View.VISIBLE);
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) findViewById(R.id.Title_Image_right02);
		title_Image_right03 = (ImageView) findViewById(R.id.Title_Image_right03);
		title_Image_right04 = (ImageView) findViewById(R.id.Title_Image_right04);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		title_Text_content.setText("课表详情");

		title_Image_right.setImageResource(R.drawable.hs_schedule_add);// 加号
		title_Image_right02.setImageResource(R.drawable.hs_schedule_share);// -分享
		title_Image_right03.setImageResource(R.drawable.hs_schedule_like);// -订阅

		title_Image_right.setOnClickListener(onClickListener);
		title_Image_right02.setOnClickListener(onClickListener);
		title_Image_right03.setOnClickListener(onClickListener);
		title_Image_right04.setOnClickListener(onClickListener);

		title_Image_life.setOnClickListener(onClickListener);

		scheduleTitle = (TextView) convertView
				.findViewById(R.id.hs_getschedule_title);
		scheduleType = (TextView) convertView
				.findViewById(R.id.hs_getschedule_type);
		scheduleIntroduction = (TextView) convertView
				.findViewById(R.id.hs_getschedule_introduction);
		scheduleTypeCout = (TextView) convertView
				.findViewById(R.id.hs_getschedule_typeCout);

		scheduleShare =(ImageView) convertView.findViewById(R.id.hs_getschedule_share);
		scheduleWrite =(ImageView) convertView.findViewById(R.id.hs_getschedule_write);
		scheduleAdd =(ImageView) convertView.findViewById(R.id.hs_getschedule_add);
		hs_getschedule_delete =(ImageView) convertView.findViewById(R.id.hs_getschedule_delete);
		scheduleShare.setOnClickListener(onClickListener);
		scheduleWrite.setOnClickListener(onClickListener);
		scheduleAdd.setOnClickListener(onClickListener);
		hs_getschedule_delete.setOnClickListener(onClickListener);

		scheduleIntroduction.setOnClickListener(onClickListener);

		// Delete and share start hidden; only a successful load with tag 1 can show them again.
		hs_getschedule_delete.setVisibility(View.GONE);
		scheduleShare.setVisibility(View.GONE);
		mPullDownView = (PullDownView) findViewById(R.id.hs_getschedule_listView);
		listView = mPullDownView.getListView();
		listView.addHeaderView(convertView);
		mPullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {
					@Override
					public void onRefresh() {
						// Pull to refresh restarts from page 1 and empties the list before the
						// request, so the new first page replaces the old data rather than being
						// appended to it.
						pageNum = 1;
						ScheduleDetailModels.clear();
						if (mHS_ScheduleDetailAdapter != null)
							mHS_ScheduleDetailAdapter.notifyDataSetChanged();
						requestData();
					}

					@Override
					public void onMore() {
						// pageNum is raised before the check; if it passes PageCount no request is
						// sent and the footer is removed, and pageNum stays past PageCount until a
						// refresh or resume sets it back to 1.
						pageNum = pageNum + 1;
						if (pageNum > PageCount) {
							mPullDownView.removeFootView();
							mPullDownView.enableAutoFetchMore(false, 1);
						}else{
							requestData();
						}
					}
				});
	}

	/* 请求数据 */
	private void requestData() {
		if (!Utils.haveInternet(mContext)) {
			// 提示 网络异常，请检查网络！
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				String url = Config.HS_SERVER_URL
						+ "/Midapi/VideoCoursesLabel/GetData";
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("PageSize", pageSize);
				map.put("PageIndex", pageNum);
				map.put("ID", ScheduleID);
				HttpUtil.getHS(myActivity, url, map,
						new HttpUtil.ResponseListener() {

							@Override
							public void responseListener(String response) {
								// Both pull-down indicators are stopped first, so they stop on
								// error and empty responses too.
								mPullDownView.RefreshComplete();
								mPullDownView.notifyDidMore();
								if (response.isEmpty()) {
									// 提示 网络异常，请检查网络！
									showToastMessage(myActivity,
											getString(R.string.networ_anomalies));
								} else {
									try {
										JSONObject responsejson = new JSONObject(
												response);
										// optInt returns 0 when "Code" is absent, so a response
										// with no Code takes the success branch.
										if (responsejson.optInt("Code") == 0) {
											// If "Result" is missing, optString gives "" and this
											// constructor throws JSONException, which the catch
											// below only prints.
											JSONObject resultDate = new JSONObject(
													responsejson
															.optString("Result"));
											scheduleModel = new ScheduleModel();
											scheduleModel
													.setID(resultDate
															.optString("ID"));
											scheduleModel
													.setLabelName(resultDate
															.optString("LabelName"));
											scheduleModel
													.setDescription(resultDate
															.optString("Description"));
											scheduleModel
													.setIsShare(resultDate
															.optString("IsShare"));
											scheduleModel
													.setIsSystem(resultDate
															.optString("IsSystem"));

											scheduleModel
													.setCreateUserID(resultDate
															.optString("CreateUserID"));
											scheduleModel
													.setCreateUserName(resultDate
															.optString("CreateUserName"));
											scheduleModel
													.setCreateDate(resultDate
															.optString("CreateDate"));
											scheduleModel
													.setAllCoursessCount(resultDate
															.optString("AllCoursessCount"));

											// getString throws if "Categorys" is missing, so the
											// rest of the page update is skipped for such a
											// response.
											ArrayList<Categorys> scheduleCategorys = new GsonBuilder()
													.serializeNulls()
													.create()
													.fromJson(
															resultDate
																	.getString("Categorys"),
															new TypeToken<ArrayList<Categorys>>() {
															}.getType());
											scheduleModel
													.setCategorys(scheduleCategorys);

											scheduleTypeCout
													.setText(Html
															.fromHtml("<font color='#000000' size='18' >收录课程：</font>"
																	+ "<font color='#E24D46' size='10' >"
																	+ scheduleModel
																			.getAllCoursessCount()
																	+ "</font>"
																	+ "<font color='#797979' size='10' >项</font>"));

											// optString never returns null, so these equals calls
											// cannot fail; a missing IsSystem or IsShare gives "",
											// which leaves the icons hidden.
											if (tag == 1) {
												if (scheduleModel.getIsSystem()
														.equals("0")) {
													hs_getschedule_delete
															.setVisibility(View.VISIBLE);
												}
												if (scheduleModel.getIsShare()
														.equals("0")) {
													scheduleShare
															.setVisibility(View.VISIBLE);
												}
											}

											scheduleTitle
													.setText(scheduleModel
															.getLabelName());

											if (scheduleModel.getCategorys() != null && scheduleModel.getCategorys().size() > 0) {
												// Joins category names, each followed by a space,
												// e.g. two categories A and B give "A B ".
												StringBuilder stringBuilder = new StringBuilder();
												for (Categorys categorys : scheduleModel
														.getCategorys())
													stringBuilder
															.append(categorys
																	.getCategoryName()
																	+ " ");
												scheduleType
														.setText(Html
																.fromHtml("<font color='#797979'>分类：</font>"
																		+ "<font color='#1e1e1e'>"
																		+ stringBuilder
																				.toString()
																		+ "</font>"));
											}else{
												scheduleType.setText("分类：");
											}

											scheduleIntroduction
													.setText(Html
															.fromHtml("<font color='#1e1e1e'>"
																	+ scheduleModel.getDescription()
																	+ "</font>"));
											JSONObject CoursessDate = new JSONObject(
													resultDate
															.optString("Coursess"));

											// Ceiling division done with integers: Count 25 gives
											// (24)/10+1 = 3 pages, Count 20 gives 2, Count 10
											// gives 1, and Count 0 gives -1/10 = 0 (Java truncates
											// toward zero) +1 = 1 page.
											PageCount = (CoursessDate
													.optInt("Count") - 1)
													/ pageSize + 1;
											ArrayList<ScheduleDetailModel> ScheduleDetailModels_temp = new GsonBuilder()
													.serializeNulls()
													.create()
													.fromJson(
															CoursessDate
																	.getString("Datas"),
															new TypeToken<ArrayList<ScheduleDetailModel>>() {
															}.getType());

											// Pages are appended, so page 2 adds its entries after
											// page 1's; the list is emptied only by refresh or
											// resume.
											ScheduleDetailModels
													.addAll(ScheduleDetailModels_temp);

											// The adapter is made once over the shared list; later
											// loads hand it the same list and current tag.
											if (mHS_ScheduleDetailAdapter == null) {
												mHS_ScheduleDetailAdapter = new HS_ScheduleDetailAdapter(
														ScheduleDetailModels,
														myActivity, tag);
												listView.setAdapter(mHS_ScheduleDetailAdapter);
											} else {
												mHS_ScheduleDetailAdapter
														.updateDatas(
																ScheduleDetailModels,
																tag);
											}

											// E.g. with PageCount 3, pages 1 and 2 keep the footer
											// and auto-fetch on; page 3 removes them and shows the
											// "no more" toast, which a single-page result does not
											// show.
											if (pageNum < PageCount) {
												mPullDownView.addFootView();
												mPullDownView
														.enableAutoFetchMore(
																true, 1);
											} else {
												mPullDownView.removeFootView();
												mPullDownView
														.enableAutoFetchMore(
																false, 1);
												if (pageNum != 1) {
													showToastMessage(
															myActivity,
															"没有更多信息");
												}
											}
											// A page with no entries also turns loading more off,
											// whatever PageCount says.
											if (ScheduleDetailModels_temp
													.size() == 0) {
												mPullDownView.removeFootView();
												mPullDownView
														.enableAutoFetchMore(
																false, 1);
											}
										} else {
											// 提示请求错误
											showToastMessage(
													myActivity,
													responsejson
															.optString("Message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, false);
			} catch (Exception e) {
				// Reached only if building or sending the request throws; the JSON handling above
				// has its own catch.
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---",
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		// One Intent field reused by the cases that open another screen; each case makes a new one
		// before use.
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life: // 点击返回
				myActivity.finish();
				break;
			case R.id.Title_Image_right: // 点击右侧按钮，新建课表
				// Opens the edit screen without a "model" extra, unlike the write icon below.
				intent = new Intent(myActivity, HS_EditScheduleActivity.class);
				startActivity(intent);
				break;
			case R.id.hs_getschedule_share:
				postShareByHttp();
				break;
			case R.id.hs_getschedule_write:
				intent = new Intent(myActivity, HS_EditScheduleActivity.class);
				// Sends whatever scheduleModel holds at tap time; before the first successful load
				// that is null.
				intent.putExtra("model", scheduleModel);
				startActivity(intent);
				break;
			case R.id.hs_getschedule_delete:
				// Deletion runs only after confirming; the second listener does nothing, so
				// cancelling leaves the schedule as it is.
				showAlertDialog("提示", "您确定要删除该课表吗？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteScheduleByPostHttp();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				break;
			case R.id.hs_getschedule_introduction:
				// The flag starts false, so the first tap collapses the description to three lines
				// with an ellipsis and the next tap expands it again.
				if (hs_getschedule_introductionBoo) {
					scheduleIntroduction.setMaxLines(3); // 具体内容最多显示为3行
					scheduleIntroduction.setEllipsize(TextUtils.TruncateAt.END); // 当文字超出时，在尾部显示省略号
					hs_getschedule_introductionBoo = false;
					break;
				} else {
					scheduleIntroduction.setSingleLine(false);
					scheduleIntroduction.setEllipsize(null);
					hs_getschedule_introductionBoo = true;
				}
				break;
			case R.id.hs_getschedule_add:
				// Nothing happens until a load has filled scheduleModel, since its ID is needed
				// below.
				if (scheduleModel == null) {
					break;
				}
				HSMenuActivity.set(1);
				HSMenuActivity.setAddScheduleID(scheduleModel.getID());
				// Finishes the screen held in HS_GetScheduleActivity's static myActivity field and
				// then this one.
				HS_GetScheduleActivity.myActivity.finish();
				HS_GetScheduleDetailActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * True while the description is expanded; it is read only inside the click listener, so
	 * declaring it after the listener field does not matter.
	 */
	boolean hs_getschedule_introductionBoo = false;

	/**
	 * 功能：删除课表 方法名：deleteScheduleByPostHttp<p>
	 */
	public void deleteScheduleByPostHttp() {
		HashMap<String, String> params = new HashMap<>();
		// Needs scheduleModel to be loaded; the delete icon is shown only after a successful load.
		// The key here is lowercase "id", unlike "ID" in the other requests.
		params.put("id", scheduleModel.getID());
		String url = Config.HS_SERVER_URL
				+ "/Midapi/VideoCoursesLabel/DelLable";

		HttpUtil.post(myActivity, url, params, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String response) {
				// After this toast, parsing still runs; new JSONObject("") throws and the catch
				// only prints it.
				if (response.isEmpty()) {
					// 提示 网络异常，请检查网络！
					showToastMessage(myActivity,
							getString(R.string.networ_anomalies));
				}
				try {
					JSONObject responseJson = new JSONObject(response);
					int code = responseJson.optInt("Code");
					if (code == 0) {
						// getString throws if "Message" is absent; the catch then skips finish, so
						// the screen stays open even when Code is 0.
						String message = responseJson.getString("Message");
						showToastMessage(message);
						finish();
					} else {
						// 提示请求错误
						showToastMessage(myActivity,
								responseJson.optString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, true);
	}

	/**
	 * 功能：分享课表 方法名：postShareByHttp<p>
	 */
	private void postShareByHttp() {
		HashMap<String, String> params = new HashMap<>();
		// Dereferences scheduleModel, which is set only after a load; the share icon is shown only
		// after one.
		params.put("ID", scheduleModel.getID());

		String getQeustionURL = Config.HS_SERVER_URL
				+ "/Midapi/VideoCoursesLabel/ShareLable";
		HttpUtil.post(myActivity, getQeustionURL, params,
				new HttpUtil.ResponseListener() {

					@Override
					public void responseListener(String response) {
						if (response.isEmpty()) {
							// 提示 网络异常，请检查网络！
							showToastMessage(myActivity,
									getString(R.string.networ_anomalies));
						}
						try {
							JSONObject json = new JSONObject(response);
							int code = json.optInt("Code");
							if (code == 0) {
								// The value is discarded, but getString throws if "Result" is
								// missing, which skips the success toast and the updates below.
								json.getString("Result");
								showToastMessage("分享成功");
								// Marks the local model as shared and hides the icon so it cannot
								// be tapped again; the next load takes IsShare from the server
								// instead.
								scheduleModel.setIsShare("1");
								scheduleShare.setVisibility(View.GONE);
							} else {
								// 提示请求错误
								showToastMessage(myActivity,
										json.optString("Message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first, clears the entries and reloads page 1, so returning
		// from the edit screen shows fresh data.
		pageNum = 1;
		ScheduleDetailModels.clear();
		initData();
	}
}
