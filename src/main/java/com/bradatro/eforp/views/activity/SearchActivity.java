/*
 * Searches stored chats as the user types. Each text change queries
 * EforpApplication.dbManager.getChatListByLike with the whole current text and posts the result to
 * the handler as message 1. An empty box posts message 0, which swaps in an empty adapter and
 * shows the warning again. The handler builds a new ChatListAdapter on each message and always
 * hides the progress bar at the end.
 */
package com.bradatro.eforp.views.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.adapter.ChatListAdapter;
import com.bradatro.eforp.views.custom.ChatSendEditText;
import com.bradatro.hengsheng.R;
import com.lanlatia.chat.ChatListBean;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

	private ChatSendEditText mEditText; // 创建文字输入框对象
	private ListView listView;
	private TextView cs_tx, scl_warn;
	private ProgressBar cs_progressBar;
	private ChatListAdapter chatListAdapter;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chat_search_list);
		mEditText = (ChatSendEditText) this.findViewById(R.id.cs_inputEdit);
		mEditText.addTextChangedListener(mTextWatcher);
		listView = (ListView) this.findViewById(R.id.cs_listView);
		cs_tx = (TextView) this.findViewById(R.id.cs_tx);
		cs_progressBar = (ProgressBar) this.findViewById(R.id.cs_progressBar);
		scl_warn = (TextView) this.findViewById(R.id.scl_warn);

		// The warning starts visible because the list is empty until something is typed.
		scl_warn.setVisibility(View.VISIBLE);
		cs_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// The query runs synchronously on the UI thread inside this callback; the progress bar
			// shown here is hidden once the handler processes the posted message.
			if (arg0.length() > 0) {
				// The label is set to cancel here only; clearing the text later does not change it
				// back.
				cs_tx.setText("取消");
				cs_progressBar.setVisibility(View.VISIBLE);
				ArrayList<ChatListBean> chatListBeans = EforpApplication.dbManager
						.getChatListByLike(arg0.toString());
				handler.obtainMessage(1, chatListBeans).sendToTarget();
			} else {
				// The "error" payload is not read; message 0 only tells the handler to reset to an
				// empty list.
				handler.obtainMessage(0, "error").sendToTarget();

			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			Utils.print("beforeTextChanged:" + arg0 + "-" + arg1 + "-" + arg2
					+ "-" + arg3);

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	/**
	 * Created without a Looper while the activity is being constructed, so messages are handled on
	 * that thread's looper, the main thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				chatListAdapter = new ChatListAdapter(SearchActivity.this,
						new ArrayList<ChatListBean>());
				listView.setAdapter(chatListAdapter);
				scl_warn.setVisibility(View.VISIBLE);
				break;
			case 1:
				scl_warn.setVisibility(View.GONE);
				chatListAdapter = new ChatListAdapter(SearchActivity.this,
						(ArrayList<ChatListBean>) msg.obj);
				listView.setAdapter(chatListAdapter);
				break;

			default:
				break;
			}
			// Runs for every message, including unknown codes, so the spinner never stays on after
			// a reply.
			cs_progressBar.setVisibility(View.GONE);
		}

	};

}
