/*
 * Hosts a two-page ViewPager of fragments with a dot indicator beneath it, a two-tab header whose
 * first tab switches to TaoJingHome, and a drop-down popup menu of four entries. onCreate wires
 * the views and pager, then calls initData, initUI and setListener in that order: initData fills
 * mMenus, initUI hands that list to the popup's adapter and finds btnShowOrdered, and setListener
 * attaches the click handler to that button. The popup is built on the first button click and
 * reused after that. Each menu row opens an activity chosen by its position, then dismisses the
 * popup.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import com.ixroria.popupwindow.Menutbl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaojinListFragmentActivity extends FragmentActivity {
    ViewPager viewPager;
    List<Menutbl> mMenus;
    TaojinFragmentPagerAdapter pagerAdapter;
    private LinearLayout btnShowOrdered;
    private PopupWindow mPopupWindow = null;
    private View llyPopView;
    private ListContentAdapter mListContentAdapter;
    private ListView lsvContent;
    private int currentItem;
    private ArrayList<View> dots;
    /**
     * Index of the dot that is currently highlighted; it starts at 0 to match the first dot
     * highlighted in onCreate and the pager's first page.
     */
    private int oldPosition = 0;
    ImageButton back;
    private TextView onetitle, twotitle;
    private LinearLayout onelayout, twolayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_taojinlist);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        onetitle = (TextView) findViewById(R.id.onetitle);
        onetitle.setText("淘金任务");
        twotitle = (TextView) findViewById(R.id.twotitle);
        twotitle.setText("淘金榜单");
        onelayout = (LinearLayout) findViewById(R.id.onelayout);
        twolayout = (LinearLayout) findViewById(R.id.twolayout);

        // The second header tab is styled as the current one, because this screen is the second
        // tab; tapping the first tab leaves for TaoJingHome.
        onetitle.setTextColor(Color.BLACK);
        twotitle.setTextColor(0xff228b22);
        onelayout.setBackgroundResource(R.drawable.tab_guide_round);
        twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);

        onelayout = (LinearLayout) findViewById(R.id.onelayout);
        onelayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TaojinListFragmentActivity.this, TaoJingHome.class);
                startActivity(intent);
                // Finishing here means switching tabs replaces this screen instead of stacking it
                // under TaoJingHome.
                finish();
            }
        });

        // The page order sets the indices: 0 is the share list and 1 is the task-bonus list, and
        // the dots list uses the same indices.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new TaojinShareListFragment());
        fragments.add(new TaojinTaskBonusFragment());
        pagerAdapter = new TaojinFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        //初始化所有的点
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.dot_1));
        dots.add(findViewById(R.id.dot_2));
        // Only dot 0 starts highlighted, because the pager opens on page 0.
        dots.get(0).setBackgroundResource(R.drawable.tj_list_01);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i2) {

            }

            public void onPageSelected(int position) {
                // Example: swiping from page 0 to page 1 resets dot 0, highlights dot 1 and stores
                // 1 in oldPosition. The pager and the dots list both hold two entries, so position
                // stays in the range 0–1.
                dots.get(oldPosition).setBackgroundResource(R.drawable.tj_list_02);
                dots.get(position).setBackgroundResource(R.drawable.tj_list_01);
                oldPosition = position;
                currentItem = position;
            }

            public void onPageScrollStateChanged(int i) {

            }
        });
        // Order matters here: initUI reads mMenus from initData, and setListener needs
        // btnShowOrdered from initUI.
        initData();
        initUI();
        setListener();
    }

    @Override
    protected void onResume() {
        // MobclickAgent's onResume and onPause calls are paired on every resume and pause so the
        // Umeng analytics session is counted.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    private void initData() {

        // Ids run 0–3 in list order, but the adapter picks icons and targets by row position, not
        // by id.
        mMenus = new ArrayList<Menutbl>();
        Menutbl menutbl = new Menutbl();
        menutbl.setId(0);
        menutbl.setName("扫描二维码");
        mMenus.add(menutbl);

        Menutbl menutb2 = new Menutbl();
        menutb2.setId(1);
        menutb2.setName("我的任务");
        mMenus.add(menutb2);

        Menutbl menutb3 = new Menutbl();
        menutb3.setId(2);
        menutb3.setName("我的奖励");
        mMenus.add(menutb3);

        Menutbl menutb4 = new Menutbl();
        menutb4.setId(3);
        menutb4.setName("常见问题");
        mMenus.add(menutb4);

    }

    private void initUI() {
        btnShowOrdered = (LinearLayout) findViewById(R.id.btn_show_ordered);

        // Inflated once with no parent; the same view becomes the popup's content each time the
        // popup is shown.
        llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view, null);
        lsvContent = (ListView)llyPopView.findViewById(R.id.lsv_content);
        mListContentAdapter = new ListContentAdapter();
        mListContentAdapter.setMenus(mMenus);
        lsvContent.setAdapter(mListContentAdapter);
    }


    private void setListener() {
        btnShowOrdered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily on the first click; later clicks show the same instance again.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(llyPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                    // A non-null background drawable is what lets the popup close on an outside
                    // touch or back press on older platform versions; transparent keeps it
                    // invisible.
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                // Anchored directly below the button, with zero x and y offset.
                mPopupWindow.showAsDropDown(btnShowOrdered, 0, 0);
            }
        });
    }

    /**
     * Backs the popup's ListView with the menu entries set through setMenus.
     */
    class ListContentAdapter extends BaseAdapter {

        public List<Menutbl> getMenus() {
            return menus;
        }

        public void setMenus(List<Menutbl> menus) {
            this.menus = menus;
        }
        private List<Menutbl> menus;

        public ListContentAdapter() {

        }

        @Override
        public int getCount() {
            // menus must be set before the list asks for its count; initUI calls setMenus before
            // it calls setAdapter.
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A recycled row already holds its ViewHolder in its tag, so only new rows are
            // inflated and looked up.
            if(convertView != null){
                view = convertView;
            }else{
                view = LayoutInflater.from(TaojinListFragmentActivity.this).inflate(R.layout.pop_list_item, null);
                holder = new ViewHolder();
                holder.txtName = (TextView) view.findViewById(R.id.txt_name);
                holder.icon = (ImageButton) view.findViewById(R.id.btnDel);
                holder.line_select = (LinearLayout) view.findViewById(R.id.line_select);

                view.setTag(holder);
            }
            // Read back from the tag in both branches, so the holder is non-null for new and
            // recycled rows alike.
            holder = (ViewHolder)view.getTag();
            // Concatenating with "" makes a null name show as the text "null".
            holder.txtName.setText(""+menus.get(position).getName());
            // Icons are chosen by position; only positions 0–3 set one.
            if (position==0){
                holder.icon.setBackgroundResource(R.drawable.saoyisao);
            }
            else if (position==1){
                holder.icon.setBackgroundResource(R.drawable.renwu);
            }
            else if (position==2){
                holder.icon.setBackgroundResource(R.drawable.jiangli);
            }
            else if (position==3){
                holder.icon.setBackgroundResource(R.drawable.changjianwenti);
            }
            // The listener is replaced on each bind so the captured position matches the row being
            // shown, including recycled rows.
            holder.line_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 opens ErcodeScanActivity, 1 and 3 open MyTaoJing, and 2 opens
                    // RewardList.
                    if (position==0){
                        Intent intent = new Intent(TaojinListFragmentActivity.this, ErcodeScanActivity.class);
                        TaojinListFragmentActivity.this.startActivity(intent);
                    }
                    else if (position==1){
                        Intent intent = new Intent(TaojinListFragmentActivity.this, MyTaoJing.class);
                        TaojinListFragmentActivity.this.startActivity(intent);
                    }
                    else if (position==2){
                        Intent intent = new Intent(TaojinListFragmentActivity.this, RewardList.class);
                        TaojinListFragmentActivity.this.startActivity(intent);
                    }
                    else if (position==3){
                        Intent intent = new Intent(TaojinListFragmentActivity.this, MyTaoJing.class);
                        TaojinListFragmentActivity.this.startActivity(intent);
                    }
                    // mPopupWindow is non-null here because these rows are only visible inside the
                    // popup created in setListener.
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }

    }
    /**
     * Caches a row's child views in its tag so findViewById runs only once per inflated row.
     */
    class ViewHolder{
        private LinearLayout line_select;
        public ImageButton icon;
        public TextView txtName;
    }
}
