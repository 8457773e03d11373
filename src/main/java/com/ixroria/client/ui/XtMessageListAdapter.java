/*
 * Renders message rows from JSON objects and opens a detail screen when a row is tapped. getView
 * inflates a row, binds dateline and content, hides moreinfo for type 3, and writes the row
 * position into the selectid view. The click handler reads that text back to find the tapped
 * entry.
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

public class XtMessageListAdapter extends ArrayAdapter {

	/**
	 * Scratch references to the views of the row being built, meaningful only during one getView
	 * call.
	 */
	TextView title,moreinfo,dates,selectid;
	RelativeLayout layout;
	/**
	 * The activity's list is read directly for counts and items.
	 */
	ArrayList<JSONObject> updates;
	JSONObject currentUpdate;
	Activity context;
	public boolean areAllItemsEnabled() {
		return true;
	}
	public boolean isEnabled(int position) {
		return true;
	}
	public XtMessageListAdapter(Activity context, ArrayList<JSONObject> Updates) {
	super(context, R.layout.xtmessagelist_row, Updates);
	inflater = LayoutInflater.from(context);
	this.context = context;
	this.updates = Updates;
}

	LayoutInflater inflater;

	@Override
	public int getCount() {
		return this.updates.size();
	}

	@Override
	public Object getItem(int position) {
		return this.updates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		
				// convertView is not reused, so every call inflates a fresh row and wrapper.
				View row = inflater.inflate(R.layout.xtmessagelist_row, null);
				XtMessageListWrapper wrapper = new XtMessageListWrapper(row);
				row.setTag(wrapper);
				row.setClickable(true);
				currentUpdate = updates.get(position);
				title = wrapper.getTitle();
				dates = wrapper.getDates();
				moreinfo = wrapper.getMoreinfo();
				layout = wrapper.getLayout();
				layout.setOnClickListener(new android.view.View.OnClickListener()
				  {
				  public void onClick(View v)
				  {

				    // the hidden first child of the row holds the item position
				    TextView currentSelection = (TextView) ((LinearLayout)v.getParent()).getChildAt(0);
				    if (currentSelection != null) {
				      try
				      {
				          // The position is parsed from text; for example, "4" selects
				          // updates.get(4). Any entry whose type is not "3" opens WenDaShow with
				          // its sysid as the fid extra. Parse or JSON errors are swallowed, and
				          // the tap then does nothing.
				          if (!updates.get(Integer.parseInt((String)currentSelection.getText())).getString("type").equals("3")) {			    
				    	  Intent all = new Intent(context, WenDaShow.class);
				        all.putExtra("fid", updates.get(Integer.parseInt((String)currentSelection.getText())).getString("sysid"));
				        context.startActivity(all);
				          }
				  }
				      catch(Exception e)
				      {
				      }
				  }
				  }});
				try {			
					dates.setText(this.currentUpdate.getString("dateline"));				
					title.setText(this.currentUpdate.getString("content"));
					// A missing field throws, which skips the remaining bindings for this row, but
					// the row is still returned.
					if ( this.currentUpdate.getInt("type") == 3) {	
						moreinfo.setVisibility(View.GONE);						
					} 				
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				selectid = wrapper.getSelectid();
				selectid.setText(Integer.toString(position));
				return row;

	}

}
