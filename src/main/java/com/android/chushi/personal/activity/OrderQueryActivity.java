/*
 * Lets the user type search text and shows the matching orders in an OrderQueryFragment placed in
 * a frame, hiding the no-data layout once a query is made. A click on query trims the text. Empty
 * input shows a toast, and non-empty input hides the keyboard and replaces the result fragment.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.InputMethodManagerUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.OrderQueryFragment;

public class OrderQueryActivity extends AppBarActivity implements View.OnClickListener {
    private FrameLayout mFrameLayout;
    private EditText mOrderQueryEditText;
    private TextView mQueryButton;
    private RelativeLayout mNoDataLayout;
    /**
     * Last trimmed query text, overwritten on each click.
     */
    private String searchCondition = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_query);
        setTitle(getString(R.string.activity_title_order_query));
        initData();
    }

    private void initData() {
        initView();
    }

    private void initView() {
        mOrderQueryEditText = (EditText) findViewById(R.id.edit_order_num_or_phone);
        mFrameLayout = (FrameLayout) findViewById(R.id.order_query_frameLayout);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        mQueryButton = (TextView) findViewById(R.id.query_button);
        mQueryButton.setOnClickListener(this);
        // results the system rebuilt after a rotation or a restore are shown again
        if (getSupportFragmentManager().findFragmentById(R.id.order_query_frameLayout) != null) {
            mFrameLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each query replaces the previous OrderQueryFragment in the frame.
     */
    private void setOrderQueryFragment(String searchCondition) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.order_query_frameLayout, OrderQueryFragment.newInstance(searchCondition));
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == mQueryButton) {
            // The frame is revealed before the empty check, so even an empty query hides the
            // no-data layout.
            mFrameLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            searchCondition = mOrderQueryEditText.getText().toString().trim();
            if (!StringUtils.isEmpty(searchCondition)) {
                // The keyboard is hidden only when a search actually runs.
                InputMethodManagerUtils.hideKeyboard(mOrderQueryEditText);
                setOrderQueryFragment(searchCondition);
            } else {
                PopupUtils.showToast("请输入查询条件");
            }
        }
    }
}
