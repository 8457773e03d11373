/*
 * Shows a list of cities loaded from ApiAccessor.citylistget for the type and city_id passed in
 * the intent. getUpdates fetches on a worker thread and hands the rows to updateList, which sets
 * the adapter through the main-thread handler. The on-screen back button handles two modes: with
 * type "1" it switches to "0" and reloads instead of leaving, and otherwise it closes the screen
 * with RESULT_CANCELED. The hardware back key skips that step and always cancels.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityList extends SuperActivity {	

	private  ListView citylist;
	private ProgressDialog progressDialog = null;   
	private   Handler handler = new Handler();  
	private ImageButton back;
	/**
	 * Replaced as a whole by each fetch, and the adapter receives whatever list the latest fetch
	 * returned.
	 */
	private  ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>(); // 存入更新信息	
	private String  type ="0";	
	private   String   city_id   = "";  
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.citylist);

        citylist = (ListView) findViewById(R.id.city_list);

        
    	Constants.context=this;
    	
    	 // The intent must carry "type", because the back button calls equals on it; city_id is
    	 // passed to the API as received.
    	 type  = (String) getIntent().getSerializableExtra("type"); 
       	 city_id  = (String) getIntent().getSerializableExtra("city_id"); 
    	
    	back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	 
				  // When type is "1", back reloads the list as type "0" for the same city_id
				  // rather than closing the screen.
				  if(type.equals("1")){  
				       type ="0";	
					   getUpdates();
					   
				  }else{
					  Intent intent = new Intent();		        	
					  setResult(RESULT_CANCELED, intent);  
			          finish();
				  }
			}
		});
        
        getUpdates(); 
    }
    


	 /**
	   *  初始化数据
	   */	
		private void getUpdates(){
			   // 显示进度条 
			   progressDialog = ProgressDialog.show(CityList.this, "请稍等...", "获取数据列表中...", true);
			   progressDialog.setCancelable(true);
			       new Thread() {				    
			 public void run() {				
			  try {
				  // An empty list shows the "no information" alert. A null result throws in size()
				  // and shows the "fetch failed" alert through the catch block.
				  updates_che  = ApiAccessor.citylistget(type,city_id);
			         if(updates_che.size()>0){
			        	 updateList();	
			         }else{
			               handler.post(new Runnable() {
						       public void run() {  
							   new AlertDialog.Builder(CityList.this).setTitle("温馨提示").setMessage("对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
								
								}
							}); 
						} 			        	       		       	        	
			    } catch (Exception ex) {
			    	handler.post(new Runnable() {
			    		public void run() {
			    			new AlertDialog.Builder(CityList.this).setTitle("温馨提示").setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
			    		}
			    	});
			    	progressDialog.dismiss();}
			    	progressDialog.dismiss(); 						
			 }}.start();
			}
		
        private void updateList() {
            handler.post(new Runnable() {
			   public void run() {
			    // The current type is passed to the adapter along with the rows.
			    citylist.setAdapter(new CityListAdapter(CityList.this,updates_che,type)); // 设置更新信息
				}});} 
        
        
      // 重写此方法 
      public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	  boolean bResult = true;  
    	   if (keyCode == KeyEvent.KEYCODE_BACK) {
    		   Intent intent = new Intent();  
	           setResult(RESULT_CANCELED,intent);  
        	   finish();
		        }else{        	   
        	   bResult = super.onKeyDown(keyCode, event);  
	        }  
	        return bResult; 
	   }	
}
