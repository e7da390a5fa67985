/*
 * Composes and publishes a post (text, up to six images, current location and an audience) in one
 * of several modes chosen by the "type" intent extra, then uploads it through HttpUtil.upload.
 * onMainCreate runs init to bind views, then logic to set up the mode, screen size, location and
 * cache folder. Picked images and chosen receivers come back through onActivityResult. Image paths
 * live in the static BitmapUtils lists (drr, bmp, max), which the grid adapter reads and every
 * exit path clears. The static handler, myActivity, locator and refresh are static so the upload
 * response can close the current screen with the refresh flag.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.BitmapUtils;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.DynamicAdapter;
import com.bradatro.hengsheng.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.location.BaiduLon;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态UI
 */
public class DynamicActivity extends BaseActivity {
	/**
	 * Built once when the class is initialized. requestData passes it to HttpUtil.upload together
	 * with the codes 40344 and 30258, which handleMessage switches on.
	 */
	public static Handler handler = handler();
	private ImageView  title_Image_right,title_Image_life,dynameic_Image01,dynameic_Image02,dynameic_Image03,dynameic_Image04,dynameic_Image06,dynamic_Image_ZhuanMsg;
	private TextView   title_Text_content,dynameic_Text_title,dynameic_Text_dingwei,dynameic_Text_Name,dynamic_Text_ZhuanMsg;
	private EditText   dynameic_Edit_content;//动态文本
	private GridView   dynameic_Gridview; //显示Photo
	private LinearLayout dynameic_Text_Image;//Photo
	private LinearLayout dynameic_LinearLayout01;
	/**
	 * Static so the static handler and the dialog listeners can reach the live instance. It is
	 * reassigned in onMainCreate, onResume and onRestart.
	 */
	private static Activity myActivity;
	/**
	 * Static so the handler can stop it after a successful post. Tapping the location text
	 * replaces it, so the most recent locator is the one stopped.
	 */
	private static BaiduLon locator;
	private DynamicAdapter  dynamicAdapter;
	private Button title_Button_right;
	/**
	 * Item order matters: the chooser treats index 0 as camera and index 1 as gallery, and index 2
	 * only dismisses the dialog.
	 */
	private static String[] list = new String[]{ "拍照", "选择文件", "取消"};
	/**
	 * NONE is 0, the same value as Activity.RESULT_CANCELED, so onActivityResult ignores cancelled
	 * results. The gallery pick uses the literal 10086 instead of a constant here.
	 */
	private static final int TAKE_PICTURE = 1, NONE = 0, PHOTO_RESOULT = 3,LIST_USER = 1004, LIST_QUN = 1005, LIST_KEHU =1006;
	private RelativeLayout dynameic_RelativeLayout01,dynameic_RelativeLayout02,dynameic_RelativeLayout03,dynameic_RelativeLayout04,dynameic_RelativeLayout05,dynameic_RelativeLayout06;
	/**
	 * Sent as the IsTeam field. Every audience choice sets it to "true" except "all visible" and
	 * the spanhuifu case whose id is "-1".
	 */
	private String isTeam = "true";
	/**
	 * Set by photo() before the camera starts and read back when TAKE_PICTURE returns.
	 */
	private String path = "";
	private String type = "";//fabu 发布|spanhuifu 回复|replehuifu 回复|zhuanfa 转发|fujian 附件
	private String receiveType;//发布的Type
	private String receiveID;//收信人的ID
	private String DynUid = "";//动态的id
	private String ParentCommentId = "";//评论ID
	/**
	 * Returned to the caller under the "type" extra. Only the handler's success branch sets it to
	 * true.
	 */
	private static boolean refresh = false;
	private int height;
	private int width;
	private String ZhuanDynUid = "";//转发的动态id
	/**
	 * Taken from the grid once in init and changed in place by every resize. The grid is then
	 * given the same object again.
	 */
	private LinearLayout.LayoutParams linearParams;
	/**
	 * True only when external storage was mounted when logic ran. The image button checks it
	 * before offering a picker.
	 */
	private boolean sdcrad;

	/**
	 * Set only in fujian mode. requestData appends it to the post text, and in every other mode it
	 * stays empty.
	 */
	private String fujianUrl = "";

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// The layout has to be set before init, because findViewById returns null until then.
		setContentView(R.layout.activity_dynamic);
		// Must come before init, which reads resources through myActivity.
		myActivity = this;
		init();
		logic();
	}

	private void logic() {
	
		// The screen size drives the grid size. Each row is height/7.2 tall and the grid is
		// width/1.6 wide. On a 1080x1920 screen that gives a width of 675, one row of 266, and two
		// rows of 266*2+10=542.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Utils.print("==width=="+width+"===height="+height);
		refresh = false;
		// Gives the location text view to BaiduLon through its static field. requestData later
		// reads BaiduLon.mLocation[0..2] for longitude, latitude and place name.
		BaiduLon.mLocationResult = dynameic_Text_dingwei;	
		dynameic_Text_dingwei.setText("  请稍等...");
		locator = new BaiduLon();
		locator.reLocation();
		// The caller must supply the type extra. A null value would make the first equals call
		// below throw.
		type = getIntent().getStringExtra("type");		
		// Reply to a comment. The comment id, the post id and the receiver id come from extras and
		// are sent as ParentCommentId, DynUID and ReceiveID.
		if(type.equals("replehuifu")){//评论回复
			ParentCommentId = getIntent().getStringExtra("id");
			String name = getIntent().getStringExtra("name");
			DynUid = getIntent().getStringExtra("DynUid");
			receiveID = getIntent().getStringExtra("ReceiveID");
			dynameic_Text_title.setText("回复好友");
			dynameic_Image01.setVisibility(View.GONE);
			dynameic_Image02.setVisibility(View.GONE);
			dynameic_Image03.setVisibility(View.GONE);
			dynameic_Image04.setVisibility(View.GONE);
			dynameic_Image06.setVisibility(View.GONE);
			dynameic_LinearLayout01.setVisibility(View.VISIBLE);
			dynameic_Text_Name.setText(name);
			title_Text_content.setText("评论");
		}else if(type.equals("spanhuifu")){//动态回复
			String name = getIntent().getStringExtra("name");
			dynameic_Text_title.setText("回复好友");
			dynameic_LinearLayout01.setVisibility(View.VISIBLE);
			dynameic_Text_Name.setText(name);	
			dynameic_Image01.setVisibility(View.GONE);
			dynameic_Image02.setVisibility(View.GONE);
			dynameic_Image03.setVisibility(View.GONE);
			dynameic_Image04.setVisibility(View.GONE);
			dynameic_Image06.setVisibility(View.GONE);
			title_Text_content.setText("评论");
		}else if(type.equals("zhuanfa")){
			dynameic_Text_title.setText("转发好友信息");
			dynameic_Image01.setVisibility(View.VISIBLE);
			dynameic_Image02.setVisibility(View.GONE);
			dynameic_Image03.setVisibility(View.GONE);
			dynameic_Image04.setVisibility(View.GONE);
			dynameic_Image06.setVisibility(View.GONE);
			dynameic_LinearLayout01.setVisibility(View.GONE);
			ZhuanDynUid = getIntent().getStringExtra("DynUid");
			String Photo = getIntent().getStringExtra("Photo");
			title_Text_content.setText("转发");
			// Opening anchor tags are removed non-greedily and closing tags become spaces. For
			// example, "hi <a href='x'>Tom</a>!" becomes "hi Tom !". The Content extra must be
			// present or this call throws.
			String Content = getIntent().getStringExtra("Content").replaceAll("<a.*?>", "").replaceAll("</a>", " ");
			// The photo URL is the server root plus the Photo extra, with R.drawable.man_m passed
			// for both fallback images.
			HttpUtil.cacheImageRequest(dynamic_Image_ZhuanMsg, Config.URL_API_SERVER+Photo, R.drawable.man_m, R.drawable.man_m);
			dynameic_RelativeLayout05.setVisibility(View.VISIBLE);
			dynamic_Text_ZhuanMsg.setText(Content);
			type = "zhuanfa";
			receiveType = "";
			receiveID = "";
			isTeam = "true";
			dynameic_Edit_content.setHint(getString(R.string.text_name));
		}else if(type.equals("fujian")){
			String img = getIntent().getStringExtra("image");
			fujianUrl = getIntent().getStringExtra("fujianUrl");
			String fujianName = getIntent().getStringExtra("fujianName");
			title_Text_content.setText("分享附件");
			dynameic_Text_title.setText("仅自己和上级可见");
			dynameic_Image01.setVisibility(View.VISIBLE);
			dynameic_Image02.setVisibility(View.GONE);
			dynameic_Image03.setVisibility(View.GONE);
			dynameic_Image04.setVisibility(View.GONE);
			dynameic_Image06.setVisibility(View.GONE);
			dynameic_LinearLayout01.setVisibility(View.GONE);
			dynameic_RelativeLayout05.setVisibility(View.VISIBLE);
			type = "fujian";
			receiveType = "";
			receiveID = "";
			isTeam = "true";
			dynamic_Text_ZhuanMsg.setText(fujianName);
			// The icon is matched case-sensitively. For example, "docx" selects R.drawable.docx,
			// while "DOCX" or "jpg" fall through to R.drawable.not.
			if(img.equals("doc"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.doc);
			else if(img.equals("docx"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.docx);
			else if(img.equals("pdf"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.pdf);
			else if(img.equals("ppt"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.ppt);
			else if(img.equals("pptx"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.pptx);
			else if(img.equals("rar"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.rar);
			else if(img.equals("rtf"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.rtf);
			else if(img.equals("txt"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.txt);
			else if(img.equals("xls"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.xls);
			else if(img.equals("xlsx"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.xlsx);
			else if(img.equals("zip"))dynamic_Image_ZhuanMsg.setImageResource(R.drawable.zip);
			else dynamic_Image_ZhuanMsg.setImageResource(R.drawable.not);
		}
		else{//发布
			// Any other type value, including "fabu" itself, lands here. type is normalized to
			// "fabu" so requestData clears the reply ids.
			title_Text_content.setText("分享");
			dynameic_Text_title.setText("仅自己和上级可见");
			dynameic_Image01.setVisibility(View.VISIBLE);
			dynameic_Image02.setVisibility(View.GONE);
			dynameic_Image03.setVisibility(View.GONE);
			dynameic_Image04.setVisibility(View.GONE);
			dynameic_Image06.setVisibility(View.GONE);
			dynameic_LinearLayout01.setVisibility(View.GONE);
			dynameic_RelativeLayout05.setVisibility(View.GONE);
			type = "fabu";
			receiveType = "";
			receiveID = "";
			isTeam = "true";
		}
		// The image cache folder is created here. photo() writes camera shots into it and
		// requestData reads upload files from it.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			sdcrad = true;
		File  file = new File(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image");
		if (!file.exists()) {
			file.mkdirs();
		}
		}
		else {
			sdcrad = false;
			showToastMessage("您手机没安装SD卡,此功能暂不能使用");
		}
	}

	

	@Override
	protected void onResume() {
		// Keeps the static reference pointing at this instance when it comes back to the
		// foreground.
		myActivity = this;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.print("返回状态===" + requestCode);
		// Cancelled results skip everything, including the call to super. Adding an image also
		// requires RESULT_OK.
		if (resultCode != NONE){
			// Gallery pick. The content URI is resolved to a file path through the DATA column,
			// and managedQuery ties the cursor to this activity's lifecycle.
			if (requestCode == 10086) {				
				Utils.print("----------------------");
			    String[] proj = { MediaStore.Images.Media.DATA };  
			    Cursor cursor = managedQuery(data.getData(), proj, null, null, null); 
			    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// Caps the shared list at six paths. A seventh pick is dropped, but the grid is
				// still resized.
				if (BitmapUtils.drr.size() < 6 && resultCode == RESULT_OK) {
					BitmapUtils.drr.add(cursor.getString(column_index));
					dynamicAdapter.update();
				}
				dynameic_Gridview.getLayoutParams();
				linearParams.width = (int) (width/1.6);
				// More than three images use two rows and one to three use one row. With zero
				// images the height is left unchanged.
				if(BitmapUtils.drr.size()>3){
					linearParams.height = (int) (height/7.2)*2+10;
				}
				if(BitmapUtils.drr.size()<=3 && BitmapUtils.drr.size()>0){
					linearParams.height = (int) (height/7.2);
				}
				dynameic_Gridview.setLayoutParams(linearParams);
			}
			// The camera has already written to the file named by path, because photo() passed
			// that file as EXTRA_OUTPUT.
			if (requestCode == TAKE_PICTURE) {				
				Utils.print("dizhi===" + path);
				if (BitmapUtils.drr.size() < 6 && resultCode == RESULT_OK) {
					BitmapUtils.drr.add(path);
					dynamicAdapter.update();
					dynameic_Gridview.getLayoutParams();
					linearParams.width = (int) (width/1.6);
					if(BitmapUtils.drr.size()>3){
						linearParams.height = (int) (height/7.2)*2+10;
					}
					if(BitmapUtils.drr.size()<=3 && BitmapUtils.drr.size()>0){
						linearParams.height = (int) (height/7.2);
					}
					dynameic_Gridview.setLayoutParams(linearParams);
				}
			}
			// The picker returns "null" when nothing was chosen. Otherwise it returns records
			// split by "--=-=-=-=--=", each made of id and name joined by "|*|&%". For example,
			// "u1|*|&%Ann--=-=-=-=--=u2|*|&%Bob" gives ids "u1,u2" and names "Ann,Bob".
			if (requestCode == LIST_USER) {
				Utils.print("LIST_USER===" +data.getStringExtra("result"));
				String res = data.getStringExtra("result");
				StringBuffer namesBuf;
				StringBuffer idsBuf;
				if(res.equals("null")){
					return;
					
				}
				else{	
					// Switching to "fabu" makes requestData send Type 0 and clear the reply ids
					// for this post.
					type = "fabu";
					namesBuf = new StringBuffer();
					idsBuf = new StringBuffer();
					String[] list = res.split("--=-=-=-=--=");
					for (int i =0 ;i <list.length ; i++) {
						String[] s = list[i].split("\\|\\*\\|&%");				
						// Each record must contain the separator; otherwise s[1] throws
						// ArrayIndexOutOfBoundsException.
						namesBuf.append(s[1] + ",");
						idsBuf.append(s[0] + ",");
					}
					receiveType = "user";
					// Drops the trailing comma added by the loop.
					receiveID =  idsBuf.substring(0, idsBuf.length() - 1);
					isTeam = "true";
					dynameic_Text_Name.setText( namesBuf.substring(0, namesBuf.length() - 1));
					dynameic_Text_title.setText("@邀请谁看");
					dynameic_Image01.setVisibility(View.GONE);
					dynameic_Image02.setVisibility(View.GONE);
					dynameic_Image03.setVisibility(View.GONE);
					dynameic_Image04.setVisibility(View.VISIBLE);
					dynameic_Image06.setVisibility(View.GONE);
					dynameic_LinearLayout01.setVisibility(View.VISIBLE);					
				}
			
			}
			// Shared by the department and group pickers. The listType extra ("dept" or "group")
			// becomes receiveType and chooses which check mark is shown.
			if (requestCode == LIST_QUN) {
				Utils.print("LIST_QUN===" +data.getStringExtra("result")+"==="+data.getStringExtra("listType"));
				receiveType = data.getStringExtra("listType");
				StringBuffer namesBuf = new StringBuffer();
				StringBuffer idsBuf = new StringBuffer();
				String[] list = data.getStringExtra("result").split("--=-=-=-=--=");
				if(list.length>0){
					type = "fabu";
				}
				for (int i =0 ;i <list.length ; i++) {
					Utils.print("LIST_USER=0=="+list[i]);
					String[] s = list[i].split("\\|\\*\\|&%");				
					namesBuf.append(s[1] + ",");
					idsBuf.append(s[0] + ",");
				}
				receiveID =  idsBuf.substring(0, idsBuf.length() - 1);
				isTeam = "true";
				dynameic_Text_Name.setText( namesBuf.substring(0, namesBuf.length() - 1));
				if(receiveType.equals("group")){
					dynameic_Text_title.setText("仅部分群组可见");
					dynameic_Image03.setVisibility(View.GONE);
					dynameic_Image06.setVisibility(View.VISIBLE);
				}
				else if(receiveType.equals("dept")){
					dynameic_Text_title.setText("仅部分部门可见");
					dynameic_Image03.setVisibility(View.VISIBLE);
					dynameic_Image06.setVisibility(View.GONE);
				}
				dynameic_Image01.setVisibility(View.GONE);
				dynameic_Image02.setVisibility(View.GONE);
				dynameic_Image04.setVisibility(View.GONE);
				dynameic_LinearLayout01.setVisibility(View.VISIBLE);	
			
			}
			// Names picked here are only inserted as text at the cursor. The receiver fields stay
			// as they are, apart from type and isTeam.
			if (requestCode == LIST_KEHU) {
				StringBuffer namesBuf = new StringBuffer();
				String[] list = data.getStringExtra("result").split("--=-=-=-=--=");
				if(list.length>0){
					type = "fabu";
				}
				for (int i =0 ;i <list.length ; i++) {
					String[] s = list[i].split("\\|\\*\\|&%");				
					namesBuf.append(s[1] + ",");
				}
				isTeam = "true"; 
				// Inserting at the selection start puts the names at the caret position. If text
				// is selected, the names go before the selection rather than replacing it.
				int index = dynameic_Edit_content.getSelectionStart();
				Editable editable = dynameic_Edit_content.getText();
				editable.insert(index, namesBuf.substring(0, namesBuf.length() - 1));
			}
			// Reached only for results that were not cancelled.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onRestart() {
		myActivity = this;
		// Rebinds the grid to the shared BitmapUtils lists, which the camera or gallery may have
		// changed while this screen was stopped.
		dynamicAdapter.update();
		super.onRestart();
	}
	/**
	 * 返回键：无内容直接退出，否则确认放弃编辑
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only plain spaces are removed, so text made only of tabs or newlines still counts as
			// content.
			String content = dynameic_Edit_content.getText().toString().replaceAll(" ", "");
			// Leaves without asking only when there are no images in any of the three BitmapUtils
			// counters and no text. The lists are reset so the next screen starts empty, and
			// result code 30258 carries the refresh flag.
			if(BitmapUtils.max<= 0&&BitmapUtils.drr.size()<=0&&BitmapUtils.bmp.size()<=0&&Utils.isEmpty(content)){
				locator.stop();
				BitmapUtils.bmp.clear();
				BitmapUtils.drr.clear();
				BitmapUtils.max = 0;		
				Intent intent = new Intent();
				intent.putExtra("type", refresh);
				myActivity.setResult(30258, intent);
				myActivity.finish();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("放弃此次编辑？");
				builder.setCancelable(false);
				builder.setTitle("提示！");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						locator.stop();
						BitmapUtils.bmp.clear();
						BitmapUtils.drr.clear();
						BitmapUtils.max = 0;		
						Intent intent = new Intent();
						intent.putExtra("type", refresh);
						myActivity.setResult(30258, intent);
						myActivity.finish();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// alertDialog is a field of BaseActivity. Returning true consumes the back key so
				// the screen stays open behind the dialog.
				alertDialog = builder.show();
				return true;
			}
		}
		// Other keys, and a back press that has already finished the screen, go to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Photo
	 */
	public void photo() {
		// The file is named after the current time in milliseconds. The path is kept in a field
		// because, with EXTRA_OUTPUT set, the camera result intent need not carry the path.
		File file = new File(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image", String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private void init() {
		title_Image_right = (ImageView) findViewById(R.id.Title_Image_right);	
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);	
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);	
		dynameic_Text_title = (TextView) findViewById(R.id.Dynameic_Text_title);	
		dynameic_Edit_content = (EditText) findViewById(R.id.Dynameic_Edit_content);	
		dynameic_Text_dingwei = (TextView) findViewById(R.id.Dynameic_Text_dingwei);	
		dynameic_Text_Image = (LinearLayout) findViewById(R.id.Dynameic_Text_Image);	
		dynameic_Gridview = (GridView) findViewById(R.id.Dynameic_Gridview);	
		title_Button_right = (Button) findViewById(R.id.Title_Button_right);	
		dynameic_RelativeLayout01 = (RelativeLayout)findViewById(R.id.Dynameic_RelativeLayout01);	
		dynameic_RelativeLayout02 = (RelativeLayout)findViewById(R.id.Dynameic_RelativeLayout02);	
		dynameic_RelativeLayout03 = (RelativeLayout)findViewById(R.id.Dynameic_RelativeLayout03);	
		dynameic_RelativeLayout04 = (RelativeLayout)findViewById(R.id.Dynameic_RelativeLayout04);	
		dynameic_RelativeLayout05 = (RelativeLayout)findViewById(R.id.Dynameic_RelativeLayout05);
		dynameic_RelativeLayout06 = (RelativeLayout)findViewById(R.id.Dynameic_RelativeLayout06);
		// Layout 05 gets no listener; it only shows the quoted post or attachment.
		dynameic_RelativeLayout01.setOnClickListener(onClickListener);
		dynameic_RelativeLayout02.setOnClickListener(onClickListener);
		dynameic_RelativeLayout03.setOnClickListener(onClickListener);
		dynameic_RelativeLayout04.setOnClickListener(onClickListener);
		dynameic_RelativeLayout06.setOnClickListener(onClickListener);
		dynameic_Image01 = (ImageView) findViewById(R.id.Dynameic_Image01);	
		dynameic_Image02 = (ImageView) findViewById(R.id.Dynameic_Image02);	
		dynameic_Image03 = (ImageView) findViewById(R.id.Dynameic_Image03);	
		dynameic_Image04 = (ImageView) findViewById(R.id.Dynameic_Image04);	
		dynameic_Image06 = (ImageView) findViewById(R.id.Dynameic_Image06);	
		dynamic_Image_ZhuanMsg = (ImageView) findViewById(R.id.Dynamic_Image_ZhuanMsg);	
		dynamic_Text_ZhuanMsg = (TextView) findViewById(R.id.Dynamic_Text_ZhuanMsg);	
		title_Image_right.setVisibility(View.GONE);
		title_Image_life.setVisibility(View.VISIBLE);
		dynameic_LinearLayout01 = (LinearLayout) findViewById(R.id.Dynameic_LinearLayout01);	
		dynameic_Text_Name = (TextView) findViewById(R.id.Dynameic_Text_Name);	
		title_Button_right.setVisibility(View.VISIBLE);
		title_Button_right.setText("提交");
		// Relies on myActivity having been set in onMainCreate before init runs.
		title_Button_right.setTextColor(myActivity.getResources().getColor(R.color.titlebg));
		title_Button_right.setOnClickListener(onClickListener);
		title_Button_right.setBackgroundResource(0);
		dynameic_Text_dingwei.setOnClickListener(onClickListener);
		dynameic_Text_Image.setOnClickListener(onClickListener);
		title_Image_life.setOnClickListener(onClickListener);
		
		 // The cast requires the grid's parent to be a LinearLayout. The grid starts at height 0,
		 // so it stays collapsed until the first image is added.
		 linearParams = (LinearLayout.LayoutParams) dynameic_Gridview.getLayoutParams();
		linearParams.width = 300;
		linearParams.height = 0;
		dynameic_Gridview.setLayoutParams(linearParams);
		dynameic_Gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		dynamicAdapter = new DynamicAdapter(this);
		dynamicAdapter.update();
		dynameic_Gridview.setAdapter(dynamicAdapter);
		final String[] listOnLong = new String[]{ "删除", "取消"};
		dynameic_Gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, final int position,long paramLong) {				
				// Pressing index bmp.size(), one past the last bitmap, opens no menu.
				if(position !=BitmapUtils.bmp.size()){
					AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
					 builder.setTitle("提示!");
					 builder.setIcon(android.R.drawable.ic_dialog_info);
					 builder.setItems(listOnLong, new DialogInterface.OnClickListener() {
						 
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
						 	if (which == 0) {
						 		// Removes the same index from bmp and drr and decrements max,
						 		// keeping the three counters in step.
						 		BitmapUtils.bmp.remove(position);
						 		BitmapUtils.drr.remove(position);
						 		BitmapUtils.max -=1;
						 		dynamicAdapter.update();
								dynameic_Gridview.getLayoutParams();
								linearParams.width = (int) (width/1.6);
								if(BitmapUtils.drr.size()>3){
									linearParams.height = (int) (height/7.2)*2+10;
								}
								if(BitmapUtils.drr.size()<=3 && BitmapUtils.drr.size()>0){
									linearParams.height = (int) (height/7.2);
								}
								// Unlike the add paths, removing the last image collapses the grid
								// back to height 0.
								if(BitmapUtils.drr.size()<=0){
									linearParams.height = 0;
								}
								dynameic_Gridview.setLayoutParams(linearParams);
						}
						dialog.dismiss();
					}
				 });
				AlertDialog dialogLong = builder.create();
				dialogLong.show();
			 }
				// Returning false leaves the long press unconsumed, so a normal item click can
				// still fire.
				return false;
			}
		}); 	
	}
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		 // Reused for every picker launch. The "type" extra is overwritten each time, so only the
		 // latest value is sent.
		 Intent tIntent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Button_right:
				// Submitting needs some non-space text; images alone are rejected.
				String cont= dynameic_Edit_content.getText().toString().replaceAll(" ", "");
				if(!cont.isEmpty()){
					if(!Utils.haveInternet(myActivity)){
						showToastMessage(myActivity, getString(R.string.networ_anomalies));
					}else{
						requestData();
					}
				}else{
					dynameic_Edit_content.setText("");
					showToastMessage("请输入内容");
				}
				break;

			case R.id.Dynameic_RelativeLayout04:
				tIntent.setClass(myActivity, TongXunLuActivity.class);
				tIntent.putExtra("type","userList");
				startActivityForResult(tIntent, LIST_USER);
				break;
			// The department picker returns with LIST_QUN. The receiver row is hidden until
			// onActivityResult shows it again.
			case R.id.Dynameic_RelativeLayout03:
				tIntent.setClass(myActivity, UserListActivity.class);	
				tIntent.putExtra("type", "deptList");
				startActivityForResult(tIntent, LIST_QUN);
				dynameic_LinearLayout01.setVisibility(View.GONE);
				break;
			// Same leave logic as the back key, except it never falls through to a default action.
			case R.id.Title_Image_life:
				String ss = dynameic_Edit_content.getText().toString().replaceAll(" ", "");
				if(BitmapUtils.max<= 0&&BitmapUtils.drr.size()<=0&&BitmapUtils.bmp.size()<=0&&Utils.isEmpty(ss)){
					locator.stop();
					BitmapUtils.bmp.clear();
					BitmapUtils.drr.clear();
					BitmapUtils.max = 0;		
					Intent intent = new Intent();
					intent.putExtra("type", refresh);
					myActivity.setResult(30258, intent);
					myActivity.finish();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
					builder.setMessage("放弃此次编辑？");
					builder.setCancelable(false);
					builder.setTitle("提示！");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {						
							locator.stop();
							BitmapUtils.bmp.clear();
							BitmapUtils.drr.clear();
							BitmapUtils.max = 0;		
							Intent intent = new Intent();
							intent.putExtra("type", refresh);
							myActivity.setResult(30258, intent);
							myActivity.finish();
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog = builder.show();
				}
				break;
			case R.id.Dynameic_Text_Image:
				if(!sdcrad){
					Toast.makeText(myActivity, "", Toast.LENGTH_SHORT).show();
					showToastMessage("您手机没安装SD卡,此功能暂不能使用");	
				}else{
					// This cap counts bmp, while onActivityResult caps drr at six.
					if(BitmapUtils.bmp.size()>=6){
						showToastMessage("最多上传六张图片");
					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
						builder.setTitle("请选择!");
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setItems(list, new DialogInterface.OnClickListener() {					
						
				           @Override
				           public void onClick(DialogInterface dialog, int which) {
				               if (which == 0) {//拍照
				                   photo();
				               }
				               else if(which == 1){//本地选择
				            	   Intent intent = new Intent("android.intent.action.PICK", null);
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									// Returns under request code 10086, which onActivityResult
									// resolves to a file path.
									startActivityForResult(intent, 10086);
				               }
				               dialog.dismiss();
				           }
				       });
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
				break;
			// Back to the default audience: no receivers and isTeam "true".
			case R.id.Dynameic_RelativeLayout01:
				dynameic_Text_title.setText("仅自己和上级可见");
				dynameic_Image01.setVisibility(View.VISIBLE);
				dynameic_Image02.setVisibility(View.GONE);
				dynameic_Image03.setVisibility(View.GONE);
				dynameic_Image04.setVisibility(View.GONE);
				dynameic_LinearLayout01.setVisibility(View.GONE);
				type = "fabu";
				receiveType = "";
				receiveID = "";
				isTeam = "true";
				break;
			// Visible to everyone: no receivers and isTeam "false".
			case R.id.Dynameic_RelativeLayout02:
				dynameic_Text_title.setText("全体可见");
				dynameic_Image01.setVisibility(View.GONE);
				dynameic_Image02.setVisibility(View.VISIBLE);
				dynameic_Image03.setVisibility(View.GONE);
				dynameic_Image04.setVisibility(View.GONE);
				dynameic_LinearLayout01.setVisibility(View.GONE);
				type = "fabu";
				receiveType = "";
				receiveID = "";
				isTeam = "false";
				break;			
			case R.id.Dynameic_Text_dingwei:
				dynameic_Text_dingwei.setText("  请稍等...");
				// Starts a fresh locator. The static field now points to it, so the handler will
				// stop this one.
				locator = new BaiduLon();
				locator.reLocation();
				break;
			case R.id.Dynameic_RelativeLayout06:
			{
				tIntent.setClass(myActivity, UserListActivity.class);
				tIntent.putExtra("type", "groupList");
				startActivityForResult(tIntent, LIST_QUN);
				dynameic_LinearLayout01.setVisibility(View.GONE);
				break;
			}				
			}
		}
	};

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first initializes
	 * this class.
	 */
	private static Handler handler(){
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Closes the progress dialog opened by requestData before any outcome is handled.
				hideProgressDialog();
				JSONObject json = null;
				switch (msg.what) {
				// The response text is parsed as JSON. json.get("ret").equals("1") matches only
				// the string "1", so a numeric 1 takes the error branch.
				case 40344:
					try {
						Log.i("返回", msg.obj.toString());
						json = new JSONObject(msg.obj.toString());
						if(json.get("ret").equals("1")){
							 // businessdata is itself JSON text held in a string field, so it is
							 // parsed a second time.
							 JSONObject businessdata = new JSONObject(json.optString("businessdata"));
							if(businessdata.optString("success").toString().equals("1")){
								Toast.makeText(myActivity, "发布成功",Toast.LENGTH_SHORT).show();
								// Success: cleans up the shared image lists and returns
								// refresh=true to the caller with result code 30258.
								refresh = true;
								locator.stop();
								BitmapUtils.bmp.clear();
								BitmapUtils.drr.clear();
								BitmapUtils.max = 0;		
								Intent intent = new Intent();
								intent.putExtra("type", refresh);
								myActivity.setResult(30258, intent);
								myActivity.finish();
							}else{
								Toast.makeText(myActivity, "发布失败", Toast.LENGTH_SHORT).show();
							}
						}else {
							// Any ret value other than "1" shows the server's msg field.
							Toast.makeText(myActivity, json.get("msg").toString(),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 30258:
					Toast.makeText(myActivity, "发布失败", Toast.LENGTH_SHORT).show();
					break;
					
				default:
					break;
				}

			};
		};
		return handler;
	}
	/**
	 * 
	 * 发布动态
	 */

	private void requestData() {
		// The dialog is closed either by the handler or by the catch block below.
		showProgressDialog(myActivity, "请稍等...");
		String releaseURL = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
		JSONObject jsonObject1 = new JSONObject(); 
		JSONObject jsonObject = new JSONObject();
		try {
			// replehuifu sends Type "1" and all other known modes send "0". An unknown type would
			// send an empty string.
			String optType = "";
			String content = dynameic_Edit_content.getText().toString();
			// fujianUrl is empty except in fujian mode, so other modes send the text as typed.
			content = content+fujianUrl;
			if(type.equals("replehuifu")){
				optType  = "1";
				receiveType = "user";
			}
			if(type.equals("fabu")){
				optType = "0";
				DynUid = "";
				ParentCommentId = "";
			}
			if(type.equals("fujian")){
				optType = "0";
				DynUid = "";
				ParentCommentId = "";
			}
			// Both extras must be non-null. An empty Dynobj with id "-1" posts to everyone, and
			// with id "-2" to the team. "user" or "group" target that id directly.
			if(type.equals("spanhuifu")){
				optType  = "0";
					String dytype = getIntent().getStringExtra("Dynobj");	
					String id = getIntent().getStringExtra("id");	
					if(dytype.isEmpty()){
						if(id.equals("-1")){
							receiveType = "";
							receiveID = "";
							isTeam = "false";
						}
						if(id.equals("-2")){
							receiveType = "";
							receiveID = "";
							isTeam = "true";
						}
					}
					if(dytype.equals("user")||dytype.equals("group")){
						receiveType =dytype;
						isTeam = "true";
						receiveID =  id;
					}
			}
			if(type.equals("zhuanfa")){
				optType = "0";
				DynUid = "";
				ParentCommentId = "";
			}
			// Two payloads are built: p holds the token and the function name, and b holds the
			// post fields. Both are sent as form parameters.
			jsonObject.putOpt("token", PreferenceUtils.getUser().getToken());
			jsonObject.putOpt("function", "savedyn");
			jsonObject1.putOpt("Type", optType);
			jsonObject1.putOpt("Content", content);
			jsonObject1.putOpt("ReceiveType", receiveType);		
			jsonObject1.putOpt("ReceiveID", receiveID);
			jsonObject1.putOpt("IsTeam", isTeam);
			jsonObject1.putOpt("DynUID", DynUid);
			jsonObject1.putOpt("ParentCommentId", ParentCommentId);
			// Index 0 is longitude, 1 is latitude and 2 is the place text, all as last reported by
			// the locator.
			jsonObject1.putOpt("Longitude",BaiduLon.mLocation[0]);
			jsonObject1.putOpt("Latitude",BaiduLon.mLocation[1]);
			jsonObject1.putOpt("Location",BaiduLon.mLocation[2]);
			jsonObject1.put("QuoteUid",ZhuanDynUid);
			String json = jsonObject.toString();
			String json1 = jsonObject1.toString();
			// the "p" parameter carries the session token and is not logged
			Utils.print("发布动态URL===" + releaseURL + "&b="+json1);
			// Each image becomes its own single-entry map under the key "pic".
			ArrayList<HashMap<String, File>> filelist = new ArrayList<HashMap<String, File>>();
		
			for(int i =0;i< BitmapUtils.drr.size();i++){
				HashMap<String, File> map = new HashMap<String, File>();
			
				// Only the base name of the picked path is used. For example, "/a/b/IMG_1.png"
				// becomes the cache file "image/IMG_1.JPEG". A path with no dot makes substring
				// throw, which the catch below absorbs.
				String imageFileName = BitmapUtils.drr.get(i).substring(BitmapUtils.drr.get(i).lastIndexOf("/")+1, BitmapUtils.drr.get(i).lastIndexOf("."));
				map.put("pic", new File(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image/" +imageFileName+".JPEG"));
			
				filelist.add(map);
				Utils.print(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image/" + imageFileName+".JPEG");
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("p", json);
			params.put("b",json1);
			// The handler receives the outcome as message 40344 or 30258.
			HttpUtil.upload(myActivity,releaseURL, filelist, params, handler, 40344,30258);
			} catch (Exception e) { 
				hideProgressDialog();
				e.printStackTrace();
			}
		
	
		
	}
}
