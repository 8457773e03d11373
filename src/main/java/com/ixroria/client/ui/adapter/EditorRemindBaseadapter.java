/*
 * Shows a list of JSON items as rows with a title, HTML-rendered content, an optional date and an
 * optional logo. Tapping a row's layout opens MainBodyActivity with the item's "id" passed as
 * "cnewsid". addItemt grows the same list object the constructor received. One ImageDownloader per
 * adapter loads the logos into recycled image views.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.ui.MainBodyActivity;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditorRemindBaseadapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<JSONObject> list;
	Activity mContext;
	ImageDownloader imageDownloader;

	public EditorRemindBaseadapter(Activity context, ArrayList<JSONObject> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
		imageDownloader = new ImageDownloader(context);
	}
	/**
	 * Appends to the list passed to the constructor, so the caller's list grows too; the caller
	 * must call notifyDataSetChanged for the new rows to appear.
	 */
	public void addItemt(ArrayList<JSONObject> list){
		this.list.addAll(list);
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_editor_remind,
					null);
			vh.mSelectid = (TextView) convertView.findViewById(R.id.selectid);
			vh.mLine_select = (LinearLayout) convertView
					.findViewById(R.id.line_select);
			vh.mDateslayout = (LinearLayout) convertView
					.findViewById(R.id.dateslayout);
			vh.mDates = (TextView) convertView.findViewById(R.id.dates);
			vh.mTxt_day = (TextView) convertView.findViewById(R.id.txt_day);
			vh.mLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			vh.mImg_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			vh.mTitle = (TextView) convertView.findViewById(R.id.title);
			vh.mContent = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind so a recycled row opens the item it now shows, not
		// the one captured when the row was first built.
		vh.mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MainBodyActivity.class);
				intent.putExtra("cnewsid", list.get(position).optString("id"));
				mContext.startActivity(intent);
			}
		});
		vh.mTitle.setText(list.get(position).optString("title"));
		// optString gives "" for a missing field, so an item without "content" shows an empty
		// body; any HTML tags are rendered, not shown as text.
		vh.mContent.setText(Html.fromHtml(list.get(position).optString("content")));
		// The date block shows only for a non-empty "strdate"; otherwise it is set to GONE, so a
		// recycled row does not keep an earlier date.
		if(list.get(position).optString("strdate").length()>0){
			vh.mDateslayout.setVisibility(View.VISIBLE);
			vh.mDates.setText(list.get(position).optString("strdate"));
		} else {
			vh.mDateslayout.setVisibility(View.GONE);
		}
		// Any "img" value of five characters or fewer, such as an empty string, takes the else
		// branch and shows no logo.
		if(list.get(position).optString("img").length() > 5){
			imageDownloader.download(list.get(position).optString("img"), vh.mImg_logo);
		} else {
			// Also drops a download still pending for the item this recycled row showed before.
			imageDownloader.download("", vh.mImg_logo);
			// Clears whatever logo the recycled row last showed.
			vh.mImg_logo.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mSelectid;
		private LinearLayout mLine_select;
		private LinearLayout mDateslayout;
		private TextView mDates;
		private TextView mTxt_day;
		private RelativeLayout mLayout;
		private ImageView mImg_logo;
		private TextView mTitle;
		private TextView mContent;
	}

}
