/*
 * Holds one inflated citylist_row view and finds its child views by id on first request, keeping
 * each in a field so later calls skip findViewById. The adapter makes one per row and sets it as
 * that row's tag.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class CityListWrapper {
	TextView value;
	TextView selectid;
	ImageView normal;
	RelativeLayout line_select;
	View base;

	CityListWrapper(View base) {
		this.base = base;
	}

	/**
	 * Returns the label that the adapter fills with the row's name.
	 */
	TextView getVlaue() {
		if (value == null) {
			value = (TextView) base.findViewById(R.id.value);
		}
		return (value);
	}

	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return (selectid);
	}

	ImageView getNormal() {
		if (normal == null) {
			normal = (ImageView) base.findViewById(R.id.normal);
		}
		return (normal);
	}

	RelativeLayout getLineselect() {
		if (line_select == null) {
			line_select = (RelativeLayout) base.findViewById(R.id.line_select);
		}
		return (line_select);
	}
}
