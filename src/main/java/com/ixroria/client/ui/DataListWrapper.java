/*
 * Holds the three views of one datalist_row, finding each by id on first request and returning the
 * same instance afterwards; DataListAdapter creates one for each row it inflates and stores it as
 * the row tag.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class DataListWrapper {
	TextView title;TextView selectid;
	RelativeLayout line_select;
		
	View base;
	
	DataListWrapper(View base) {
		this.base = base;
	}
	
	TextView getTitle() {
		if (title == null) {
			title = (TextView) base.findViewById(R.id.value);
		}
		return title;
	}
	TextView getSelectid(){
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return selectid;
	}
	RelativeLayout getLineselect() {
		if (line_select == null) {
			line_select = (RelativeLayout) base.findViewById(R.id.line_select);
		}
		return line_select;
	}
}
