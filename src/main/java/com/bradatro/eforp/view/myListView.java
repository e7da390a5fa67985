package com.bradatro.eforp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list as tall as all its rows, for use inside a scrolling page.
 */
public class myListView extends ListView {

	public myListView(Context context) {
		super(context);
	}

	public myListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelfAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
