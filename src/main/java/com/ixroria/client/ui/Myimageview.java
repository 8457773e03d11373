/*
 * ImageView that can be moved sideways by setting its frame edges directly.
 */
package com.ixroria.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Myimageview extends ImageView{
	private int  oldx=0;
	private int oldy=0;
	public Myimageview(Context context) {
		super(context);
	}
	public Myimageview(Context context,AttributeSet atts) {
		super(context,atts);
	}
	public Myimageview(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);  
	} 
	
	/**
	 * The frame runs from the previous x to the new x with zero height: setLocation(40) then
	 * setLocation(90) gives 0 to 40, then 40 to 90.
	 */
	public void setLocation(int x){
		this.setFrame(oldx, 0, x, 0);
		oldx=x;
		
	}

	
}
