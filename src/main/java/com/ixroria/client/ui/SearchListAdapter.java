/*
 * Turns a list of search-result JSON objects into rows: each getView inflates a fresh row, fills
 * title, content, an optional avatar and a type label, and writes the row's index into its
 * selectid view. A tap on the row reads that index back to find the item's "fid" and opens
 * WenDaShow with it. Rows are never reused, so each call also builds a new SearchListWrapper.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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

public class SearchListAdapter extends ArrayAdapter{
	Activity context;
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;
	JSONObject currentUpdate;
	TextView title;
	TextView rtype;
	TextView content;
	TextView selectid;
	ImageView answer_logo;
	RelativeLayout layout;
	/**
	 * One downloader instance serves every row's avatar icon.
	 */
	private final ImageDownloader imageDownloader;
	public SearchListAdapter( Activity context,
			ArrayList<JSONObject> Updates) {
				super(context, R.layout.searchlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		this.imageDownloader = new ImageDownloader(context);
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}
	
	public View getView(int position, View touchedView, ViewGroup parent){
		// touchedView is always replaced with a newly inflated row, so recycled views are not
		// reused.
		touchedView = inflater.inflate(R.layout.searchlist_row, null);
		SearchListWrapper wrapper = new SearchListWrapper(touchedView);
		touchedView.setTag(wrapper);
		touchedView.setClickable(true);
		// title, content and the other view fields are overwritten on every call and only hold the
		// latest row.
		currentUpdate = updates.get(position);
		title=wrapper.getTitle();
		content=wrapper.getContent();
		rtype=wrapper.getRtype();
		answer_logo=wrapper.getAnswer_logo();
		layout=wrapper.getLayout();
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LinearLayout parentLayout = (LinearLayout)view.getParent();
				// the first child holds the row's position in the list
				TextView positionText = (TextView)parentLayout.getChildAt(0);
				if(positionText!=null){
					try {
						Intent all = new Intent(context, WenDaShow.class);
						// The index text is parsed back to pick the item; a bad index or a missing
						// "fid" is caught and the tap opens nothing.
						all.putExtra("fid",updates.get(Integer.parseInt((String)positionText.getText())).getString("fid"));
						context.startActivity(all);
					} catch (Exception e1) {
						
					}
				}
			}
		});
		try {
			title.setText(currentUpdate.getString("title"));
			content.setText(currentUpdate.getString("content"));
			// Avatar values of five characters or fewer are skipped, leaving the icon as the
			// layout sets it.
			if(currentUpdate.getString("avatar").length()>5){
				imageDownloader.download(currentUpdate.getString("avatar"), answer_logo);
			}
			// Types "1" to "4" get a label; any other value leaves the text as inflated.
			if(currentUpdate.getString("rtype").equals("1")){
				rtype.setText("问题");
			}else if(currentUpdate.getString("rtype").equals("2")){
				rtype.setText("精选");
			}else if(currentUpdate.getString("rtype").equals("3")){
				rtype.setText("收藏");
			}else if(currentUpdate.getString("rtype").equals("4")){
				rtype.setText("师傅");
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		selectid=wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		return (touchedView);
	}
}
