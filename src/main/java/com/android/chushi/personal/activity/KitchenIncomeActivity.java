/*
 * Shows the cook's income summary, refetching it on every resume and writing each amount, prefixed
 * with the RMB constant, into a header total, a history line, a reward line and four titled tiles.
 * initViews runs once from onCreate to look up and wire the views. The four tiles share one child
 * layout, so initButtonView writes each tile's title and the amount TextView is looked up inside
 * each tile. The last data from a valid response is kept in a field that the deposit click reads
 * to pass the balance on. The right menu opens the detail screen, and the help icon and reward row
 * open other screens.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.IncomeStatisticsIndexResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

public class KitchenIncomeActivity extends AppBarActivity implements View.OnClickListener {

    /**
     * Put in front of every amount written by this screen; the detail screen declares its own
     * constant with the same value.
     */
    private static final String RMB = "\uffe5";

    private TextView mInComeMaterialNumTextView;
    private TextView mInComeExpressageNumTextView;
    private TextView mInComeAccumulatedDepositNumTextView;
    private TextView mInComeAwaitAccountNumTextView;
    private TextView mInComeHistoryCountTextView;
    private TextView mInComeDepositTextView;
    private TextView mInComeHeaderTotalTextView;
    private TextView mRewardCountTextView;

    private View mInComeHelpIconView;
    private View mRewardDetailView;

    /**
     * Holds the data from the last valid response that carried data, and is null before that;
     * while it is null the deposit click does nothing.
     */
    private IncomeStatisticsIndexResult.IncomeStatisticsIndexData mIncomeStatisticsIndexData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_income);
        setTitle(R.string.title_activity_kitchen_income);
        // The right menu entry opens the month-by-month detail screen without passing any extras.
        showRightMenu(getString(R.string.income_menu_detail_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(KitchenIncomeDetailActivity.class);
            }
        });
        initViews();
    }

    /**
     * Must run after setContentView so the lookups find the inflated views, and before any
     * response arrives, because onSuccess writes straight into these fields.
     */
    private void initViews() {
        mInComeHeaderTotalTextView = (TextView) findViewById(R.id.textview_income_count);

        mInComeHelpIconView = findViewById(R.id.view_income_help);
        mInComeHelpIconView.setOnClickListener(this);

        mInComeDepositTextView = (TextView) findViewById(R.id.textview_deposit);
        mInComeDepositTextView.setOnClickListener(this);

        mInComeHistoryCountTextView = (TextView) findViewById(R.id.textview_history_income);
        mRewardCountTextView = (TextView) findViewById(R.id.textview_income_reward);

        mRewardDetailView = findViewById(R.id.layout_reward_detail);
        mRewardDetailView.setOnClickListener(this);

        // The four tiles contain the same child ids, so each title and amount view is found inside
        // its own tile; an activity-wide lookup would only return the first match.
        View inComeAwaitAccount = findViewById(R.id.view_income_await_account);
        View inComeAccumulatedDeposit = findViewById(R.id.view_income_accumulated_deposit);
        View inComeExpressage = findViewById(R.id.view_income_expressage);
        View inComeMaterial = findViewById(R.id.view_income_material);

        initButtonView(inComeAwaitAccount, getString(R.string.income_await_account));
        initButtonView(inComeAccumulatedDeposit, getString(R.string.income_accumulated_deposit));
        initButtonView(inComeExpressage, getString(R.string.income_expressage));
        initButtonView(inComeMaterial, getString(R.string.income_material));

        mInComeAwaitAccountNumTextView = (TextView) inComeAwaitAccount.findViewById(R.id.textview_income_content);
        mInComeAccumulatedDepositNumTextView = (TextView) inComeAccumulatedDeposit.findViewById(R.id.textview_income_content);
        mInComeExpressageNumTextView = (TextView) inComeExpressage.findViewById(R.id.textview_income_content);
        mInComeMaterialNumTextView = (TextView) inComeMaterial.findViewById(R.id.textview_income_content);

    }
    
    @Override
    protected void onResume() {
        // Requesting here rather than in onCreate refreshes the figures each time the screen comes
        // back to the front, not only on first launch.
        super.onResume();
        requestIncomeIndex();
    }

    private void requestIncomeIndex() {
        CookApi.inComeStatisticsIndex(new RequestUiLoadingCallback<IncomeStatisticsIndexResult>(this, R.string.loading) {

            @Override
            public void onSuccess(IncomeStatisticsIndexResult result) {
                // The base callback's handling runs first, then the views are updated.
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(KitchenIncomeActivity.this, result)) {
                    // Kept so the deposit click can forward the balance; it stays null until the
                    // first valid response with data arrives.
                    mIncomeStatisticsIndexData = result.getData() != null ? result.getData() : mIncomeStatisticsIndexData;
                    // A valid result with no data leaves whatever the views and the balance already held.
                    if (mIncomeStatisticsIndexData != null) {
                        mInComeAwaitAccountNumTextView.setText(RMB + mIncomeStatisticsIndexData.getNotAccount());
                        mInComeAccumulatedDepositNumTextView.setText(RMB + mIncomeStatisticsIndexData.getAlreadyCashout());
                        mInComeExpressageNumTextView.setText(RMB + mIncomeStatisticsIndexData.getPayForDistribution());
                        mInComeMaterialNumTextView.setText(RMB + mIncomeStatisticsIndexData.getPayForMateriel());

                        mInComeHeaderTotalTextView.setText(RMB + mIncomeStatisticsIndexData.getBalance());
                        // The history line joins a localized label, the prefix and the total, so
                        // the label comes before the amount.
                        mInComeHistoryCountTextView.setText(getString(R.string.income_total) + RMB + mIncomeStatisticsIndexData.getIncomeTotal());
                        mRewardCountTextView.setText(RMB + mIncomeStatisticsIndexData.getAward());
                    }
                } else {
                    // An invalid result shows the same toast as a failed request.
                    PopupUtils.showToast(R.string.network_no_connection);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                PopupUtils.showToast(R.string.network_no_connection);
            }

        });
    }

    /**
     * The view passed in must contain a textview_income_title child, or setText will throw on a
     * null reference.
     */
    private void initButtonView(View view, String title) {
        TextView titleView = (TextView) view.findViewById(R.id.textview_income_title);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Matching is by identity against the stored fields, so only the deposit text, the help
        // icon and the reward row lead anywhere.
        if (v == mInComeDepositTextView) {
            if (mIncomeStatisticsIndexData != null) {
                String balance = mIncomeStatisticsIndexData.getBalance();
                Intent intent = new Intent(KitchenIncomeActivity.this, KitchenDepositActivity.class);
                // The balance goes out as the String that getBalance returns, under the key
                // "depositCount", which the deposit screen has to read with the same key.
                intent.putExtra("depositCount", balance);
                startActivity(intent);
            }
        } else if (v == mInComeHelpIconView) {
            HelpCenterWebActivity.launch(this, HelpCenterWebActivity.HELP_POSITION_INCOME_STATISTICS);
        } else if (v == mRewardDetailView) {
            startActivity(RewardDetailActivity.class);
        }
    }
}
