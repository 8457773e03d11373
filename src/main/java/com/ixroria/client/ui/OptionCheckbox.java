/*
 * Shows a grid of options that the user toggles on or off before returning. The checkboxtype extra
 * picks the source: goodfieldname loads ApiAccessor.optionlistget with the type extra, and
 * repairmodels loads ApiAccessor.homebrand. getUpdates fetches on a worker thread, resets
 * Constants.wenclassliststatus to one "0" per item and stores the list in Constants.wenclasslists,
 * then updateList attaches the adapter on the UI thread. A tap flips an item between "0" and "1"
 * and rebuilds the adapter. The toggles live only in those static Constants arrays, since both
 * buttons return empty intents.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class OptionCheckbox extends SuperActivity {
	private ImageButton back;
	private TextView submit;
	private GridView option_gridView;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler();
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private String type = "1";
	private String checkboxtype = "repairmodels";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.optioncheckbox);
		option_gridView = (GridView) findViewById(R.id.option_gridView);

		// Overwrites the field defaults. A missing checkboxtype extra makes getUpdates throw at
		// equals, and its catch then shows the failure toast and disables submit.
		type = (String) getIntent().getSerializableExtra("type");
		checkboxtype = (String) getIntent().getSerializableExtra("checkboxtype");

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent in = new Intent();
				setResult(Activity.RESULT_CANCELED, in);
				OptionCheckbox.this.finish();

			}

		});
		submit = (TextView) findViewById(R.id.comment);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				setResult(Activity.RESULT_OK, in);
				OptionCheckbox.this.finish();
			}
		});
		getUpdates();

	}

	private void getUpdates() {
		progressDialog = ProgressDialog.show(OptionCheckbox.this, "请稍等...",
				"获取数据列表...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Any other checkboxtype leaves the list as it was, which is empty at first,
					// so nothing is shown. A null list from the API throws at size() and goes to
					// the catch.
					if (checkboxtype.equals("goodfieldname")) {
						updates_che = ApiAccessor.optionlistget(type, "2");
					} else if (checkboxtype.equals("repairmodels")) {
						updates_che = ApiAccessor.homebrand();
					}

					// The status array is rebuilt only for a non-empty list. Its indexes match the
					// grid positions that the click listener toggles.
					if (updates_che.size() > 0) {
						Constants.wenclassliststatus = null;

						Constants.wenclassliststatus = new String[updates_che
								.size()];
						for (int i = 0; i != updates_che.size(); i++) {
							Constants.wenclassliststatus[i] = "0";
						}

						Constants.wenclasslists = updates_che;

						updateList();
					}

				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							submit.setEnabled(false);
							Toast.makeText(OptionCheckbox.this, "获取数据失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// A new adapter is made on every call, so each tap rebuilds the whole grid.
				option_gridView.setAdapter(new OptionCheckboxAdapter(
						OptionCheckbox.this, updates_che, checkboxtype));
				option_gridView.setOnItemClickListener(listener);
			}
		});
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// position indexes Constants.wenclassliststatus directly, so this relies on the grid
			// showing the same list that sized that array.
			if (Constants.wenclassliststatus[position].equals("0")) {
				Constants.wenclassliststatus[position] = "1";
			} else {
				Constants.wenclassliststatus[position] = "0";
			}
			updateList();
		}
	};

}
