/*
 * Shows one conversation with the contact or group passed in the "addBook" extra: it loads the
 * stored messages from the app database into a pull-down list and lets the user send text with
 * inline face images, or photos. initView wires the views, loads the history and builds two sets
 * of GridView pages, a three-button menu and two face pages, which initViewPager swaps into a
 * single ViewPager. sendMessage stores each message, keeps the conversation's chat list id in the
 * static chatListId, and appends to the static chatMessageEntity list that the adapter shows.
 * Pulling down runs MyTask to load older rows. Results from the camera, the image picker and the
 * friend picker arrive through onActivityResult.
 */
package com.bradatro.eforp.views.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.system.Eforp;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.view.ScrollOverListView;
import com.bradatro.eforp.views.adapter.ChatFaceAdapter;
import com.bradatro.eforp.views.adapter.ChatMessageAdapter;
import com.bradatro.eforp.views.adapter.FaceViewPagerAdapter;
import com.bradatro.eforp.views.custom.ChatSendEditText;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.chat.ChatListBean;
import com.lanlatia.chat.ChatMessage;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * @Description: 信息聊天界面
 */
public class ChatMessageActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private Button cm_voice, cm_more, cm_send;
    private ScrollOverListView cm_listView;
    private TextView cm_head_title_tx;
    private ChatSendEditText cm_inputEdit;
    private RelativeLayout cm_more_layout;
    private InputMethodManager inputMethodManager;
    private RelativeLayout cm_main_layout;

    /**
     * Scratch sizes for the grid being built; getFaceMenuData and getFaceData each overwrite them
     * before using them.
     */
    private int columnWidth, columnHeight;

    // 按钮图片
    private int[] images = {R.drawable.chat_message_face,
            R.drawable.chat_message_image, R.drawable.chat_message_record};
    // 按钮按钮文字
    private String[] names = {"表情", "图片", "记录"};

    /**
     * A single ViewPager shared by the menu pages and the face pages; initViewPager decides which
     * set it shows.
     */
    private ViewPager viewPager;
    private ChatFaceAdapter chatFaceAdapter;
    private FaceViewPagerAdapter faceViewPagerAdapter;

    /**
     * Holds the one menu page; the face list holds two pages, which getFaceData builds only once.
     */
    private ArrayList<GridView> viewPager_content_menu_views = new ArrayList<GridView>();
    private ArrayList<GridView> viewPager_content_face_views = new ArrayList<GridView>();

    private Activity myActivity;

    private ChatMessageAdapter chatMessageAdapter;

    private PullDownView mPullDownView;

    /**
     * The last message sent from this screen. It stays null until the first send, and the chat
     * list row is updated on leaving only when it is set.
     */
    private ChatMessage chatMessageBean = null;

    private ChatListBean chatListBean;

    // 聊天Id 置聊天Id 用于判断数据库中是否存在该对象 首条发送消息存储 入库后由返回值 置新聊天Id ====》防止多次入库
    public static int chatListId = 0;
    // 聊天消息 首次进入应用 检验未读信息
    public static ArrayList<ChatMessage> chatMessageEntity = new ArrayList<ChatMessage>();

    private Dialog dialog;
    /**
     * Request codes that onActivityResult uses to tell the camera, the image picker and the friend
     * picker apart.
     */
    public static final int CODE_TAKE = 1998;
    public static final int CODE_CHECK = 999;
    /**
     * A MediaStore Uri created just before the camera starts; onActivityResult reads the photo
     * path from it and then clears it.
     */
    private Uri takePhotoUri;
    private boolean isFirst = true;
    public AddBookPo addBookPo;
    private static final int CODE_AITE = 6993;

    /**
     * initView must run before the map is built, because initView creates chatMessageAdapter and
     * reads addBookPo from the intent.
     */
    @Override
    protected void onMainCreate(Bundle savedInstanceState) {

        setContentView(R.layout.chat_message);
        // Resets the id so a value left over from an earlier conversation is not reused; initView
        // sets it again if stored history exists.
        chatListId = 0;
        myActivity = ChatMessageActivity.this;
        HOSTBaseActivity.get(myActivity);

        // 初始化视图
        initView();

        // 获取表情数据
        Utils.getFaceMeaning();
        HashMap<String, Object> mHash = new HashMap<String, Object>();
        mHash.put("adapter", chatMessageAdapter);
        mHash.put("addBookPo", addBookPo);
        HOSTBaseActivity.get(mHash);
    }

    private void initView() {

        cm_voice = (Button) findViewById(R.id.cm_voice);
        cm_more = (Button) findViewById(R.id.cm_more);
        cm_send = (Button) findViewById(R.id.cm_send);
        cm_inputEdit = (ChatSendEditText) findViewById(R.id.cm_inputEdit);
        cm_more_layout = (RelativeLayout) findViewById(R.id.cm_more_layout);
        cm_main_layout = (RelativeLayout) findViewById(R.id.cm_main_layout);
        viewPager = (ViewPager) findViewById(R.id.cm_viewPager);

        // 下拉刷新ListView 控件
        mPullDownView = (PullDownView) findViewById(R.id.cm_listView);
        cm_listView = mPullDownView.getListView();
        cm_listView.setDivider(null);
        // Mode 2 is ListView's always-scroll transcript mode, so new messages pull the list to the
        // bottom; MyTask switches to mode 1 while older rows are prepended.
        cm_listView.setTranscriptMode(2);
        cm_listView.setFocusable(false);
        cm_listView.setDividerHeight(10);
        cm_listView.setPadding(10, 0, 10, 10);
        cm_listView.setVerticalScrollBarEnabled(true);

        cm_head_title_tx = (TextView) findViewById(R.id.cm_head_title_tx);
        // 传递参数
        addBookPo = (AddBookPo) getIntent().getSerializableExtra("addBook");

        // Replaces the shared static list with this contact's history; the adapter below wraps
        // this same list object.
        chatMessageEntity = EforpApplication.dbManager
                .getChatMessageDataByUserId(addBookPo);

        // addBookPo must be present in the intent; without the extra this line throws before the
        // screen is built.
        cm_head_title_tx.setText(addBookPo.getName());

        chatMessageAdapter = new ChatMessageAdapter(this, chatMessageEntity);

        // 加载数据
        cm_listView.setAdapter(chatMessageAdapter);
        // Scrolls to the newest message and takes the conversation id from the first stored row.
        if (chatMessageEntity.size() > 0) {
            cm_listView.setSelection(chatMessageEntity.size() - 1);
            // 给聊天ID赋值
            chatListId = chatMessageEntity.get(0).getCHATLISTID();
        }

        cm_inputEdit.addTextChangedListener(textWatcher);

        // 初始化按钮菜单数据
        getFaceMenuData();
        getFaceData();
        keybordChange();

        // Marks the conversation as read, using the same chat list id taken from the first row.
        if (chatMessageEntity.size() > 0) {
            // 更新阅读状态
            EforpApplication.dbManager.updateReaderState(chatMessageEntity
                    .get(0).getCHATLISTID() + "");
        }

        // Giving focus to the input hides the menu or face panel so the keyboard has room.
        cm_inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cm_listView.setTranscriptMode(2);
                    cm_more_layout.setVisibility(View.GONE);
                }
            }
        });

        mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // MyTask uses the first row's chat list id and send time as the key for older
                // messages, so it only starts when that row exists and has a non-blank time.
                if (chatMessageAdapter.getListBean().size() > 0
                        && chatMessageAdapter.getListBean().get(0).getSENDTIME()
                        .trim().length() > 0) {
                    new MyTask().execute("");
                }
            }

            @Override
            public void onMore() {

            }

        });

        // 过滤掉群组
        if (addBookPo != null && addBookPo.getDeptid() != null
                && addBookPo.getDeptid().equals("0")) {
            // 加载名片
            ((Button) findViewById(R.id.cm_call)).setBackgroundResource(R.drawable.tongxunlu_y);
        }
    }

    /**
     * 动态设置ViewPager数据
     */
    private void initViewPager(boolean isOther) {
        // 根据viewPager数据源动态设置显示
        if (!isOther) {
            // false shows the menu page and true shows the face pages. Each call sets a new
            // adapter, so the pager starts again on its first page.
            faceViewPagerAdapter = new FaceViewPagerAdapter(
                    viewPager_content_menu_views);
            viewPager.setAdapter(faceViewPagerAdapter);
        } else {
            faceViewPagerAdapter = new FaceViewPagerAdapter(
                    viewPager_content_face_views);
            viewPager.setAdapter(faceViewPagerAdapter);
        }

    }


    /**
     * 获取表情菜单数据
     */
    private void getFaceMenuData() {
        ChatFaceAdapter.getImageFromAssetsFile("face/facem/aoman.png",
                getApplicationContext()).getHeight();
        ViewGroup.LayoutParams params = cm_more_layout.getLayoutParams();
        // Fixes the panel height at 300 pixels, whichever page set it shows.
        params.height = 300;
        cm_more_layout.setLayoutParams(params);
        ArrayList<HashMap<String, Object>> viewPager_content_menus = new ArrayList<HashMap<String, Object>>();
        GridView g = (GridView) LayoutInflater.from(this).inflate(
                R.layout.chat_message_viewpager_item, null);

        int j = 0;
        // names is indexed with the same j as images, so both arrays must be the same length. ID
        // is the button's index.
        for (; j < images.length; j++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("title", names[j]);
            hashMap.put("icon", images[j]);
            hashMap.put("ID", j);
            viewPager_content_menus.add(hashMap);
        }

        // Three columns across the screen, with each column narrowed by 10 pixels.
        columnWidth = Eforp.screenWidth / 3; // 宽度
        columnHeight = 100;
        g.setVerticalSpacing(columnHeight - 40);
        g.setColumnWidth(columnWidth - 10);

        chatFaceAdapter = new ChatFaceAdapter(this, viewPager_content_menus,
                false);
        g.setAdapter(chatFaceAdapter);
        g.setOnItemClickListener(menuItemClick);

        viewPager_content_menu_views.add(g);

    }

    // 表情菜单监听
    private AdapterView.OnItemClickListener menuItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Position 0 swaps the pager to the face pages, 1 opens the photo source dialog, and 2
            // does nothing.
            switch (position) {
                case 0:// 表情
                    initViewPager(true);
                    break;
                case 1:
                    // 图片
                    showDialog();
                    break;
                case 2:
                    // 记录
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 获取表情数据
     */
    public void getFaceData() {
        // The face file names; each page shows a slice of this array.
        String[] files = Utils.getFaceMeaning();
        // The pages are built only on the first call, so later calls do not add duplicate pages.
        if (viewPager_content_face_views.size() == 0) {
            int j = 0;
            // j is shared by both pages. On page 0, faces run from j=0 to 19 and the 21st item
            // (k=21, j=20) is the delete key, then the loop breaks. Page 1 bumps j to 21, shows 21
            // to 40 and puts the delete key at j=41. Files past that index get no page.
            for (int i = 0; i < 2; i++) {
                GridView g = (GridView) LayoutInflater.from(this).inflate(
                        R.layout.chat_message_viewpager_item, null);
                ArrayList<HashMap<String, Object>> flist = new ArrayList<HashMap<String, Object>>();
                if (j != 0) {
                    j++;
                }
                int k = 0;
                for (; j < files.length; j++) {
                    k++;
                    HashMap<String, Object> cF = new HashMap<String, Object>();
                    cF.put("group", i);
                    cF.put("ID", j);
                    // The last file in the array also becomes a delete key, so the final page ends
                    // with delete even when it has fewer than 21 items.
                    if ((k % 21) == 0 && k != 0 || j == files.length - 1) {
                        cF.put("icon", "emotion_del_normal");
                    } else {
                        // The icon value is the file name without ".png"; getFace reopens the
                        // asset by this name.
                        String name = files[j].replace(".png", "");
                        cF.put("icon", name);
                    }
                    flist.add(cF);
                    if ((k % 21) == 0 && k != 0) {
                        break;
                    }
                }
                // Seven columns per face page.
                columnWidth = Eforp.screenWidth / 7;
                columnHeight = 66;
                g.setVerticalSpacing(40);
                g.setColumnWidth(columnWidth - 10);

                chatFaceAdapter = new ChatFaceAdapter(this, flist, true);
                g.setAdapter(chatFaceAdapter);
                g.setOnItemClickListener(faceItemClick);
                viewPager_content_face_views.add(g);
            }

        }

    }

    // 表情监听
    private AdapterView.OnItemClickListener faceItemClick = new AdapterView.OnItemClickListener() {

        // Each item's icon name tells the delete key apart from a face.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 判断点击的是表情还是删除符号
            if (((HashMap<String, Object>) parent.getAdapter().getItem(position))
                    .get("icon").toString().equals("emotion_del_normal")) {
                if (cm_inputEdit != null) {
                    int selection = cm_inputEdit.getSelectionStart();
                    String text = cm_inputEdit.getText().toString();
                    // Nothing is deleted when the field is empty or the cursor is at the start.
                    // The bounds keep the substring calls inside the text.
                    if (!TextUtils.isEmpty(text) && selection > 0
                            && selection <= text.length()) {
                        // A face is stored in the text as "[name]". Example: text "hi[smile]" with
                        // the cursor at 9 gives lastStr "]" and indexof 2. Dropping the last char
                        // leaves "hi[smile", so indexof2 is -1, and because 2 > -1 the whole token
                        // 2..9 is deleted.
                        String subString = text.substring(0, selection);
                        String lastStr = text.substring(selection - 1,
                                selection);
                        int indexof = subString.lastIndexOf("[");
                        // Dropping the "]" just before the cursor means indexof2 finds only an
                        // earlier token's end, so the check below passes only when a "[" follows
                        // every "]" before the cursor.
                        subString = subString.substring(0,
                                subString.length() - 1);
                        int indexof2 = subString.lastIndexOf("]");
                        if ("]".equals(lastStr) && indexof > indexof2
                                && indexof != -1) {

                            cm_inputEdit.getText().delete(indexof, selection);
                            CharSequence info = cm_inputEdit.getText();
                            if (info instanceof Spannable) {
                                Spannable spanText = (Spannable) info;
                                // Puts the cursor where the removed token started.
                                Selection.setSelection(spanText, indexof);
                            }
                        } else {

                            // Anything other than a face token loses only the single character
                            // before the cursor.
                            cm_inputEdit.getText().delete(selection - 1, selection);
                            CharSequence info = cm_inputEdit.getText();
                            if (info instanceof Spannable) {
                                Spannable spanText = (Spannable) info;
                                Selection.setSelection(spanText, selection - 1);
                            }
                        }
                    }
                }
            } else {
                // Inserts the chosen face, as a span carrying its bracketed name, at the cursor.
                insert(getFace(((HashMap<String, Object>) parent.getAdapter()
                        .getItem(position)).get("icon").toString()));
            }
        }
    };

    /**
     * Acts only for a non-empty deptid other than "0". It looks at the last character of the whole
     * text, not at the character just typed, and opens the member picker whenever that character
     * is "@".
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 过滤清单 群组
            if (addBookPo != null && addBookPo.getDeptid() != null
                    && addBookPo.getDeptid().length() > 0 && !addBookPo.getDeptid().equals("0")) {
                cm_listView.setTranscriptMode(2);
                String str = s.toString();
                Utils.print("字段count====》" + count);
                if (str.length() != 0) {
                    String checkStr = str.substring(str.length() - 1);
                    Utils.print("字段checkStr====》" + checkStr);
                    if (checkStr.equalsIgnoreCase("@")) {
                        Intent in = new Intent(mContext,
                                SelectFriendsActivtiy.class);
                        // A deptid of "1" picks from group members; any other value picks from
                        // department members. The contact's id goes along as "deptid".
                        in.putExtra("type", addBookPo.getDeptid().equals("1") ? "qunzu" : "bumen");
                        in.putExtra("deptid", addBookPo.getId());
                        in.putExtra("TAG", CODE_AITE);
                        startActivityForResult(in, CODE_AITE);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clears any selected range first, then inserts at the resulting cursor, so a selection is
     * replaced rather than kept.
     */
    private void insert(CharSequence text) {
        int iCursorStart = Selection.getSelectionStart((cm_inputEdit.getText()));
        int iCursorEnd = Selection.getSelectionEnd((cm_inputEdit.getText()));
        if (iCursorStart != iCursorEnd) {
            cm_inputEdit.getText().replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd((cm_inputEdit.getText()));
        (cm_inputEdit.getText()).insert(iCursor, text);
    }

    /**
     * The span covers the whole "[name]" token, so the field shows the image while
     * getText().toString() still yields the bracketed name. sendMessage sends that text and the
     * delete key parses it.
     */
    private SpannableStringBuilder getFace(String png) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            String tempText = "[" + png + "]";
            sb.append(tempText);
            // If the asset cannot be opened, the catch returns the plain "[name]" text with no
            // image.
            InputStream is = getAssets().open("face/facem/" + png + ".png");
            try {
                sb.setSpan(
                        new ImageSpan(this, BitmapFactory
                                .decodeStream(is)), 0, sb
                                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } finally {
                // Closes the asset stream in every case, even if decoding or setting the span
                // throws.
                is.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * @Description: 监听键盘变化
     */
    private void keybordChange() {

        // On every layout pass this reads the visible window frame and the gap between the root
        // view's height and this layout's height.
        cm_main_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        cm_main_layout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = cm_main_layout.getRootView()
                                .getHeight();
                        int heightDifference = screenHeight
                                - cm_main_layout.getHeight();
                    }
                });
    }

    /**
     * 状态转换
     *
     * @param v
     */
    public void changeState(View v) {
        isFirst = false;
        // The ids of the bottom bar controls decide the action. The voice and more buttons both
        // hide the keyboard through ycrjp and show the panel.
        switch (v.getId()) {
            case R.id.cm_voice:
                ycrjp(myActivity, cm_inputEdit);
                cm_more_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.cm_inputEdit:
                showToastMessage("点击");
                cm_listView.setTranscriptMode(2);
                cm_more_layout.setVisibility(View.GONE);
                break;
            case R.id.cm_more:

                // The more button always resets the pager to the menu page; the voice button
                // leaves whichever pages were last shown.
                initViewPager(false);
                ycrjp(myActivity, cm_inputEdit);
                cm_more_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.cm_send:
                cm_more_layout.setVisibility(View.GONE);
                String content = cm_inputEdit.getText().toString();
                // Blank or whitespace-only input is refused with a toast. Otherwise the untrimmed
                // text is sent with content type "0"; photo paths go out with "1".
                if (content.trim().length() == 0) {
                    showToastMessage(myActivity, "发送内容不能为空");
                    break;
                }
                sendMessage(cm_inputEdit.getText().toString(), "0");
                break;

        }
    }

    /**
     * 发送(最终方法)
     *
     * @param content
     * @param contentType
     */
    public void sendMessage(String content, String contentType) {
        try {
            // 获取手机设备码
            TelephonyManager TelephonyMgr = (TelephonyManager) EforpApplication
                    .getInstance().getSystemService(
                            EforpApplication.TELEPHONY_SERVICE);
            TelephonyMgr.getDeviceId();

            // An empty deptid is saved as "0" on the shared addBookPo, so later checks treat the
            // chat as a single contact.
            if (addBookPo.getDeptid().equals("")) {
                addBookPo.setDeptid("0");
            }
            // This send time format is also what MyTask hands to the database as the key for older
            // rows.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            chatMessageBean = new ChatMessage();

            chatMessageBean.setSENDCONTENT(content);
            chatMessageBean.setMESSAGETYPE("1");
            chatMessageBean.setSENDTIME(df.format(new Date()).toString());
            chatMessageBean.setCONTENTTYPE(contentType);
            // The sender is the logged-in user, and fromUserId holds the other party's id.
            chatMessageBean.setSENDID(PreferenceUtils.getUser().getUserID());
            chatMessageBean.setISREADER("1");
            chatMessageBean.setISEND("0");
            chatMessageBean.setISAITE("0");
            chatMessageBean.setSendStatus(1);
            chatMessageBean.setFromUserId(addBookPo.getId());
            Utils.print("addd" + addBookPo.getId());

            chatMessageBean.setAddbook(addBookPo);

            // 处理数据库
            int[] result = EforpApplication.dbManager.insertChatMessage(
                    chatMessageBean, chatListId);

            // result[0] is the chat list id and result[1] is the new message row id; both must be
            // positive to be used. Only the first successful insert with chatListId 0 adopts the
            // returned id, and later sends reuse it.
            if (result[0] > 0 && result[1] > 0) {
                // 赋值
                if (chatListId == 0) {
                    chatListId = result[0];
                }

                chatMessageBean.setID(result[1]);
                chatMessageBean.setCHATLISTID(result[0]);

            }

            // The message is appended even when the insert returned no ids, so it shows without a
            // row id. Both branches refresh the adapter with the shared list.
            chatMessageEntity.add(chatMessageBean);
            if (ChatMessageAdapter.viewGroup != null) {
                chatMessageAdapter.upDateListView(chatMessageEntity);
            } else
                chatMessageAdapter.upDateListView(chatMessageEntity);
            // Runs only if nothing above threw; on failure the typed text stays and a failure
            // toast is shown.
            cm_inputEdit.setText("");

        } catch (Exception e) {
            e.printStackTrace();
            showToastMessage(myActivity, "发送失败");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * 返回键、Home键时更新聊天列表
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断返回、home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Only a message sent in this session updates the chat list row. The key event still
            // goes to super, so back behaves as usual.
            if (chatMessageBean != null) {
                Utils.print("---------e-----");
                int result = EforpApplication.dbManager.updateChatListById(
                        chatMessageBean,
                        String.valueOf(chatListId));

                Utils.print("update========>" + result);
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 头部点击事件 返回 和名片/详情
     *
     * @param v
     */
    public void headClick(View v) {
        // The back button does the same chat list update as onKeyDown before finishing.
        switch (v.getId()) {
            case R.id.cm_back:
                if (chatMessageBean != null) {
                    EforpApplication.dbManager.updateChatListById(chatMessageBean, String.valueOf(chatListId));
                }
                finish();

                break;
            case R.id.cm_call:
                // 判断 类型 如果是联系人 加载名片 否则加载详情
                AddBookPo addb = EforpApplication.dbManager
                        .getAddBookByUserId(addBookPo.getId());

                // A deptid of "0" opens the contact card with the record looked up by id; anything
                // else opens ChatDetail with the passed addBookPo.
                if (addBookPo != null && addBookPo.getDeptid().equals("0")) {
                    Intent in = new Intent(mContext, FriendsCardActivity.class);
                    in.putExtra("addBook", addb);
                    startActivity(in);
                } else {

                    Intent in = new Intent(mContext,
                            ChatDetail.class);
                    in.putExtra("addBook", addBookPo);
                    startActivity(in);
                }
                break;
        }
    }

    /**
     * 信息下拉刷新Task
     */
    class MyTask extends AsyncTask<String, Integer, ArrayList<ChatMessage>> {

        public MyTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.print("执行准备......");
        }

        @Override
        protected void onPostExecute(ArrayList<ChatMessage> list) {

            super.onPostExecute(list);
            // The refresh indicator is reset whether or not older rows came back.
            mPullDownView.RefreshComplete();
            mPullDownView.notifyDidMore();
            if (list.size() > 0) {
                // Mode 1 scrolls only when already at the bottom, so rows prepended at the top do
                // not jump the view to the newest message.
                cm_listView.setTranscriptMode(1);
                chatMessageAdapter.upDateListView(chatMessageEntity);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected ArrayList<ChatMessage> doInBackground(String... params) {
            Utils.print("执行过程......");
            // A copy: the older rows are added off the main thread, so not to the shown list.
            ArrayList<ChatMessage> list = EforpApplication.dbManager
                    .getChatMessageData(
                            new ArrayList<ChatMessage>(chatMessageAdapter.getListBean()),
                            chatMessageAdapter.getListBean().get(0)
                                    .getCHATLISTID()
                                    + "",
                            addBookPo,
                            chatMessageAdapter.getListBean().get(0)
                                    .getSENDTIME());

            // A non-empty result replaces the shared list that onPostExecute hands to the adapter;
            // an empty result leaves the shown list as it was.
            if (list.size() > 0) {
                chatMessageEntity = list;
            } else {
                list = new ArrayList<ChatMessage>();
            }
            return list;

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        addBookPo = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // The photo's file path is read from MediaStore's DATA column for the Uri the camera
            // wrote to and is sent with content type "1". The Uri is cleared whether or not the
            // capture succeeded.
            case CODE_TAKE:
                if (takePhotoUri != null) {
                    String[] mediaData = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(takePhotoUri, mediaData, null,
                            null, null);
                    if (resultCode == RESULT_OK && cursor != null) {

                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        cursor.getString(column_index);
                        sendMessage(cursor.getString(column_index), "1");
                    }
                    takePhotoUri = null;
                }
                break;
            // Each path in the picker's "list" extra is sent as a separate image message.
            case CODE_CHECK:
                if (intent != null) {

                    ArrayList<String> list = (ArrayList<String>) intent
                            .getSerializableExtra("list");
                    for (String string : list) {
                        sendMessage(string, "1");
                    }

                }
                break;
            // Appends the picked name and a space. setText fires the text watcher, but the text
            // now ends with a space rather than "@", so the picker is not opened again.
            case CODE_AITE:
                if (intent != null) {
                    cm_inputEdit.setText(cm_inputEdit.getText().toString()
                            + intent.getStringExtra("aiTeName") + " ");
                }
                break;
        }

    }

    /**
     * A bottom-aligned dialog that cannot be cancelled; each of its buttons dismisses it.
     */
    public void showDialog() {
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.check_image_from);
        dialog.setCancelable(false);
        Button cif_cancle = (Button) dialog.getWindow().findViewById(
                R.id.cif_cancle);
        Button cif_take_photo = (Button) dialog.getWindow().findViewById(
                R.id.cif_take_photo);
        Button cif_check_photo = (Button) dialog.getWindow().findViewById(
                R.id.cif_check_photo);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        cif_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        cif_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();

                // Inserts an empty MediaStore image row to get a Uri for the camera to write into.
                // The field keeps it for the CODE_TAKE branch of onActivityResult.
                takePhotoUri = mContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);

                startActivityForResult(intent, CODE_TAKE);

                dialog.dismiss();
            }
        });

        cif_check_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ChatMessageActivity.this,
                        CheckImageActivity.class);
                startActivityForResult(in, CODE_CHECK);

                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onMainCreate and each time the screen returns, including from the camera or
        // pickers. This zeroes the id initView set, so the next sendMessage passes 0 and adopts
        // the id that insertChatMessage returns.
        chatListId = 0;
    }

}
