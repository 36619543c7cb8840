/*
 * Shows a paged, pull-to-refresh list of system messages and opens a tapped message in
 * SystemNoticeActivity. requestData hands each page to a SystemMessagePresenter, which is created
 * on first use. The presenter replies through updateSystemMessageList, the SystemMessageView
 * callback that passes the messages to updateListView.
 */
package com.android.chushi.personal.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.SystemNoticeActivity;
import com.android.chushi.personal.adapter.SystemMessageAdapter;
import com.android.chushi.personal.http.result.SystemMessageResult;
import com.android.chushi.personal.http.result.SystemMessageResult.SystemMessageData.SystemMessage;
import com.android.chushi.personal.mvp.presenter.SystemMessagePresenter;
import com.android.chushi.personal.mvp.view.SystemMessageView;
import com.android.chushi.personal.utils.StateViewUtils;

import java.util.List;

/**
 *
 * 系统消息
 * 
 */
public class SystemMessageFragment extends NetworkPagerLoaderListViewFragment implements SystemMessageView {

	// 列表展示
	private SystemMessageAdapter mSystemMessageAdapter;

	/**
	 * Created on the first page request and reused for later ones.
	 */
	private SystemMessagePresenter mSystemMessagePresenter;

	@Override
	protected void initViews() {
		View noDataView = StateViewUtils.buildStateCommonSubView(getActivity(), R.drawable.image_no_message,
				ResourceUtils.getString(R.string.no_message), getString(R.string.refresh_btn_text), new OnClickListener() {
					@Override
					public void onClick(View v) {
						loadHomePage();
					}
				});
		getStateView().setNodataView(noDataView); // 空页面
		setPullType(PullMode.PULL_BOTH);
		// A padding header sits above the rows, which shifts list positions by one; the click
		// handler below therefore uses the item id and not the position.
		View headerView = View.inflate(getActivity(), R.layout.list_padding_header, null);
		mListView.getRefreshableView().addHeaderView(headerView);
		mSystemMessageAdapter = new SystemMessageAdapter(getActivity());
		setListAdapter(mSystemMessageAdapter);
		setListItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows report an id of -1 and are skipped. For data rows the id is used as
				// an index into the adapter's data list, so it has to match the row's data
				// position.
				int value=(int)id;
				if(value>=0) {
					SystemMessage messageObject = mSystemMessageAdapter.getDataList().get(value);
					if (messageObject != null) {
						String notifyTitle = messageObject.getTitle();
						String notifyContent = messageObject.getContent();
						Intent it = new Intent(getActivity(), SystemNoticeActivity.class);
						it.putExtra("title",notifyTitle);
						it.putExtra("content",notifyContent);
						// A null or empty creation time is passed on as an empty string.
						it.putExtra("time",StringUtils.isEmpty(messageObject.getCreateTime())?"":messageObject.getCreateTime());
						startActivity(it);
					}
				}
			}
		});
	}

	@Override
	protected void requestData(int page) {
		requestMessageList(page);
	}

	private void requestMessageList(int page) {
		if (mSystemMessagePresenter == null) {
			mSystemMessagePresenter = new SystemMessagePresenter(getActivity(), this);
		}
		// The fragment is passed as the presenter's view, so results come back through
		// updateSystemMessageList.
		mSystemMessagePresenter.noticeMessageList(page, this);
	}

	@Override
	public void updateSystemMessageList(SystemMessageResult result) {
		// A null result or a missing data section leaves the list unchanged.
		if (result != null) {
			SystemMessageResult.SystemMessageData systemMessageData = result.getSystemMessageData();
			if(systemMessageData!=null){
				List<SystemMessage> systemMessages = systemMessageData.getSystemMessages();
				updateListView(systemMessages);
			}
		}
	}

	
}
