/*
 * Shows the recent-contact chat list, one row per ChatListBean, and can fetch a contact's name
 * from the server to refresh that list. getView fills recycled rows through a ViewHolder stored as
 * the row tag: name, time, avatar, a content preview chosen by content type, and a red unread
 * badge. getInfo posts a request through HttpUtil.uploadSpecial with the handler and two message
 * codes. The handler then either writes the returned name into the database and reloads the list
 * with updateList, or resets the send status of the bean at the given position.
 */
package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.CircleImageView;
import com.bradatro.eforp.views.custom.BadgeView;
import com.bradatro.hengsheng.R;
import com.lanlatia.chat.ChatListBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: ChatListAdapter
 * @Description: 最近联系人列表
 */
public class ChatListAdapter extends BaseAdapter {

    /**
     * Message code for the handler branch that reads a "response" entry from the message map and
     * parses it as JSON.
     */
    private static final int CODE_Y = 991;
    /**
     * Evaluates to 1982, so it can never equal CODE_Y; this branch uses only the "position" entry.
     */
    private static final int CODE_N = CODE_Y * 2;
    ArrayList<ChatListBean> list;
    Context context;
    LayoutInflater layoutInflater;

    public ChatListAdapter(Context context, ArrayList<ChatListBean> list) {
        Utils.print(list.size() + "list");
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Swaps the list reference for a fresh database query and redraws the rows. The new list is
     * returned because callers holding the old reference would no longer see what the adapter
     * shows.
     */
    public ArrayList<ChatListBean> updateList() {
        list = EforpApplication.dbManager.queryChatList();
        this.notifyDataSetChanged();
        return list;
    }

    public ArrayList<ChatListBean> getList() {
        return list;
    }

    @Override
    public ChatListBean getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated once and then reused. Every field is set again on each call, so a recycled
     * row does not keep the avatar or badge of the contact it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatListBean cb = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.chat_list_item, null);
            holder.sendImage = (CircleImageView) convertView.findViewById(R.id.chat_list_image);
            //新信息提示小红点
            holder.redpostion = convertView.findViewById(R.id.redpostion);
            holder.badgeView = new BadgeView(context, holder.redpostion);
            holder.badgeView.setText("");
            holder.sendName = (TextView) convertView.findViewById(R.id.sendName);
            holder.sendTime = (TextView) convertView.findViewById(R.id.sendTime);
            holder.sendContent = (TextView) convertView.findViewById(R.id.sendContent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sendName.setText(cb.getRECEIVENAME());
        holder.sendTime.setText(cb.getSENDTIME());
        // Only RECEIVETYPE "0" loads an avatar over the network, with Config.URL_API_SERVER as the
        // prefix and man_m as the placeholder. Every other type shows the fixed app icon.
        if (cb.getRECEIVETYPE().equals("0")) {

            HttpUtil.cacheImageRequest(holder.sendImage, Config.URL_API_SERVER + cb.getSERVICE_RECEIVE_IMAGE(), R.drawable.man_m, R.drawable.man_m);
        } else {
            // Clearing the resource first makes the following setImageResource replace whatever
            // the recycled row's image request had set.
            holder.sendImage.setImageResource(0);
            holder.sendImage.setImageResource(R.drawable.icon);
        }
        // Integer.valueOf throws NumberFormatException if CONTENTTYPE is not numeric. Type 0 is
        // text with icons inserted by Utils.textViewInsertIcon, 1 is an image and 2 is voice, the
        // last two shown as fixed labels.
        switch (Integer.valueOf(cb.getCONTENTTYPE())) {
            case 0:
                SpannableStringBuilder sb = Utils.textViewInsertIcon(holder.sendContent, cb.getSENDCONTENT(), 2);
                holder.sendContent.setText(sb);
                break;
            case 1:
                holder.sendContent.setText("[图片]");
                break;
            case 2:
                holder.sendContent.setText("[语音]");
                break;
            default:
                break;
        }

        Utils.print(cb.getISREADER() + "cb.getISREADER()");
        Utils.print(cb.getSENDCONTENT());
        // ISREADER "0" means the message is unread and shows the badge. Any other value hides it.
        if (cb.getISREADER().equals("0")) {
              holder.badgeView.show();
        } else {
            holder.badgeView.hide();
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView sendImage;
        TextView sendName;
        TextView sendTime;
        TextView sendContent;
        //显示新信息提示
        BadgeView badgeView;
        View redpostion;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the adapter. This lets the CODE_Y branch call notifyDataSetChanged through
     * updateList.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_Y:
                    try {
                        HashMap<String, Object> mapObj;
                        mapObj = (HashMap<String, Object>) msg.obj;

                        ChatListBean cmbean = (ChatListBean) mapObj.get("bean");
                        String response = mapObj.get("response").toString();
                        ViewHolder holder = (ViewHolder) mapObj.get("ViewHolder");
                        if (response != null && response.trim().length() > 0) {
                            JSONObject job = new JSONObject(response);
                            // The boolean tells the database whether the reply is user info
                            // (RECEIVETYPE "0") or group/department info. The list is reloaded
                            // only when at least one row changed.
                            int result = EforpApplication.dbManager.updateChatListName(job, cmbean.getRECEIVETYPE().equals("0") ? true : false);
                            if (result > 0)
                                updateList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case CODE_N:
                    HashMap<String, Object> mapObj;
                    mapObj = (HashMap<String, Object>) msg.obj;
                    // The position was put into the map by getInfo. An index beyond the current
                    // list, for example after updateList shrank it, makes list.get throw.
                    if (list.get(Integer.valueOf(mapObj.get("position").toString())) != null)
                        list.get(Integer.valueOf(mapObj.get("position").toString())).setSendStatus(0);
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Builds two form parameters. "p" holds the token and the function name, and "b" holds the
     * receiver id under a key chosen by RECEIVETYPE: 0 uses userid, 1 uses groupid, 2 uses deptid.
     * Any other type keeps the "userid" key and sends no function. The map ob travels with the
     * request, and the handler reads it back from msg.obj.
     */
    public void getInfo(ChatListBean cb, ViewHolder hold, int position) {
        try {
            HashMap<String, Object> ob = new HashMap<String, Object>();
            ob.put("bean", cb);
            ob.put("position", position);
            ob.put("ViewHolder", hold);
            HashMap<String, String> params = new HashMap<String, String>();
            JSONObject job = new JSONObject();
            job.put("token", PreferenceUtils.getUser().getToken());
            String para = "userid";
            if (cb.getRECEIVETYPE().equals("0")) {
                para = "userid";
                job.put("function", "getuserinfoforim");

            } else if (cb.getRECEIVETYPE().equals("1")) {
                para = "groupid";
                job.put("function", "getgroupinfoforim");
            } else if (cb.getRECEIVETYPE().equals("2")) {
                para = "deptid";
                job.put("function", "getdeptinfoforim");
            }
            params.put("p", job.toString());
            Utils.print(job.toString());

            JSONObject job1 = new JSONObject();
            job1.put(para, cb.getRECEIVEID());

            params.put("b", job1.toString());
            Utils.print(job1.toString());
            HttpUtil.uploadSpecial(context, Config.URL_API_SERVER + Config.URL_GET_RELEASE, null, params, handler, CODE_Y, CODE_N,ob);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
