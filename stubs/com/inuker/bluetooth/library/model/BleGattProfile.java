package com.inuker.bluetooth.library.model;

import android.bluetooth.*;

import java.util.UUID;

/** Stand-in for BluetoothKit's BleGattProfile. */
public class BleGattProfile {
  private final BluetoothGatt mGatt;

  public BleGattProfile(BluetoothGatt gatt) {
    mGatt = gatt;
  }

  public boolean containsCharacter(UUID service, UUID character) {
    // Reads the live BluetoothGatt; BluetoothKit keeps its own services copy.
    BluetoothGattService gattService = mGatt.getService(service);
    return gattService != null && gattService.getCharacteristic(character) != null;
  }
}
