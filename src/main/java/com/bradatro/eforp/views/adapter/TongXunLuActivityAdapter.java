/*
 * Feeds a contact list into a ListView, one inflated row per AddBookPo, with an optional selection
 * checkbox and a letter header above the first row of each key. getView asks getSectionForPosition
 * for a row's key character and getPositionForSection for the first row carrying that key, and
 * shows the header only when the two agree, so a key gets its header only at its first row.
 * Checkbox state lives in the static isSelected map, which every constructor call replaces, so all
 * instances and outside code share the map of the latest adapter. Rows whose id is the marker
 * "☆99999999999" take their photo through FileUtils.getAssets, all others from the server URL.
 */
package com.bradatro.eforp.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.FileUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongXunLuActivityAdapter extends BaseAdapter implements SectionIndexer {

    private List<AddBookPo> list = null;

    private Context mContext;

    /**
     * When true, rows from position 2 on show a checkbox; when false, getView leaves checkbox
     * visibility as the layout or recycled row had it.
     */
    private boolean type;//判断是否要显示选择框

    /**
     * Needs a non-null list, since its size seeds isSelected with false for positions 0 to size-1;
     * rows added later have no entry and show unchecked.
     */
    @SuppressLint("UseSparseArrays")
    public TongXunLuActivityAdapter(Context mContext, List<AddBookPo> list,boolean type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
        isSelected = new HashMap<Integer, Boolean>();
        //初始化数据
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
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
        final AddBookPo mContent = list.get(position);
        if (view == null) {
            // viewHolder is an instance field reassigned on every call, so it only ever refers to
            // the row currently being bound.
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_tongxunlu_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            viewHolder.tongxue_Image = (ImageView) view.findViewById(R.id.tongxue_Image);
            viewHolder.xongXun_ID=(TextView) view.findViewById(R.id.XongXun_ID);
            viewHolder.tongXun_Item_CheckBox=(CheckBox) view.findViewById(R.id.TongXun_Item_CheckBox);
            viewHolder.xongXun_Compid = (TextView) view.findViewById(R.id.XongXun_Compid);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if(type){//需要显示选择框
            // With five rows in selection mode, only rows 2, 3 and 4 get a visible checkbox.
            if(position==0||position==1){//判断这两栏不要显示选择框
                viewHolder.tongXun_Item_CheckBox.setVisibility(View.GONE);
            }else{
                viewHolder.tongXun_Item_CheckBox.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.xongXun_Compid.setText(list.get(position).getCompid());
        // A position with no entry in the map is shown unchecked. Entries exist only for
        // positions present when the latest adapter was built.
        Boolean checked = TongXunLuActivityAdapter.isSelected.get(position);
        viewHolder.tongXun_Item_CheckBox.setChecked(checked != null && checked);
        viewHolder.xongXun_ID.setText(mContent.getId());
        // With keys "A","A","B", row 1 gives section 'A' whose first row is 0, so rows 0 and 2 get
        // headers and row 1 does not. A key starting with a lowercase letter matches no uppercased
        // first char, gets -1 and so no header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            // The marker row hides its header even when first of its key, and its photourl goes to
            // FileUtils.getAssets rather than being appended to the server URL.
            if(mContent.getId().equals("☆99999999999")){
                viewHolder.tvLetter.setVisibility(View.GONE);
                Utils.print("本地图片地址==="+list.get(position).getPhotourl());
                viewHolder.tongxue_Image.setImageBitmap(FileUtils.getAssets(mContext,list.get(position).getPhotourl()));
            }else{
                view.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setVisibility(View.VISIBLE);

                HttpUtil.cacheImageRequest(viewHolder.tongxue_Image,
                        Config.URL_API_SERVER+list.get(position).getPhotourl(),
                        R.drawable.man_m, R.drawable.man_m);
            }
            // The header shows the whole sort key, not only its first character.
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
            if(mContent.getId().equals("☆99999999999")){
                viewHolder.tongxue_Image.setImageBitmap(FileUtils.getAssets(mContext,list.get(position).getPhotourl()));
            }else{
                HttpUtil.cacheImageRequest(viewHolder.tongxue_Image,
                        Config.URL_API_SERVER+list.get(position).getPhotourl(),
                        R.drawable.man_m, R.drawable.man_m);
                view.setVisibility(View.VISIBLE);
            }

        }
        viewHolder.tvTitle.setText(this.list.get(position).getName());
        viewHolder.phone.setVisibility(View.GONE);
        return view;

    }

    /**
     * Returns the raw first char code of the sort key without uppercasing, e.g. 'B' gives 66; an
     * empty key throws.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans every row from 0, comparing the uppercased first char, and returns the first match or
     * -1, so each header check in getView is linear in the list size.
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
     * Uppercases the first non-blank character and returns it when it is A to Z, else "#"; e.g. "
     * bob" gives "B" and "3x" gives "#". A blank string throws on substring.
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
     * Supplies no section objects; only the position and section mapping is implemented.
     */
    @Override
    public Object[] getSections() {
        return null;
    }
    private ViewHolder viewHolder = null;
    public static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView phone;
        ImageView tongxue_Image;
        public CheckBox tongXun_Item_CheckBox;
        TextView xongXun_ID;
        TextView xongXun_Compid;
    }

    /**
     * Keyed by row position; being static, each new adapter replaces it and getView of every
     * instance reads it.
     */
    public static Map<Integer, Boolean> isSelected;
}
