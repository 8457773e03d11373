/*
 * Adapter for saved items, where each JSON record is either a question or a featured article,
 * chosen by its idtype field. getView fills a recycled row with the date, makes one of the two
 * sections visible, fills both sections, and sets a click handler that opens the detail screen for
 * that type. The same list object is used by the superclass, by getView and by the click handlers.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.ui.WenDaShow;
import com.ixroria.client.ui.WendaselectedShow;
import com.ixroria.imageviewloader.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的收藏  适配器
 */
public class CollectListAdapter extends ArrayAdapter {
	Activity context;
	ArrayList<JSONObject> updates;
	/**
	 * Holds only the record of the row bound last, because every getView call overwrites it.
	 */
	JSONObject currentUpdate;
	LayoutInflater inflater;
	
	String type;
	
	private final ImageDownloader imageDownloader;
	
	public CollectListAdapter(Activity context, ArrayList<JSONObject> Updates, String type) {
		super(context, R.layout.layout_item_collect,
				Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
		imageDownloader = new ImageDownloader(context);
		this.type = type;
	}
	
	ImageView answer_logo;
	TextView answers;
	TextView dateline;
	TextView qusername;
	TextView scopename;
	TextView title;
	TextView selectid;
	TextView selectid2;
	RelativeLayout layout;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_collect, null);
			vh.mTxt_type = (TextView) convertView.findViewById(R.id.txt_type);
			vh.mTxt_date = (TextView) convertView.findViewById(R.id.txt_date);
			vh.mLl_quest = (LinearLayout) convertView.findViewById(R.id.ll_quest);
			vh.mTxt_quest_content = (TextView) convertView.findViewById(R.id.txt_quest_content);
			vh.mTxt_quest_brand = (TextView) convertView.findViewById(R.id.txt_quest_brand);
			vh.mTxt_quest_num = (TextView) convertView.findViewById(R.id.txt_quest_num);
			vh.mRl_featured = (RelativeLayout) convertView.findViewById(R.id.rl_featured);
			vh.mImg_featured = (ImageView) convertView.findViewById(R.id.img_featured);
			vh.mTxt_featured_title = (TextView) convertView.findViewById(R.id.txt_featured_title);
			vh.mTxt_featured_content = (TextView) convertView.findViewById(R.id.txt_featured_content);
			vh.ll_latyout = (LinearLayout) convertView.findViewById(R.id.ll_latyout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		currentUpdate = updates.get(position);
		SimpleDateFormat   sdf   =   new   SimpleDateFormat( "yyyy年MM月dd日");
		
		// dateline holds seconds as a string and is multiplied by 1000 because Date takes
		// milliseconds, so "86400" becomes 86400000, one day after the epoch. A missing or
		// non-numeric value makes Long.valueOf throw.
		Long time = Long.valueOf(currentUpdate.optString("dateline"));
		vh.mTxt_date.setText(sdf.format(new Date(time*1000)));
		
		// A faqid record shows the question section and a cnewsid record shows the featured one.
		// Any other idtype changes neither the visibility nor the type label, so the row keeps
		// what it showed before reuse.
		if (currentUpdate.optString("idtype").equals("faqid")) {
			vh.mLl_quest.setVisibility(View.VISIBLE);
			vh.mRl_featured.setVisibility(View.GONE);
			vh.mTxt_type.setText("问题");
		} else if(currentUpdate.optString("idtype").equals("cnewsid")) {
			vh.mLl_quest.setVisibility(View.GONE);
			vh.mRl_featured.setVisibility(View.VISIBLE);
			vh.mTxt_type.setText("精选");
		}
		
		// Both sections are filled whatever the type, because only their visibility decides what
		// the user sees. Title and content are parsed as HTML, so their markup renders as styled
		// text.
		vh.mTxt_quest_content.setText(Html.fromHtml(currentUpdate.optString("title")));
		vh.mTxt_quest_brand.setText(currentUpdate.optString("carclass"));
		vh.mTxt_quest_num.setText("回答数"+currentUpdate.optString("answernum"));
		
		// Only avatars longer than 5 characters are downloaded. Shorter values clear the image, so
		// a recycled row does not keep the previous entry's picture.
		if (currentUpdate.optString("avatar").length() > 5) {
			imageDownloader.download(currentUpdate.optString("avatar"), vh.mImg_featured);
		} else {
			imageDownloader.download("", vh.mImg_featured);
			vh.mImg_featured.setImageDrawable(null);
		}
		vh.mTxt_featured_title.setText(currentUpdate.optString("title"));
		vh.mTxt_featured_content.setText(Html.fromHtml(currentUpdate.optString("content")));
		
		// Each bind sets a new listener that replaces the one from the row's earlier position. The
		// final position lets the listener read the record when the click happens.
		vh.ll_latyout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A question record opens WenDaShow with wenti_id under "fid", and a featured
				// record opens WendaselectedShow with it under "id"; clicks on any other type do
				// nothing.
				if (updates.get(position).optString("idtype").equals("faqid")) {
					Intent all = new Intent(context,WenDaShow.class);
					all.putExtra("fid", updates.get(position).optString("wenti_id"));
					context.startActivity(all);
				} else if (updates.get(position).optString("idtype").equals("cnewsid")) {
					Intent all = new Intent(context,WendaselectedShow.class);
					all.putExtra("id", updates.get(position).optString("wenti_id"));
					context.startActivity(all);
				}
				
				
			}
		});
		
		
		return convertView;
	}
	class ViewHolder {
		private TextView mTxt_type;// 标题（精选/ 问题）
		private TextView mTxt_date;//日期
		
		private LinearLayout mLl_quest;
		private TextView mTxt_quest_content;// 问题内容
		private TextView mTxt_quest_brand;//品牌
		private TextView mTxt_quest_num;//回复数
		
		private RelativeLayout mRl_featured;
		private ImageView mImg_featured;//精选图标
		private TextView mTxt_featured_title;//精选标题
		private TextView mTxt_featured_content;//精选内容
		
		LinearLayout ll_latyout;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
}
