/*
 * Holds one inflated answer row and looks up its child views by id on first request. Each view is
 * cached in a field, so later calls return the same view without searching again. Each getter maps
 * to exactly one id, and several names differ from their ids: answer_logo uses user_icon,
 * answer_content uses content and answer_name uses name. The adapter creates one wrapper per row
 * and stores it as the row's tag.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;

public class WendaanswerListWrapper {
    /**
     * The inflated row; every lookup searches only within it.
     */
    View base;

    TextView address, answer_content, addtime, answer_name,upcount,moneynum,commentnum,favoritenum,selectid,selectid2,selectid3;
    LinearLayout picturelayout,linerbg;
    ImageView answer_logo,picture,isshifu;
  
    /**
     * Performs no lookups here; every view is found lazily by its getter.
     */
    WendaanswerListWrapper(View base){
        this.base=base;
    }

    TextView getAddress(){
        // The null check is the cache test; if the id is absent from the layout, the result stays
        // null and the search repeats on each call.
        if (address==null) {
            address=(TextView)base.findViewById(R.id.address);
        }
        return address;
    }
    
    /**
     * Finds the user_icon view, into which the adapter downloads the avatar.
     */
    ImageView getAnswer_logo(){
        if (answer_logo==null) {
            answer_logo=(ImageView)base.findViewById(R.id.user_icon);
        }
        return answer_logo;
    }
    
    /**
     * Finds the view that shows the thumbnail, inside the layout that getPicturelayout returns.
     */
    ImageView getPicture(){
        if (picture==null) {
            picture=(ImageView)base.findViewById(R.id.picture);
        }
        return picture;
    }
    /**
     * Finds the badge that the adapter shows only when usertype is 4.
     */
    ImageView getIsshifu(){
        if (isshifu==null) {
            isshifu=(ImageView)base.findViewById(R.id.isshifu);
        }
        return isshifu;
    }
    TextView getAnswer_content(){
        if (answer_content==null) {
            answer_content=(TextView)base.findViewById(R.id.content);
        }
        return answer_content;
    }
    TextView getAnswer_name(){
        if (answer_name==null) {
            answer_name=(TextView)base.findViewById(R.id.name);
        }
        return answer_name;
    }
    TextView getAddtime(){
        if (addtime==null) {
            addtime=(TextView)base.findViewById(R.id.addtime);
        }
        return addtime;
    }
    
    /**
     * This getter and the three after it return the four count labels, which the adapter fills
     * directly from the JSON strings.
     */
    TextView getupcount(){
        if (upcount==null) {
            upcount=(TextView)base.findViewById(R.id.upcount);
        }
        return upcount;
    }
    TextView getmoneynum(){
        if (moneynum==null) {
            moneynum=(TextView)base.findViewById(R.id.moneynum);
        }
        return moneynum;
    }
    TextView getcommentnum(){
        if (commentnum==null) {
            commentnum=(TextView)base.findViewById(R.id.commentnum);
        }
        return commentnum;
    }
    TextView getfavoritenum(){
        if (favoritenum==null) {
            favoritenum=(TextView)base.findViewById(R.id.favoritenum);
        }
        return favoritenum;
    }

    /**
     * The adapter writes the row position into this and the next two views; the click handlers
     * read the first child of a parent layout and expect to find one of them there.
     */
    TextView getSelectid(){
        if (selectid==null) {
            selectid=(TextView)base.findViewById(R.id.selectid);
        }
        return selectid;
    }

    TextView getSelectid2(){
        if (selectid2==null) {
            selectid2=(TextView)base.findViewById(R.id.selectid2);
        }
        return selectid2;
    }

    TextView getSelectid3(){
        if (selectid3==null) {
            selectid3=(TextView)base.findViewById(R.id.selectid3);
        }
        return selectid3;
    }
    /**
     * Finds the row background, whose click opens the answer's detail screen.
     */
    LinearLayout getLinerbg(){
        if (linerbg==null) {
            linerbg=(LinearLayout)base.findViewById(R.id.linerbg);
        }
        return linerbg;
    }

    /**
     * Finds the picture container. The adapter makes it visible only for a usable URL, and
     * clicking it opens the full image.
     */
    LinearLayout getPicturelayout(){
        if (picturelayout==null) {
            picturelayout=(LinearLayout)base.findViewById(R.id.picturelayout);
        }
        return picturelayout;
    }
}
