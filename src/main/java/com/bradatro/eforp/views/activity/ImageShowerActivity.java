/*
 * Shows a set of images as swipeable pages, starting at a chosen page, with a back button that
 * closes the screen. The caller passes a "list" string array and an "id" start index in the
 * intent. onMainCreate runs init before logic, so the title's first text is replaced by a page
 * counter. The counter is kept in step with the pager as pages change.
 */
package com.bradatro.eforp.views.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.hengsheng.R;

public class ImageShowerActivity extends BaseActivity {

	/*
	 * 头部
	 */
	private ImageView title_Image_life;
	private ImageView title_Image_right;
	private TextView title_Text_content;
	
	private ViewPager viewPager;
	/**
	 * The intent's string array; the pager adapter builds its pages from it, and its length is the
	 * total in the counter.
	 */
	private String[] list;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.imageshower);
		// init must run first, because logic uses the views that init looks up.
		init();
		logic();
	}

	/**
	 * "id" defaults to 0, so with no index the first page is shown. The counter is one-based: for
	 * id 2 and five entries it reads "3/5".
	 */
	private void logic() {
		list=getIntent().getStringArrayExtra("list");
		int id=getIntent().getIntExtra("id", 0);
		viewPager.setAdapter(new SamplePagerAdapter(list,mActivity));
		viewPager.setCurrentItem(id);
		title_Text_content.setText((id+1)+"/"+list.length);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Uses the same one-based format as the first counter, so a swipe to index 4 of 5
				// shows "5/5".
				title_Text_content.setText((arg0+1)+"/"+list.length);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		title_Image_life.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void init() {
		title_Image_life=(ImageView) findViewById(R.id.Title_Image_life);
		title_Image_right=(ImageView) findViewById(R.id.Title_Image_right);
		title_Text_content=(TextView) findViewById(R.id.Title_Text_content);
		viewPager=(ViewPager) findViewById(R.id.ViewPager);
		title_Image_right.setVisibility(View.GONE);
		// Only seen until logic sets the counter right after.
		title_Text_content.setText("大图");
	}
	
	AdapterView.OnItemSelectedListener selectedListener=new AdapterView.OnItemSelectedListener() {  
        public void onItemSelected(AdapterView<?> parent, View view, int position,  
                long id) {  
        	title_Text_content.setText((position+1)+"/"+list.length);
        }  
        public void onNothingSelected(AdapterView<?> parent) {  
              
        }  
    };
}
