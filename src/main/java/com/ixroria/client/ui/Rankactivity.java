/*
 * Displays a ranking list built from five hard-coded Rank entries through a RankAdapter. The back
 * button is routed through this activity's onClick and closes the screen.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixroria.R;
import com.ixroria.client.model.Rank;
import com.ixroria.client.ui.adapter.RankAdapter;

import java.util.ArrayList;

public class Rankactivity extends Activity implements OnClickListener {

	ListView mlistview;
	ImageButton back;
	RankAdapter mrankadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rankactivity);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		mlistview = (ListView) findViewById(R.id.ranklistview);
		// The entries are added in this order, and setdata receives the list before the adapter is
		// attached to the ListView.
		ArrayList<Rank> ranklist = new ArrayList<Rank>();
		Rank rank1 = new Rank("张三", 1, "100", "广州");
		Rank rank2 = new Rank("李四", 2, "98", "襄阳");
		Rank rank3 = new Rank("王五", 2, "97", "苏州");
		Rank rank4 = new Rank("甲一", 1, "96", "黑龙江");
		Rank rank5 = new Rank("乙二", 1, "95", "乌鲁木齐");
		ranklist.add(rank1);
		ranklist.add(rank2);
		ranklist.add(rank3);
		ranklist.add(rank4);
		ranklist.add(rank5);
		mrankadapter = new RankAdapter();
		mrankadapter.setdata(ranklist);
		mlistview.setAdapter(mrankadapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; any other id falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
