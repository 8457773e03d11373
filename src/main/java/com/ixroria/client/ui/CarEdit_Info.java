/*
 * Edits one text value of the user's car and hands it back to the caller through the activity
 * result. The caller passes the current value as content and the field name as type. Save rejects
 * an empty entry; otherwise doSubmit sends both with ApiAccessor.carinformedit on a worker thread
 * while a progress dialog is shown. A return of 0 makes updateinfo finish with RESULT_OK plus the
 * type and content. Any other code shows ApiAccessor.reqstrinfo in a dialog, and back finishes
 * with RESULT_CANCELED.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

public class CarEdit_Info extends SuperActivity {
	
	private ImageButton back;
	private Button save;
	private EditText content;
	
	private Handler handler = new Handler();
	
	private ProgressDialog progressDialog = null;
	private String contentstr = "";
	private String type = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.caredit_info);
        
        Constants.context = this;
        
        // Without extras both fields stay empty strings, so type.equals below does not throw and
        // the editor starts blank.
        if (getIntent() != null && getIntent().getExtras() != null){
        	contentstr = (String) getIntent().getSerializableExtra("content");
        	type = (String) getIntent().getSerializableExtra("type");
        }
        
        back = (ImageButton) this.findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				CarEdit_Info.this.setResult(RESULT_CANCELED, intent);
				CarEdit_Info.this.finish();
			}
		});
        
        save = (Button) findViewById(R.id.save);
        content = (EditText) findViewById(R.id.content);
        content.setText(contentstr);
        // Only plateno switches the field to plain text input. Every other type keeps the input
        // type set in the layout.
        if (type.equals("plateno")){
        	content.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        save.setOnClickListener(new OnClickListener() {
        	public void onClick(View v){
        		// The length is checked without trimming, so a value made only of spaces is
        		// accepted.
        		if (content.getText().toString().length() <= 0){
        			Toast toast = Toast.makeText(CarEdit_Info.this,"请输入内容!", Toast.LENGTH_SHORT);
		        	toast.setGravity(Gravity.CENTER, 0, 0);
		        	toast.show();
        		}else{
        			doSubmit();
        		}
        	}
        });
        
        
    }
	
	private void doSubmit(){
		progressDialog = ProgressDialog.show(CarEdit_Info.this,"请稍等...","数据提交中...", true);
		// The dialog is cancelable, so the user can dismiss it while the request keeps running.
		progressDialog.setCancelable(true);
    	new Thread() {
			public void run() {
				try {
					if (ApiAccessor.carinformedit(type,content.getText().toString()) == 0){
						updateinfo();
					}else{ 
			           handler.post(new Runnable(){ 
			             public void run(){ 
			               new AlertDialog.Builder(CarEdit_Info.this).setMessage(ApiAccessor.reqstrinfo) 
			                 .setPositiveButton("确 定",null).show(); 
			               } 
		           }); 
					}
				} catch (Exception ex) {
					handler.post(new Runnable(){
						public void run(){
							Toast toast = Toast.makeText(CarEdit_Info.this,"数据提交失败!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();	
	}
	
    private void updateinfo(){
    	handler.post(new Runnable(){
			public void run() {
				Toast toast = Toast.makeText(CarEdit_Info.this,"保存成功.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Intent intent = new Intent();
				intent.putExtra("type",type);
				// The field is read when this runnable runs, so the caller gets the text shown at
				// that moment, paired with the type it passed in.
				intent.putExtra("content",content.getText().toString());	
				CarEdit_Info.this.setResult(RESULT_OK, intent);
				CarEdit_Info.this.finish();
			}
		});	
    }

}
