// Stand-in for the litesuits BLE library's ConnectState.
package com.litesuits.bluetooth.conn;

public enum ConnectState {
    Connected, DisConnected
}
