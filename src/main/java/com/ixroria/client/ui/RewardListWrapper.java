/*
 * Holds one reward row's view and looks up each child by id on the first getter call, caching it
 * so later calls skip findViewById. RewardListAdapter creates one for every row it inflates and
 * stores it as that row's tag.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;

public class RewardListWrapper {
	View base;
	TextView list_dates;
	TextView selectid;
	LinearLayout line_select;
	LinearLayout list_details;

	RewardListWrapper(View base) {
		this.base = base;
	}

	TextView getList_dates() {
		if (list_dates == null) {
			list_dates = (TextView) base.findViewById(R.id.list_dates);
		}
		return (list_dates);
	}
	
	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return (selectid);
	}

	LinearLayout getLineselect() {
		if (line_select == null) {
			line_select = (LinearLayout) base.findViewById(R.id.line_select);
		}
		return (line_select);
	}

	LinearLayout getList_details() {
		if (list_details == null) {
			list_details = (LinearLayout) base.findViewById(R.id.list_details);
		}
		return (list_details);
	}

}
