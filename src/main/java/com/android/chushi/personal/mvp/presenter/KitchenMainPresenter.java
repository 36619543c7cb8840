/*
 * Loads and changes the state of the kitchen home screen: the main data, opening and closing the
 * kitchen, and the to-do dish list. Each method sends one CookApi request with a plain
 * RequestCallback. Most failures go to the view's handleNetworkFailure, while the to-do list
 * reports failures with a no-connection toast.
 */
package com.android.chushi.personal.mvp.presenter;

import android.content.Context;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.framework.base.mvp.BasePresenter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.KitchenHomeActivity;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.KitchenMainResult;
import com.android.chushi.personal.http.result.OpenKitchenResult;
import com.android.chushi.personal.http.result.ToDoDishesResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.view.KitchenMainView;

/**
 * 厨房Presenter
 */
public class KitchenMainPresenter extends BasePresenter<KitchenMainView> {

	public KitchenMainPresenter(Context context, KitchenMainView mainView) {
		super(context, mainView);
	}
	
	/**
	 * Loads the main kitchen data. On a rejected result, handleNetworkFailure is called here, and
	 * isValid may already have called it once for server error codes.
	 */
	public void kitchenMain() {
		CookApi.kitchenMain(new RequestCallback<KitchenMainResult>() {
			@Override
			public void onSuccess(KitchenMainResult kitchenMainResult) {
				if(CookVerifyUtils.isValid(mContext, mView, kitchenMainResult)) {
					mView.updateKitchenMainViews(kitchenMainResult.getKitchenMainData());
				} else {
					mView.handleNetworkFailure();
				}
			}

			@Override
			public void onFailure(RequestError error) {
				// This is the only callback here that checks mView for null.
				if(mView != null) {
					mView.handleNetworkFailure();
				}
			}
		});
	}
	
	/**
	 * Closes the kitchen and tells the view using the CLOSE_KITCHEN constant from
	 * KitchenHomeActivity.
	 */
	public void closeKitchen() {
		CookApi.closeKitchen(new RequestCallback<BaseResult>() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				if(CookVerifyUtils.isValid(mContext, mView, baseResult)) {
					mView.updateKitchenOpenStatus(KitchenHomeActivity.CLOSE_KITCHEN);
				} else {
					mView.handleNetworkFailure();
				}
			}
			
			@Override
			public void onFailure(RequestError error) {
				mView.handleNetworkFailure();
			}
		});
	}
	
	/**
	 * Opens the kitchen and passes the whole result to the view. A rejected result gets no view
	 * callback here, only isValid's own handling.
	 */
	public void openKitchen() {
		CookApi.openKitchen(new RequestCallback<OpenKitchenResult>() {
			@Override
			public void onSuccess(OpenKitchenResult openKitchenResult) {
				if(CookVerifyUtils.isValid(mContext, mView, openKitchenResult)) {
					mView.updateKitchenOpen(openKitchenResult);
				}
			}
			
			@Override
			public void onFailure(RequestError error) {
				mView.handleNetworkFailure();
			}
		});
	}
	
	/**
	 * Fetches the to-do dish list. isValid gets no view, so a rejected result and a transport
	 * failure both end in the same no-connection toast.
	 */
	public void todoCuisine() {
		CookApi.todoCuisineList(new RequestCallback<ToDoDishesResult>() {
			@Override
			public void onSuccess(ToDoDishesResult toDoDishesResult) {
				if(CookVerifyUtils.isValid(mContext, toDoDishesResult)) {
					mView.updateTodoCuisineData(toDoDishesResult);
				} else {
					PopupUtils.showToast(R.string.network_no_connection);
				}
			}
			
			@Override
			public void onFailure(RequestError error) {
				PopupUtils.showToast(R.string.network_no_connection);
			}
		});
	}
}
