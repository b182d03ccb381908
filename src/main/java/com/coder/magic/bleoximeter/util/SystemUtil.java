/*
 * Thin wrappers over the app's default SharedPreferences, reached through the application
 * instance, so they work only after BleOximeterApplication.onCreate has run. Writes use apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a write sees the new value.
 */
package com.coder.magic.bleoximeter.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.coder.magic.bleoximeter.BleOximeterApplication;

public class SystemUtil {

  private static SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(BleOximeterApplication.getInstances());
  }

  public static long getSharedLong(String key, long defValue) {
    return preferences().getLong(key, defValue);
  }

  public static void setSharedLong(String key, long value) {
    preferences().edit().putLong(key, value).apply();
  }

  public static boolean getSharedBoolean(String key, boolean defValue) {
    return preferences().getBoolean(key, defValue);
  }

  public static void setSharedBoolean(String key, boolean value) {
    preferences().edit().putBoolean(key, value).apply();
  }
}
