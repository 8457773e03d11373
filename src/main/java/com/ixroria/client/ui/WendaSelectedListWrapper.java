/*
 * Holds one inflated selected-article row and looks each child view up on first request, caching
 * it for later calls. A lookup that finds nothing leaves the field null and is repeated next time.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;

/**
 * 用于展示 精选列表项
 */

public class WendaSelectedListWrapper {
	
	View base;
	WendaSelectedListWrapper(View base) {
		this.base = base;
	}
	
	LinearLayout layout;
	
	TextView dates;				// 时间
    TextView title;				// 标题
    TextView content;			// 内容
    
    TextView selectid;        	// 编号
   
    ImageView img_logo;         // 图标
    
    LinearLayout dateslayout;
    
    
    TextView getDates(){
		if (dates == null) {
			dates = (TextView) base.findViewById(R.id.dates);
		}
		return dates;
    }
    
    TextView getTitle(){
		if (title == null) {
			title = (TextView) base.findViewById(R.id.title);
		}
		return title;
    }
    
    TextView getContent(){
		if (content == null) {
			content = (TextView) base.findViewById(R.id.content);
		}
		return content;
    }
    
    TextView getSelectid(){
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		
		return selectid;
    }
    
    ImageView getImg_logo(){
    	if(img_logo==null){
    		img_logo = (ImageView) base.findViewById(R.id.img_logo);
    	}
    	return img_logo;
    }
    
    
    LinearLayout getLayout()
    {
        if (layout == null)
        {
        	// The clickable row layout is stored under R.id.line_select; the adapter expects its
        	// parent to be a LinearLayout whose first child is selectid.
        	layout = (LinearLayout) base.findViewById(R.id.line_select);
        }
        return layout;
    }
    
    LinearLayout getDateslayout(){
    	if(dateslayout == null){
    		// Container of the date text, which the adapter makes visible only when a date is
    		// present.
    		dateslayout = (LinearLayout) base.findViewById(R.id.dateslayout);
    	}
    	return dateslayout;
    }
    
}
