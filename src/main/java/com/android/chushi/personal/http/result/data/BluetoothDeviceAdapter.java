package com.android.chushi.personal.http.result.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Saves a Bluetooth device in the stored device list by its address, and reads it back as the
 * adapter's device for that address.
 */
public class BluetoothDeviceAdapter extends TypeAdapter<BluetoothDevice> {

    @Override
    public void write(JsonWriter out, BluetoothDevice device) throws IOException {
        out.value(device.getAddress());
    }

    @Override
    public BluetoothDevice read(JsonReader in) throws IOException {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(in.nextString());
    }
}
