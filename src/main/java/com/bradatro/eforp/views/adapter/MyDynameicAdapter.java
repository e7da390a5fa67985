/*
 * Binds a list of DynamicMessage posts to list rows and reuses each row's child views through a
 * Holder stored as the row's tag. getView fills one row: a date header shown only on the first row
 * of each date group (found with getSectionForPosition and getPositionForSection), a shortened
 * preview of a quoted post, the text, location, up to six thumbnails, a link row and attachment
 * links. Click handlers open the publish, comment, reply-list, image viewer and group screens
 * through the Activity held in context. The forward buttons open a dialog in showd, whose first
 * two choices call zhuanfa to send a forward request and report the server's answer in a toast.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.models.DynamicMessage;
import com.bradatro.eforp.models.Files;
import com.bradatro.eforp.models.Images;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.ClickableLinkMovementMethod;
import com.bradatro.eforp.utils.DownloadUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.TimeUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.DynamicActivity;
import com.bradatro.eforp.views.activity.ImageShowerActivity;
import com.bradatro.eforp.views.activity.MainReplyListActivity;
import com.bradatro.eforp.views.activity.SelectFriendsActivtiy;
import com.bradatro.eforp.views.activity.UserListActivity;
import com.bradatro.hengsheng.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我动态Adapter
 */
public class MyDynameicAdapter extends BaseAdapter {

	/**
	 * The constructor or updateDatas replaces this list, and the adapter keeps that reference
	 * without copying it, so changes made to the list by its owner appear after
	 * notifyDataSetChanged.
	 */
	List<DynamicMessage> datas = new ArrayList<DynamicMessage>();
	/**
	 * Held as an Activity rather than a plain Context because rows need getLayoutInflater and
	 * startActivityForResult.
	 */
	Activity context;
	private String time = "";

	public MyDynameicAdapter(List<DynamicMessage> datas, Activity context) {

		this.datas = datas;
		this.context = context;
	}

	/**
	 * Swaps in the new list and asks the attached list view to redraw, after which the old list is
	 * no longer read.
	 */
	public void updateDatas(List<DynamicMessage> d) {
		this.datas = d;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * The position itself serves as the id, so ids do not follow a post when updateDatas reorders
	 * the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * All rows share one layout, so any recycled convertView can be reused for any position.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * 获取该位置数据所属的日期分组
	 */
	public String getSectionForPosition(int position) {
		// Two posts fall in the same group exactly when conversion code 5 turns their creation
		// dates into equal strings.
		return TimeUtil.getDateConversion(5, datas.get(position).getCreateDate());
	}

	/**
	 * 获取该日期分组第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(String section) {
		// Scans from the top and stops at the first match, so each call costs up to getCount()
		// conversions, and getView calls it once for every row it binds.
		for (int i = 0; i < getCount(); i++) {

			String sortStr = TimeUtil.getDateConversion(5, datas.get(i).getCreateDate());
			if (sortStr.equals(section)) {
				return i;
			}
		}

		return -1;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh row is inflated only when the list has no view to recycle; otherwise the Holder
		// saved as its tag supplies the child views without another round of findViewById.
		if (null == convertView) {
			convertView = context.getLayoutInflater()
					.inflate(R.layout.activity_mydynameic_item, null);
			holder = new Holder();

			holder.mydyname_Text_Date01 = (TextView) convertView.findViewById(R.id.Mydyname_Text_Date01);
			holder.mydyname_Text_Date02 = (TextView) convertView.findViewById(R.id.Mydyname_Text_Date02);

			holder.gridLayout = (GridLayout) convertView
					.findViewById(R.id.repost_content__pic_multi);
			holder.local_text = (TextView) convertView.findViewById(R.id.local_text);
			holder.username = (TextView) convertView.findViewById(R.id.username);// 用户姓名
			holder.time = (TextView) convertView.findViewById(R.id.time);// 消息时间
			holder.content = (TextView) convertView.findViewById(R.id.content);// 消息内容
			holder.pinglun = (Button) convertView.findViewById(R.id.pinglun);// 评论
			holder.zhuanfa = (Button) convertView.findViewById(R.id.zhuanfa);// 转发
			holder.relativeLayout_zhuanfa = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout_zhuanfa);
			holder.local_image = (ImageView) convertView.findViewById(R.id.local_image);
			holder.local_LinearLayout02 = (LinearLayout) convertView.findViewById(R.id.local_LinearLayout02);
			holder.relativeLayout_pinglun = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout_pinglun);
			holder.home_Item_Layout_Attachment = (LinearLayout) convertView.findViewById(R.id.Home_Item_Layout_Attachment);
			holder.local_url = (TextView) convertView.findViewById(R.id.local_url);
			holder.local_LinearLayout00 = (LinearLayout) convertView.findViewById(R.id.local_LinearLayout00);
			holder.item_LinearLayout01 = (LinearLayout) convertView.findViewById(R.id.Item_LinearLayout01);
			holder.dynic_LinearLayout03 = (RelativeLayout) convertView.findViewById(R.id.Dynic_LinearLayout03);
			holder.dynic_Image_ZhuanMsg = (ImageView) convertView.findViewById(R.id.Dynic_Image_ZhuanMsg);
			holder.dynic_Text_ZhuanMsg = (TextView) convertView.findViewById(R.id.Dynic_Text_ZhuanMsg);

			holder.myDyname_Image01 = (ImageView) convertView.findViewById(R.id.MyDyname_Image01);
			holder.myDyname_Image02 = (ImageView) convertView.findViewById(R.id.MyDyname_Image02);
			holder.myDyname_LinearLayout01 = (LinearLayout) convertView.findViewById(R.id.MyDyname_LinearLayout01);

			// The else branch reads this tag back, so every inflated row must carry it.
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// Rows are recycled, so each branch below must set visibility and text in both directions;
		// a view left untouched keeps whatever the previous post put there.
		final DynamicMessage msg = datas.get(position);
		//转发信息
		if(Utils.isEmpty(msg.getQuoteUid()))
			holder.dynic_LinearLayout03.setVisibility(View.GONE);
		else{
			// Opening anchor tags are removed and closing tags become spaces, then the text is cut
			// to 20 characters plus an ellipsis; for example a 25-character quote shows its first
			// 20 characters followed by "...".
			String zhuanMsg = msg.getQuoteDyn().getContent().replaceAll("<a.*?>", "").replaceAll("</a>"," ");
			if(zhuanMsg.length()>20){
				holder.dynic_Text_ZhuanMsg.setText(zhuanMsg.substring(0, 20)+"...");
			}else{
				holder.dynic_Text_ZhuanMsg.setText(zhuanMsg);
			}
			// The quoted author's photo path is appended directly to the server base URL, without
			// the /mid/api/ prefix the thumbnails below use.
			HttpUtil.cacheImageRequest(holder.dynic_Image_ZhuanMsg, Config.URL_API_SERVER+msg.getQuoteDyn().getPhoto(), R.drawable.man_m, R.drawable.man_m);
			holder.dynic_LinearLayout03.setVisibility(View.VISIBLE);
		}
		
		
		Utils.print("图片地址:" + Config.URL_API_SERVER + msg.getPhoto());

		holder.username.setText(msg.getCreateUser().getName());// 用户姓名

		// 消息内容
		try {
			// If converting the content to a spannable string throws, the catch falls back to
			// showing the raw content as plain text.
			holder.content.setText(Utils.convertNormalStringToSpannableString(Utils.zhuanhuan(msg.getContent()), this.context, msg.getDynUid()));
		} catch (Exception e) {
			holder.content.setText(String.valueOf(msg.getContent()));
		}
		// A row heads its date group when the first row with the same group string is this row
		// itself.
		String section = getSectionForPosition(position);
		int sectionPosition = getPositionForSection(section);

		// Example: rows 0 and 1 are dated today and row 2 earlier. Row 0 matches today and sits at
		// position 0, so it shows 今天 and the publish button. Row 1 finds section position 0, not
		// 1, and takes the final else. Row 2 heads its own group but is not position 0, so its
		// date texts show conversions 3 and 4 while the date layout and publish button stay
		// hidden.
		if (position == sectionPosition) {
			Utils.print("TimeUtil.getTime(1)===" + TimeUtil.getTime(1) + "==="
					+ TimeUtil.getDateConversion(5, msg.getCreateDate()));
			// 今天 is used only when the very first row of the list matches today's date string; a
			// group head further down always takes the else branch.
			if (TimeUtil.getTime(1)
					.equals(TimeUtil.getDateConversion(5, msg.getCreateDate()))
					&& position == 0) {

				holder.mydyname_Text_Date01.setText("今天");
				holder.mydyname_Text_Date01.setVisibility(View.VISIBLE);
				holder.mydyname_Text_Date02.setVisibility(View.GONE);
				holder.myDyname_Image02.setVisibility(View.VISIBLE); // 显示发布按钮
				holder.myDyname_LinearLayout01.setVisibility(View.GONE); // 不显示时间
			} else {
				if (position != 0) { // 判断是不是第一条数据
					holder.myDyname_LinearLayout01.setVisibility(View.GONE);
					holder.myDyname_Image02.setVisibility(View.GONE);
				} else {
					holder.mydyname_Text_Date01.setVisibility(View.VISIBLE);
					holder.mydyname_Text_Date02.setVisibility(View.VISIBLE);
					holder.myDyname_LinearLayout01.setVisibility(View.VISIBLE);
					holder.myDyname_Image02.setVisibility(View.GONE); // 隐藏发布按钮
				}
				// Both inner branches end here, so every group head outside the 今天 case shows both
				// date texts.
				holder.mydyname_Text_Date01.setVisibility(View.VISIBLE);
				holder.mydyname_Text_Date02.setVisibility(View.VISIBLE);

				holder.mydyname_Text_Date01.setText(TimeUtil.getDateConversion(
						3, msg.getCreateDate()));
				holder.mydyname_Text_Date02.setText(TimeUtil.getDateConversion(
						4, msg.getCreateDate())
						+ "月");
			}
		} else {
			holder.myDyname_Image02.setVisibility(View.GONE); // 隐藏发布按钮
			holder.myDyname_LinearLayout01.setVisibility(View.GONE); // 不显示时间

			// INVISIBLE instead of GONE keeps the space the date texts take up, so rows without a
			// header still reserve it.
			holder.mydyname_Text_Date01.setVisibility(View.INVISIBLE);
			holder.mydyname_Text_Date02.setVisibility(View.INVISIBLE);

		}

		// Both images open the same publish screen; the header logic above decides which one the
		// user can see.
		holder.myDyname_Image01.setOnClickListener(new View.OnClickListener() { // 发布动态

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, DynamicActivity.class);
						intent.putExtra("type", "fabu");
						context.startActivity(intent);
					}
				});

		holder.myDyname_Image02.setOnClickListener(new View.OnClickListener() { // 发布动态

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, DynamicActivity.class);
						intent.putExtra("type", "fabu");
						context.startActivity(intent);
					}
				});

		// Set on every bind, so the spannable content is always handled by the shared instance
		// from getInstance_2.
		holder.content.setMovementMethod(ClickableLinkMovementMethod
				.getInstance_2());// 自定义的LinkMovementMethod
		if (!Utils.isEmpty(msg.getLocation())) {
			holder.local_LinearLayout02.setVisibility(View.VISIBLE);
			holder.local_text.setText(msg.getLocation());
		} else {
			holder.local_LinearLayout02.setVisibility(View.GONE);
		}

		// Stores the current position on the grid, refreshed on each bind because the grid is
		// recycled with its row.
		holder.gridLayout.setTag(position);

		List<Images> images = msg.getImages();


		if (images.size() > 0) {
			holder.gridLayout.setVisibility(View.VISIBLE);
			
		} else {
			holder.gridLayout.setVisibility(View.GONE);
		}
		// Holds the full-size URLs passed to the image viewer; its length equals the image count,
		// but only the first six slots are filled.
		final String[] listimage = new String[images.size()];
		// Every grid cell is hidden first, so cells left over from a post with more images do not
		// stay visible.
		for (int k = 0; k < holder.gridLayout.getChildCount(); k++) {
			holder.gridLayout.getChildAt(k).setVisibility(View.GONE);
		}
		// The grid must hold at least six child ImageViews, since getChildAt(i) is called for i up
		// to five; cell i shows image i, using the small URL when present and the full one
		// otherwise.
		for (int i = 0; i < listimage.length; i++) {



				// 最多显示6张图片
				if (i < 6) {
					String small = images.get(i).getSmallFileUrl();
					String big = images.get(i).getFileUrl();
					listimage[i] = big;

					// A final copy of i is needed because the click listener captures it, and it
					// becomes the starting index in the viewer.
					final int id = i;

					// An image with neither URL keeps its cell hidden, which leaves a gap at that
					// index.
					if (Utils.isEmpty(small) && Utils.isEmpty(big)) {
						holder.gridLayout.getChildAt(i).setVisibility(View.GONE);

					} else {

						holder.gridLayout.getChildAt(i).setVisibility(View.VISIBLE);
						HttpUtil.cacheImageRequest(
								(ImageView) holder.gridLayout.getChildAt(i),
								Config.URL_API_SERVER + "/mid/api/" +

								(Utils.isEmpty(small) ? big : small),
								R.drawable.account_dark, R.drawable.account_dark);
						holder.gridLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {

										Intent intent = new Intent(
												MyDynameicAdapter.this.context,
												ImageShowerActivity.class);
										intent.putExtra("id", id);
										intent.putExtra("list", listimage);
										intent.addFlags(
												Intent.FLAG_ACTIVITY_CLEAR_TOP);
										MyDynameicAdapter.this.context
												.startActivity(intent);

									}
								});
					}

				}

		}

		// A null view URL makes isEmpty throw, and the catch then hides the link row just as an
		// empty URL does.
		try {
			if (msg.getViewUrl().isEmpty()) {
				holder.local_url.setVisibility(View.GONE);
				holder.local_LinearLayout00.setVisibility(View.GONE);
			} else {
				holder.local_url.setVisibility(View.VISIBLE);
				holder.local_LinearLayout00.setVisibility(View.VISIBLE);
			}

			holder.local_url.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String businessId = msg.getBusinessId();
					String businessType = msg.getBusinessType();
					// Only the usergroup business type opens a screen, passing the business id as
					// deptid; for any other type the tap does nothing.
					if (businessType.equals("usergroup")) {
						Intent intent = new Intent(context, SelectFriendsActivtiy.class);
						intent.putExtra("type", "qunzu");
						intent.putExtra("deptid", businessId);
						context.startActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			holder.local_url.setVisibility(View.GONE);
			holder.local_LinearLayout00.setVisibility(View.GONE);
		}

		// Tapping the quote preview opens the reply list of the quoted post, not of this one.
		holder.dynic_LinearLayout03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(MyDynameicAdapter.this.context, MainReplyListActivity.class);
				i.putExtra("dynuid", msg.getQuoteUid());
				MyDynameicAdapter.this.context.startActivityForResult(i, 30258);
				
			}
		});
		
		// 评论
		holder.pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.print("==0==" + msg.getCommentCount());

				Intent i = new Intent();
				// The count is compared as a string: exactly "0" opens the reply editor addressed
				// to the post's author, and any other value opens the existing reply list.
				if (msg.getCommentCount().equals("0")) {
					i.setClass(MyDynameicAdapter.this.context, DynamicActivity.class);
					i.putExtra("type", "replehuifu");
					i.putExtra("DynUid", msg.getDynUid());
					i.putExtra("id", "");
					i.putExtra("name", msg.getCreateUser().getName());
					i.putExtra("ReceiveID", msg.getCreateUser().getID());

				} else {
					i.setClass(MyDynameicAdapter.this.context, MainReplyListActivity.class);
					i.putExtra("dynuid", msg.getDynUid());
				}

				context.startActivityForResult(i, 30258);

			}
		});

		// 评论
		holder.relativeLayout_pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent();
				if (msg.getCommentCount().equals("0")) {
					i.setClass(MyDynameicAdapter.this.context, DynamicActivity.class);
					i.putExtra("type", "replehuifu");
					i.putExtra("DynUid", msg.getDynUid());
					i.putExtra("id", "");
					i.putExtra("name", msg.getCreateUser().getName());
					i.putExtra("ReceiveID", msg.getCreateUser().getID());

				} else {
					i.setClass(MyDynameicAdapter.this.context, MainReplyListActivity.class);
					i.putExtra("dynuid", msg.getDynUid());
				}
				context.startActivityForResult(i, 30258);

			}
		});

		// Tapping the text or the item body always opens the reply list, whatever the comment
		// count.
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.print("==1==" + msg.getCommentCount());

				Intent i = new Intent();
				i.setClass(MyDynameicAdapter.this.context, MainReplyListActivity.class);
				i.putExtra("dynuid", msg.getDynUid());
				context.startActivityForResult(i, 30258);

			}
		});

		holder.item_LinearLayout01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.print("==1==" + msg.getCommentCount());

				Intent i = new Intent();
				i.setClass(MyDynameicAdapter.this.context, MainReplyListActivity.class);
				i.putExtra("dynuid", msg.getDynUid());
				context.startActivityForResult(i, 30258);

			}
		});

		// 显示转发选项
		holder.relativeLayout_zhuanfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both forward controls show the same dialog for this post.
				showd(msg.getDynUid(),msg.getCreateUser().getID());
			}

		});

		holder.zhuanfa.setOnClickListener(new View.OnClickListener() { // 转发事件

					@Override
					public void onClick(View v) {
						showd(msg.getDynUid(),msg.getCreateUser().getID());
					}
				});

		/**
		 * 附件
		 */
		List<Files> files = msg.getFiles();
		// Hidden before the null check, so a post without a file list does not show a recycled
		// row's attachments.
		holder.home_Item_Layout_Attachment.setVisibility(View.GONE);
		if (files != null) {

			if (files.size() > 0) {
				holder.home_Item_Layout_Attachment.setVisibility(View.VISIBLE); // 显示附件
			} else {
				holder.home_Item_Layout_Attachment.setVisibility(View.GONE); // 隐藏附件

			}

			// TextViews added for a previous post on this recycled row are removed before the new
			// ones are added.
			holder.home_Item_Layout_Attachment.removeAllViews();
			for (int j = 0; j < files.size(); j++) {
				final TextView textView = new TextView(context);
				textView.setTextColor(context.getResources().getColor(
						R.color.link_color));
				// The view id doubles as the index into files, and the touch handler reads it back
				// with v.getId().
				textView.setId(j);
				textView.setText(files.get(j).getName());
				// Only the first link has no top padding, so later links sit 10 px below the one
				// before.
				textView.setPadding(0, j == 0 ? 0 : 10, 10, 0);
				textView.setTextSize(12);
				Drawable img = context.getResources().getDrawable(
						R.drawable.home_chaolian1);
				// The icon is drawn at half its minimum size; setCompoundDrawables needs the
				// bounds set beforehand.
				img.setBounds(0, 0, img.getMinimumWidth() / 2,
						img.getMinimumHeight() / 2);
				textView.setCompoundDrawables(img, null, null, null);
				textView.setOnTouchListener(new View.OnTouchListener() {

					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// On release the download starts from the file URL under /mid/api/ with
						// the file type as the __type query parameter; for example, releasing the
						// link with id 1 reads files.get(1).
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Utils.print("松开");
							Drawable img = context.getResources()
									.getDrawable(R.drawable.home_chaolian1);
							img.setBounds(0, 0, img.getMinimumWidth() / 2,
									img.getMinimumHeight() / 2);
							textView.setCompoundDrawables(img, null, null, null);
							String file_url = Config.URL_API_SERVER
									+ "/mid/api/"
									+ (files.get(v.getId()).getFileUrl())
									+ "?__type="
									+ (files.get(v.getId()).getFileType());

							DownloadUtil.downloadAppendix(file_url, context,
									"附件", files.get(v.getId()).getName());

						}

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Utils.print("按下");
							Drawable img = context.getResources()
									.getDrawable(R.drawable.home_chaolian1);
							img.setBounds(0, 0, img.getMinimumWidth() / 2,
									img.getMinimumHeight() / 2);
							textView.setCompoundDrawables(img, null, null, null);
						}
						if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							Drawable img = context.getResources()
									.getDrawable(R.drawable.home_chaolian1);
							img.setBounds(0, 0, img.getMinimumWidth() / 2,
									img.getMinimumHeight() / 2);
							textView.setCompoundDrawables(img, null, null, null);
						}
						// Returning false leaves the event unconsumed, so the view's own touch
						// handling, including the click listener, still runs.
						return false;
					}

				});

				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				holder.home_Item_Layout_Attachment.addView(textView);
			}
		}

		return convertView;
	}

	private void showd(final String dynUid, final String receiveID) {
		// The item index drives the switch below: 0 and 1 forward directly, 2 and 3 open list
		// pickers, and 4 only dismisses.
		String[] list = { "全体", "团队", "群组", "用户", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// One Intent per dialog, filled in only when the group or user item is chosen.
		final Intent  tIntent = new Intent();
		
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
					case 0:
						// The progress dialog opened here is closed in zhuanfa's response
						// listener.
						BaseActivity.showProgressDialog(MyDynameicAdapter.this.context,"请稍等...");
						zhuanfa(dynUid,"0");
						break;
					case 1:
						BaseActivity.showProgressDialog(MyDynameicAdapter.this.context,"请稍等...");
						zhuanfa(dynUid,"1");
						break;
					case 2:
						tIntent.setClass(MyDynameicAdapter.this.context, UserListActivity.class);
						tIntent.putExtra("type", "groupList");
						tIntent.putExtra("dynUid", dynUid);
						tIntent.putExtra("key", "zhuanfa");
						MyDynameicAdapter.this.context.startActivity(tIntent);
						break;
					case 3:
						tIntent.setClass(MyDynameicAdapter.this.context, UserListActivity.class);
						tIntent.putExtra("type", "userList");
						tIntent.putExtra("dynUid", dynUid);
						tIntent.putExtra("key", "zhuanfa");
						MyDynameicAdapter.this.context.startActivity(tIntent);
						break;
					case 4:
						dialog.dismiss();
						break;
				}
			}
		}).show();
	}

	private void zhuanfa(String dynUid, String receiveType) {
		// The request is a GET with two URL-encoded JSON query parameters: p carries the token and
		// function name, b the forward details.
		String releaseURL  = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		 JSONObject tJson  = new JSONObject();
		 JSONObject tJsonJ = new JSONObject();
		 String param1,param2;
		 try {
				tJson.putOpt("token", PreferenceUtils.getUser().getToken());
				tJson.putOpt("function", "forwarddyn");

				tJsonJ.putOpt("DynUid", dynUid);
				tJsonJ.putOpt("ReceiveID", "");
				tJsonJ.putOpt("Longitude", "");
				tJsonJ.putOpt("Latitude", "");
				tJsonJ.putOpt("Location", "");
				// ReceiveType is the choice passed from showd, either "0" or "1".
				tJsonJ.putOpt("ReceiveType", receiveType);

				param1 = tJson.toString();
				param2 = tJsonJ.toString();

				Utils.print("loginURL===" + releaseURL + "&b=" + param2);

				releaseURL = releaseURL+URLEncoder.encode(param1, "UTF-8")+"&b="+URLEncoder.encode(param2, "UTF-8");

		} catch (Exception e) {

		}
		HttpUtil.get(context, releaseURL, new HttpUtil.ResponseListener() {
			@Override
			public void responseListener(String result) {
				// Hidden first, so every outcome, including errors, closes the dialog opened in
				// showd.
				BaseActivity.hideProgressDialog();
				if (Utils.isEmpty(result)) {
					BaseActivity.showToastMessage(context, context.getString(R.string.networ_anomalies));
					return;
				}
				try {
					// businessdata arrives as a JSON string nested inside the reply, so it is
					// parsed a second time; a success value of "1" means the forward went through.
					JSONObject businessdata = new JSONObject(new JSONObject(result).optString("businessdata"));
					BaseActivity.showToastMessage(context, "1".equals(businessdata.optString("success")) ? "转发成功" : "转发失败");
				} catch (Exception e) {
					// Any parse failure, including a missing businessdata field that leaves an
					// empty string to parse, ends in this toast.
					BaseActivity.showToastMessage(context, "服务器返回数据错误,请稍后重试.");
				}
			}
		}, true);
	}

	/**
	 * Caches one row's child views, and getView creates an instance only when it inflates a new
	 * row.
	 */
	public class Holder {
		public TextView mydyname_Text_Date01, mydyname_Text_Date02;
		public ImageView myDyname_Image01, myDyname_Image02;

		public LinearLayout LinearLayout, local_LinearLayout00, local_LinearLayout02,
				item_LinearLayout01, myDyname_LinearLayout01;
		public RelativeLayout dynic_LinearLayout03;
		public TextView username;// 用户姓名
		public TextView time;// 消息时间
		public TextView content;// 消息内容
		public Button pinglun;// 评论
		public Button zhuanfa;// 转发
		public GridLayout gridLayout;

		public RelativeLayout relativeLayout_zhuanfa, relativeLayout_pinglun;

		public ImageView one_image, local_image, dynic_Image_ZhuanMsg;
		public TextView local_text, local_url, dynic_Text_ZhuanMsg;
		public LinearLayout home_Item_Layout_Attachment;// 附件
	}

}
