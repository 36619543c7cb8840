/*
 * Shows one dish category's dishes in a paged RecyclerView and lets the cook put a dish on or off
 * sale, open it for editing, or drag it to a new place in the order. Each page is requested with
 * the category's type code, and a valid result goes to updateListView; the adapter's own list is
 * then cached for getDishCount and the drag guide. Drag moves swap items in that list locally, and
 * only when a drag ends is the full order sent to the server as a JSON array of ids. Status
 * toggles go through DishManagePresenter, which reports back through onUpdateDishStatusSuccess. A
 * DishChangeMessage only sets a flag, and the next onResume reloads from the first page.
 */
package com.android.chushi.personal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.base.widget.recycleview.RecycleItemDivider;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.DishesManagerActivity;
import com.android.chushi.personal.activity.ModifyDishActivity;
import com.android.chushi.personal.adapter.RecyclerBaseAdapter;
import com.android.chushi.personal.eventmessage.DishChangeMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.DishManageDishListResult;
import com.android.chushi.personal.http.result.DishManageDishListResult.DataEntity.DishListData;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.DishManagePresenter;
import com.android.chushi.personal.mvp.view.DishManageView;
import com.android.chushi.personal.recyclerview.itemtouchhelper.ItemTouchHelperAdapter;
import com.android.chushi.personal.recyclerview.itemtouchhelper.OnStartDragListener;
import com.android.chushi.personal.recyclerview.itemtouchhelper.SimpleItemTouchHelperCallback;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.StateViewUtils;

import java.util.Collections;
import java.util.List;

/**
 * Must be created with arguments holding a DishType, and its host activity must implement
 * ItemLocationListener, or onCreate and onAttach fail.
 */
public class DishManageListViewFragment extends NetworkPagerLoaderRecyclerViewFragment implements DishManageView, OnStartDragListener {

    /**
     * Read once from the arguments. Its type code filters every page request and is also passed to
     * ModifyDishActivity.
     */
    private DishesManagerActivity.DishType cuisineCategory;

    /**
     * Created when the fragment is constructed and bound to that thread's looper; it only delays
     * the guide measurement.
     */
    private Handler handler = new Handler();

    private DishManagePresenter presenter;

    /**
     * The adapter's list, holding the items of every page loaded, and null until the first
     * successful page response arrives.
     */
    private List<DishListData> dishListDataList;
    private DishListRecyclerAdapter listAdapter;

    /**
     * Set by onEvent and cleared in onResume, so any number of change messages lead to one reload.
     */
    private boolean isDishChanged = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() returns null when no bundle was set, so the fragment must be given one
        // holding this key; a missing key leaves the category null, and requestData would then
        // throw on getTypeCode().
        cuisineCategory = (DishesManagerActivity.DishType) arguments.getSerializable(DishManageFragment.INTENT_KEY_DISH_CATEGORY);
        // The presenter gets this fragment as its DishManageView, so status results come back to
        // onUpdateDishStatusSuccess.
        presenter = new DishManagePresenter(getActivity(), this);
    }

    private ItemLocationListener itemLocationListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement ItemLocationListener.
        // The guide position is later sent here.
        itemLocationListener = (ItemLocationListener) activity;
    }

    @Override
    protected void initViews() {
        getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));

        // Inflated without a parent because the state view, not this layout, decides where it is
        // placed.
        View dishNoData = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView imageView = (ImageView) dishNoData.findViewById(R.id.imageview_no_data);
        TextView textView = (TextView) dishNoData.findViewById(R.id.textview_no_data);
        TextView mRefresh = (TextView) dishNoData.findViewById(R.id.textview_refresh);
        imageView.setImageResource(R.drawable.no_materiel_data);
        textView.setText(R.string.no_materiel_buy);
        mRefresh.setText(R.string.refresh_btn_text);
        mRefresh.setOnClickListener(refreshOnClickListener);
        getStateView().setNodataView(dishNoData);

        // The fragment is passed as the drag-start listener.
        listAdapter = new DishListRecyclerAdapter(getActivity(), this);
        setListAdapter(listAdapter);

        // The adapter is handed to the callback as an ItemTouchHelperAdapter, which is how drags
        // reach onItemMove and onItemMoveFinish.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(listAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attached to the inner RecyclerView of the pull-to-refresh wrapper, because the wrapper
        // itself is not a RecyclerView.
        mItemTouchHelper.attachToRecyclerView(mListView.getRefreshableView());

        mListView.getRefreshableView().addItemDecoration(new RecycleItemDivider(getActivity(), R.drawable.dish_manage_item_top_bottom_border_bg));
    }

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Used by the refresh label of the no-data view, and restarts loading at the first page.
     */
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHomePage();
        }
    };

    @Override
    protected void requestData(int page) {
        // The pager callback is given this fragment, so its base handling runs for both outcomes
        // before the overrides below.
        CookApi.dishManageList(page, cuisineCategory.getTypeCode(), new RecyclerBasePagerLoaderViewFragment.PagerRequestCallback<DishManageDishListResult>(this) {
            @Override
            public void onSuccess(DishManageDishListResult result) {
                // super is called first so the pager's own bookkeeping runs even when the result
                // then fails validation.
                super.onSuccess(result);

                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    updateListView(result.getData().getList());
                    // The field refers to the adapter's own list, so drag swaps and status changes
                    // show up in getDishListDataList and getDishCount with no extra copying.
                    dishListDataList = listAdapter.getDataList();

                    // Runs only after the list is cached, because the guide check reads its size.
                    initGuideLocation();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    public void onUpdateDishStatusSuccess(DishListData object, String status, BaseResult result) {
        String showMessage = "";
        if (status.equals("0")) {
            showMessage = "上架";
        } else if (status.equals("1")) {
            showMessage = "下架";
        }
        if (result.isSuccess()) {
            object.setCuisineStatus(status);
            // A full redraw lets bindViews restyle the left button for the new status.
            listAdapter.notifyDataSetChanged();
            showMessage += "成功";
        }
        PopupUtils.showToast(showMessage);
    }

    /**
     * Returns null until the first valid page has loaded.
     */
    public List<DishListData> getDishListDataList() {
        return dishListDataList;
    }

    /**
     * Binds dish rows and receives drag moves. Every change made through it acts on the list that
     * dishListDataList also refers to.
     */
    private class DishListRecyclerAdapter extends RecyclerBaseAdapter<DishListData> implements ItemTouchHelperAdapter {

        private LayoutInflater inflater;
        private OnStartDragListener mDragStartListener;

        public DishListRecyclerAdapter(Context context, OnStartDragListener dragStartListener) {
            super(context);
            inflater = LayoutInflater.from(context);
            mDragStartListener = dragStartListener;
        }

        @Override
        protected BaseViewHolder<DishListData> createViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.dish_manage_list_item, parent, false);

            return new DishViewHolder(view);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Called for each step while a row is dragged past its neighbours. Only the local list
            // changes here, and returning true accepts the move.
            Collections.swap(getDataList(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public void onItemMoveFinish() {
            String sortJson = getSortJson();
            LogUtils.i("Dust", "sortJson = " + sortJson);
            requestDishSort(sortJson);
        }

        private void requestDishSort(String sortJson) {
            CookApi.dishSort(sortJson, new RequestUiLoadingCallback<BaseResult>(getActivity(), "", false) {
                @Override
                public void onSuccess(BaseResult result) {
                    super.onSuccess(result);

                    // An invalid result is turned into a RequestError that carries the server
                    // message and is routed to onFailure, so both failure paths show the same
                    // toast.
                    if (!CookVerifyUtils.isValid(getActivity(), result)) {
                        RequestError error = new RequestError();
                        error.setMessage(result.getMessage());
                        onFailure(error);
                    } else {
                        PopupUtils.showToast(R.string.dish_manage_dish_sort_success);
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    super.onFailure(error);
                    PopupUtils.showToast(error.getMessage());
                }
            });
        }

        /**
         * Builds a JSON array of ids in the current display order. For example, ids 12 and 7 give
         * ["12","7"]: each id is added with a trailing comma, and the last comma is removed before
         * the closing bracket. An empty or null list returns null.
         */
        private String getSortJson() {
            List<DishListData> dataList = getDataList();
            String jsonString = null;
            if (!ListUtils.isEmpty(dataList)) {
                StringBuilder sb = new StringBuilder("[");
                for (DishListData data : dataList) {
                    String id = data.getId();
                    sb.append("\"" + id + "\",");
                }

                sb.deleteCharAt(sb.lastIndexOf(","));
                sb.append("]");
                jsonString = sb.toString();
            }
            return jsonString;
        }

        private class DishViewHolder extends RecyclerBaseAdapter.BaseViewHolder<DishListData> {
            HImageView dishPictureImageView;
            ImageView dishCoverLabelImageView;
            TextView dishNameTextView;
            TextView dishPriceTextView;
            TextView dishManageButtonLeft;
            TextView dishManageButtonRight;

            public DishViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void inflateItemView(View parentView) {
                dishPictureImageView = (HImageView) parentView.findViewById(R.id.dishPictureImageView);
                dishCoverLabelImageView = (ImageView) parentView.findViewById(R.id.dishCoverLabelImageView);
                dishNameTextView = (TextView) parentView.findViewById(R.id.dishNameTextView);
                dishPriceTextView = (TextView) parentView.findViewById(R.id.dishPriceTextView);
                dishManageButtonLeft = (TextView) parentView.findViewById(R.id.dishManageButtonLeft);
                dishManageButtonRight = (TextView) parentView.findViewById(R.id.dishManageButtonRight);

                // One listener is made per holder and stored as a tag on the item view, so each
                // bind only swaps its data instead of creating a new listener.
                final ButtonClickListener clickListener = new ButtonClickListener();

                parentView.setTag(R.id.dish_manage_button_click_listener, clickListener);
            }

            @Override
            public void bindViews(final DishListData object) {
                String coverImg = object.getCoverImg();
                if (!TextUtils.isEmpty(coverImg)) {
                    HImageLoaderSingleton.getInstance().requestImage(dishPictureImageView, coverImg);
                }

                dishCoverLabelImageView.setVisibility(object.isSpecialDish() ? View.VISIBLE : View.GONE);
                dishNameTextView.setText(object.getCuisineName());
                // The currency-sign string is put before the default price, as in the sign
                // followed by 28.
                String dishPrice = getString(R.string.dish_manage_rmb_sign) + object.getDefaultPrice();
                dishPriceTextView.setText(dishPrice);

                String cuisineStatus = object.getCuisineStatus();
                // "0" means the dish is on sale, so the button offers to take it off; "1" means it
                // is off sale, so the button offers to put it on, with the yellow background. Only
                // these two values restyle the button.
                if (cuisineStatus.equals("0")) {
                    dishManageButtonLeft.setText(getString(R.string.dish_manage_dish_off));
                    dishManageButtonLeft.setBackgroundResource(R.drawable.dish_manage_button_normal);
                } else if (cuisineStatus.equals("1")) {
                    dishManageButtonLeft.setText(getString(R.string.dish_manage_dish_on));
                    dishManageButtonLeft.setBackgroundResource(R.drawable.dish_manage_button_yellow);
                } else if (cuisineStatus.equals("2")) {
                }

                // Gets the listener that inflateItemView stored. setData points it at the dish now
                // bound, so a recycled row acts on its current item.
                final ButtonClickListener clickListener = (ButtonClickListener) getItemView().getTag(R.id.dish_manage_button_click_listener);
                clickListener.setData(object);
                dishManageButtonLeft.setOnClickListener(clickListener);
                dishManageButtonRight.setOnClickListener(clickListener);
            }

            class ButtonClickListener implements View.OnClickListener {
                DishListData object;

                public void setData(DishListData object) {
                    this.object = object;
                }

                @Override
                public void onClick(View v) {
                    // object stays null until the first bindViews call.
                    if (object != null) {
                        if (v == dishManageButtonLeft) {
                            updateDishStatus(object);
                        } else if (v == dishManageButtonRight) {
                            Intent intent = new Intent(getActivity(), ModifyDishActivity.class);
                            // The cast needs DishListData to implement Parcelable. The category
                            // code is sent with it under its own key.
                            intent.putExtra("dishData", (Parcelable) object);
                            intent.putExtra("cuisineCategory", cuisineCategory.getTypeCode());
                            startActivity(intent);
                        }
                    }
                }

                /**
                 * Requests the opposite status: "0" requests "1" and "1" requests "0". Any other
                 * status sends no request. The presenter's answer arrives in
                 * onUpdateDishStatusSuccess.
                 */
                private void updateDishStatus(DishListData object) {
                    String status = object.getCuisineStatus();
                    if (status.equals("0")) {//上架中
                        presenter.requestUpdateDishStatus(object, "1");
                    } else if (status.equals("1")) {//已下架
                        presenter.requestUpdateDishStatus(object, "0");
                    }
                }
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    }

    public int getDishCount() {
        // Gives the loading sentinel until the first valid page has loaded, then the count of all
        // rows loaded so far.
        return dishListDataList == null ? DishManageFragment.DISH_COUNT_STATUS_LOADING : dishListDataList.size();
    }

    /**
     * The host receives the screen coordinates of the point where the drag guide should appear.
     */
    public interface ItemLocationListener {
        void onItemLocation(int[] location);
    }

    /**
     * The guide is shown only when at least two dishes are loaded and the stored preference says
     * it has not yet been shown. This method does not write that preference.
     */
    private void initGuideLocation() {

        boolean guideShowed = Preference.getDishGuideShowed();
        if (dishListDataList.size() >= 2 && !guideShowed) {
            // The 500 ms delay gives the RecyclerView time to lay out the new rows before they are
            // measured.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getRefreshableView().getLayoutManager();
                    // The target is the row after the first fully visible one; if the first fully
                    // visible position is 0, row 1 is used.
                    int secondItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition() + 1;
                    View secondView = layoutManager.findViewByPosition(secondItemPosition);
                    // The row may not be laid out yet. In that case no guide position is sent.
                    if (secondView == null) {
                        return;
                    }
                    int[] location = new int[2];
                    secondView.getLocationOnScreen(location);
                    int width = secondView.getWidth();
                    int height = secondView.getHeight();
                    // Gives the row's centre on screen. For example, a row at (40, 300) that is
                    // 600 wide and 200 high gives (340, 400).
                    int centerWidth = location[0] + width/2;
                    int centerHeight = location[1] + height/2;
                    itemLocationListener.onItemLocation(new int[]{centerWidth, centerHeight});
                }
            }, 500);
        }
    }

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * Only records the change. The reload is deferred to onResume, so a change reported while this
     * screen is hidden reloads it when it comes back.
     */
    public void onEvent(DishChangeMessage message) {
        isDishChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDishChanged) {
            loadHomePage();
            // The flag is cleared after the reload has started, so a later resume with no new
            // message does not reload again.
            isDishChanged = false;
        }
    }
}
