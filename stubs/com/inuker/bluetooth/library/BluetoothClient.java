package com.inuker.bluetooth.library;

import android.bluetooth.*;
import android.bluetooth.le.*;
import android.content.Context;
import android.os.*;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.*;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.*;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.*;

/** Stand-in for BluetoothKit's BluetoothClient, over android.bluetooth; it answers on the main thread. */
public class BluetoothClient {
  private final Context mContext;
  private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
  private final Map<String, BleNotifyResponse> mNotifyResponses = new HashMap<>();
  private final Map<BleConnectStatusListener, String> mStatusListeners = new HashMap<>();
  private final Runnable mStopSearch = this::stopSearch;
  private ScanCallback mScanCallback;

  public BluetoothClient(Context context) {
    mContext = context;
  }

  /**
   * Only onDeviceFounded is ever called; the library's SearchResponse is also told when a search
   * starts, stops or is canceled.
   */
  public void search(SearchRequest request, SearchResponse response) {
    stopSearch();
    if (mAdapter.isEnabled()) {
      mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
          if (mScanCallback == this) {
            response.onDeviceFounded(new SearchResult(result.getDevice()));
          }
        }
      };
      mHandler.postDelayed(mStopSearch, request.getDuration());
      mAdapter.getBluetoothLeScanner().startScan(mScanCallback);
    }
  }

  public void stopSearch() {
    mHandler.removeCallbacks(mStopSearch);
    if (mScanCallback != null && mAdapter.isEnabled()) {
      mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
    }
    mScanCallback = null;
  }

  /**
   * A link that drops or fails before discovery never answers the connect response here, whereas
   * the library reports a failure code to it.
   */
  public void connect(String mac, BleConnectResponse response) {
    mGatts.put(mac, mAdapter.getRemoteDevice(mac).connectGatt(mContext, false, new BluetoothGattCallback() {
      @Override
      public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothGatt.STATE_CONNECTED) {
          gatt.discoverServices();
        } else {
          gatt.close();
          mGatts.remove(mac);
          dispatchStatus(mac, Constants.STATUS_DISCONNECTED);
        }
      }

      @Override
      public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        dispatchStatus(mac, Constants.STATUS_CONNECTED);
        response.onResponse(status, new BleGattProfile(gatt));
      }

      @Override
      public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        mNotifyResponses.get(mac).onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue());
      }
    }, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK, mHandler));
  }

  public void disconnect(String mac) {
    mGatts.get(mac).disconnect();
  }

  public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
    BluetoothGatt gatt = mGatts.get(mac);
    BluetoothGattCharacteristic characteristic = gatt.getService(service).getCharacteristic(character);
    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
    boolean enabled = gatt.setCharacteristicNotification(characteristic, true);
    if (enabled && descriptor != null) {
      descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
      enabled = gatt.writeDescriptor(descriptor);
    }
    if (enabled) {
      mNotifyResponses.put(mac, response);
    }
    response.onResponse(enabled ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
  }

  public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
    BluetoothGatt gatt = mGatts.get(mac);
    mNotifyResponses.remove(mac);
    response.onResponse(gatt != null && gatt.setCharacteristicNotification(gatt.getService(service).getCharacteristic(character), false)
        ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
  }

  public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
    mStatusListeners.put(listener, mac);
  }

  public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
    mStatusListeners.remove(listener);
  }

  private void dispatchStatus(String mac, int status) {
    mStatusListeners.forEach((listener, listenerMac) -> {
      if (listenerMac.equals(mac)) {
        listener.onConnectStatusChanged(mac, status);
      }
    });
  }
}
