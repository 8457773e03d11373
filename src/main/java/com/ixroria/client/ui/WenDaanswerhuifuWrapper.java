/*
 * Wraps one inflated reply row and finds its child views on demand. Each view is cached on its
 * first successful lookup, so later getter calls skip findViewById.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;

public class WenDaanswerhuifuWrapper {

	
	TextView title=null;
	TextView content=null;
	TextView selectid=null;
	TextView addtime=null;
    LinearLayout line_select;
	LinearLayout lines;
	
    /**
     * This is the row view that every getter searches; it is fixed at construction.
     */
    View base;
    
    WenDaanswerhuifuWrapper(View base){
        this.base=base;
    }

    TextView gettitle(){
    	
    	// If findViewById returns null, the field stays null and the lookup runs again on the next
    	// call.
    	if(title==null){
    		title=(TextView) base.findViewById(R.id.title);
    	}
       
        return(title);
    }
    
    
    TextView getaddtime(){
    	
    	if(addtime==null){
    		addtime=(TextView) base.findViewById(R.id.addtime);
    	}
       
        return(addtime);
    }

    TextView getcontent(){
    	
    	if(content==null){
    		content=(TextView) base.findViewById(R.id.content);
    	}
       
        return(content);
    }
    
    TextView getSelectid(){
    	
    	if(selectid==null){
    		selectid=(TextView) base.findViewById(R.id.selectid);
    	}
       
        return(selectid);
    }
    
    LinearLayout getLineselect(){
    	
    	if(line_select==null){
    		line_select=(LinearLayout) base.findViewById(R.id.line_select);
    	}
       
        return(line_select);
    }
    
    LinearLayout getLines(){
    	
    	if(lines==null){
    		lines=(LinearLayout) base.findViewById(R.id.lines);
    	}
       
        return(lines);
    }
   
    
    
}
