/*
 * Turns each JSONObject in updates into a freshly inflated list row, choosing which fields to show
 * from the type string and downloading an avatar into answer_logo. The row's position is written
 * as text into the wrapper's selectid views. The two click listeners read that position back from
 * the first child of the clicked view's parent, look the item up again in updates, and start
 * CheyHomeShow with its uid or WenDaShow with its fid.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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

public class MyWendaListAdapter extends ArrayAdapter{
	 Activity context;
	 LayoutInflater inflater;
	 TextView selectid,selectid2;
	 ImageView answer_logo;
	 private final ImageDownloader imageDownloader;
	 TextView title,qusername,dateline,answers,scopename ;
	 /**
	  * Same list handed to ArrayAdapter, so the positions used by getView and by the click
	  * listeners index into it.
	  */
	 ArrayList<JSONObject> updates;
	 RelativeLayout layout;
	 String type;
	 
	 public MyWendaListAdapter(Activity context, ArrayList<JSONObject> Updates,String type) {
		 super(context, R.layout.wendalist_row, Updates);
		 inflater = LayoutInflater.from(context);
		 this.context = context;
		 updates = Updates;
		 imageDownloader =  new ImageDownloader(context);
		 this.type=type;
	 }
	 
	 @Override
	 public boolean areAllItemsEnabled() {
		return true;
	 }
	 @Override
	 public boolean isEnabled(int position) {
		return true;
	 }
	 /**
	  * Overwritten on each getView call; the listeners never read it and recover their item from
	  * the row's stored position instead.
	  */
	 JSONObject currentUpdate;
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 // A new row is inflated on every call and convertView is not reused, so each row gets its
		 // own wrapper and its own listeners.
		 View row=this.inflater.inflate(R.layout.wendalist_row, null);
		 WendaListWrapper wrapper = new WendaListWrapper(row);
		 row.setTag(wrapper);
		 row.setClickable(true);
		 currentUpdate = updates.get(position);
		 title = wrapper.getTitle();
		 qusername = wrapper.getQusername();
		 dateline = wrapper.getDateLine();
		 answers = wrapper.getAnswers();
		 scopename = wrapper.getScopename();
		 answer_logo=wrapper.getAnswer_logo();
		 answer_logo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Relies on the logo sitting in a FrameLayout whose first child is the
					// TextView that carries the row position.
					FrameLayout layout = (FrameLayout) v.getParent();
					TextView  selectid = (TextView)layout.getChildAt(0);;
					if(selectid !=null){
						try{
							Intent all = new Intent(context, CheyHomeShow.class);
							// Example: a row built at position 3 holds "3", so this reads
							// updates.get(3).getString("uid"). A missing uid throws JSONException,
							// which the empty catch swallows, and no screen opens.
							all.putExtra("uid",updates.get(Integer.parseInt((String)selectid.getText())).getString("uid"));
							context.startActivity(all);}catch(Exception e){}
					        }
				}
			});
		 layout = wrapper.getLayout();
		 layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LinearLayout layout = (LinearLayout) v.getParent();
					TextView  selectid = (TextView)layout.getChildAt(0);;
					if(selectid !=null){
						try{
							Intent all = new Intent(context, WenDaShow.class);
							// optString returns an empty string for a missing fid, so unlike the
							// logo tap, WenDaShow still opens, with an empty fid extra.
							all.putExtra("fid",updates.get(Integer.parseInt((String)selectid.getText())).optString("fid"));
					        context.startActivity(all);}catch(Exception e){}
					}
				}
			});
		 try {
			// A null type throws here, and the catch below only prints the trace, leaving the
			// row's texts as inflated.
			if(type.equals("dslist_1")){
				qusername.setText(Html.fromHtml("<font color="+ "#0086cb" +">" + currentUpdate.optString("qusername") + "</font><font color="+ "#777777" +">  获赏，打赏</font><font color="+ "#000000" +">" + currentUpdate.optString("money") + "</font><font color="+ "#777777" +">元</font>"));
				title.setText(currentUpdate.optString("title"));
				scopename.setText(currentUpdate.optString("addtime"));
	        }else if(type.equals("dslist_2")){
	        	qusername.setText(Html.fromHtml("<font color="+ "#0086cb" +">" + currentUpdate.optString("qusername") + "</font><font color="+ "#777777" +">  打赏，获得</font><font color="+ "#000000" +">" + currentUpdate.optString("money") + "</font><font color="+ "#777777" +">元</font>"));
				title.setText(currentUpdate.optString("title"));
				scopename.setText(currentUpdate.optString("addtime"));	
	        }else{
				qusername.setText(currentUpdate.optString("qusername")+"  提问");
				title.setText(currentUpdate.optString("title"));
				answers.setText("(" + currentUpdate.optString("answersnum") + ") 回答");
				scopename.setText(currentUpdate.optString("scopename")+" | "+currentUpdate.optString("modelsname"));
				dateline.setText(currentUpdate.optString("qdate"));
		     }
			// Only avatar values longer than five characters are downloaded; shorter or missing
			// ones leave answer_logo as inflated.
			if(currentUpdate.optString("avatar").length()>5){
					imageDownloader.download(currentUpdate.optString("avatar"), answer_logo);
				}
		} catch (Exception e) {
				e.printStackTrace();
		}
		  // Set after the try, so the click lookups still work when filling the texts failed.
		  selectid=wrapper.getSelectid();
		  selectid.setText(Integer.toString(position));
		  selectid2=wrapper.getSelectid2();
		  selectid2.setText(Integer.toString(position));
		return row; 
	 }
	 
	 

}
