/*
 * Pairs an Android Bluetooth device with a text description of its connection state. Gson reads
 * and writes the device through BluetoothDeviceAdapter rather than by its default reflection.
 */
package com.android.chushi.personal.http.result.data;

import android.bluetooth.BluetoothDevice;

import com.google.gson.annotations.JsonAdapter;

/**
 * 蓝牙数据实体类
 */
public class BluetoothData {

	/**
	 * 蓝牙设备对象
	 */
	@JsonAdapter(BluetoothDeviceAdapter.class)
	private BluetoothDevice mBluetoothDevice;
	/**
	 * 蓝牙连接状态描述
	 */
	private String blueState;
	public String getBlueState() {
		return blueState;
	}
	public void setBlueState(String blueState) {
		this.blueState = blueState;
	}
	
	
	public BluetoothDevice getBluetoothDevice() {
		return mBluetoothDevice;
	}
	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.mBluetoothDevice = bluetoothDevice;
	}
}
