/*
 * Process-wide holder of the greenDAO session: onCreate opens the database and seeds member 0, and
 * other classes reach the session and the application context through the static getInstances().
 */
package com.coder.magic.bleoximeter;

import android.app.Application;

import com.coder.magic.bleoximeter.database.*;

public class BleOximeterApplication extends Application {
  private static BleOximeterApplication mInstance;
  private DaoSession mDaoSession;

  @Override
  public void onCreate() {
    super.onCreate();
    // Set first, because SystemUtil and BleClientManager reach the context through getInstances().
    mInstance = this;
    mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "ble_oximeter.db").getWritableDb()).newSession();
    // MainFragment shows member 0 until another is picked.
    if (mDaoSession.getDBMemberDao().load(0L) == null) {
      // The load check keeps this to one insert, since inserting key 0 a second time would violate
      // the primary key.
      mDaoSession.getDBMemberDao().insert(new DBMember(0L, "Me", null));
    }
  }

  public static BleOximeterApplication getInstances() {
    return mInstance;
  }

  public DaoSession getDaoSession() {
    return mDaoSession;
  }
}
