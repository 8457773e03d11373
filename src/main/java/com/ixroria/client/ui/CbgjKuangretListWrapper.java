/*
 * Holds one row view and finds its time, content, icon, layout and selectid children on first
 * request, keeping each in a field so that later calls skip findViewById. Read the children
 * through the getters, because each field stays null until its getter has run.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class CbgjKuangretListWrapper
{
	TextView time;
	TextView content;
	ImageView icons;
	RelativeLayout layout;
	TextView selectid;
	View base;

	/**
	 * base must be the inflated row, since every getter searches only inside it.
	 */
	CbgjKuangretListWrapper(View base) {
		this.base = base;
	}

	TextView getTime() {
		if (time == null) {
			time = ((TextView) base.findViewById(R.id.time));
		}
		return time;
	}

	TextView getContent() {
		if (content == null) {
			content = ((TextView) base.findViewById(R.id.content));
		}
		return content;
	}

	ImageView getIcons() {
		if (icons == null) {
			icons = ((ImageView) base.findViewById(R.id.icons));
		}
		return icons;
	}

	RelativeLayout getLayout() {
		if (layout == null) {
			layout = ((RelativeLayout) base.findViewById(R.id.layout));
		}
		return layout;
	}

	TextView getSelectid() {
		if (selectid == null) {
			selectid = ((TextView) base.findViewById(R.id.selectid));
		}
		return selectid;
	}

}
