// Stand-in for the litesuits BLE library's ConnectError.
package com.litesuits.bluetooth.conn;

public enum ConnectError {
    ConnectFailed, ServiceDiscoverFailed
}
