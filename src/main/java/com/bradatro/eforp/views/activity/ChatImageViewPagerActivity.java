/*
 * Shows a swipeable, full-screen pager of images whose URLs arrive in the "paths" extra, opening
 * at the zero-based "nowPage" index. An indicator built from viewpager_indicator shows the
 * one-based page number and the total. It is set on start and again on each page change.
 * pagerPosition mirrors the current page, and the two step buttons use it to move the pager. The
 * back key closes the screen with a zoom exit animation.
 */
package com.bradatro.eforp.views.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.view.HackyViewPager;
import com.bradatro.hengsheng.R;
import com.imagepage.tool.PhotoView;

import java.util.ArrayList;

public class ChatImageViewPagerActivity extends BaseActivity {
	private HackyViewPager mPager;
	private TextView indicator;
	private int pagerPosition = 0;
	private ArrayList<String> url;
	/**
	 * Zero-based start page. For example, nowPage 2 with 5 URLs shows the indicator with 3 and 5
	 * and opens on the third image.
	 */
	private int nowPage = 0;
	
	@Override
	public
	void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chat_image_detail_pager);
		init();
	}

	private void init() {
		url = (ArrayList<String>) getIntent().getSerializableExtra("paths");
		nowPage = getIntent().getIntExtra("nowPage", 0);
		indicator = (TextView) findViewById(R.id.cidp_indicator);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new SamplePagerAdapter(this, url));
		CharSequence text = getString(R.string.viewpager_indicator, nowPage+1,
				mPager.getAdapter().getCount());
		indicator.setText(text);
		mPager.setCurrentItem(nowPage);
		// Read back from the pager so later steps start from the page the pager actually shows.
		pagerPosition = mPager.getCurrentItem();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				pagerPosition = arg0;
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

		});
	}

	public void viewItemLeft(View v) {
		// viewItemLeft moves to the next page unless already on the last one. viewItemRight moves
		// to the previous page unless on the first.
		if (pagerPosition == url.size() - 1) {

		} else {
			mPager.setCurrentItem(pagerPosition + 1);
		}
	}

	public void viewItemRight(View v) {
		if (pagerPosition == 0) {

		} else {
			mPager.setCurrentItem(pagerPosition - 1);
		}
	}

	public void goBack(View v) {
		finish();
	}

	class SamplePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> url;
		private Context context;

		public SamplePagerAdapter(Context context, ArrayList<String> url) {
			this.url= url;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return url.size();
		}

		/**
		 * Each page is a new PhotoView whose image is loaded from the URL at that position. Any
		 * exception during the load request is swallowed, which leaves the view empty. The view is
		 * added to the container and returned as the page key.
		 */
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			try {
				HttpUtil.cacheImageRequest(photoView, url.get(position),
						R.drawable.chat_pictures_no,
						R.drawable.chat_pictures_no);
			} catch (Exception e) {
			}
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
			photoView.setLayoutParams(layout);
			// Adds 20 pixels of padding on the left and right, so neighbouring images keep a gap
			// while swiping.
			photoView.setPadding(20, 0, 20, 0);
			container.addView(photoView, layout);
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Toast.makeText(mContext, "长安事件", Toast.LENGTH_SHORT).show();
					// Returning false leaves the long press unconsumed, so other handling can
					// still run.
					return false;
				}
			});
			return photoView;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Works because instantiateItem returns the view itself as the page key.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Called straight after finish so the exit uses zoom_exit with no enter animation.
			overridePendingTransition(0, R.anim.zoom_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

}
