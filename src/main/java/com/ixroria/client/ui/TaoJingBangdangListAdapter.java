/*
 * Turns each JSONObject of the ranking list into a row view for TaoJingBangdang's list. getView
 * inflates a new taobangdanglist_row on every call, with convertView unused, and reaches its
 * children through TaoJingBangdangListWrapper. It fills the description, user name and an HTML
 * share-count line, and marks the first three positions with medal icons.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoJingBangdangListAdapter extends ArrayAdapter {

    Activity context;
    ArrayList<JSONObject> updates;
    LayoutInflater inflater;

    /**
     * These fields are overwritten on every getView call and only describe the most recently bound
     * row.
     */
    JSONObject u;

    RelativeLayout layout;
    TextView desc;
    TextView num;
    TextView username;
    ImageView icon;
    TextView selectid;

    public TaoJingBangdangListAdapter(Activity context, ArrayList<JSONObject> Updates) {
        super(context, R.layout.taobangdanglist_row, Updates);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        updates = Updates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.taobangdanglist_row, null);
        TaoJingBangdangListWrapper wrapper = new TaoJingBangdangListWrapper(row);

        row.setTag(wrapper);
        row.setClickable(true);

        u = updates.get(position);

        desc = wrapper.getDesc();
        username = wrapper.getUsername();
        num = wrapper.getNum();
        icon = wrapper.getIcon();

        // getString throws JSONException for a missing key, which skips the rest of this block;
        // e.g. with no "username", desc is set but username, num and icon keep the layout's
        // defaults.
        try {
            desc.setText(u.getString("desc"));
            username.setText(u.getString("username"));
            // For num "12" this renders black leading text, a red 12 and black trailing text.
            num.setText(Html.fromHtml("<font color=#000000>分享</font>" + "<font color=#d42921>" + u.getString("num") + "</font><font color=#000000>条次</font>"));

            // Positions 0, 1 and 2 get three distinct icons; from position 3 on the icon is
            // INVISIBLE, which keeps its space so row text stays aligned.
            if (position == 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.tj_j);

            } else if (position == 1) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.tj_y);

            } else if (position == 2) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.tj_t);
            } else {
                icon.setVisibility(View.INVISIBLE);
                icon.setImageResource(R.drawable.tj_j);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        selectid = wrapper.getSelectid();
        // Writes the row position as text, e.g. "4" for the fifth row, whether or not the JSON
        // fields were read.
        selectid.setText(Integer.toString(position));

        return (row);
    }
}
