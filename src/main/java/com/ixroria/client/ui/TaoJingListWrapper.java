/*
 * Wraps one list row and finds each child view by id the first time it is asked for, then caches
 * it so later calls skip findViewById.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class TaoJingListWrapper {		//TaoJingListAdapter中具体显示设置

	TextView title;
	TextView content;
	TextView num;
	ImageView answer_logo;
	RelativeLayout layout;
	/**
	 * Holds the row's position as text, read back by TaoJingListAdapter's click handler.
	 */
	TextView selectid;       //关于显示页面具体id号
	
	View base;
	
	TaoJingListWrapper(View base) {
		this.base=base;
	}
	
	/**
	 * If the row has no view with this id, the getter returns null and searches again on the next
	 * call.
	 */
	TextView getTitle() {
		if (title==null) {
			title=(TextView) base.findViewById(R.id.title);
		}

		return (title);
	}
	
	TextView getContent() {
		if (content==null) {
			content=(TextView) base.findViewById(R.id.content);
		}

		return (content);
	}
	
	TextView getNum() {
		if (num==null) {
			num=(TextView) base.findViewById(R.id.num);
		}

		return (num);
	}
	
	ImageView getAnswer_logo() {
		if (answer_logo==null) {
			answer_logo=(ImageView) base.findViewById(R.id.user_icon);
		}
		return (answer_logo);
	}
	
	RelativeLayout getLayout() {
		if (layout==null) {
			layout=(RelativeLayout) base.findViewById(R.id.layout);
		}
		return (layout);
	}
	
	TextView getSelectid() {
		if (selectid==null) {
			selectid=(TextView) base.findViewById(R.id.selectid);
		}

		return (selectid);
	}
}
