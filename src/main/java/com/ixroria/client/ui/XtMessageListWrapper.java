/*
 * Wraps one inflated message row and finds each child view on first request, then caches it so
 * later calls skip findViewById. The adapter creates one wrapper per row and stores it as the
 * row's tag.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class XtMessageListWrapper {
	
	TextView title,moreinfo,dates,selectid;
	RelativeLayout layout;
	View base;
	

	XtMessageListWrapper(View base) {
		
		this.base = base;
		
	}
	
	TextView getDates() {
		if(dates==null) {
			dates = (TextView)base.findViewById(R.id.dates);
		}
		return(dates);
	}
	
	TextView getTitle() {
		if(title==null) {
			title = (TextView)base.findViewById(R.id.title);
		}
		return(title);
	}
	
	TextView getMoreinfo() {
		if(moreinfo==null) {
			moreinfo = (TextView)base.findViewById(R.id.moreinfo);
			
		}
		return(moreinfo);
	}

	TextView getSelectid() {
		if(selectid==null) {
			selectid = (TextView)base.findViewById(R.id.selectid);
			
		}
		return(selectid);
	}
	RelativeLayout getLayout() {
		if(layout==null) {
			layout = (RelativeLayout)base.findViewById(R.id.line_select);
		}
		return(layout);
	}
	
}
