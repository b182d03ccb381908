package com.inuker.bluetooth.library.search;

/** Stand-in for BluetoothKit's SearchRequest. */
public class SearchRequest {
  private int mDuration;

  public int getDuration() {
    return mDuration;
  }

  public static class Builder {
    private final SearchRequest mRequest = new SearchRequest();

    public Builder searchBluetoothLeDevice(int duration) {
      // Overwrites any earlier duration; BluetoothKit queues one search task per call.
      mRequest.mDuration = duration;
      return this;
    }

    public SearchRequest build() {
      return mRequest;
    }
  }
}
