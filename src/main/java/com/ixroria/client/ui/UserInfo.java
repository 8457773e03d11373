/*
 * Shows the user's profile and lets each row be edited. onCreate binds the rows: text rows open an
 * editor with request code 100, the icon row uses 200, city 21, sex 31 and mobile 121, while birth
 * opens a date picker, and onActivityResult applies what returns. getUpdates loads the profile on
 * a worker thread into userinfo, and updateInfo fills the views on the UI thread. Birth, sex and
 * city edits are staged in fields (type, the birth parts, sexsub, contentstr) and sent by
 * doSubmit, which picks the call by type; updateinfo, differing from updateInfo only in case,
 * shows the saved toast.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.MobileRem;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends SuperActivity {
	
    private TextView name,email,mobile,birth,useraccount,niname,sex,city;
    private RelativeLayout nameline,emailline,birthline,mobileline,sexline,useraccountline,ninameline,cityline,usericon;
    private ImageButton back;
    private ImageView useraccountmore;
    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null;
    /**
     * Profile returned by getUpdates; read only inside updateInfo's posted runnable.
     */
    private JSONObject userinfo = null;
    /**
     * Recreated each time a picker dialog is built, so the picker opens on today's date.
     */
    private Calendar c = null;
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
    /**
     * Birth date parts as strings for userbirthdateget, and the sex code "1" or "2" for
     * renzheninformedit.
     */
    private String birthyear,birthmonth,birthday,sexsub;
    /**
     * Makes the time picker append a time to the birth label at most once per activity.
     */
    private boolean isontime = false;
    /**
     * Selects which staged edit doSubmit sends: "birth", "sex" or "city"; any other value sends
     * nothing and just closes the dialog.
     */
    private String type = "";
    private ImageView imageView;
    /**
     * City id taken from Constants.city_cityid when the city picker returns, sent by doSubmit.
     */
    private String contentstr = "";
    private ImageDownloader imageDownloader;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.userinfo);
		imageDownloader = new ImageDownloader(UserInfo.this);
		imageView = (ImageView) this.findViewById(R.id.user_icon);
		
		Constants.context = this;	
		birth = (TextView) this.findViewById(R.id.birth);
		sex = (TextView) this.findViewById(R.id.sex);
		email = (TextView) this.findViewById(R.id.email);
		niname = (TextView) this.findViewById(R.id.niname);
		useraccount = (TextView) this.findViewById(R.id.useraccount);
		city = (TextView) this.findViewById(R.id.city);
		name = (TextView) this.findViewById(R.id.name);
		mobile = (TextView) this.findViewById(R.id.mobile);
		
		useraccountmore = (ImageView) this.findViewById(R.id.useraccountmore);
		
		//back
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo.this.finish();				
			}
			
		});	 	
		usericon = (RelativeLayout) this.findViewById(R.id.usericon);
		usericon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(UserInfo.this, UsericonOption.class);
	        	startActivityForResult(i,200);
			}			
		});	 		
		useraccountline = (RelativeLayout) this.findViewById(R.id.useraccountline);
		ninameline = (RelativeLayout) this.findViewById(R.id.ninameline);
		ninameline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, RenZhenEdit_Info.class);
				intent.putExtra("type", "niname");
				intent.putExtra("content", niname.getText().toString());
				startActivityForResult(intent, 100);
			}			
		});	
		nameline = (RelativeLayout) this.findViewById(R.id.nameline);
		nameline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, RenZhenEdit_Info.class);
				intent.putExtra("type", "name");
				intent.putExtra("content", name.getText().toString());
				startActivityForResult(intent, 100);
			}			
		});	
		sexline = (RelativeLayout) this.findViewById(R.id.sexline);
		sexline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, OptionSex.class);
				// Anything other than 女, including an empty label before the profile loads, is
				// passed as 男.
				if(sex.getText().toString().equals("男")){
					intent.putExtra("sex_id", "男");
				}else if(sex.getText().toString().equals("女")){
					intent.putExtra("sex_id", "女");
				}else{
					intent.putExtra("sex_id", "男");
				}				
				startActivityForResult(intent, 31);
			}			
		});
		cityline = (RelativeLayout) this.findViewById(R.id.cityline);
		cityline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, CityList.class);
				// The picker gets an empty city id and type "0"; its choice comes back through
				// Constants.city_cityname and city_cityid, read under request code 21.
				intent.putExtra("city_id", "");
				intent.putExtra("type", "0");
				startActivityForResult(intent, 21);
			}			
		});		
		mobileline = (RelativeLayout) this.findViewById(R.id.mobileline);
		mobileline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, MobileRem.class);
				startActivityForResult(intent, 121);
			}			
		});	
		birthline = (RelativeLayout) this.findViewById(R.id.birthline);
		birthline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}			
		});			
		emailline = (RelativeLayout) this.findViewById(R.id.emailline);
		emailline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfo.this, RenZhenEdit_Info.class);
				intent.putExtra("type", "email");
				intent.putExtra("content", email.getText().toString());
				startActivityForResult(intent, 100);
			}			
		});			
		// time suffix keeps the cached icon from being reused
		if(ApiAccessor.user_req.icon.length()>5){
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		    Date curDate = new Date();
		    String str = format.format(curDate);
		    str = str.replace(":", "");
		    imageDownloader.download(ApiAccessor.user_req.icon+"?"+str,imageView);
		}		
		getUpdates();
	}
	
	private void getUpdates(){		
		progressDialog = ProgressDialog.show(this, "请稍等...","获取数据中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// A null result shows the no-information dialog and leaves every field as laid
					// out.
					userinfo = ApiAccessor.getwendainform("1");
					if (userinfo != null) {
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(UserInfo.this).setMessage(
										"对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(UserInfo.this).setMessage(
									"获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}
	
	private void doSubmit(){
		//提交
			progressDialog = ProgressDialog.show(this, "请稍等...","提交数据中...", true);
			progressDialog.setCancelable(true);
			new Thread() {
				public void run() {
					try {	
						// Each branch makes its own call: birth sends year, month and day through
						// userbirthdateget, while sex and city send a field name and value through
						// renzheninformedit; status 0 counts as success.
						if(type.equals("birth")){
							int status = ApiAccessor.userbirthdateget(birthyear,birthmonth,birthday);
							if (status == 0) {
								updateinfo();
							} else {
								handler.post(new Runnable() {
									public void run() {
										new AlertDialog.Builder(UserInfo.this).setMessage(
												ApiAccessor.reqstrinfo).setPositiveButton("确 定",null).show();
									}
								});
							}	
						}else if(type.equals("sex")){
							int status = ApiAccessor.renzheninformedit("sex", sexsub);
							if (status == 0) {
								updateinfo();
							} else {
								handler.post(new Runnable() {
									public void run() {
										new AlertDialog.Builder(UserInfo.this).setMessage(
												ApiAccessor.reqstrinfo).setPositiveButton("确 定",null).show();
									}
								});
							}	
						}else if(type.equals("city")){
							int status = ApiAccessor.renzheninformedit("city",contentstr);
							if (status == 0) {
								updateinfo();
							} else {
								handler.post(new Runnable() {
									public void run() {
										new AlertDialog.Builder(UserInfo.this).setMessage(
												ApiAccessor.reqstrinfo).setPositiveButton("确 定",null).show();
									}
								});
							}	
						}						
					} catch (Exception e) {
						// Views were already changed before submitting, so after this failure the
						// screen shows the new value even though nothing was saved.
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(UserInfo.this).setMessage(
										"提交失败,数据未保存,请稍后重试!").setPositiveButton("确 定",null).show();
							}
						});
						progressDialog.dismiss();
					}
					progressDialog.dismiss();
	
				}
			}.start();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
            c = Calendar.getInstance();
			// DatePicker months start at 0, hence the +1: picking 5 March 1990 gives month 2,
			// birthmonth "3" and the label "1990-3-5" with no zero padding. The label changes and
			// the date is submitted at once, with no confirm step.
			dialog =new DatePickerDialog(UserInfo.this,new DatePickerDialog.OnDateSetListener() {						
						@Override
						public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
							birthyear = Integer.toString(year);
			                birthmonth = Integer.toString(month + 1);
			                birthday = Integer.toString(dayOfMonth);	
			                birth.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
			                type = "birth";
			                doSubmit();
						}
				},

				c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);

			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(UserInfo.this, new OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if(!isontime){
						// Appends to the current label; for example "1990-3-5" becomes "1990-3-5
						// 9:7", since hour and minute are not zero-padded.
						birth.setText(birth.getText()+" " + hourOfDay +":"+minute);
						isontime = true;
					}
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}
	
	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {	
				try {
					// Birth is shown only when birthyear is non-empty; otherwise the label keeps
					// its layout text.
					if(userinfo.getString("birthyear").length()>0){
						birth.setText(userinfo.getString("birthyear") +"-"+userinfo.getString("birthmonth")+ "-" +userinfo.getString("birthday"));	
					}
					email.setText(userinfo.getString("email"));
					name.setText(userinfo.getString("name"));
					mobile.setText(userinfo.getString("mobile"));
					// Codes map 0 to blank, 1 to 男 and 2 to 女; any other value leaves the label
					// unchanged.
					if (userinfo.getInt("sex")==0)
							sex.setText("");
					else if (userinfo.getInt("sex")==1)
							sex.setText("男");
					else if (userinfo.getInt("sex")==2)
							sex.setText("女");
					// A set username hides the arrow and gets no click listener, so it can't be
					// edited. Only an empty one makes the row open the editor, and only once the
					// profile has loaded.
					if(userinfo.getString("username").length()>0){
						useraccountmore.setVisibility(View.GONE);
						useraccount.setText(userinfo.getString("username"));	
					}else{
						useraccountline.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(UserInfo.this, RenZhenEdit_Info.class);
								intent.putExtra("type", "username");
								intent.putExtra("content", "");
								startActivityForResult(intent, 100);
							}			
						});	
					}
					niname.setText(userinfo.getString("niname"));
					city.setText(Html.fromHtml(userinfo.getString("cityname")));
				} catch (JSONException e) {
				}				
			}
		});
	}	
	/**
	 * Unlike the feedback screen, saving leaves this screen open so more rows can be edited.
	 */
	private void updateinfo(){
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(UserInfo.this, " 数据已保存成功.", Toast.LENGTH_SHORT);	 
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();			
			}
		});			
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child editor returns a type and its content. Only the four listed types change a
		// field, and all but username are rendered as HTML.
		if (requestCode == 100 && resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if(bundle.getString("type").equals("username")){
					useraccount.setText(bundle.getString("content"));
				}else if(bundle.getString("type").equals("email")){
					email.setText(Html.fromHtml(bundle.getString("content")));
				}else if(bundle.getString("type").equals("niname")){
					niname.setText(Html.fromHtml(bundle.getString("content")));
				}else if(bundle.getString("type").equals("name")){
					name.setText(Html.fromHtml(bundle.getString("content")));
				}
		}
		if (requestCode == 200 && resultCode == RESULT_OK) {
			if(ApiAccessor.user_req.icon.length()>5){
			    // Reloads the icon without the time suffix used in onCreate.
			    imageDownloader.download(ApiAccessor.user_req.icon,imageView);
			}
		}
		if (requestCode == 21 && resultCode == RESULT_OK) {
			// The label shows the picked city name, but the id in contentstr is what gets
			// submitted.
			city.setText(Html.fromHtml(Constants.city_cityname));
			type = "city";
			contentstr = Constants.city_cityid;
			doSubmit();
		}
		if (requestCode == 31 && resultCode == RESULT_FIRST_USER) {
			// Sex codes "1" and "2" match the values 1 and 2 that updateInfo renders as 男 and 女.
			sex.setText("男");
			sexsub = "1";
			type = "sex";
			doSubmit();
		}else if (resultCode == RESULT_FIRST_USER+1) {
			sex.setText("女");
			sexsub = "2";
			type = "sex";
			doSubmit();
		}
	}

}
