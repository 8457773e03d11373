/*
 * Shows one user's profile, taking the user id from the "uid" intent extra. onCreate and init wire
 * the click handlers, then getUpdates fetches a JSON profile on a background thread and updateInfo
 * posts its values to the views through the shared Handler. Most tiles open list screens keyed by
 * the incoming uid, but the invitation and questions tiles use shifuid, the "uid" field read back
 * from the server response, which stays empty until a fetch succeeds. The follow tile runs
 * submitFollow, a second background call whose result code picks a success toast or a dialog.
 */
package com.ixroria.client.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import org.json.JSONObject;

public class GaoShouShow extends SuperActivity {
	private ImageButton back;
	private TextView chexings,introduction,speed,helps,name,cityname,goodfield,
	                 daren_num,income,okcount,fansy,upcount;
	private ImageView user_icon,sex,sf_con_type,degree,sf_jb_type,daren_num_type;
	private LinearLayout incomelinear,linerdaren_num,linerhelps,fansylinear,okcountlinear,
	                     upcountlinear,linerspeed,telliner,attentionlinear,quesliner;
	public String reqstrinfo="";
	/**
	 * Created while the activity is constructed on the main thread, so runnables the worker
	 * threads post here run on the main thread, where views and dialogs may be touched.
	 */
	private Handler handler=new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the fetch thread and read inside the runnable that updateInfo posts; null until a
	 * fetch returns a profile.
	 */
	private JSONObject gaoshouinfo=null;
	private String uid="";
	private ImageDownloader imageDownloader;
	/**
	 * Stays empty until updateInfo fills it; the call tile's listener checks its length before
	 * offering to dial.
	 */
	private String mobile="";
	/**
	 * Filled from the response's "uid" field, so it can differ from the uid extra that started the
	 * screen.
	 */
	public  String shifuid="";
	LinearLayout ll_invitationZj;//小手

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gaoshoushow);	
		// Stores this activity in a static field of Constants, so each new instance of this screen
		// replaces the one stored before.
		Constants.context=this;
		imageDownloader = new ImageDownloader(this);	
		// getStringExtra returns null when the extra is absent, and that null is passed on to
		// every list screen and to both API calls.
		uid=this.getIntent().getStringExtra("uid");	
		/*小手*/
		ll_invitationZj=(LinearLayout)findViewById(R.id.ll_invitation_zj);
		// Sends the name currently shown on screen together with shifuid, so before the profile
		// loads both carry their initial values.
		ll_invitationZj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GaoShouShow.this, InvitationshifuActivity.class);
				intent.putExtra("name", name.getText().toString());
				intent.putExtra("uid", shifuid);
				startActivity(intent);
			}
		});
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			  finish();
			}
		});	
		linerspeed=(LinearLayout)findViewById(R.id.linerspeed);
		// init looks this view up again and sets an identical listener, which replaces this one.
		linerspeed.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent i=new Intent(GaoShouShow.this,SpeedInfo.class);
				startActivity(i);
			}
		});	
		attentionlinear=(LinearLayout)findViewById(R.id.attentionlinear);
		attentionlinear.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			  submitFollow();
			}
		});
		// init must run before getUpdates, because the posted updateInfo writes into the view
		// fields that init assigns.
		init();
		getUpdates();
	}
	private void init(){
		user_icon=(ImageView)findViewById(R.id.user_icon);
		sex=(ImageView)findViewById(R.id.sex);
		name=(TextView)findViewById(R.id.name);
		goodfield=(TextView)findViewById(R.id.goodfield);
		chexings=(TextView)findViewById(R.id.chexings);
		cityname=(TextView)findViewById(R.id.cityname);
		sf_con_type=(ImageView)findViewById(R.id.sf_con_type);;
		degree=(ImageView)findViewById(R.id.degree);
		sf_jb_type=(ImageView)findViewById(R.id.sf_jb_type);
		daren_num_type=(ImageView)findViewById(R.id.daren_num_type);
		daren_num=(TextView)findViewById(R.id.daren_num);
		income=(TextView)findViewById(R.id.income);
		okcount=(TextView)findViewById(R.id.okcount);
		fansy=(TextView)findViewById(R.id.fansy);
		upcount=(TextView)findViewById(R.id.upcount);
		speed=(TextView)findViewById(R.id.speed);
		helps=(TextView)findViewById(R.id.helps);
		introduction=(TextView)findViewById(R.id.introduction);
		incomelinear=(LinearLayout)findViewById(R.id.incomelinear);
		linerdaren_num=(LinearLayout)findViewById(R.id.linerdaren_num);
		linerhelps=(LinearLayout)findViewById(R.id.linerhelps);
		fansylinear=(LinearLayout)findViewById(R.id.fansylinear);
		okcountlinear=(LinearLayout)findViewById(R.id.okcountlinear);
		upcountlinear=(LinearLayout)findViewById(R.id.upcountlinear);
		telliner=(LinearLayout)findViewById(R.id.telliner);
		attentionlinear=(LinearLayout)findViewById(R.id.attentionlinear);
		quesliner=(LinearLayout)findViewById(R.id.quesliner);
		incomelinear=(LinearLayout)findViewById(R.id.incomelinear);
		linerhelps=(LinearLayout)findViewById(R.id.linerhelps);
		fansylinear=(LinearLayout)findViewById(R.id.fansylinear);
		okcountlinear=(LinearLayout)findViewById(R.id.okcountlinear);
		upcountlinear=(LinearLayout)findViewById(R.id.upcountlinear);
		linerspeed=(LinearLayout)findViewById(R.id.linerspeed);

		// This tile and the income, fans, answer-count and like-count tiles below all pass the uid
		// extra, not the server-provided shifuid.
		linerhelps.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			  Intent i=new Intent(GaoShouShow.this,HelpsList.class);
			  i.putExtra("uid", uid);
			  startActivity(i);
			}
		});

		// Besides the uid, MoneyList receives a fixed title string and type "1".
		incomelinear.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			 Intent i=new Intent(GaoShouShow.this,MoneyList.class);	
			 i.putExtra("uid", uid);
			 i.putExtra("titles", "打赏");
			 i.putExtra("type", "1");
			 startActivity(i);
			}
		});	
		fansylinear.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			 Intent i=new Intent(GaoShouShow.this,FansyList.class);	
			 i.putExtra("uid", uid);
			 i.putExtra("type", "1");
			 startActivity(i);
			}
		});	
		okcountlinear.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			 Intent i=new Intent(GaoShouShow.this,SWendaList.class);	
			 i.putExtra("uid", uid);
			 // SWendaList is opened with asktype "4" in addition to the uid.
			 i.putExtra("asktype","4");
			 startActivity(i);
			}
		});	
		upcountlinear.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			  Intent i=new Intent(GaoShouShow.this,ZansList.class);	
			  i.putExtra("uid", uid);
			  startActivity(i);
			}
		});	
		linerspeed.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent i=new Intent(GaoShouShow.this,SpeedInfo.class);
				startActivity(i);
			}
		});	
		telliner.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			  // The tile does nothing while mobile is empty, both before the fetch finishes and
			  // when the response has no "mobile" key, because optString then returns "".
			  if(mobile.length()>0){
				new AlertDialog.Builder(GaoShouShow.this)
				.setMessage("拨打该电话?")
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					@SuppressLint("DefaultLocale")
					public void onClick(DialogInterface dialog,int whichButton) {
									// Dashes are removed before building the URI, so "010-1234"
									// becomes "tel:0101234".
									Uri uri = Uri
											.parse("tel:"+ mobile.replaceAll("-", ""));
									// ACTION_CALL dials at once without showing the dialer, which
									// needs the CALL_PHONE permission.
									Intent it = new Intent(Intent.ACTION_CALL,uri);
									startActivity(it);
					}
				})
				.setNegativeButton("取 消",new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
				}).show();								
			  }
			}
		});	
		
		// Unlike the list tiles above, this one passes shifuid, so it carries an empty id until
		// the profile has loaded.
		quesliner.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			  Intent i=new Intent(GaoShouShow.this,MyTiwen.class);
			  i.putExtra("uid",shifuid);
			  startActivity(i);
			}
		});	
	}
	private void getUpdates(){
		// The indeterminate progress dialog is shown on the main thread before the worker starts,
		// and the worker dismisses it when it finishes.
		this.progressDialog = ProgressDialog.show(GaoShouShow.this, "请稍等...","数据获取...", true);
		new Thread() {
			public void run() {
				try {
					    // The network call runs on this worker thread, keeping it off the main
					    // thread.
					    gaoshouinfo=ApiAccessor.gaoshouinfoget(uid);//获取师傅数据
						if(gaoshouinfo!=null){
							// Called from the worker thread; updateInfo only posts a runnable, so
							// every view change still happens on the main thread.
							updateInfo();
						}else{
							// A null result means the fetch returned no profile; the views keep
							// their layout defaults and only a notice dialog appears.
							handler.post(new Runnable(){
				                public void run(){
								 new AlertDialog.Builder(GaoShouShow.this)
									.setTitle("温馨提示")
									.setMessage("对不起,暂无相关信息!")
									.setPositiveButton("确 定",null)
									.show();
				                }
						    });
						}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(GaoShouShow.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
				}
				// Reached after the success branch, the null branch and the catch block alike.
				progressDialog.dismiss();
			}
		}.start();
	}
	private void updateInfo(){
		  handler.post(new Runnable(){
	                public void run(){
	                	try {
	                		// shifuid and mobile are set here along with the text, which is what
	                		// enables the invitation, questions and call tiles.
	                		shifuid=gaoshouinfo.optString("uid");	    
	                	    name.setText(gaoshouinfo.optString("name"));	
	                	    mobile=gaoshouinfo.optString("mobile");
	                	    goodfield.setText(gaoshouinfo.optString("goodfieldname"));
	                	    chexings.setText(gaoshouinfo.optString("chexings"));
	                	    introduction.setText(gaoshouinfo.optString("introduction"));
	                	    daren_num.setText(gaoshouinfo.optString("daren_num"));
	                	    income.setText(gaoshouinfo.optString("imoneynum"));
	                	    okcount.setText(gaoshouinfo.optString("okcount"));
	                	    fansy.setText(gaoshouinfo.optString("fansy"));
	                	    upcount.setText(gaoshouinfo.optString("upcount"));
	                	    speed.setText(gaoshouinfo.optString("speed"));
	                	    helps.setText(gaoshouinfo.optString("helps"));
	                	    // The avatar is downloaded only when its string is longer than five
	                	    // characters, so a missing key, which optString turns into "", skips
	                	    // the download.
	                	    if(gaoshouinfo.optString("avatar").length()>5){
				    	 	imageDownloader.download(gaoshouinfo.optString("avatar"),user_icon);
	                	    }
	                	    
				    	    // optInt returns 0 for a missing or non-numeric value, so such a
				    	    // profile hides the sex icon; any value other than 0, 1 or 2 leaves
				    	    // the layout's image.
				    	    if(gaoshouinfo.optInt("sex")==0){
				    	    	sex.setVisibility(View.GONE);
				    	    }else if(gaoshouinfo.optInt("sex")==1){
				    	    	sex.setImageResource(R.drawable.male_icon);
				    	    }else if(gaoshouinfo.optInt("sex")==2){
				    	    	sex.setImageResource(R.drawable.female_icon);
				    	    }				    	    
				    	    // Values of workertype other than 1, 2, 3, 4, 5 and 8, including a
				    	    // missing key read as 0, keep the layout's background.
				    	    if(gaoshouinfo.optInt("workertype")==1){
				    	    	sf_con_type.setBackgroundResource(R.drawable.wx_sf);
				    	    }else if(gaoshouinfo.optInt("workertype")==4){
				    	    	sf_con_type.setBackgroundResource(R.drawable.jc_sf);
				    	    }else if(gaoshouinfo.optInt("workertype")==5){
				    	    	sf_con_type.setBackgroundResource(R.drawable.bx_sf);
				    	    }else if(gaoshouinfo.optInt("workertype")==8){
				    	    	sf_con_type.setBackgroundResource(R.drawable.wq_sf);
				    	    }else if(gaoshouinfo.optInt("workertype")==2){
				    	    	sf_con_type.setBackgroundResource(R.drawable.mc_sf);
				    	    }else if(gaoshouinfo.optInt("workertype")==3){
				    	    	sf_con_type.setBackgroundResource(R.drawable.cp_sf);
				    	    } 				    	    
				    	    // Only 0 and 1 change the visibility; any other value leaves this icon
				    	    // as the layout sets it.
				    	    if(gaoshouinfo.optInt("iszs")==0){
				    	    	sf_jb_type.setVisibility(View.GONE);
				    	    }else if(gaoshouinfo.optInt("iszs")==1){
				    	    	sf_jb_type.setVisibility(View.VISIBLE);
				    	    }
				    	    				    	    
				    	    // A degree outside 1 to 4 keeps the layout's image.
				    	    if(gaoshouinfo.optInt("degree")==1){
				    	    	degree.setImageResource(R.drawable.shifutype1);
				    	    }else if(gaoshouinfo.optInt("degree")==2){
				    	    	degree.setImageResource(R.drawable.shifutype2);
				    	    }else if(gaoshouinfo.optInt("degree")==3){
				    	    	degree.setImageResource(R.drawable.shifutype3);
				    	    }else if(gaoshouinfo.optInt("degree")==4){
				    	    	degree.setImageResource(R.drawable.shifutype4);
				    	    }				    	    
				    	    // The ranges run in ascending order, for example 1000 falls in 800 to
				    	    // 1899 and picks the third icon, and a missing value is read as 0 and
				    	    // picks the first; 13100 or more matches no branch and keeps the
				    	    // layout's image.
				    	    if(gaoshouinfo.optInt("daren_num")<300){
				    	    	daren_num_type.setImageResource(R.drawable.weiwangiocn_1);
				    	    }else if(gaoshouinfo.optInt("daren_num")>=300 && gaoshouinfo.optInt("daren_num")<800){
				    	    	daren_num_type.setImageResource(R.drawable.weiwangiocn_2);
				    	    }else if(gaoshouinfo.optInt("daren_num")>=800 && gaoshouinfo.optInt("daren_num")<1900){
				    	    	daren_num_type.setImageResource(R.drawable.weiwangiocn_3);
				    	    }else if(gaoshouinfo.optInt("daren_num")>=1900 && gaoshouinfo.optInt("daren_num")<4800){
				    	    	daren_num_type.setImageResource(R.drawable.weiwangiocn_4);
				    	    }else if(gaoshouinfo.optInt("daren_num")>=4800 && gaoshouinfo.optInt("daren_num")<13100){
				    	    	daren_num_type.setImageResource(R.drawable.weiwangiocn_5);
				    	    }
				    	    cityname.setText(gaoshouinfo.optString("cityname"));			    	    				    	    
					    
	           	       } catch (final Exception e) {
	                    }		
	                }
	       });
	}
	/**
	 * Uses the uid extra rather than shifuid, so following works even before the profile has
	 * loaded.
	 */
	private void submitFollow(){
		this.progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...",true);
		// Unlike the fetch dialog, this one can be dismissed with the back key while the request
		// is still running.
		this.progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// A return value of 0 is treated as success and any other value as a refusal
					// whose text is then shown.
					int resInt = ApiAccessor.wendagzus(uid, "0");
					if (resInt == 0) {
						keepinfo();
					} else {
						 handler.post(new Runnable(){
			                    public void run(){
								new AlertDialog.Builder(GaoShouShow.this)
								.setTitle("温馨提示")
								.setMessage(ApiAccessor.reqstrinfo)
								.setPositiveButton("确 定",null)
								.show();
			                    }
						 });				
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(GaoShouShow.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				// Runs after either result branch and after the catch block.
				progressDialog.dismiss();
			}
		}.start();
	}	
	/**
	 * Only posts a centred success toast to the main thread, and changes no state.
	 */
	private void keepinfo(){
	  handler.post(new Runnable(){
          public void run(){
            Toast toast = Toast.makeText(GaoShouShow.this, " 已成功关注！", Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.show();
          }
        });
	}
}
