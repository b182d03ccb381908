package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/** Stand-in for BluetoothKit's BleNotifyResponse. */
public interface BleNotifyResponse {
  void onNotify(UUID service, UUID character, byte[] value);

  void onResponse(int code);
}
