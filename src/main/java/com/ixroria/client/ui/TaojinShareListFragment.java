/*
 * Loads one list from ApiAccessor, using module "duty" and list type "bd", when its view is
 * created and shows it with TaoJingBangdangListAdapter. The request runs on a new background
 * thread while the progress layout is visible. A non-empty result goes to updateList; an empty
 * result or any exception goes to updateinfo, which shows the empty-state message. Both methods
 * post their view changes through handler, so the views are touched on the thread that created the
 * fragment.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

public class TaojinShareListFragment extends Fragment{
    private ListView data_list;
    private LinearLayout progresslayout, loadingLayout, norbglayout;
    private TextView nortitlelayout;
    LinearLayout ll_content;
    View view;
    /**
     * Bound to the looper of the thread that constructs the fragment; the runnables posted from
     * the worker thread run there.
     */
    private Handler handler = new Handler();

    /**
     * Replaced by the worker thread with the API result, then read or cleared by the posted
     * runnables.
     */
    private ArrayList<JSONObject> updates_che = new ArrayList<>();
    private String nortitle = "该当前没相关信息";
    private String module = "duty", listType = "bd";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_taojin_sharelist, container, false);
        init();
        return view;
    }

    private void init() {
        progresslayout = (LinearLayout) view.findViewById(R.id.progresslayout);
        data_list = (ListView) view.findViewById(R.id.data_list);
        norbglayout = (LinearLayout) view.findViewById(R.id.norbglayout);
        nortitlelayout = (TextView) view.findViewById(R.id.nortitlelayout);
        // The fetch starts every time the view is created, so a recreated view loads the list
        // again.
        getUpdates();
    }

    private void getUpdates() {
        data_list.removeFooterView(loadingLayout);
        // The progress layout stays visible until one of the two posted runnables hides it.
        progresslayout.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                try {
                    updates_che = ApiAccessor.taojinglistget(module, listType);
                    // A non-empty list fills the ListView; an empty list shows the message
                    // instead.
                    if (updates_che.size() > 0) {
                        updateList();
                    } else {
                        updateinfo();
                    }
                } catch (Exception e) {
                    // On failure a fresh empty list is put in place before the empty state is
                    // shown.
                    updates_che = new ArrayList<>();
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
                // A new adapter is built on every load from the list the worker stored.
                data_list.setAdapter(new TaoJingBangdangListAdapter(getActivity(), updates_che));
            }
        });
    }
    private void updateinfo() {
        handler.post(new Runnable() {
            public void run() {
                nortitlelayout.setText(nortitle);
                norbglayout.setVisibility(View.VISIBLE);
                progresslayout.setVisibility(View.GONE);
                // Clearing here leaves updates_che empty after the message is shown.
                updates_che.clear();
            }
        });
    }
}
