/*
 * Feeds a list of card vouchers to a list view, one row per CardVoucherInfo showing its card name
 * and a count such as x3, with cards that have a nonzero count drawn in blue and the rest in grey.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.model.CardVoucherInfo;

import java.util.ArrayList;

public class SelectCardAdapter extends BaseAdapter{
	LayoutInflater inflater;
	Activity mContext;
	ArrayList<CardVoucherInfo> list ;
	
	
	
	/**
	 * Sets no fields; getCount and getView need the list and inflater that only the two-argument
	 * constructor assigns.
	 */
	public SelectCardAdapter(){
		
	}
	
	
 public SelectCardAdapter(Activity c,ArrayList<CardVoucherInfo> list){
	 inflater=LayoutInflater.from(c);
	 mContext=c;
	 this.list=list;
 }
 
 /**
  * Returns the backing list itself, so callers read the same objects the rows display.
  */
 public ArrayList<CardVoucherInfo> getItem(){
	 return list;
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
		ViewHolder vh;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_item_selectcard, null);
			vh=new ViewHolder();
			vh.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
			vh.txt_num=(TextView)convertView.findViewById(R.id.txt_num);
			vh.ll_select=(LinearLayout)convertView.findViewById(R.id.ll_select);
			
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		
		
		
		vh.txt_name.setText(list.get(position).getCardname()+"");

		// Highlight rule: num must be non-null, non-empty and not "0"; "3" gives blue, while null,
		// "" and "0" all give grey.
		if(list.get(position).getNum()!=null&&!(list.get(position).getNum().equals("")||list.get(position).getNum().equals("0"))){
		vh.txt_name.setTextColor(0xff7AC1E5);
		vh.txt_num.setTextColor(0xff999999);
		vh.ll_select.setBackgroundResource(R.drawable.blue_round_background);
		
	}else{
		vh.txt_name.setTextColor(0xff999999);
		vh.txt_num.setTextColor(0xff999999);
		vh.ll_select.setBackgroundResource(R.drawable.sliver_round_background);
	}
		// Null or empty num is shown as x0; "0" also shows as x0 through the first branch.
		if(list.get(position).getNum()!=null&&!list.get(position).getNum().equals("")){
			vh.txt_num.setText("x"+list.get(position).getNum());
		}else{
			vh.txt_num.setText("x0");
		}
		
		return convertView;
	}
	class ViewHolder{
		TextView txt_name;
		LinearLayout ll_select;
		TextView txt_num;
	}

	
}
