/*
 * Shows test types as numbered rows with title, note and a marker icon that appears only when the
 * type has a user exam id. Each row's child views are cached in a ViewHolder kept on the row's tag
 * and reused when the list recycles the row.
 */
package com.bradatro.eforp.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.eforp.models.TestType;
import com.bradatro.hengsheng.R;

import java.util.List;

public class ExamLibAdapter extends BaseAdapter {

	private static final String TAG = ExamLibAdapter.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;
	private List<TestType> typeList;

	public ExamLibAdapter(Context context, List<TestType> list) {
		this.context = context;
		this.typeList = list;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list shows nothing instead of failing.
		return typeList == null ? 0 : typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_test_lib_item,
					parent, false);
			holder = new ViewHolder();
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.textCode = (TextView) convertView
					.findViewById(R.id.text_code);
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.textDescr = (TextView) convertView
					.findViewById(R.id.text_description);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.imgCeping = (ImageView) convertView
					.findViewById(R.id.img_ceping);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row shows the top divider; only the last row also shows the bottom one, which
		// closes off the list.
		if (position == (typeList.size() - 1)) {
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}

		TestType type = typeList.get(position);
		// 编码
	    int code = position + 1;
	    String codeStr = "";
	    if(code >= 10){
	    	codeStr +=code;
	    }else{
	    	codeStr = "0" + code;
	    }
	    
		holder.textCode.setText(codeStr);
		
		// 标题
		holder.textTitle.setText(type.getName());
		// 描述
		holder.textDescr.setText(type.getNote());
		// The marker shows only when the type has a non-empty user exam id; TextUtils treats null
		// as empty.
		if(TextUtils.isEmpty(type.getUserExamID())){
			holder.imgCeping.setVisibility(View.GONE);
		}else{
			holder.imgCeping.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {

		public View topLine;
		public TextView textCode;
		public TextView textTitle;
		public TextView textDescr;
		public View bottomLine;
		public ImageView imgCeping;
	}

}
