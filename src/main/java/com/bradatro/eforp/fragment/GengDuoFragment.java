/*
 * Builds the "more" screen, which has a title bar, the stored user's avatar and name, and a set of
 * entry views. Every view given a click listener shares one listener, which dispatches on the view
 * id to start an activity, show the ShowView popup menu, or open MainActivity's logout dialog. The
 * avatar and name are read once in onCreateView from PreferenceUtils.getUser(), so they show the
 * user stored when the view was created.
 */
package com.bradatro.eforp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ShowView;
import com.bradatro.eforp.views.activity.AttachmentActivity;
import com.bradatro.eforp.views.activity.MainActivity;
import com.bradatro.eforp.views.activity.MyDynameicActivity;
import com.bradatro.eforp.views.activity.MyInformationActivity;
import com.bradatro.eforp.views.activity.SignInActivity;
import com.bradatro.eforp.views.activity.UpdataPsdActivity;
import com.bradatro.hengsheng.R;

/**
 * {更多，设置}
 * app应用程序
 */
public class GengDuoFragment extends Fragment {

	private ImageView title_Image_life, title_Image_right;// 标题左侧按钮
	private Button title_Button_right;// 标题右侧按钮
	private RelativeLayout topbar_RelativeLayout;// 标题栏背景
	private TextView title_Text_content;// 标题栏内容
	private ImageView more_Image_User, more_Image_Set;// 头像,设置
	private TextView more_Text_Name, more_Text_Peixun, more_Text_CePing, more_Text_WenDa, more_Text_ZhiShi, more_Text_XinXi, more_Text_RiZhi;// 姓名，各功能入口
	private Button friend_Button_OK;//退出登录
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		  // Inflated without attaching to the container; the fragment framework attaches the
		  // returned view.
		  View settingLayout = inflater.inflate(R.layout.activity_more, container,false);
		  
		
		  title_Image_life = (ImageView) settingLayout.findViewById(R.id.Title_Image_life);
		  title_Image_right = (ImageView) settingLayout.findViewById(R.id.Title_Image_right);
		  title_Button_right = (Button) settingLayout.findViewById(R.id.Title_Button_right);
		  title_Text_content = (TextView) settingLayout.findViewById(R.id.Title_Text_content);
		  topbar_RelativeLayout = (RelativeLayout) settingLayout.findViewById(R.id.topbar_RelativeLayout);
		  topbar_RelativeLayout.setBackgroundResource(R.color.titlebg);
		  title_Image_life.setImageResource(R.drawable.qiandao);
		  title_Text_content.setText("");
		  
		
		  more_Image_User = (ImageView) settingLayout.findViewById(R.id.More_Image_User);
		  more_Image_Set = (ImageView) settingLayout.findViewById(R.id.More_Image_Set);
		  more_Text_Name = (TextView) settingLayout.findViewById(R.id.More_Text_Name);
		  more_Text_Peixun = (TextView) settingLayout.findViewById(R.id.More_Text_Peixun);
		  more_Text_CePing = (TextView) settingLayout.findViewById(R.id.More_Text_CePing);
		  more_Text_WenDa = (TextView) settingLayout.findViewById(R.id.More_Text_WenDa);
		  more_Text_ZhiShi = (TextView) settingLayout.findViewById(R.id.More_Text_ZhiShi);
		  more_Text_XinXi = (TextView) settingLayout.findViewById(R.id.More_Text_XinXi);
		  more_Text_RiZhi = (TextView) settingLayout.findViewById(R.id.More_Text_RiZhi);
		  friend_Button_OK = (Button) settingLayout.findViewById(R.id.Friend_Button_OK);
		  
		  
		  // The listener is a field initialised when the fragment is constructed, so it is already
		  // non-null when onCreateView runs.
		  title_Image_life.setOnClickListener(onClickListener);
		  title_Image_right.setOnClickListener(onClickListener);
		  more_Image_User.setOnClickListener(onClickListener);
		  more_Image_Set.setOnClickListener(onClickListener);
		  more_Text_Name.setOnClickListener(onClickListener);
		  more_Text_Peixun.setOnClickListener(onClickListener);
		  more_Text_CePing.setOnClickListener(onClickListener);
		  more_Text_WenDa.setOnClickListener(onClickListener);
		  more_Text_ZhiShi.setOnClickListener(onClickListener);
		  more_Text_XinXi.setOnClickListener(onClickListener);
		  more_Text_RiZhi.setOnClickListener(onClickListener);
		  friend_Button_OK.setOnClickListener(onClickListener);
		  
		  
		  // Loads the avatar from the API server base joined with the user's photo path, passing
		  // man_m for both fallback images. Like the name on the next line, this needs a stored
		  // user.
		  HttpUtil.cacheImageRequest(more_Image_User, Config.URL_API_SERVER + PreferenceUtils.getUser().getUserphotourl(), R.drawable.man_m, R.drawable.man_m);
		  more_Text_Name.setText(PreferenceUtils.getUser().getName());
	 return settingLayout;
	}

	/**
	 * Only logs whether the fragment is now visible; the superclass call at the end does the
	 * actual visibility handling.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		//判断fragment的是否显示
		if(isVisibleToUser){
			Utils.print("GengDuoFragment====" + isVisibleToUser);
		}else{
			Utils.print("UNDongGengDuoFragment====" + isVisibleToUser);
			
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// One Intent is created along with the listener and reused. Each case calls setClass
		// before startActivity, which replaces the target left by the previous click.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Title_Image_life:// 签到
				// The left title image opens SignInActivity, as the same button in
				// DongTaiFragment's header does.
				intent.setClass(getActivity(), SignInActivity.class);
				startActivity(intent);
				break;
			case R.id.Title_Image_right:// 弹出菜单
				// The popup is anchored to the tapped view and built on the host activity.
				ShowView.showWindow(v, GengDuoFragment.this.getActivity());
				break;
			case R.id.Friend_Button_OK:// 退出登录
				// Logout runs through a dialog on the host activity instead of starting an
				// activity, so the shared Intent is not used here.
				new MainActivity.LogoutAndExitDialog(getActivity()).show();
				
				break;
			case R.id.More_Image_Set:// 设置
				intent.setClass(getActivity(), UpdataPsdActivity.class);
				startActivity(intent);
				break;
			case R.id.More_Text_ZhiShi:// 知识
				intent.setClass(getActivity(),  AttachmentActivity.class);
				startActivity(intent);
				break;
			case R.id.More_Text_XinXi:// 信息
				intent.setClass(getActivity(),  MyInformationActivity.class);
				startActivity(intent);
				break;
			case R.id.More_Text_RiZhi:// 日志
				intent.setClass(getActivity(),  MyDynameicActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
