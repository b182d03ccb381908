/*
 * Shows live readings from a Bluetooth LE pulse oximeter for the selected member and stores chosen
 * readings in a local database. When a connect event for a device MAC arrives on the event bus,
 * the fragment subscribes to notifications on one characteristic. Each notification is hex-encoded
 * and skipped if it equals the previous frame; otherwise its prefix decides the path: 0xf1 frames
 * update the SpO2, PR and PI text and may trigger a save, and 0xf0 frames feed the waveform view.
 * A single status listener follows the last connected MAC, blanks the screen on disconnect and
 * restarts the scanning service. The selected member id is kept in a stored long, and an event
 * reloads the header and member list whenever it changes.
 */
package com.coder.magic.bleoximeter.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coder.magic.bleoximeter.BleOximeterApplication;
import com.coder.magic.bleoximeter.R;
import com.coder.magic.bleoximeter.activity.MemberInfoActivity;
import com.coder.magic.bleoximeter.base.BaseFragment;
import com.coder.magic.bleoximeter.ble.BleClientManager;
import com.coder.magic.bleoximeter.ble.ScaleIntentService;
import com.coder.magic.bleoximeter.database.DBMember;
import com.coder.magic.bleoximeter.database.DBMemberDao;
import com.coder.magic.bleoximeter.database.DBSpo;
import com.coder.magic.bleoximeter.database.DBSpoDao;
import com.coder.magic.bleoximeter.util.BitMapTools;
import com.coder.magic.bleoximeter.util.GeneralUtil;
import com.coder.magic.bleoximeter.util.HexUtil;
import com.coder.magic.bleoximeter.util.SystemUtil;
import com.coder.magic.bleoximeter.widget.HeartbeatView;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MainFragment extends BaseFragment {
    Unbinder unbinder;
    /**
     * Lives in the member dialog's content view, not the fragment layout, so it is found with
     * findViewById instead of being bound.
     */
    RecyclerView rvMember;
    Dialog memberDialog;
    @BindView(R.id.civ_main_head)
    CircleImageView mCivMainHead;
    @BindView(R.id.tv_main_title)
    TextView mTvMainTitle;
    @BindView(R.id.tv_main_bluetooth_state)
    TextView mTvMainBluetoothState;
    @BindView(R.id.tv_SPO2)
    TextView mTvSPO2;
    @BindView(R.id.tv_PR)
    TextView mTvPR;
    @BindView(R.id.tv_PI)
    TextView mTvPI;
    @BindView(R.id.heart_beat_view)
    HeartbeatView mHeartBeatView;
    @BindView(R.id.ll_main_memberInfo)
    LinearLayout llMainMemberInfo;
    @BindView(R.id.tv_main_nickname)
    TextView tvMainNickname;
    @BindView(R.id.rl_spo2)
    RelativeLayout rlSpo2;
    @BindView(R.id.rl_pr)
    RelativeLayout rlPr;
    @BindView(R.id.rl_pi)
    RelativeLayout rlPi;

    private DBMemberDao memberDao;
    private DBSpoDao spoDao;
    private DBMember currentMember;
    /**
     * Local id of the selected member, read with 0 as its default; the adapter compares each row's
     * id with it to choose the name color.
     */
    private long currentMemberId;
    private List<DBMember> mLocalMemberList;
    BaseQuickAdapter memberAdapter;
    private CountDownTimer testTimer;
    /**
     * MAC that currently holds mBleConnectStatusListener; null until the first connect event, and
     * the only device whose listener and notification onDestroyView removes.
     */
    private String connectBleMac;
    /**
     * Last 0xf1 frame, placeholder or not, as a 14-character hex string, so the next frame can
     * decide whether it gets saved.
     */
    private String spoDataTemp = "";
    /**
     * Last frame accepted, of any type; a notification equal to it is only logged.
     */
    private String dataTemp;
    /**
     * Gates waveform drawing: off while the fragment is stopped or hidden, on again when it
     * resumes visible or is shown.
     */
    private boolean mDealHeartViewData = true;

    @Override
    protected void initialView(final View view) {
        super.initialView(view);
        createMemberDialog();
        memberDao = BleOximeterApplication.getInstances().getDaoSession().getDBMemberDao();
        spoDao = BleOximeterApplication.getInstances().getDaoSession().getDBSpoDao();
        initAdapter();
        getMemberInfo();

    }


    @OnClick({R.id.ll_main_memberInfo})
    public void onViewClicked(View view) {
        if(R.id.ll_main_memberInfo == view.getId()){
            showMemberDialog();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main;
    }

    private void createMemberDialog() {
        View member_dialog_view = View.inflate(getActivity(), R.layout.layout_dialog_member, null);

        rvMember = member_dialog_view.findViewById(R.id.rv_dialog_member);
        memberDialog = new Dialog(getActivity());
        memberDialog.setContentView(member_dialog_view);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        Window dialog_window = memberDialog.getWindow();
        //此行用于dialog.show()后可以让其宽度填满屏幕scnWidth
        dialog_window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        dialog_window.setGravity(Gravity.TOP);
        // The dialog sits at the top of the screen, and its width is 90% of the screen width,
        // truncated: on a 1080-pixel-wide screen lp.width is 972.
        lp.width = (int) (screenWidth*0.9);//dialog宽度
        dialog_window.setAttributes(lp);
        memberDialog.setCanceledOnTouchOutside(true);
    }

    private void getMemberInfo() {
        // currentMember is used below without a null check, so a member with the stored local id
        // must exist.
        currentMemberId = SystemUtil.getSharedLong("current member id", 0);
        currentMember = memberDao.queryBuilder().where(DBMemberDao.Properties.LocalId.eq(currentMemberId)).unique();
        if(mLocalMemberList == null){
            mLocalMemberList = new ArrayList<>();
        }else{
            mLocalMemberList.clear();
        }
        // Replaced by a fresh query sorted by local id ascending, so dialog positions follow that
        // order.
        mLocalMemberList = memberDao.queryBuilder().orderAsc(DBMemberDao.Properties.LocalId).list();

        // The head file is decoded to fit within 200 by 200; a null result shows the default head
        // instead.
        Bitmap bitmap = BitMapTools.compressBitmapBySize(currentMember.getHeadLocalPath(), 200, 200);
        if (bitmap != null) {
            mCivMainHead.setImageBitmap(bitmap);
        } else {
            mCivMainHead.setImageResource(R.mipmap.head_default);
        }
        tvMainNickname.setText(currentMember.getNickname());

        Log.e(TAG, "getMemberInfo: " + mLocalMemberList.size());
        // Swaps in the new list and redraws the rows, so the name color follows the new
        // currentMemberId.
        memberAdapter.setNewData(mLocalMemberList);

    }

    /**
     * 初始化成员选择RecyclerView的数据适配器
     */
    private void initAdapter() {
        // Each row shows a member's head and nickname, and its container is registered as a
        // child-click target so taps reach the OnItemChildClickListener below.
        memberAdapter = new BaseQuickAdapter<DBMember, BaseViewHolder>(R.layout.dialog_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, DBMember item) {
                Bitmap bitmap = BitMapTools.compressBitmapBySize(item.getHeadLocalPath(),200,200);
                CircleImageView headImageView = (CircleImageView) helper.getView(R.id.civ_dialog_item_head);
                if (bitmap != null) {
                    headImageView.setImageBitmap(bitmap);
                }
                helper.setText(R.id.tv_dialog_item_name, item.getNickname())
                        .addOnClickListener(R.id.ll_member_item);
                // The selected member's name gets a distinct color, and every other row is set
                // back to black, because rows are reused for different members.
                if(item.getLocalId() == currentMemberId){
                    helper.setTextColor(R.id.tv_dialog_item_name, Color.parseColor("#FF1FCAA2"));
                }else{
                    helper.setTextColor(R.id.tv_dialog_item_name, Color.parseColor("#FF000000"));
                }
            }
        };
        // The add-member footer comes after all member rows, with 12 dp side margins converted to
        // pixels. It handles its own clicks and takes no part in the child-click listener.
        View addNewMember = getLayoutInflater().inflate(R.layout.dialog_member_item_add, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(GeneralUtil.dip2px(getActivity(), 12), 0, GeneralUtil.dip2px(getActivity(), 12), 0);
        addNewMember.setLayoutParams(params);
        memberAdapter.addFooterView(addNewMember);
        LinearLayout addNewMemberBtn = addNewMember.findViewById(R.id.btn_add_new_member);
        addNewMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the member editor with 0 under the type extra, then closes the dialog so
                // it does not stay over the new screen.
                Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
                intent.putExtra("intent_member_activity_type ", 0);
                startActivity(intent);
                dismissDialog();
            }
        });
        //添加子视图点击事件
        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_member_item) {
                    // position indexes mLocalMemberList directly, which works because the footer
                    // comes after the data rows. The new id is stored and then announced under the
                    // update member info tag, whose subscriber below reloads the header, list and
                    // highlight.
                    currentMemberId = mLocalMemberList.get(position).getLocalId();
                    SystemUtil.setSharedLong("current member id", currentMemberId);
                    EventBus.getDefault().post(true,"update member info");
                    dismissDialog();
                }
            }
        });


        rvMember.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMember.setAdapter(memberAdapter);
    }

    private void dismissDialog() {
        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
    }

    private void showMemberDialog() {
        if (null == memberDialog ) {
            createMemberDialog();
        } else {
            memberDialog.show();
        }
    }

    /**
     * Runs on the main thread for update member info events, such as the one posted when a row is
     * picked, and reloads everything from storage; the boolean payload is not read.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "update member info")
    private void updateMemberInfo(boolean isUpdate){
        Log.e(TAG, "updateMemberInfoInMainFragment" );
        getMemberInfo();
    }
    /**
     * Runs on the main thread for each connect event: marks the header as connected, subscribes to
     * the oximeter's notify characteristic, and moves the status listener to this MAC.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "register ble connect listener")
    private void registerBleConnectListener(String mac){
        Log.e(TAG, "收到ble连接成功事件--"+ mac );
        mTvMainBluetoothState.setText(R.string.connected);
        Drawable drawable = getResources().getDrawable(R.mipmap.bluetooth_link);
        mTvMainBluetoothState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        //监听血氧返回数据
        // A new notify subscription is made on every connect event, even for the same MAC.
        BleClientManager.getClient().notify(mac, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                String data = HexUtil.bytesToHexString(value);
                Log.e(TAG, "收到数据--" + data);
                if(null != data){
                    if (data.equals(dataTemp)) {
                        Log.e(TAG, "收到重复数据");
                    } else {
                        // 0xf1 frames are seven bytes, 14 hex characters; the log below labels
                        // bytes 1 to 5 as SpO2, PR, RR, PI and battery.
                        if(data.startsWith("f1") && data.length() == 14){
                            Log.e(TAG, "spoDataTemp--" + spoDataTemp + "--data--" + data);
                            // A reading is stored only when a placeholder frame follows a real
                            // one. Its bytes 1 and 2 are 0x7f (127) and 0xff (255), the pair the
                            // check below rejects. Example: "f1624819..." then "f17fff..." saves
                            // the "f16248..." frame. spoDataTemp starts empty (length 0), so the
                            // first frame never saves.
                            if(data.startsWith("f17fff")&&spoDataTemp.length() == 14){
                                if(!spoDataTemp.startsWith("f17fff")){//保存至数据库
                                    Log.e(TAG, "保存至数据库--" + spoDataTemp);
                                    saveToDatabase(spoDataTemp);
                                }
                            }
                            // SpO2 stays a signed byte, which is why the placeholder test below
                            // compares it with 127.
                            byte spo2 = value[1];
                            int pr = value[2] & 0xff;
                            // PI is sent as tenths, so a byte of 25 shows as 2.5. PR and PI are
                            // unsigned bytes: 0x8C is a pulse of 140, 0x96 a PI of 15.0.
                            double pi = ((double) (value[4] & 0xff)) / 10;
                            Log.e(TAG, "血氧数据" + "--血氧饱和度--" + value[1] + "--PR-脉率--" + value[2] + "--RR-呼吸--" + value[3] + "--PI-关注指数--" + value[4] + "--电量--" + value[5]);
                            if(spo2 == 127 && pr == 255){
                                Log.e(TAG, "不是正常的血氧数据" );
                            }else{

                                // Three-digit values are drawn at half the text size: 98 is shown
                                // at 120 and 100 at 60.
                                if(spo2 >= 100){
                                    mTvSPO2.setText(spo2+"");
                                    mTvSPO2.setTextSize(60);
                                }else{
                                    mTvSPO2.setText(spo2+"");
                                    mTvSPO2.setTextSize(120);
                                }
                                mTvPR.setText(pr+"");
                                mTvPI.setText(pi+"");
                            }

                            // Placeholder frames are stored here too, so when two placeholders
                            // arrive in a row the check above finds a placeholder in spoDataTemp
                            // and saves nothing.
                            spoDataTemp = data;
                        }else if(data.startsWith("f0") && data.length() == 22){
                            Log.e(TAG, "mDealHeartViewData--"+mDealHeartViewData );
                            if(mDealHeartViewData){
                                mHeartBeatView.setData(getChartData(data));
                            }
                        }
                        // Only frames that differ from the last one reach here, unrecognized ones
                        // included, so dataTemp holds the last distinct frame of any type.
                        dataTemp = data;
                    }

                }
            }

            @Override
            public void onResponse(int code) {
            }
        });
        //监听蓝牙gatt变化
        if(connectBleMac != null){
            // The listener is left alone when the MAC is unchanged, so this path never registers
            // it twice on one device; a new MAC moves it from the old device to the new one.
            if(!connectBleMac.equals(mac)){
                BleClientManager.getClient().unregisterConnectStatusListener(connectBleMac, mBleConnectStatusListener);
                BleClientManager.getClient().registerConnectStatusListener(mac, mBleConnectStatusListener);
                connectBleMac = mac;
            }
        }else{
            connectBleMac = mac;
            BleClientManager.getClient().registerConnectStatusListener(mac, mBleConnectStatusListener);
        }


    }

    /**
     * A single instance is used, so the unregister calls pass the same object that was registered.
     */
    private BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            Log.e(TAG, "收到蓝牙连接状态监听--connectBleMac--" + connectBleMac + "--mac--"+ mac+ "--status--" + status);
            // Events for any device other than the one last registered are ignored.
            if(mac.equals(connectBleMac)){
                if (status == Constants.STATUS_CONNECTED) {
                    mTvMainBluetoothState.setText(R.string.connected);
                    Drawable drawable = getResources().getDrawable(R.mipmap.bluetooth_link);
                    mTvMainBluetoothState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                } else if (status == Constants.STATUS_DISCONNECTED) {
                    // On disconnect the three readings become "--", the waveform is cleared, the
                    // header shows the disconnected icon and the scanning service is started
                    // again.
                    Log.e(TAG, "发送蓝牙断开事件~~");
                    showLongToast("当前设备断开");
                    mTvSPO2.setText("--");
                    mTvPR.setText("--");
                    mTvPI.setText("--");
                    mHeartBeatView.clear();
                    mTvMainBluetoothState.setText(R.string.un_connected);
                    Drawable drawable = getResources().getDrawable(R.mipmap.bluetooth_cut);
                    mTvMainBluetoothState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    Intent intentStartScaleBleScanService = new Intent(getActivity(), ScaleIntentService.class);
                    getActivity().startService(intentStartScaleBleScanService);
                }

            }


        }
    };

    /**
     * Decodes the stored hex back to bytes in the live 0xf1 layout. For "f1624819..." SpO2 is 0x62
     * = 98, PR is 0x48 = 72 and RR is 0x19 = 25; SpO2 and RR are stored signed, PR unsigned, and
     * PI scaled as on screen. currentMember must be loaded, since its nickname is copied into the
     * row.
     */
    private void saveToDatabase(String data){
        byte[] bytes = HexUtil.hexStringToBytes(data);
        DBSpo dbSpo = new DBSpo();
        dbSpo.setMemberId(currentMemberId);
        dbSpo.setMemberName(currentMember.getNickname());
        // Whole seconds since the epoch, from the millisecond clock divided by 1000.
        dbSpo.setTime(System.currentTimeMillis()/1000);
        dbSpo.setSpO2(bytes[1]);
        dbSpo.setPR(bytes[2] & 0xff);
        dbSpo.setRR(bytes[3]);
        dbSpo.setPI(((double)(bytes[4] & 0xff))/10);
        long rowId = spoDao.insert(dbSpo);
        Log.e(TAG, "saveToDatabase--" + rowId);
        // Tells other screens a row was added; this tag differs from the member update tag.
        EventBus.getDefault().post(true,"update data ");
    }

    /**
     * Drops the 0xf0 header byte and widens the rest to ints, so an 11-byte frame gives 10
     * samples. Bytes keep their sign: 0x80 becomes -128, not 128.
     */
    private int[] getChartData(String data) {
        byte[] bytes = HexUtil.hexStringToBytes(data);
        int[] result = new int[bytes.length - 1];
        for (int i = 1; i < bytes.length; i++) {
            result[i - 1] = bytes[i];
        }
        return result;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds after the base class has built the view, and keeps the Unbinder for onDestroyView.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "MainFragmentOnResume: " );
        // Clears the stored stop flag before starting the scanning service, so scanning is allowed
        // while this screen is in front; onStop sets the flag again.
        SystemUtil.setSharedBoolean("stop scale ble scan tag",false);
        Intent intentStartScaleBleScanService = new Intent(getActivity(), ScaleIntentService.class);
        getActivity().startService(intentStartScaleBleScanService);
        // A hidden fragment still resumes, so drawing is turned on only when it is visible;
        // onHiddenChanged handles showing it later.
        if(!isHidden()){
            mDealHeartViewData = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "MainFragmentOnStop");
        SystemUtil.setSharedBoolean("stop scale ble scan tag",true);
        // Stops drawing and empties the waveform, so old samples are not shown on return.
        mDealHeartViewData = false;
        if(mHeartBeatView != null){
            mHeartBeatView.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both removals target only connectBleMac, and nothing is removed if no device ever
        // connected; the unnotify result code is ignored.
        if(connectBleMac != null){
            BleClientManager.getClient().unregisterConnectStatusListener(connectBleMac, mBleConnectStatusListener);
            BleClientManager.getClient().unnotify(connectBleMac, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"), code -> { });
        }
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden );
        // While hidden, frames still arrive and SpO2 text still updates, but 0xf0 frames are
        // dropped instead of drawn.
        if(hidden){
            mDealHeartViewData = false;
            if(mHeartBeatView != null){
                mHeartBeatView.clear();
            }
        }else{
            mDealHeartViewData = true;

        }

    }
}
