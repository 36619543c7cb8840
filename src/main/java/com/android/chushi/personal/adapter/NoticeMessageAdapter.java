/*
 * Shows notice messages as rows with a title and a red dot, using HBaseAdapter's holder pattern.
 * createViewHolder makes a holder, inflateItemView builds its views once, and bindViews fills them
 * for each item.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.NoticeMessageResult;

public class NoticeMessageAdapter extends HBaseAdapter<NoticeMessageResult.NoticeMessageData.MessageData> {
    public NoticeMessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<NoticeMessageResult.NoticeMessageData.MessageData> createViewHolder() {
        return new NoticeMessageViewHolder();
    }

    class NoticeMessageViewHolder extends BaseViewHolder<NoticeMessageResult.NoticeMessageData.MessageData> {
        private View mRedPointImage;
        private TextView mTitleTextView;

        @Override
        public View inflateItemView() {
            View itemView = getLayoutInflater().inflate(R.layout.system_message_list_item, null);
            mRedPointImage = itemView.findViewById(R.id.view_red_point);
            mTitleTextView = (TextView) itemView.findViewById(R.id.textview_system_message);
            return itemView;
        }

        @Override
        public void bindViews(NoticeMessageResult.NoticeMessageData.MessageData object) {
            // A null item leaves the row as it was last bound, so a recycled row keeps its old
            // title and dot.
            if (object != null) {
                // Calling equals on the literal means a null status needs no check. Only the
                // status string "0" shows the dot; null or any other value hides it while keeping
                // its space.
                mRedPointImage.setVisibility("0".equals(object.getMsgStatus()) ? View.VISIBLE : View.INVISIBLE);
                mTitleTextView.setText(object.getTitle());
            }
        }
    }

}
