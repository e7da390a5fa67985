package com.bradatro.eforp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager whose pages go round. The given adapter's n pages sit at positions 1 to n, with a copy
 * of the last page at 0 and of the first at n+1; when the pager comes to rest on a copy it moves
 * without animation to the page it copies. Positions seen by callers are these n+2 positions.
 */
public class CycleViewPager extends ViewPager {

	private PagerAdapter mRealAdapter;

	private final DataSetObserver mRealObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			PagerAdapter wrapper = getAdapter();
			if (wrapper != null) {
				wrapper.notifyDataSetChanged();
			}
		}
	};

	public CycleViewPager(Context context) {
		this(context, null);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE && mRealAdapter != null) {
					int n = mRealAdapter.getCount();
					int position = getCurrentItem();
					if (position == 0) {
						setCurrentItem(n, false);
					} else if (position == n + 1) {
						setCurrentItem(1, false);
					}
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (mRealAdapter != null) {
			mRealAdapter.unregisterDataSetObserver(mRealObserver);
		}
		mRealAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mRealObserver);
		}
		super.setAdapter(adapter == null ? null : new CycleAdapter());
		if (adapter != null && adapter.getCount() > 0) {
			setCurrentItem(1, false);
		}
	}

	/** Index in the given adapter of a cycling position. */
	private int toRealPosition(int position) {
		int n = mRealAdapter.getCount();
		return ((position - 1) % n + n) % n;
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int n = mRealAdapter.getCount();
			return n == 0 ? 0 : n + 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mRealAdapter.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mRealAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mRealAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mRealAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mRealAdapter.finishUpdate(container);
		}

		@Override
		public Parcelable saveState() {
			return mRealAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mRealAdapter.restoreState(state, loader);
		}
	}
}
