/*
 * Shows the list of chat conversations and lets the user open one or delete it. The rows live in
 * the static adapter, which is reloaded through updateList when the view is created and on every
 * onStart. A tap builds an AddBookPo from the tapped row and opens the chat screen. A long press
 * records the row's ID and position and shows a confirm dialog, whose buttons come back to this
 * fragment's onClick along with the search icon. The title bar also opens sign-in, a popup window
 * and search, and a banner asks for a profile photo when none is set.
 */
package com.bradatro.eforp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ShowView;
import com.bradatro.eforp.viewpager.MainViewPager;
import com.bradatro.eforp.views.activity.ChatMessageActivity;
import com.bradatro.eforp.views.activity.HOSTBaseActivity;
import com.bradatro.eforp.views.activity.SearchActivity;
import com.bradatro.eforp.views.activity.SignInActivity;
import com.bradatro.eforp.views.adapter.ChatListAdapter;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.chat.ChatListBean;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ChatListFragment extends Fragment implements AdapterView.OnItemLongClickListener ,android.view.View.OnClickListener  {

	private RelativeLayout topbar_RelativeLayout;
	private ImageView title_Image_life, title_Image_right;
	private TextView title_Text_content;
	private Button title_Button_right;
	private ImageView title_Image_right02;
	private ListView listView ;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ArrayList<ChatListBean> cblist = new ArrayList<ChatListBean>();
	/**
	 * Static, so the list can be reached without this fragment's instance; each onCreateView
	 * replaces it.
	 */
	public static ChatListAdapter adapter;
	private RelativeLayout my_head_set_layout;
	Dialog dialog;
	/**
	 * ID of the row chosen by a long press; 0 means none, and the delete step is skipped then.
	 */
	private int chatListId = 0;
	/**
	 * Position of that row in the adapter's list, used to remove it after the database delete
	 * succeeds.
	 */
	private int postionIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.print("onCreateView");
		View view = inflater.inflate(R.layout.chat_list, container, false);
		topbar_RelativeLayout = (RelativeLayout) view.findViewById(R.id.topbar_RelativeLayout);
		title_Image_life = (ImageView) view.findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) view.findViewById(R.id.Title_Image_right);
		title_Image_right02 = (ImageView) view.findViewById(R.id.Title_Image_right02);
		topbar_RelativeLayout.setBackgroundResource(R.color.titlebg);
		title_Image_right02.setVisibility(View.VISIBLE);
		title_Image_right02.setOnClickListener(this);
		title_Button_right = (Button) view.findViewById(R.id.Title_Button_right);
		title_Text_content = (TextView) view.findViewById(R.id.Title_Text_content);
		title_Image_life.setImageResource(R.drawable.qiandao);
		title_Text_content.setText("");
		title_Image_life.setOnClickListener(new View.OnClickListener() {
			/**
			 * 签到事件
			 */
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SignInActivity.class);
				startActivity(intent);
			}
		});
		
		title_Image_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowView.showWindow(arg0, getActivity());
			}
		});
		
		listView = (ListView) view.findViewById(R.id.chat_list_listView);
		my_head_set_layout = (RelativeLayout) view.findViewById(R.id.chat_list_head_set_layout);
		
		// Starts with an empty list; rows come from updateList here and again in onStart.
		adapter = new ChatListAdapter(getActivity(), new ArrayList());
		listView.setAdapter(adapter);
		adapter.updateList();
		
		listView.setOnItemClickListener(listViewClickItem);
		listView.setOnItemLongClickListener(this);
		//默认没有头像，自动提示您未设置头像
		if (PreferenceUtils.getUser().getUserphotourl() == null
				|| PreferenceUtils.getUser().getUserphotourl().trim().length() == 0) {
			((RelativeLayout) view.findViewById(R.id.chat_list_head_set_layout)).setVisibility(View.VISIBLE);
			((RelativeLayout) view.findViewById(R.id.chat_list_head_set_layout)).setOnClickListener(new View.OnClickListener() {
				// Clicking the banner moves the main pager, looked up in the host activity, to
				// page index 4.
				@Override
				public void onClick(View arg0) {
				((MainViewPager) getActivity().findViewById(R.id.clm_Pager)).setCurrentItem(4);
				
				}
			});
		}
		
		
		return view;
	}

	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 列表点击事件
	 */
	private android.widget.AdapterView.OnItemClickListener listViewClickItem = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			AddBookPo addbook = new AddBookPo();
			// Every field is read from the adapter row at the tapped position, so the position
			// must match the adapter's current list.
			addbook.setId(adapter.getList().get(position).getRECEIVEID());
			addbook.setName(adapter.getList().get(position).getRECEIVENAME());
			addbook.setDeptid(adapter.getList().get(position).getRECEIVETYPE());
			addbook.setPhotourl(adapter.getList().get(position).getLOCAL_RECEIVE_IMAGE());
			Intent in = new Intent(getActivity(), ChatMessageActivity.class);
			// ChatMessageActivity gets the contact under the key "addBook".
			in.putExtra("addBook", addbook);
			startActivity(in);
		}
	};


	
	/**
	 * 列表中条目被长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The ID and position are held until the dialog's yes button is pressed, so the row must
		// not move in between.
		chatListId = adapter.getList().get(position).getID();
		postionIndex = position;
		showAlertDialog();
		// Returning true consumes the long press, so it does not also count as a tap.
		return true;
	}
	
	/**
	 * 删除item的提示框
	 */
	public void showAlertDialog() {
		// A new dialog is created on every long press and replaces the reference held in dialog.
		dialog = new Dialog(getActivity(), R.style.add_dialog);
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.delete_chat_list_item_dialog, null);
		v.findViewById(R.id.btn_yes).setOnClickListener(this);
		v.findViewById(R.id.btn_no).setOnClickListener(this);
		v.setPadding(10, 0, 10, 0);
		dialog.setContentView(v);
		if(!dialog.isShowing()){
			dialog.show();
		}
	}

	/**
	 * listView对话框条目点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Title_Image_right02:
			Intent in = new Intent(getActivity(), SearchActivity.class);
			startActivity(in);
			break;
		case R.id.btn_yes:
			if (chatListId != 0) {
				// The ID goes to the database as a string; a result above 0 means rows were
				// removed.
				int result = EforpApplication.dbManager.deleteChatListByChatListId(chatListId + "");
				System.err.println(result);
				if (result > 0) {
					// Removing by the stored position keeps the on-screen list in step with the
					// database without a reload; the host activity's badge is then recomputed.
					adapter.getList().remove(postionIndex);
					adapter.notifyDataSetChanged();
					HOSTBaseActivity.setBadgeView();
				}
			}
			break;
		default:
			break;
		}
		// Any click routed here, including the search icon, clears the stored ID and dismisses the
		// last dialog once one exists; the no button relies on this to close.
		if(dialog!=null){
			chatListId =0;
			dialog.dismiss();
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads the rows each time the fragment is started, so changes made while it was stopped
		// show up.
		adapter.updateList();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only logs the visibility; the base method still runs afterwards.
		if(isVisibleToUser){
			Utils.print("ChatListFragment====" + isVisibleToUser);
		}else{
			Utils.print("UNChatListFragment====" + isVisibleToUser);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
