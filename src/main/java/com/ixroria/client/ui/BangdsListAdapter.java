/*
 * Turns each JSONObject in the given list into a ranking row. getCount and getItem read the stored
 * list directly. getView inflates a new row on each call, wraps it in BangdsListWrapper and fills
 * in the rank, the name, cityname and title keys, the sex and workertype icons, and an avatar
 * loaded through ImageDownloader. The view fields are overwritten on every getView call, so they
 * point only at the most recently built row.
 */
package com.ixroria.client.ui;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BangdsListAdapter extends ArrayAdapter {
	Activity context;
	ArrayList<JSONObject> updates;
	LayoutInflater inflater;
	String type;
	
	private final ImageDownloader imageDownloader;
	/**
	 * 用户详细信息
	 */
	JSONObject userInfo;
	ImageView user_icon ;
	TextView sort;
	RelativeLayout line_select;
	TextView name ;
	TextView address;
	TextView repairmodels;
	TextView goodfield;
	ImageView sex;
	ImageView workertype;
	ImageView grade;
	ImageView daren_num;
	TextView selectid;
	TextView selectid2;
	

	public BangdsListAdapter(Activity contxt,ArrayList<JSONObject> itm,String type) {
		super(contxt, R.layout.wendagaoshoulist_row, itm);
		this.inflater = LayoutInflater.from(contxt);
		this.context = contxt;
		this.updates = itm;
		this.imageDownloader = new ImageDownloader(contxt,false);
		this.type = type;
	}

	@Override
	public int getCount() {
		return updates.size();
	}

	@Override
	public Object getItem(int position) {
		return updates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored and a fresh row is inflated each time, so no earlier row's state
		// carries over.
		View row=inflater.inflate(R.layout.wendagaoshoulist_row, null);
		BangdsListWrapper wrapper=new BangdsListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		// With an empty list, the bare inflated row is returned unfilled.
		if (updates.size() != 0) {
			userInfo = updates.get(position);
			// Every value comes from an org.json getter, which throws JSONException for a missing
			// key or a wrong type. The catch then leaves the rest of this row at its layout
			// defaults, so one bad field blanks everything filled after it.
			try {
				line_select = wrapper.getLineselect();
				user_icon = wrapper.getUser_icon();
				sort = wrapper.getSort();
				
				user_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FrameLayout fl = (FrameLayout) v.getParent(); 
						TextView selectid = (TextView) fl.getChildAt(0);
					}
				});

				line_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout fl = (LinearLayout) v.getParent(); 
						TextView selectid = (TextView) fl.getChildAt(0);
					}
				});

				// Avatar strings of five characters or fewer are skipped, so "" or "a.png" leave
				// the layout's default image in place.
				if(userInfo.getString("avatar").length()>5){
					imageDownloader.download(userInfo.getString("avatar"), user_icon);
				}
				name = wrapper.getName();
				name.setText(userInfo.getString("name"));
				// Rank is one-based: position 0 shows "1". The selectid views below hold the
				// zero-based position.
				sort.setText(Integer.toString(position+1));
				address = wrapper.getAddress();
				address.setText(userInfo.getString("cityname"));
				repairmodels = wrapper.getRepairmodels();
				repairmodels.setVisibility(View.GONE);
				goodfield = wrapper.getGoodfield();
				goodfield.setText(userInfo.getString("title"));
				sex = wrapper.getSex();
				// A sex value of 0 hides the icon, 1 and 2 pick the male or female drawable, and
				// any other value keeps the layout image.
				if(userInfo.getInt("sex")==0){
					sex.setVisibility(View.GONE);
				}else if(userInfo.getInt("sex")==1){
					sex.setImageResource(R.drawable.male_icon);
				}else if(userInfo.getInt("sex")==2){
					sex.setImageResource(R.drawable.female_icon);
				}

				workertype = wrapper.getWorkertype();
				// Worker types 1 to 4 each map to their own badge background. Any other value
				// leaves the layout's background.
				if(userInfo.getInt("workertype")==1){
					workertype.setBackgroundResource(R.drawable.wx_sf);
				}else if(userInfo.getInt("workertype")==2){
					workertype.setBackgroundResource(R.drawable.mc_sf);
				}else if(userInfo.getInt("workertype")==3){
					workertype.setBackgroundResource(R.drawable.jc_sf);
				}else if(userInfo.getInt("workertype")==4){
					workertype.setBackgroundResource(R.drawable.bx_sf);
				}
				selectid = wrapper.getSelectid();
				selectid.setText(Integer.toString(position));
				selectid2 = wrapper.getSelectid2();
				selectid2.setText(Integer.toString(position));
			} catch (JSONException e) {
			}
		}
		return row;
	}
	
}
