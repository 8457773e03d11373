/*
 * Lets the user pick a tip for the recipient passed in the intent, either from three preset tiles
 * or from a fourth tile that shows a free-entry field, and hands the amount to TxMoneySend. While
 * the user types, a TextWatcher treats the digits as fen and rewrites them as a Chinese-locale
 * currency string. A background call to ApiAccessor.paymoneyget fills the wallet balance and
 * account text, posting back through the main-thread handler. The confirm dialog and the
 * TxMoneySend intent read those two fields at that moment, whatever the fetch has set by then.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DaShangMoney extends SuperActivity {
	private Button comment;
	private TextView moneytitle;
	private TextView toname;
	private LinearLayout moneylinear1;
	private LinearLayout moneylinear2;
	private LinearLayout moneylinear3;
	private LinearLayout moneylinear4;
	private EditText money;
	private ImageButton back;
	private String aid;
	private String name;
	/**
	 * Amount to send, as a yuan string; it starts at the value the first tile sets, so confirming
	 * without tapping a tile sends 10.
	 */
	private String moneyvalue="10";
	/**
	 * Filled only by updateInfo from the paymoneyget response, together with zhanghao; null until
	 * that runs.
	 */
	private String moneycount;
	private String zhanghao;
	private JSONObject myfrofilesjson = null;
	private Handler handler = new Handler();
	/**
	 * Last string the watcher wrote itself, so the watcher can ignore the change its own setText
	 * triggers.
	 */
	private String currentAmount="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dashangmoney);
		// Publishes this activity through the static Constants.context field, replacing whatever
		// screen was stored there before.
		Constants.context=this;
		
		// aid and name are read as serializable extras cast to String and are passed unchanged to
		// TxMoneySend.
		aid= (String) getIntent().getSerializableExtra("aid");
		name=(String) getIntent().getSerializableExtra("name");
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		money=(EditText)findViewById(R.id.money);
		
		
		money.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        	
	            if(!s.toString().equals(currentAmount)){
	            	// The listener is detached while the field is rewritten, so the setText below
	            	// does not re-enter afterTextChanged.
	            	money.removeTextChangedListener(this);

	                // Removes the currency symbol, commas, whitespace and dots. Typing 2 after
	                // ¥0.01 gives ¥0.012, which cleans to 0012.
	                String cleanString = s.toString().replaceAll(String.format("[%s, \\s.]", NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");

	                // An empty or all-zero digit string clears the field instead; BigDecimal reads
	                // 0012 as 12 and 000 as 0, so leading zeros do not matter.
	                if (!cleanString.equals("")&&!new BigDecimal(cleanString).toString().equals("0")){
		                double parsed = Double.parseDouble(cleanString);
		                
		                // Dividing by 100 puts the last two digits after the point: 12 becomes
		                // 0.12 and is shown as ¥0.12, so each new digit pushes the earlier ones
		                // left.
		                String formatted = NumberFormat.getCurrencyInstance(Locale.CHINA).format(parsed / 100);
		                
		                currentAmount=formatted;
		                money.setText(formatted);
		                // Keeps the cursor at the end so the next digit is appended after the
		                // formatted text.
		                money.setSelection(formatted.length());
	                }else{
	                	money.setText(null);
	                }
	
	                
	                money.addTextChangedListener(this);
	            }
	        }
	    });
		
		moneytitle=(TextView)findViewById(R.id.moneytitle);
		toname=(TextView)findViewById(R.id.toname);
		
		toname.setText(Html.fromHtml("</font><font color=#555555>打赏给 </font><font color=#0086cc>"+name));
		

		moneylinear1=(LinearLayout)findViewById(R.id.moneylinear1);
		moneylinear2=(LinearLayout)findViewById(R.id.moneylinear2);
		moneylinear3=(LinearLayout)findViewById(R.id.moneylinear3);
		moneylinear4=(LinearLayout)findViewById(R.id.moneylinear4);
		// One listener serves all four tiles: the tapped tile turns #00aa00 and the others
		// #0086cb. The three presets hide the entry field and set moneyvalue. The fourth tile only
		// shows the field, and the amount is then read from it on confirm.
		View.OnClickListener click=new View.OnClickListener() {

			public void onClick(View v) {				
				if(moneylinear1.equals(v)){
					moneylinear1.setBackgroundColor(Color.parseColor("#00aa00"));
					moneylinear2.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear3.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear4.setBackgroundColor(Color.parseColor("#0086cb"));
					money.setVisibility(View.GONE);
					moneytitle.setVisibility(View.VISIBLE);
					moneyvalue="10";
				}else if(moneylinear2.equals(v)){
					moneylinear1.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear2.setBackgroundColor(Color.parseColor("#00aa00"));
					moneylinear3.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear4.setBackgroundColor(Color.parseColor("#0086cb"));
					money.setVisibility(View.GONE);
					moneytitle.setVisibility(View.VISIBLE);
					moneyvalue="20";
				}else if(moneylinear3.equals(v)){
					moneylinear1.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear2.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear3.setBackgroundColor(Color.parseColor("#00aa00"));
					moneylinear4.setBackgroundColor(Color.parseColor("#0086cb"));
					money.setVisibility(View.GONE);
					moneytitle.setVisibility(View.VISIBLE);
					moneyvalue="50";
				}else if(moneylinear4.equals(v)){
					moneylinear1.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear2.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear3.setBackgroundColor(Color.parseColor("#0086cb"));
					moneylinear4.setBackgroundColor(Color.parseColor("#00aa00"));
					money.setVisibility(View.VISIBLE);
					moneytitle.setVisibility(View.GONE);
				}
				
			}
		};
		moneylinear1.setOnClickListener(click);
		moneylinear2.setOnClickListener(click);
		moneylinear3.setOnClickListener(click);
		moneylinear4.setOnClickListener(click);
		comment = (Button) findViewById(R.id.comment);
		comment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				
				// The entry field's visibility decides where the amount comes from: if it is
				// visible, the fourth tile is active and the typed text replaces moneyvalue.
				if(money.getVisibility()==View.VISIBLE){
					String s = money.getText().toString();
					if(s.equals("")){
						Toast toast = Toast.makeText(DaShangMoney.this, "请正确输入金额.",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
						return;
					}
					// Same cleanup as the watcher, so only digits remain, counted in fen. Example:
					// "¥12.34" becomes "1234", which is 12.34 yuan.
					String cleanString = s.toString().replaceAll(String.format("[%s, \\s.]", NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");
					
					
					// movePointLeft gives a scale of two, so 5 becomes 0.05 and 1000 becomes
					// 10.00, while preset amounts stay whole, such as 20.
					moneyvalue = new BigDecimal(cleanString).movePointLeft(2).toString();
					
				}
				
				// Only the positive button moves on: it starts TxMoneySend with type 1 and closes
				// this screen. Cancel just dismisses the dialog and keeps the current selection.
				new AlertDialog.Builder(DaShangMoney.this)
				.setMessage("确认支付："+moneyvalue+"元?  \n车帮钱包可使用余额："+moneycount+"元")
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent all = new Intent(DaShangMoney.this, TxMoneySend.class);
								all.putExtra("type","1");
								all.putExtra("aid", aid);
								all.putExtra("name", name);
								all.putExtra("money", moneyvalue);
								all.putExtra("bankinfo", zhanghao);
								startActivity(all);
								finish();
							}
						})
				.setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
							}
						}).show();
			}
		});
		
		getUpdates();
	}
	/**
	 * Fetches the balance and account details off the main thread. On an exception both values
	 * stay null and a toast says so.
	 */
	private void getUpdates() {
		new Thread() {
			public void run() {
				try {
					// Runs on the worker thread; a null response leaves both fields unset and
					// shows no message.
					myfrofilesjson = ApiAccessor.paymoneyget();
					if (myfrofilesjson != null) {
						updateInfo();
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(DaShangMoney.this, "获取账户信息失败，请稍后重试.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
	/**
	 * Called from the worker thread; the parsing is posted to the handler, which was created with
	 * the activity and so runs on the main thread.
	 */
	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {
				try {
					moneycount = myfrofilesjson.getString("money");
					// Joins beneficiary, bank name and bank with spaces. A missing key throws and
					// is swallowed: if money is missing, neither field is set; if only a bank key
					// is missing, the balance is still kept.
					zhanghao=myfrofilesjson.getString("beneficiary")+" "+myfrofilesjson.getString("bankname")+" "+myfrofilesjson.getString("bank");
				} catch (JSONException e) {
				}
			}
		});
	}
}
