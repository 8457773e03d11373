/*
 * Binds each task JSONObject to a newly inflated taojinlist_row and opens TaoJingShow with that
 * row's dutyid when it is tapped. type selects the text shown: "home" shows title, content and
 * participant count, "my" shows attendance and reward counts, and any other value leaves these
 * fields unset. Each row stores its own position in a hidden selectid TextView, which the click
 * listener reads back to find the JSONObject in updates.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoJingListAdapter extends ArrayAdapter {
	
	/**
	 * These view fields and u are scratch references, reassigned on every getView call, not state
	 * kept per row.
	 */
	TextView title;
	TextView content;
	TextView num;
	ImageView answer_logo;
	RelativeLayout layout;
	LayoutInflater inflater;
	JSONObject u;
	ArrayList<JSONObject> updates;
	Activity context;
	private final ImageDownloader imageDownloader;
	TextView selectid;
	String type;
	
	public TaoJingListAdapter(Activity context, ArrayList<JSONObject> Updates, String type) {
		// updates is the list the adapter was built on, so positions read in the click handler
		// index the same rows.
		super(context, R.layout.taojinlist_row, Updates);
		inflater=LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
		imageDownloader = new ImageDownloader(context);
		this.type = type;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row every time instead of reusing convertView, so each row gets its own
		// wrapper.
		View row=inflater.inflate(R.layout.taojinlist_row, null);
		TaoJingListWrapper wrapper=new TaoJingListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		u = updates.get(position);
		
		title = wrapper.getTitle();
		content = wrapper.getContent();
		num = wrapper.getNum();
		answer_logo = wrapper.getAnswer_logo();
		layout = wrapper.getLayout();
		
		layout.setOnClickListener(new OnClickListener() {		//各种单行点击事件
            @Override
            public void onClick(View v) {
			// Relies on selectid being the first child of the tapped layout's parent; its text is
			// the position written at the end of getView.
			LinearLayout ll1 = (LinearLayout) v.getParent();
			TextView selectid = (TextView) ll1.getChildAt(0);
			if (selectid != null) {
				try {
					 Intent all = new Intent(context, TaoJingShow.class);
					 // Any failure here, such as a missing dutyid, is caught and nothing opens.
					 all.putExtra("dutyid", updates.get(Integer.parseInt((String) selectid.getText())).getString("dutyid"));
					 context.startActivity(all);
				} catch (Exception e) {
				}
			}
            }
        });
		
		try {
			if(type.equals("home")) {		//淘金主页信息
				title.setText(u.getString("title"));
				content.setText(u.getString("content"));
				num.setText(Html.fromHtml("<font color=#000000>已有</font><font color=#d42921>"+ u.getString("num") +"</font><font color=#000000>人参加</font>"));
			}else if(type.equals("my")){	//我的淘金
				title.setText(u.getString("title"));
				content.setText(Html.fromHtml("<font color=#000000>成功参与活动</font><font color=#d42921>"+u.getString("attendnum")+"</font><font color=#000000>次</font>"));
				num.setText(Html.fromHtml("<font color=#000000>获得奖励</font><font color=#d42921>"+u.getString("moneynum")+"</font><font color=#000000>元</font>"));
			}
		
			// Only a src longer than five characters is downloaded. A missing src throws
			// JSONException here, after the text fields are already set.
			if(u.getString("src").length()>5){
				imageDownloader.download(u.getString("src"), (ImageView) answer_logo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		return (row);
	}

}
