/*
 * Fetches the gold-bonus list from ApiAccessor.taojinglistgoldsget, using module "duty" and list
 * type "golds", each time its view is created. It displays that list with
 * TaoJingBangdangListGoldenAdapter. The network call runs on its own thread while a progress
 * layout is visible. Results with entries go to updateList, and empty results or exceptions go to
 * updateinfo. Both methods hand their view work to handler, so the layouts change on the
 * fragment's creating thread.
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

public class TaojinTaskBonusFragment extends Fragment{
    private ListView data_list;
    private LinearLayout progresslayout, loadingLayout, norbglayout;
    private TextView nortitlelayout;
    LinearLayout ll_content;
    View view;
    /**
     * Created with the fragment, so posts from the fetch thread run on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Shared between the fetch thread, which assigns it, and the posted runnables, which read or
     * clear it.
     */
    private ArrayList<JSONObject> updates_che = new ArrayList<>();
    private String nortitle = "该当前没相关信息";
    private String module = "duty", listType = "golds";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_taojin_taskbonus, container, false);
        init();
        return view;
    }

    private void init() {
        progresslayout = (LinearLayout) view.findViewById(R.id.progresslayout);
        data_list = (ListView) view.findViewById(R.id.data_list);
        norbglayout = (LinearLayout) view.findViewById(R.id.norbglayout);
        nortitlelayout = (TextView) view.findViewById(R.id.nortitlelayout);
        // Loading begins as soon as the views are found; each new view triggers a new request.
        getUpdates();
    }

    private void getUpdates() {
        data_list.removeFooterView(loadingLayout);
        // Stays visible until either updateList or updateinfo hides it.
        progresslayout.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                try {
                    updates_che = ApiAccessor.taojinglistgoldsget(module, listType);
                    // At least one entry shows the list; zero entries fall through to the
                    // empty-state message.
                    if (updates_che.size() > 0) {
                        updateList();
                    } else {
                        updateinfo();
                    }
                } catch (Exception e) {
                    // An exception leaves an empty list in the field, so the empty state and later
                    // reads see no stale entries.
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
                // The golden-list adapter is given the fetched list directly, built anew on each
                // load.
                data_list.setAdapter(new TaoJingBangdangListGoldenAdapter(getActivity(), updates_che));
            }
        });
    }
    private void updateinfo() {
        handler.post(new Runnable() {
            public void run() {
                nortitlelayout.setText(nortitle);
                norbglayout.setVisibility(View.VISIBLE);
                progresslayout.setVisibility(View.GONE);
                // The list is emptied once the empty-state message is visible.
                updates_che.clear();
            }
        });
    }
}
