/*
 * Caches the views of one card row. Each getter looks up its view by id in base on the first call
 * and returns the stored reference after that. A getter returns null if the row layout lacks that
 * id, and a null result is looked up again on the next call.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class MyCardListWrapper 
{ 
    TextView bank;
    TextView bankname;
    TextView beneficiary;
    RelativeLayout layout;
    ImageView selecticon;
    TextView selectid;
    View base; 

    /**
     * base is the inflated mycardlist_row whose child views the getters search.
     */
    MyCardListWrapper(View base) 
    { 
       this.base = base; 
    } 
    
    TextView getBeneficiary() 
    { 
       if (beneficiary == null) 
       { 
    	   	beneficiary = (TextView) base.findViewById(R.id.beneficiary); 
       } 
       return beneficiary; 
    } 
    
    TextView getBankname() 
    { 
       if (bankname == null) 
       { 
    	   	bankname = (TextView) base.findViewById(R.id.bankname); 
       } 
       return bankname; 
    } 
    
    TextView getBank() 
    { 
       if (bank == null) 
       { 
    	   bank = (TextView) base.findViewById(R.id.bank); 
       } 
       return bank; 
    } 
    
    ImageView getSelecticon() 
    { 
       if (selecticon == null) 
       { 
    	   selecticon = (ImageView) base.findViewById(R.id.selecticon); 
       } 
       return selecticon; 
    } 

    RelativeLayout getLayout() 
    { 
       if (layout == null) 
       { 
    	   layout = (RelativeLayout) base.findViewById(R.id.layout); 
       } 
       return layout; 
    } 
    
    TextView getSelectid() 
    { 
       if (selectid == null) 
       { 
    	   selectid = (TextView) base.findViewById(R.id.selectid); 
       } 
       return selectid; 
    } 
    
}
