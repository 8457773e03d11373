/*
 * Supplies a banner list with an endless run of positions and maps each position onto one of three
 * drawables by remainder. Tapping a banner opens TaoJingHome, whichever banner it is. getView
 * reuses the view it is given and only swaps in the image and a new click listener.
 */
package com.ixroria.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixroria.R;
import com.ixroria.client.ui.TaoJingHome;

public class IndexHomeAdapter extends BaseAdapter {

    private Activity mContext;

    private LayoutInflater mInflater;

    private static final int[] indexhome_ids = { R.drawable.banner2,
            R.drawable.banner1, R.drawable.banners3 };

    public IndexHomeAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Stands in for an unbounded count, so positions keep cycling through the three banners
        // and the list can scroll as if it were circular.
        return Integer.MAX_VALUE;
    }
    
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            // Inflated without a parent, so layout params on the XML root are not applied.
            convertView = mInflater.inflate(R.layout.image_item, null);

        }

        ImageView img = (ImageView) convertView.findViewById(R.id.imgView);

        // For example, position 7 with three banners gives 7 % 3 = 1, so banner1 is shown.
        int selectid = position % indexhome_ids.length;
        img.setImageResource(indexhome_ids[selectid]);

        // A new listener is attached on every bind so that a recycled view captures its new
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectid = position % indexhome_ids.length;
                
                if (selectid == 0) {
                    Intent i = new Intent(mContext,
                            TaoJingHome.class);
                    mContext.startActivity(i);
                }else if (selectid == 1) {
                    Intent i = new Intent(mContext,
                            TaoJingHome.class);
                    mContext.startActivity(i);
                }else if (selectid == 2) {
                    Intent i = new Intent(mContext,
                            TaoJingHome.class);
                    mContext.startActivity(i);
                }

            }
        });

        return convertView;
    }

}
