/*
 * Builds the rows of a reply list for a question-and-answer post from an ArrayList of JSONObject
 * items. The type string picks which keys are read: "answer" uses mine_username/to_username and
 * "selected" uses username/pname. getView fills each row through a WenDaanswerhuifuWrapper and
 * writes the row position into the selectid view. A tap on line_select reads that position back
 * and starts a reply screen for result with request code 200.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WenDaanswerhuifuAdapter extends ArrayAdapter {

	
	/**
	 * These fields are overwritten by every getView call, so they only hold the views of the row
	 * built most recently.
	 */
	TextView title;
	TextView content;
	TextView selectid;
	TextView addtime;
	LinearLayout line_select;
	LinearLayout lines;
    LayoutInflater inflater;
 
    ArrayList<JSONObject> updates;
    JSONObject update;
    Activity context;
    /**
     * Only "answer" and "selected" set the heading; any other value leaves it as laid out, though
     * content and time are still filled.
     */
    String type="answer";  // selected answer

	public WenDaanswerhuifuAdapter(Activity context, ArrayList<JSONObject> Updates, String type) {
		super(context, R.layout.wendaanswerhuifu_row, Updates);

		inflater = LayoutInflater.from(context);
		this.context=context;
		this.updates=Updates;
		this.type=type;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		View row = inflater.inflate(R.layout.wendaanswerhuifu_row, null);
		WenDaanswerhuifuWrapper wrapper = new WenDaanswerhuifuWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		
		try {
			
			update=updates.get(position);
			
			title=wrapper.gettitle();
			addtime=wrapper.getaddtime();
			content=wrapper.getcontent();
			lines=wrapper.getLines();
			
			
			// A non-empty to_username gives the heading "A 回复 B"; otherwise it is "A 评论". The
			// colours come from HTML font tags.
			if(type.equals("answer")){  // 显示评论的listview
		
				if(update.getString("to_username").length()>0){
					title.setText(Html.fromHtml("<font color=#0086cc>" + update.getString("mine_username") +"</font><font color=#888888> 回复 </font><font color=#0086cc>" + update.getString("to_username")+"</font>"));
				}else{
					title.setText(Html.fromHtml("<font color=#0086cc>" + update.getString("mine_username") +"</font><font color=#888888>评论 </font>"));
				}
				
			}else if(type.equals("selected")){
				
				if(update.getString("pname").length()>0){
					title.setText(Html.fromHtml("<font color=#0086cc>" + update.getString("username") +"</font><font color=#888888> 回复 </font><font color=#0086cc>" + update.getString("pname")+"</font>"));
				}else{
					title.setText(Html.fromHtml("<font color=#0086cc>" + update.getString("username") +"</font><font color=#888888>评论 </font>"));
				}
			}
			
			content.setText(update.getString("content"));

            // Only the first row hides the lines view.
            if(position==0){
            	lines.setVisibility(View.GONE);
            }

            line_select=wrapper.getLineselect(); 
 
            line_select.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The first child of line_select's parent is expected to be the TextView
					// holding the row index that getView wrote, and that text is parsed back into
					// an index into updates.
					LinearLayout lay=(LinearLayout) v.getParent();
					final TextView selectid = (TextView)lay.getChildAt(0); 
 	                 
					// A missing key throws before startActivityForResult and is swallowed, so the
					// tap then does nothing.
					try {
					    if(selectid != null){

					    	if(type.equals("answer")){  // 显示评论的listview

						        Intent all= new Intent(context,AnswerListCommand.class);	
						        all.putExtra("id", updates.get(Integer.parseInt((String) selectid.getText())).getString("id").toString());
						        all.putExtra("hint", "回复"+updates.get(Integer.parseInt((String) selectid.getText())).getString("mine_username").toString()+"的评论:");
						        context.startActivityForResult(all,200);

					    	}else if(type.equals("selected")){
					    		
						        Intent all= new Intent(context,WendaselectedListCommand.class);	
						        // In "selected" mode the item's id is passed as pid, and cnewsid
						        // is empty.
						        all.putExtra("cnewsid","");
						        all.putExtra("hint", "回复"+updates.get(Integer.parseInt((String) selectid.getText())).getString("username").toString()+"的评论:");
						        all.putExtra("pid", updates.get(Integer.parseInt((String) selectid.getText())).getString("id").toString());
						        
						        context.startActivityForResult(all,200);
					    	}
						}

					}catch (JSONException e) {
					}
				}
          	
			});
            
			// A missing key earlier in this try skips the rest of it; for example, a row without
			// content gets neither a tap listener nor a time.
			addtime.setText(update.getString("hdtime"));

		} catch (JSONException e) {

		}
			
		// This runs outside the try, so the position text is written whatever the JSON held.
		selectid = wrapper.getSelectid();
		selectid.setText(Integer.toString(position));
		
		return row;
	}
	
	
    @Override
	public boolean isEnabled(int position) {
		return true;
	}
    
    public boolean areAllItemsEnabled() { 
    	return true;
     } 


}
