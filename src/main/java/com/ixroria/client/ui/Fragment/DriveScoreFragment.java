/*
 * Shows a driving-score screen: it loads the stored user, fetches a score summary on a background
 * thread, and fills the totals and an eight-cell grid on the UI thread. The response's state code
 * is kept in a field, and check() tests it before any detail screen opens; users whose stored
 * service_type is 0 skip that test. The isfirstrun flag hides the bind and upgrade dialogs during
 * the first load. It is cleared by the first successful fill or by a tap, so later failed checks
 * do show a dialog. Taps on the score panels open DrivingMarks, and grid taps open Monthsecurity
 * with the cell's 1-based position.
 */
package com.ixroria.client.ui.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.model.User;
import com.ixroria.client.ui.BindCjBoxFristActivity;
import com.ixroria.client.ui.Cjbjshengou;
import com.ixroria.client.ui.DriveScoreAdapter;
import com.ixroria.client.ui.DrivingMarks;
import com.ixroria.client.ui.Monthsecurity;
import com.ixroria.client.ui.WebViews;
import com.ixroria.client.util.Constants;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class DriveScoreFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    TextView totalscore;   //总积分
    TextView score;
    TextView integral;  //里程积分
    TextView allowance;  //津贴
    TextView score_add;  //每日积分
    TextView score_del;  //扣分
    TextView day_integral;
    TextView month_allowance;  //月津贴
    TextView rule;  //积分规则
    TextView txt_msg;
    TextView txt_cancel;
    TextView txt_determine;

    RelativeLayout timeoutlLayout;
    LinearLayout layouttotalscore;  //总积分
    LinearLayout layoutmileagescore;  //里程积分
    LinearLayout securityscore;  //安全驾驶
    LinearLayout restscore;  //休息积分
    LinearLayout layoutrule;  //积分规则

    ImageView imageView;
    ImageView cancel;
    ScrollView mScrollView;
    User user;
    Dialog dialog;
    Window window;
    TextView fulltimeversion;
    /**
     * Tracks whether the rule text is expanded; the arrow button flips it together with the icon
     * and the rule's visibility.
     */
    boolean isruleshow = false;
    /**
     * While true, check() fails quietly for states 0, 2 and 4 instead of showing a dialog.
     */
    private boolean isfirstrun = true;

    DriveScoreAdapter mDriveScoreAdapter;
    GridView mGridview;
    ProgressDialog mProgressDialog;
    /**
     * Holds the state code from the last response. Until a response arrives it stays -1, which
     * check() treats as enabled, because -1 falls into its final else.
     */
    int state = -1;
    private Handler mhandler;
    /**
     * Taken from the response and used only to choose the expiry text in check(). Gating on the
     * trial edition reads user.service_type from the stored user instead.
     */
    private int service_type = 100;//0表示体验版

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Fragment", "DriveScoreFragment");
        // Created here on the UI thread, so runnables posted to it from the request thread run on
        // the UI thread.
        mhandler = new Handler();
        View view = inflater.inflate(R.layout.drivescorefragment, container, false);
        bindview(view);
        mGridview = (GridView) view.findViewById(R.id.drivingGridview);
        mGridview.setOnItemClickListener(DriveScoreFragment.this);
        mDriveScoreAdapter = new DriveScoreAdapter();

        try {
            // If deserialization throws, the error is only printed and user stays null. The
            // UI-thread code later reads user.service_type without a null test.
            user = SettingUtil.deSerialization(SettingUtil.getObject());
            Log.i("checkusertype", "user.usertype = " + user.usertype);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Started last, after bindview and the adapter are set up, because the response handler
        // writes to those views and that adapter.
        requestdatafromnet();

        return view;
    }

    private void requestdatafromnet() {
        // The progress dialog can be cancelled by the user. It is also dismissed at the end of the
        // worker thread, whether the request returned data, returned null or threw.
        mProgressDialog = ProgressDialog.show(
                getActivity(),
                "请稍等...", "请求数据中...", true);
        mProgressDialog.setCancelable(true);
        new Thread() {
            public void run() {
                try {
                    // Blocking network call, so it runs off the UI thread. A null result means
                    // failure, and the message shown then comes from ApiAccessor.reqstrinfo.
                    JSONObject jsonObject = ApiAccessor.drivingscorehome(Constants.testaccount);
                    if (jsonObject != null) {
                        // Runs on the worker thread. Any exception from parsing lands in the catch
                        // below, which only dismisses the dialog, so no view is updated.
                        resolveJsonString(jsonObject);
                    } else {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(ApiAccessor.reqstrinfo)
                                        .setPositiveButton("确 定", null).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.dismiss();
            }
        }.start();
    }

    /**
     * Reads every value on the calling worker thread and passes them to the UI thread through
     * final locals. Only view updates and dialogs happen inside runOnUiThread.
     */
    private void resolveJsonString(JSONObject lists) {
        // optInt gives 0 when the key is missing. For state, 0 means not bound, so check() then
        // reports an unbound box.
        service_type = lists.optInt("service_type");
        state = lists.optInt("state");
        String month_allowance = lists.optString("month_allowance");
        String allowance = lists.optString("allowance");
        String score_add = lists.optString("score_add"); //每日积分
        String day_integral = lists.optString("day_integral");
        String score = lists.optString("score");
        String integral = lists.optString("integral"); //里程积分
        String score_del = lists.optString("score_del");

        // If the response has no "lists" object, optJSONObject returns null and the next line
        // throws; the caller's catch then ends the request with no display.
        JSONObject list = lists.optJSONObject("lists");
        String speed_road = list.optString("speed_road");
        String fatigue_drive = list.optString("fatigue_drive");
        String collision = list.optString("collision");
        String cut_off = list.optString("cut_off");
        String over_speed = list.optString("over_speed");
        String speed_down = list.optString("speed_down");
        String speed_up = list.optString("speed_up");
        String sudden_turn = list.optString("sudden_turn");

        // The order of these eight values fixes the grid positions. onItemClick sends position + 1
        // as the type, so speed_up is type 1, sudden_turn is type 3 and cut_off is type 8.
        final ArrayList<String> gridviewlist = new ArrayList<String>();
        gridviewlist.add(speed_up);
        gridviewlist.add(speed_down);
        gridviewlist.add(sudden_turn);
        gridviewlist.add(speed_road);
        gridviewlist.add(over_speed);
        gridviewlist.add(fatigue_drive);
        gridviewlist.add(collision);
        gridviewlist.add(cut_off);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Trial users (stored service_type 0) always get the numbers. For everyone else
                // check() decides, and on this first pass it fails without a dialog, except that
                // state 3 shows the expiry banner.
                if (user.service_type == 0 || check()) {
                    // 体验版进行时间判断
                    if (user.service_type == 0 && DriveScoreFragment.this.state == 8) {
                        Toast.makeText(getActivity(), "抱歉，你当前的已过体验期了", Toast.LENGTH_SHORT).show();
                        SharedPreferences sp = getActivity().getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME,
                                Context.MODE_PRIVATE);
                        sp.edit().putInt("type", 0).commit();
                        Intent intent = new Intent(getActivity(), Cjbjshengou.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                    // The three values are added as integers before the string append. For
                    // example, "120" + "30" + "15" shows 165. A missing key gives "" from
                    // optString, and Integer.valueOf throws NumberFormatException on it; the total
                    // is then left as it was.
                    try {
                        totalscore.setText(Integer.valueOf(integral) + Integer.valueOf(score) + Integer.valueOf(month_allowance) + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    DriveScoreFragment.this.integral.setText(integral + "");  //里程积分
                    DriveScoreFragment.this.score.setText(score + "");
                    DriveScoreFragment.this.allowance.setText(allowance + "");
                    // The daily, monthly and per-day values get a sign prefix added to the raw
                    // string, so an empty value shows as just "+" or "-".
                    DriveScoreFragment.this.day_integral.setText("+" + day_integral);
                    DriveScoreFragment.this.month_allowance.setText("+" + month_allowance);
                    DriveScoreFragment.this.score_add.setText("+" + score_add);
                    DriveScoreFragment.this.score_del.setText("-" + score_del);

                    mDriveScoreAdapter.setlist(gridviewlist);
                    mGridview.setAdapter(mDriveScoreAdapter);
                    // Cleared only after a successful fill, so a failed first check does not lift
                    // the dialog suppression.
                    isfirstrun = false;
                }
            }
        });
    }

    /**
     * Looks up every view the fragment uses and makes the fragment the click listener for the
     * score panels, the rule toggle and the banner's close button. It must run before any response
     * can arrive.
     */
    private void bindview(View view) {
        timeoutlLayout = (RelativeLayout) view.findViewById(R.id.layout4timeout);

        cancel = (ImageView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);

        layouttotalscore = (LinearLayout) view.findViewById(R.id.layouttotalscore);
        layouttotalscore.setOnClickListener(this);

        layoutmileagescore = (LinearLayout) view.findViewById(R.id.layoutmileagescore);
        layoutmileagescore.setOnClickListener(this);

        securityscore = (LinearLayout) view.findViewById(R.id.securityscore);
        securityscore.setOnClickListener(this);

        restscore = (LinearLayout) view.findViewById(R.id.restscore);
        restscore.setOnClickListener(this);

        imageView = (ImageView) view.findViewById(R.id.jifenshoworhide);
        imageView.setOnClickListener(this);

        layoutrule = (LinearLayout) view.findViewById(R.id.layoutrule);
        rule = (TextView) view.findViewById(R.id.rule); //积分规则

        integral = (TextView) view.findViewById(R.id.integral);
        totalscore = (TextView) view.findViewById(R.id.totalscore);
        score = (TextView) view.findViewById(R.id.score);
        allowance = (TextView) view.findViewById(R.id.allowance);
        day_integral = (TextView) view.findViewById(R.id.day_integral);
        month_allowance = (TextView) view.findViewById(R.id.month_allowance);
        score_add = (TextView) view.findViewById(R.id.score_add); //每日积分
        score_del = (TextView) view.findViewById(R.id.score_del);
        fulltimeversion = (TextView) view.findViewById(R.id.text_tip_msg);
    }

    /**
     * Maps the state code to one of three outcomes: a bind dialog for 0 and 4, an upgrade dialog
     * for 2, or the expiry banner for 3, and each of these returns false. Any other code returns
     * true. The dialogs appear only once isfirstrun is false.
     */
    public boolean check() {
        boolean isEnable = false;
        if (state == 0) {//0表示没有绑定
            if (!isfirstrun) {
                getShowDialog("请先绑定车帮盒子", 0, "绑定");
            }
        } else if (state == 2) {//黄金版未开通
            if (!isfirstrun) {
                getShowDialog(" 请先开通车帮管家黄金版再使用此功能", 2, "开通");
            }
        } else if (state == 3) {
            timeoutlLayout.setVisibility(View.VISIBLE);
            // Only service types 1 and 3 change the banner text. Other values show the banner with
            // whatever text the layout already holds.
            if (service_type == 1) {
                fulltimeversion.setText("您的车帮管家黄金版套餐已过期");
            } else if (service_type == 3) {
                fulltimeversion.setText("您的车帮管家白银版套餐已过期");
            }
        } else if (state == 4) {
            if (!isfirstrun) {
                getShowDialog("请先绑定车帮盒子", 0, "绑定");
            }
        } else {
            isEnable = true;
        }
        return isEnable;
    }

    /**
     * Builds a centred custom dialog. The type decides what the confirm button does: -1 only
     * closes it, 0 opens box binding, and 2 opens the upgrade web page. With any other type the
     * confirm button does nothing.
     */
    public void getShowDialog(String content, final int type, String detemine) {

        dialog = new Dialog(getActivity(), R.style.dialog);
        // Shown before its size and content are set. The window layout and content view are then
        // applied to the window that is already showing.
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The width is 80% of the display width, truncated. For example, a 1080-pixel-wide display
        // gives an 864-pixel dialog, and the height wraps its content.
        dialog.getWindow().setLayout((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog and its text views are fields, so each call replaces the previous dialog's
        // references. The cancel listener then dismisses whichever dialog was created last.
        window = dialog.getWindow();
        window.setContentView(R.layout.layout_tips_view);
        txt_cancel = (TextView) window.findViewById(R.id.txt_cancel);
        txt_determine = (TextView) window.findViewById(R.id.txt_determine);
        txt_determine.setText(detemine);
        txt_msg = (TextView) window.findViewById(R.id.txt_msg);
        txt_msg.setText(content);

        //取消
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定
        txt_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == -1) {
                    dialog.dismiss();
                } else if (type == 0) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), BindCjBoxFristActivity.class);
                    // An account value of "2" is passed on as "test2" so the binding screen can
                    // tell the test user apart; every other account gets an empty type.
                    if(Constants.testaccount.equals("2")){
                        //表示是测试的用户
                        intent.putExtra("type","test2");
                    }else{
                        intent.putExtra("type","");
                    }
                    startActivity(intent);

                } else if (type == 2) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), WebViews.class);
                    // The page address is built from the base URL and the session id held in
                    // ApiAccessor.user_req, so that request object must be filled before this
                    // button is pressed.
                    intent.putExtra("urls",Constants.guangjiaurl+"/mobile/index.php?m=default&c=goods&a=quick_base&sid="+ApiAccessor.user_req.sid);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layouttotalscore: //总积分
                // Cleared before calling check() so that a tap on a locked panel shows the bind or
                // upgrade dialog. The same pattern repeats for each of the four score panels.
                isfirstrun = false;
                if(user.service_type == 0 || check()){
                    Intent intent = new Intent(getActivity(), DrivingMarks.class);
                    startActivity(intent);
                }
                break;
            case R.id.layoutmileagescore://里程积分
                isfirstrun = false;
                if(user.service_type == 0 || check()){
                    Intent intent = new Intent(getActivity(), DrivingMarks.class);
                    startActivity(intent);
                }
                break;
            case R.id.securityscore:
                isfirstrun = false;
                if(user.service_type == 0 || check()){
                    Intent intent = new Intent(getActivity(), DrivingMarks.class);
                    startActivity(intent);
                }
                break;

            case R.id.restscore:
                isfirstrun = false;
                if(user.service_type == 0 || check()){
                    Intent intent = new Intent(getActivity(), DrivingMarks.class);
                    startActivity(intent);
                }
                break;

            case R.id.jifenshoworhide:
                if (isruleshow) {

                    imageView.setImageResource(R.drawable.bottom_btn);
                    rule.setVisibility(View.GONE);
                    isruleshow = false;
                } else {
                    imageView.setImageResource(R.drawable.bottom_btn1);
                    rule.setVisibility(View.VISIBLE);
                    isruleshow = true;
                    Log.i("scrollview", "ruleY=" + layoutrule.getTop());
                    // The scroll is posted rather than done at once, so it runs after this click
                    // returns and can read the rule's position once the view has been shown.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.scrollTo(0, layoutrule.getTop());
                        }
                    });

                }
                break;

            case R.id.cancel:
                // Hides the expiry banner that check() shows for state 3. A later check with state
                // 3 shows it again.
                timeoutlLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the panel taps, isfirstrun is cleared only after the check passes. A locked grid
        // tap before any successful fill therefore fails without a dialog.
        if (user.service_type == 0 || check()) {
            isfirstrun = false;
            Intent intent = new Intent(getActivity(), Monthsecurity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title",mDriveScoreAdapter.gettitles(position));
            // The 1-based position becomes the type. For example, the third cell (position 2)
            // sends "3", which is sudden_turn in the list's order.
            bundle.putString("type",String.valueOf(position + 1)); //点击的哪个
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
