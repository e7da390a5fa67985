package com.bradatro.eforp.views.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count badge laid over a corner of a target view. The target is wrapped in a
 * FrameLayout in its parent, in its place, and the badge sits in that frame. It starts hidden;
 * show, hide and toggle switch it, increment adds to the number it shows.
 */
public class BadgeView extends TextView {

	private ShapeDrawable badgeBackground;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int radius = dip(8);
		float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
		badgeBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
		badgeBackground.getPaint().setColor(Color.parseColor("#CCFF0000"));
		setBackgroundDrawable(badgeBackground);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth(dip(16));
		setMinHeight(dip(16));
		setPadding(dip(5), 0, dip(5), 0);
		setVisibility(View.GONE);
	}

	public BadgeView(Context context, View target) {
		this(context, (AttributeSet) null);
		if (target != null) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		applyPosition();
	}

	/** The badge always sits at the top right; callers only ask for that (position 2). */
	public void setBadgePosition(int position) {
		applyPosition();
	}

	public void setBadgeBackgroundColor(int color) {
		badgeBackground.getPaint().setColor(color);
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Hides a shown badge with animOut, or shows a hidden one with animIn; null animates nothing. */
	public void toggle(Animation animIn, Animation animOut) {
		if (getVisibility() == View.VISIBLE) {
			hide();
			if (animOut != null) {
				startAnimation(animOut);
			}
		} else {
			show();
			if (animIn != null) {
				startAnimation(animIn);
			}
		}
	}

	/** Adds offset to the number shown; text that is not a number counts as 0. */
	public int increment(int offset) {
		int value;
		try {
			value = Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			value = 0;
		}
		value += offset;
		setText(String.valueOf(value));
		return value;
	}

	private void applyPosition() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		int margin = dip(5);
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
	}

	private int dip(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
