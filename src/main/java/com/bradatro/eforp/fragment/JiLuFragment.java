/*
 * Shows a month calendar above a paged list of records for one day, both loaded from the same API
 * endpoint. Each request is a GET whose p parameter holds URL-encoded JSON with the user token and
 * a function name, and whose b parameter holds that function's arguments. Swiping the calendar
 * moves jumpMonth by one and fetches that month's marked days with getdates; tapping a day sets
 * Date and reloads the list from page 1 with getworklist. The list pages through pageNum and
 * PageCount, appending each page to jiludata, which the list adapter shows; ticking a row's
 * checkbox sends updateworkstate and then reloads the list.
 */
package com.bradatro.eforp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.models.JiLuListBean;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.view.ShowView;
import com.bradatro.eforp.viewpager.MainViewPager;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.JiaoLiuRecordDetailActivity;
import com.bradatro.eforp.views.activity.JiaoLiuRecordEditActivity;
import com.bradatro.eforp.views.activity.SignInActivity;
import com.bradatro.eforp.views.adapter.CalendarAdapter;
import com.bradatro.eforp.views.adapter.JiaoLiuRecordListAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.teldanex.jiaoliu.JiluCalendarBean;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class JiLuFragment extends Fragment implements View.OnClickListener {
	private ImageView title_Image_life, title_Image_right, title_Image_right02;// 左边图标;
	private Button title_Button_right;
	private TextView title_Text_content;
	JiaoLiuRecordListAdapter adapter;
	private Activity mActivity = null;
	GridView mCalendarGridView;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private RelativeLayout topbar_RelativeLayout;
	private TextView nodata_tv;
	private LinearLayout noDataLayout;
	/**
	 * Month offset from the current month that the calendar shows; static, so it is shared by all
	 * instances, and onCreateView resets it to 0. Swipes and SelectMonthListener move it by one.
	 */
	static int jumpMonth = 0;
	/**
	 * Passed to the adapter together with jumpMonth; nothing in this class changes it.
	 */
	static int jumpYear = 0;
	/**
	 * year_c, month_c and day_c are filled by StringData from the GMT+8 clock, with the month
	 * 1-based.
	 */
	int year_c = 0;
	int month_c = 0;
	int day_c = 0;
	String currentDate = "";
	String state = "";
	ImageView bottomadd;
	/**
	 * Day whose records the list shows, as yyyy-MM-dd; it starts as today and a calendar tap
	 * replaces it. Where Date appears as a type, as in onCreateView, it still means
	 * java.util.Date.
	 */
	String Date;

	/**
	 * Last page number reported in the server's businessdata; static, so a value from one instance
	 * carries over until the next list reply.
	 */
	private static int PageCount;
	/**
	 * 1-based page to request next; reset to 1, with jiludata cleared, whenever the list restarts.
	 */
	private int pageNum = 1;
	private TextView todaytime;
	String week;
	int mWay;
	/**
	 * Marked days for the shown month; getHttp replaces it with a new list on each reply.
	 */
	ArrayList<JiluCalendarBean> mCalendarBeans = new ArrayList<JiluCalendarBean>();
	ArrayList<JiLuListBean> jiludata = new ArrayList<JiLuListBean>();
	CalendarAdapter calV;
	private GestureDetector gestureDetector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.jiaoliu_main, container,
				false);

		title_Image_life = (ImageView) messageLayout
				.findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) messageLayout
				.findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) messageLayout
				.findViewById(R.id.Title_Image_right02);
		title_Image_right02.setVisibility(View.VISIBLE);
		title_Button_right = (Button) messageLayout
				.findViewById(R.id.Title_Button_right);
		title_Text_content = (TextView) messageLayout
				.findViewById(R.id.Title_Text_content);

		topbar_RelativeLayout = (RelativeLayout) messageLayout
				.findViewById(R.id.topbar_RelativeLayout);
		topbar_RelativeLayout.setBackgroundResource(R.color.titlebg);

		title_Image_life = (ImageView) messageLayout
				.findViewById(R.id.Title_Image_life);
		title_Image_life.setImageResource(R.drawable.qiandao);
		title_Image_right = (ImageView) messageLayout
				.findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) messageLayout
				.findViewById(R.id.Title_Image_right02);
		title_Image_right02.setVisibility(View.VISIBLE);
		title_Button_right = (Button) messageLayout
				.findViewById(R.id.Title_Button_right);
		title_Text_content = (TextView) messageLayout
				.findViewById(R.id.Title_Text_content);

		title_Text_content.setText("2014年11月");
		title_Image_life.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SignInActivity.class);
				startActivity(intent);
			}
		});
		title_Image_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowView.showWindow(view, getActivity());
			}
		});

		title_Text_content = (TextView) messageLayout
				.findViewById(R.id.Title_Text_content);
		todaytime = (TextView) messageLayout.findViewById(R.id.today);
		bottomadd = (ImageView) messageLayout.findViewById(R.id.bottomadd);

		// Called first for its side effect: it fills year_c, month_c and day_c before the title
		// text below is built from them.
		StringData();
		title_Text_content.setText(year_c + "年" + month_c + "月");

		todaytime.setText("今天是" + StringData());

		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		// The list starts on today's records.
		Date = dateformat.format(date);

		mCalendarGridView = (GridView) messageLayout
				.findViewById(R.id.calendar_gridview);

		// Receives calendar touches through onTouchEvent, so horizontal flings change months.
		gestureDetector = new GestureDetector(new OnGesture());

		// Every new view starts at the current month, whatever an earlier instance left in the
		// static offset.
		jumpMonth = 0;

		calV = new CalendarAdapter(getActivity(), getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, mCalendarBeans);
		addGridView();
		mCalendarGridView.setAdapter(calV);

		pullDownView = (PullDownView) messageLayout.findViewById(R.id.orderlist);
		noDataLayout = (LinearLayout) messageLayout.findViewById(R.id.nodata);
		nodata_tv = (TextView) messageLayout.findViewById(R.id.nodata_tv);
		listView = pullDownView.getListView();

		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setPadding(10, 0, 10, 10);
		listView.setVerticalScrollBarEnabled(true);

		// Starts from page 1 with an empty list; the request is asynchronous, so the adapter
		// created next is filled when the reply arrives and calls notifyDataSetChanged.
		pageNum = 1;
		jiludata.clear();
		initlistdata();
		adapter = new JiaoLiuRecordListAdapter(getActivity(), jiludata);
		listView.setAdapter(adapter);
		adapteritemclick();

		pullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {
					@Override
					public void onRefresh() {
						// 刷新按钮事件
						pageNum = 1;
						jiludata.clear();
						initlistdata();
					}

					@Override
					public void onMore() {
						// 更多按钮事件

						pageNum = pageNum + 1;
						// Example: with PageCount 3, the fourth onMore makes pageNum 4, so no
						// request is sent and the footer is removed. pageNum stays past PageCount
						// until a refresh resets it.
						if (pageNum > PageCount) {
							pullDownView.removeFootView();
							pullDownView.enableAutoFetchMore(false, 1);
							Toast.makeText(getActivity(), "没有更多信息",
									Toast.LENGTH_SHORT).show();
						} else {
							initlistdata();
						}

					}
				});

		bottomadd.setOnClickListener(this);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		// First day of the current month in yyyy-MM-01 form; the end of the range comes from
		// Utils.getLastDate and both go to getdates.
		String currentTimes = sdf.format(new Date()) + "-01";

		getHttp(currentTimes, Utils.getLastDate(currentTimes, 0, -1));

		return messageLayout;
	}

	private void adapteritemclick() {
		adapter.setOnCustomListener(new JiaoLiuRecordListAdapter.OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {

				switch (v.getId()) {

				case R.id.main:
					Intent intent = new Intent(getActivity(),
							JiaoLiuRecordDetailActivity.class);
					// position indexes jiludata directly, so the adapter must show jiludata in the
					// same order.
					intent.putExtra("id", jiludata.get(position).getID());
					intent.putExtra("state", jiludata.get(position).getState());
					startActivity(intent);
					break;

				case R.id.recordList_checkBox:
					JiaoLiuRecordListAdapter.getIsSelected(); // map存着每一行的选中状态
					System.out.println("=================" + position
							+ JiaoLiuRecordListAdapter.getIsSelected());

					if (JiaoLiuRecordListAdapter.getIsSelected()
							.get(position)) {// 是否在已选列表里
						// State 1 is sent when the row's entry in the selection map is true, 0
						// otherwise.
						changestate(jiludata.get(position).getID(), 1);
					} else {
						changestate(jiludata.get(position).getID(), 0);// 移除入已选列表
					}
					break;

				default:
					break;
				}

			}
		});
	}

	private void changestate(String ID, int state) {
		String loginURL = "";
		// Same endpoint and p/b encoding as initlistdata and getHttp; only the function name and
		// the b fields differ.
		String httpGetURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject job = new JSONObject();
		JSONObject job2 = new JSONObject();
		try {

			job.putOpt("token", PreferenceUtils.getUser().getToken());
			job.putOpt("function", "updateworkstate");

			job2.putOpt("ID", ID);
			job2.putOpt("State", state);

			String p = job.toString();
			String b = job2.toString();
			Utils.print("loginURL===" + httpGetURL + "&b=" + b);
			// Both JSON strings are URL-encoded as UTF-8 so braces and quotes survive in the query
			// string.
			loginURL = httpGetURL + URLEncoder.encode(p, "UTF-8") + "&b="
					+ URLEncoder.encode(b, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.get(getActivity(), loginURL, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {

				Log.d("data", result);
				// Any non-empty reply reloads the list from page 1. The reply content
				// is not inspected.
				if (!Utils.isEmpty(result)) {
					pageNum = 1;
					jiludata.clear();
					initlistdata();

				}
			}
		}, false);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			Utils.print("JiLuFragment====" + isVisibleToUser);
		} else {
			Utils.print("UNJiLuFragment====" + isVisibleToUser);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public String StringData() {

		// Reads the clock in GMT+8 whatever the device zone, so near midnight the date can differ
		// from the device's local date.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		year_c = c.get(Calendar.YEAR); // 获取年
		month_c = c.get(Calendar.MONTH) + 1; // 获取月份，0表示1月份
		day_c = c.get(Calendar.DAY_OF_MONTH); // 获取当前天数
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example 4 maps to 三, giving
		// 星期三.
		mWay = c.get(Calendar.DAY_OF_WEEK);
		if (1 == mWay) {
			week = "天";
		} else if (2 == mWay) {
			week = "一";
		} else if (3 == mWay) {
			week = "二";
		} else if (4 == mWay) {
			week = "三";
		} else if (5 == mWay) {
			week = "四";
		} else if (6 == mWay) {
			week = "五";
		} else if (7 == mWay) {
			week = "六";
		}

		// Also leaves week and mWay set as fields; the returned text feeds the today label.
		return year_c + "年" + month_c + "月" + day_c + "日" + "  星期" + week;
	}

	private void initlistdata() {
		String loginURL = "";
		String httpGetURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject job = new JSONObject();
		JSONObject job2 = new JSONObject();
		try {

			job.putOpt("token", PreferenceUtils.getUser().getToken());
			job.putOpt("function", "getworklist");

			// Requests 10 records a page for the day in Date; pageindex is 1-based.
			job2.putOpt("type", 1);
			job2.putOpt("date", Date);
			job2.putOpt("pageindex", pageNum);
			job2.putOpt("pagesize", 10);

			String p = job.toString();
			String b = job2.toString();
			Utils.print("loginURL===" + httpGetURL + "&b=" + b);
			loginURL = httpGetURL + URLEncoder.encode(p, "UTF-8") + "&b="
					+ URLEncoder.encode(b, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtil.get(getActivity(), loginURL, new HttpUtil.ResponseListener() {

			@Override
			public void responseListener(String result) {

				Log.d("data", result);
				// An empty reply counts as a network failure; the pull-down and more states are
				// still ended so the view does not stay loading.
				if (Utils.isEmpty(result)) {

					BaseActivity.showToastMessage(getActivity(),
							getString(R.string.networ_anomalies));
					pullDownView.RefreshComplete();
					pullDownView.notifyDidMore();
					BaseActivity.hideProgressDialog();

				} else {

					pullDownView.RefreshComplete();
					pullDownView.notifyDidMore();

					BaseActivity.hideProgressDialog();

					try {
						JSONObject js = new JSONObject(result);
						// ret is compared with the string 0; a match means the server sent only a
						// message, shown as a toast on later pages or in the no-data layout on
						// page 1.
						if (js.get("ret").equals("0")) {

							if (pageNum > 1) {
								Toast.makeText(getActivity(),
										js.getString("msg"), Toast.LENGTH_LONG)
										.show();
							} else {
								noDataLayout.setVisibility(View.VISIBLE);
								nodata_tv.setText(js.getString("msg"));
							}
						} else {
							js = js.getJSONObject("businessdata");
							// PageCount is refreshed on every reply; while pageNum is within it
							// the footer and auto fetch stay on.
							PageCount = js.getInt("PageCount");
							if (pageNum <= PageCount) {
								pullDownView.addFootView();
								pullDownView.enableAutoFetchMore(true, 1);
							} else {
								pullDownView.removeFootView();
								pullDownView.enableAutoFetchMore(false, 1);
								Toast.makeText(getActivity(), "没有更多信息",
										Toast.LENGTH_SHORT).show();
							}

							Gson gson = new Gson();
							List<JiLuListBean> tempList = gson.fromJson(
									js.optString("Datas"),
									new TypeToken<List<JiLuListBean>>() {
									}.getType());
							noDataLayout.setVisibility(View.GONE);
							// An empty page hides the footer and shows the reply's msg in the
							// no-data layout; addAll below then adds nothing.
							if (tempList.size() == 0) {
								pullDownView.removeFootView();
								pullDownView.enableAutoFetchMore(false, 1);
								noDataLayout.setVisibility(View.VISIBLE);
								nodata_tv.setText(js.optString("msg"));
							}

							// Pages are appended, so every restart from page 1 must clear jiludata
							// first, as onCreateView, onRefresh and a day tap do.
							jiludata.addAll(tempList);
						}

					} catch (Exception e) {

					}
					// Runs after both empty and parsed replies, so the list redraws even when
					// nothing was added.
					adapter.notifyDataSetChanged();
				}
			}
		}, true);
		// Set again on every load; marks the view pager flag true when the list is touched and
		// returns false so the list still scrolls itself. The calendar sets the same flag false.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MainViewPager.setTouchIntercept(true);
				return false;
			}
		});

	}

	/**
	 * 添加日历控件
	 */
	private void addGridView() {

		mCalendarGridView.setOnTouchListener(new View.OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Feeds the touch to gestureDetector through onTouchEvent; returning its result
				// lets a recognised fling consume the event.
				return onTouchEvent(event);

			}
		});

		// 点击每一个条目的事件
		mCalendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The tap is handled only when position plus 7 reaches the adapter's start
				// position and position is at most the end position minus 7; for example, with
				// start 3 and end 40, position 10 passes both checks.
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				if (startPosition <= position + 7
						&& position <= endPosition - 7) {
					// 获取点击的那天
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0];
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					int sm = Integer.parseInt(scheduleMonth);
					int sd = Integer.parseInt(scheduleDay);
					// Zero-padding makes Date match yyyy-MM-dd: month 3 and day 7 become 03 and
					// 07.
					if (sm < 10) {
						scheduleMonth = "0" + scheduleMonth;
					}
					if (sd < 10) {
						scheduleDay = "0" + scheduleDay;
					}

					String scheduleDate = scheduleYear + "-" + scheduleMonth + "-" + scheduleMonth;

					Toast.makeText(getActivity(),
							scheduleYear + "年" + scheduleMonth + "月"
									+ scheduleDay + "日", Toast.LENGTH_LONG)
							.show();

					// Replaces the selected day and restarts the list from page 1.
					Date = scheduleYear + "-" + scheduleMonth + "-"
							+ scheduleDay;
					jiludata.clear();
					pageNum = 1;
					initlistdata();
				}

			}
		});

	}

	/**
	 * 日历控件滑动事件
	 */
	public class OnGesture implements GestureDetector.OnGestureListener {
		public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
				float velocityY) {

			// A fling counts only beyond 100 pixels of horizontal travel and 50 pixels a second;
			// for example, start x 400 and end x 250 gives 150, so this left swipe shows the next
			// month.
			if (startEvent.getX() - endEvent.getX() > 100 && Math.abs(velocityX) > 50) { // 像左滑动
				ToNextMonth();

				return true;
			} else if (endEvent.getX() - startEvent.getX() > 100 && Math.abs(velocityX) > 50) {// 向右滑动

				// A left-to-right fling of the same size shows the previous month.
				ToLastMonth();

				return true;

			}

			// Smaller or vertical movements are left to the grid.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return gestureDetector.onTouchEvent(event);
		}
	};

	public boolean onTouchEvent(MotionEvent event) {
		// Clears, for calendar touches, the pager flag that list touches set to true.
		MainViewPager.setTouchIntercept(false);

		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottomadd:
			Intent intent = new Intent(getActivity(),
					JiaoLiuRecordEditActivity.class);
			startActivity(intent);

			break;

		}

	}

	/**
	 * 跳转下月
	 */
	private void ToNextMonth() {
		// Re-registers the grid listeners; the setters replace the earlier ones.
		addGridView(); // 添加日历控件
		jumpMonth = jumpMonth + 1; // 下个月

		// Built from the month the adapter shows before the reply updates it, passed with offset 1
		// to Utils.getLastDate; the adapter only changes month when getHttp's reply calls
		// updateList.
		String currentDate = calV.getShowYear() + "-" + calV.getShowMonth() + "-"
				+ "01";

		Utils.print("ToNextMonthmin"
				+ Utils.getLastDate(currentDate, 1, 0));
		Utils.print("ToNextMonthmax"
				+ Utils.getLastDate(currentDate, 1, -1));

		getHttp(Utils.getLastDate(currentDate, 1, 0),
				Utils.getLastDate(currentDate, 1, -1));

	}

	private void ToLastMonth() {
		addGridView(); // 添加日历控件
		// Mirror of ToNextMonth with offset -1.
		jumpMonth = jumpMonth - 1; // 上个月
		String currentDate = calV.getShowYear() + "-" + calV.getShowMonth() + "-"
				+ "01";

		Utils.print("ToLastMonthmin"
				+ Utils.getLastDate(currentDate, -1, 0));
		Utils.print("ToLastMonthmax"
				+ Utils.getLastDate(currentDate, -1, -1));
		getHttp(Utils.getLastDate(currentDate, -1, 0),
				Utils.getLastDate(currentDate, -1, -1));

	}

	/**
	 * 显示当前时间
	 */
	public void addTextToTopTextView(TextView view) {

		// Title text follows the month the adapter now shows, not today's month.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTextColor(Color.WHITE);
		view.setTypeface(Typeface.DEFAULT_BOLD);

	}

	/**
	 * min and max are sent as the start and end of the date range for getdates.
	 */
	private void getHttp(String min, String max) {
		try {
			new HashMap<String, String>();
			JSONObject job1 = new JSONObject();
			job1.put("token", PreferenceUtils.getUser().getToken());
			job1.put("function", "getdates");

			Utils.print(job1.optString("function"));
			JSONObject job2 = new JSONObject();
			job2.put("start", min);
			job2.put("end", max);
			String url = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p="
					+ URLEncoder.encode(job1.toString(), "UTF-8") + "&b="
					+ URLEncoder.encode(job2.toString(), "UTF-8");

			HttpUtil.get(getActivity(), url, new HttpUtil.ResponseListener() {

				@Override
				public void responseListener(String result) {

					Utils.print("==result==" + result);
					BaseActivity.hideProgressDialog();
					// On an empty reply only a network toast is shown; the calendar keeps its
					// current marks and month.
					if (result.isEmpty()) {

						BaseActivity.showToastMessage(getActivity(),
								getActivity().getString(
										R.string.networ_anomalies));

					} else {

						try {

							JSONObject jsonObject = new JSONObject(result);
							// businessdata is read as a string and parsed again, so it must be a
							// JSON object or a string holding one.
							JSONObject jsonObject1 = new JSONObject(
									jsonObject.getString("businessdata"));

							mCalendarBeans =  new GsonBuilder()  
						    .serializeNulls()  
						    .create()  
						    .fromJson(jsonObject1
											.getString("Datas"),
											new TypeToken<ArrayList<JiluCalendarBean>>() {
											}.getType());


							Utils.print(mCalendarBeans.size()
									+ "fffffffffffff");
							// The calendar only redraws to the new month here, after the reply,
							// using the jumpMonth the swipe already changed.
							calV.updateList(mCalendarBeans, jumpMonth, jumpYear,
									year_c, month_c, day_c, true);
							addTextToTopTextView(title_Text_content);

						} catch (JSONException e) {
							e.printStackTrace();
							BaseActivity.showToastMessage(getActivity(),
									"数据加载失败");

						}

					}
				}
			}, true);
		} catch (Exception e) {
			// Catches failures while building the request; errors inside the reply callback are
			// handled there.
			BaseActivity
					.showToastMessage(getActivity(), "无法连接服务器，请检查网络");
		}
	}

	/**
	 * Maps a tag to a month change: left goes back, right goes forward, and finish calls finish on
	 * mActivity.
	 */
	class SelectMonthListener implements android.view.View.OnClickListener {

		String state = "";

		public SelectMonthListener(String state) {
			this.state = state;
		}

		@Override
		public void onClick(View v) {
			if (state.equals("left")) {
				ToLastMonth();
			} else if (state.equals("right")) {
				ToNextMonth();
			} else if (state.equals("finish")) {
				mActivity.finish();
			}
		}

	}
}
