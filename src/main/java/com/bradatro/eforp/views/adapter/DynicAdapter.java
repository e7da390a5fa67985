/*
 * Binds a list of DynamicMessage feed items to list rows, filling each recycled row through a
 * Holder of cached child views and wiring click handlers that open comment, reply-list,
 * image-viewer and group screens. getView resets every optional block (quoted post, location,
 * image grid, link, attachments) on each call, because a row reused from another position would
 * otherwise keep that position's state. Forwarding goes through showd, which shows a five-choice
 * dialog. Its first two choices call zhuanfa, which builds an encoded GET request and reports the
 * server's success flag in a toast. The group and user choices hand off to UserListActivity
 * instead.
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
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CircleImageView;
import com.bradatro.eforp.view.PopViewDialog;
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

@SuppressLint("NewApi")
public class DynicAdapter extends BaseAdapter {
	
	/**
	 * Held as an Activity rather than a plain Context, because rows call startActivityForResult
	 * and getLayoutInflater on it.
	 */
	Activity context;
	/**
	 * The constructor and updateDatas replace this starting list with the caller's own list
	 * reference, so the caller's later changes show once notifyDataSetChanged runs.
	 */
	List<DynamicMessage> datas = new ArrayList<DynamicMessage>();

	public DynicAdapter(List<DynamicMessage> datas,Activity context) {
		this.datas = datas;
		this.context = context;
	}
	
	/**
	 * Swaps in a new list and asks the attached list view to redraw every row.
	 */
	public void updateDatas(List<DynamicMessage> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// All rows share one layout, so the single view type 0 lets any recycled row be reused for
		// any position.
		return 0;
	}

	@Override
	public View getView( final int position, View convertView,
			ViewGroup parent) {
		final Holder holder;
		// Child views are looked up only when a new row is inflated; a recycled row gets its
		// Holder back from the tag set below.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.dynic_item_layout, null);
			holder = new Holder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.gridLayout = (GridLayout) convertView.findViewById(R.id.repost_content__pic_multi);
			holder.local_text = (TextView) convertView.findViewById(R.id.local_text);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.pinglun = (Button) convertView.findViewById(R.id.pinglun);
			holder.zhuanfa = (Button) convertView.findViewById(R.id.zhuanfa);
			holder.relativeLayout_zhuanfa = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout_zhuanfa);
			holder.local_image = (ImageView) convertView.findViewById(R.id.local_image);
			holder.local_LinearLayout02 = (LinearLayout) convertView.findViewById(R.id.local_LinearLayout02);
			holder.relativeLayout_pinglun = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout_pinglun);
			holder.home_Item_Layout_Attachment = (LinearLayout) convertView.findViewById(R.id.Home_Item_Layout_Attachment);
			holder.local_url = (TextView) convertView.findViewById(R.id.local_url);  
			holder.local_LinearLayout00 = (LinearLayout) convertView.findViewById(R.id.local_LinearLayout00);
			holder.item_LinearLayout01 = (LinearLayout) convertView.findViewById(R.id.Item_LinearLayout01);
			holder.dynic_Image_Zan = (ImageView) convertView.findViewById(R.id.Dynic_Image_Zan);
			holder.dynic_LinearLayout03 = (RelativeLayout) convertView.findViewById(R.id.Dynic_LinearLayout03);
			holder.dynic_Image_ZhuanMsg = (ImageView) convertView.findViewById(R.id.Dynic_Image_ZhuanMsg);
			holder.dynic_Text_ZhuanMsg = (TextView) convertView.findViewById(R.id.Dynic_Text_ZhuanMsg);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}  
		final DynamicMessage msg = datas.get(position);
		
		// The quoted-post box shows only when the message has a quote uid; hiding it otherwise
		// stops a recycled row from showing an earlier quote.
		if (Utils.isEmpty(msg.getQuoteUid())) {
			holder.dynic_LinearLayout03.setVisibility(View.GONE);
		}else {
			// Removes opening anchor tags and turns closing ones into spaces, e.g. "<a
			// href=x>hi</a>there" becomes "hi there".
			String zhuanMsg = msg.getQuoteDyn().getContent().replaceAll("<a.*?>", "")
			.replaceAll("</a>"," ");
			// The preview keeps the first 20 characters plus "..."; text of 20 characters or fewer
			// is shown whole.
			if (zhuanMsg.length()>20) {
				holder.dynic_Text_ZhuanMsg.setText(zhuanMsg.substring(0, 20)+"...");
			}else {
				holder.dynic_Text_ZhuanMsg.setText(zhuanMsg);
			} 
			HttpUtil.cacheImageRequest(holder.dynic_Image_ZhuanMsg, Config.URL_API_SERVER+msg.getQuoteDyn().getPhoto(), R.drawable.man_m,
			R.drawable.man_m);
			holder.dynic_LinearLayout03.setVisibility(View.VISIBLE);
		}
		Utils.print("图片地址:"+Config.URL_API_SERVER+msg.getPhoto());
		// The avatar is loaded from the server base URL plus the message photo path, with the same
		// placeholder used for both loading and error.
		HttpUtil.cacheImageRequest(holder.avatar, Config.URL_API_SERVER+msg.getPhoto(), R.drawable.man_m,
				R.drawable.man_m);
		holder.username.setText(msg.getCreateUser().getName());
		holder.time.setText(msg.getCreateDate());
		
		try {
			// If the spannable conversion throws, the raw content is shown instead, so one bad
			// message does not break the row.
			holder.content.setText(Utils.convertNormalStringToSpannableString(Utils.zhuanhuan(msg.getContent()),context,msg.getDynUid()));
		} catch (Exception e1) {
			holder.content.setText(String.valueOf(msg.getContent())); 
		}
		// The comment button shows a fixed label when the count string is exactly "0", and
		// otherwise shows the count padded with one space on each side.
		if (msg.getCommentCount().equals("0")) { 
			holder.pinglun.setText("评论");
		} else {
			holder.pinglun.setText(" "+msg.getCommentCount()+" ");
		}
		
		holder.dynic_Image_Zan.setVisibility(View.VISIBLE);
		holder.dynic_Image_Zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new PopViewDialog();
				// Opens the popup anchored at the tapped like icon for this message.
				PopViewDialog.showWindow(arg0,context,msg);
			}  
		});
		holder.content.setMovementMethod(ClickableLinkMovementMethod.getInstance_2()); 
		

		/**
		 * 地点
		 */
		if (Utils.isEmpty(msg.getLocation())) {
			holder.local_LinearLayout02.setVisibility(View.GONE);
		} else {
			holder.local_LinearLayout02.setVisibility(View.VISIBLE);
			holder.local_text.setText(msg.getLocation());
		}
		holder.gridLayout.setTag(position);
		List<Images> images = msg.getImages();
		// Grid visibility follows whether there are any images.
		if (images.size()>0) {
			holder.gridLayout.setVisibility(View.VISIBLE);
		} else {
			holder.gridLayout.setVisibility(View.GONE);
		}
		// Every grid cell is hidden first, so cells left visible by the previous message in a
		// recycled row do not linger.
		for (int i = 0; i < holder.gridLayout.getChildCount(); i++) {
			holder.gridLayout.getChildAt(i).setVisibility(View.GONE);
		}
		// The array is sized to every image, but only the first six entries are filled below; the
		// rest stay null. The whole array goes to the viewer together with the tapped index.
		final String[] listimage = new String[images.size()];
		for (int i = 0; i < listimage.length; i++) {
			// Only the first six images get grid cells; any further images are skipped.
			if (i < 6) {
				String smallPic = images.get(i).getSmallFileUrl();
				String bigPic = images.get(i).getFileUrl();
				// A final copy of the loop index, so each cell's listener captures its own index.
				final int id = i;
				listimage[i] = bigPic;
				// A cell with neither URL stays hidden. Otherwise the thumbnail is preferred: with
				// an empty small URL, the full URL is appended after "/mid/api/" instead.
				if (Utils.isEmpty(smallPic) && Utils.isEmpty(bigPic)) {
					holder.gridLayout.getChildAt(i).setVisibility(View.GONE);
					continue;
				} else {
					holder.gridLayout.getChildAt(i).setVisibility(View.VISIBLE);
					HttpUtil.cacheImageRequest((ImageView) holder.gridLayout.getChildAt(i), Config.URL_API_SERVER+"/mid/api/"+(Utils.isEmpty(smallPic)?bigPic:smallPic), R.drawable.account_dark,
							R.drawable.account_dark);
					holder.gridLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ImageShowerActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("list", listimage);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							context.startActivity(intent);
							//图片查看器
						}
					});
				}
			} 
	  } 
		
		/**
		 * 链接
		 */
		try {
			// The link row shows only when the view URL is non-empty. Any exception here, such as
			// isEmpty on a null URL, hides both link views through the catch below.
			if (msg.getViewUrl().isEmpty()) {
				holder.local_url.setVisibility(View.GONE);
				holder.local_LinearLayout00.setVisibility(View.GONE);
			}else {
				holder.local_url.setVisibility(View.VISIBLE);
				holder.local_LinearLayout00.setVisibility(View.VISIBLE);
			}	
			holder.local_url.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					String id = msg.getBusinessId();
					// Only business type "usergroup" opens a screen, passing the business id as
					// the group id; taps on other types do nothing.
					if (msg.getBusinessType().equals("usergroup")) {
						Intent intent = new Intent(context, SelectFriendsActivtiy.class);
						intent.putExtra("type", "qunzu");
						intent.putExtra("deptid", id);
						context.startActivity(intent);
					}
			     }
		    });
		} catch (Exception e) {
			holder.local_url.setVisibility(View.GONE);
			holder.local_LinearLayout00.setVisibility(View.GONE);
		}
		
	   /**
	    * 转发
	    */
	   holder.dynic_LinearLayout03.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent();  
            i.setClass(context,  MainReplyListActivity.class);
            i.putExtra("dynuid", msg.getQuoteUid());
            // Every result-launching click in this adapter uses request code 30258, so the hosting
            // activity's onActivityResult sees the same code for all of them.
            context.startActivityForResult(i, 30258);
		  }
       });
		
		/**
		 * 评论
		 */
		holder.pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.print("==0==" + msg.getCommentCount());
				Intent i = new Intent();
				
				// With no comments, opens the compose screen addressed to the author with an empty
				// id; otherwise opens the existing reply list.
				if (msg.getCommentCount().equals("0")) {
					i.setClass(context, DynamicActivity.class);
					i.putExtra("type", "replehuifu");
					i.putExtra("DynUid", msg.getDynUid());
					i.putExtra("id", "");
					i.putExtra("name", msg.getCreateUser().getName());
					i.putExtra("ReceiveID", msg.getCreateUser().getID());
				} else {
					i.setClass(context, MainReplyListActivity.class);
					i.putExtra("dynuid", msg.getDynUid());
				}
				context.startActivityForResult(i, 30258);
			}
		});
		// Uses the same routing as the comment button, for taps on the layout around it.
		holder.relativeLayout_pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				
				if (msg.getCommentCount().equals("0")) {
					i.setClass(context, DynamicActivity.class);
					i.putExtra("type", "replehuifu");
					i.putExtra("DynUid", msg.getDynUid());
					i.putExtra("id", "");
					i.putExtra("name", msg.getCreateUser().getName());
					i.putExtra("ReceiveID", msg.getCreateUser().getID());
				} else {
					i.setClass(context, MainReplyListActivity.class);
					i.putExtra("dynuid", msg.getDynUid());
				}
				context.startActivityForResult(i,
						30258);
			}
		});
		// Taps on the content text or on the item body always open the reply list, whatever the
		// comment count.
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.print("==1==" + msg.getCommentCount());
				Intent i = new Intent();
				i.setClass(context,
						MainReplyListActivity.class);
				i.putExtra("dynuid", msg.getDynUid());
				context.startActivityForResult(i,
						30258);
			}
		});
		holder.item_LinearLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.print("==1==" + msg.getCommentCount());
				Intent i = new Intent();
				i.setClass(context,
						MainReplyListActivity.class);
				i.putExtra("dynuid", msg.getDynUid());
				context.startActivityForResult(i,
						30258);
			}
		});
		/**
		 * 转发
		 */
		holder.relativeLayout_zhuanfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both forward controls pass this message's uid and its author's id to the forward
				// dialog.
				showd(msg.getDynUid(), msg.getCreateUser().getID());
			}
		});
		holder.zhuanfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showd(msg.getDynUid(), msg.getCreateUser().getID());
			}
		});
		/**
		 * 添加附件
		 */
		// 添加附件
			final List<Files> files = msg.getFiles();
			// The attachment block starts hidden. If the file list is null the method returns
			// right after this; otherwise the block shows only when there is at least one file.
			holder.home_Item_Layout_Attachment.setVisibility(View.GONE);
			if(files!=null){
			if (files.size() > 0) {
				holder.home_Item_Layout_Attachment
						.setVisibility(View.VISIBLE);
			} else {
				holder.home_Item_Layout_Attachment
						.setVisibility(View.GONE);
			}
			// Attachment views left from the recycled row are removed before one TextView per file
			// is added.
			holder.home_Item_Layout_Attachment.removeAllViews();
			for (int j = 0; j < files.size(); j++) {

				final TextView textView = new TextView(context);
				textView.setTextColor(context.getResources().getColor(R.color.link_color));
				// The view id is set to the file index, so the touch handler can find the file
				// through v.getId().
				textView.setId(j);
				textView.setText(files.get(j).getName());
				// The first entry has no top padding; each later entry gets 10 px of spacing above
				// it.
				textView.setPadding(0, j == 0 ? 0 : 10, 10, 0);
				textView.setTextSize(12);
				Drawable drawable = context.getResources().getDrawable(R.drawable.home_chaolian1);// 找到本地图片
				// The link icon is drawn at half its minimum size, to the left of the file name.
				drawable.setBounds(0, 0,drawable.getMinimumWidth() / 2,drawable.getMinimumHeight() / 2);// 图片
				textView.setCompoundDrawables(drawable, null, null, null);// 文字左边
				textView.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The download starts when the finger lifts. Its URL is the server base +
						// "/mid/api/" + file URL + "?__type=" + file type, and the file is saved
						// under the attachment's name.
						if(event.getAction() == MotionEvent.ACTION_UP) {
					          Utils.print("松开");
					          Drawable drawable = context.getResources().getDrawable(R.drawable.home_chaolian1);// 找到本地图片
					          drawable.setBounds(0, 0,drawable.getMinimumWidth() / 2,drawable.getMinimumHeight() / 2);// 图片
					          textView.setCompoundDrawables(drawable, null, null, null);// 文字左边
					          String fileString = Config.URL_API_SERVER
									+ "/mid/api/"
									+ files.get(v.getId())
											.getFileUrl()
									+ "?__type="
									+ files.get(v.getId())
											.getFileType();
					          DownloadUtil.downloadAppendix(fileString,context,"附件",
					        		  files.get(v.getId()).getName());
					         }
					         // Press and cancel only reset the same half-size icon; they start no
					         // download.
					         if (event.getAction() == MotionEvent.ACTION_DOWN){
					        	 Utils.print("按下");
					        	 Drawable drawable = context.getResources().getDrawable(R.drawable.home_chaolian1);// 找到本地图片
					          drawable.setBounds(0, 0,drawable.getMinimumWidth() / 2,drawable.getMinimumHeight() / 2);// 图片
					          textView.setCompoundDrawables(drawable, null, null, null);// 文字左边
					         } 
					         if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					          Drawable drawable = context.getResources().getDrawable(R.drawable.home_chaolian1);// 找到本地图片
					          drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2,drawable.getMinimumHeight() / 2);// 图片
					          textView.setCompoundDrawables(drawable, null, null, null);// 文字左边
					         }
					        // Returns false so the touch is not consumed and the view still
					        // handles it, including its click listener.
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
			 return convertView;//判断了files为空的情况
			}else{
			return convertView;
			}
		}
	/**
	 * Caches a row's child views and is stored as the row view's tag, so findViewById runs only
	 * once per inflated row.
	 */
	public class Holder{

		public CircleImageView avatar;
		public TextView username;
		public TextView time;
		public TextView content;
		public GridLayout gridLayout;//图片框
		public ImageView one_image;
		public Button pinglun;
		public Button zhuanfa;
		public ImageView local_image;
		public TextView local_text;
		public LinearLayout local_LinearLayout02;
		public RelativeLayout relativeLayout_zhuanfa;
		public RelativeLayout relativeLayout_pinglun;
		public LinearLayout home_Item_Layout_Attachment;
		public TextView local_url;
		public LinearLayout local_LinearLayout00;
		public LinearLayout item_LinearLayout01;
		public ImageView dynic_Image_Zan;
		public RelativeLayout dynic_LinearLayout03;
		public ImageView dynic_Image_ZhuanMsg;
		public TextView dynic_Text_ZhuanMsg;
	}
	
	//转发
	private void showd(final String dynUid,String receiveID) {
		String[] list = new String[5];
		list[0] = "全体";
		list[1] = "团队";
		list[2] = "群组";
		list[3] = "用户";
		list[4] = "取消";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// One Intent is created per dialog and filled by whichever of the group or user cases is
		// chosen.
		final Intent tIntent = new Intent();
		builder.setItems(list, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:           
					BaseActivity.showProgressDialog(context, "请稍等...");
					zhuanfa(dynUid,"0");
					break;
				case 1:           
					BaseActivity.showProgressDialog(context, "请稍等...");
					zhuanfa(dynUid,"1");
					break;
				case 2:           
					tIntent.setClass(context,UserListActivity.class);
					tIntent.putExtra("type", "groupList");
					tIntent.putExtra("dynUid", dynUid);
					tIntent.putExtra("key", "zhuanfa");
					context.startActivity(tIntent);
					break;
				case 3:           
					tIntent.setClass(context,UserListActivity.class);
					tIntent.putExtra("type", "userList");
					tIntent.putExtra("dynUid", dynUid);
					tIntent.putExtra("key", "zhuanfa");
					context.startActivity(tIntent);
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
	
	//转发
	private void zhuanfa(String dynUid,String receiveType) {
		// The final URL has the form release endpoint "?p=" followed by the URL-encoded
		// token-and-function JSON, then "&b=" followed by the URL-encoded forward JSON.
		String releaseURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE
				+ "?p=";
		// 拼凑字符串
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject.putOpt("token", PreferenceUtils.getUser()
					.getToken());
			jsonObject.putOpt("function", "forwarddyn");
			// Only the dynamic uid and the receive type carry values; receiver, coordinates and
			// location are sent as empty strings.
			jsonObject2.putOpt("DynUid", dynUid);
			jsonObject2.putOpt("ReceiveID", "");
			jsonObject2.putOpt("Longitude", "");
			jsonObject2.putOpt("Latitude", "");
			jsonObject2.putOpt("Location", "");
			jsonObject2.putOpt("ReceiveType",receiveType);// 0全体,1团队
			String jsonParam = jsonObject.toString();

			String jsonParam2 = jsonObject2.toString();
			// the token-bearing parameter is left out of the log
			Utils.print("loginURL===" + releaseURL
					+ "&b=" + jsonParam2);
			releaseURL += URLEncoder.encode(jsonParam, "UTF-8") + "&b="
					+ URLEncoder.encode(jsonParam2, "UTF-8");
		} catch (Exception e) {
			// If building the JSON or encoding the URL throws, the method returns without sending
			// any request.
			return;
		}
		HttpUtil.get(context, releaseURL,
				new HttpUtil.ResponseListener() {

					@SuppressLint("NewApi")
					@Override
					public void responseListener(String result) {
						Utils.print("result==" + result);
						// The progress dialog opened in showd is hidden as soon as any response
						// arrives.
						BaseActivity.hideProgressDialog();
						// An empty result counts as a network failure. Otherwise success means
						// that businessdata, a JSON string nested inside the response, has success
						// equal to "1"; any parse error shows the server-error toast.
						if (!Utils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(
										result);
								JSONObject businessdata = new JSONObject(
										jsonObject.optString("businessdata"));
								String success = businessdata
										.optString("success");
								if ("1".equals(success)) {
									BaseActivity.showToastMessage(	context,"转发成功");
								}else {
									BaseActivity.showToastMessage(	context,"转发失败");
								}
							} catch (Exception e) {
								BaseActivity.showToastMessage(
										context,
										"服务器返回数据错误,请稍后重试.");
								e.printStackTrace();
							}
						}else {
							BaseActivity.showToastMessage(context,context.getString(R.string.networ_anomalies));
						} 
					}
				}, true);
	}
}
