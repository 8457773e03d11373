/*
 * Adapter for the user's bank-card list. Each row shows a card's beneficiary, bank name and bank
 * from its JSON entry, with a check icon where "check" is 1. Tapping a row reads the position
 * stored in that row's selectid text, looks up the card id and sends it through
 * ApiAccessor.paysetcard on a worker thread. On success it starts MyCardList again and finishes
 * the host activity, so the list is rebuilt.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardListAdapter extends ArrayAdapter { 
     Activity context; 
     LayoutInflater inflater; 
     ArrayList<JSONObject> updates = null; 
     TextView bank;
    TextView bankname;
    TextView beneficiary;
    RelativeLayout layout;
    ImageView selecticon;
    TextView selectid;
    JSONObject u;
    String cardid;
    private ProgressDialog progressDialog = null;
    private Handler handler = new Handler();

     public MyCardListAdapter(Activity context, ArrayList<JSONObject> Updates) { 
          super(context, R.layout.mycardlist_row, Updates); 
          inflater = LayoutInflater.from(context);  
          this.context = context; 
          this.updates = Updates; 
     } 

     public View getView(int position, View convertView, ViewGroup parent){ 
          // A fresh row is inflated on every call and convertView is not reused, so the wrapper
          // only caches lookups within this call.
          View row = inflater.inflate(R.layout.mycardlist_row, null);         
          MyCardListWrapper wrapper = new MyCardListWrapper(row); 
          row.setTag(wrapper); 
          row.setClickable(true);
          
          // u and the widget fields are overwritten by each getView call; the click handler uses
          // the position text instead of them.
          u = updates.get(position); 
          beneficiary = wrapper.getBeneficiary();
          bankname = wrapper.getBankname();
          bank = wrapper.getBank();
          layout = wrapper.getLayout();
          selecticon = wrapper.getSelecticon(); 
         
         layout.setOnClickListener(new View.OnClickListener() {   //点击 选择该卡 
      		public void onClick(View v) {   
      			// Relies on the first child of the clicked layout's parent being the selectid
      			// TextView.
      			TextView fidids = (TextView) ((LinearLayout) v.getParent()).getChildAt(0); 
      			if(fidids != null){
						try {
							// Parses the position text back to an index, for example "2" gives
							// updates.get(2) and its "id"; paysetcard reads cardid from this
							// field.
							cardid = updates.get(Integer.parseInt((String) fidids.getText())).getString("id").toString();
	                        paysetcard();//确认选择的卡号
						} catch (JSONException e) {}   
      			}
		     }                   	
         }); 
                                        


          
         try { 
               beneficiary.setText(u.getString("beneficiary"));  
               bankname.setText(u.getString("bankname"));
               bank.setText(u.getString("bank"));  
               
			   // getInt throws when "check" is missing, which leaves the icon as inflated.
			   if(u.getInt("check")==1){
               //已选中的卡 显示选中图标
               selecticon.setVisibility(View.VISIBLE);
	           }else{
	        	   selecticon.setVisibility(View.GONE); 
	           }
	        } catch (JSONException e) { 
	            e.printStackTrace(); 
	        } 
         
         selectid = wrapper.getSelectid();
        // This position text is what the click handler parses to find the card.
        selectid.setText(Integer.toString(position)); 


          return row; 
     } 



	/**
	 * Every row is always enabled, so the list has no separators.
	 */
	public boolean areAllItemsEnabled() { 
	     return true; 
	} 

	public boolean isEnabled(int position) { 
	     return true; 
	} 

	 /**
	  * Same wait-dialog and worker-thread pattern as the activities, with context used for the
	  * dialogs.
	  */
	 private void paysetcard(){
		    //显示等待提示
			progressDialog = ProgressDialog.show(context,"请稍等...", "正在提交数据...", true);
			progressDialog.setCancelable(true);
			new Thread() {
				public void run() {
					try{  
						if(ApiAccessor.paysetcard(cardid)==0){//成功 刷新页面
							updateinfo();
						}else{
							handler.post(new Runnable(){
								public void run() {
									 new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
								}
							});
						}
					}catch (Exception e) {
			            progressDialog.dismiss();
			            // Unlike the server-error path, this dialog is skipped when the activity
			            // is already finishing.
			            handler.post(new Runnable(){
							public void run() {
								 if (context.isFinishing()) return;
								 new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("提交失败，请稍后重试").setPositiveButton("确 定", null).show();
							}
						});
			        }
					progressDialog.dismiss();
				}
			}.start();
	    }
      
		 private void updateinfo(){
			handler.post(new Runnable(){
				public void run() {
					// Starting a new MyCardList and finishing the host reloads the list with the
					// new check flag.
					Intent all = new Intent(context,MyCardList.class);
					context.startActivity(all);
					context.finish();
				}
			});
		}

	 
}
