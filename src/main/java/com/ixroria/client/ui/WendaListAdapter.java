/*
 * Binds a list of question JSON objects to rows inflated from wendalist_row, looking child views
 * up through a WendaListWrapper. The type string picks the text layout. "dslist_1" and "dslist_2"
 * show a coloured reward line, and any other value shows asker, answer count, scope and date. Each
 * row writes its position into selectid and selectid2. The click listeners read that text back to
 * find the JSON item, then open CheyHomeShow with its uid or WenDaShow with its fid.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

public class WendaListAdapter extends ArrayAdapter {

	Activity context;
	/**
	 * These view fields and u are reassigned on every getView call, so they refer only to the most
	 * recently bound row; the click listeners rely on the stored position text instead.
	 */
	TextView qusername; // 提问用户名字
	TextView title; // 标题
	TextView dateline; // 时间
	TextView selectid; // 编号
	TextView selectid2; // 编号
	TextView answers; // 回答数
	ImageView answer_logo; // 用户头像
	RelativeLayout layout;
	TextView scopename; // 范围|类型名字

	JSONObject u;
	ArrayList<JSONObject> updates;
	LayoutInflater inflater;

	String type; // 显示类型

	private final ImageDownloader imageDownloader;

	public WendaListAdapter(final Activity context,
			ArrayList<JSONObject> Updates, String type) {
		super(context, R.layout.wendalist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		this.imageDownloader = new ImageDownloader(context);
		this.type = type;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * A fresh row and wrapper are created on each call, so the wrapper's cached lookups belong to
	 * this row alone.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.wendalist_row, null);
		WendaListWrapper wrapper = new WendaListWrapper(row);
		row.setTag(wrapper);

		row.setClickable(true);
		u = updates.get(position);

		title = wrapper.getTitle();
		qusername = wrapper.getQusername();
		dateline = wrapper.getDateLine();
		answers = wrapper.getAnswers();
		scopename = wrapper.getScopename();
		answer_logo = wrapper.getAnswer_logo();

		answer_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The avatar's parent must be a FrameLayout whose first child holds the row
				// position as text. For the row at position 2 that text is "2", so the uid of
				// updates.get(2) is sent.
				FrameLayout linearLayoutParent = (FrameLayout) v.getParent();
				TextView selectid = (TextView) linearLayoutParent.getChildAt(0);
				if (selectid != null) {

					try {

						Intent all = new Intent(context,
								CheyHomeShow.class);
						// If the text does not parse or "uid" is missing, the exception is
						// logged and nothing opens.
						all.putExtra("uid", updates.get(
								Integer.parseInt((String) selectid.getText()))
								.getString("uid"));
						context.startActivity(all);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

		layout = wrapper.getLayout();
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Here the first child of the clickable layout's parent is read. Any failure,
				// including a cast or parse error, is swallowed and nothing opens, while a missing
				// fid is sent as an empty string.
				LinearLayout linearLayoutParent = (LinearLayout) v.getParent();
				TextView selectid = (TextView) linearLayoutParent.getChildAt(0);
				if (selectid != null) {

					try {
						// 跳转到问答详情页
						Intent all = new Intent(context,
								WenDaShow.class);
						all.putExtra("fid", updates.get(
								Integer.parseInt((String) selectid.getText()))
								.optString("fid"));
						context.startActivity(all);
					} catch (Exception e) {
					}
				}

			}
		});
		try {

			// In both reward modes the answers and dateline views are left as inflated, and
			// scopename shows addtime.
			if (type.equals("dslist_1")) {
				qusername
						.setText(Html
								.fromHtml("<font color=#0086cb>"
										+ u.optString("name")
										+ "</font><font color=#777777>  获赏，打赏</font><font color=#000000>"
										+ u.optString("money")
										+ "</font><font color=#777777>元</font>"));
				title.setText(u.optString("title"));
				scopename.setText(u.optString("addtime"));
			} else if (type.equals("dslist_2")) {
				qusername
						.setText(Html
								.fromHtml("<font color=#0086cb>"
										+ u.optString("name")
										+ "</font><font color=#777777>  打赏，获得</font><font color=#000000>"
										+ u.optString("money")
										+ "</font><font color=#777777>元</font>"));
				title.setText(u.optString("title"));
				scopename.setText(u.optString("addtime"));
			} else {
				qusername.setText(u.optString("qname") + "  提问");
				title.setText(u.optString("title"));
				answers.setText("(" + u.optString("asknum") + ") 回答");
				scopename.setText(u.optString("scopename") + " | "
						+ u.optString("modelsname"));
				dateline.setText(u.optString("qdate"));
			}

			// optString gives an empty string for a missing avatar, so rows without one, or with a
			// value of five characters or fewer, start no download.
			if (u.optString("avatar").length() > 5) {
				imageDownloader.download(u.optString("avatar"), answer_logo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set after the try block, so the position text is written even when filling the other
		// views failed.
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));

		selectid2 = wrapper.getSelectid2();
		selectid2.setText(Integer.toString(position));

		return row;
	}

}
