/*
 * Caches a list row's root view and looks up each child view only on the first getter call,
 * keeping it in a field so later calls skip the findViewById search.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class HelpsListWrapper {

	/**
	 * Root view that every getter searches; cached children belong to it and are never cleared, so
	 * one wrapper must stay tied to one row view.
	 */
	View base;

	TextView selectid;
	TextView title;
	TextView dates;
	TextView infodes;
	TextView name;
	
	ImageView img_logo;
	RelativeLayout layout;
	HelpsListWrapper(View base) {
		super();
		this.base = base;
	}

	TextView getName() {
		if (name == null) {
			name = (TextView) base.findViewById(R.id.name);
		}
		return name;
	}
	
	TextView getDates() {
		if (dates == null) {
			dates = (TextView) base.findViewById(R.id.dates);
		}
		return dates;
	}
	
	TextView getTitle() {
		if (title == null) {
			title = (TextView) base.findViewById(R.id.title);
		}
		return title;
	}

	TextView getInfodes() {
		if (infodes == null) {
			infodes = (TextView) base.findViewById(R.id.infodes);
		}
		return infodes;
	}

	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return selectid;
	}

	/**
	 * The image is looked up by the user_icon id, not by an id matching the field name.
	 */
	ImageView getImg_logo() {
		if (img_logo == null) {
			img_logo = (ImageView) base.findViewById(R.id.user_icon);
		}
		return img_logo;
	}

	RelativeLayout getLayout() {
		if (layout == null) {
			layout = (RelativeLayout) base.findViewById(R.id.layout);
		}
		return layout;
	}

}
