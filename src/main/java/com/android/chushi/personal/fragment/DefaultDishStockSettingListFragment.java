/*
 * Shows a paged list of dishes with an editable default stock for each, and saves every value at
 * once. Each valid page from CookApi.defaultDishStock goes through updateListView, and the field
 * defaultStockListDataList is then re-read from the adapter. Each row's minus and plus buttons and
 * its text editor change the stock on the item object itself, so nothing is written back on save.
 * saveStock turns that list into one JSON object through getDishesStoveJson and sends it with
 * CookApi.updateDefaultStock. When the server accepts it, a DishChangeMessage is posted and the
 * hosting activity is closed.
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
import com.android.chushi.personal.eventmessage.DishChangeMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.DefaultStockResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

import java.util.List;

/**
 * The default-stock variant of DishStockFragment, supplying the list adapter, the page request,
 * the JSON for saving and the save call as overrides.
 */
public class DefaultDishStockSettingListFragment extends DishStockFragment {

    /**
     * The adapter's list, holding the items of every page loaded, and the save JSON is built from
     * exactly these items. The adapter buttons and editor change them in place.
     */
    private List<DefaultStockResult.DefaultStockData.DefaultStockListData> defaultStockListDataList;
    /**
     * Created in initViews; requestData reads its data list after each valid page, so it must
     * already be set when a page arrives.
     */
    private StockListAdapter adapter;

    @Override
    protected void initViews() {
        adapter = new StockListAdapter(getActivity());
        setListAdapter(adapter);
    }

    @Override
    protected void requestData(final int page) {
        // The pager callback is bound to this fragment, and both overrides call super first so the
        // base class handles the page before any list work here.
        CookApi.defaultDishStock(page, new BasePagerLoaderViewFragment.PagerRequestCallback<DefaultStockResult>(this) {
            @Override
            public void onSuccess(DefaultStockResult defaultStockResult) {
                super.onSuccess(defaultStockResult);
                // An invalid result leaves both the adapter and the field as they were.
                if (CookVerifyUtils.isValid(getActivity(), defaultStockResult)) {
                    // The first page replaces the adapter's list and later pages are appended.
                    updateListView(defaultStockResult.getData().getList());
                    // Read again after every page so the field matches what the adapter holds
                    // after the update.
                    defaultStockListDataList = adapter.getDataList();
                }
            }

            // Failures get no handling beyond what the base pager callback does.
            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Builds a flat object mapping each item id to its default stock as a quoted string. For
     * example, items (id "7", stock 5, booked 2) and (id "9", stock 3, booked 3) give
     * {"7":"5","9":"3"}. It returns null when the list is empty or when any stock is below its
     * booked count.
     */
    @Override
    public String getDishesStoveJson() {
        String json = null;
        // An empty list yields null, so saveStock sends nothing and shows no message.
        if (!ListUtils.isEmpty(defaultStockListDataList)) {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            for (DefaultStockResult.DefaultStockData.DefaultStockListData data : defaultStockListDataList) {
                String id = data.getId();
                int stockCount = data.getDefaultStock();
             int orderCount = data.getRealBookedNum();
                // Stock may equal the booked count but not fall below it. For example, stock 2
                // with 3 booked shows a toast naming that dish and returns null; entries already
                // built are dropped, and later items are not checked.
                if(stockCount<orderCount){
                    PopupUtils.showToast( "\"" + data.getCuisineName() + "\"不能低于订单量");
                    return json;
                }
                builder.append("\"" + id + "\":\"");
                builder.append(stockCount + "\",");
            }
            // The list is non-empty and every pass appends a trailing comma, so the last comma
            // always exists and is the one after the final entry.
            builder.deleteCharAt(builder.lastIndexOf(","));
            builder.append("}");
            return builder.toString();
        } else {
            return json;
        }
    }

    /**
     * A null or empty JSON skips the request entirely. In the below-booked case the toast from
     * getDishesStoveJson is the only feedback the user gets.
     */
    @Override
    public void saveStock() {
        String json = getDishesStoveJson();
        if (!TextUtils.isEmpty(json)) {
            CookApi.updateDefaultStock(json, new RequestUiLoadingCallback<BaseResult>(getActivity(), "", false) {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    if (CookVerifyUtils.isValid(getActivity(), baseResult)) {
                        // The event is posted before the activity finishes, so subscribers hear of
                        // the change while this screen is still open.
                        postEvent(new DishChangeMessage());
                        getActivity().finish();
                    } else {
                        // An invalid reply is turned into a RequestError carrying the server's
                        // message and routed through onFailure, so both paths end in the same
                        // toast.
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
            });
        }
    }





    /**
     * Binds each item to a row. The row's buttons and editor write the new stock straight into
     * that item, which is the same object getDishesStoveJson later reads.
     */
    private class StockListAdapter extends HBaseAdapter<DefaultStockResult.DefaultStockData.DefaultStockListData> {

        private LayoutInflater inflater;

        public StockListAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected BaseViewHolder<DefaultStockResult.DefaultStockData.DefaultStockListData> createViewHolder() {
            return new StockItemViewHolder();
        }

        /**
         * Lowers the item's stock by one, never below 0, and refreshes the row's field with the
         * booked count alongside. It returns false and changes nothing at 0. The booked-count
         * floor is not checked here; that check happens only at save.
         */
        private boolean minusStock(TextView editText, DefaultStockResult.DefaultStockData.DefaultStockListData object) {
            int stockCount = object.getDefaultStock();
            boolean hasChanged;
            if (stockCount > 0) {
                stockCount--;
                object.setDefaultStock(stockCount);
                setStockEditText(editText, stockCount, object.getRealBookedNum());
                hasChanged = true;
            } else {
                hasChanged = false;
            }
            return hasChanged;
        }

        /**
         * Raises the stock by one up to TodayDishStockSettingListFragment.MAX_STOCK. At the cap it
         * returns false and leaves the item and the field unchanged.
         */
        private boolean addStock(TextView editText, DefaultStockResult.DefaultStockData.DefaultStockListData object) {
            int stockCount = object.getDefaultStock();
            boolean hasChanged;
            if (stockCount < TodayDishStockSettingListFragment.MAX_STOCK) {
                stockCount++;
                object.setDefaultStock(stockCount);
                setStockEditText(editText, stockCount, object.getRealBookedNum());
                hasChanged = true;
            } else {
                hasChanged = false;
            }
            return hasChanged;
        }

        class StockItemViewHolder extends BaseViewHolder<DefaultStockResult.DefaultStockData.DefaultStockListData> {
            private TextView dishNameText;
            private EditText stockEditText;
            private ImageView minusButton, addButton;
            private TextView showStockTextView;

            @Override
            public View inflateItemView() {
                // Passing false as the last argument makes the parent supply only layout
                // parameters; the list attaches the row itself.
                View view = inflater.inflate(R.layout.dish_stock_set_item, mParentView, false);
                dishNameText = (TextView) view.findViewById(R.id.dishNameText);
                showStockTextView = (TextView) view.findViewById(R.id.showStockTextView);
                stockEditText = (EditText) view.findViewById(R.id.stockEditText);
                minusButton = (ImageView) view.findViewById(R.id.minusButton);
                addButton = (ImageView) view.findViewById(R.id.addButton);
                // Each listener is made once per inflated row and stored as a view tag. bindViews
                // points it at the current item, so a recycled row reuses it instead of creating a
                // new one on every bind.
                StockEditorActionListener listener = new StockEditorActionListener();
                view.setTag(R.id.today_stock_edit_listener, listener);
                ViewClickListener clickListener = new ViewClickListener();
                view.setTag(R.id.today_stock_click_listener, clickListener);
                return view;
            }

            @Override
            public void bindViews(DefaultStockResult.DefaultStockData.DefaultStockListData data) {
                dishNameText.setText(data.getCuisineName());
                showStockTextView.setText(data.getRealBookedNum() + "");
                stockEditText.setText(data.getDefaultStock() + "");
                // This must be the instance stored under this id in inflateItemView; the cast
                // fails if another object sits under that tag.
                StockEditorActionListener listener = (StockEditorActionListener) getItemView().getTag(R.id.today_stock_edit_listener);
                listener.setObject(data);
                stockEditText.setOnEditorActionListener(listener);
                ViewClickListener clickListener = (ViewClickListener) getItemView().getTag(R.id.today_stock_click_listener);
                // Rebinding the target field and item is what keeps a recycled row from editing
                // the item it showed before.
                clickListener.setTargetTextView(stockEditText);
                clickListener.setObject(data);
                minusButton.setOnClickListener(clickListener);
                addButton.setOnClickListener(clickListener);
            }


            /**
             * A single instance serves both buttons, and onClick tells them apart by comparing the
             * clicked view with the holder's minusButton and addButton.
             */
            private class ViewClickListener implements View.OnClickListener {
                private TextView targetTextView;
                private DefaultStockResult.DefaultStockData.DefaultStockListData object;

                public void setTargetTextView(TextView targetTextView) {
                    this.targetTextView = targetTextView;
                }

                public void setObject(DefaultStockResult.DefaultStockData.DefaultStockListData object) {
                    this.object = object;
                }

                @Override
                public void onClick(View view) {
                    // The boolean results are not used; minusStock and addStock have already
                    // updated the item and the field themselves.
                    if (view == minusButton) {
                        if (minusStock(targetTextView, object)) {
                        }
                    } else if (view == addButton) {
                        if (addStock(targetTextView, object)) {
                        }
                    }
                }
            }

            /**
             * Acts only on the editor's done action. Returning false leaves the action unconsumed,
             * so the platform's default handling for it still runs.
             */
            private class StockEditorActionListener implements TextView.OnEditorActionListener {

                private DefaultStockResult.DefaultStockData.DefaultStockListData object;

                public void setObject(DefaultStockResult.DefaultStockData.DefaultStockListData object) {
                    this.object = object;
                }

                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE: {
                            String text = textView.getText().toString();
                            // Empty text becomes 0. For example, "12" gives 12 and "" gives 0.
                            int stockCount = 0;
                            if (!TextUtils.isEmpty(text)) {
                                try {
                                    stockCount = Integer.parseInt(text);
                                } catch (NumberFormatException e) {
                                    // Non-numeric text or a value outside the int range keeps
                                    // the stock it had.
                                    stockCount = object.getDefaultStock();
                                }
                            }
                            int orderCount = object.getRealBookedNum();
                            // The field is refreshed first, then the item is updated, which is the
                            // value getDishesStoveJson serialises.
                            setStockEditText(textView, stockCount, orderCount);
                            object.setDefaultStock(stockCount);
                        }
                        break;
                        default:
                            break;
                    }
                    return false;
                }
            }
        }
    }
}
