/*
 * Caches the child views of one list-row view so that each one is looked up by id only once. The
 * constructor stores the row view. Each getter calls findViewById on that view the first time it
 * is asked, keeps the result in its field and returns that field on later calls. If the row layout
 * has no view with a given id, the getter returns null and repeats the lookup on every later call.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class BangdsListWrapper {
	/**
	 * The row view that every getter searches. The constructor sets it and nothing replaces it, so
	 * the cached children stay tied to this one row.
	 */
	View base;
	ImageView user_icon;
	ImageView sex;
	ImageView workertype;
	ImageView grade;
	ImageView daren_num;
	TextView repairmodels;
	TextView goodfield;
	TextView address;
	TextView name;
	TextView sort;
	TextView selectid;
	TextView selectid2;
	RelativeLayout line_select;
	
	BangdsListWrapper(View base){
		this.base = base;
	}
	
	/**
	 * Every getter below follows this pattern: a null field means the view has not been looked up
	 * yet, so the first call runs findViewById and later calls reuse the cached view.
	 */
	ImageView getUser_icon(){
		if (user_icon == null){
			user_icon = (ImageView ) base.findViewById(R.id.user_icon);
		}
		return user_icon;
	}
	ImageView getSex(){
		if (sex == null){
			sex = (ImageView ) base.findViewById(R.id.sex);
		}
		return sex;
	}
	ImageView getWorkertype(){
		if (workertype == null){
			workertype = (ImageView ) base.findViewById(R.id.workertype);
		}
		return workertype;
	}
	
	ImageView getGrade(){
		if (grade == null){
			grade = (ImageView ) base.findViewById(R.id.grade);
		}
		return grade;
	}
	ImageView getDaren_num(){
		if (daren_num == null){
			daren_num = (ImageView ) base.findViewById(R.id.daren_num);
		}
		return daren_num;
	}
	
	TextView getAddress(){
		if (address == null){
			address = (TextView) base.findViewById(R.id.address);
		}
		return address;
	}
	
	TextView getRepairmodels(){
		if (repairmodels == null){
			repairmodels = (TextView) base.findViewById(R.id.repairmodels);
		}
		return repairmodels;
	}
	
	TextView getGoodfield(){
		if (goodfield == null){
			goodfield = (TextView) base.findViewById(R.id.goodfield);
		}
		return goodfield;
	}
	
	TextView getName(){
		if (name == null){
			name = (TextView) base.findViewById(R.id.name);
		}
		return name;
	}
	
	TextView getSort(){
		if (sort == null){
			sort = (TextView) base.findViewById(R.id.sort);
		}
		return sort;
	}
	
	TextView getSelectid(){
		if (selectid == null){
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return selectid;
	}
	
	TextView getSelectid2(){
		if (selectid2 == null){
			selectid2 = (TextView) base.findViewById(R.id.selectid2);
		}
		return selectid2;
	}
	
	RelativeLayout getLineselect(){
		if (line_select == null){
			line_select = (RelativeLayout) base.findViewById(R.id.line_select);
		}
		return line_select;
	}

}
