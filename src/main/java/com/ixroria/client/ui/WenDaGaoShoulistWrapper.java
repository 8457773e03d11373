/*
 * Caches the child views of one inflated row so that each findViewById lookup runs at most once
 * per wrapper. Every getter checks its field for null, looks the view up in base by its id on
 * first use, stores it and returns it. If an id is not in the layout the lookup yields null,
 * nothing is cached, and the next call searches again.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class WenDaGaoShoulistWrapper {
	ImageView user_icon,sex,workertype,grade,daren_num;
	TextView address,repairmodels,name,mobilestr,goodfield,selectid,selectid2;
	RelativeLayout line_select;
	/**
	 * The inflated row view that all lookups search; it is set once in the constructor.
	 */
	View base;

	  /**
	   * The adapter also stores the wrapper as the row's tag, so it lives as long as the row view.
	   */
	  WenDaGaoShoulistWrapper(View base) { 
		this.base = base;
	  }

	  ImageView getUser_icon() {
	    if (user_icon == null) {
	    	user_icon =  (ImageView) base.findViewById(R.id.user_icon);
	    }
	    return(user_icon);
	  }
	  ImageView getSex() {
	    if (sex == null) {
	    	sex =  (ImageView) base.findViewById(R.id.sex);
	    }
	    return(sex);
	  }
	  ImageView getWorkertype() {
	    if (workertype == null) {
	    	workertype =  (ImageView) base.findViewById(R.id.workertype);
	    }
	    return(workertype);
	  }
	  ImageView getGrade() {
	    if (grade == null) {
	    	grade =  (ImageView) base.findViewById(R.id.grade);
	    }
	    return(grade);
	  }
	  ImageView getDaren_num() {
		    if (daren_num == null) {
		    	daren_num =  (ImageView) base.findViewById(R.id.daren_num);
		    }
		    return(daren_num);
		  }
	  TextView getAddress() {
	    if (address == null) {
	    	address =  (TextView) base.findViewById(R.id.address);
	    }
	    return(address);
	  }
	  TextView getRepairmodels() {
	    if (repairmodels == null) {
	    	repairmodels =  (TextView) base.findViewById(R.id.repairmodels);
	    }
	    return(repairmodels);
	  }  
	  TextView getGoodfield() {
	    if (goodfield == null) {
	    	goodfield =  (TextView) base.findViewById(R.id.goodfield);
	    }
	    return(goodfield);
	  }
	  TextView getName() {
	    if (name == null) {
	    	name =  (TextView) base.findViewById(R.id.name);
		    }
	    return(name);
	  }
	  TextView getSelectid() {
	    if (selectid == null) {
	    	selectid =  (TextView) base.findViewById(R.id.selectid);
	    }
	    return(selectid);
	  }
	  TextView getSelectid2() {
		    if (selectid2 == null) {
		    	selectid2 =  (TextView) base.findViewById(R.id.selectid2);
		    }
		    return(selectid2);
		  }
	  /**
	   * Casts to RelativeLayout, so the line_select element in the row layout must be that type or
	   * a subclass.
	   */
	  RelativeLayout getLineselect() {
		    if (line_select == null) {
		    	line_select =  (RelativeLayout) base.findViewById(R.id.line_select);
		    }
		    
		    return(line_select);
	 }	 
}
