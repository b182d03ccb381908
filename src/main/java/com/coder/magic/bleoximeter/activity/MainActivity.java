/*
 * Hosts the measure and history tabs in one container. Both fragments are added once at start, and
 * the radio group only shows one and hides the other, so each keeps its view and its EventBus
 * subscriptions while hidden. It also asks for fine location, which BLE scanning needs on Android
 * 6 and later.
 */
package com.coder.magic.bleoximeter.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.*;
import android.widget.RadioGroup;

import com.coder.magic.bleoximeter.R;
import com.coder.magic.bleoximeter.fragment.*;

public class MainActivity extends FragmentActivity {
  private Fragment mMainFragment = new MainFragment();
  private Fragment mHistoryFragment = new HistoryFragment();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // The history fragment is added before it is hidden, so it builds its view and loads its data
    // at once; the add order also fixes the fragment list indexes (0 measure, 1 history).
    getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, mMainFragment)
        .add(R.id.fl_main_content, mHistoryFragment).hide(mHistoryFragment).commit();
    ((RadioGroup) findViewById(R.id.rg_main_tab)).setOnCheckedChangeListener((group, checkedId) -> {
      boolean measure = checkedId == R.id.rb_main_measure;
      getSupportFragmentManager().beginTransaction().show(measure ? mMainFragment : mHistoryFragment)
          .hide(measure ? mHistoryFragment : mMainFragment).commit();
    });
    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
  }
}
