/*
 * Binds a list of JSON records to rows of the wendagaoshoulist_row layout, each row showing an
 * avatar, name, city, two text lines and four icon slots. The type string given at construction
 * picks the fields: "gaoshou" takes the name from username, "guanzhu_2" shows carclass and maps
 * the daxie_logo and ask_logo scores to tiered icons, and any other value shows brand and field
 * texts and maps workertype and grade codes to fixed icons. Every type maps daren_num to a tier
 * icon. Each row gets a WenDaGaoShoulistWrapper to find its child views, and a tap on the row's
 * line_select area starts a detail activity with the record's uid.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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

public class WenDaGaoShoulistAdapter extends ArrayAdapter {
	private final ImageDownloader imageDownloader;
	LayoutInflater inflater;
	Activity context;
	/**
	 * The same list handed to ArrayAdapter; getCount, getItem and the click handler all index into
	 * it by row position.
	 */
	ArrayList<JSONObject> updates;	
	//定义控件其他
	ImageView user_icon,sex,workertype,grade,daren_num;
	/**
	 * These view fields and currentUpdate are reassigned on every getView call, so they always
	 * refer to the most recently built row and not to any fixed one.
	 */
	TextView address,repairmodels,name,goodfield,selectid,selectid2;
	RelativeLayout line_select;
	JSONObject currentUpdate;
	/**
	 * Mode string that selects which JSON keys and icon tables getView uses; it is compared with
	 * equals, so it must not be null.
	 */
	String type;

	public WenDaGaoShoulistAdapter(Activity context, ArrayList<JSONObject> updates,String type) {
		super(context, R.layout.wendagaoshoulist_row, updates);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.updates = updates;
		imageDownloader = new ImageDownloader(context, false);
		this.type=type;
	}
	
	/**
	 * Reads the size straight from updates, so the row count follows that list and not any copy
	 * held by ArrayAdapter.
	 */
	public int getCount() {
		return updates.size();
	}

	public Object getItem(int position) {
		return updates.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores the view argument, so the wrapper's cached
	 * lookups last only for this one binding.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		View row = inflater.inflate(R.layout.wendagaoshoulist_row, null);
		WenDaGaoShoulistWrapper wrapper = new WenDaGaoShoulistWrapper(row);
		row.setTag(wrapper);	
		
		row.setClickable(true);
		currentUpdate = updates.get(position);
		// A missing or non-numeric key throws JSONException, which ends binding at that point; the
		// row is still returned with the fields set up to then.
		try {
			user_icon=wrapper.getUser_icon();
			line_select=wrapper.getLineselect();
			line_select.setOnClickListener(new View.OnClickListener(){  
                public void onClick(View v) { 
                		// Requires the clicked view's parent to be a LinearLayout whose first
                		// child is a TextView; a different layout makes these casts throw.
                		LinearLayout gets1=(LinearLayout)v.getParent();
                    	TextView fidids = (TextView)gets1.getChildAt(0);
        				try {
        					if (fidids!=null) {
        					// For "guanzhu_2" the record index is parsed from that TextView's
        					// text, so text "3" opens updates.get(3) in CheyHomeShow; every other
        					// type uses the captured position and opens GaoShouShow.
        					if(type.equals("guanzhu_2")){
        						Intent all = new Intent(context, CheyHomeShow.class);
            					all.putExtra("uid", updates.get(Integer.parseInt((String) fidids.getText())).getString("uid").toString());
            					context.startActivity(all);  
        					}
        					else{
        							Intent all = new Intent(context, GaoShouShow.class);
        							all.putExtra("uid", updates.get(position).getString("uid").toString());
        						context.startActivity(all);
        					}
        					}
        				}catch (JSONException e) {}
                }  
            }); 
			selectid=wrapper.getSelectid();
			// The row index is written as decimal text, such as "3" for the fourth row.
			selectid.setText(Integer.toString(position));
	        // The avatar is only downloaded when its string is longer than five characters; a
	        // shorter or empty value leaves the layout's default image.
	        if ((currentUpdate.getString("avatar")).length()>5)
	        { 
	        	imageDownloader.download(currentUpdate.getString("avatar"), user_icon);
	        }
			name=wrapper.getName();
			if(type.equals("gaoshou")){
				name.setText(currentUpdate.getString("username"));
			}
			else{
				name.setText(currentUpdate.getString("name"));	
			}
			
			address=wrapper.getAddress();
			address.setText(currentUpdate.getString("cityname"));			
			repairmodels=wrapper.getRepairmodels();
			goodfield=wrapper.getGoodfield();
			// In "guanzhu_2" mode the field line is hidden and the brand line shows only the
			// carclass value.
			if(type.equals("guanzhu_2")){
				goodfield.setVisibility(View.GONE);
				repairmodels.setText(Html.fromHtml("<font color=#666666></font>"+"<font color=#000000>"+currentUpdate.getString("carclass")+"</font>"));
			}
			else{
				repairmodels.setText(Html.fromHtml("<font color=#666666>擅长品牌："+"</font>"+"<font color=#000000>"+currentUpdate.getString("repairmodelsname")+"</font>"));
				goodfield.setText(Html.fromHtml("<font color=#666666>擅长领域："+"</font>"+"<font color=#000000>"+currentUpdate.getString("goodfieldname")+"</font>"));
			}
			sex=wrapper.getSex();
			// Code 0 hides the icon, 1 and 2 pick the male and female images, and any other code
			// leaves the view as inflated.
			if (currentUpdate.getInt("sex")==0){
				sex.setVisibility(View.GONE);
			}
			else if (currentUpdate.getInt("sex")==1){
				sex.setImageResource(R.drawable.male_icon);
			}
			else if (currentUpdate.getInt("sex")==2){
				sex.setImageResource(R.drawable.female_icon);				
			}
			workertype=wrapper.getWorkertype();
			if(type.equals("guanzhu_2")){
				// Score tiers use the bounds 300, 800, 1900, 4800 and 13100: a score of 500 gets
				// daxieicon2 and 2000 gets daxieicon4.
				if (currentUpdate.getInt("daxie_logo")<300){
					workertype.setBackgroundResource(R.drawable.daxieicon1);				
				}
				else if (currentUpdate.getInt("daxie_logo")>300&&currentUpdate.getInt("daxie_logo")<800)
				{
					workertype.setBackgroundResource(R.drawable.daxieicon2);						
				}
				else if (currentUpdate.getInt("daxie_logo")>800&&currentUpdate.getInt("daxie_logo")<1900)
				{
					workertype.setBackgroundResource(R.drawable.daxieicon3);						
				}
				else if (currentUpdate.getInt("daxie_logo")>1900&&currentUpdate.getInt("daxie_logo")<4800)
				{
					workertype.setBackgroundResource(R.drawable.daxieicon4);						
				}
				else if (currentUpdate.getInt("daxie_logo")>4800&&currentUpdate.getInt("daxie_logo")<13100)
				{
					workertype.setBackgroundResource(R.drawable.daxieicon5);						
				}
			}
			else{
				// Only codes 1, 2, 3, 4, 5 and 8 have an icon; any other code leaves the
				// background as inflated.
				if (currentUpdate.getInt("workertype")==1){
					workertype.setBackgroundResource(R.drawable.wx_sf);
				}
				else if (currentUpdate.getInt("workertype")==4){
					workertype.setBackgroundResource(R.drawable.jc_sf);
				}
				else if (currentUpdate.getInt("workertype")==5){
					workertype.setBackgroundResource(R.drawable.bx_sf);
				}
				else if (currentUpdate.getInt("workertype")==8){
					workertype.setBackgroundResource(R.drawable.wq_sf);
				}
				else if (currentUpdate.getInt("workertype")==2){
					workertype.setBackgroundResource(R.drawable.mc_sf);
				}
				else if (currentUpdate.getInt("workertype")==3){
					workertype.setBackgroundResource(R.drawable.cp_sf);
				}
			}
			grade=wrapper.getGrade();
			if(type.equals("guanzhu_2")){
				// ask_logo uses the same tier bounds as daxie_logo, so 900 selects haowenicon_3.
				if (currentUpdate.getInt("ask_logo")<300){
					grade.setBackgroundResource(R.drawable.haowenicon_1);				
				}
				else if (currentUpdate.getInt("ask_logo")>300&&currentUpdate.getInt("ask_logo")<800)
				{
					grade.setBackgroundResource(R.drawable.haowenicon_2);						
				}
				else if (currentUpdate.getInt("ask_logo")>800&&currentUpdate.getInt("ask_logo")<1900)
				{
					grade.setBackgroundResource(R.drawable.haowenicon_3);						
				}
				else if (currentUpdate.getInt("ask_logo")>1900&&currentUpdate.getInt("ask_logo")<4800)
				{
					grade.setBackgroundResource(R.drawable.haowenicon_4);						
				}
				else if (currentUpdate.getInt("ask_logo")>4800&&currentUpdate.getInt("ask_logo")<13100)
				{
					grade.setBackgroundResource(R.drawable.haowenicon_5);						
				}
			}
			else{
				// Grades 1 to 4 map to shifutype1 to shifutype4; other values set nothing.
				if (currentUpdate.getInt("grade")==1){
					grade.setBackgroundResource(R.drawable.shifutype1);				
				}
				else if (currentUpdate.getInt("grade")==2){
					grade.setBackgroundResource(R.drawable.shifutype2);				
				}
				else if (currentUpdate.getInt("grade")==3){
					grade.setBackgroundResource(R.drawable.shifutype3);				
				}
				else if (currentUpdate.getInt("grade")==4){
					grade.setBackgroundResource(R.drawable.shifutype4);				
				}
			}
			daren_num=wrapper.getDaren_num();
			// Runs for every type with the same bounds as the other scores; for example 5000
			// selects weiwangiocn_5.
			if (currentUpdate.getInt("daren_num")<300){
				daren_num.setBackgroundResource(R.drawable.weiwangiocn_1);				
			}
			else if (currentUpdate.getInt("daren_num")>300&&currentUpdate.getInt("daren_num")<800)
			{
				daren_num.setBackgroundResource(R.drawable.weiwangiocn_2);						
			}
			else if (currentUpdate.getInt("daren_num")>800&&currentUpdate.getInt("daren_num")<1900)
			{
				daren_num.setBackgroundResource(R.drawable.weiwangiocn_3);						
			}
			else if (currentUpdate.getInt("daren_num")>1900&&currentUpdate.getInt("daren_num")<4800)
			{
				daren_num.setBackgroundResource(R.drawable.weiwangiocn_4);						
			}
			else if (currentUpdate.getInt("daren_num")>4800&&currentUpdate.getInt("daren_num")<13100)
			{
				daren_num.setBackgroundResource(R.drawable.weiwangiocn_5);						
			}
			selectid2=wrapper.getSelectid2();
			// A second copy of the row index, written last, so it stays empty when an earlier key
			// was missing.
			selectid2.setText(Integer.toString(position));														
		} catch (JSONException e) {}
		return row;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}		
	
	@Override
	public boolean isEnabled(int arg0) {
		return true;
	}
}
