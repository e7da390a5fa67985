/*
 * Hosts the three-tab home screen: a TabActivity whose TabHost embeds HS_MainActivity,
 * HS_CourseActivity and HS_SmallClassActivity, switched by a RadioGroup. It also has a title bar
 * whose buttons open a more-menu, course search, the cart or login, or close the screen. onCreate
 * fills static fields (the radio buttons, the TabHost and the activity itself) that the static set
 * method and the click listener use, so set must not run before the first onCreate. The static
 * AddScheduleID is reset to "-1" on the first- and third-tab switches and after every title-bar
 * click. show builds an update dialog from a type code: a dismissible prompt, a prompt that cannot
 * be cancelled, or nothing.
 */
package com.bradatro.eforp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.activity.HS_CourseActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_MainActivity;
import com.bradatro.eforp.views.activity.HS_SearchCourseActivity;
import com.bradatro.eforp.views.activity.HS_ShoppingCartActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassActivity;
import com.bradatro.hengsheng.R;

/**
 * TabActivity and its TabHost API are deprecated, and this annotation silences those warnings for
 * the class.
 */
@SuppressWarnings("deprecation")
public class HSMenuActivity extends TabActivity {
    /**
     * These static radio buttons and tabHost are null until onCreate assigns them, so calling set
     * earlier throws a NullPointerException.
     */
    public static RadioButton radio_button0;
    public static RadioButton radio_button1;
    public static RadioButton radio_button2;
    public static TabHost tabHost;
    Intent intent;
    private ImageView title_Image_life;
    private ImageView title_Image_life01;
    private TextView title_Text_content;
    private ImageView title_Image_right;
    private ImageView title_Image_right02;
    private ImageView title_Image_right03;
    /**
     * Points at the most recently created instance, and the title-bar listener starts activities
     * and calls finish through it.
     */
    public static Activity myActivity;
    /**
     * This value is sent to the search screen, and set only ever stores 0 or 1 in it.
     */
    private static int CurrentTab=0;
    /**
     * These strings serve as both the tab tags and their labels, and setCurrentTabByTag in the
     * radio listener relies on the tags matching exactly.
     */
    public static final String TAB_HOME01 = "首页";
    public static final String TAB_HOME02 = "点播课程";
    public static final String TAB_HOME03 = "直播课程";

    /**
     * "-1" is the reset value that tab switches and title clicks write back.
     */
    public static String AddScheduleID="-1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The reference is assigned before any listener is registered, so click handlers never see
        // null for it.
        myActivity=this;
        setContentView(R.layout.hs_menu_activity);

        radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
        radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
        radio_button2 = (RadioButton) findViewById(R.id.radio_button2);

        title_Image_life = (ImageView) findViewById(R.id.Title_Image_life);
        title_Text_content = (TextView)findViewById(R.id.Title_Text_content);
        title_Image_right = (ImageView)findViewById(R.id.Title_Image_right);
        title_Image_right02 = (ImageView)findViewById(R.id.Title_Image_right02);
        title_Image_right03 = (ImageView) findViewById(R.id.Title_Image_right03);
        title_Image_life01 = (ImageView) findViewById(R.id.Title_Image_life01);

        title_Image_life01.setImageResource(R.drawable.hs_logic_close);

        title_Image_right.setVisibility(View.VISIBLE);
        title_Image_right02.setVisibility(View.VISIBLE);
        title_Image_right03.setVisibility(View.VISIBLE);

        title_Image_right.setImageResource(R.drawable.hs_more);
        title_Image_right02.setImageResource(R.drawable.hs_search);
        title_Image_right03.setImageResource(R.drawable.hs_cart);

        title_Image_right.setOnClickListener(onClickListener);
        title_Image_right02.setOnClickListener(onClickListener);
        title_Image_right03.setOnClickListener(onClickListener);
        title_Image_life.setOnClickListener(onClickListener);
        title_Text_content.setText("知·习");

        // TabActivity finds its TabHost in the layout just set.
        tabHost = getTabHost();
        // The intent field is replaced for each tab, so each TabSpec gets its own Intent.
        intent = new Intent().setClass(this, HS_MainActivity.class);
        TabHost.TabSpec spec = tabHost
                .newTabSpec(TAB_HOME01)
                .setIndicator(TAB_HOME01)
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, HS_CourseActivity.class);
        spec = tabHost.newTabSpec(TAB_HOME02).setIndicator(TAB_HOME02)
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, HS_SmallClassActivity.class);
        spec = tabHost.newTabSpec(TAB_HOME03).setIndicator(TAB_HOME03)
                .setContent(intent);
        tabHost.addTab(spec);

        // Only the tab is selected here; the radio buttons keep whatever checked state the layout
        // gives them.
        tabHost.setCurrentTab(0);

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_button0:
                    	// The first and third cases reset AddScheduleID to "-1", while the
                    	// TAB_HOME02 case leaves it unchanged.
                    	HSMenuActivity.tabHost.setCurrentTabByTag(TAB_HOME01);
                    	setAddScheduleID("-1");
                        set(0);
                        break;
                    case R.id.radio_button1:
                    	HSMenuActivity.tabHost.setCurrentTabByTag(TAB_HOME02);
                        set(1);
                        break;
                    case R.id.radio_button2:
                    	setAddScheduleID("-1");
                    	HSMenuActivity.tabHost.setCurrentTabByTag(TAB_HOME03);
                        set(2);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Clears all three buttons, then checks the one for index, so an index outside 0 to 2 leaves
     * none checked.
     */
    public static void set(int index) {
        radio_button0.setChecked(false);
        radio_button1.setChecked(false);
        radio_button2.setChecked(false);

        switch (index) {
            case 0:
            	// Tabs 0 and 1 both map to 0 and tab 2 maps to 1, so CurrentTab says only whether
            	// the third tab is active.
            	CurrentTab=0;
                radio_button0.setChecked(true);
                break;
            case 1:
            	CurrentTab=0;
                radio_button1.setChecked(true);
                break;
            case 2:
            	 CurrentTab=1;
                 radio_button2.setChecked(true);
                break;

            default:
                break;
        }
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        // This Intent lives as long as the listener. The cart branch calls setClass on whichever
        // Intent is held, so an extra put on it by an earlier search click stays attached.
        Intent intent=new Intent();
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {

                case R.id.Title_Image_right:// more
                    HSShowViewDialog.showWindow(title_Image_right, myActivity);
                    break;
                case R.id.Title_Image_right02:// 搜索
                    intent = new Intent(myActivity, HS_SearchCourseActivity.class);
                    intent.putExtra("CurrentTab",CurrentTab);
                    startActivity(intent);
                    break;
                case R.id.Title_Image_right03:// 购物车
                    // The cart opens only when the remembered-password flag in hs_eforp_prefs is
                    // true; if it is false or absent, the login screen opens instead.
                    if (PreferenceUtils.getHSUser().isRemeberPassword()) {
                        intent.setClass(myActivity, HS_ShoppingCartActivity.class);
                    } else {
                        intent.setClass(myActivity, HS_LoginActivity.class);
                    }
                    myActivity.startActivity(intent);
                    break;

                case R.id.Title_Image_life:// 关闭
                    // Finishes the instance held in myActivity, which is this one unless a newer
                    // instance has been created.
                    myActivity.finish();
                    break;
                default:
                    break;
            }
            // Runs after every click, including clicks on ids that no case matches.
            setAddScheduleID("-1");
        }
    };

    /**
     * For example, with update_code "12" and update_size "3MB", the message starts "版本号:12(3MB)"
     * followed by a newline and the log text. Type "1" shows a cancellable dialog with confirm and
     * cancel buttons, "2" shows one that cannot be cancelled and has only confirm, and "3" or any
     * other value shows nothing. A null update_type throws a NullPointerException.
     */
    private void show(String update_type, String update_code, String content,
                      final String updateurl, String update_size) {
        //update_type 升级类型：1为一般升级，2为强制升级，3为取消升级
        //update_code 升级版本数
        //content 升级内容
        //updateurl 升级URL
        //update_size 升级包大小
        if (!update_type.equals("3")) {
            //一般升级
            if (update_type.equals("1")) {
                String message = "版本号:" + update_code + "(" + update_size + ")"
                        + "\n升级日志:" + content;
                Dialog alertDialog = new AlertDialog.Builder(this).setTitle(
                        "发现新版本!")
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        // ACTION_VIEW passes the parsed URL to whatever app
                                        // handles it, and startActivity throws
                                        // ActivityNotFoundException if no app does.
                                        Uri uri = Uri.parse(updateurl);
                                        Intent it = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                        .create();
                alertDialog.show();
                //强制升级
            } else if (update_type.equals("2")) {
                String message = "版本号:" + update_code + "(" + update_size + ")\n升级日志:" + content;
                // setCancelable(false) stops the back key and outside touches from closing the
                // dialog, but pressing confirm still dismisses it, as AlertDialog buttons do.
                Dialog alertDialog = new AlertDialog.Builder(this).setTitle(
                        "发现新版本!")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        Uri uri = Uri.parse(updateurl);
                                        Intent it = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    }
                                }).create();
                alertDialog.show();
            }
        }
    }


    /**
     * Static, so every instance and caller shares one value until the next reset or set.
     */
    public static String getAddScheduleID() {
        return AddScheduleID;
    }

    public static void setAddScheduleID(String addScheduleID){
        AddScheduleID=addScheduleID;
    }


}
