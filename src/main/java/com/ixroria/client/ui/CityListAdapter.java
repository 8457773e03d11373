/*
 * Shows a list of JSON objects as clickable rows, each row displaying the object's "name" value,
 * with the tap behaviour chosen by the type string given at construction. With type "0", a tap
 * stores the row's "id" in Constants.city_provinceid, opens CityList with type "1" and finishes
 * the current activity. With type "1", the normal image is hidden and a tap stores the row's id
 * and name in Constants before finishing with RESULT_OK. With any other type, the name and click
 * handler are left unset. Each row's position is written into its selectid label, which the tap
 * handlers read back.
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
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CityListAdapter extends ArrayAdapter{
	/**
	 * Backing list; getCount, getItem and the click handlers all index into it.
	 */
	ArrayList<JSONObject> updates;
	Activity context;
	LayoutInflater inflater;
	JSONObject currentUpdate;
	TextView value;
	TextView selectid;
	ImageView normal;
	RelativeLayout line_select;
	/**
	 * Selects the row mode: "0" or "1", compared with equals, so null would throw in getView.
	 */
	String type = "";
	public CityListAdapter(Activity context, ArrayList<JSONObject> Updates, String type)
	{
		super(context, R.layout.citylist_row, Updates);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = Updates;
		this.type = type;
	}

	@Override
	public int getCount()
	{
		return updates.size();
	}

	@Override
	public Object getItem(int position)
	{
		return updates.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Item ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		// A fresh row and wrapper are built on every call; convertView is not reused.
		row = inflater.inflate(R.layout.citylist_row, null);
		CityListWrapper wrapper = new CityListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		currentUpdate = updates.get(position);
		value = wrapper.getVlaue();
		line_select = wrapper.getLineselect();
		normal = wrapper.getNormal();
		
		if(type.equals("0")){
			try {
				value.setText(currentUpdate.getString("name"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
			line_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				TextView selectid;
				LinearLayout parent=(LinearLayout)v.getParent();
				// Relies on the selectid label being the first child of the LinearLayout that
				// holds line_select in citylist_row.
				selectid=(TextView)parent.getChildAt(0);
				if(selectid!=null){
					try {
						Intent all = new Intent(context,CityList.class);
						// The label text is parsed back to an index: text "3" selects
						// updates.get(3).
						Constants.city_provinceid = updates.get(Integer.parseInt((String) selectid.getText())).getString("id").toString();
						// The same selected id is also passed as the city_id extra.
						all.putExtra("city_id", updates.get(Integer.parseInt((String) selectid.getText())).getString("id").toString());
						all.putExtra("type", "1");
						context.setResult(Activity.RESULT_OK,all);
						context.startActivity(all);
						context.finish();
					} catch (JSONException e) {
					}
				}
				}
			});
		}else if(type.equals("1")){
			try {
				value.setText(currentUpdate.getString("name"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
			normal.setVisibility(View.GONE);
			line_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				TextView selectid;
				LinearLayout parent=(LinearLayout)v.getParent();
				selectid=(TextView)parent.getChildAt(0);
				if(selectid!=null){
					try {
						// The result Intent carries no extras, so the chosen id and name reach
						// other code only through these static fields.
						Constants.city_cityid =  updates.get(Integer.parseInt((String) selectid.getText())).getString("id").toString();
						Constants.city_cityname =  updates.get(Integer.parseInt((String) selectid.getText())).getString("name").toString();
						Intent result=new Intent();
						context.setResult(Activity.RESULT_OK,result);
			            context.finish();
					} catch (JSONException e) {
					}
				}
				}
			});
		}
		// the hidden label keeps the row position for the click handlers
		selectid = wrapper.getSelectid();
		// Position 5 becomes the text "5", which the tap handlers parse back with
		// Integer.parseInt.
		selectid.setText(Integer.toString(position));
		return row;
	}

}
