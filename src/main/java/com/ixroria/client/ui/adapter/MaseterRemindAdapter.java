/*
 * Binds a list of MastertipMsgInfo messages to chat-style rows, each with a left pane and a right
 * pane, of which one is shown. getView inflates layout_item_master_remind only when no recycled
 * view is given. It caches the child views in a ViewHolder stored as the view's tag, then picks a
 * side by comparing the message's fromid with its uid and suid. All rows share one ImageDownloader
 * for their avatars, and the constructor keeps the caller's list by reference.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.model.MastertipMsgInfo;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

public class MaseterRemindAdapter extends BaseAdapter {

	Activity mContext;
	LayoutInflater inflater;
	ImageDownloader downloader;
	/**
	 * Held by reference, so getCount and getView read the caller's list directly and show its
	 * changes once the list view refreshes.
	 */
	ArrayList<MastertipMsgInfo> list;

	public MaseterRemindAdapter(Activity context, ArrayList<MastertipMsgInfo> list) {
		Log.e("MaseterRemindAdapter", "进入这里");
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// One downloader is created here and reused for every row, for both the left and the right
		// avatar.
		downloader = new ImageDownloader(mContext);
		this.list = list;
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
		// A row is inflated only when no recycled view is passed in; otherwise the holder kept in
		// the tag gives the child views without another findViewById pass.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_master_remind,
					null);
			// 左边View的holder
			vh.mRl_left = (RelativeLayout) convertView
					.findViewById(R.id.rl_left);
			vh.mImg_left = (ImageView) convertView.findViewById(R.id.img_left);
			vh.mTxt_left_msg = (TextView) convertView
					.findViewById(R.id.txt_left_msg);
			vh.mImg_left_ph = (ImageView) convertView
					.findViewById(R.id.img_left_ph);
			vh.mTxt_left_time = (TextView) convertView
					.findViewById(R.id.txt_left_time);

			// 右边view的holder
			vh.mRl_righ = (RelativeLayout) convertView
					.findViewById(R.id.rl_righ);
			vh.mImg_right = (ImageView) convertView
					.findViewById(R.id.img_right);
			vh.mTxt_right_msg = (TextView) convertView
					.findViewById(R.id.txt_right_msg);
			vh.mImg_right_ph = (ImageView) convertView
					.findViewById(R.id.img_right_ph);
			vh.mTxt_right_time = (TextView) convertView
					.findViewById(R.id.txt_right_time);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MastertipMsgInfo info = list.get(position);
		// fromid must be non-null because equals is called on it. A message whose fromid equals
		// uid goes to the right pane, and one whose fromid equals suid goes to the left; if it
		// matches neither, none of the row's views are set for this position.
		if (info.getFromid().equals(info.getUid())) {// 判断是自己的消息在哪边显示
			// 这条数据是自己的，则在右边显示
			vh.mRl_left.setVisibility(View.GONE);
			vh.mRl_righ.setVisibility(View.VISIBLE);
			// Both sides load getMavatar into the avatar view of the pane that is made visible.
			downloader.download(info.getMavatar(), vh.mImg_right);
			vh.mTxt_right_msg.setText(info.getContent());
			vh.mTxt_right_time.setText(info.getDateline());
		} else if (info.getFromid().equals(info.getSuid())) {
			// 这条数据不是自己的，则在左边显示
			vh.mRl_left.setVisibility(View.VISIBLE);
			vh.mRl_righ.setVisibility(View.GONE);
			downloader.download(info.getMavatar(), vh.mImg_left);
			vh.mTxt_left_msg.setText(info.getContent());
			vh.mTxt_left_time.setText(info.getDateline());
		}

		return convertView;
	}

	class ViewHolder {
		// 左边view
		private RelativeLayout mRl_left;
		private ImageView mImg_left;
		private TextView mTxt_left_msg;
		private ImageView mImg_left_ph;
		private TextView mTxt_left_time;

		// 右边view
		private RelativeLayout mRl_righ;
		private ImageView mImg_right;
		private TextView mTxt_right_msg;
		private ImageView mImg_right_ph;
		private TextView mTxt_right_time;
	}
}
