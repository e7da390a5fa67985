/*
 * Binds the address book list to rows of the same item layout but without checkboxes, and opens a
 * screen when a row is tapped. Headers follow one rule: getSectionForPosition gives the row's
 * first key char and getPositionForSection finds the first row whose uppercased key starts with
 * it, so a key's header appears only on its first row. Tapping routes by the row's name: the two
 * fixed names open MyDepartmentActivity in department or group mode, and any other opens
 * FriendsCardActivity with the contact. updateListView swaps the backing list and asks the view to
 * redraw.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradatro.eforp.fragment.TongXunLuFragment;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.FileUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.views.activity.FriendsCardActivity;
import com.bradatro.eforp.views.activity.MyDepartmentActivity;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.io.Serializable;
import java.util.List;

public class TongXunLuAdapter extends BaseAdapter implements SectionIndexer {
    private List<AddBookPo> list = null;
    private Context mContext;

    /**
     * Keeps the given list reference; unlike the selectable adapter, no selection map is built.
     */
    @SuppressLint("UseSparseArrays")
    public TongXunLuAdapter(Context mContext, List<AddBookPo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the ListView call getCount and
     * getView again against the new list; without it the old rows stay on screen.
     */
    public void updateListView(List<AddBookPo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        // Local holder, filled either from a fresh inflation or from the tag of a recycled row.
        ViewHolder viewHolder = null;
        final AddBookPo mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_tongxunlu_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            viewHolder.tongxue_Image=(ImageView) view.findViewById(R.id.tongxue_Image);
            viewHolder.tongXun_Item_CheckBox=(CheckBox) view.findViewById(R.id.TongXun_Item_CheckBox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Hidden on every bind, so a recycled row never shows a checkbox here.
        viewHolder.tongXun_Item_CheckBox.setVisibility(View.GONE);
        Utils.print("====="+list.get(position).getId());
        // With keys "A","A","B", rows 0 and 2 are first of their key and get headers, row 1 does
        // not. A key starting with a lowercase letter matches nothing and gets no header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            // The marker row loads its photo through FileUtils.getAssets and never shows a header;
            // other first rows show the header and request the photo from Config.URL_API_SERVER
            // plus photourl.
            if(mContent.getId().equals("☆99999999999")){
                viewHolder.tvLetter.setVisibility(View.GONE);
                Utils.print("本地图片地址==="+list.get(position).getPhotourl());
                viewHolder.tongxue_Image.setImageBitmap(FileUtils.getAssets(mContext, list.get(position).getPhotourl()));
            }else{
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                HttpUtil.cacheImageRequest(viewHolder.tongxue_Image,
                        Config.URL_API_SERVER+list.get(position).getPhotourl(),
                        R.drawable.man_m, R.drawable.man_m);
            }
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
            if(mContent.getId().equals("☆99999999999")){
                viewHolder.tongxue_Image.setImageBitmap(FileUtils.getAssets(mContext, list.get(position).getPhotourl()));
            }else{
                // Non-marker rows pass man_m as both drawable arguments of the cached image
                // request.
                HttpUtil.cacheImageRequest(viewHolder.tongxue_Image,
                        Config.URL_API_SERVER+list.get(position).getPhotourl(),
                        R.drawable.man_m, R.drawable.man_m);
            }

        }

        viewHolder.tvTitle.setText(this.list.get(position).getName());
        viewHolder.phone.setVisibility(View.GONE);


        // A new listener replaces the previous one on each bind, so a recycled view acts on the
        // position it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                Utils.print("==="+list.get(position).getName());
                // Routing compares the exact display name; only these two names reach
                // MyDepartmentActivity.
                if(list.get(position).getName().equals("我的部门")){
                    intent.setClass(mContext, MyDepartmentActivity.class);
                    intent.putExtra("type", "bumen");
                    // compid is read from the fragment's static field at tap time, not when the
                    // row was bound.
                    intent.putExtra("compid",TongXunLuFragment.compid);
                }else if(list.get(position).getName().equals("我的群组")){
                    intent.setClass(mContext, MyDepartmentActivity.class);
                    intent.putExtra("type", "qunzu");
                }else{
                    intent.setClass(mContext, FriendsCardActivity.class);
                    // The cast throws ClassCastException if the AddBookPo instance is not
                    // Serializable.
                    intent.putExtra("addBook", (Serializable) list.get(position));
                }
                mContext.startActivity(intent);
            }
        });
        return view;

    }

    /**
     * Raw first char code of the sort key, e.g. 'C' gives 67; an empty key throws.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Returns the first row whose uppercased key starts with section, or -1, scanning from row 0
     * on every call.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uppercases the first non-blank character and returns it when A to Z, else "#"; e.g. "zhang"
     * gives "Z", "1a" gives "#"; a blank string throws.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * No section objects are supplied; only the position and section mapping is implemented.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    public static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView phone;
        ImageView tongxue_Image;
        CheckBox tongXun_Item_CheckBox;
    }
}
