/*
 * Robolectric tests that drive the whole app through MainActivity. Each test builds its own
 * activity and reaches fragment views by tab index (0 measure, 1 history). An oximeter is faked
 * with Bluetooth shadows, and notification frames are fed straight into the GATT callback.
 * Readings are inserted through the DAO and announced on EventBus the way the app does it. end()
 * destroys the activity and the static client between tests.
 */
package com.coder.magic.bleoximeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.bluetooth.*;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.coder.magic.bleoximeter.activity.*;
import com.coder.magic.bleoximeter.ble.*;
import com.coder.magic.bleoximeter.database.*;
import com.coder.magic.bleoximeter.util.HexUtil;
import com.github.mikephil.charting.charts.LineChart;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

/** Each job through MainActivity; Robolectric's Bluetooth shadows play the oximeter. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * A field initializer, so the new instance JUnit makes for each test gives every test its own
   * created, started and resumed activity.
   */
  ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
  DaoSession dao = BleOximeterApplication.getInstances().getDaoSession();
  BluetoothGatt gatt;
  /**
   * One shared characteristic: connectOximeter offers it to the app, and send() sets frames on
   * this same object.
   */
  BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"), 0, 0);

  @After
  public void end() {
    // Destroying unregisters the fragments from the process-wide EventBus, which would otherwise
    // deliver later tests' posts to them.
    controller.destroy();
    // Clears the static client so the next test's BluetoothClient is built on that test's
    // application and adapter.
    ReflectionHelpers.setStaticField(BleClientManager.class, "mClient", null);
  }

  <T extends View> T view(int tab, int id) {
    // Runs pending main-thread work first, such as fragment transactions and the Bluetooth
    // client's callbacks, so the views show the latest state.
    idleMainLooper();
    return controller.get().getSupportFragmentManager().getFragments().get(tab).getView().findViewById(id);
  }

  String text(int tab, int... ids) {
    String text = "";
    for (int id : ids) {
      // Joins the texts with single spaces: three views showing 98, 140 and 15.0 give "98 140
      // 15.0".
      text += " " + this.<TextView>view(tab, id).getText();
    }
    return text.trim();
  }

  RecyclerView openMemberDialog() {
    view(0, R.id.ll_main_memberInfo).performClick();
    idleMainLooper();
    // The dialog's member list: one row per member, then the add row.
    return ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_member);
  }

  void connectOximeter() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
    BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
    // A single scan result at a fixed address; the service connects to the first device found.
    shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, 0, 0));
    // handleIntent runs onHandleIntent on the test thread, so the scan and connect calls are made
    // before it returns.
    Robolectric.buildIntentService(ScaleIntentService.class, new Intent()).create().handleIntent();
    // Empty when the service made no connection, which leaves gatt null.
    for (BluetoothGatt connected : shadowOf(device).getBluetoothGatts()) {
      BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), 0);
      service.addCharacteristic(characteristic);
      // Offering service fff0 with the characteristic lets the device pass the service's check,
      // and allowing notification lets the app subscribe to it.
      shadowOf(gatt = connected).addDiscoverableService(service);
      shadowOf(gatt).allowCharacteristicNotification(characteristic);
      // Reports the link as up, which makes the client start service discovery.
      shadowOf(gatt).notifyConnection(device.getAddress());
    }
  }

  void send(String... frames) {
    for (String frame : frames) {
      characteristic.setValue(HexUtil.hexStringToBytes(frame));
      // Calls the callback directly, as if the device had sent the value; the client forwards it
      // to the notify response registered for this address.
      shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }
  }

  int wavePoints() {
    // Reads HeartbeatView's sample list by reflection.
    return ReflectionHelpers.<List<?>>getField(view(0, R.id.heart_beat_view), "mPoints").size();
  }

  int shownReadings() {
    // Entries in the history SpO2 chart, one for each row loadData found.
    return this.<LineChart>view(1, R.id.lc_history_data_Spo2).getData().getDataSetByIndex(0).getValues().size();
  }

  void save(long memberId, long daysAgo) {
    // Arguments follow the schema order (id, memberId, memberName, time, spO2, PR, RR, PI); the
    // time is daysAgo days plus 60 s back, so daysAgo 0 is 60 s old and inside Day, and 3 falls
    // outside Day but inside Week.
    dao.getDBSpoDao().insert(new DBSpo(null, memberId, null, System.currentTimeMillis() / 1000 - daysAgo * 86400 - 60, 97, 67, 0, 2.5));
    // The tag that makes HistoryFragment reload.
    EventBus.getDefault().post(true, "update data ");
  }

  @Test
  public void startShowsTheDefaultMember() {
    assertEquals("Me", text(0, R.id.tv_main_nickname));
  }

  @Test
  public void pickingAMemberSwitchesTheHeaders() {
    // Gets key 1, after the seeded member 0.
    dao.getDBMemberDao().insert(new DBMember(null, "Ann", null));
    EventBus.getDefault().post(true, "update member info");
    RecyclerView list = openMemberDialog();
    // The current member's row, row 0, must use this text color.
    assertEquals(0xFF1FCAA2, ((TextView) list.getChildAt(0).findViewById(R.id.tv_dialog_item_name)).getCurrentTextColor());
    // Picking row 1 must switch the headers on both tabs and close the dialog.
    list.getChildAt(1).findViewById(R.id.ll_member_item).performClick();
    assertEquals("Ann", text(0, R.id.tv_main_nickname));
    assertEquals("Ann", text(1, R.id.tv_main_nickname));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void addRowSavesATypedNicknameOnly() {
    RecyclerView list = openMemberDialog();
    // With only member 0 stored, row 1 is the add row.
    list.getChildAt(1).findViewById(R.id.btn_add_new_member).performClick();
    MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
    info.findViewById(R.id.btn_member_save).performClick();
    assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());
    ((EditText) info.findViewById(R.id.et_member_nickname)).setText("Bob");
    info.findViewById(R.id.btn_member_save).performClick();
    // The first added member gets key 1, and a count of 3 (two members and the add row) shows the
    // dialog list reloaded on the member event.
    assertEquals("Bob", dao.getDBMemberDao().load(1L).getNickname());
    assertEquals(3, list.getAdapter().getItemCount());
  }

  @Test
  public void foundOximeterConnectsUnlessStopped() {
    // While the activity is stopped, the service must make no connection.
    controller.pause().stop();
    connectOximeter();
    assertNull(gatt);
    controller.start().resume();
    connectOximeter();
    assertEquals("Connected", text(0, R.id.tv_main_bluetooth_state));
    // A disconnection is then delivered after recreation; the test only requires that this raises
    // nothing.
    controller.recreate();
    shadowOf(gatt).notifyDisconnection("00:11:22:33:44:55");
  }

  @Test
  public void framesShowReadingsAndTheWaveWhileShown() {
    connectOximeter();
    send("f1628c0f9664ff", "f17fff00000000", "f0b91d22308866cb872de7", "f0b91d22308866cb872de7");
    // These four frames must produce these header values and 10 wave samples.
    assertEquals("98 140 15.0", text(0, R.id.tv_SPO2, R.id.tv_PR, R.id.tv_PI));
    assertEquals(10, wavePoints());
    controller.get().findViewById(R.id.rb_main_history).performClick();
    idleMainLooper();
    send("f1638c0f9664ff", "f0cbac13ac71ace53f57d6");
    assertEquals("99", text(0, R.id.tv_SPO2));
    // On the history tab the readings keep updating, but the wave holds no samples.
    assertEquals(0, wavePoints());
  }

  @Test
  public void realReadingThenPlaceholderSavesOneRow() {
    connectOximeter();
    // Of these four frames exactly one must become a row, for member 0, stamped within 5 s of now
    // and shown at once in the history chart.
    send("f17fff00000000", "f1628c0f9664ff", "f17fff00000000", "f17fff00000001");
    DBSpo row = dao.getDBSpoDao().loadAll().get(0);
    assertEquals("1 0 98 140 15 15.0", dao.getDBSpoDao().count() + " " + row.getMemberId() + " " + row.getSpO2() + " " + row.getPR() + " " + row.getRR() + " " + row.getPI());
    assertEquals(System.currentTimeMillis() / 1000, row.getTime(), 5);
    assertEquals(1, shownReadings());
  }

  @Test
  public void disconnectClearsReadingsAndSearchesAgain() {
    connectOximeter();
    send("f1628c0f9664ff", "f0b91d22308866cb872de7");
    shadowOf(gatt).notifyDisconnection("00:11:22:33:44:55");
    // After a disconnection the readings reset to --, the label changes, the wave empties, and a
    // second started service shows a new search.
    assertEquals("-- -- -- Disconnected", text(0, R.id.tv_SPO2, R.id.tv_PR, R.id.tv_PI, R.id.tv_main_bluetooth_state));
    assertEquals(0, wavePoints());
    assertEquals(2, shadowOf(controller.get()).getAllStartedServices().size());
  }

  @Test
  public void historyShowsTheCurrentMembersReadingsOfThePeriod() {
    // Member 0 has readings 40, 20, 3 and 0 days back and member 1 one today: Day shows 1, Week
    // adds the 3-day one, Month adds the 20-day one, and member 1's row is never counted.
    save(0, 40);
    save(0, 20);
    save(0, 3);
    save(0, 0);
    save(1, 0);
    assertEquals(1, shownReadings());
    view(1, R.id.rb_week).performClick();
    assertEquals(2, shownReadings());
    view(1, R.id.rb_month).performClick();
    assertEquals(3, shownReadings());
  }

  @Test
  public void exportWritesTheShownReadings() throws Exception {
    File folder = controller.get().getExternalFilesDir(null);
    assertEquals(View.VISIBLE, view(1, R.id.tv_no_data_info).getVisibility());
    view(1, R.id.tv_export_data).performClick();
    // With no rows, the export writes no file.
    assertEquals(0, folder.listFiles().length);
    save(0, 0);
    view(1, R.id.tv_export_data).performClick();
    List<String> lines = Files.readAllLines(folder.listFiles()[0].toPath());
    // replaceFirst strips the time column, which varies, before the header and the single row are
    // compared.
    assertEquals("time,SpO2,PR,PI 97,67,2.5", lines.get(0) + " " + lines.get(1).replaceFirst("\\d+,", ""));
  }
}
