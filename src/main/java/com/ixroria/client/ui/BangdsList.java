/*
 * Shows a ranking list for the board code passed in the "a" intent extra, with the "title" extra
 * as the heading. Two tab layouts set type to "1" or "2" and fetch again. getUpdates calls
 * ApiAccessor.carmanbdlistget on a worker thread with fixed module, cycle and page values, then
 * posts the result back through the handler. A non-empty result becomes a BangdsListAdapter on the
 * list view, while an empty result or an error shows the no-data panel. The type field is shared
 * by the click handlers and the posted callbacks, and it decides which response is still wanted.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 展示榜单列表
 */
public class BangdsList extends SuperActivity {
    private ImageButton back;
    private LinearLayout onelayout;
    private LinearLayout twolayout;
    private TextView onetitle;
    private TextView twotitle;

    private LinearLayout norbglayout;
    private TextView nortitlelayout;

    private ListView bangslist;
    private Handler handler = new Handler();

    /**
     * Page number, sent as a string. This class never changes it from 1, so only the first page is
     * requested.
     */
    public int pageid = 1;
    private String type = "1";
    private String cycle = "3";
    private String apiModule = "wd";
    TextView title;

    public String bangdCode = "czbd";
    /**
     * Rows of the latest accepted response. Replacing this reference does not touch the adapter
     * already on the list, which keeps the list object it was given.
     */
    private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();

    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);
    private String nortitle = "该分类当前没相关信息";
    LinearLayout progresslayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bangdslist);
        Constants.context = this;
        progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
        bangslist = (ListView) findViewById(R.id.bangd_list);
        norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
        nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
        title = (TextView) findViewById(R.id.title);
        // Overwrites the "czbd" default. If the extra is missing, the field becomes null and is
        // passed to the API as it is.
        bangdCode = getIntent().getStringExtra("a");
        title.setText(getIntent().getStringExtra("title"));
        Log.e("dene", "a----" + bangdCode);
        LinearLayout bodyLayout = new LinearLayout(BangdsList.this);
        bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(BangdsList.this);
        progressBar.setPadding(0, 0, 15, 0);
        bodyLayout.addView(progressBar, mLayoutParams);
        TextView txtView = new TextView(BangdsList.this);
        txtView.setText("加载中...");
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        bodyLayout.addView(txtView, FFlayoutParams);
        bodyLayout.setGravity(Gravity.CENTER);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        onetitle = (TextView) findViewById(R.id.onetitle);
        onetitle.setText("威望值");
        twotitle = (TextView) findViewById(R.id.twotitle);
        twotitle.setText("回答榜");

        onelayout = (LinearLayout) findViewById(R.id.onelayout);
        onelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected tab gets blue text and the top background, and the other tab goes
                // back to grey and the round guide background. The second tab's handler mirrors
                // this.
                onetitle.setTextColor(0xff0085c9);
                twotitle.setTextColor(0xff777777);
                onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                twolayout.setBackgroundResource(R.drawable.tab_guide_round);
                // type is set before getUpdates so the request picks up the new tab. The empty
                // list assigned afterwards only replaces this field; rows already on screen stay
                // until the posted callback sets the new result.
                type = "1";
                getUpdates();
                updates_che = new ArrayList<JSONObject>();
            }
        });

        twolayout = (LinearLayout) findViewById(R.id.twolayout);
        twolayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onetitle.setTextColor(0xff777777);
                twotitle.setTextColor(0xff0085c9);
                onelayout.setBackgroundResource(R.drawable.tab_guide_round);
                twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
                type = "2";
                getUpdates();
                updates_che = new ArrayList<JSONObject>();
            }
        });

        getUpdates();

    }

    /**
     * The fetch is a network call, so it runs on a worker thread. A non-empty result fills the
     * list and an empty one shows the "no data" panel. An exception is logged and also shows the
     * "no data" panel. A result for a tab that is no longer selected is ignored.
     */
    private void getUpdates() {
        // Captured on the UI thread at call time. For example, tap the second tab, then the first
        // before the reply arrives: the late type "2" result finds type equal to "1" and is
        // dropped, and so is its error path.
        final String requestType = type;
        new Thread() {
            public void run() {
                try {
                    final ArrayList<JSONObject> result = ApiAccessor.carmanbdlistget(apiModule, bangdCode, requestType, cycle, Integer.toString(pageid));
                    final boolean hasData = result.size() > 0;
                    handler.post(new Runnable() {
                        public void run() {
                            if (!requestType.equals(type)) {
                                return;
                            }
                            updates_che = result;
                            if (hasData) {
                                updateList();
                            } else {
                                // For an empty result the field now holds that empty list, which
                                // updateinfo then clears.
                                updateinfo();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("dene", "list fetch failed", e);
                    handler.post(new Runnable() {
                        public void run() {
                            if (requestType.equals(type)) {
                                updateinfo();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Posts again even when already on the UI thread, so the adapter is swapped on a later pass of
     * the message loop. A new BangdsListAdapter is built for each response, with an empty type
     * string.
     */
    private void updateList() {
        handler.post(new Runnable() {
            public void run() {
                norbglayout.setVisibility(View.GONE);
                progresslayout.setVisibility(View.GONE);
                bangslist.setAdapter(new BangdsListAdapter(BangdsList.this, updates_che, ""));
            }
        });
    }

    /**
     * Shows the no-data panel with nortitle and hides the loading area, but does not hide the list
     * view itself. Clearing updates_che empties whichever list the field points to at that moment.
     */
    private void updateinfo() {
        handler.post(new Runnable() {
            public void run() {
                nortitlelayout.setText(nortitle);
                norbglayout.setVisibility(View.VISIBLE);
                progresslayout.setVisibility(View.GONE);
                updates_che.clear();
            }
        });
    }
}
