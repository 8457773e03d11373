/*
 * Wraps one inflated list row and finds its child views by id only when first asked. Each view is
 * cached in a field, so later calls return the same object without searching again. The adapter
 * creates one wrapper per row and attaches it to the row with setTag.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class WendaCgListWrapper {
	
	View base;
	TextView title = null; //标題
	TextView dateline = null; //时间
	TextView qusername = null;
	TextView content = null;
	TextView jxcontent = null;
	TextView selectid = null;
	TextView selectid2 = null;
	RelativeLayout slayout;
	RelativeLayout layout;
	Button  bak_del;
	ImageView answer_logo;
	
	
	/**
	 * The row view must already be inflated. All lookups search inside it.
	 */
	WendaCgListWrapper(View base) {
		this.base=base;
	}
	
	/*title*/
	TextView getTitle() {
		  if (title==null) {
			  title = (TextView)base.findViewById(R.id.title);
		    }
		    return(title);
		  }
	
	TextView getDateLine() {
		  if (dateline==null) {
			  dateline = (TextView)base.findViewById(R.id.dateline);
		    }
		    return(dateline);
		  }
	
	TextView getQusername() {
		  if (qusername==null) {
			  qusername = (TextView)base.findViewById(R.id.qusername);
		    }
		    return(qusername);
		  }
	
	TextView getContent() {
		  if (content==null) {
			  content = (TextView)base.findViewById(R.id.content);
		    }
		    return(content);
		  }
	
	TextView getJxcontent() {
		  if (jxcontent==null) {
			  jxcontent = (TextView)base.findViewById(R.id.jxcontent);
		    }
		    return(jxcontent);
		  }
	
	ImageView getAnswer_logo() {
		if (answer_logo == null) {
			// The icon field is backed by the user_icon id, not by an id matching its own name.
			answer_logo = (ImageView)base.findViewById(R.id.user_icon);
		    }
		return(answer_logo); 
	  }
	
	RelativeLayout getLayout() {
		  if (layout==null) {
			  layout = (RelativeLayout)base.findViewById(R.id.layout);
		    }
		    return(layout);
		  }
	
	RelativeLayout getSlayout() {
		  if (slayout==null) {
			  slayout = (RelativeLayout)base.findViewById(R.id.slayout);
		    }
		    return(slayout);
		  }
	
	Button getBak_del() {   //操作按钮
		if (bak_del == null) {
			bak_del = (Button)base.findViewById(R.id.bak_del);
		    }
		return(bak_del); 
	  }
	
	/**
	 * The adapter writes the row position here, and its click handlers parse that text to find the
	 * record.
	 */
	TextView getSelectid() {
		  if (selectid==null) {
			  selectid = (TextView)base.findViewById(R.id.selectid);
		    }
		    return(selectid);
		  }
	
	TextView getSelectid2() {
		  if (selectid2==null) {
			  selectid2 = (TextView)base.findViewById(R.id.selectid2);
		    }
		    return(selectid2);
		  }
}
