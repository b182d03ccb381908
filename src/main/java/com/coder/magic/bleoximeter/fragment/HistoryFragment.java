/*
 * History tab. loadData reads the current member id from preferences and fills the header. It then
 * queries that member's DBSpo rows for the last day, week or month chosen by the radio group and
 * plots SpO2 and PR as two line charts. exportData writes the same list to a CSV file. EventBus
 * events reload the list when members or readings change, and the address posted by
 * ScaleIntentService hooks a status listener that keeps the Bluetooth label current.
 */
package com.coder.magic.bleoximeter.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.*;

import butterknife.ButterKnife;

import com.coder.magic.bleoximeter.*;
import com.coder.magic.bleoximeter.base.BaseFragment;
import com.coder.magic.bleoximeter.ble.BleClientManager;
import com.coder.magic.bleoximeter.database.*;
import com.coder.magic.bleoximeter.util.*;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.*;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.*;
import java.util.*;

import org.simple.eventbus.*;

public class HistoryFragment extends BaseFragment {
  // Bound by HistoryFragment_ViewBinding, so no @BindView.
  CircleImageView mCivMainHead;
  TextView mTvMainTitle;
  TextView mTvMainBluetoothState;
  RadioButton rbDay;
  RadioButton rbWeek;
  RadioButton rbMonth;
  RadioGroup rgTimeType;
  TextView tvExportData;
  TextView tvNoDataInfo;
  TextView tvMainNickname;
  LinearLayout llMainMemberInfo;
  LineChart lcHistoryDataSpo2;
  LineChart lcHistoryDataPR;
  LinearLayout llHistoryContent;

  /**
   * Replaced by each loadData, which initialView runs first, so exportData always writes the rows
   * the charts last showed.
   */
  private List<DBSpo> mSpoList;
  /**
   * Kept in a field so the same listener instance is handed to the client on every connect event.
   */
  private BleConnectStatusListener mBleConnectStatusListener = (mac, status) -> showBleState(status);

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_history;
  }

  @Override
  protected void initialView(View view) {
    super.initialView(view);
    // Binding must come first; the listeners and loadData below use the bound views.
    ButterKnife.bind(this, view);
    rgTimeType.setOnCheckedChangeListener((group, checkedId) -> loadData());
    tvExportData.setOnClickListener(v -> exportData());
    loadData();
  }

  private void loadData() {
    // Falls back to member 0 when no member was picked, the member the application seeds on first
    // start.
    long memberId = SystemUtil.getSharedLong("current member id", 0);
    DBMember member = BleOximeterApplication.getInstances().getDaoSession().getDBMemberDao().load(memberId);
    // A member without a head path gets null here and so the default head image.
    Bitmap bitmap = BitMapTools.compressBitmapBySize(member.getHeadLocalPath(), 200, 200);
    if (bitmap != null) {
      mCivMainHead.setImageBitmap(bitmap);
    } else {
      mCivMainHead.setImageResource(R.mipmap.head_default);
    }
    tvMainNickname.setText(member.getNickname());
    // The last 1, 7 or 30 days, in seconds as MainFragment stores them.
    long from = System.currentTimeMillis() / 1000 - (rbMonth.isChecked() ? 30 : rbWeek.isChecked() ? 7 : 1) * 86400;
    // Keeps only the current member's rows at or after from, oldest first, so the chart x values
    // rise; with Week checked, from is now minus 7 × 86400 = 604800 s.
    mSpoList = BleOximeterApplication.getInstances().getDaoSession().getDBSpoDao().queryBuilder()
        .where(DBSpoDao.Properties.MemberId.eq(memberId), DBSpoDao.Properties.Time.ge(from)).orderAsc(DBSpoDao.Properties.Time).list();
    // An empty result shows the no-data text in place of the charts.
    tvNoDataInfo.setVisibility(mSpoList.isEmpty() ? View.VISIBLE : View.GONE);
    llHistoryContent.setVisibility(mSpoList.isEmpty() ? View.GONE : View.VISIBLE);
    List<Entry> spo2 = new ArrayList<>();
    List<Entry> pr = new ArrayList<>();
    for (DBSpo spo : mSpoList) {
      // x is seconds since the window start, so it runs from 0 to the window length: a reading 60
      // s old in Day mode sits at 86400 − 60 = 86340.
      spo2.add(new Entry(spo.getTime() - from, spo.getSpO2()));
      pr.add(new Entry(spo.getTime() - from, spo.getPR()));
    }
    lcHistoryDataSpo2.setData(new LineData(new LineDataSet(spo2, "SpO2")));
    lcHistoryDataPR.setData(new LineData(new LineDataSet(pr, "PR")));
    // Redraws both charts with the new data.
    lcHistoryDataSpo2.invalidate();
    lcHistoryDataPR.invalidate();
  }

  /**
   * Member changes and new readings (the next tag) both trigger a full reload; the boolean payload
   * is not read, and MAIN delivers on the main thread, where views may be updated.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "update member info")
  private void updateMemberInfo(boolean isUpdate) {
    loadData();
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "update data ")
  private void updateData(boolean isUpdate) {
    loadData();
  }

  private void exportData() {
    if (mSpoList.isEmpty()) {
      showLongToast("No readings to export");
      return;
    }
    // Each export gets a new file named after the current time in ms, in the app's external files
    // folder, so earlier exports are kept.
    File file = new File(getActivity().getExternalFilesDir(null), "spo2_" + System.currentTimeMillis() + ".csv");
    try (FileWriter writer = new FileWriter(file)) {
      // Columns follow this header: time in seconds, then SpO2, PR and PI; RR is not written.
      writer.write("time,SpO2,PR,PI\n");
      for (DBSpo spo : mSpoList) {
        writer.write(spo.getTime() + "," + spo.getSpO2() + "," + spo.getPR() + "," + spo.getPI() + "\n");
      }
    } catch (Exception e) {
      // On a write failure the message is shown and the success toast is skipped;
      // try-with-resources closes the writer either way.
      showLongToast(e.getMessage());
      return;
    }
    showLongToast("Exported to " + file);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "register ble connect listener")
  private void registerBleConnectListener(String mac) {
    // This event is posted only after a successful connect, so the label starts as connected and
    // the listener reports changes from then on.
    showBleState(Constants.STATUS_CONNECTED);
    BleClientManager.getClient().registerConnectStatusListener(mac, mBleConnectStatusListener);
  }

  private void showBleState(int status) {
    // Any status other than STATUS_CONNECTED shows the unconnected text and icon.
    boolean connected = status == Constants.STATUS_CONNECTED;
    mTvMainBluetoothState.setText(connected ? R.string.connected : R.string.un_connected);
    mTvMainBluetoothState.setCompoundDrawablesWithIntrinsicBounds(connected ? R.mipmap.bluetooth_link : R.mipmap.bluetooth_cut, 0, 0, 0);
  }
}
