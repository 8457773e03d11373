/*
 * Shows a login form whose fields are prefilled from the credentials saved by LocalAccessor, and
 * logs in automatically when ApiAccessor.isautologin is set and a saved username exists. sendlogin
 * checks that neither field is empty, then doLogin shows a progress dialog and calls
 * ApiAccessor.verify on a worker thread. On success, updateinfo is posted to the UI thread. It
 * either opens WendaHome or returns RESULT_OK to the caller. Failures post an alert or toast
 * through the shared handler. The back button and the back key both open WendaHome instead of
 * returning to the previous screen.
 */
package com.ixroria.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.LocalAccessor;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.ui.ForgetPassWordActivity;
import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.util.Constants;

public class Login extends SuperActivity {

	private EditText usernameField;
	private EditText passwordField;
	private CheckBox LogInCheckBox;
	/**
	 * Created with the activity on the UI thread, so runnables posted from the login thread run on
	 * the UI thread and may touch views.
	 */
	private Handler handler = new Handler();
	private LinearLayout loginButton;
	private ProgressDialog progressDialog = null;
	private LinearLayout login_reg;
	private LinearLayout login_repass;
	private ImageButton back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Publishes this activity as the shared static context in Constants, replacing whatever
		// context was stored there before.
		Constants.context = this;

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		        Intent i = new Intent(Login.this, WendaHome.class);
				startActivity(i);
				Login.this.finish();
			}
		});
		login_repass = (LinearLayout) findViewById(R.id.login_repass);
		login_repass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        Intent i = new Intent(Login.this, ForgetPassWordActivity.class); 
				startActivity(i);
			}
		});
		this.usernameField = (EditText) findViewById(R.id.username_field);
        this.passwordField = (EditText) findViewById(R.id.password_field);
        LogInCheckBox = (CheckBox) findViewById(R.id.LogInCheckBox);
        LogInCheckBox.setChecked(true);

        loginButton = (LinearLayout) findViewById(R.id.login_button); 
        login_reg = (LinearLayout) findViewById(R.id.reg_button); 
        loginButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendlogin();
			}
		});
        
        login_reg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent i = new Intent(Login.this, MobileReg.class);
				startActivity(i);
				
			}
		});
        usernameField.setText(LocalAccessor.getInstance(this).getusername());
        passwordField.setText(LocalAccessor.getInstance(this).getpassword());
        // Auto-login needs both the flag and a non-empty saved username; the password is checked
        // later by sendlogin, which shows the empty-field toast instead of logging in.
        if(ApiAccessor.isautologin )
        {
        	if( usernameField.getText().toString().length()>0)
        	{
        		sendlogin();
        	}
        }
       
	}
	private void sendlogin(){

		if(usernameField.getText().toString().length() == 0 || passwordField.getText().toString().length() == 0 )  
		{
			 Toast toast = Toast.makeText(Login.this, "用户名和密码不能为空!", Toast.LENGTH_SHORT);
			 toast.setGravity(Gravity.CENTER, 0, 0);
			 toast.show();
			return;
		}
		// Setting the flag here means a later visit to this screen with a saved username logs in
		// without a tap.
		ApiAccessor.isautologin = true;
	    doLogin();
		
	}
	
	
	
	private void doLogin(){
    	progressDialog = ProgressDialog.show(this, "请稍等...", "登录系统中...", true); 
    	progressDialog.setCancelable(true);  
        new Thread() {  
            public void run() {  
            	   try { 
                    
                // A verify result of 0 means success; any other value is shown as a failure using
                // the message ApiAccessor left in reqstrinfo.
                if(ApiAccessor.verify( usernameField.getText().toString(),passwordField.getText().toString(),Login.this) == 0)
                {
                	ApiAccessor.loading = false;
                	if (LogInCheckBox.isChecked()) {
                		 LocalAccessor.getInstance(Login.this).updateUser(usernameField.getText().toString(), passwordField.getText().toString(),  ApiAccessor.userid);
            		}else {
            			 // Saving empty strings keeps the userid but blanks the fields next time,
            			 // so the auto-login check in onCreate fails on the empty username.
            			 LocalAccessor.getInstance(Login.this).updateUser("", "",  ApiAccessor.userid);
					}         		
                	updateinfo();
               }
               else
               {
           		  handler.post(new Runnable() {
						@Override
						public void run() {
		            		new AlertDialog.Builder(Login.this).setMessage(ApiAccessor.reqstrinfo ).setPositiveButton("确 定", null).show();

						}
					});
               	
               }
            	   }
                catch (Exception e) { 
               	  handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Login.this, "登录失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
						}
					});
               	  progressDialog.dismiss();
                	 }  
                // Runs after both the success and the failure branch, so the dialog is closed
                // however verification ended.
                progressDialog.dismiss();
            }  

       }.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent i = new Intent(this, WendaHome.class);
					this.startActivity(i);
				    Login.this.finish();
					// Back is redirected to WendaHome just like the on-screen back button, and
					// this activity is finished.
					return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}	
	}
	
	
	private void updateinfo(){
		handler.post(new Runnable() {

			@Override
			public void run() {

            	// When a re-login was requested, this screen opens WendaHome and resets the flag
            	// to 0. Otherwise it ends with RESULT_OK so that the activity that started it for
            	// a result can continue.
            	if(MainApplication.isrelogin == 1)
            	{
            		Intent i = new Intent(Login.this, WendaHome.class);
    				startActivity(i);
    				Login.this.finish();
    				MainApplication.isrelogin = 0;
            	}
            	else
            	{
            		Intent intent = new Intent();
            		setResult(RESULT_OK, intent);
            		Login.this.finish();
            	}
			}
		});
	}

}
