/*
 * Shows income details for up to two months, each in an ExpandableLayout that holds a clickable
 * header and a pull-to-refresh list with the same child ids. onCreate wires the views, adapters
 * and refresh listeners, sizes both lists after the first layout pass, and then requests the month
 * index. The index reply fills each header and stores that month's key as the layout's tag, then
 * starts the first page of each list. Pages are keyed by lastId: DEFAULT_LAST_ID asks for the
 * first page and replaces the adapter data, while the id of the last loaded item asks for the next
 * page and appends. Tapping a header first collapses any open month, then toggles the tapped one
 * and switches its arrow drawable.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.BaseApplication;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.aaron.android.framework.utils.ViewUtils;
import com.aaron.android.thirdparty.widget.com_andexert_expandablelayout_library.ExpandableLayout;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.aaron.android.thirdparty.widget.pullrefresh.PullToRefreshListView;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.InComeMonthListAdapter;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.IncomeMonthDetailIndexResult;
import com.android.chushi.personal.http.result.IncomeMonthDetailResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

import java.text.DecimalFormat;
import java.util.List;

public class KitchenIncomeDetailActivity extends AppBarActivity implements View.OnClickListener {

    /**
     * Marks a first-page request; updateMonthDetailList compares lastId against this value to
     * choose between replacing and appending rows.
     */
    private static final String DEFAULT_LAST_ID = "-1";
    private static final String RMB = "\uffe5";

    /**
     * Both month sections inflate the same inner layout, so every child lookup below is scoped to
     * one section.
     */
    private ExpandableLayout mCurrentMonthExpandableLayout;
    private ExpandableLayout mNextMonthExpandableLayout;

    private PullToRefreshListView mCurrentMonthListView;
    private PullToRefreshListView mNextMonthListView;

    private View mCurrentMonthHeaderView;
    private View mNextMonthHeaderView;

    private InComeMonthListAdapter mCurrentMonthListAdapter;
    private InComeMonthListAdapter mNextMonthListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_income_detail);
        setTitle(R.string.title_activity_ktichen_income_detail);

        mCurrentMonthExpandableLayout = (ExpandableLayout) findViewById(R.id.expandable_income_current_month);
        mCurrentMonthListView = (PullToRefreshListView) mCurrentMonthExpandableLayout.findViewById(R.id.listview_income_detail_month);
        mCurrentMonthHeaderView = mCurrentMonthExpandableLayout.findViewById(R.id.layout_income_detail_header);
        mCurrentMonthHeaderView.setOnClickListener(this);

        mNextMonthExpandableLayout = (ExpandableLayout) findViewById(R.id.expandable_income_next_month);
        mNextMonthListView = (PullToRefreshListView) mNextMonthExpandableLayout.findViewById(R.id.listview_income_detail_month);
        mNextMonthHeaderView = mNextMonthExpandableLayout.findViewById(R.id.layout_income_detail_header);
        mNextMonthHeaderView.setOnClickListener(this);

        mCurrentMonthListAdapter = new InComeMonthListAdapter(this);
        mCurrentMonthListView.setAdapter(mCurrentMonthListAdapter);

        mNextMonthListAdapter = new InComeMonthListAdapter(this);
        mNextMonthListView.setAdapter(mNextMonthListAdapter);

        // Pull-down reloads the current month from the first page and stamps the time; pull-up
        // fetches the page after the last row already shown.
        mCurrentMonthListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label is the current time formatted with time, date and abbreviated fields,
                // shown as the last-updated text.
                String label = DateUtils.formatDateTime(BaseApplication.getInstance().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                requestCurrentMonthDetail(DEFAULT_LAST_ID);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty adapter keeps the first-page id, so pulling up on an empty list reloads
                // and replaces; if the last loaded row has id "57", the request passes "57" and
                // the reply is appended.
                String lastId = DEFAULT_LAST_ID;
                List<IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail> incomeMonthDetails = mCurrentMonthListAdapter.getDataList();
                if (!ListUtils.isEmpty(incomeMonthDetails)) {
                    lastId = incomeMonthDetails.get(incomeMonthDetails.size() - 1).getId();
                }
                requestCurrentMonthDetail(lastId);
            }
        });

        // Same handling as the current month, bound to the next month's list and adapter.
        mNextMonthListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(BaseApplication.getInstance().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                requestNextMonthDetail(DEFAULT_LAST_ID);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lastId = DEFAULT_LAST_ID;
                List<IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail> incomeMonthDetails = mNextMonthListAdapter.getDataList();
                if (!ListUtils.isEmpty(incomeMonthDetails)) {
                    lastId = incomeMonthDetails.get(incomeMonthDetails.size() - 1).getId();
                }
                requestNextMonthDetail(lastId);
            }
        });

        // Only registers a layout listener, so the sizing happens after the first layout pass,
        // independent of when the index reply arrives.
        calculateListViewHeight();
        requestDetailIndex();
    }

    /**
     * Index entry 0 fills the current month section and entry 1 the next month section; later
     * entries are not used. An empty list hides both sections, and null index data leaves both
     * visible with their default content.
     */
    private void requestDetailIndex() {
        CookApi.inComeMonthDetailIndex(new RequestUiLoadingCallback<IncomeMonthDetailIndexResult>(this, R.string.loading) {
            @Override
            public void onSuccess(IncomeMonthDetailIndexResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(KitchenIncomeDetailActivity.this, result)) {

                    IncomeMonthDetailIndexResult.IncomeMonthDetailIndexData incomeMonthDetailIndexData = result.getIncomeMonthDetailIndexData();

                    if (incomeMonthDetailIndexData != null) {
                        List<IncomeMonthDetailIndexResult.IncomeMonthDetailIndexData.IncomeMonthDetailIndex> incomeMonthDetailIndexes = incomeMonthDetailIndexData.getIncomeMonthDetailIndexList();
                        if (ListUtils.isEmpty(incomeMonthDetailIndexes)) {
                            mCurrentMonthExpandableLayout.setVisibility(View.GONE);
                            mNextMonthExpandableLayout.setVisibility(View.GONE);
                        } else {
                            // update current month detail header
                            IncomeMonthDetailIndexResult.IncomeMonthDetailIndexData.IncomeMonthDetailIndex currentDetail = incomeMonthDetailIndexes.get(0);
                            // The header must be applied before the list request, because
                            // requestMonthExpandableDetail reads the month key from the tag set
                            // here.
                            applyMonthExpandableHeader(mCurrentMonthExpandableLayout, currentDetail);

                            // request current month detail list
                            requestCurrentMonthDetail(DEFAULT_LAST_ID);

                            // With a single month in the index, the next month section is hidden
                            // and no request is made for it.
                            if (incomeMonthDetailIndexes.size() > 1) {
                                // update next month detail header
                                IncomeMonthDetailIndexResult.IncomeMonthDetailIndexData.IncomeMonthDetailIndex nextDetail = incomeMonthDetailIndexes.get(1);
                                applyMonthExpandableHeader(mNextMonthExpandableLayout, nextDetail);

                                // request next month detail list
                                requestMonthExpandableDetail(mNextMonthExpandableLayout, mNextMonthListAdapter, DEFAULT_LAST_ID);
                            } else {
                                mNextMonthExpandableLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed index request gets no extra handling here, so the headers keep their
                // default content and neither list is loaded.
                super.onFailure(error);
            }
        });
    }

    private void applyMonthExpandableHeader(ExpandableLayout view, IncomeMonthDetailIndexResult.IncomeMonthDetailIndexData.IncomeMonthDetailIndex detail) {
        TextView monthHeaderTitleTextView = (TextView) view.findViewById(R.id.textview_month_title);
        TextView monthTotalTextView = (TextView) view.findViewById(R.id.textvie_month_income_total);

        // Formats the total with at least one integer digit and exactly two decimals, e.g. 1234.5
        // becomes "1234.50" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("########0.00");
        monthTotalTextView.setText("总计: " + RMB + df.format(detail.getTotal()));
        monthHeaderTitleTextView.setText(detail.getMonthString());
        // The request casts this tag back to String, so the month key stored here has to be a
        // String.
        view.setTag(detail.getMonth());
    }

    /**
     * Uses a plain RequestCallback with no loading dialog, and every path ends with
     * onRefreshComplete so the pull indicator stops on success, on an invalid result and on
     * failure.
     */
    private void requestMonthExpandableDetail(ExpandableLayout view, final HBaseAdapter listAdapter, final String lastId) {
        final PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.listview_income_detail_month);
        // lastId is captured for the callback because updateMonthDetailList needs it to choose
        // between replacing and appending.
        CookApi.inComeDetailMonth((String) view.getTag(), lastId, new RequestCallback<IncomeMonthDetailResult>() {

            @Override
            public void onSuccess(IncomeMonthDetailResult result) {
                if (CookVerifyUtils.isValid(KitchenIncomeDetailActivity.this, result)) {
                    updateMonthDetailList(listView, listAdapter, lastId, result.getIncomeMonthDetailData());
                } else {
                    listView.onRefreshComplete();
                    PopupUtils.showToast(R.string.network_no_connection);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                listView.onRefreshComplete();
                PopupUtils.showToast(R.string.network_no_connection);
            }
        });
    }

    private void requestCurrentMonthDetail(String lastId) {
        requestMonthExpandableDetail(mCurrentMonthExpandableLayout, mCurrentMonthListAdapter, lastId);
    }

    private void requestNextMonthDetail(String lastId) {
        requestMonthExpandableDetail(mNextMonthExpandableLayout, mNextMonthListAdapter, lastId);
    }

    private void updateMonthDetailList(PullToRefreshListView listView, HBaseAdapter listAdapter, String lastId, IncomeMonthDetailResult.IncomeMonthDetailData data) {
        // Called before the null checks so the refresh indicator stops even when the reply carries
        // no data.
        listView.onRefreshComplete();

        if (data != null && listAdapter != null) {
            List<IncomeMonthDetailResult.IncomeMonthDetailData.IncomeMonthDetail> list = data.getList();

            // A first-page reply replaces the rows, which keeps a pull-down from duplicating rows
            // already loaded; any other id appends the page after them.
            if (DEFAULT_LAST_ID.equals(lastId)) {
                listAdapter.setData(list);
            } else {
                listAdapter.addData(list);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The listener removes itself first, so the sizing runs once. Each list gets the container
     * height minus three item paddings and two header heights: with a 1200 px container, 20 px
     * padding and 100 px headers, each list is 1200 - 60 - 200 = 940 px. The current month
     * header's height is used for both headers.
     */
    private void calculateListViewHeight() {
        final View view = findViewById(R.id.layout_income_detail);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                System.out.println("onGlobalLayout width=" + view.getWidth() + " height=" + view.getHeight());

                RelativeLayout.LayoutParams currentListViewLayoutParams = (RelativeLayout.LayoutParams) mCurrentMonthListView.getLayoutParams();
                int height = view.getHeight()
                        - ResourceUtils.getDimen(R.dimen.income_detail_month_item_padding) * 3
                        - mCurrentMonthHeaderView.getHeight() * 2;
                LogUtils.d(TAG, "height: " + height);
                currentListViewLayoutParams.height = height;

                RelativeLayout.LayoutParams nextListViewLayoutParams = (RelativeLayout.LayoutParams) mNextMonthListView.getLayoutParams();
                nextListViewLayoutParams.height = height;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Two separate checks are used; a view can match at most one of the headers.
        if (v == mCurrentMonthHeaderView) {
            toggleExpandableLayout(mCurrentMonthExpandableLayout);
        }

        if (v == mNextMonthHeaderView) {
            toggleExpandableLayout(mNextMonthExpandableLayout);
        }
    }

    /**
     * Collapses whichever month section is open and resets its arrow to the down drawable; the
     * null checks allow calls before onCreate has assigned the layouts.
     */
    private void resetExpandableLayout() {
        if (mCurrentMonthExpandableLayout != null && mCurrentMonthExpandableLayout.isOpened()) {
            mCurrentMonthExpandableLayout.hide();
            ViewUtils.setBackground(mCurrentMonthExpandableLayout.findViewById(R.id.view_income_detail_month_header_arrow),
                    ResourceUtils.getDrawable(R.drawable.arrow_down));
        }

        if (mNextMonthExpandableLayout != null && mNextMonthExpandableLayout.isOpened()) {
            mNextMonthExpandableLayout.hide();
            ViewUtils.setBackground(mNextMonthExpandableLayout.findViewById(R.id.view_income_detail_month_header_arrow),
                    ResourceUtils.getDrawable(R.drawable.arrow_down));
        }
    }

    private void toggleExpandableLayout(ExpandableLayout expandableLayout) {
        // Resetting first leaves at most one month section open at a time.
        resetExpandableLayout();

        View arrowIconView = expandableLayout.findViewById(R.id.view_income_detail_month_header_arrow);
        // The tapped section is shown or hidden according to isOpened, and its arrow is set to
        // match: up when shown, down when hidden.
        if (expandableLayout.isOpened()) {
            expandableLayout.hide();
            ViewUtils.setBackground(arrowIconView, ResourceUtils.getDrawable(R.drawable.arrow_down));
        } else {
            expandableLayout.show();
            ViewUtils.setBackground(arrowIconView, ResourceUtils.getDrawable(R.drawable.arrow_up));
        }
    }

}
