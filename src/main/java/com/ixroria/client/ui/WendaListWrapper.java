/*
 * Holds one inflated question row and looks each child view up lazily. A getter calls findViewById
 * on the base row the first time and returns the cached view afterwards. A lookup that finds
 * nothing leaves the field null, so the next call searches again.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

/**
 * 用于展示 问答列表项
 */

public class WendaListWrapper {

	View base;

	WendaListWrapper(View base) {
		this.base = base;
	}

	TextView qusername; // 提问用户名字
	TextView title; // 标题
	TextView dateline; // 时间
	TextView answers; // 回答数
	ImageView answer_logo; // 用户头像
	RelativeLayout layout;
	TextView selectid; // 编号
	TextView selectid2; // 编号

	TextView scopename; // 范围|类型名字

	TextView getTitle() {
		if (title == null) {
			title = (TextView) base.findViewById(R.id.title);
		}
		return title;
	}

	TextView getDateLine() {
		if (dateline == null) {
			dateline = (TextView) base.findViewById(R.id.dateline);
		}
		return dateline;
	}

	TextView getQusername() {
		if (qusername == null) {
			qusername = (TextView) base.findViewById(R.id.qusername);
		}
		return qusername;
	}

	TextView getAnswers() {
		if (answers == null) {
			answers = (TextView) base.findViewById(R.id.answers);
		}

		return answers;
	}

	TextView getScopename() {
		if (scopename == null) {
			scopename = (TextView) base.findViewById(R.id.scopename);
		}

		return scopename;
	}

	ImageView getAnswer_logo() {
		if (answer_logo == null) {
			// The avatar is looked up under R.id.user_icon, not under an id named after the field.
			answer_logo = (ImageView) base.findViewById(R.id.user_icon);
		}
		return answer_logo;
	}

	RelativeLayout getLayout() {
		if (layout == null) {
			// Returns the row's R.id.layout container; the adapter's click listener expects its
			// parent to be a LinearLayout.
			layout = (RelativeLayout) base.findViewById(R.id.layout);
		}
		return layout;
	}

	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}

		return selectid;
	}

	TextView getSelectid2() {
		if (selectid2 == null) {
			selectid2 = (TextView) base.findViewById(R.id.selectid2);
		}

		return selectid2;
	}

}
