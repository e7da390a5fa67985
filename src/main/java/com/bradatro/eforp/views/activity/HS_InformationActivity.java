/*
 * Shows and edits the logged-in user's profile. Each create or new intent fetches the profile by
 * the stored user ID and fills the fields. The OK button checks name and phone, then posts them
 * with the account, email and the sex kept from the last load. Tapping the avatar row opens
 * mPublicMethod's dialog; a picked or captured image is sent to a crop activity, and the cropped
 * file is uploaded, with the reply handled by Handler. The company text opens company registration
 * only when a successful load returned no CompanyID.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.models.HS_User;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.service.http.PublicMethod;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CircleImageView;
import com.bradatro.hengsheng.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 * 
 */
public class HS_InformationActivity extends BaseActivity {
	/**
	 * Context for toasts, dialogs and HTTP calls; set in onMainCreate before anything else uses
	 * it.
	 */
	private Activity myActivity;
	private ImageView title_Image_life;
	private TextView title_Text_content;
	private Button hS_Information_Button_Ok;
	private Button hS_Information_QuXiao;
	private EditText hS_Information_Edit_Name;
	private TextView hS_Information_Edit_Acc;
	private EditText hS_Regist_Edit_Phone;
	private EditText hS_Information_Edit_Email;
	private TextView hS_Information_Edit_QiYe;
	private EditText hS_Information_Edit_Add;
	private EditText hS_Information_Edit_ShuoMing;
	private RelativeLayout relativeLayout06;
	private RelativeLayout relativeLayout00;

	private CircleImageView hS_Information_Image;

	private View view06;

	private TextView title_Text_Right;

	private Button buttonModifyPass;

	private Dialog dialog;

	private boolean type = false;

	/**
	 * Holds the Sex value from the last successful profile load and is sent back unchanged on
	 * save; stays "" if no load succeeded.
	 */
	private String sex = "";
	
	/**
	 * CompanyID from the last successful load; an empty value means the user has no company yet.
	 */
	private String companyID="";
	
	/**
	 * Starts false, so the company link does nothing until a profile load has been answered.
	 */
	private boolean isNetworkSuccess = false;
	
	
	private TextView text_componey;

	/**
	 * Order matters: the layout must be set before init can find views, and init must run before
	 * logic writes into them.
	 */
	@Override
	protected void onMainCreate(Bundle bundle) {
		myActivity = this;
		setContentView(R.layout.hs_activity_information);
		init();
		logic();
	}

	/**
	 * Also called from onNewIntent, so the title is set and the profile fetched again each time.
	 */
	private void logic() {
		title_Text_content.setText("个人信息");
		getInformation();
	}
	/**
	 * onActivityResult switches on these: CODE_CHECK results carry the picked image in data,
	 * CODE_TAKE results read the image URI from mPublicMethod, and CODE_CROP comes back from
	 * cropPhoto.
	 */
	public static final int CODE_CHECK = 999;
	public static final int CODE_TAKE = 1998;
	public static final int CODE_CROP = 2997;

	/**
	 * Source image handed to the crop activity.
	 */
	private Uri takePhotoUri;
	/**
	 * Crop destination file, kept so that uploadHead and the Handler can read it after the crop
	 * activity returns.
	 */
	private File outImgFile;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only data is checked here, not resultCode; a pick that returns no data leaves outImgFile
		// unchanged and starts no crop.
		case CODE_CHECK:
			takePhotoUri = null;
			if (data != null) {
				takePhotoUri = data.getData();

				outImgFile = null;
				// The crop folder under the cache path is created on demand before a target file
				// is made in it.
				File dir = new File(Config.PATH_SYSTEM_CACHE + "/crop");
				if (!dir.exists())
					dir.mkdirs();

				// A millisecond timestamp gives each crop its own file, named like <millis>.jpg,
				// so earlier crops are not overwritten.
				File outFile = new File(Config.PATH_SYSTEM_CACHE + "/crop/"
						+ System.currentTimeMillis() + ".jpg");
				try {
					// If creating the file throws, outImgFile stays null and a later crop result
					// uploads nothing.
					outFile.createNewFile();
					Uri outUri = Uri.fromFile(outFile);

					cropPhoto(takePhotoUri, outUri);

					outImgFile = new File(outFile.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case CODE_TAKE:
			// Unlike a gallery pick, a cancelled or failed camera capture is dropped here.
			if (resultCode != RESULT_OK)
				break;
			takePhotoUri = null;
			// The camera result carries no data, so the image URI is read from the field
			// mPublicMethod set when it started the capture.
			takePhotoUri = mPublicMethod.takePhotoUri;

			outImgFile = null;
			File dir = new File(Config.PATH_SYSTEM_CACHE + "/crop");
			if (!dir.exists())
				dir.mkdirs();

			File outFile = new File(Config.PATH_SYSTEM_CACHE + "/crop/"
					+ System.currentTimeMillis() + ".jpg");
			try {
				outFile.createNewFile();
				Uri outUri = Uri.fromFile(outFile);

				cropPhoto(takePhotoUri, outUri);

				outImgFile = new File(outFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case CODE_CROP:
			// With return-data false the cropped image is in outImgFile, not in data; data only
			// decides whether the upload runs.
			if (data != null) {
				uploadHead();
			} else {
				System.out.println("crop not retun data");
			}
			break;
		}

	}

	/**
	 * 剪辑照片 适用方法
	 * 
	 * @param imageUri
	 * @param outputUri
	 */
	public void cropPhoto(Uri imageUri, Uri outputUri) {
		// Asks the system crop action for a 1:1 crop scaled to 300x300, written as JPEG to
		// outputUri instead of returned as a bitmap, and reports back under CODE_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("scale", true);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("output", outputUri);
		startActivityForResult(intent, CODE_CROP);
	}

	/**
	 * Sends outImgFile as the multipart field HeadImage, with the stored user's ID as userID; the
	 * reply arrives in Handler.
	 */
	public void uploadHead() {
		if (outImgFile != null) {
			String url = outImgFile.getAbsolutePath();
			System.out.println("crop_url:--->" + url);
			if (url != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				ArrayList<HashMap<String, File>> arrayList = new ArrayList<HashMap<String, File>>();
				HashMap<String, File> map = new HashMap<String, File>();
				map.put("HeadImage", new File(url));
				arrayList.add(map);
				params.put("userID", PreferenceUtils.getHSUser().getID());

				HttpUtil.upload(HS_InformationActivity.this,
						Config.HS_SERVER_URL + "/Services/Images/SavePhoto",
						arrayList, params, Handler, 1, 0);
			}
		}

	}

	/**
	 * Created on the activity's thread, so its callbacks may touch views directly. A message with
	 * what 1 is parsed as the upload reply; any other what counts as a network failure.
	 */
	Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {

					JSONObject js = new JSONObject(msg.obj.toString());
					// On success the avatar shows the local crop file right away, and the server's
					// HeadImage path is saved into the stored user so later reads of it see the
					// new image.
					if (js.getInt("success") == 1) {
						hS_Information_Image.setImageURI(Uri.fromFile(outImgFile));
						JSONObject ob=js.getJSONObject("datas");
						HS_User user = PreferenceUtils.getHSUser();
						user.setHeadImage(ob.getString("HeadImage"));
						PreferenceUtils.setHsUser(user);
						showToastMessage("修改成功");
					} else {
						showToastMessage(myActivity, js.optString("msg"));
					}
				} catch (Exception e) {
					showToastMessage(getResources().getString(
							R.string.networ_anomalies));
				}
			} else {
				takePhotoUri=null;
				showToastMessage(getResources().getString(
						R.string.networ_anomalies));
			}
		};
	};

	/**
	 * Posts the edited fields to SaveUser; a reply Code of 0 means saved and closes the screen,
	 * and any other code shows the server's Message.
	 */
	private void update(Map<String, String> map) {
		String loginURL = Config.HS_SERVER_URL + "/Midapi/User/SaveUser";
		HttpUtil.post(myActivity, loginURL, map,
				new HttpUtil.ResponseListener() {
					@Override
					public void responseListener(String result) {
						if (result.isEmpty()) {
							showToastMessage(myActivity,
									getString(R.string.networ_anomalies));
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("Code") == 0) {
								showToastMessage(myActivity, "修改成功!");
								myActivity.finish();
							} else {
								showToastMessage(myActivity,
										jsonObject.optString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, true);
	}

	@SuppressWarnings("deprecation")
	private void getInformation() {
		if (!Utils.haveInternet(myActivity)) {
			showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			showProgressDialog(myActivity, "请稍候...");

			try {
				String httpGetURL = Config.HS_SERVER_URL
						+ "/Midapi/User/GetData";
				Map<String, Object> map = new HashMap<>();
				map.put("id", PreferenceUtils.getHSUser().getID());
				HttpUtil.getHS(myActivity, httpGetURL, map,
						new HttpUtil.ResponseListener() {
							@Override
							public void responseListener(String result) {
								if (result.isEmpty()) {
									showToastMessage(myActivity, getString(R.string.networ_anomalies));
								} else {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										if (jsonObject.optInt("Code") == 0) {
											// Result holds the profile as a nested JSON value, so
											// it is read as a string and parsed a second time.
											JSONObject jsonObject2 = new JSONObject(
													jsonObject.optString("Result"));
											hS_Information_Edit_Name
													.setText(jsonObject2
															.optString("Name"));
											hS_Information_Edit_Acc
													.setText(jsonObject2
															.optString("Account"));
											hS_Regist_Edit_Phone
													.setText(jsonObject2
															.optString("Phone"));
											hS_Information_Edit_Email
													.setText(jsonObject2
															.optString("Email"));
											// The company name is shown in two views: the
											// read-only field and the tappable company text.
											hS_Information_Edit_QiYe
													.setText(jsonObject2
															.optString("CompanyName"));
											text_componey.setText(jsonObject2
													.optString("CompanyName"));
											companyID= jsonObject2
													.optString("CompanyID");
											// Set only for a reply whose Code is 0; this flag is
											// what unlocks the company link.
											isNetworkSuccess=true;
											sex = jsonObject2.optString("Sex");
											// Loads the head image from the server path into the
											// avatar, passing man_m for both drawable arguments.
											HttpUtil.cacheImageRequest(
													hS_Information_Image,
													jsonObject2
															.optString("HeadImage"),
													R.drawable.man_m,
													R.drawable.man_m);
											Utils.isEmpty(jsonObject2
													.optString("CompanyIdentity"));
										} else {
											showToastMessage(myActivity,
													jsonObject
															.optString("Message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, true);
			} catch (Exception e) {
				Utils.print("错误＝＝" + e);
				Toast.makeText(this, "无法连接服务器，请检查网络---", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	}

	/**
	 * Views must be bound before listeners are set; every clickable view shares onClickListener,
	 * which dispatches by view ID.
	 */
	private void init() {
		// title
		title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
		title_Text_content = (TextView) findViewById(R.id.Title_Text_content);
		hS_Information_Button_Ok = (Button) findViewById(R.id.HS_Information_Button_Ok);
		hS_Information_QuXiao = (Button) findViewById(R.id.HS_Information_QuXiao);
		hS_Information_Edit_Name = (EditText) findViewById(R.id.HS_Information_Edit_Name);
		hS_Information_Edit_Acc = (TextView) findViewById(R.id.HS_Information_Edit_Acc);
		hS_Regist_Edit_Phone = (EditText) findViewById(R.id.HS_Regist_Edit_Phone);
		hS_Information_Edit_Email = (EditText) findViewById(R.id.HS_Information_Edit_Email);
		hS_Information_Edit_QiYe = (TextView) findViewById(R.id.HS_Information_Edit_QiYe);
		hS_Information_Edit_Add = (EditText) findViewById(R.id.HS_Information_Edit_Add);
		hS_Information_Edit_ShuoMing = (EditText) findViewById(R.id.HS_Information_Edit_ShuoMing);
		relativeLayout06 = (RelativeLayout) findViewById(R.id.RelativeLayout06);
		relativeLayout00 = (RelativeLayout) findViewById(R.id.RelativeLayout00);
		hS_Information_Image = (CircleImageView) findViewById(R.id.HS_Information_Image);
		view06 = (View) findViewById(R.id.View06);

		title_Text_Right = (TextView) findViewById(R.id.Title_Text_Right);
		// listener
		title_Image_life.setOnClickListener(onClickListener);
		hS_Information_QuXiao.setOnClickListener(onClickListener);
		hS_Information_Button_Ok.setOnClickListener(onClickListener);
		title_Text_Right.setOnClickListener(onClickListener);
		relativeLayout00.setOnClickListener(onClickListener);
		buttonModifyPass = (Button) findViewById(R.id.button_pass);
		buttonModifyPass.setOnClickListener(onClickListener);
		
		text_componey=(TextView)findViewById(R.id.text_componey);
		text_componey.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:
				myActivity.finish();
				break;
			case R.id.Title_Text_Right:
				if (type) {
					type = false;
				} else {
					type = true;
				}
				break;
			case R.id.HS_Information_Button_Ok:
				// The account field is a read-only TextView, but its shown value is still sent
				// back with the save.
				String name = hS_Information_Edit_Name.getText().toString();
				String acc = hS_Information_Edit_Acc.getText().toString();
				String phone = hS_Regist_Edit_Phone.getText().toString();
				String email = hS_Information_Edit_Email.getText().toString();
				hS_Information_Edit_QiYe.getText().toString();
				hS_Information_Edit_Add.getText().toString();
				hS_Information_Edit_ShuoMing.getText()
						.toString();
				// Checks stop at the first empty required field, so at most one message shows per
				// tap.
				if (Utils.isEmpty(name)) {
					showToastMessage(myActivity, "真实姓名不能为空");
					break;
				}
				if (Utils.isEmpty(phone)) {
					showToastMessage(myActivity, "手机号码不能为空");
					break;
				}
				// Sex is not edited on this screen; the value from the last load is sent back
				// unchanged.
				Map<String, String> map = new HashMap<>();
				map.put("ID", PreferenceUtils.getHSUser().getID());
				map.put("Name", name);
				map.put("Account", acc);
				map.put("Phone", phone);
				map.put("Email", email);
				map.put("Sex", sex);
				update(map);
				break;
			case R.id.HS_Information_QuXiao:
				myActivity.finish();
				break;
			case R.id.RelativeLayout00:
				// Opens the photo source dialog; the chosen image comes back through
				// onActivityResult.
				mPublicMethod.showDialog();
				break;
			case R.id.button_pass:
				Intent modifyIOntent=new Intent(HS_InformationActivity.this,ModifyPassActivity.class);
				startActivity(modifyIOntent);
				break;
			case R.id.text_componey:
				// The company link only opens registration after a profile load got a successful
				// response and that response had no CompanyID, so users who already have a company
				// are never sent back to registration.
				if (isNetworkSuccess&&TextUtils.isEmpty(companyID)) {
					// RegisterTwoActivity gets a bundle under the extra key "extra", with os_type
					// complete_info and the stored user's account as tel, plus password and name.
					Intent addComPanyIntent=new Intent(HS_InformationActivity.this, RegisterTwoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("os_type", "complete_info");
					bundle.putString("tel", PreferenceUtils.getHSUser().getAccount());
					bundle.putString("password", PreferenceUtils.getHSUser().getPassword());
					bundle.putString("name", PreferenceUtils.getHSUser().getName());
					System.out.println("Account:--->"+PreferenceUtils.getHSUser().getAccount());
					System.out.println("Name:--->"+PreferenceUtils.getHSUser().getName());
					addComPanyIntent.putExtra("extra", bundle);
					startActivity(addComPanyIntent);
				}
				break;
			default:
				break;
			}

		}
	};
	
	

	/**
	 * When the activity is reused with a new intent, the profile is fetched again so the fields
	 * match the server.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logic();
	}
	
}
