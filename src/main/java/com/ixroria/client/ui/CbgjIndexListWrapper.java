/*
 * Holds one inflated cbgjindexlist_row view. Each getter looks its child up by id in base on first
 * use and caches it in a field, so repeated calls on the same wrapper return the same reference.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

/**
 * 个体车主列表
 */
public class CbgjIndexListWrapper {
	View base;
	TextView name;
	TextView address;
	TextView brand;
	TextView selectid;
	ImageView user_icon;
	ImageView workertype;
	ImageView sex;
	ImageView grade;
	ImageView daren_num;
	RelativeLayout line_select;

	/**
	 * base is the row view, and every lookup is relative to it.
	 */
	CbgjIndexListWrapper(View base) {
		this.base = base;
	}

	/**
	 * The cache is checked against null, so an id missing from the layout is looked up again on
	 * each call and keeps returning null.
	 */
	ImageView getUser_icon() {
		if (user_icon == null) {
			user_icon = (ImageView) base.findViewById(R.id.user_icon);
		}
		return (user_icon);
	}

	ImageView getSex() {
		if (sex == null) {
			sex = (ImageView) base.findViewById(R.id.sex);
		}
		return (sex);
	}

	ImageView getWorkertype() {
		if (workertype == null) {
			workertype = (ImageView) base.findViewById(R.id.workertype);
		}
		return (workertype);
	}

	ImageView getGrade() {
		if (grade == null) {
			grade = (ImageView) base.findViewById(R.id.grade);
		}
		return (grade);
	}

	ImageView getDaren_num() {
		if (daren_num == null) {
			daren_num = (ImageView) base.findViewById(R.id.daren_num);
		}
		return (daren_num);
	}

	TextView getAddress() {
		if (address == null) {
			address = (TextView) base.findViewById(R.id.address);
		}
		return (address);
	}

	TextView getBrand() {
		if (brand == null) {
			brand = (TextView) base.findViewById(R.id.brand);
		}
		return (brand);
	}

	TextView getName() {
		if (name == null) {
			name = (TextView) base.findViewById(R.id.name);
		}
		return (name);
	}

	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return (selectid);
	}

	/**
	 * The result is cast to RelativeLayout. The adapter's click handler then expects its parent to
	 * be a LinearLayout.
	 */
	RelativeLayout getLineselect() {
		if (line_select == null) {
			line_select = (RelativeLayout) base.findViewById(R.id.line_select);
		}
		return (line_select);
	}
}
