// Stand-in for the litesuits BLE library's ConnectListener: what LiteBluetooth.connect reports.
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public abstract class ConnectListener {
    public abstract void onStateChanged(ConnectState state);

    public abstract void onFailed(ConnectError error);

    public abstract void onServicesDiscovered(BluetoothGatt gatt);

    public abstract void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    public abstract void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
}
