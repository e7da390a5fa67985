/*
 * Shows a home screen with an auto-advancing image banner above a paged course list that supports
 * pull-to-refresh and load-more. logic wires the views and starts two requests: getData fills the
 * banner titles, image URLs, dots and ImageViews, and requestData appends each page of courses to
 * datas. A scheduled task started in onStart posts a message every four seconds to Hhandler, which
 * advances the pager. MyPageChangeListener maps pager positions back to banner indexes to update
 * the caption and the highlighted dot. Banner clicks open the detail screen with the item's ID.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.models.HS_User;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CycleViewPager;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.HS_MainListAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hs.home_list.HomeListPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>主页面：轮播图与推荐课程列表
 */
public class HS_MainActivity extends BaseActivity {

	private ScrollOverListView listView;// 下拉回弹列表
	/**
	 * Holds every course row loaded so far across pages; requestData appends to it and a pull-down
	 * refresh replaces it with an empty list.
	 */
	private ArrayList<HomeListPo> datas;
	private HS_MainListAdapter adapter;
	private PullDownView pullDownView;// 下拉刷新控件

	private CycleViewPager viewPager;// 自定义轮播控件
	private ScheduledExecutorService scheduledExecutorService;// 定时操作
	private MyAdapter mAdapter;// viewPager adapter
	private List<ImageView> imageViews;// 轮播图片控件
	/**
	 * list, titles and dots are filled together by getData, so index i in each refers to the same
	 * banner item.
	 */
	private List<String> list;// 轮播图片的集合
	/**
	 * Static, so the captions are shared by all instances of this activity.
	 */
	private static String[] titles;// 轮播文字的集合
	private List<View> dots;// 轮播的圆点图片
	/**
	 * Pager position, written from the executor thread by ScrollTask, by the page listener, and by
	 * Hhandler.
	 */
	private int currentItem = 0;// 轮播图修改Item
	private MyPageChangeListener myPageChangeListener;// viewPager监听

	private TextView tv_title;// 轮播文字
	private FrameLayout home_FrameLayout_01;// 轮播图片竖横的比例
	private LinearLayout home_LinearLayout_01;// 轮播圆点添加到的view
	private LinearLayout noDataLayout;

	/**
	 * pageNum is the 1-based page requested next and PageCount is the total reported by the
	 * server; more pages remain while pageNum * pageSize < PageCount.
	 */
	private int pageNum = 1;
	private int PageCount = 0;
	private int pageSize = 10;

	/**
	 * Raw banner items from the last getData response, kept so a banner click can read the ID at
	 * its position.
	 */
	private JSONArray jsonArray;
	private Activity myActivity;

	// 按钮监听事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Only the title bar's back image is handled, and it closes this screen.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			}
		}
	};

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// Set before init and logic because every request callback and adapter uses myActivity as
		// its Context.
		myActivity = this;
		setContentView(R.layout.hs_activity_main);
		init();
		logic();
	}

	private void logic() {
		getData();
		requestData();
		mAdapter = new MyAdapter(myActivity);
		myPageChangeListener = new MyPageChangeListener();
		DisplayMetrics outMetrics = new DisplayMetrics();
		myActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int home_width = outMetrics.widthPixels;
		ViewGroup.LayoutParams lp1 = home_FrameLayout_01.getLayoutParams();
		lp1.width = home_width;
		// Keeps the banner at an 800:350 ratio of the screen width; for example a 1080px-wide
		// screen gives 1080 * 350 / 800 = 472px after integer division.
		lp1.height = ((home_width * 350) / 800);
		home_FrameLayout_01.setLayoutParams(lp1);
		
		listView = pullDownView.getListView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);  
		// With the default divider removed, a 10px divider height and side padding leave a visible
		// gap between rows.
		listView.setDividerHeight(10);
		listView.setPadding(10, 0, 10, 10);
		datas = new ArrayList<HomeListPo>();
		adapter = new HS_MainListAdapter(datas, myActivity);
		listView.setAdapter(adapter);

		// pullDownView滑动监听事件（上拉加载更多，下拉刷新）
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			// Resets to page 1 and swaps in a fresh list and adapter so earlier pages are dropped
			// before page 1 is appended again.
			public void onRefresh() {
				pageNum = 1;
				datas = new ArrayList<HomeListPo>();
				datas.clear();
				adapter = new HS_MainListAdapter(datas, myActivity);
				listView.setAdapter(adapter);
				showProgressDialog(myActivity, "请稍候...");
				requestData();
			}

			public void onMore() {
				// Example: pageSize 10 and PageCount 25; after page 2, 20 < 25 loads page 3; after
				// page 3, 30 >= 25 removes the footer and stops auto-fetch.
				if (pageNum * pageSize < PageCount) {
					pageNum++;
					requestData();
				} else {
					pullDownView.removeFootView();
					pullDownView.enableAutoFetchMore(false, 1);
				}
			}
		});
		showProgressDialog(myActivity, "请稍候...");
	}

	/**
	 * 游客自动登录
	 */
	@SuppressWarnings("unused")
	private void login() {
		// Logs in as a visitor using the device ID as photoIdentity; on Code 0 it reloads the
		// banner and list and stores a tourist HS_User that does not remember a password.
		Map<String, String> params = new HashMap<String, String>();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		String DEVICE_ID = telephonyManager.getDeviceId();
		params.put("photoIdentity", DEVICE_ID);

		String loginURL = Config.HS_SERVER_URL + "/Midapi/User/VisitorLogin";
		HttpUtil.post(myActivity, loginURL, params, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String response) {
				if (response.isEmpty()) {
					showToastMessage(myActivity, getString(R.string.networ_anomalies));
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("Code") == 0) {
						getData();
						requestData();
						HS_User user = new HS_User();
						user.setTypeTourists(true);
						user.setRemeberPassword(false);
						PreferenceUtils.setHsUser(user);
					} else {
						showToastMessage(myActivity, jsonObject.optString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/** 请求数据      */
	private void requestData() {
		// Requests page pageNum of recommended courses, with pageSize rows and CoursesType "0",
		// and appends the result to the list.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				String loginURL = Config.HS_SERVER_URL + "/Midapi/Recommend/GetRecommendCourses";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("PageSize", pageSize);
				params.put("PageIndex", pageNum);
				params.put("CoursesType", "0");
				
				HttpUtil.getHS(myActivity, loginURL, params,
						new HttpUtil.ResponseListener() {
							@Override
							public void responseListener(String response) {
								// Both the refresh and load-more indicators are ended first, so
								// they stop whether the response succeeds, fails or is empty.
								pullDownView.RefreshComplete();
								pullDownView.notifyDidMore();
								
								if (response.isEmpty()) {
									showToastMessage(myActivity, getString(R.string.networ_anomalies));
								} else {
									try {
										JSONObject jsonObject = new JSONObject(response);
										if (jsonObject.optInt("Code") == 0) {
											JSONObject jsonObjectRES = new JSONObject(jsonObject.optString("Result"));
											PageCount = jsonObjectRES.optInt("Count");
											// Count from Result decides whether the load-more
											// footer stays, using the same test as onMore.
											if (pageNum * pageSize < PageCount) {
												pullDownView.addFootView();
												pullDownView.enableAutoFetchMore(true, 1);
											}else{
												pullDownView.removeFootView();
												pullDownView.enableAutoFetchMore(false, 1);
											}
											
											GsonBuilder gsonb = new GsonBuilder();
											gsonb.serializeNulls();
											Gson mGson = gsonb.create();
											// Result.Datas is a JSON array string that Gson turns
											// into HomeListPo rows.
											List<HomeListPo> coursePos = mGson.fromJson(jsonObjectRES.getString("Datas"),
													new TypeToken<ArrayList<HomeListPo>>() {}.getType());
											// An empty page also ends auto-fetch, even if Count
											// suggests more rows remain.
											if(coursePos.size()==0){
												pullDownView.removeFootView();
												pullDownView.enableAutoFetchMore(false, 1);
											}
											// Rows are appended, not replaced, so pages build up
											// until onRefresh resets datas.
											datas.addAll(coursePos);
											adapter.updateDatas(datas);
										} else {
											showToastMessage(myActivity, jsonObject.optString("Message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, false);
			} catch (Exception e) {
				// Any exception thrown while building or sending the request shows a connection
				// toast and hides the progress dialog.
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				BaseActivity.hideProgressDialog();
			}
		}
	}

	/**
	 * 主页面轮播图请求
	 */
	private void getData() {
		// Loads the banner items, each with a Title, an Image URL and an ID, and rebuilds the
		// dots, captions and ImageViews from them.
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				String loginURL = Config.HS_SERVER_URL + "/Midapi/Recommend/GetDatas";
				Map<String, Object> params = new HashMap<String, Object>();

				HttpUtil.getHS(myActivity, loginURL, params,
						new HttpUtil.ResponseListener() {
							@Override
							public void responseListener(String response) {
								if (response.isEmpty()) {
									showToastMessage(myActivity, getString(R.string.networ_anomalies));
								} else {
									try {
										JSONObject jsonObject = new JSONObject(response);
										if (jsonObject.optInt("Code") == 0) {
											JSONObject jsonObjectRES = new JSONObject(jsonObject.optString("Result"));
											jsonArray = new JSONArray(jsonObjectRES.optString("Datas"));
											list = new ArrayList<String>();
											list.clear();
											titles = new String[jsonArray.length()];
											dots = new ArrayList<View>();
											// Clearing the dot container first keeps repeated
											// loads from stacking extra dots.
											home_LinearLayout_01.removeAllViews();
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject jsonObj = jsonArray.getJSONObject(i);
												titles[i] = jsonObj.getString("Title");
												list.add( jsonObj.getString("Image") );
												View view = new View(myActivity);
												TextView textView = new TextView(myActivity);
												view.setId(i);
												// The first dot starts highlighted to match the
												// first caption; MyPageChangeListener moves the
												// highlight later.
												if (i == 0) {
													view.setBackgroundResource(R.drawable.hs_dot1);
												} else {
													view.setBackgroundResource(R.drawable.hs_dot2);
												}
												view.setLayoutParams(new Gallery.LayoutParams(20, 20));
												// Each 20x20 dot is followed by a 10px-wide empty
												// TextView that acts as a spacer.
												textView.setLayoutParams(new Gallery.LayoutParams(10, 0));
												home_LinearLayout_01.addView(view);
												home_LinearLayout_01.addView(textView);
												dots.add(view);
											}
											// The pager adapter is only attached when there is at
											// least one item, because the caption, the listener
											// and the dot logic all index these arrays.
											if( jsonArray.length() > 0 ){
												tv_title.setText(titles[0]);
												imageViews = new ArrayList<ImageView>();
												for (int i = 0; i < list.size(); i++) {
													ImageView imageView = new ImageView(myActivity);
													imageView.setImageResource(R.drawable.hs_banner_bg);
													// Each ImageView shows the placeholder until the
													// cached image request fills in the URL at the same
													// index.
													imageViews.add(i, imageView);
													HttpUtil.cacheImageRequest(imageView, list.get(i),
															R.drawable.hs_banner_bg, R.drawable.hs_banner_bg);
												}
												// change must run before setAdapter because getCount
												// reads mPaths, which only change sets.
												mAdapter.change(list);
												viewPager.setAdapter(mAdapter);
												viewPager.setOnPageChangeListener(myPageChangeListener);
											}
										} else {
											showToastMessage(myActivity, jsonObject.optString("Message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, true);
			} catch (Exception e) {
				Utils.print("错误＝＝" + e);
				Toast.makeText(myActivity, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				BaseActivity.hideProgressDialog();
			}
		}
	}

	private void init() {
		// Looks up the views that logic and the request callbacks later use.
		viewPager = (CycleViewPager) findViewById(R.id.vp);
		tv_title = (TextView) findViewById(R.id.tv_title);
		home_FrameLayout_01 = (FrameLayout) findViewById(R.id.Home_FrameLayout_01);
		home_LinearLayout_01 = (LinearLayout) findViewById(R.id.Home_LinearLayout_01);
		pullDownView = (PullDownView) findViewById(R.id.HS_Home_PullDownView);

	}

	/**
	 * 当Activity显示出来后，每四秒钟切换一次图片显示
	 */
	@Override
	protected void onStart() {
		// A new executor is created on every start because the one from the previous start was
		// shut down in onStop; the task first runs after 4 seconds and then every 4 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		///@param command 任务对象
		///@param initialDelay 第一次执行任务延迟的时间
		///@param period 执行的间隔时间
		///@param unit initialDelay and period 的时间单位 
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4, TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 当Activity不可见的时候停止切换
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		// Shutting down in onStop stops further ScrollTask runs while the screen is hidden.
		super.onStop();
	}

	/**
	 * 轮播切换任务
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread, so it only reads the current item and passes the page
		 * change to Hhandler rather than touching views itself.
		 */
		public void run() {
			synchronized (viewPager) {
				currentItem = viewPager.getCurrentItem();
				Message message = new Message();
				message.what = 1;
				Hhandler.sendMessage(message);
			}
		}
	}

	/**
	 * 圆点图片的改变
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * Position 0 maps to the last item, count + 1 to the first, and any other position p to p
		 * - 1; with 3 items, positions 0..4 map to 2, 0, 1, 2, 0.
		 */
		public void onPageSelected(int position) {
			int newPosition = position;
			if (position == 0) {
				newPosition = mAdapter.getCount() - 1;
			} else if (position == mAdapter.getCount() + 1) {
				newPosition = 0;
			} else {
				newPosition -= 1;
			}
			currentItem = position;
			// The modulo by the image count keeps the index inside titles and dots.
			tv_title.setText(titles[newPosition % imageViews.size()]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.hs_dot2);
			dots.get(newPosition % imageViews.size()).setBackgroundResource(R.drawable.hs_dot1);
			oldPosition = (newPosition % imageViews.size());
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * 轮播图适配器
	 */
	public class MyAdapter extends PagerAdapter {
		private static final int POST_DELAYED_TIME = 2000;

		private List<String> mPaths;// 轮播图路径
		@SuppressWarnings("unused")
		private boolean touching;// 是否有触摸动作

		ViewHolder holder = null;

		public MyAdapter(Context cx) {
		}

		public class ViewHolder {
			ImageView img;
		}

		/**
		 * Only sets the path list; getCount reads its size, so this must run before the adapter is
		 * attached.
		 */
		public void change(List<String> paths) {
			mPaths = paths;
		}

		public int getCount() {
			return mPaths.size();
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view == (View) obj;
		}

		/**
		 * Pages are the prebuilt ImageViews from getData; a view still attached to this container
		 * is removed before it is added again, because a view cannot have two parents.
		 */
		public Object instantiateItem(ViewGroup container, final int position) {
			Utils.print(imageViews.size() + "mmmmmmmmmmmmmm" + position);
			View imv = imageViews.get(position);
			ViewGroup vp = (ViewGroup) imv.getParent();
			if (vp == container) {
				container.removeView(imv);
			}
			((ViewPager) container).addView(imageViews.get(position));
			imageViews.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// The click reads the ID from the banner item at the same position and
						// passes it to the detail screen as the "ID" extra.
						String id = jsonArray.getJSONObject(position).optString("ID");
						Intent intent = new Intent(myActivity, HS_HomeDetailsActivity.class);
						intent.putExtra("ID", id);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return imageViews.get(position);
		}

		/**
		 * Nothing is removed here, so views stay attached until instantiateItem detaches them for
		 * reuse.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager keeps no saved state for this adapter.
		 */
		public Parcelable saveState() {
			return null;
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler Hhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted() && msg.getData() != null) {
				switch (msg.what) {
				case 1:
					if (dots != null && dots.size() != 0) {
						// Positions cycle through dots.size() + 2 values to cover the two wrap
						// positions; with 3 dots currentItem goes 0, 1, 2, 3, 4, then back to 0.
						currentItem = (currentItem + 1) % (dots.size() + 2);
						viewPager.setCurrentItem(currentItem);
					}
					break;
				}
			}
		}
	};

}
