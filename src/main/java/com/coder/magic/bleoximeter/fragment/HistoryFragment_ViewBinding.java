/*
 * Binds the views of a HistoryFragment layout to that fragment's fields, and later releases them.
 * The constructor looks up fourteen views by resource id in the given root view. It casts each one
 * to its widget type and assigns it to the matching field of the target. unbind sets the same
 * fourteen fields to null and drops the target. The constructor must run on the UI thread before
 * the fields are read, and unbind may run only once.
 */
package com.coder.magic.bleoximeter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coder.magic.bleoximeter.R;
import com.github.mikephil.charting.charts.LineChart;

import de.hdodenhof.circleimageview.CircleImageView;

public class HistoryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private HistoryFragment target;

  /**
   * Each lookup throws if the id is not found under source or the view is not of the requested
   * class, and the quoted string names the field in that error.
   */
  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    target.mCivMainHead = Utils.findRequiredViewAsType(source, R.id.civ_main_head, "field 'mCivMainHead'", CircleImageView.class);
    target.mTvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'mTvMainTitle'", TextView.class);
    target.mTvMainBluetoothState = Utils.findRequiredViewAsType(source, R.id.tv_main_bluetooth_state, "field 'mTvMainBluetoothState'", TextView.class);
    target.rbDay = Utils.findRequiredViewAsType(source, R.id.rb_day, "field 'rbDay'", RadioButton.class);
    target.rbWeek = Utils.findRequiredViewAsType(source, R.id.rb_week, "field 'rbWeek'", RadioButton.class);
    target.rbMonth = Utils.findRequiredViewAsType(source, R.id.rb_month, "field 'rbMonth'", RadioButton.class);
    target.rgTimeType = Utils.findRequiredViewAsType(source, R.id.rg_time_type, "field 'rgTimeType'", RadioGroup.class);
    target.tvExportData = Utils.findRequiredViewAsType(source, R.id.tv_export_data, "field 'tvExportData'", TextView.class);
    target.tvNoDataInfo = Utils.findRequiredViewAsType(source, R.id.tv_no_data_info, "field 'tvNoDataInfo'", TextView.class);
    target.tvMainNickname = Utils.findRequiredViewAsType(source, R.id.tv_main_nickname, "field 'tvMainNickname'", TextView.class);
    target.llMainMemberInfo = Utils.findRequiredViewAsType(source, R.id.ll_main_memberInfo, "field 'llMainMemberInfo'", LinearLayout.class);
    target.lcHistoryDataSpo2 = Utils.findRequiredViewAsType(source, R.id.lc_history_data_Spo2, "field 'lcHistoryDataSpo2'", LineChart.class);
    target.lcHistoryDataPR = Utils.findRequiredViewAsType(source, R.id.lc_history_data_PR, "field 'lcHistoryDataPR'", LineChart.class);
    target.llHistoryContent = Utils.findRequiredViewAsType(source, R.id.ll_history_content, "field 'llHistoryContent'", LinearLayout.class);
  }

  /**
   * this.target is cleared before the fields are, so a second call finds null and throws instead
   * of nulling a fragment that was already released.
   */
  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCivMainHead = null;
    target.mTvMainTitle = null;
    target.mTvMainBluetoothState = null;
    target.rbDay = null;
    target.rbWeek = null;
    target.rbMonth = null;
    target.rgTimeType = null;
    target.tvExportData = null;
    target.tvNoDataInfo = null;
    target.tvMainNickname = null;
    target.llMainMemberInfo = null;
    target.lcHistoryDataSpo2 = null;
    target.lcHistoryDataPR = null;
    target.llHistoryContent = null;
  }
}
