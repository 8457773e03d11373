/*
 * A form for setting the wallet payment password. The user gives the login password, the new
 * payment password twice, a security question picked in DataList under request code 200, and its
 * answer. The click handler checks lengths and that the two entries match, then optionpaypass
 * sends everything through ApiAccessor.paypwdset on a worker thread. A zero error code opens
 * SendSuccess and closes this screen; other codes show ApiAccessor.reqstrinfo in an alert, and
 * exceptions show a toast.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

public class SzPayPassword extends SuperActivity {
private ImageButton back;
private  EditText  loginpassword,paypassword,fupaypassword,baohutxt;
private Button comment;
private TextView baohutype_field;
private Handler handler = new Handler();
private ProgressDialog progressDialog = null;
private RelativeLayout layout_baohuinfo;
/**
 * Id of the chosen security question, set in onActivityResult; it stays null until a question is
 * picked and is sent as it is.
 */
private String passwtid;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.szpaypassword);
	// Publishes this activity through the shared static Constants.context field.
	Constants.context = this;
	back=(ImageButton)findViewById(R.id.back);
	back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	comment=(Button)findViewById(R.id.comment);
	baohutype_field=(TextView)findViewById(R.id.baohutype_field);
	loginpassword=(EditText)findViewById(R.id.loginpassword);
	paypassword=(EditText)findViewById(R.id.paypassword);
	fupaypassword=(EditText)findViewById(R.id.fupaypassword);
	baohutxt=(EditText)findViewById(R.id.baohutxt);
	layout_baohuinfo=(RelativeLayout)findViewById(R.id.layout_baohuinfo);
	layout_baohuinfo.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i1 = new Intent(SzPayPassword.this, DataList.class);
			i1.putExtra("type", "paygetpasswt");
			i1.putExtra("titles", "密保问题列表");
			startActivityForResult(i1, 200);
		}
	});
	comment.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only a minimum length of 6 is checked here. For example, "12345" stops at this
			// toast.
			if(loginpassword.getText().toString().length() < 6){
				Toast toast = Toast.makeText(SzPayPassword.this, "请正确输入车帮密码(长度为6~15位).", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			
			}else if(!paypassword.getText().toString().equals(fupaypassword.getText().toString())||fupaypassword.getText().toString().length() < 6){
				Toast toast = Toast.makeText(SzPayPassword.this, "支付密码为空或与重复密码不符,请重新输入(长度为6~15位).", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			
			}else{
				optionpaypass();
			}
		}
	});
}

private void optionpaypass() {
	progressDialog=ProgressDialog.show(this,"请稍等...","密码修改中...", true);
	progressDialog.setCancelable(true);
	new Thread(){
		public void run() {
			try {
				// Argument order: "0", login password, an empty string, payment password,
				// confirmation, question id, answer.
				int errcode= ApiAccessor.paypwdset("0",loginpassword.getText().toString(),"",paypassword.getText().toString(),fupaypassword.getText().toString(),passwtid,baohutxt.getText().toString());
	        	if(errcode == 0){
	        		updateinfo();
	        		}
	        	else{
	        		handler.post(new Runnable(){
	        			@Override
						public void run() {
	        				new AlertDialog.Builder(SzPayPassword.this)
							.setMessage(ApiAccessor.reqstrinfo)
							.setPositiveButton("确 定",null)
							.show();
	        			}
	        		});
	        	}
        	} catch (Exception e) {
        		progressDialog.dismiss();
        		handler.post(new Runnable(){
        			@Override
					public void run() {
        				Toast toast = Toast.makeText(SzPayPassword.this, "支付密码设置失败,请稍后重试.", Toast.LENGTH_SHORT);
        				toast.setGravity(Gravity.CENTER, 0, 0);
        				toast.show();
        			}
        		});
			}
			// Reached on every path, including after the success, alert or toast has been posted.
			progressDialog.dismiss();
		}
	}.start();
}
/**
 * Called from the worker thread, so the navigation is posted to the main-thread handler. finish
 * removes this form, so back from the success screen does not return to it.
 */
private void updateinfo() {
	handler.post(new Runnable(){
		public void run() {
		    Intent i = new Intent(SzPayPassword.this, SendSuccess.class);
		    i.putExtra("title", " 支付密码设置成功 ");
			i.putExtra("content", " 请牢记您车帮钱包的支付密码 ");
			startActivity(i);
            finish();
    		
		}
	});
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// DataList returns the question's "id" and "title" as extras; the title is shown and the id is
	// kept for submission.
	if (requestCode == 200  && resultCode == RESULT_OK) {
		Bundle bundle = data.getExtras();
        passwtid = bundle.getString("id");            	 
        baohutype_field.setText(bundle.getString("title"));
	}
}



}
