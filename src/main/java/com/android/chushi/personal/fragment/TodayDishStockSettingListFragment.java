/*
 * Shows a paged list of dishes with today's stock, lets the cook change each stock, and sends all
 * stocks to the server in one request. requestData loads pages into StockListAdapter. Each row's
 * minus and plus buttons and its keyboard Done action write straight into that row's data object,
 * which sits in the same list getDishesStoveJson later serialises. saveStock builds that payload,
 * stops if any dish's stock is below its booked orders, and closes the activity once the server
 * accepts the update.
 */
package com.android.chushi.personal.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.TodayStockResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

import java.util.List;

public class TodayDishStockSettingListFragment extends DishStockFragment {

    /**
     * Upper bound for the plus button only; a value typed and committed with Done is stored
     * without this check.
     */
    public static final int MAX_STOCK = 99;

    private StockListAdapter adapter;

    /**
     * The adapter's list: the first page replaces it and later pages are appended, so it holds
     * every loaded page's items. getDishesStoveJson reads it when saving.
     */
    private List<TodayStockResult.TodayStockData.TodayStockListData> todayStockListDataList;

    @Override
    protected void initViews() {
        // The page callback in requestData reads adapter.getDataList(), so the adapter has to be
        // set before any page result arrives.
        adapter = new StockListAdapter(getActivity());
        setListAdapter(adapter);
    }

    @Override
    protected void requestData(int page) {
        CookApi.todayDishStock(page, new BasePagerLoaderViewFragment.PagerRequestCallback<TodayStockResult>(this) {

            @Override
            public void onSuccess(TodayStockResult todayStockResult) {
                super.onSuccess(todayStockResult);
                // Only a valid result touches the list; on an invalid one, the rows already loaded
                // and todayStockListDataList stay as they were.
                if (CookVerifyUtils.isValid(getActivity(), todayStockResult)) {
                    updateListView(todayStockResult.getData().getList());
                    // The reference is taken after updateListView, so it points at the adapter's
                    // own list, and row edits made through the adapter show up here when saving.
                    todayStockListDataList = adapter.getDataList();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Builds a JSON object that maps each dish id to its stock as a string, e.g. ids 12 and 7 with
     * stocks 5 and 0 give {"12":"5","7":"0"}. Returns null when nothing is loaded. It also returns
     * null at the first dish whose stock is below its real booked count, after a toast naming that
     * dish, so no partial payload is ever returned.
     */
    @Override
    public String getDishesStoveJson() {
        String data = null;
        if (!ListUtils.isEmpty(todayStockListDataList)) {
            StringBuilder builder = new StringBuilder("{");
            for (TodayStockResult.TodayStockData.TodayStockListData listData : todayStockListDataList) {
                String cuisineId = listData.getId();
                int stock = listData.getStock();
                int realBooked = listData.getRealBookedNum();
                if (stock < realBooked) {
                    PopupUtils.showToast("\"" + listData.getCuisineName() + "\"" + "不能低于订单量");
                    return data;
                }
                builder.append("\"" + cuisineId + "\":\"");
                builder.append(stock + "\",");
            }
            // The loop leaves one trailing comma after the last entry; the list is non-empty here,
            // so lastIndexOf always finds it.
            builder.deleteCharAt(builder.lastIndexOf(","));
            builder.append("}");
            data = builder.toString();
        }
        return data;
    }

    @Override
    public void saveStock() {
        // A null result means nothing is loaded or validation has already shown a toast, so no
        // request is sent.
        String stockInfo = getDishesStoveJson();
        if (!TextUtils.isEmpty(stockInfo)) {
            RequestUiLoadingCallback callback = new RequestUiLoadingCallback<BaseResult>(getActivity(), "", false) {

                @Override
                public void onSuccess(BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    // A response that fails CookVerifyUtils becomes a RequestError carrying the
                    // server's message and goes through onFailure, so both kinds of failure end in
                    // the same toast.
                    if (CookVerifyUtils.isValid(getActivity(), baseResult)) {
                        // The screen closes only after the server has accepted the stock update.
                        getActivity().finish();
                    } else {
                        RequestError error = new RequestError();
                        error.setMessage(baseResult.getMessage());
                        onFailure(error);
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    super.onFailure(error);
                    PopupUtils.showToast(error.getMessage());
                }
            };
            CookApi.updateTodayStock(stockInfo, callback);
        }
    }

    private class StockListAdapter extends HBaseAdapter<TodayStockResult.TodayStockData.TodayStockListData> {

        private LayoutInflater inflater;

        public StockListAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected BaseViewHolder<TodayStockResult.TodayStockData.TodayStockListData> createViewHolder() {
            return new StockItemViewHolder();
        }

        /**
         * Lowers the row's stock by one, never below 0, stores it in the data object and refreshes
         * the field; returns false and changes nothing when it is already 0. The stock may drop
         * below the booked count here; that is only rejected on save.
         */
        private boolean minusStock(final TextView targetTextView, final TodayStockResult.TodayStockData.TodayStockListData object) {
            int stock = object.getStock();
            boolean isSuccess = false;
            if (stock > 0) {
                stock--;
                object.setStock(stock);
                isSuccess = true;

                setStockEditText(targetTextView, stock, object.getRealBookedNum());
            }
            return isSuccess;
        }


        /**
         * Mirror of minusStock, capped at MAX_STOCK: at 99 it returns false and changes nothing.
         */
        private boolean addStock(final TextView targetTextView, final TodayStockResult.TodayStockData.TodayStockListData object) {
            int stock = object.getStock();
            boolean isSuccess = false;
            if (stock < MAX_STOCK) {
                stock++;
                object.setStock(stock);
                isSuccess = true;

                setStockEditText(targetTextView, stock, object.getRealBookedNum());
            }
            return isSuccess;
        }


        /**
         * One instance per item view, pointed at the currently bound row's data by setObject in
         * bindViews.
         */
        private class StockEditorActionListener implements TextView.OnEditorActionListener {

            private TodayStockResult.TodayStockData.TodayStockListData object;

            public void setObject(TodayStockResult.TodayStockData.TodayStockListData object) {
                this.object = object;
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {

                    // Only Done commits typed text. Empty text counts as 0; non-numeric text or a
                    // value outside the int range keeps the stock it had.
                    case EditorInfo.IME_ACTION_DONE:
                        String text = v.getText().toString();
                        int defaultStock = 0;
                        if (!TextUtils.isEmpty(text)) {
                            try {
                                defaultStock = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                defaultStock = object.getStock();
                            }
                        }
                        int orderNum = object.getRealBookedNum();

                        // Text typed without pressing Done never reaches the data object, so it is
                        // not included when saving.
                        setStockEditText(v, defaultStock, orderNum);
                        object.setStock(defaultStock);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs.
                return false;
            }
        }

        class StockItemViewHolder extends BaseViewHolder<TodayStockResult.TodayStockData.TodayStockListData> {

            private TextView dishNameText;

            private TextView showStockTextView;

            private EditText stockEditText;

            private ImageView minusButton;

            private ImageView addButton;

            @Override
            public View inflateItemView() {
                // Both listeners are created once per inflated view and kept as view tags, so a
                // recycled row reuses them instead of allocating new ones on each bind.
                View itemView = inflater.inflate(R.layout.dish_stock_set_item, mParentView, false);
                dishNameText = (TextView) itemView.findViewById(R.id.dishNameText);
                showStockTextView = (TextView) itemView.findViewById(R.id.showStockTextView);
                stockEditText = (EditText) itemView.findViewById(R.id.stockEditText);
                minusButton = (ImageView) itemView.findViewById(R.id.minusButton);
                addButton = (ImageView) itemView.findViewById(R.id.addButton);

                StockEditorActionListener editorActionListener = new StockEditorActionListener();
                itemView.setTag(R.id.today_stock_edit_listener, editorActionListener);

                ViewClickListener viewClickListener = new ViewClickListener();
                itemView.setTag(R.id.today_stock_click_listener, viewClickListener);
                return itemView;
            }

            @Override
            public void bindViews(final TodayStockResult.TodayStockData.TodayStockListData object) {
                dishNameText.setText(object.getCuisineName());
                showStockTextView.setText(object.getRealBookedNum() + "");

                stockEditText.setText(object.getStock() + "");

                // Rebinding must reset the target object; otherwise a recycled row's Done action
                // and buttons would edit the dish it showed before.
                StockEditorActionListener editorActionListener = (StockEditorActionListener) getItemView().getTag(R.id.today_stock_edit_listener);
                editorActionListener.setObject(object);
                stockEditText.setOnEditorActionListener(editorActionListener);


                ViewClickListener viewClickListener = (ViewClickListener) getItemView().getTag(R.id.today_stock_click_listener);
                viewClickListener.setTargetTextView(stockEditText);
                viewClickListener.setObject(object);

                minusButton.setOnClickListener(viewClickListener);
                addButton.setOnClickListener(viewClickListener);
            }

            private class ViewClickListener implements View.OnClickListener {

                private TextView targetTextView;

                private TodayStockResult.TodayStockData.TodayStockListData object;

                public void setTargetTextView(TextView targetTextView) {
                    this.targetTextView = targetTextView;
                }

                public void setObject(TodayStockResult.TodayStockData.TodayStockListData object) {
                    this.object = object;
                }

                @Override
                public void onClick(View v) {
                    // This listener is an inner class of the holder, so minusButton and addButton
                    // are this row's own buttons. The boolean results are not used.
                    if (v == minusButton) {
                        if (minusStock(targetTextView, object)) {

                        }
                    } else if (v == addButton) {
                        if (addStock(targetTextView, object)) {

                        }
                    }
                }
            }
        }

    }
}
