/*
 * Shows one post and its replies, loaded by the post's dynuid with a "getdyn" server request.
 * onMainCreate runs init (binds views, hides the content frames), then logic, then requestData,
 * whose response callback fills the author, content, location, link, up to six thumbnails,
 * attachments, the quoted-post preview and the reply list, and then reveals the frames. The
 * response also stores dynUid2, name, id, zhuanPhoto, zhuanContent and zhuanDynuid, which the
 * shared click listener later reads to open the reply, forward and quoted-post screens. Children
 * opened with request code 30258 can report a change, which sets refreshIntent and reloads; the
 * back key and the title back icon pass refreshIntent on to this screen's own caller.
 */
package com.bradatro.eforp.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.ClickableLinkMovementMethod;
import com.bradatro.eforp.utils.DownloadUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.myListView;
import com.bradatro.eforp.views.adapter.MainReplyListAdapter;
import com.bradatro.hengsheng.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态回复列表
 * 
 */
public class MainReplyListActivity extends BaseActivity {
	private TextView title_Text_content;
	private ImageView title_Image_life, title_Image_right;
	private TextView mainReplyList_Text_Num;
	private myListView mainReplyList_ListView;
	private RelativeLayout dynic_pinglun, dynic_zhuanfa;
	private LinearLayout dynic_item_LinearLayout01, dynic_item_LinearLayout02,
			local_LinearLayout00, local_LinearLayout02;
	private View dynic_item_View02;
	private LinearLayout home_Item_Layout_Attachment; // 附件布局
	private ScrollView dynic_item_layout_ScrollView;
	private ImageView local_image;
	private TextView local_text, local_url;
	private ImageView avatar; // 头像
	private TextView username; // 用户名
	private TextView time; // 发表时间
	private TextView content; // 微博内容
	private GridLayout repost_content__pic_multi;
	private String dynuid;
	private ImageView dynic_Image_ZhuanMsg;
	private RelativeLayout dynic_LinearLayout03;
	private TextView dynic_Text_ZhuanMsg;
	/**
	 * Becomes true once any child screen has reported a change, and stays true; it goes back to
	 * this screen's caller as the "type" extra, so the caller can reload as well.
	 */
	private boolean refreshIntent = false;
	private Activity mActivity;
	private String id;
	private String name;
	private String dynUid2;
	private String zhuanDynuid;
	/**
	 * Used both as the request code for child screens and as the result code this screen returns;
	 * the click listener also writes the same value 30258 as a literal.
	 */
	private static int typeIntent = 30258;

	@Override
	protected void onMainCreate(Bundle icicle) {
		setContentView(R.layout.activity_mainreplylist);
		// Callbacks and listeners use mActivity as their context; onRestart and onResume set it
		// again.
		mActivity = this;

		// init must run before requestData, because the response callback writes into the views
		// that init looks up.
		init();
		logic();
		dynuid = getIntent().getStringExtra("dynuid");
		requestData(dynuid);
	}

	@Override
	protected void onRestart() {
		mActivity = this;
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == typeIntent) {
			// A missing "type" extra defaults to true, so a child that returns no flag still
			// triggers a reload.
			if (data.getBooleanExtra("type", true)) {
				refreshIntent = true;
				requestData(dynuid);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		mActivity = this;
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Hands refreshIntent back with result code 30258 before finishing, the same as the title
		// back icon does.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.putExtra("type", refreshIntent);
			mActivity.setResult(typeIntent, intent);
			mActivity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The query string carries two URL-encoded JSON objects: p holds the token and function name,
	 * and b holds the post id. For dynuid "abc", b is {"dynuid":"abc"}, encoded as
	 * %7B%22dynuid%22%3A%22abc%22%7D. If building either part throws, the method returns without
	 * sending a request.
	 */
	private void requestData(String dynuid) {
		String loginURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		JSONObject paramJson = new JSONObject();
		JSONObject bodyJson = new JSONObject();
		try {
			paramJson.putOpt("token", PreferenceUtils.getUser().getToken());
			paramJson.putOpt("function", "getdyn");
			bodyJson.putOpt("dynuid", dynuid);
			String astr = paramJson.toString();
			String bstr = bodyJson.toString();
			Utils.print("loginURL===" + loginURL + "&b=" + bstr);
			loginURL = loginURL + URLEncoder.encode(astr, "UTF-8") + "&b="
					+ URLEncoder.encode(bstr, "UTF-8");
		} catch (Exception e) {
			return;
		}
		/** 数据请求 */
		HttpUtil.get(this, loginURL, new HttpUtil.ResponseListener() {

			@SuppressLint("NewApi")
			@Override
			public void responseListener(String result) {
				Utils.print("result==" + result);
				hideProgressDialog();
				if (!Utils.isEmpty(result)) {
					JSONObject resultJson = null;
					try {
						resultJson = new JSONObject(result);
						JSONObject bussinessJson = null;

						// Only ret "1" counts as success. businessdata arrives as a JSON string,
						// so it is parsed a second time; any other ret shows the server's msg in a
						// toast.
						if (resultJson.optString("ret").equals("1")) {
							bussinessJson = new JSONObject(resultJson.optString("businessdata"));
							zhuanDynuid = bussinessJson.optString("QuoteUid");
							// An empty QuoteUid means this post quotes nothing, so the quote
							// preview is hidden.
							if (Utils.isEmpty(zhuanDynuid)) {
								dynic_LinearLayout03.setVisibility(View.GONE);
							} else {
								JSONObject quoteJson = new JSONObject(bussinessJson.optString("QuoteDyn"));
								// Opening anchor tags are removed and closing tags become spaces,
								// so "<a href=...>Tom</a>hi" becomes "Tom hi". Text longer than 20
								// characters is cut to its first 20 plus "...".
								String zhuanMsg = quoteJson.optString("Content").replaceAll("<a.*?>", "")
										.replaceAll("</a>", " ");
								if (zhuanMsg.length() > 20) {
									dynic_Text_ZhuanMsg.setText(zhuanMsg.substring(0, 20) + "...");
								} else {
									dynic_Text_ZhuanMsg.setText(zhuanMsg);
								}
								HttpUtil.cacheImageRequest(dynic_Image_ZhuanMsg,
										Config.URL_API_SERVER + quoteJson.optString("Photo"), R.drawable.man_m, R.drawable.man_m);
								dynic_LinearLayout03.setVisibility(View.VISIBLE);
							}

							// CreateUser is itself a JSON string. Its Name and ID, together with
							// DynUid, Photo and Content, are kept in fields for the reply and
							// forward clicks.
							JSONObject CreateUser = new JSONObject(bussinessJson.optString("CreateUser"));
							dynUid2 = bussinessJson.optString("DynUid");
							name = CreateUser.optString("Name");
							id = CreateUser.optString("ID");
							zhuanPhoto = bussinessJson.optString("Photo");
							zhuanContent = bussinessJson.optString("Content");
							Utils.print("图片地址:" + Config.URL_API_SERVER + zhuanPhoto);
							HttpUtil.cacheImageRequest(avatar,
									Config.URL_API_SERVER + zhuanPhoto, R.drawable.man_m, R.drawable.man_m);

							username.setText(CreateUser.optString("Name"));
							time.setText(bussinessJson.optString("CreateDate"));
							// If the rich conversion throws, the plain converted Content is shown
							// instead.
							try {
								content.setText(
										Utils.convertNormalStringToSpannableString(Utils.zhuanhuan(zhuanContent), mActivity, bussinessJson.optString("DynUid")));
							} catch (Exception e) {
								content.setText(Utils.zhuanhuan(bussinessJson.optString("Content")) + "");
							}
							// Needed so the spans in the converted content react to taps.
							content.setMovementMethod(ClickableLinkMovementMethod.getInstance_2());

							String locations = bussinessJson.optString("Location");
							if (!locations.isEmpty()) {
								local_LinearLayout02.setVisibility(View.VISIBLE);
								local_text.setText(locations); // 返回地点
							} else {
								local_LinearLayout02.setVisibility(View.GONE);
							}
							final String url = bussinessJson.optString("ViewUrl");
							Log.i("ViewUrl",url);
							// An empty ViewUrl hides the link row, but the click listener below is
							// attached either way.
							if (url.isEmpty()) {
								local_LinearLayout00.setVisibility(View.GONE);
							} else {
								local_LinearLayout00.setVisibility(View.VISIBLE);
							}
							local_url.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Log.i("ViewUrl",url);
									// The first character of ViewUrl is dropped before it is
									// appended to the server base, so "x/view" opens base +
									// "/view".
									Utils.print(Config.URL_API_SERVER + url.substring(1, url.length()));
									Intent intent = new Intent(mActivity, LianJieActivity.class);
									intent.putExtra("url", Config.URL_API_SERVER + url.substring(1, url.length()));
									mActivity.startActivity(intent);
								}
							});

							// Images is another JSON string; the thumbnail grid is shown only when
							// it holds at least one entry.
							final JSONArray Images = new JSONArray(bussinessJson.optString("Images")); // 读取图片列表
							if (Images.length() > 0) {
								repost_content__pic_multi.setVisibility(View.VISIBLE);
							} else {
								repost_content__pic_multi.setVisibility(View.GONE);
							}

							// The array passed to the viewer has one slot per image, but the loop
							// fills only the first six, matching the six grid cells it addresses
							// by index 0 to 5.
							final String[] listimage = new String[Images.length()];
							for (int i = 0; i < Images.length(); i++) {
								if (i < 6) {
									JSONObject image = new JSONObject(Images.getString(i));
									final String smallpic = image.optString("SmallFileUrl");
									String pic = image.optString("FileUrl");
									listimage[i] = pic;

									// This final copy of the index tells the viewer which image to
									// open first.
									final int showId = i;
									// A cell whose entry has neither a small nor a full URL is
									// hidden. Otherwise the thumbnail loads from base +
									// "/mid/api/" + SmallFileUrl, or FileUrl when the small one is
									// empty.
									if (Utils.isEmpty(smallpic) && Utils.isEmpty(pic)) {
										repost_content__pic_multi.getChildAt(i)
												.setVisibility(View.GONE);
									} else {
										repost_content__pic_multi.getChildAt(i)
												.setVisibility(View.VISIBLE);
										ImageView iv = (ImageView) repost_content__pic_multi.getChildAt(i);
										HttpUtil.cacheImageRequest(iv,
												Config.URL_API_SERVER
														+ "/mid/api/"
														+ (Utils.isEmpty(smallpic) ? pic
																: smallpic),
												R.drawable.account_dark, R.drawable.account_dark);
										// The listener captures listimage, which the loop has
										// filled by the time any tap can run it.
										repost_content__pic_multi.getChildAt(i).setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														mContext,
														ImageShowerActivity.class);
												intent.putExtra("id", showId);
												intent.putExtra("list",
														listimage);
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												mActivity.startActivity(intent);
											}
										});
									}
								}
							}
							// 显示帖子内容
							dynic_item_layout_ScrollView.setVisibility(View.VISIBLE); // 动态内容框架显示
							dynic_item_LinearLayout02.setVisibility(View.VISIBLE); // 回复内容框架显示
							// The reply count is drawn in red between grey text; with 3 comments
							// it reads 共有3条动态回复.
							JSONArray ResultMessagelist = new JSONArray(
									bussinessJson.optString("Comments"));
							mainReplyList_Text_Num
									.setText(Html
											.fromHtml("<font color=#959595>共有</font>"
													+ "<font color=#FF0000>"
													+ ResultMessagelist.length()
													+ "</font>"
													+ "<font color=#959595>条动态回复</font>"));
							// A new adapter is built on each load, so a reload replaces the whole
							// reply list.
							MainReplyListAdapter mAdapter = new MainReplyListAdapter(
									ResultMessagelist, mActivity);
							mainReplyList_ListView.setSelfAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						} else {
							showToastMessage(mActivity,
									resultJson.optString("msg"));
						}
						// A parse failure leaves fjfiles null, which skips the attachment section
						// entirely.
						JSONArray fjfiles = null;
						try {
							fjfiles = new JSONArray(bussinessJson.optString("Files"));
						} catch (Exception e) {
						}
						if (fjfiles != null) {
							if (fjfiles.length() > 0) {
								home_Item_Layout_Attachment.setVisibility(View.VISIBLE);
							} else {
								home_Item_Layout_Attachment.setVisibility(View.GONE);
							}
							// 要清除所有已经显示的附件
							home_Item_Layout_Attachment.removeAllViews();
							// Each attachment becomes a link-coloured TextView with its index as
							// id. Every row except the first gets a top padding of 10, and each
							// carries the link icon at half its minimum size.
							for (int i = 0; i < fjfiles.length(); i++) {
								final JSONObject fjfile = new JSONObject(fjfiles.getString(i));
								final TextView textView = new TextView(mActivity);
								textView.setTextColor(
										getResources().getColor(R.color.link_color));
								textView.setId(i);
								textView.setText(fjfile.optString("Name"));
								textView.setPadding(0, i == 0 ? 0 : 10, 10, 0);
								textView.setTextSize(12);

								Drawable img = mActivity.getResources()
										.getDrawable(R.drawable.home_chaolian1);
								img.setBounds(0, 0, img.getMinimumWidth() / 2,
										img.getMinimumHeight() / 2);
								textView.setCompoundDrawables(img, null, null, null);
								textView.setCompoundDrawablePadding(5);
								// Down, up and cancel all reset the same icon. Up also builds the
								// download URL as base + "/mid/api/" + FileUrl + "?__type=" +
								// FileType and passes it to DownloadUtil with the file name.
								textView.setOnTouchListener(new View.OnTouchListener() {

									@Override
									@SuppressLint("ClickableViewAccessibility")
									public boolean onTouch(View v, MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_UP) {
											Utils.print("松开");

											Drawable img = mActivity
													.getResources().getDrawable(R.drawable.home_chaolian1);
											img.setBounds(0, 0,
													img.getMinimumWidth() / 2, img.getMinimumHeight() / 2);
											textView.setCompoundDrawables(img, null, null, null);
											String fileUrl = Config.URL_API_SERVER + "/mid/api/"
													+ fjfile.optString("FileUrl")
													+ "?__type=" + fjfile.optString("FileType");
											DownloadUtil.downloadAppendix(fileUrl, mActivity, "附件", fjfile.optString("Name"));
										}
										if (event.getAction() == MotionEvent.ACTION_DOWN) {
											Utils.print("按下");
											Drawable img = mActivity
													.getResources().getDrawable(R.drawable.home_chaolian1);
											img.setBounds(0, 0,
													img.getMinimumWidth() / 2, img.getMinimumHeight() / 2);
											textView.setCompoundDrawables(img, null, null, null);
										}
										if (event.getAction() == MotionEvent.ACTION_CANCEL) {
											Drawable img = mActivity
													.getResources().getDrawable(R.drawable.home_chaolian1);
											img.setBounds(0, 0,
													img.getMinimumWidth() / 2, img.getMinimumHeight() / 2);
											textView.setCompoundDrawables(img, null, null, null);
										}
										// Returning false leaves the touch unconsumed, so the
										// view's normal handling and its empty click listener
										// still run.
										return false;
									}

								});
								textView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
								home_Item_Layout_Attachment.addView(textView);
							}
						}
					} catch (JSONException e) {
						// A malformed response body shows this toast and leaves already-filled
						// views as they were.
						showToastMessage("服务器返回数据错误,请稍后重试.");
						e.printStackTrace();
					}
				} else {
					// An empty response is treated as a network failure.
					showToastMessage(mActivity,
							getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}

	/**
	 * Offers five forward targets by position. Options 0 and 1 forward at once with receiveType
	 * "0" or "1". Options 2 and 3 open UserListActivity in group or user mode with key "zhuanfa"
	 * so a recipient can be picked. Option 4 closes the dialog.
	 */
	private void showd(final String dynUid, final String receiveID) {
		String[] list = { "全体", "团队", "群组", "用户", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// A single Intent is shared by options 2 and 3; each tap sets its class and extras again
		// before starting it.
		final Intent tIntent = new Intent();
		builder.setItems(list,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							showProgressDialog(mActivity, "请稍等...");
							zhuanfa(dynUid, receiveID, "0");
							break;
						case 1:
							showProgressDialog(mActivity, "请稍等...");
							zhuanfa(dynUid, receiveID, "1");
							break;
						case 2:
							tIntent.setClass(mActivity,
									UserListActivity.class);
							tIntent.putExtra("type", "groupList");
							tIntent.putExtra("dynUid", dynUid);
							tIntent.putExtra("key", "zhuanfa");
							startActivity(tIntent);
							break;
						case 3:
							tIntent.setClass(mActivity,
									UserListActivity.class);
							tIntent.putExtra("type", "userList");
							tIntent.putExtra("dynUid", dynUid);
							tIntent.putExtra("key", "zhuanfa");
							startActivity(tIntent);
							break;
						case 4:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Sends a "forwarddyn" request with the same p/b URL scheme as requestData. Longitude,
	 * Latitude and Location are always sent as empty strings.
	 */
	private void zhuanfa(String dynUid, String receiveID, String receiveType) {
		String loginURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		JSONObject paramJson = new JSONObject();
		JSONObject bodyJson = new JSONObject();
		try {
			paramJson.putOpt("token", PreferenceUtils.getUser().getToken());
			paramJson.putOpt("function", "forwarddyn");
			bodyJson.putOpt("DynUid", dynUid);
			bodyJson.putOpt("ReceiveID", receiveID);
			bodyJson.putOpt("Longitude",
					"");
			bodyJson.putOpt("Latitude",
					"");
			bodyJson.putOpt("Location",
					"");
			bodyJson.putOpt("ReceiveType", receiveType);
			String astr = paramJson.toString();
			String bstr = bodyJson.toString();
			Utils.print("loginURL===" + loginURL + "&b=" + bstr);
			loginURL = loginURL + URLEncoder.encode(astr, "UTF-8") + "&b="
					+ URLEncoder.encode(bstr, "UTF-8");
		} catch (Exception e) {
			return;
		}
		/** 数据请求 */
		HttpUtil.get(mActivity, loginURL, new HttpUtil.ResponseListener() {

			@SuppressLint("NewApi")
			@Override
			public void responseListener(String result) {
				Utils.print("result==" + result);
				hideProgressDialog();
				if (!Utils.isEmpty(result)) {
					JSONObject resultJson = null;
					try {
						resultJson = new JSONObject(result);
						JSONObject businessdata = new JSONObject(
								resultJson.optString("businessdata"));
						// Success here is read from businessdata.success being "1", not from the
						// outer ret field that requestData checks.
						if ("1".equals(businessdata.optString("success"))) {
							showToastMessage(mActivity, "转发成功");
						} else {
							showToastMessage(mActivity, "转发失败");
						}
					} catch (Exception e) {
						showToastMessage(mActivity, "服务器返回数据错误,请稍后重试.");
						e.printStackTrace();
					}
				} else {
					showToastMessage(mActivity,
							mActivity.getString(R.string.networ_anomalies));
				}
			}
		}, true);
	}

	/**
	 * Dispatches by view id for the title back icon, the reply and forward buttons, and the
	 * quoted-post preview; all of them rely on fields set by the last response.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// This field is reused and replaced on every click that builds an Intent.
		Intent intent;

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.Title_Image_life:
				intent = new Intent();
				intent.putExtra("type", refreshIntent);
				mActivity.setResult(typeIntent, intent);
				mActivity.finish();
				break;
			case R.id.dynic_pinglun:
				// Opens the reply screen for result, addressed to the post's author id, so a reply
				// that reports a change triggers a reload here.
				intent = new Intent(mActivity, DynamicActivity.class);
				intent.putExtra("type", "replehuifu");
				intent.putExtra("DynUid", dynUid2);
				intent.putExtra("id", "");
				intent.putExtra("name", name);
				intent.putExtra("ReceiveID", id);
				startActivityForResult(intent, typeIntent);
				break;
			case R.id.dynic_zhuanfa:
				// Passes the post's photo and content so the forward screen can show what is being
				// forwarded.
				intent = new Intent(mActivity, DynamicActivity.class);
				intent.putExtra("type", "zhuanfa");
				intent.putExtra("DynUid", dynUid2);
				intent.putExtra("Photo", zhuanPhoto);
				intent.putExtra("Content", zhuanContent);
				mActivity.startActivityForResult(intent, 30258);
				break;
			case R.id.Dynic_LinearLayout03:
				// Opens another instance of this same screen for the quoted post, using the
				// QuoteUid saved by the last response.
				Intent i = new Intent();
				i.setClass(mActivity, MainReplyListActivity.class);
				i.putExtra("dynuid", zhuanDynuid);
				mActivity.startActivityForResult(i, 30258);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Empty until a response arrives; a forward tapped before that passes empty Photo and Content.
	 */
	private String zhuanPhoto = "";
	private String zhuanContent = "";

	/** 初始化 */
	private void init() {
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);

		avatar = (ImageView) findViewById(R.id.avatar); // 头像
		username = (TextView) findViewById(R.id.username); // 用户名
		time = (TextView) findViewById(R.id.time); // 发表时间
		content = (TextView) findViewById(R.id.content); // 微博内容
		repost_content__pic_multi = (GridLayout) findViewById(R.id.repost_content__pic_multi);

		local_text = (TextView) findViewById(R.id.local_text);
		dynic_zhuanfa = (RelativeLayout) findViewById(R.id.dynic_zhuanfa);
		dynic_item_LinearLayout02 = (LinearLayout) findViewById(R.id.dynic_item_LinearLayout02);
		mainReplyList_ListView = (myListView) findViewById(R.id.MainReplyList_ListView);
		dynic_pinglun = (RelativeLayout) findViewById(R.id.dynic_pinglun);
		dynic_item_LinearLayout01 = (LinearLayout) findViewById(R.id.Dynic_item_LinearLayout01);
		mainReplyList_Text_Num = (TextView) findViewById(R.id.MainReplyList_Text_Num);
		dynic_item_layout_ScrollView = (ScrollView) findViewById(R.id.dynic_item_layout_ScrollView);
		local_LinearLayout02 = (LinearLayout) findViewById(R.id.local_LinearLayout02);
		dynic_item_View02 = (View) findViewById(R.id.Dynic_item_View02);
		home_Item_Layout_Attachment = (LinearLayout) findViewById(R.id.Home_Item_Layout_Attachment);
		local_url = (TextView) findViewById(R.id.local_url);
		local_LinearLayout00 = (LinearLayout) findViewById(R.id.local_LinearLayout00);
		local_image = (ImageView) findViewById(R.id.local_image);
		dynic_Image_ZhuanMsg = (ImageView) findViewById(R.id.Dynic_Image_ZhuanMsg);
		dynic_Text_ZhuanMsg = (TextView) findViewById(R.id.Dynic_Text_ZhuanMsg);
		dynic_LinearLayout03 = (RelativeLayout) findViewById(R.id.Dynic_LinearLayout03);
		dynic_LinearLayout03.setOnClickListener(onClickListener);

		title_Image_life.setOnClickListener(onClickListener);
		title_Image_right.setVisibility(View.GONE);
		dynic_zhuanfa.setOnClickListener(onClickListener);
		dynic_pinglun.setOnClickListener(onClickListener);

		dynic_item_LinearLayout01.setVisibility(View.GONE);
		dynic_item_layout_ScrollView.setVisibility(View.GONE);
		dynic_item_LinearLayout02.setVisibility(View.GONE);
		dynic_item_View02.setVisibility(View.GONE);
	}

	/** 逻辑 */
	private void logic() {
		title_Text_content.setText("动态详情");
	}
}
