package com.ixroria.client.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Grid cells of OptionCheckbox: each item's "title" with a box ticked when its flag in
 * Constants.wenclassliststatus is "1". The grid's item click flips the flag.
 */
public class OptionCheckboxAdapter extends ArrayAdapter {
	LayoutInflater inflater;
	ArrayList<JSONObject> updates;

	public OptionCheckboxAdapter(Activity context, ArrayList<JSONObject> Updates, String checkboxtype) {
		super(context, R.layout.option_type_item, Updates);
		inflater = LayoutInflater.from(context);
		this.updates = Updates;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.option_type_item, null);
		TextView title = (TextView) row.findViewById(R.id.title);
		CheckBox oncheckbox = (CheckBox) row.findViewById(R.id.oncheckbox);
		title.setText(updates.get(position).optString("title"));
		oncheckbox.setChecked("1".equals(Constants.wenclassliststatus[position]));
		return row;
	}
}
