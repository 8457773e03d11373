/*
 * Lets the user pick a top-up amount from four tiles and highlights the chosen one. The first
 * three tiles set moneyvalue to fixed amounts and show the title label; the fourth reveals a text
 * field for a custom amount. A TextWatcher on that field rewrites every edit as a currency string
 * for the China locale, reading the typed digits as a count of cents.
 */
package com.ixroria.client.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.util.Constants;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class CongMoney extends SuperActivity {
	private ImageButton back;//返回
	private LinearLayout moneylinear1,moneylinear2,moneylinear3,moneylinear4;
	private EditText money;//自助输入金额栏
	private TextView moneytitle;
	/**
	 * Amount of the selected preset tile; the default matches the first tile.
	 */
	private String moneyvalue="10";
	private Handler handler=new Handler();
	private ProgressDialog progressDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.congmoney);
		Constants.context=CongMoney.this;
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		money=(EditText)findViewById(R.id.money);
		money.addTextChangedListener(new TextWatcher() {

		    // Last text this watcher wrote, so the callback caused by its own formatted text is
		    // skipped.
		    private String current = "";

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }

		    public void afterTextChanged(Editable s) {
		        if (!s.toString().equals(current)) {
		            // The watcher is detached while it rewrites the field, because setText would
		            // otherwise call afterTextChanged again from inside this call.
		            money.removeTextChangedListener(this);

		            String currencySymbol = NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA);
		            // Strips the currency symbol, commas, whitespace and dots, leaving the digits.
		            // Example: the shown 0.01 with a 5 typed after it becomes 0015, which parses
		            // as 15 and is shown as 0.15; deleting back to 0.1 gives 01, shown as 0.01.
		            String cleanString = s.toString().replaceAll(String.format("[%s, \\s.]", currencySymbol), "");
		            if(!cleanString.equals("")){
			            BigDecimal parsed = new BigDecimal(cleanString);
			            // All zeros, such as 000 after deleting down to 0.00, parse to 0 and clear
			            // the field instead of showing a zero amount.
			            if(!parsed.toString().equals("0")){
			            double value = Double.parseDouble(cleanString);
			            // Dividing by 100 moves the decimal point two places left, so each new
			            // digit pushes the earlier ones into the whole-yuan part.
			            String formatted = NumberFormat.getCurrencyInstance(Locale.CHINA).format(value /100);
			            
			            current = formatted;
			            money.setText(formatted);
			            // Keeps the cursor at the end, where the next digit must land for that
			            // shift to work.
			            money.setSelection(formatted.length());
			            }
			            else{
			            	money.setText(null);
			            }
		            }
		            else{
		            	// When nothing is left after stripping, for example only the symbol
		            	// remains, the field is cleared.
		            	money.setText(null);
		            }
		            money.addTextChangedListener(this);
		        }
		    }
		});
		moneytitle = (TextView) findViewById(R.id.moneytitle);
		moneylinear1 = (LinearLayout)findViewById(R.id.moneylinear1);
		moneylinear2 = (LinearLayout)findViewById(R.id.moneylinear2);
		moneylinear3 = (LinearLayout)findViewById(R.id.moneylinear3);
		moneylinear4 = (LinearLayout)findViewById(R.id.moneylinear4);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// A preset tile turns green and the other three blue, the custom field is hidden,
        		// and moneyvalue takes that tile's amount.
        		if(moneylinear1.equals(v)){
        			moneylinear1.setBackgroundColor(Color.parseColor("#00aa00"));
        			moneylinear2.setBackgroundColor(Color.parseColor("#0086cb"));
        			moneylinear3.setBackgroundColor(Color.parseColor("#0086cb"));
        			moneylinear4.setBackgroundColor(Color.parseColor("#0086cb"));
        			money.setVisibility(View.GONE);
        			moneytitle.setVisibility(View.VISIBLE);
        			moneyvalue="10";
        		}
        		else if(moneylinear2.equals(v)){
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
        moneylinear1.setOnClickListener(clickListener);  
        moneylinear2.setOnClickListener(clickListener);
        moneylinear3.setOnClickListener(clickListener);
        moneylinear4.setOnClickListener(clickListener);
	}
}
