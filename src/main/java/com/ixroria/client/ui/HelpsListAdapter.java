/*
 * Binds each JSONObject in the list to a helpslist_row view showing a name, a question title, a
 * date, an action caption chosen by type and a downloaded avatar. Each row also stores its
 * position as text in a hidden selectid view. The row's click handler reads that text back to find
 * the entry and opens WenDaShow with its wenda_id as "fid". getCount and getItem read the list
 * passed in directly, so rows the activity appends to it show up when it sets a new adapter.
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

@SuppressWarnings("rawtypes")
public class HelpsListAdapter extends ArrayAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;
	/**
	 * These views are instance fields reassigned on every getView call, so they only hold the row
	 * being bound at that moment.
	 */
	TextView title, name, selectid,dates,infodes;
	JSONObject currentUpdate;
	ImageView img_logo;
	private final ImageDownloader imageDownloader; 
	RelativeLayout layout;
	String type;

	@SuppressWarnings("unchecked")
	public HelpsListAdapter(Activity context, ArrayList<JSONObject> Updates, String type) {
		super(context, R.layout.helpslist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
		imageDownloader = new ImageDownloader(context);
		this.type = type;
	}

	public int getCount() {
		return updates.size();
	}

	public Object getItem(int position) {
		return updates.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row, and convertView is not reused.
		View row = inflater.inflate(R.layout.helpslist_row, null);
		HelpsListWrapper wrapper = new HelpsListWrapper(row);
		// Saves the update
		row.setTag(wrapper);
		row.setClickable(true);
		// Select current part based on position
		currentUpdate = updates.get(position);
		// Set Wrapper
		title = wrapper.getTitle();
		dates = wrapper.getDates();
		infodes = wrapper.getInfodes();
		layout = wrapper.getLayout();
		name = wrapper.getName();
		img_logo = wrapper.getImg_logo();

		layout = wrapper.getLayout();

		// 设置列表点击事件
		layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The first child of the clicked layout's parent is the selectid view that holds
				// this row's position.
				LinearLayout ly = (LinearLayout) v.getParent();
				TextView selectid = (TextView) ly.getChildAt(0);

				if (selectid != null) {
					// 点击问题跟帖
					try {
						Intent all = new Intent(context, WenDaShow.class);
						// 使用Intent传递数据
						all.putExtra("fid", updates.get(Integer.parseInt(
								(String) selectid.getText())).getString("wenda_id"));
					
						// Any parse, JSON or start failure is caught and ignored, so the click
						// then has no effect.
						context.startActivity(all);
					} catch (Exception e) {
					}
				}
			}
		});

		try {
			// Set Data
			name.setText(currentUpdate.getString("name"));
			title.setText(currentUpdate.getString("wenda_title"));
			// Only "help" and "zan" set a caption; any other type leaves the text from the row
			// layout.
			if(type.equals("help")){
				infodes.setText(" 从你的回答中得到了帮助:");
			}
			else if(type.equals("zan")){
				infodes.setText(" 赞了你对该问题的回答:");
			}			
			dates.setText(currentUpdate.getString("daytime"));
			// The avatar is downloaded only when its URL string is longer than 5 characters;
			// shorter values leave img_logo as inflated.
			if (currentUpdate.getString("avatar").length() > 5) {
				imageDownloader.download(currentUpdate.getString("avatar"),img_logo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is set after the try block, so the position is written even when a JSON field is
		// missing.
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		// Return what to show
		return (row);
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}

}
