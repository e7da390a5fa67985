/*
 * Pager adapter that gives one DragImageView per entry of images. Each page's picture is requested
 * through HttpUtil.cacheImageRequest from the API server's "/mid/api/" path plus that entry, with
 * account_dark passed for both fallback drawables. The page view itself is the key object, so
 * instantiateItem, destroyItem and isViewFromObject all work on the same view instance.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.DragImageView;
import com.bradatro.hengsheng.R;

class SamplePagerAdapter extends PagerAdapter {
    private Activity myActivity;
	private String[] images;
	private ViewTreeObserver viewTreeObserver;
    public SamplePagerAdapter( String[] images,  Activity myActivity)
    {
    	this.images=images;
    	this.myActivity=myActivity;
    }

    @Override
    public int getCount() {
        // The page count is the array length, so every position passed to instantiateItem indexes
        // images directly.
        return images.length;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        DragImageView img = new DragImageView(container.getContext());
    	// For an entry "a.jpg" the requested address is Config.URL_API_SERVER + "/mid/api/a.jpg".
    	Utils.print("==="+Config.URL_API_SERVER +"/mid/api/"+images[position]);
		HttpUtil.cacheImageRequest(img, Config.URL_API_SERVER +"/mid/api/"+images[position] , R.drawable.account_dark, R.drawable.account_dark,
				new HttpUtil.LoadImageResule() {
					@Override
					public void loadResult(Bitmap bp) {
					}
				});
        // The view is added to the container and also returned as the key, which is what lets
        // isViewFromObject compare by identity and destroyItem remove it by a cast.
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
