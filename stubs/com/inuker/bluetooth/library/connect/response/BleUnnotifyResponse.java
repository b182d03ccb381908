package com.inuker.bluetooth.library.connect.response;

/** Stand-in for BluetoothKit's BleUnnotifyResponse. */
public interface BleUnnotifyResponse {
  void onResponse(int code);
}
