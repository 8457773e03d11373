/*
 * Shows one expandable group per Drivemark with its increment, decrement and remaining marks, and
 * loads that group's detail rows the first time it is drawn expanded. getGroupView checks and sets
 * the entry's hasloaded flag, then requestdata shows a progress dialog and calls
 * ApiAccessor.integral_detail on a new thread. On a non-null result it posts resolveJsonString to
 * the UI thread, which appends to the entry's content and mark lists and calls
 * notifyDataSetChanged. getChild and getChildrenCount read those two lists by index, so they must
 * stay the same length. The request thread reads and flags entries of the same list the UI thread
 * draws from.
 */
package com.ixroria.client.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.Drivemark;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class DrivemarkAdapter extends BaseExpandableListAdapter {
	/**
	 * Backs both groups and children; setdata replaces this reference and does not call
	 * notifyDataSetChanged.
	 */
	private ArrayList<Drivemark> mDrivemarks = new ArrayList<Drivemark>();
	/**
	 * Holds the group row's views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private class Viewholder {
		TextView increamentmarks;
		TextView decrementmarks;
		TextView leftmark;
		TextView month;
		ImageView jiantou;
		TextView year;
		LinearLayout layoutyear;
	}

	/**
	 * Same tag caching for child rows: one label and one mark text view.
	 */
	private class Viewholderchild {
		TextView content;
		TextView marks;
	}

	Activity context;
	/**
	 * Set to the dialog shown by the most recent requestdata call, replacing any earlier one.
	 */
	ProgressDialog mProgressDialog;

	public DrivemarkAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Builds a new {content, mark} pair from the same index of the group's two lists; if the mark
	 * list is shorter, ArrayList.get throws IndexOutOfBoundsException.
	 */
	public String[] getChild(int groupPosition, int childPosition) {
		Log.i("checkdata", "getchild");
		String[] markdata = {
				mDrivemarks.get(groupPosition).getSpecifiedcontent()
						.get(childPosition),
				mDrivemarks.get(groupPosition).getSpecifiedmark()
						.get(childPosition) };
		return markdata;

	}

	/**
	 * Ids are plain positions and change when rows move, which is why hasStableIds returns false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Viewholderchild viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.drivemarksecondarylistviewitem, null);
			viewholder = new Viewholderchild();
			viewholder.content = (TextView) convertView
					.findViewById(R.id.specifiedcontent);
			viewholder.marks = (TextView) convertView
					.findViewById(R.id.specifiedmark);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholderchild) convertView.getTag();
		}
		viewholder.content.setText(getChild(groupPosition, childPosition)[0]);
		viewholder.marks.setText(getChild(groupPosition, childPosition)[1]);
		// A "*" in the label marks a deduction, because resolveJsonString builds deduction labels
		// as "label*num", for example "超速*2". Those rows are drawn in red, and bonus rows get
		// green text with a blue mark. Both branches set colours because a recycled row keeps the
		// last ones it had.
		if (getChild(groupPosition, childPosition)[0].contains("*")) {
			viewholder.content.setTextColor(Color.rgb(198, 0, 0));
			viewholder.marks.setTextColor(Color.rgb(198, 0, 0));
		} else {
			viewholder.content.setTextColor(Color.rgb(0, 153, 51));
			viewholder.marks.setTextColor(Color.rgb(0, 157, 217));
		}
		return convertView;
	}

	/**
	 * Counts only the content list and relies on the mark list having the same length. Before a
	 * fetch has added rows, this returns whatever the list already holds.
	 */
	public int getChildrenCount(int groupPosition) {
		return mDrivemarks.get(groupPosition).getSpecifiedcontent().size();
	}

	public Object getGroup(int groupPosition) {
		return mDrivemarks.get(groupPosition);
	}

	public int getGroupCount() {
		return mDrivemarks.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.drivingmarksitem, parent, false);
			viewholder = new Viewholder();
			viewholder.increamentmarks = (TextView) convertView
					.findViewById(R.id.increamentmark);
			viewholder.decrementmarks = (TextView) convertView
					.findViewById(R.id.decreamentmark);
			viewholder.leftmark = (TextView) convertView
					.findViewById(R.id.leftmark);
			viewholder.year = (TextView) convertView.findViewById(R.id.year);
			viewholder.layoutyear = (LinearLayout) convertView
					.findViewById(R.id.layoutyear);
			viewholder.month = (TextView) convertView.findViewById(R.id.month);
			viewholder.jiantou = (ImageView) convertView
					.findViewById(R.id.checkjiantou);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// 设置增加分
		viewholder.increamentmarks
				.setText(mDrivemarks.get(groupPosition).getIncreamentmarks());
		viewholder.increamentmarks.setTextColor(Color.rgb(0, 153, 51));
		// 设置减少分
		viewholder.decrementmarks
				.setText(mDrivemarks.get(groupPosition).getDecrementmarks());
		viewholder.decrementmarks.setTextColor(Color.rgb(198, 0, 0));
		// 设置剩余分
		viewholder.leftmark.setText(mDrivemarks.get(groupPosition)
				.getLeftmarks());
		viewholder.leftmark.setTextColor(Color.rgb(0, 157, 217));
		// 设置日期
		viewholder.month.setText(mDrivemarks.get(groupPosition).getMonth() + "月");
		// The year line shows on the first group and on every group whose month string equals "12"
		// exactly; a value such as "012" would not match. Every other group hides it with GONE, so
		// a recycled row never keeps an earlier year.
		if (groupPosition == 0
				|| mDrivemarks.get(groupPosition).getMonth().equals("12")) {
			viewholder.layoutyear.setVisibility(View.VISIBLE);
			viewholder.year
					.setText(mDrivemarks.get(groupPosition).getYear() + "年");
		} else {
			viewholder.layoutyear.setVisibility(View.GONE);
		}
		// 请求相应的数据
		if(isExpanded){
			// The arrow is set in both branches because row views are recycled and would otherwise
			// keep the previous group's arrow.
			viewholder.jiantou.setImageResource(R.drawable.buttonlist2);
			// The flag is set before the request starts, so redrawing the same expanded group does
			// not start a second fetch. A null response or a failed request clears it again, and
			// the next expansion retries.
			if(!mDrivemarks.get(groupPosition).isHasloaded()){
				Log.i("checkdata",
						"mDrivemarks.get(groupPosition).isHasloaded() = " + mDrivemarks.get(groupPosition).isHasloaded()+"请求网络");
				mDrivemarks.get(groupPosition).setHasloaded(true);
				requestdata(groupPosition);
			}
		}else{
			Log.i("checkdata",
					"mDrivemarks.get(groupPosition).isHasloaded() = " + mDrivemarks.get(groupPosition).isHasloaded()+"不请求网络");
			viewholder.jiantou.setImageResource(R.drawable.buttonlist1);
		}
		return convertView;
	}

	Handler mHandler;

	/**
	 * position is an index into mDrivemarks that is read again on each get inside the thread, so
	 * if setdata swaps the list mid-request, the result is written to the entry at that index in
	 * the new list.
	 */
	private void requestdata(final int position) {
		final ProgressDialog dialog = ProgressDialog.show(context, "请稍等...", "请求数据中...",
				true);
		mProgressDialog = dialog;
		// Cancelling only closes the dialog; the worker thread keeps running and still applies its
		// result.
		dialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					final JSONObject jsonObject = ApiAccessor.integral_detail(
							Constants.testaccount,
							mDrivemarks.get(position).getYear(),
							mDrivemarks.get(position).getMonth()); // 请求网络，如果成功会给出，如果失败则会给出值为空的
					if (jsonObject != null) {
						Log.i("checkdata", "jsonObject 不为空，mDrivemarks的第"+position+"要设为true");
						mDrivemarks.get(position).setHasloaded(true);
						context.runOnUiThread(new Runnable() {
							public void run() {
								resolveJsonString(jsonObject,position,context);
							}
						});
					} else {
						Log.i("checkdata", "jsonObject 为空，mDrivemarks的第"+mDrivemarks.get(position)+"要设为false");
						// Clears the flag set in getGroupView, so the request runs again the next
						// time this group is drawn expanded.
						mDrivemarks.get(position).setHasloaded(false);
						context.runOnUiThread(new Runnable() {
							public void run() {
								// 弹出提示对话框
								new AlertDialog.Builder(
										context)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					// The flag is cleared on any exception from the request or the list access, so
					// a later expansion retries.
					mDrivemarks.get(position).setHasloaded(false);
					context.runOnUiThread(new Runnable() {
						public void run() {
							// No dialog is shown if the activity is already finishing, because a
							// dialog needs a live window.
							if (!context.isFinishing()) {
								new AlertDialog.Builder(context).setMessage("请求数据失败")
										.setPositiveButton("确 定", null).show();
							}
						}
					});
					dialog.dismiss();
				}
				// Reached on every path, including after the catch, so the dialog is closed in all
				// cases. Dialog.dismiss may be called from this worker thread and does nothing for
				// a dialog that is already gone.
				dialog.dismiss();
			}
		}.start();

	}

	/**
	 * Runs on the UI thread. For each key present, in this fixed order, it appends one content
	 * entry and one mark entry, which keeps the two lists the same length. Missing keys add
	 * nothing, and the lists are never cleared here, so each call adds rows. Bonuses get "+jifen".
	 * Deductions get "label*num" and "-jifen". For example, {"speed_up":{"num":"3","jifen":"6"}}
	 * adds "急加速*3" and "-6". optString yields "" for a missing field, giving "-" or "label*".
	 */
	private void resolveJsonString(JSONObject jsonObject, final int position,Activity context) {
		// 解析数据
		Log.i("checkdata", "准备解析数据");
		// 里程
		JSONObject mileagejson = jsonObject.optJSONObject("mileage");
		if (mileagejson != null) {
			// Each key that is present overwrites the name, so the last present key in this order
			// decides it. For example, a response holding both "mileage" and "collision" leaves
			// the name "parkisng".
			mDrivemarks.get(position).setName("mileage");
			String num = mileagejson.optString("num");
			mDrivemarks.get(position).getSpecifiedcontent().add("里程积分");
			String jifen = mileagejson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("+" + jifen);
		}
		// 安驾里程
		JSONObject scorejson = jsonObject.optJSONObject("score");
		if (scorejson != null) {
			mDrivemarks.get(position).setName("score");
			String num = scorejson.optString("num");
			mDrivemarks.get(position).getSpecifiedcontent().add("安驾里程奖励积分");
			String jifen = scorejson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("+" + jifen);
		}
		// 停驶补贴
		JSONObject allowancejson = jsonObject.optJSONObject("allowance");
		if (allowancejson != null) {
			mDrivemarks.get(position).setName("allowance");
			String num = allowancejson.optString("num");
			mDrivemarks.get(position).getSpecifiedcontent().add("停驶补贴");
			String jifen = allowancejson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("+" + jifen);
		}
		// 急加速
		JSONObject speedupjson = jsonObject.optJSONObject("speed_up");
		if (speedupjson != null) {
			mDrivemarks.get(position).setName("speed");
			String num = speedupjson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("急加速*" + num);
			String jifen = speedupjson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		// 急减速
		JSONObject speedownjson = jsonObject.optJSONObject("speed_down");
		if (speedownjson != null) {
			mDrivemarks.get(position).setName("speed");
			String num = speedownjson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("急减速*" + num);
			String jifen = speedownjson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		// 急转弯
		JSONObject suddplayjson = jsonObject.optJSONObject("sudden_turn");
		if (suddplayjson != null) {
			mDrivemarks.get(position).setName("sudden");
			String num = suddplayjson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("急转弯*" + num);
			String jifen = suddplayjson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		// 急变道
		JSONObject speedroadjson = jsonObject.optJSONObject("speed_road");
		if (speedroadjson != null) {
			mDrivemarks.get(position).setName("life");
			String num = speedroadjson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("急变道*" + num);
			String jifen = speedroadjson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		// 超速
		JSONObject overspeedjson = jsonObject.optJSONObject("over_speed");
		if (overspeedjson != null) {
			mDrivemarks.get(position).setName("over");
			String num = overspeedjson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("超速*" + num);
			String jifen = overspeedjson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		// 疲劳驾驶
		JSONObject fatigue_drivejson = jsonObject.optJSONObject("fatigue_drive");
		if (fatigue_drivejson != null) {
			mDrivemarks.get(position).setName("turn");
			String num = fatigue_drivejson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("疲劳驾驶*" + num);
			String jifen = fatigue_drivejson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		// 碰撞
		JSONObject collisionjson = jsonObject.optJSONObject("collision");
		if (collisionjson != null) {
			mDrivemarks.get(position).setName("parkisng");
			String num = collisionjson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("碰撞*" + num);
			String jifen = collisionjson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		// 停车未熄火
		JSONObject cutjson = jsonObject.optJSONObject("cut_off");
		if (cutjson != null) {
			mDrivemarks.get(position).setName("ABS");
			String num = cutjson.optString("num");
			// 设置num
			mDrivemarks.get(position).getSpecifiedcontent()
					.add("停车未熄火*" + num);
			String jifen = cutjson.optString("jifen");
			mDrivemarks.get(position).getSpecifiedmark().add("-" + jifen);
		}
		Log.i("checkdata", "解析完数据");
		Log.i("checkdata", "刷新子item");
		// Makes the list query getChildrenCount again, so the rows just appended appear under the
		// expanded group.
		notifyDataSetChanged();
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 该方法决定每个子选项是否可选中 如果需要子项的点击事件，必须设置为true
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Stores the caller's list itself without copying, so later changes the caller makes show
	 * after the next notifyDataSetChanged.
	 */
	public void setdata(ArrayList<Drivemark> aMdrivemarks) {
		mDrivemarks = aMdrivemarks;
	}
}
