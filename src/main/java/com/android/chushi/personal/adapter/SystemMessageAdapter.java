/*
 * Shows system messages as list rows, each with a title and a dot that marks the message's status.
 * inflateItemView builds the row and keeps both views; bindViews then sets the dot's visibility
 * and the title from one message.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.SystemMessageResult.SystemMessageData.SystemMessage;

/**
 * system message list
 */
public class SystemMessageAdapter extends HBaseAdapter<SystemMessage> {

	public SystemMessageAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseViewHolder<SystemMessage> createViewHolder() {
		return new SystemMessageViewHolder();
	}

	class SystemMessageViewHolder extends BaseViewHolder<SystemMessage> {

		/** 标题 */
		private TextView mTitleTextView;

		/** 红点 */
		private View mRedPointImage;
		
		@Override
		public View inflateItemView() {
			View systemMessageView = getLayoutInflater().inflate(R.layout.system_message_list_item, null);

			mRedPointImage = systemMessageView.findViewById(R.id.view_red_point);

			mTitleTextView = (TextView) systemMessageView.findViewById(R.id.textview_system_message);

			return systemMessageView;
		}

		@Override
		public void bindViews(SystemMessage object) {

			// A null message leaves the dot and the title as an earlier bind set them.
			if (object != null) {
				// red point is shown when the status is "0"
				if("0".equals(object.getMsgStatus())) {
					mRedPointImage.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the dot's space in the layout.
					mRedPointImage.setVisibility(View.INVISIBLE);
				}
				// A null or empty title becomes an empty string, which also clears text left from
				// an earlier bind.
				mTitleTextView.setText(StringUtils.isEmpty(object.getTitle()) ? "" : object.getTitle());
				
			}
		}
	}
}
