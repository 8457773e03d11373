/*
 * Shows a form with the edit_sn and edit_chip text fields, a title and a txt_determine text view.
 * Of these views, only the back button gets a listener.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;

/**
 * 关联终端
 */

public class AssociatedTerminalActivity extends SuperActivity implements View.OnClickListener {

    private ImageButton mBack;
    private TextView mTitle;
    private EditText mEdit_sn;
    private EditText mEdit_edit_chip;
    private TextView mTxt_determine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_associated_terminal);
        bindViews();
    }

    private void bindViews() {

        mBack = (ImageButton) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mEdit_sn = (EditText) findViewById(R.id.edit_sn);
        mEdit_edit_chip = (EditText) findViewById(R.id.edit_chip);
        mTxt_determine = (TextView) findViewById(R.id.txt_determine);

        mBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id. Back finishes the activity, and any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;


        }

    }
}
