/*
 * Lists candidate workers, each row built from one JSONObject whose fields are read by key.
 * getView inflates layout_item_select_worker once per recycled view and caches the child views in
 * a ViewHolder tag. It then sets the avatar, name, skill, city, sex icon, status badge, grade icon
 * and prestige icon for the position. optInt gives 0 for a missing key, which hides or clears the
 * matching icon. addItem and getItem() both work on the same list the constructor was given.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectWorkerAdapter extends BaseAdapter {

	Activity mContext;

	LayoutInflater inflater;
	ArrayList<JSONObject> list;
	public SelectWorkerAdapter(Activity mContext,ArrayList<JSONObject> list){
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * Returns the backing list itself, so changes made through it change what the adapter shows.
	 */
	public ArrayList<JSONObject> getItem(){
		return list;
	}
	
	/**
	 * Appends to the shared list without notifying; the caller must call notifyDataSetChanged for
	 * the new rows to appear.
	 */
	public void addItem(ArrayList<JSONObject> data){
		list.addAll(data);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_item_select_worker, null);
			vh = new ViewHolder();
			//在这里创建VIewHolder 里面是各个View
			vh.mImg_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			vh.mTxt_name = (TextView) convertView.findViewById(R.id.txt_name);
			vh.mImg_sex = (ImageView) convertView.findViewById(R.id.img_sex);
			vh.mTxt_city = (TextView) convertView.findViewById(R.id.txt_city);
			vh.mImg_isshufu = (ImageView) convertView.findViewById(R.id.img_isshufu);
			vh.mImg_ispro = (ImageView) convertView.findViewById(R.id.img_ispro);
			vh.mImg_islevel = (ImageView) convertView.findViewById(R.id.img_islevel);
			vh.mImg_isweiwang = (ImageView) convertView.findViewById(R.id.img_isweiwang);
			vh.mTxt_goodat = (TextView) convertView.findViewById(R.id.txt_goodat);
			vh.mTxt_brand = (TextView) convertView.findViewById(R.id.txt_brand);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		//在这里给View设置内容
		ImageDownloader downloader = new ImageDownloader(mContext);
		downloader.download(list.get(position).optString("avatar"), vh.mImg_photo);
		vh.mTxt_name.setText(list.get(position).optString("username"));
		vh.mTxt_goodat.setText(list.get(position).optString("goodfieldname"));
		//图片设置
		int sex = list.get(position).optInt("sex");
		// Sex 1 shows the male icon and 2 the female; any other value, including 0 for a missing
		// key, hides the icon.
		if(sex == 1){
			vh.mImg_sex.setVisibility(View.VISIBLE);
			vh.mImg_sex.setImageResource(R.drawable.male_icon);
		}else if (sex == 2) {
			vh.mImg_sex.setVisibility(View.VISIBLE);
			vh.mImg_sex.setImageResource(R.drawable.female_icon);
		}else {
			vh.mImg_sex.setVisibility(View.GONE);
		}
		
		vh.mTxt_city.setText(list.get(position).optString("cityname"));
		
		// Every branch from here on sets the view in its else case too, so a recycled row never
		// keeps a badge or icon from the item it showed before.
		if(list.get(position).optInt("shstatus")==1){
			vh.mImg_ispro.setVisibility(View.VISIBLE);
		}else{
			vh.mImg_ispro.setVisibility(View.GONE);
		}
		
		//师傅等级
		if(list.get(position).optInt("grade")==1){
			vh.mImg_islevel.setImageResource(R.drawable.shifutype1);
		}else if(list.get(position).optInt("grade")==2){
			vh.mImg_islevel.setImageResource(R.drawable.shifutype2);
		}else if(list.get(position).optInt("grade")==3){
			vh.mImg_islevel.setImageResource(R.drawable.shifutype3);
		}else if(list.get(position).optInt("grade")==4){
			vh.mImg_islevel.setImageResource(R.drawable.shifutype4);
		}else{
			vh.mImg_islevel.setImageDrawable(null);
		}
		//威望等级设置
		if(list.get(position).optInt("daren_gree")==1){
			vh.mImg_isweiwang.setImageResource(R.drawable.weiwangiocn_1);
		}else if(list.get(position).optInt("daren_gree")==2){
			vh.mImg_isweiwang.setImageResource(R.drawable.weiwangiocn_2);
		}else if(list.get(position).optInt("daren_gree")==3){
			vh.mImg_isweiwang.setImageResource(R.drawable.weiwangiocn_3);
		}else if(list.get(position).optInt("daren_gree")==4){
			vh.mImg_isweiwang.setImageResource(R.drawable.weiwangiocn_4);
		}else if(list.get(position).optInt("daren_gree")==5){
			vh.mImg_isweiwang.setImageResource(R.drawable.weiwangiocn_5);
		}else{
			vh.mImg_isweiwang.setImageDrawable(null);
		}
		
		return convertView;
	}

	class ViewHolder{
		//创建View
		private ImageView mImg_photo;
		private TextView mTxt_name;
		private ImageView mImg_sex;
		private TextView mTxt_city;
		private ImageView mImg_isshufu;
		private ImageView mImg_ispro;
		private ImageView mImg_islevel;
		private ImageView mImg_isweiwang;
		private TextView mTxt_goodat;
		private TextView mTxt_brand;
	}
	
}
