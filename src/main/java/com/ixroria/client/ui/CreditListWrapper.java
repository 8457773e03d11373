/*
 * Caches lookups of a credit row's child views: each getter calls findViewById on the row once and
 * reuses the result afterwards.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;

public class CreditListWrapper {
	  TextView list_dates;
	  LinearLayout list_details;
	  TextView selectid;
	  LinearLayout line_select;
	  /**
	   * Row view that every lookup searches.
	   */
	  View base;
	  
	  CreditListWrapper(View base) {
		    this.base = base;
	  }
	  
	  
	  /**
	   * If the lookup finds nothing, the field stays null and the next call searches again.
	   */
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
