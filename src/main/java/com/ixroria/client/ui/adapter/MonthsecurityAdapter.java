/*
 * Shows months as groups of an expandable list, each with a year header, a read-only progress bar
 * and a count. Each month's date/time strings, its children, are fetched lazily. The first time a
 * group is drawn expanded, getGroupView marks it loaded and calls requestdata, which shows a
 * progress dialog and queries ApiAccessor on a worker thread. resolveJsonString then appends the
 * parsed times on the UI thread and refreshes the list. The loaded flag on each MonthSecurity
 * stops a month from being requested twice and is cleared on failure, so the next expansion
 * retries.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.MonthSecurity;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthsecurityAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener {

	Activity context;
	ProgressDialog mProgressDialog;
	/**
	 * Passed as the type argument of every detail request and read when the worker thread runs, so
	 * settype must come before a group is expanded.
	 */
	private String type = "";
	ArrayList<MonthSecurity> MonthSecuritylist = new ArrayList<MonthSecurity>();

	public MonthsecurityAdapter(Activity context) {
		this.context = context;
	}

	public void settype(String type) {
		this.type = type;
	}

	/**
	 * Replaces the list reference without notifying; the caller must refresh the view for the new
	 * groups to show.
	 */
	public void setdate(ArrayList<MonthSecurity> monthSecuritylist) {
		MonthSecuritylist = monthSecuritylist;
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return MonthSecuritylist.get(groupPosition).getDateandtime().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.monthsecturitysecondaryitem, null);
			Viewholderchild viewholder = new Viewholderchild();
			viewholder.dateandtime = (TextView) convertView.findViewById(R.id.specifiedcontent);
			convertView.setTag(viewholder);
		}

		Viewholderchild viewholder = (Viewholderchild) convertView.getTag();
		viewholder.dateandtime.setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return MonthSecuritylist.get(groupPosition).getDateandtime().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return MonthSecuritylist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return MonthSecuritylist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.monthsecurityitem, null);
			Viewholder viewholder = new Viewholder();
			viewholder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
			viewholder.year = (TextView) convertView.findViewById(R.id.year);
			viewholder.month = (TextView) convertView.findViewById(R.id.month);
			viewholder.layouthead = (LinearLayout) convertView.findViewById(R.id.headlayout);
			viewholder.times = (TextView) convertView.findViewById(R.id.times);
			viewholder.selectimageview = (ImageView) convertView.findViewById(R.id.checkjiantou);
			convertView.setTag(viewholder);
		}

		Viewholder viewholder = (Viewholder) convertView.getTag();

		if (isExpanded) {
			viewholder.selectimageview.setImageResource(R.drawable.buttonlist2);
			// The flag is set before the request starts because getGroupView runs on every redraw
			// of an expanded group; without it, each redraw would start another request and
			// dialog.
			if (!MonthSecuritylist.get(groupPosition).isHasloaded()) {
				MonthSecuritylist.get(groupPosition).setHasloaded(true);
				requestdata(groupPosition);
			}
		} else {
			viewholder.selectimageview.setImageResource(R.drawable.buttonlist1);
		}

		// The year header shows on the first group and on any group whose month is "12". For
		// example, with groups for months 2, 1, 12, 11, the header appears at positions 0 and 2.
		if (!(groupPosition == 0 || MonthSecuritylist.get(groupPosition).getMonth().equals("12"))) {
			viewholder.layouthead.setVisibility(View.GONE);
		} else {
			viewholder.layouthead.setVisibility(View.VISIBLE);
			viewholder.year.setText(MonthSecuritylist.get(groupPosition).getYear() + "年");
		}
		viewholder.month.setText(MonthSecuritylist.get(groupPosition).getMonth() + "月");

		// Disabled so the bar only displays progress; getProgress must be a decimal integer string
		// or parseInt throws.
		viewholder.seekBar.setEnabled(false);
		viewholder.seekBar.setProgress(Integer.parseInt(MonthSecuritylist.get(groupPosition).getProgress()));

		viewholder.times.setText(MonthSecuritylist.get(groupPosition).getTimes() + "次");

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false leaves the click unhandled, so the list still expands or collapses the
		// group as usual.
		return false;
	}

	private void requestdata(final int position) {
		// Indeterminate and cancelable; it is dismissed after the try/catch, whether the request
		// succeeded or failed.
		final ProgressDialog dialog = ProgressDialog.show(context, "请稍等...", "请求数据中...", true);
		mProgressDialog = dialog;
		mProgressDialog.setCancelable(true);
		new Thread() {

			public void run() {
				try {
					Log.i("drivingaction", "run---");
					JSONObject jsonObject = ApiAccessor.act_list_detail(Constants.testaccount, type,
							MonthSecuritylist.get(position).getYear(), MonthSecuritylist.get(position).getMonth());
					// A null response resets the flag so the next expansion retries, and an alert
					// on the UI thread shows the text in ApiAccessor.reqstrinfo.
					if (jsonObject != null) {
						MonthSecuritylist.get(position).setHasloaded(true);
						resolveJsonString(jsonObject, position, context);
					} else {
						MonthSecuritylist.get(position).setHasloaded(false);
						context.runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(context).setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					// Exceptions from the request and from resolveJsonString both land here, for
					// example a response with no lists array. The flag is reset, and a generic
					// alert is shown unless the activity is finishing.
					Log.e("drivingaction", "request failed", e);
					MonthSecuritylist.get(position).setHasloaded(false);
					context.runOnUiThread(new Runnable() {
						public void run() {
							if (!context.isFinishing()) {
								new AlertDialog.Builder(context).setMessage("请求数据失败")
										.setPositiveButton("确 定", null).show();
							}
						}
					});
				}
				dialog.dismiss();
			}
		}.start();
	}

	/**
	 * Appends each entry's "time" to the group's child list. A missing key gives "" from
	 * optString. Parses on the worker thread; the children are appended and the change posted on
	 * the UI thread.
	 */
	private void resolveJsonString(JSONObject jsonObject, final int position, Activity context) {
		JSONArray listsArray = jsonObject.optJSONArray("lists");
		final ArrayList<String> times = new ArrayList<String>();
		for (int i = 0; i < listsArray.length(); i++) {
			String time = listsArray.optJSONObject(i).optString("time");
			times.add(time);
		}
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Times are added to any already present; the loaded flag keeps a month that
				// loaded successfully from being fetched and appended again.
				MonthSecuritylist.get(position).getDateandtime().addAll(times);
				MonthsecurityAdapter.this.notifyDataSetChanged();
			}
		});
	}

	private class Viewholder {
		SeekBar seekBar;
		TextView year;
		TextView month;
		LinearLayout layouthead;
		TextView times;
		ImageView selectimageview;
	}

	private class Viewholderchild {
		TextView dateandtime;
	}
}
