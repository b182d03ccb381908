package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

/** Stand-in for BluetoothKit's SearchResponse. */
public interface SearchResponse {
  /**
   * BluetoothKit also declares onSearchStarted, onSearchStopped and onSearchCanceled.
   */
  void onDeviceFounded(SearchResult device);
}
