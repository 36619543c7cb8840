package com.aaron.android.framework.base.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.chushi.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are built and bound by {@link BaseViewHolder}s.
 *
 * @param <T> the item type
 */
public abstract class HBaseAdapter<T> extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Never null. setData takes the given list itself (a null list gives an empty one); neither
     * setData nor addData notifies.
     */
    private List<T> mList = new ArrayList<T>();

    public HBaseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    protected abstract BaseViewHolder<T> createViewHolder();

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public List<T> getDataList() {
        return mList;
    }

    public void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
    }

    /**
     * Appends the items; a null or empty list is ignored.
     */
    public void addData(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * The id is the data index, so list clicks can use it past header rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        if (convertView == null) {
            holder = createViewHolder();
            holder.mParentView = parent;
            convertView = holder.inflateItemView();
            holder.mItemView = convertView;
            convertView.setTag(R.id.aaron_view_holder, holder);
        } else {
            holder = (BaseViewHolder<T>) convertView.getTag(R.id.aaron_view_holder);
        }
        holder.mPosition = position;
        holder.bindViews(getItem(position));
        return convertView;
    }

    /**
     * Builds one row in inflateItemView and fills it in bindViews.
     *
     * @param <T> the item type
     */
    public static abstract class BaseViewHolder<T> {
        /**
         * Position of the row being bound, set before bindViews.
         */
        protected int mPosition;
        /**
         * The list the row goes into, set before inflateItemView (an inflate root, attach false).
         */
        protected ViewGroup mParentView;
        private View mItemView;

        public abstract View inflateItemView();

        public abstract void bindViews(T object);

        public View getItemView() {
            return mItemView;
        }
    }
}
