/*
 * Renders each JSONObject answer in the list as one row. getView inflates a row, wraps it in
 * WendaanswerListWrapper and fills the views from the object at that position. It writes the row's
 * position as text into three selectid views. The picture and background click handlers recover
 * the position by parsing that text, then open ImagesView with the full picture URL or
 * WendaAnswerShow with the answer's id.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WendaanswerListAdapter extends ArrayAdapter {
	ArrayList<JSONObject> updates;
	int quid;
	String fid;
	Activity context;
	LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so the click listeners do not use it; they recover their
	 * row's object from the position text instead.
	 */
	JSONObject currentUpdate;
	/**
	 * One downloader per adapter, shared by every row it renders.
	 */
	final ImageDownloader imageDownloader;
	TextView address, answer_content, addtime, answer_name,upcount,moneynum,commentnum,favoritenum,selectid,selectid2,selectid3;
	LinearLayout picturelayout,linerbg;
	ImageView answer_logo,picture,isshifu;

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public WendaanswerListAdapter(Activity context, ArrayList<JSONObject> Updates,int quid,String fid) {
		super(context, R.layout.wendaanswerlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		this.quid = quid;
		this.fid = fid;
		imageDownloader = new ImageDownloader(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and wrapper are built on each call and convertView is not reused, so the
		// wrapper's caching only saves repeated lookups within this call.
		View row = inflater.inflate(R.layout.wendaanswerlist_row, null);
		WendaanswerListWrapper wrapper = new WendaanswerListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		try {
			currentUpdate = updates.get(position);		
			address = wrapper.getAddress();	
			answer_content = wrapper.getAnswer_content();
			addtime = wrapper.getAddtime();
			answer_name = wrapper.getAnswer_name();
			answer_logo = wrapper.getAnswer_logo();
			picture = wrapper.getPicture();
			isshifu = wrapper.getIsshifu();
			upcount = wrapper.getupcount();
			moneynum = wrapper.getmoneynum();
			commentnum = wrapper.getcommentnum();
			favoritenum = wrapper.getfavoritenum();
			picturelayout = wrapper.getPicturelayout();
			// Expects the picture layout's parent to be a RelativeLayout whose first child is a
			// TextView holding the position text set below; for example, text "3" opens
			// updates.get(3).
			picturelayout.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					RelativeLayout linear = (RelativeLayout) v.getParent();
					TextView tx = (TextView)linear.getChildAt(0);
					if(tx!=null){
						try {
							Intent i = new Intent(context,ImagesView.class);
							i.putExtra("imagesurl", updates.get(Integer.parseInt((String) tx.getText())).getString("picture"));
							context.startActivity(i);
						} catch (JSONException e) {
							
						}
					}
				}
			});
			linerbg = wrapper.getLinerbg();
			// Same lookup as the picture handler, but through a LinearLayout parent; any exception
			// while opening the detail screen is discarded.
			linerbg.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					LinearLayout linear = (LinearLayout) v.getParent();
					TextView tx = (TextView)linear.getChildAt(0);
					if(tx!=null){
						try {
							Intent all = new Intent(context,WendaAnswerShow.class);
							all.putExtra("id", updates.get(Integer.parseInt((String) tx.getText())).getString("id"));
							context.startActivity(all);
						} catch (Exception e2) {
							
						}
					}
				}
			});
			// Values of five characters or fewer count as absent, so the row keeps the layout's
			// default avatar.
			if(currentUpdate.getString("avatar").length()>5){
				imageDownloader.download(currentUpdate.getString("avatar"), answer_logo);
			}
			// The picture area appears only for a usable URL. The row loads a thumbnail URL formed
			// by appending ".thumb.jpg" (for example "p/a.jpg" becomes "p/a.jpg.thumb.jpg"), while
			// the click handler passes the full URL.
			if(currentUpdate.getString("picture").length()>5){
				picturelayout.setVisibility(View.VISIBLE);
				imageDownloader.download(currentUpdate.getString("picture")+".thumb.jpg", picture);
			}
			answer_content.setText(currentUpdate.getString("content"));
			// An empty username falls back to a fixed anonymous label.
			if(currentUpdate.getString("username").length()>0){
				answer_name.setText(currentUpdate.getString("username"));
			}else{
				answer_name.setText("匿名用户");
			}
			addtime.setText(currentUpdate.getString("addtime"));
			upcount.setText(currentUpdate.getString("upcount"));
			moneynum.setText(currentUpdate.getString("moneynum"));
			commentnum.setText(currentUpdate.getString("commentnum"));
			favoritenum.setText(currentUpdate.getString("favoritenum"));
			// Only usertype 4 shows the isshifu badge; any other value hides it.
			if(currentUpdate.getInt("usertype")==4){
				isshifu.setVisibility(View.VISIBLE);
			}else{
				isshifu.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			
		}
		// Set outside the try, so a row whose JSON lacks a key and stops filling partway still
		// carries its position for the click handlers.
		selectid3 = wrapper.getSelectid3();
		selectid3.setText(Integer.toString(position));
		selectid2 = wrapper.getSelectid2();
		selectid2.setText(Integer.toString(position));
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		return row;
	}
}
