package com.bradatro.eforp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that starts fitted to the view and then follows the fingers: one finger drags it, two
 * fingers pinch it larger or smaller.
 */
public class DragImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final Matrix mSavedMatrix = new Matrix();
	private float mStartX, mStartY;
	private float mStartDistance;
	private float mMidX, mMidY;
	private boolean mZooming;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// The first touch takes over the fitted placement as the starting matrix.
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(mMatrix);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSavedMatrix.set(mMatrix);
			mStartX = event.getX();
			mStartY = event.getY();
			mZooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mStartDistance = distance(event);
			if (mStartDistance > 10f) {
				mSavedMatrix.set(mMatrix);
				mMidX = (event.getX(0) + event.getX(1)) / 2;
				mMidY = (event.getY(0) + event.getY(1)) / 2;
				mZooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMatrix.set(mSavedMatrix);
			if (mZooming && event.getPointerCount() > 1) {
				float scale = distance(event) / mStartDistance;
				mMatrix.postScale(scale, scale, mMidX, mMidY);
			} else if (!mZooming) {
				mMatrix.postTranslate(event.getX() - mStartX, event.getY() - mStartY);
			}
			setImageMatrix(mMatrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Dragging goes on from here with the finger that stays.
			mSavedMatrix.set(mMatrix);
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			mStartX = event.getX(stay);
			mStartY = event.getY(stay);
			mZooming = false;
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
