package com.bradatro.eforp.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside the rows added to it: each added row's button
 * joins the group, checking one unchecks the one checked before (mRadioButton), and the listener
 * gets the checked button's id.
 */
public class HS_RadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(HS_RadioGroup group, int checkedId);
	}

	/** The button checked now, or null. */
	public RadioButton mRadioButton;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked || buttonView == mRadioButton) {
				return;
			}
			RadioButton previous = mRadioButton;
			mRadioButton = (RadioButton) buttonView;
			if (previous != null) {
				previous.setChecked(false);
			}
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(HS_RadioGroup.this, buttonView.getId());
			}
		}
	};

	public HS_RadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public HS_RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/** The first RadioButton in view or among its descendants, or null. */
	public RadioButton findRadioButton(View view) {
		if (view instanceof RadioButton) {
			return (RadioButton) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RadioButton button = findRadioButton(group.getChildAt(i));
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		RadioButton button = findRadioButton(child);
		if (button != null) {
			// Rows are inflated from one layout, so each button gets an id of its own, unlike the
			// group's, for findViewById(checkedId) to find it.
			do {
				button.setId(View.generateViewId());
			} while (button.getId() == getId());
			button.setOnCheckedChangeListener(mChildListener);
		}
	}
}
