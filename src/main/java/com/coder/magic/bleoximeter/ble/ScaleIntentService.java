/*
 * Runs one BLE connection attempt per start on the IntentService worker thread. It scans for up to
 * 10 s, takes the first device found and connects. It keeps the link only if the device offers
 * characteristic fff6 in service fff0, then posts the address on EventBus so HistoryFragment can
 * follow the link state. A shared-preference flag can cancel the attempt before the scan and again
 * before connecting.
 */
package com.coder.magic.bleoximeter.ble;

import android.app.IntentService;
import android.content.Intent;

import com.coder.magic.bleoximeter.util.SystemUtil;
import com.inuker.bluetooth.library.*;
import com.inuker.bluetooth.library.search.SearchRequest;

import java.util.UUID;

import org.simple.eventbus.EventBus;

public class ScaleIntentService extends IntentService {

  public ScaleIntentService() {
    super("ScaleIntentService");
  }

  private static boolean isStopped() {
    return SystemUtil.getSharedBoolean("stop scale ble scan tag", false);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    BluetoothClient client = BleClientManager.getClient();
    if (!isStopped()) {
      client.search(new SearchRequest.Builder().searchBluetoothLeDevice(10000).build(), device -> {
        // Stopping on the first result means only one device is tried per start, and a device
        // reported again cannot start a second connect.
        client.stopSearch();
        // Checked again because the flag may have been set while the scan ran.
        if (!isStopped()) {
          client.connect(device.getAddress(), (code, profile) -> {
            if (code == Constants.REQUEST_SUCCESS && profile.containsCharacter(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"))) {
              EventBus.getDefault().post(device.getAddress(), "register ble connect listener");
            } else {
              // A failed connect or a device without that characteristic is dropped, so no connect
              // event is posted for it.
              client.disconnect(device.getAddress());
            }
          });
        }
      });
    }
  }
}
