/*
 * Shows a live stream full screen, turned sideways. On create it lays out the views, then builds a
 * Live from the "serverUrl" and "roomId" intent extras and starts it. The close icon and the back
 * key each stop the shared live field, null it, set RESULT_FULLSCREEN_OFF and finish. onDestroy
 * stops it again only if it is still set.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bradatro.hengsheng.R;
import com.ellavio.lib.Live;
import com.ellavio.lib.LiveView;

public class HS_SmallClassFullScreenActivity extends BaseActivity {


    /**
     * Created in initData and nulled after every stop, so the null checks let each exit path,
     * followed by onDestroy, stop it once.
     */
    private Live live =null;
    private LiveView mLiveView =null;
    private ImageView imgFullScreenOff;

    /**
     * Result code handed back to the starting activity when full screen is left by the close icon
     * or the back key.
     */
    public static final int RESULT_FULLSCREEN_OFF = 20 ;

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hs_activity_smallclass_fullscreen);
        // initView has to run first, because initData passes mLiveView to the Live constructor.
        initView();
        initData();
    }



    private void initView() {
        mLiveView = (LiveView) findViewById(R.id.HS_Smallclassdetail_Live);
        mLiveView.setOnClickListener(onClickListener);
        ((View)mLiveView.getParent()).setRotation(90);
        ((View)mLiveView.getParent()).setScaleX(1.3f);
        ((View)mLiveView.getParent()).setScaleY(1.3f);
        imgFullScreenOff = (ImageView) findViewById(R.id.img_fullscreen_off);
        imgFullScreenOff.setOnClickListener(onClickListener);
    }

    //获取直播数据
    private void initData() {
        Intent intent=getIntent();
        String serverUrl = intent.getStringExtra("serverUrl");
        String roomId = intent.getStringExtra("roomId");
        live = new Live(HS_SmallClassFullScreenActivity.this,serverUrl,roomId,mLiveView);
        live.start();

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_fullscreen_off:
                    if (live != null) {
                        live.stop();
                    }
                    live = null;
                    HS_SmallClassFullScreenActivity.this.setResult(RESULT_FULLSCREEN_OFF );
                    HS_SmallClassFullScreenActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (live != null) {
                live.stop();
            }
            live = null;
            HS_SmallClassFullScreenActivity.this.setResult(RESULT_FULLSCREEN_OFF );
            HS_SmallClassFullScreenActivity.this.finish();

            // finish has already been called here; the key is still passed on so the base class
            // handles back as well.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (live != null) {
            live.stop();
        }
        live = null;
        super.onDestroy();
    }

}
