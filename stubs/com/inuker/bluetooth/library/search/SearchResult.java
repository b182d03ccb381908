package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** Stand-in for BluetoothKit's SearchResult. */
public class SearchResult {
  private final BluetoothDevice mDevice;

  public SearchResult(BluetoothDevice device) {
    mDevice = device;
  }

  public String getAddress() {
    // No null check on the device, unlike BluetoothKit.
    return mDevice.getAddress();
  }
}
