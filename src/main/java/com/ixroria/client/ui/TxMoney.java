/*
 * Lets the user enter an amount to transfer out to the account shown on screen, then hands it to
 * TxMoneySend. The text watcher treats the typed digits as fen and rewrites the field as a CNY
 * currency string after every edit. The confirm button strips that formatting, converts fen to
 * yuan and passes it on with the account text. Every onResume fetches account details on a
 * background thread and posts them into zhanghao, so returning from MyCardList refreshes them.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TxMoney extends SuperActivity {
    private Button comment;
    private ImageButton back;
    private TextView zhanghao;
    private RelativeLayout layout_bankinfo;
    private JSONObject myfrofilesjson = null;
    private Handler handler = new Handler();
    private EditText money;
    /**
     * Last string the watcher wrote; an edit whose text equals it is skipped.
     */
    private String currentAmount = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.txmoney);
        Constants.context = this;
        zhanghao = (TextView) findViewById(R.id.zhanghao);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        comment = (Button) findViewById(R.id.comment);
        money = (EditText) findViewById(R.id.money);
        money.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!s.toString().equals(currentAmount)){
                    // Detached while rewriting so setText does not re-enter afterTextChanged; it
                    // is attached again at the end.
                    money.removeTextChangedListener(this);
                    // 去掉货币符号和分隔符，输入按分计，格式化为人民币金额
                    String cleanString = s.toString().replaceAll(String.format("[%s, \\s.]",NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA)), "");
                    // Empty input, or digits that are all zeros such as "000" (BigDecimal prints
                    // "0"), clear the field.
                    if (!cleanString.equals("") && !new BigDecimal(cleanString).toString().equals("0")) {
                        // Example: "¥1.23" with a 4 typed becomes "¥1.234", cleaned to "1234",
                        // parsed to 1234 and divided by 100 to give 12.34, formatted as "¥12.34".
                        double parsed = Double.parseDouble(cleanString);
                        String formatted = NumberFormat.getCurrencyInstance(Locale.CHINA).format((parsed / 100));
                        currentAmount = formatted;
                        money.setText(formatted);
                        // The cursor moves to the end so the next digit is appended.
                        money.setSelection(formatted.length());
                    } else {
                        money.setText(null);
                    }

                    money.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        layout_bankinfo = (RelativeLayout) findViewById(R.id.layout_bankinfo);
        comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String str = money.getText().toString();
                // Only a fully empty field is rejected with the toast.
                if (str.equals("")) {
                    Toast toast = Toast.makeText(TxMoney.this, "请正确输入金额.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The same stripping as the watcher leaves only the fen digits, e.g. "¥12.34"
                    // gives "1234".
                    String cleanString = str.toString().replaceAll(String.format("[%s, \\s.]",NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency()
                            .getSymbol(Locale.CHINA)), "");
                    Intent all = new Intent(TxMoney.this, TxMoneySend.class);
                    // type, aid and name are fixed values for this entry point.
                    all.putExtra("type", "0");
                    all.putExtra("aid", "");
                    all.putExtra("name", "");
                    // "money" carries the amount in yuan ("1234" fen gives "12.34"), "bankinfo" the
                    // card shown.
                    all.putExtra("money", new BigDecimal(cleanString).movePointLeft(2).toString());
                    all.putExtra("bankinfo", zhanghao.getText().toString());
                    startActivity(all);
                    // Finishing means back from TxMoneySend does not return to this form.
                    finish();
                }
            }
        });

        layout_bankinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(TxMoney.this,MyCardList.class);
                // Coming back from MyCardList triggers onResume, which reloads the account line.
                startActivity(i);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads the account details on every resume, not just the first.
        getUpdates();
        super.onResume();
    }

    private void getUpdates() {
        new Thread() {
            public void run() {
                try {
                    myfrofilesjson = ApiAccessor.paymoneyget();
                    // A null result leaves the account text unchanged.
                    if(myfrofilesjson != null){
                        updateInfo();
                    }
                } catch (Exception e) {
                    // The toast is posted to the handler's thread because the worker thread has no
                    // looper for UI work.
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(TxMoney.this, "获取账户信息失败，请稍后重试.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    private void updateInfo() {
        handler.post(new Runnable() {
            public void run() {
                try {
                    // Shows beneficiary, bank name and bank joined by spaces; this same text is
                    // later sent as "bankinfo". A missing key throws JSONException, and the text
                    // is left as it was.
                    zhanghao.setText(myfrofilesjson.getString("beneficiary") + " " + myfrofilesjson.getString("bankname") + " "
                            + myfrofilesjson.getString("bank"));
                } catch (JSONException e) {
                }
            }
        });

    }
}
