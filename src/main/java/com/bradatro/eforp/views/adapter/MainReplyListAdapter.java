/*
 * Shows a list of replies, each a JSON object, as rows built from one shared row layout. Each row
 * gets a poster name and avatar, a time, an @-mention of the receiver in front of the content, an
 * optional location, up to six image thumbnails and a list of attachment names. The adapter keeps
 * the current reply and its two user objects in shared fields; both getView and the reply button's
 * listener re-parse them from the array before each use. Tapping a thumbnail opens
 * ImageShowerActivity, tapping an attachment starts a download, and the reply button opens
 * DynamicActivity for a result.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.ClickableLinkMovementMethod;
import com.bradatro.eforp.utils.DownloadUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.DynamicActivity;
import com.bradatro.eforp.views.activity.ImageShowerActivity;
import com.bradatro.hengsheng.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are filled straight from the JSONArray given to the constructor, so the row count follows
 * that array's length.
 */
public class MainReplyListAdapter extends BaseAdapter {
	private JSONArray jsonArray1;
	/**
	 * Holds the reply being bound or clicked; overwritten on every getView and every reply-button
	 * click.
	 */
	private JSONObject jsonObject;
	private JSONArray jsonArray2;
	private JSONObject jsonCreateUser;
	private Activity mActivity;
	private JSONObject jsonReceiveUser;

	public MainReplyListAdapter(JSONArray jsonArray,Activity mActivity) {
		jsonArray1 = jsonArray;
		this.mActivity=mActivity;
	}

	@Override
	public int getCount() {
		return jsonArray1.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the element can't be read, for example when the index is out of range,
		// because the JSONException is only logged.
		Object object =null;
		try {
			object = jsonArray1.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	private void getRefresh() {
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 @SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views looked up once; a recycled row reuses the Holder
		// stored in its tag. Views hidden or shown here keep that state on recycling, since the
		// code below never changes them.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.dynic_item_layout, null);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.gridLayout = (GridLayout) convertView.findViewById(R.id.repost_content__pic_multi);
			holder.local_text = (TextView) convertView.findViewById(R.id.local_text);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.pinglun=(Button)convertView.findViewById(R.id.pinglun);
			holder.zhuanfa = (Button) convertView.findViewById(R.id.zhuanfa);
			holder.dynic_item_LinearLayout01=(LinearLayout)convertView.findViewById(R.id.Dynic_item_LinearLayout01);
			holder.dynic_Button_HuifuButton=(Button)convertView.findViewById(R.id.Dynic_Button_Huifu);		//回复			
			holder.local_image=(ImageView)convertView.findViewById(R.id.local_image);//地点的文件夹图标
			holder.local_LinearLayout02=(LinearLayout)convertView.findViewById(R.id.local_LinearLayout02);
			((TextView)convertView.findViewById(R.id.local_url)).setVisibility(View.GONE);//地址链接
			((LinearLayout)convertView.findViewById(R.id.local_LinearLayout00)).setVisibility(View.GONE);//地址
			holder.dynic_item_View02=convertView.findViewById(R.id.Dynic_item_View02);//图片上面分隔条
			holder.pinglun.setVisibility(View.GONE);
			holder.dynic_item_LinearLayout01.setVisibility(View.GONE);
			holder.dynic_Button_HuifuButton.setVisibility(View.VISIBLE);
			holder.home_Item_Layout_Attachment=(LinearLayout)convertView.findViewById(R.id.Home_Item_Layout_Attachment);
			// The separator above the images is hidden only when the whole list holds exactly one
			// reply, and this is decided only when a row is first inflated.
			if (jsonArray1.length()==1) {
				holder.dynic_item_View02.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// bind the reply button to the current position, also for recycled rows
		holder.dynic_Button_HuifuButton.setOnClickListener(new lvButtonListener(position));
		
		try {
			// CreateUser and ReceiveUser are nested objects serialised as strings, so each is
			// parsed again from optString; a missing one yields an empty string and a
			// JSONException, which skips the rest of the binding.
			jsonObject = new JSONObject(jsonArray1.get(position).toString());
			jsonCreateUser = new JSONObject(jsonObject.optString("CreateUser"));
			jsonReceiveUser=new JSONObject(jsonObject.optString("ReceiveUser"));
			Utils.print("图片地址:"+Config.URL_API_SERVER+ jsonObject.optString("Photo"));
			// The avatar URL is the server base plus the reply's Photo path, with man_m passed as
			// both fallback images.
			HttpUtil.cacheImageRequest(holder.avatar,Config.URL_API_SERVER+ jsonObject.optString("Photo"), R.drawable.man_m, R.drawable.man_m);
			holder.username.setText(jsonCreateUser.optString("Name"));
			Log.i("create", jsonObject.toString());
			holder.time.setText(jsonObject.optString("CreateDate"));
			try {
				StringBuffer s = new StringBuffer();
				String name= jsonReceiveUser.optString("Name");
				// Builds an anchor tag for the receiver and puts it in front of the content. For
				// Name "Li" and ID "7" the text starts with a link whose label is @Li and whose
				// data-id is 7. Any failure while converting falls back to the plain content
				// without the mention.
				String nametext="<a href=\"javascript:void(0);\" data-dynobj=\"user\" data-id=\""+jsonReceiveUser.optString("ID")+"\">@"+name+"</a>";
				s.append(nametext);
				s.append(jsonObject.optString("Content"));
				holder.content.setText(Utils.convertNormalStringToSpannableString(Utils.zhuanhuan(s.toString()), mActivity,jsonObject.optString("DynUid") ));
			} catch (Exception e) {
				holder.content.setText(Utils.zhuanhuan(jsonObject.optString("Content"))+"");
			}
			holder.content.setMovementMethod(ClickableLinkMovementMethod.getInstance_2());
			// The location block is shown only when Location is a non-empty string.
			if(!jsonObject.optString("Location").isEmpty()){
				holder.local_LinearLayout02.setVisibility(View.VISIBLE);
				holder.local_text.setText(jsonObject.optString("Location"));
			}else{
				holder.local_LinearLayout02.setVisibility(View.GONE);
			}
			jsonArray2 = new JSONArray(jsonObject.optString("Images"));
			if (jsonArray2.length() > 0) {
				holder.gridLayout.setVisibility(View.VISIBLE);	
			} else {
				holder.gridLayout.setVisibility(View.GONE);
			}
			// The array has one slot per image and is handed to the viewer, with the tapped index
			// as "id".
			final String list[] = new String[jsonArray2.length()];
			// Grid children past the number of images are hidden so a recycled row doesn't show
			// the previous reply's pictures. With 3 images, children from index 3 on are hidden.
			for (int i = list.length; i < holder.gridLayout.getChildCount(); i++) {
				holder.gridLayout.getChildAt(i).setVisibility(View.GONE);
			}
			
			for (int i = 0; i < list.length; i++) {
				// Only the first six images are bound; the grid must hold at least as many
				// children as images shown, up to six.
				if (i < 6) {
					JSONObject jsonObject = new JSONObject(jsonArray2.getString(i));
					String smallFileUrl = jsonObject.optString("SmallFileUrl");
					final String fileUrl = jsonObject.optString("FileUrl");
					list[i] = fileUrl;
					final int id = i;
					// A slot whose small and full URLs are both empty is hidden. Otherwise the
					// thumbnail loads from SmallFileUrl, or from FileUrl when there is no small
					// one, under the server's /mid/api/ path.
					if (Utils.isEmpty(smallFileUrl) && Utils.isEmpty(fileUrl)) {
						holder.gridLayout.getChildAt(i).setVisibility(View.GONE);
					} else {
						holder.gridLayout.getChildAt(i).setVisibility(View.VISIBLE);
						HttpUtil.cacheImageRequest((ImageView) holder.gridLayout.getChildAt(i),
								Config.URL_API_SERVER + "/mid/api/" + (Utils.isEmpty(smallFileUrl) ? fileUrl : smallFileUrl), R.drawable.account_dark, R.drawable.account_dark);//加载缩略图
						
						holder.gridLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity, ImageShowerActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("list", list);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
								mActivity.startActivity(intent);
							}
						});
					}
				}
			}
			JSONArray jsonArray3=null;
			// A Files value that doesn't parse as an array leaves jsonArray3 null, and the
			// attachment block is then left as it was.
			try {
				jsonArray3=new JSONArray(jsonObject.optString("Files"));
			} catch (Exception e) {
			}
			if (jsonArray3!=null) {			
			
			if (jsonArray3.length()>0) {
				holder.home_Item_Layout_Attachment.setVisibility(View.VISIBLE);
			} else {
				holder.home_Item_Layout_Attachment.setVisibility(View.GONE);
			}
			
			// Clears the attachment views left from a recycled row before adding one TextView per
			// file.
			holder.home_Item_Layout_Attachment.removeAllViews();//清空布局
			for (int i = 0; i < jsonArray3.length(); i++) {
				final JSONObject jsonObject = new JSONObject(jsonArray3.getString(i));
				final TextView textView=new TextView(mActivity);
				textView.setTextColor(0xff959595);
				// Each attachment view takes its index in Files as its view id.
				textView.setId(i);
				textView.setText(jsonObject.optString("Name"));
				textView.setPadding(0, 0, 10, 0);
				textView.setTextSize(12);
				Drawable img = mActivity.getResources().getDrawable(R.drawable.home_attachment1);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView.setCompoundDrawables(img, null, null, null);
				textView.setCompoundDrawablePadding(5);
				 
				// The touch listener swaps the icon to the pressed drawable on ACTION_DOWN and
				// back on ACTION_UP or ACTION_CANCEL. It returns false so the view's own touch
				// handling still runs.
				textView.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							Utils.print("松开");
							Drawable img = mActivity.getResources().getDrawable(R.drawable.home_attachment1);
							img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
							textView.setCompoundDrawables(img, null, null, null);
							// The download URL joins the server base, /mid/api/, the FileUrl and a
							// __type query. FileUrl "a/b" with FileType "pdf" gives base +
							// "/mid/api/a/b?__type=pdf".
							String url=Config.URL_API_SERVER+"/mid/api/"+jsonObject.optString("FileUrl")+"?__type="+jsonObject.optString("FileType");
							DownloadUtil.downloadAppendix(url, mActivity, "附件",jsonObject.optString("Name"));
						}
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Utils.print("按下");
							Drawable img = mActivity.getResources().getDrawable(R.drawable.home_attachment2);
							img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
							textView.setCompoundDrawables(img, null, null, null);
						}
						if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							Drawable img = mActivity.getResources().getDrawable(R.drawable.home_attachment1);
							img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
							textView.setCompoundDrawables(img, null, null, null);
						}
						return false;
					}
				});
				
				// Setting a click listener makes the view clickable, so it consumes ACTION_DOWN
				// and goes on receiving the ACTION_UP that starts the download.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});	
				holder.home_Item_Layout_Attachment.addView(textView);
			}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches each row's child views so recycled rows skip findViewById.
	 */
	public class Holder {
		public ImageView avatar;
		public GridLayout gridLayout;
		public TextView local_text;
		public TextView username;
		public TextView time;
		public TextView content;
		public Button pinglun;
		public Button zhuanfa;
		public LinearLayout dynic_item_LinearLayout01;
		public Button dynic_Button_HuifuButton;//回复
		public ImageView local_image;//地点的文件夹
		public ImageView one_image;//一张高清图片
		public TextView local_url;//地址链接
		public LinearLayout local_LinearLayout02;
		public LinearLayout local_LinearLayout00;
		public View dynic_item_View02;//上面的分割线
		public LinearLayout home_Item_Layout_Attachment;//附件
	}
	/**
	 * Handles clicks on a row's reply button; the position is fixed when getView binds the
	 * listener.
	 */
	class lvButtonListener implements View.OnClickListener {
		private Intent intent;
		private int position;

		lvButtonListener(int pos) {
			position = pos;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			try {
				// Re-parses the clicked reply into the shared fields, since they may hold
				// whichever row was bound last.
				jsonObject = new JSONObject(jsonArray1.get(position).toString());
				jsonCreateUser=new JSONObject(jsonObject.optString("CreateUser"));
				jsonReceiveUser=new JSONObject(jsonObject.optString("ReceiveUser"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (vid) {
			case R.id.Dynic_Button_Huifu://回复
				// Opens the reply screen with type "replehuifu", the reply's DynUid and ID, and
				// the poster's name and ID as the person to reply to. The result comes back to the
				// activity under request code 30258.
				intent = new Intent(mActivity, DynamicActivity.class);
				intent.putExtra("type", "replehuifu");
				intent.putExtra("DynUid",jsonObject.optString("DynUid"));
				intent.putExtra("id", jsonObject.optString("ID"));
				intent.putExtra("name",jsonCreateUser.optString("Name"));
				intent.putExtra("ReceiveID",jsonCreateUser.optString("ID"));
				mActivity.startActivityForResult(intent, 30258);
			default:
				break;
			}
		}
	}
}
