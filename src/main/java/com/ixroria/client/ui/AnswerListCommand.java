/*
 * Collects a reply to the question named by the "id" intent extra and submits it through a cancel
 * button and a submit button, with the "hint" extra as placeholder text. Submit checks the length,
 * then Comment calls ApiAccessor.ansreply on a worker thread behind a progress dialog and posts
 * every UI change back through the handler. A zero code shows a toast, hands RESULT_OK back to the
 * caller and finishes. A nonzero code shows the server message in a dialog, and an exception shows
 * a short toast; the text stays in place either way. Cancel and the back key confirm before
 * throwing away typed text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

/**
 * 回答所有问题，全都在这，回复
 */
public class AnswerListCommand extends SuperActivity {

    private EditText content;//内容
    private Button btn_cancle;
    private Button btn_submit;

    /**
     * Created with the activity on the main thread, so Runnables run on the UI thread even when
     * they are posted from the submit worker.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog = null;
    private String id = "";
    private String hint = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.answerlistcommand);
        Constants.context = this;
        id = (String) getIntent().getSerializableExtra("id");
        hint = (String) getIntent().getSerializableExtra("hint");
        content = (EditText) findViewById(R.id.content);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text finishes at once. Otherwise the confirmation dialog decides, and its
                // negative button keeps the screen and its text.
                if (content.getText().toString().length() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(AnswerListCommand.this).setMessage(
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

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts raw characters without trimming. Four characters such as "abcd" get the
                // toast; five or more, spaces included, go on to Comment.
                if (content.getText().toString().length() < 5) {
                    Toast toast = Toast.makeText(AnswerListCommand.this, "至少输入一段文字吧。", Toast.LENGTH_SHORT);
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
        progressDialog = ProgressDialog.show(AnswerListCommand.this, "请稍等...", "数据提交中...", true);
        // Cancelable, so dismissing it does not stop the worker thread. A late success still shows
        // the toast and finishes the activity.
        progressDialog.setCancelable(true);

        new Thread() {
            public void run() {
                try {
                    // A network call, kept off the UI thread. Only a reqcode of 0 counts as
                    // success. For any other value the dialog text is ApiAccessor.reqstrinfo as it
                    // stands after the call.
                    int reqcode = ApiAccessor.ansreply(id,content.getText().toString());
                    if (reqcode == 0) {
                        updateinfo();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(AnswerListCommand.this).setMessage(
                                        ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
                            }

                        });

                    }
                } catch (Exception e) {
                    // A thrown exception is reported with a centered toast, where a server error
                    // code gets a dialog.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(AnswerListCommand.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                    progressDialog.dismiss();
                }
                // Runs after either branch, so the progress dialog is closed whatever the outcome.
                progressDialog.dismiss();
            }
        }.start();
    }

    // 刷新----------------------
    private void updateinfo() {
        // Called from the worker thread, hence the post. RESULT_OK carries an empty Intent, so the
        // caller gets no data beyond the result code.
        handler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(AnswerListCommand.this, " 数据已成功提交！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent data = new Intent();
                AnswerListCommand.this.setResult(RESULT_OK, data);
                AnswerListCommand.this.finish();
            }
        });
    }

    /**
     * Back is consumed by returning true and goes through the same confirmation as the cancel
     * button. Any other key falls through to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键或者回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出
            if (content.getText().toString().length() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(AnswerListCommand.this).setMessage(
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
