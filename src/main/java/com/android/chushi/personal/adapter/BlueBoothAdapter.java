/*
 * Fills a list of Bluetooth devices, showing each device name with a text label for its pairing
 * state. The state is a string code on the item: "0" shows the unpaired label and "1" the paired
 * label.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.data.BluetoothData;

/**
 * Description : 蓝牙列表数据适配器
 */
public class BlueBoothAdapter extends HBaseAdapter<BluetoothData> {

    public BlueBoothAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<BluetoothData> createViewHolder() {
        return new BlueBoothViewHolder();
    }

    class BlueBoothViewHolder extends BaseViewHolder<BluetoothData> {

        View mRootView;

        TextView mBlueBoothTextView;

        TextView mBlueBoothState;
        @Override
        public View inflateItemView() {
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.item_bluebooth, null);
            mBlueBoothTextView = (TextView) mRootView.findViewById(R.id.bluetooth_name);
            mBlueBoothState = (TextView) mRootView.findViewById(R.id.bluetooth_state);
            return mRootView;
        }

        @Override
        public void bindViews(BluetoothData object) {
            // The name comes from the wrapped BluetoothDevice, not from the item itself.
            String bluetoothName = object.getBluetoothDevice().getName();
            mBlueBoothTextView.setText(bluetoothName);
            String state = object.getBlueState();
            // Only "0" and "1" set the state text; any other value leaves whatever text the row
            // view held before.
            if(state.equals("0")){
                mBlueBoothState.setText("未配对");
            }else if(state.equals("1")){
                mBlueBoothState.setText("已配对");
            }

        }
    }
}
