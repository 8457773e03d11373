/*
 * Holds one inflated search-result row and looks up each child view on first request, caching it
 * so later calls skip findViewById. SearchListAdapter makes one per row and stores it as the row's
 * tag.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class SearchListWrapper {
	TextView title;
	TextView rtype;
	TextView content;
	TextView selectid;
	ImageView answer_logo;
	RelativeLayout layout;
	View base;
	/**
	 * base is the row's root view; every lookup searches under it.
	 */
	SearchListWrapper(View base){
		this.base = base;
	}
	
	TextView getTitle() {
		if (title == null) {
			title = (TextView) base.findViewById(R.id.title);
		}
		return (title);
	}
	
	TextView getRtype() {
		if (rtype == null) {
			rtype = (TextView) base.findViewById(R.id.rtype);
		}
		return (rtype);
	}
	
	TextView getContent() {
		if (content == null) {
			content = (TextView)base.findViewById(R.id.content);
		}
		return (content);
	}

	ImageView getAnswer_logo(){
		if (answer_logo == null) {
			answer_logo = (ImageView) base.findViewById(R.id.user_icon);
		}
		return(answer_logo);
	}
	RelativeLayout getLayout(){
		if (layout == null) {
			layout = (RelativeLayout) base.findViewById(R.id.layout);
		}
		return(layout);
	}
	TextView getSelectid(){
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return(selectid);
	}
}
