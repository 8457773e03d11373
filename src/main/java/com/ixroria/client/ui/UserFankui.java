/*
 * Collects a feedback text, a contact and one of four categories, then sends them to
 * ApiAccessor.sendpm on a background thread. The four category panels share the type field:
 * clicking one sets type to "1" through "4" and recolors the panels so only that one is blue. The
 * submit view checks the inputs first, then comment() shows a progress dialog, runs the request
 * off the UI thread and posts every UI change back through handler. A zero status shows a toast
 * and closes the screen; any other status shows ApiAccessor.reqstrinfo in a dialog.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

//意见反馈界面
public class UserFankui extends SuperActivity {
	
    private ImageButton back;
    /**
     * Created with the activity on the main thread, so runnables posted from the worker thread run
     * there and can touch views.
     */
    private Handler handler = new Handler();
    private TextView comment;
    private EditText content,contact;
    private LinearLayout top_button1,top_button2,top_button3,top_button4;
    private ProgressDialog progressDialog = null;
    /**
     * Category code sent with the feedback; it starts at "1", the same value top_button1 sets,
     * until another panel is clicked.
     */
    private String type = "1";
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.userfankui);
		// Registers this activity as the shared context in Constants.
		Constants.context = this;
		
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserFankui.this.finish();				
			}
			
		});
		
		contact = (EditText) this.findViewById(R.id.contact);
		content = (EditText) this.findViewById(R.id.content);
		
		top_button1 = (LinearLayout) this.findViewById(R.id.top_button1);
		top_button2 = (LinearLayout) this.findViewById(R.id.top_button2);
		top_button3 = (LinearLayout) this.findViewById(R.id.top_button3);
		top_button4 = (LinearLayout) this.findViewById(R.id.top_button4);
		
		top_button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserFankui.this.type = "1";
				top_button1.setBackgroundColor(Color.parseColor("#0086cb"));
				top_button2.setBackgroundColor(Color.parseColor("#999999"));
				top_button3.setBackgroundColor(Color.parseColor("#999999"));
				top_button4.setBackgroundColor(Color.parseColor("#999999"));
			}
		});
		
		top_button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserFankui.this.type = "2";
				top_button1.setBackgroundColor(Color.parseColor("#999999"));
				top_button2.setBackgroundColor(Color.parseColor("#0086cb"));
				top_button3.setBackgroundColor(Color.parseColor("#999999"));
				top_button4.setBackgroundColor(Color.parseColor("#999999"));
			}
		});
		
		top_button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserFankui.this.type = "3";
				top_button1.setBackgroundColor(Color.parseColor("#999999"));
				top_button2.setBackgroundColor(Color.parseColor("#999999"));
				top_button3.setBackgroundColor(Color.parseColor("#0086cb"));
				top_button4.setBackgroundColor(Color.parseColor("#999999"));
			}
		});
		
		top_button4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserFankui.this.type = "4";
				top_button1.setBackgroundColor(Color.parseColor("#999999"));
				top_button2.setBackgroundColor(Color.parseColor("#999999"));
				top_button3.setBackgroundColor(Color.parseColor("#999999"));
				top_button4.setBackgroundColor(Color.parseColor("#0086cb"));
			}
		});
		
		comment = (TextView) this.findViewById(R.id.comment);
		comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content is checked before contact, so only one toast shows per click; a
				// 5-character text is rejected and a 6-character text passes.
				if(content.getText().toString().length()<6){
					Toast toast = Toast.makeText(UserFankui.this, "至少需要一句话描述(大于6字).", Toast.LENGTH_SHORT);	 
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(contact.getText().toString().length()<1){
					Toast toast = Toast.makeText(UserFankui.this, "请留下您的联系方式.", Toast.LENGTH_SHORT);	 
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					comment();	
				}				
			}			
		});	
	}
	
	private void comment(){
		// Shown before the thread starts, and the request runs whether or not the user cancels the
		// dialog.
		progressDialog = ProgressDialog.show(this, "请稍等...","数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The three values are read on the worker thread at send time; a status of 0
					// counts as success.
					int status = ApiAccessor.sendpm(type, content.getText().toString(), contact.getText().toString());
					if (status == 0) {
						updateinfo();						
					} else {
						handler.post(new Runnable() {
							public void run() {
								// The dialog is cancelable, so the user may have left before the reply.
								if (!isFinishing()) new AlertDialog.Builder(UserFankui.this).setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					// Any exception from the request, such as a network failure, ends here with a
					// generic retry toast, and the typed text stays in the fields for another
					// attempt.
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(UserFankui.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				// Reached after the success, error-status and exception paths alike, so the dialog
				// closes however the request ended.
				progressDialog.dismiss();

			}
		}.start();		
	}
	
	/**
	 * Both the toast and finish() are posted to the main thread, so the toast appears as the
	 * screen closes.
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(UserFankui.this, " 数据提交成功！", Toast.LENGTH_SHORT);	 
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();			
				UserFankui.this.finish();
			}
		});	
	}
	
}
