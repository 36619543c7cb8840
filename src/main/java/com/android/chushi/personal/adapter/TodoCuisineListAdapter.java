/*
 * Shows each to-do cuisine as a row with its name and a count. inflateItemView builds the row and
 * keeps the two text views, and bindViews fills them from one cuisine entry.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.ToDoDishesResult.TodoCuisineData.CuisineData;

public class TodoCuisineListAdapter extends HBaseAdapter<CuisineData> {

    public TodoCuisineListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<CuisineData> createViewHolder() {
        return new TodoCuisineViewHolder();
    }

    class TodoCuisineViewHolder extends BaseViewHolder<CuisineData> {
        private TextView mCuisineName;
        private TextView mCuisineCount;

        @Override
        public View inflateItemView() {
            View view = getLayoutInflater().inflate(R.layout.layout_todo_cuisine_item, null);
            mCuisineName = (TextView) view.findViewById(R.id.textview_cuisine_item_name);
            mCuisineCount = (TextView) view.findViewById(R.id.textview_cuisine_item_count);
            return view;
        }

        @Override
        public void bindViews(CuisineData object) {
            // A null entry leaves both views with the text they held before.
            if (object != null) {
                mCuisineName.setText(object.getCuisineName());
                // The count goes through the cuisine_unit string resource with getNum as its
                // format argument, so the unit wording and its position come from resources.
                mCuisineCount.setText(getContext().getString(R.string.cuisine_unit, object.getNum()));
            }
        }
    }
}
