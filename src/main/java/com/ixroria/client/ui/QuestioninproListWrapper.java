/*
 * Caches the lookups of four child views of one list row, so that a list adapter can keep this
 * holder with the row. Each getter calls findViewById only on its first call and returns the
 * stored reference afterwards.
 */
package com.ixroria.client.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;

public class QuestioninproListWrapper {
	View base;
	TextView title, content, selectid;
	RelativeLayout line_select;

	/**
	 * base is the row view that every lookup searches within.
	 */
	QuestioninproListWrapper(View base) {
		this.base = base;
	}

	TextView getTitle() {
		if (title == null) {
			title = (TextView) base.findViewById(R.id.title);
		}
		return title;
	}

	TextView getContent() {
		if (content == null) {
			content = (TextView) base.findViewById(R.id.content);
		}
		return content;
	}

	TextView getSelectid() {
		if (selectid == null) {
			selectid = (TextView) base.findViewById(R.id.selectid);
		}
		return selectid;
	}

	RelativeLayout getLineselect() {
		if (line_select == null) {
			line_select = (RelativeLayout) base.findViewById(R.id.line_select);
		}
		return line_select;
	}

}
