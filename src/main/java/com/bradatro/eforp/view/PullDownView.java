package com.bradatro.eforp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradatro.hengsheng.R;

/**
 * A list with pull-down refresh and a "more" footer. The screen adds the footer while more pages
 * remain; tapping it, or with auto-fetch on scrolling to the end, asks the listener for more.
 * Each request is closed by RefreshComplete and notifyDidMore.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private ScrollOverListView mListView;
	private View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterLoadingView;
	private OnPullDownListener mOnPullDownListener;

	private boolean mFooterAdded;
	private boolean mEnableAutoFetchMore;
	/** Auto-fetch starts when fewer than this many rows lie below the last visible one. */
	private int mAutoFetchIndex = 1;
	private boolean mIsFetchMoreing;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mListView = new ScrollOverListView(context);
		mListView.owner = this;
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mFooterView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, mListView, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		notifyDidMore();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	/** Closes the pull-down header after a refresh. */
	public void RefreshComplete() {
		mListView.onRefreshComplete();
	}

	/** Ends a load-more: the footer reads "more" again and can be used once more. */
	public void notifyDidMore() {
		mIsFetchMoreing = false;
		mFooterTextView.setText("查看更多");
		mFooterLoadingView.setVisibility(View.GONE);
	}

	public void addFootView() {
		if (!mFooterAdded) {
			mListView.addFooterView(mFooterView);
			mFooterAdded = true;
		}
	}

	public void removeFootView() {
		if (mFooterAdded) {
			mListView.removeFooterView(mFooterView);
			mFooterAdded = false;
		}
	}

	/** Hides the "more" footer for good, for lists that only refresh. */
	public void setHideFooter() {
		removeFootView();
		mEnableAutoFetchMore = false;
	}

	/**
	 * Turns loading more on reaching the end on or off. index is how near the end, in rows, the
	 * last visible row must be: 1 means the last row itself.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	void onListRefresh() {
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onRefresh();
		}
	}

	void onListScrolled(int lastVisiblePosition, int totalItemCount) {
		if (mEnableAutoFetchMore && mFooterAdded
				&& lastVisiblePosition >= totalItemCount - mAutoFetchIndex) {
			// Posted, since this runs while the list lays out and the listener may change it; by
			// then a refresh may have refilled the list, so the end must still be in view.
			post(new Runnable() {
				@Override
				public void run() {
					if (mListView.getLastVisiblePosition() >= mListView.getCount() - mAutoFetchIndex) {
						fetchMore();
					}
				}
			});
		}
	}

	private void fetchMore() {
		if (mIsFetchMoreing || !mFooterAdded || mListView.isRefreshing()
				|| mOnPullDownListener == null) {
			return;
		}
		mIsFetchMoreing = true;
		mFooterTextView.setText("加载中...");
		mFooterLoadingView.setVisibility(View.VISIBLE);
		mOnPullDownListener.onMore();
	}
}
