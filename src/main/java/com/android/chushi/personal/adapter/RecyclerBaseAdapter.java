package com.android.chushi.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aaron.android.codelibrary.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * this is a general adapter for RecyclerView
 *
 * @param <T>
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerBaseAdapter.BaseViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Never null: setData swaps in a fresh list and addData only appends to it.
     */
    private List<T> mList = new ArrayList<T>();

    public RecyclerBaseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Position must lie in 0..getItemCount()-1, or get throws.
        T object = mList.get(position);
        holder.bindViews(object);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * This is the live backing list, so edits through it change what is shown but notify nothing.
     */
    public List<T> getDataList() {
        return mList;
    }

    /**
     * set data, will not notify the UI refresh
     * 
     * @param list
     */
    public void setData(List<T> list) {
        if (list == null) {
            mList = new ArrayList<T>();
        } else {
            // A copy is kept, so later changes to the caller's list do not reach the adapter. A
            // null list gives an empty adapter with count 0.
            mList = new ArrayList<T>(list);
        }
    }

    /**
     * set data and update UI
     * 
     * @param list
     */
    public void setDataAndNotifyChanged(List<T> list) {
        setData(list);
        notifyDataSetChanged();
    }

    /**
     * add data, will not notify the UI refresh
     * 
     * @param list
     */
    public void addData(List<T> list) {
        // Null or empty input is ignored.
        if (!isEmptyList(list)) {
            mList.addAll(list);
        }
    }

    /**
     * add data and update the UI
     * 
     * @param list
     */
    public void addDataAndNotifyChanged(List<T> list) {
        addData(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // A position at or past the end is ignored.
        if (mList.size() > position) {
            mList.remove(position);
        }
    }

    public void removeAndNotifyChanged(int position) {
        if (mList.size() > position) {
            mList.remove(position);
        }
        // Notifies even when nothing was removed.
        notifyDataSetChanged();
    }

    private boolean isEmptyList(List<T> list) {
        return ListUtils.isEmpty(list);
    }

    /**
     * get item according to the position
     * 
     * @param position
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    protected abstract BaseViewHolder<T> createViewHolder(ViewGroup parentView);

    /**
     * Customize the RecyclerView Holder
     *
     * @param <T>
     */
    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public View mItemView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            // This runs inside the super constructor, before subclass field initializers. Fields
            // set here must have no initializer, or it will overwrite them afterwards.
            inflateItemView(itemView);
        }

        public View getItemView() {
            return mItemView;
        }

        /**
         * inflate the view
         *
         * @param parentView
         */
        public abstract void inflateItemView(View parentView);

        public abstract void bindViews(T data);
    }
}
