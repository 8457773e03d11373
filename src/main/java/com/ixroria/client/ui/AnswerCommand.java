/*
 * Lets the user write a reply to the question whose id arrives in the "id" intent extra, with the
 * "hint" extra shown as placeholder text. Submitting runs ApiAccessor.ansreply on a worker thread
 * while a progress dialog is shown. Every UI change from that thread goes through the shared
 * handler. Success shows a toast, returns RESULT_OK to the caller and finishes. A nonzero code or
 * an exception shows a dialog and keeps the text for another try. The back icon and the hardware
 * back key both ask for confirmation before throwing away text that has been typed.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

/**
 * 回答所有问题，全都在这，回复
 */
public class AnswerCommand extends SuperActivity {

    private ImageButton back;
    private TextView comment;
    private EditText content;//输入内容

    /**
     * Created by the field initializer while the activity is built on the main thread, so every
     * Runnable posted to it runs on the UI thread. The worker thread in Comment relies on this to
     * touch views.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null;
    private String id = "";
    private String hint = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.answercommand);
        Constants.context = this;
        id = (String) getIntent().getSerializableExtra("id");
        hint = (String) getIntent().getSerializableExtra("hint");
        content = (EditText) findViewById(R.id.content);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when something has been typed; an empty field
                // finishes at once. The positive button finishes, and the negative one just closes
                // the dialog and keeps the text.
                if (content.getText().toString().length() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(AnswerCommand.this).setMessage(
                                    "返回将放弃输入的内容,是否要返回?")
                                    .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            finish();
                                        }
                                    }).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {

                                }
                            }).show();
                        }

                    });
                } else {
                    finish();
                }
            }
        });
        content.setHint(hint);
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        comment = (TextView) findViewById(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Length is counted on the raw text with no trimming, so "abcd" is rejected with a
                // toast while "abcde", or five spaces, goes on to Comment.
                if (content.getText().toString().length() < 5) {
                    Toast toast = Toast.makeText(AnswerCommand.this, "至少输入一段文字吧。", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Comment();
                }
            }
        });

    }

    // 数据提交
    private void Comment() {
        // Indeterminate and cancelable. If the user dismisses it with back, the worker thread
        // keeps running and a later success still finishes the activity.
        progressDialog = ProgressDialog.show(AnswerCommand.this, "请稍等...", "数据提交中...", true);
        progressDialog.setCancelable(true);

        new Thread() {
            public void run() {
                try {
                    // Runs off the UI thread because it is a network call, and it reads the
                    // EditText text from that thread. A return of 0 is the only success case. For
                    // any other code, the dialog message is ApiAccessor.reqstrinfo, read after the
                    // call returns.
                    int reqcode = ApiAccessor.ansreply(id,content.getText().toString());
                    if (reqcode == 0) {
                        updateinfo();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(AnswerCommand.this).setMessage(
                                        ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
                            }

                        });

                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the dialog when the activity is already finishing, for
                            // instance after the user backed out while the request was running.
                            if (!isFinishing()) {
                                new AlertDialog.Builder(AnswerCommand.this).setMessage(
                                        "数据提交失败，请检查网络后重试。").setPositiveButton("确 定", null).show();
                            }
                        }
                    });
                }
                // Reached after the success branch and after the catch block, so the progress
                // dialog is closed on every path.
                progressDialog.dismiss();
            }
        }.start();
    }

    // 刷新----------------------
    private void updateinfo() {
        // Posted because it is called from the worker thread. An empty Intent goes back with
        // RESULT_OK, so the caller learns only that a reply was sent, not what it said.
        handler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(AnswerCommand.this, " 数据已成功提交！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent data = new Intent();
                AnswerCommand.this.setResult(RESULT_OK, data);
                AnswerCommand.this.finish();
            }
        });
    }

    /**
     * Returning true for the back key consumes it, so the default back handling does not close the
     * activity directly. The same confirm-or-finish logic as the back icon decides instead. Other
     * keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键或者回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出
            if (content.getText().toString().length() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(AnswerCommand.this).setMessage(
                                "返回将放弃输入的内容，是否要返回?").setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                finish();
                            }
                        }).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
                    }

                });
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
