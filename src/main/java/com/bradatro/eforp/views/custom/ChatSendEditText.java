package com.bradatro.eforp.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the chat and search bars.
 */
public class ChatSendEditText extends EditText {

	public ChatSendEditText(Context context) {
		super(context);
	}

	public ChatSendEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
