/*
 * Binds selected-article JSON objects to rows inflated from wendaselectedlist_row through a
 * WendaSelectedListWrapper. Count, item and id all come straight from the updates list, with the
 * position used as the id. Each row stores its position as text in selectid. Clicking the
 * line_select layout reads that text back and opens WendaselectedShow with the item's cnewsid as
 * "id".
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示新闻列表 适配器
 */

public class WendaSelectedListAdapter extends ArrayAdapter {

	Activity context;
    TextView title;				// 标题
    TextView dates;				// 时间
    TextView content;			// 简述
    TextView selectid;        	// 编号
   
    LinearLayout dateslayout;
    
    LinearLayout layout;
    
    ImageView img_logo;			// 新闻小图
    
	JSONObject u;
	ArrayList<JSONObject> updates;
	LayoutInflater inflater;
	
	private final ImageDownloader imageDownloader;
	
	
	
	public WendaSelectedListAdapter(final Activity context, ArrayList<JSONObject> Updates) {
		super(context, R.layout.wendaselectedlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		this.imageDownloader = new ImageDownloader(context);
	}
	
	@Override
	public int getCount() {
		return updates.size();
	}
	@Override
	public Object getItem(int position) {
		return updates.get(position);
	}
	/**
	 * The position doubles as the id, so ids follow list order rather than the items themselves.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.wendaselectedlist_row, null);
		WendaSelectedListWrapper wrapper = new WendaSelectedListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		u = updates.get(position);
		title = wrapper.getTitle();
		dates = wrapper.getDates();
		content = wrapper.getContent();
		layout = wrapper.getLayout();
		dateslayout = wrapper.getDateslayout();
		
		img_logo = wrapper.getImg_logo();
		
		layout = wrapper.getLayout();
		layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// getString throws when cnewsid is missing; that exception, like a cast or parse
				// error, is swallowed, so nothing opens.
				LinearLayout linearLayoutParent = (LinearLayout) v.getParent();				
				TextView selectid = (TextView) linearLayoutParent.getChildAt(0);
				if(selectid!=null){
					
					try{
						// 跳转到新闻页
						Intent all = new Intent(context, WendaselectedShow.class);
						all.putExtra("id", updates.get(Integer.parseInt((String)selectid.getText())).getString("cnewsid"));
						context.startActivity(all);
					}catch(Exception e){}
				}

			}
		});
		
		// A missing key yields an empty string, so the other fields are still set.
		try {
			
			title.setText(u.optString("title"));
			
			
			
			content.setText(Html.fromHtml(u.optString("content")));
			
			// The date row is only ever made visible here; with an empty strdate it keeps whatever
			// visibility the layout gives it.
			if(u.optString("strdate").length()>0){
				dateslayout.setVisibility(LinearLayout.VISIBLE);
				dates.setText(u.optString("strdate"));
			}			
			
			// Pictures of five characters or fewer, including the empty string returned for a
			// missing key, start no download.
			if(u.optString("picture").length()>5){
				imageDownloader.download(u.optString("picture"), img_logo);
			}
			
		} catch (Exception e) { e.printStackTrace(); }
		
		// Written after the try block, so the click listener can find this row's item even if
		// binding failed.
		selectid = wrapper.getSelectid();
	    selectid.setText(Integer.toString(position));
		
		return row;
	}

	public boolean areAllItemsEnabled()
	{
		return true;
	}
	
	public boolean isEnabled(int position)
	{
		return true;
	}
}
