/*
 * Turns user JSONObjects into cbgjindexlist_row rows in one of two modes chosen by types. "glists"
 * shows only a grey title. "ulists" also shows the address, the brand, a sex icon and three level
 * badges. Tapping a row's line_select parses the row position back from the hidden selectid text
 * and starts CbgjAdviceList or CbgJUserInfo with that entry's "uid".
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

/**
 * 个体车主列表
 */
public class CbgjIndexListAdapter extends ArrayAdapter {
	/**
	 * The view fields below are overwritten on every getView call, so they only ever hold the last
	 * row's views. Each row's own views are reached through its wrapper.
	 */
	Activity context;
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;
	TextView name;
	TextView address;
	TextView brand;
	TextView selectid;
	ImageView user_icon;
	ImageView workertype;
	ImageView sex;
	ImageView grade;
	ImageView daren_num;
	RelativeLayout line_select;
	JSONObject u;
	/**
	 * Created once per adapter and shared by every row's avatar download.
	 */
	private final ImageDownloader imageDownloader; // 获取图片对象
	String types;

	public CbgjIndexListAdapter(Activity context,
			ArrayList<JSONObject> Updates, String types) {
		super(context, R.layout.cbgjindexlist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		updates = Updates;
		imageDownloader = new ImageDownloader(context);
		this.types = types;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row;
		CbgjIndexListWrapper wrapper;
		// A fresh row is inflated on every call and convertView is never reused, so each wrapper's
		// lookup cache only helps within this call.
		row = inflater.inflate(R.layout.cbgjindexlist_row, null);
		wrapper = new CbgjIndexListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		// u is shared across calls. The click handler does not read it and looks the entry up
		// again from the position text.
		u = updates.get(position);
		try {
			// Written first so that a missing JSON field below cannot leave the layout's text.
			selectid = wrapper.getSelectid();
			selectid.setText(Integer.toString(position));
			line_select = wrapper.getLineselect();
			line_select.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Expects the parent to be a LinearLayout whose first child is the selectid
					// TextView. The position written above is parsed back to choose the entry
					// whose "uid" is passed on.
					LinearLayout linelayout = (LinearLayout) v.getParent();
					TextView fidids = (TextView) linelayout.getChildAt(0);
					if (fidids != null) {
						try {
							// Only "glists" and "ulists" start an activity. Any other types value
							// makes the tap do nothing.
							if (types.equals("glists")) {
								Intent all = new Intent(context,
										CbgjAdviceList.class);
								all.putExtra("uid", updates.get(
										Integer.parseInt((String) fidids
												.getText())).getString("uid"));
								context.startActivity(all);
							} else if (types.equals("ulists")) {
								Intent all = new Intent(context,
										CbgJUserInfo.class);
								all.putExtra("uid", updates.get(
										Integer.parseInt((String) fidids
												.getText())).getString("uid"));
								context.startActivity(all);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			user_icon = wrapper.getUser_icon();
			// The avatar is downloaded only when the string is longer than 5 characters. Otherwise
			// the layout's default image stays. A missing "avatar" key throws and skips the rest
			// of this row's setup.
			if (u.getString("avatar").length() > 5) {// 头像
				imageDownloader.download(u.getString("avatar"), user_icon);
			}
			name = wrapper.getName();
			name.setText(u.getString("username"));
			brand = wrapper.getBrand();
			address = wrapper.getAddress();
			sex = wrapper.getSex();
			workertype = wrapper.getWorkertype();
			grade = wrapper.getGrade();
			daren_num = wrapper.getDaren_num();
			// glists hides the address, sex and three badge views and shows the title wrapped in a
			// grey font tag, rendered through Html.fromHtml.
			if (types.equals("glists")) {
				brand.setText(Html.fromHtml("<font color=#888888>"
						+ u.getString("title") + "</font>"));
				address.setVisibility(View.GONE);
				sex.setVisibility(View.GONE);
				workertype.setVisibility(View.GONE);
				grade.setVisibility(View.GONE);
				daren_num.setVisibility(View.GONE);
			} else if (types.equals("ulists")) {

				address.setText(u.getString("addr"));
				brand.setText(u.getString("brand"));

				// 0 hides the icon, 1 shows male and 2 shows female. Any other value leaves the
				// layout's default image.
				if (u.getInt("sex") == 0) {
					sex.setVisibility(View.GONE);
				} else if (u.getInt("sex") == 1) {
					sex.setImageResource(R.drawable.male_icon);
				} else if (u.getInt("sex") == 2) {
					sex.setImageResource(R.drawable.female_icon);
				}

				// Levels: below 300 is 1, 301 to 799 is 2, 801 to 1899 is 3, 1901 to 4799 is 4,
				// and 4801 to 13099 is 5. A value of exactly 300, 800, 1900 or 4800, or 13100 and
				// above, matches no branch and keeps the layout's background. For example, 800
				// sets nothing.
				if (u.getInt("daxie_logo") < 300) {
					workertype.setBackgroundResource(R.drawable.daxieicon1);
				} else if (u.getInt("daxie_logo") > 300
						&& u.getInt("daxie_logo") < 800) {
					workertype.setBackgroundResource(R.drawable.daxieicon2);
				} else if (u.getInt("daxie_logo") > 800
						&& u.getInt("daxie_logo") < 1900) {
					workertype.setBackgroundResource(R.drawable.daxieicon3);
				} else if (u.getInt("daxie_logo") > 1900
						&& u.getInt("daxie_logo") < 4800) {
					workertype.setBackgroundResource(R.drawable.daxieicon4);
				} else if (u.getInt("daxie_logo") > 4800
						&& u.getInt("daxie_logo") < 13100) {
					workertype.setBackgroundResource(R.drawable.daxieicon5);
				}

				// Same thresholds and boundary gaps as daxie_logo, applied to the grade badge.
				if (u.getInt("ask_logo") < 300) {
					grade.setBackgroundResource(R.drawable.haowenicon_1);
				} else if (u.getInt("ask_logo") > 300
						&& u.getInt("ask_logo") < 800) {
					grade.setBackgroundResource(R.drawable.haowenicon_2);
				} else if (u.getInt("ask_logo") > 800
						&& u.getInt("ask_logo") < 1900) {
					grade.setBackgroundResource(R.drawable.haowenicon_3);
				} else if (u.getInt("ask_logo") > 1900
						&& u.getInt("ask_logo") < 4800) {
					grade.setBackgroundResource(R.drawable.haowenicon_4);
				} else if (u.getInt("ask_logo") > 4800
						&& u.getInt("ask_logo") < 13100) {
					grade.setBackgroundResource(R.drawable.haowenicon_5);
				}

				// Same thresholds again, applied to the daren_num badge.
				if (u.getInt("daren_logo") < 300) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_1);
				} else if (u.getInt("daren_logo") > 300
						&& u.getInt("daren_logo") < 800) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_2);
				} else if (u.getInt("daren_logo") > 800
						&& u.getInt("daren_logo") < 1900) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_3);
				} else if (u.getInt("daren_logo") > 1900
						&& u.getInt("daren_logo") < 4800) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_4);
				} else if (u.getInt("daren_logo") > 4800
						&& u.getInt("daren_logo") < 13100) {
					daren_num.setBackgroundResource(R.drawable.weiwangiocn_5);
				}

			}
		} catch (JSONException e) {
			// A missing or mistyped field stops filling the rest of the row. The row is still
			// returned with whatever was set before the failure.
			e.printStackTrace();
		}
		return row;
	}

}
