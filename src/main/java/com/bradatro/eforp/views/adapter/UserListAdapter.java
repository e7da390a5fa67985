/*
 * Shows a list of JSON strings, one per row, in a mode picked by the type string: user rows with a
 * checkbox, group or department rows showing name and company, and customer rows that return a
 * choice to the calling Activity. Each getView parses its row string, reads Id and Name, and sets
 * checkbox state from the static isSelected map, which the constructor replaces and outside code
 * reads or swaps through the static accessors. In customer mode a row tap ends the Activity with
 * the customer, while the row button fetches that customer's chanceList entries by HTTP GET, lists
 * their names in a dialog and ends the Activity with the chosen one. Both paths send result code
 * 1005.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.hengsheng.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表
 */
public class UserListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;   
    private Context context;
    /**
     * Each element is a JSON object string carrying Id and Name; Comp is also read in group and
     * department mode.
     */
    private ArrayList<String> list;
    /**
     * Only userList, groupList, deptList and customerList are acted on; other values leave row
     * text and visibility unset.
     */
    private String type;
    /**
     * Static and shared by every instance, keyed by row position; each constructor call replaces
     * it.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Parallel with listid: listname[i] labels dialog item i and listid[i] is its Id; each
     * successful response overwrites both.
     */
    private String[] listname;
    private String[] listid;

    /**
     * context is cast to Activity for customer taps and requests, so it must be an Activity there.
     */
    public UserListAdapter( ArrayList<String> list,Context context,String type)
    {  
        this.context=context;
        this.list=list;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        this.type=type;
        initDate();
    }  

    // 初始化isSelected的数据  
    private void initDate() {
        // Seeds false for positions 0 to size-1, so every row has an entry when getView unboxes
        // it.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false); 
        }  
    }  
    @Override  
    public int getCount() {

        return list.size();  
    }

    @Override  
    public Object getItem(int position) {

        return list.get(position);  
    }

    @Override
    public long getItemId(int position) {

        return position;  
    } 
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  

        final ViewHolder holder;
        if(convertView== null){

            holder= new ViewHolder();  
            convertView=inflater.inflate(R.layout.activity_userlist_item, null);
            holder.tv=(TextView)convertView.findViewById(R.id.Userlist_Item_tv);
            holder.cb=(CheckBox)convertView.findViewById(R.id.Userlist_Item_cb);
            holder.userlist_Button_cb=(Button)convertView.findViewById(R.id.Userlist_Button_cb);
            convertView.setTag(holder);

        }else{

            holder= (ViewHolder)convertView.getTag();
        }
        try {
            // Parsed on every bind; a malformed string throws JSONException, which skips the rest
            // of the binding, so a recycled row keeps its previous content.
            holder.json=new JSONObject(list.get(position));
            // optString yields an empty string for a missing key instead of throwing.
            final String id=holder.json.optString("Id");
            final String name=holder.json.optString("Name");
            // Unboxes the stored value, so a map given to setIsSelected without an entry for this
            // position throws NullPointerException here.
            holder.cb.setChecked(UserListAdapter.getIsSelected().get(position));
            if(type.equals("userList")){
                holder.cb.setVisibility(View.VISIBLE);
                holder.userlist_Button_cb.setVisibility(View.GONE);
                holder.tv.setText(name);
            }
            if(type.equals("groupList")||type.equals("deptList")){
                holder.cb.setVisibility(View.GONE);
                holder.userlist_Button_cb.setVisibility(View.GONE);
                String comp=holder.json.optString("Comp");

                // Joined with no separator, e.g. Name "Sales" and Comp "HQ" show "SalesHQ".
                holder.tv.setText(name+comp);
            }
            if(type.equals("customerList")){
                holder.cb.setVisibility(View.GONE);
                holder.tv.setText(name);
                holder.userlist_Button_cb.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent=new Intent();
                        // Returns the customer without loading entries, e.g. id "7" and name
                        // "Acme" give "7|*|&%#Acme#".
                        intent.putExtra("result", id+"|*|&%#"+name+"#");
                        ((Activity) context).setResult(1005,intent);
                        ((Activity)context).finish();

                    }
                });
            }
            // Attached in every mode, though the button is visible only in customer mode.
            holder.userlist_Button_cb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    requestUser("chanceList",id,name);

                }
                //返回商机列表
                private void requestUser(String function,String CustomerId,final String name) {								
                    // The GET URL is the API base plus the release path and "?p=", then the
                    // URL-encoded param JSON, then "&b=" with the URL-encoded body JSON.
                    final String url_Get_Release = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
                    JSONObject paramObject = new JSONObject();
                    JSONObject bodyObject = new JSONObject();
                    String httpGetURL = "";
                    try {
                        // param carries the stored user's token and the function name; body asks
                        // for page 1 with up to 1000 rows and an empty Name filter.
                        paramObject.putOpt("token", PreferenceUtils.getUser().getToken());
                        paramObject.putOpt("function", function);
                        bodyObject.putOpt("CustomerId", CustomerId);
                        bodyObject.putOpt("Name", "");
                        bodyObject.putOpt("pagesize", 1000);
                        bodyObject.putOpt("pageindex", 1);

                        String paramStr = paramObject.toString();
                        String bodyStr = bodyObject.toString();
                        // The log shows only the unencoded body, without the param part.
                        Utils.print("获取用户/群组列表URL==="+url_Get_Release+"&b="+bodyStr);
                        httpGetURL = url_Get_Release +URLEncoder.encode(paramStr, "UTF-8")+"&b="+URLEncoder.encode(bodyStr, "UTF-8");
                    } catch (Exception e1) {
                        return;
                    }
                    HttpUtil.get((Activity)context, httpGetURL, new HttpUtil.ResponseListener() {



                        @SuppressLint("NewApi")
                        @Override
                        public void responseListener(String result) {
                            Utils.print("用户列表/群组返回=="+result);
                            // Hidden before the result is checked, so the progress dialog also
                            // closes on failure.
                            BaseActivity.hideProgressDialog();
                            if(!Utils.isEmpty((result))){
                                //解析数据结果
                                if(result.isEmpty()==false){                    
                                    try {
                                        // ret is compared with the String "1", so a numeric 1 in
                                        // the JSON is not success; a missing ret, businessdata or
                                        // Datas key makes get throw JSONException.
                                        JSONObject json=new JSONObject(result);
                                        //ret为"1"表示成功
                                        if(json.get("ret").equals("1")){
                                            // businessdata and Datas are reparsed from their text,
                                            // so each may arrive as a nested value or as a string
                                            // holding JSON.
                                            JSONObject jsonSub=new JSONObject(json.get("businessdata").toString());
                                            JSONArray contacts=new JSONArray(jsonSub.get("Datas").toString());
                                            if(contacts.length()==0){
                                                Toast.makeText(context, "暂无商机", Toast.LENGTH_SHORT).show();
                                            }else{
                                                // Both arrays are sized to the response and filled
                                                // in step, so the dialog's which index picks a
                                                // matching name and Id.
                                                listname = new String[contacts.length()];
                                                listid = new String[contacts.length()];
                                                for (int i = 0; i < contacts.length(); i++) {
                                                    listname[i] = contacts.getJSONObject(i).optString("Name");//获取商机名称
                                                    listid[i] = contacts.getJSONObject(i).optString("Id");
                                                }
                                                // Picking an item sets the result and finishes the
                                                // Activity; closing the dialog without a pick leaves
                                                // the screen open.
                                                new AlertDialog.Builder(context)  
                                                .setTitle("请选择类型!") // 设置对话框标题  
                                                .setIcon(android.R.drawable.ic_dialog_info)   // 设置对话框图标  
                                                .setItems(listname,   // 设置dialog的列表对话框  
                                                        new DialogInterface.OnClickListener() {  
                                                            public void onClick(DialogInterface dialog,int which) {  
                                                                Intent intent=new Intent();
                                                                // Sends the chosen entry's id. For example,
                                                                // entry id "3", name "X" and entry "Y" give
                                                                // "3|*|&%#X#的#Y#", with result code 1005.
                                                                intent.putExtra("result", listid[which]+"|*|&%#"+name+"#的#"+listname[which]+"#");
                                                                ((Activity) context).setResult(1005,intent);
                                                                dialog.dismiss();
                                                                ((Activity)context).finish();
                                                            }

                                                        }  
                                                        )  
                                                        .create()// 创建对话框
                                                        .show();   // 显示对话框
                                            }
                                        }else{
                                            //服务器返回错误消息
                                            Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // Parse errors are only printed; the user sees no message.
                                        e.printStackTrace();
                                    }
                                }else{
                                    Toast.makeText(context, "暂无商机", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // When Utils.isEmpty reports the result empty, a network-error
                                // toast is shown instead of parsing.
                                BaseActivity.showToastMessage((Activity)context, ((Activity)context).getString(R.string.networ_anomalies));
                            }

                        }
                    }, true);	
                }   
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Returned even after a JSONException, showing whatever the row held before.
        return convertView;  

    }

    public final class ViewHolder {  

        public TextView tv;  
        public CheckBox cb; 
        public Button userlist_Button_cb; 
        /**
         * This row's parsed JSON, replaced on each bind.
         */
        public JSONObject json;
    }

    /**
     * Returns the live shared map, so changes made through it appear on the next getView of any
     * instance.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the shared map for every instance; it needs an entry for each position getView
     * binds.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        UserListAdapter.isSelected = isSelected;
    }

}
