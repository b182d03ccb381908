package com.inuker.bluetooth.library.connect.listener;

/** Stand-in for BluetoothKit's BleConnectStatusListener. */
public interface BleConnectStatusListener {
  void onConnectStatusChanged(String mac, int status);
}
