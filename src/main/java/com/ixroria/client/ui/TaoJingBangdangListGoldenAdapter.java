/*
 * Renders the same row layout as TaoJingBangdangListAdapter, through TaoJingBangdangListWrapper,
 * for a list whose entries carry a money amount instead of a share count. Fields are read with
 * optString, so a missing key gives empty text for that field and the other fields are still set.
 * The first three positions show medal icons and later rows hide the icon.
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

import org.json.JSONObject;

public class TaoJingBangdangListGoldenAdapter extends ArrayAdapter {

    Activity context;
    ArrayList<JSONObject> updates;
    LayoutInflater inflater;

    JSONObject u;

    RelativeLayout layout;
    TextView desc;
    TextView num;
    TextView username;
    ImageView icon;
    TextView selectid;

    public TaoJingBangdangListGoldenAdapter(Activity context, ArrayList<JSONObject> Updates) {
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

        // Indexes the same list that was handed to the ArrayAdapter constructor.
        u = updates.get(position);

        desc = wrapper.getDesc();
        username = wrapper.getUsername();
        num = wrapper.getNum();
        icon = wrapper.getIcon();

        try {
            desc.setText(u.optString("desc"));
            username.setText(u.optString("username"));
            // The money value is followed by a black unit text; e.g. "25.5" shows as 25.5 then the
            // unit.
            num.setText(Html.fromHtml(u.optString("money") + "</font><font color=#000000>元</font>"));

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
                // The image is set and then hidden; INVISIBLE still reserves its space, so columns
                // line up with the top three rows.
                icon.setImageResource(R.drawable.tj_t);
                icon.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        selectid = wrapper.getSelectid();
        // Stores the row position as text, e.g. "0" for the top entry.
        selectid.setText(Integer.toString(position));

        return (row);
    }
}
