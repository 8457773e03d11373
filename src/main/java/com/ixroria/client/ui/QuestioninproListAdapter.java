/*
 * Builds each question row fresh and stores the row's position as text in its selectid view. A tap
 * on line_select reads that text back to find the question and opens WenDaShow with its "fid".
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of questions in progress (title and content); a tap opens the question in WenDaShow. The
 * row's position is kept as text in its first child, as in the other list adapters.
 */
public class QuestioninproListAdapter extends ArrayAdapter {
	Activity context;
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;
	/**
	 * Each getView call overwrites these, so they point to the views of the last row built, not to
	 * those of any one row.
	 */
	TextView title, content, selectid;
	RelativeLayout line_select;

	public QuestioninproListAdapter(Activity context, ArrayList<JSONObject> Updates) {
		super(context, R.layout.questioninprolist_row, Updates);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new row and a new wrapper.
		View row = inflater.inflate(R.layout.questioninprolist_row, null);
		QuestioninproListWrapper wrapper = new QuestioninproListWrapper(row);
		row.setTag(wrapper);
		JSONObject u = updates.get(position);
		title = wrapper.getTitle();
		content = wrapper.getContent();
		line_select = wrapper.getLineselect();
		line_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Child 0 of line_select's parent must be the view holding the position text; for
				// example, the text "3" opens updates.get(3).
				TextView selectid = (TextView) ((LinearLayout) v.getParent()).getChildAt(0);
				try {
					Intent all = new Intent(context, WenDaShow.class);
					// getString throws JSONException when "fid" is missing, and then nothing
					// opens.
					all.putExtra("fid", updates.get(Integer.parseInt((String) selectid.getText())).getString("fid"));
					context.startActivity(all);
				} catch (JSONException e) {
				}
			}
		});
		title.setText(u.optString("title"));
		content.setText(u.optString("content"));
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		return row;
	}
}
