/*
 * Lazily creates a single BluetoothClient bound to the application context; synchronized so the
 * service's worker thread and the main thread share one instance.
 */
package com.coder.magic.bleoximeter.ble;

import com.coder.magic.bleoximeter.BleOximeterApplication;
import com.inuker.bluetooth.library.BluetoothClient;

public class BleClientManager {
  private static BluetoothClient mClient;

  public static synchronized BluetoothClient getClient() {
    if (mClient == null) {
      mClient = new BluetoothClient(BleOximeterApplication.getInstances());
    }
    return mClient;
  }
}
