/*
 * Holds a row view together with the child views found in it, so an adapter can fill a row's
 * fields without searching the row again.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.R;

/**
 * Wraps one taobangdanglist_row. Each getter looks its view up once and returns the cached
 * reference afterwards.
 */
public class TaoJingBangdangListWrapper {

	TextView desc;
	TextView username;
	TextView num;
	ImageView icon;
	TextView selectid;

	/**
	 * base must be the inflated row, since every getter searches only inside it. An id the row
	 * lacks leaves the field null, so the next call searches again.
	 */
	View base;

	TaoJingBangdangListWrapper(View base) {
		this.base = base;
	}

	TextView getDesc() {
		if (desc == null) {
			desc = (TextView) base.findViewById(R.id.desc);
		}
		return (desc);
	}

	TextView getUsername() {
		if (username == null) {
			username = (TextView) base.findViewById(R.id.username);
		}
		return (username);
	}

	TextView getNum() {
		if (num == null) {
			num = (TextView) base.findViewById(R.id.num);
		}
		return (num);
	}

	ImageView getIcon() {
		if (icon == null) {
			icon = (ImageView) base.findViewById(R.id.icon);
		}
		return (icon);
	}

	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return (selectid);
	}
}
