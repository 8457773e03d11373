/*
 * Shows a ranking list loaded from the server, with tab headers and a dropdown menu popup.
 * onCreate wires the back button and the two tabs, then runs initData, initUI, setListener and
 * getUpdates in that order. The order matters: initUI hands the menu list built by initData to the
 * popup adapter, and setListener uses the button that initUI looks up. getUpdates fetches the list
 * on a worker thread and posts either updateList (rows found) or updateinfo (empty or failed) to
 * the main-thread handler. The shared list updates_che carries the fetched rows from the worker to
 * the adapter.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.popupwindow.Menutbl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaoJingBangdang extends SuperActivity {
    private LinearLayout progresslayout;
    private TextView nortitlelayout;
    private LinearLayout norbglayout;
    private ListView data_list;
    private ImageButton back; // 返回
    private Handler handler = new Handler();
    /**
     * The first argument passed to ApiAccessor.taojinglistget in getUpdates; together with
     * bangdangCode it selects which list the server returns.
     */
    private String listType = "duty";
    private String bangdangCode = "bd";
    /**
     * Replaced by the worker thread's fetch result, then handed by reference to the row adapter in
     * updateList.
     */
    private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
    private LinearLayout loadingLayout;
    private TextView onetitle;
    private LinearLayout onelayout;
    private TextView twotitle;
    private LinearLayout twolayout;

    /**
     * Message put into nortitlelayout by updateinfo when there is nothing to show.
     */
    private String nortitle = "该当前没相关信息";
    final Handler cwjHandler = new Handler();
    private ListView lsvContent;
    private ListContentAdapter mListContentAdapter;
    private LinearLayout btnShowOrdered;
    List<Menutbl> mMenus;
    /**
     * Stays null until the first tap on btnShowOrdered, which creates the window once and reuses
     * it afterwards.
     */
    private PopupWindow mPopupWindow = null;
    private View llyPopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.taojingbangdang);
        // Stores this activity in the static Constants.context field.
        Constants.context = this;
        // 返回
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaoJingBangdang.this.finish();
            }
        });

        progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
        data_list = (ListView) findViewById(R.id.data_list);

        norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
        nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);

        onetitle = (TextView) findViewById(R.id.onetitle);
        onetitle.setText("淘金任务");
        twotitle = (TextView) findViewById(R.id.twotitle);
        twotitle.setText("淘金榜单");

        onelayout = (LinearLayout) findViewById(R.id.onelayout);
        twolayout = (LinearLayout) findViewById(R.id.twolayout);
        // 设置字字体颜色
        onetitle.setTextColor(Color.BLACK);
        // Opaque green text with the lighter background below marks the second tab as the current
        // page, while the first tab stays black.
        twotitle.setTextColor(0xff228b22);
        // 设置背景色
        onelayout.setBackgroundResource(R.drawable.tab_guide_round);
        twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
        /**
         * 点击事件
         */
        onelayout = (LinearLayout) findViewById(R.id.onelayout);
        // Opens TaoJingHome and finishes this activity, so switching tabs replaces this screen
        // instead of stacking on it.
        onelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaoJingBangdang.this, TaoJingHome.class);
                startActivity(intent);
                finish();
            }
        });

        initData();
        initUI();
        setListener();
        getUpdates();
    }

    /**
     * The API call runs off the main thread, and views are touched only through handler posts. If
     * it throws, the worker posts the empty-state message, which also hides the progress layout.
     */
    private void getUpdates() {

        data_list.removeFooterView(loadingLayout);
        // The spinner stays up until one of the posted runnables hides it.
        progresslayout.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                try {

                    // Runs on the worker thread, so a slow or blocking network call never stalls
                    // the UI.
                    updates_che = ApiAccessor.taojinglistget(listType, bangdangCode);

                    if (updates_che.size() > 0) {
                        updateList();
                    } else {
                        updateinfo();
                    }
                } catch (Exception e) {
                    updateinfo();
                }
            }
        }.start();
    }

    private void updateList() {
        handler.post(new Runnable() {
            public void run() {
                norbglayout.setVisibility(View.GONE);
                progresslayout.setVisibility(View.GONE);
                data_list.removeFooterView(loadingLayout);

                // A new adapter is built on every successful fetch, bound to the list object just
                // fetched.
                data_list.setAdapter(new TaoJingBangdangListAdapter(TaoJingBangdang.this, updates_che));
            }
        });
    }

    private void updateinfo() {
        handler.post(new Runnable() {
            public void run() {
                nortitlelayout.setText(nortitle);
                norbglayout.setVisibility(View.VISIBLE);
                progresslayout.setVisibility(View.GONE);
                // Runs when the fetched list was empty or the fetch failed, so clearing leaves it empty.
                updates_che.clear();
            }
        });
    }

    /**
     * Ids 0 to 3 follow list order, but ListContentAdapter picks icons and target screens by row
     * position, not by id, so reordering entries here changes where each row leads.
     */
    private void initData() {
        mMenus = new ArrayList<Menutbl>();
        Menutbl m = new Menutbl();
        m.setId(0);
        m.setName("扫描二维码");
        mMenus.add(m);
        Menutbl m2 = new Menutbl();
        m2.setId(1);
        m2.setName("我的任务");
        mMenus.add(m2);
        Menutbl m3 = new Menutbl();
        m3.setId(2);
        m3.setName("我的奖励");
        mMenus.add(m3);

        Menutbl m4 = new Menutbl();
        m4.setId(3);
        m4.setName("常见问题");
        mMenus.add(m4);

    }

    private void initUI() {
        btnShowOrdered = (LinearLayout) this.findViewById(R.id.btn_show_ordered);
        // Inflated once with no parent; the same view becomes the popup's content every time it is
        // shown.
        llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view, null);
        lsvContent = (ListView) llyPopView.findViewById(R.id.lsv_content);
        mListContentAdapter = new ListContentAdapter();
        mListContentAdapter.setMenus(mMenus);
        lsvContent.setAdapter(mListContentAdapter);

    }

    private void setListener() {
        btnShowOrdered.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mPopupWindow == null) {

                    // Focusable so the popup takes touch focus; its size wraps the inflated menu
                    // list.
                    mPopupWindow = new PopupWindow(llyPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // 点击其余地方可以关闭
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Anchors the popup just below the button, with no x or y offset.
                mPopupWindow.showAsDropDown(btnShowOrdered, 0, 0);
            }
        });

    }

    /**
     * Menu rows for the popup; setMenus must run before the list asks for rows, since getCount and
     * getItem read menus directly.
     */
    class ListContentAdapter extends BaseAdapter {

        private List<Menutbl> menus;

        public ListContentAdapter() {

        }

        public List<Menutbl> getMenus() {
            return menus;
        }

        public void setMenus(List<Menutbl> menus) {
            this.menus = menus;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, e.g. the third entry has id 2.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (convertView != null) {
                view = convertView;
            } else {
                view = LayoutInflater.from(TaoJingBangdang.this).inflate(R.layout.pop_list_item, null);
                holder = new ViewHolder();
                holder.txtName = (TextView) view.findViewById(R.id.txt_name);
                holder.icon = (ImageButton) view.findViewById(R.id.btnDel);
                holder.line_select = (LinearLayout) view.findViewById(R.id.line_select);
                view.setTag(holder);
            }

            holder = (ViewHolder) view.getTag();
            holder.txtName.setText(menus.get(position).getName() + "");

            // Icons go by position, so rows 0 to 3 get fixed icons and any later row sets none.
            if (position == 0) {
                holder.icon.setBackgroundResource(R.drawable.saoyisao);
            } else if (position == 1) {
                holder.icon.setBackgroundResource(R.drawable.renwu);
            } else if (position == 2) {
                holder.icon.setBackgroundResource(R.drawable.jiangli);
            } else if (position == 3) {
                holder.icon.setBackgroundResource(R.drawable.changjianwenti);
            }

            // A fresh listener is attached on each bind so it captures this call's final position.
            holder.line_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rows 1 and 3 both open MyTaoJing; row 0 opens the scanner and row 2 opens
                    // RewardList.
                    if (position == 0) {

                        Intent intent = new Intent(TaoJingBangdang.this, ErcodeScanActivity.class);
                        startActivity(intent);
                    } else if (position == 1) {

                        Intent intent = new Intent(TaoJingBangdang.this, MyTaoJing.class);
                        startActivity(intent);

                    } else if (position == 2) {
                        Intent intent = new Intent(TaoJingBangdang.this, RewardList.class);
                        startActivity(intent);
                    } else if (position == 3) {
                        Intent intent = new Intent(TaoJingBangdang.this, MyTaoJing.class);
                        startActivity(intent);
                    }
                    // Dismissed after every tap, including positions with no matching branch. The
                    // row is visible only inside the popup, so mPopupWindow is already created
                    // here.
                    mPopupWindow.dismiss();
                }
            });

            return view;
        }

    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        public ImageButton icon;

        public TextView txtName;
        private LinearLayout line_select;
    }
}
