/*
 * Shows a paged, pull-to-refresh list of notice messages. initViews builds the empty-state view,
 * enables pulling from both ends, adds a padding header and attaches the adapter. The base
 * fragment then calls requestData for each page, which goes through a presenter that is created
 * once with this fragment as its view. The parsed result comes back through
 * updateNoticeMessageList, which hands only the inner message list to updateListView.
 */
package com.android.chushi.personal.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.aaron.android.framework.utils.ResourceUtils;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.NoticeMessageAdapter;
import com.android.chushi.personal.http.result.NoticeMessageResult;
import com.android.chushi.personal.mvp.presenter.NoticeMessagePresenter;
import com.android.chushi.personal.mvp.view.NoticeMessageView;
import com.android.chushi.personal.utils.StateViewUtils;

/**
 *
 * 通知消息
 *
 */
public class NoticeMessageFragment extends NetworkPagerLoaderListViewFragment implements NoticeMessageView {

	// 列表展示
	private NoticeMessageAdapter mNoticeMessageAdapter;

	/**
	 * This is created lazily in requestMessageList and then reused for every page.
	 */
	private NoticeMessagePresenter mNoticeMessagePresenter;

	@Override
	protected void initViews() {
		View noDataView = StateViewUtils.buildStateCommonSubView(getActivity(), R.drawable.image_no_message,
				ResourceUtils.getString(R.string.no_message), getString(R.string.refresh_btn_text), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the button on the empty-state view requests the list again
						// through loadHomePage.
						loadHomePage();
					}
				});
		getStateView().setNodataView(noDataView); // 空页面
		setPullType(PullMode.PULL_BOTH);
		View headerView = View.inflate(getActivity(), R.layout.list_padding_header, null);
		// The header is added before the adapter is set, because older Android ListView versions
		// reject headers added after setAdapter.
		mListView.getRefreshableView().addHeaderView(headerView);
		mNoticeMessageAdapter = new NoticeMessageAdapter(getActivity());
		setListAdapter(mNoticeMessageAdapter);
	}

	@Override
	protected void requestData(int page) {
		requestMessageList(page);
	}

	private void requestMessageList(int page) {
		if (mNoticeMessagePresenter == null) {
			// Built on the first page request, so it exists only after requestData has run at
			// least once.
			mNoticeMessagePresenter = new NoticeMessagePresenter(getActivity(), this);
		}
		mNoticeMessagePresenter.noticeMessageList(page, this);
	}

	@Override
	public void updateNoticeMessageList(NoticeMessageResult result) {
		// A null result or missing data object leaves the list unchanged.
		if (result != null) {
			NoticeMessageResult.NoticeMessageData noticeMessageData = result.getNoticeMessageData();
			if (noticeMessageData != null) {
				updateListView(noticeMessageData.getMessage());
			}
		}
	}
}
