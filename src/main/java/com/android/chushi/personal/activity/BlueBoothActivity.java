/*
 * Lets the user find a Bluetooth device, pair and connect to it through PrintDataUtil, and send a
 * fixed test receipt to it. On start it either trusts a stored connected flag or tries the address
 * saved in Preference. Otherwise a tap on the search area starts discovery. A broadcast receiver
 * then collects named devices into mBluetoothDataList, which is mirrored into Preference. A
 * ten-second countdown and the discovery-finished broadcast decide whether the device list dialog
 * or a no-devices dialog appears. Picking a device connects to it, and setBluetoothConnectView
 * switches between the search and connected layouts and stores the connected flag and the address.
 */
package com.android.chushi.personal.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.BlueBoothAdapter;
import com.android.chushi.personal.eventmessage.BluetoothContactSuccessMessage;
import com.android.chushi.personal.http.result.data.BluetoothData;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.PrintDataUtil;
import com.android.chushi.personal.utils.ProgressDialogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙
 */
public class BlueBoothActivity extends AppBarActivity implements View.OnClickListener {

    /**
     * Created in initData before any other use. Each connect is preceded by setDeviceAddress with
     * the target address, and after a connect it sends the print text.
     */
    private PrintDataUtil mPrintDataUtil;
    //蓝加配对设备的列表
    private List<BluetoothData> mBluetoothDataList = new ArrayList<>();
    //配对设备dialog
    private BlueBoothAdapter mAdapter;
    //搜索布局
    private LinearLayout mSearchDeviceLayout;
    //连接成功布局
    private LinearLayout mContactSuccessLayout;
    //连接成功之后打印按钮
    private TextView mPrinterTextView;
    //本机蓝牙适配器
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    //发起搜索前提示框
    private ProgressDialog progressDialog = null;

    //倒计时类
    private BlueToothCountdownTime mMyCountdownTime;

    /**
     * Order matters here: initData must run first because it creates mPrintDataUtil, which the
     * support check uses next. If Bluetooth is supported but off, the system is only asked to turn
     * it on, and setBluetoothView still runs straight after without waiting for the answer. The
     * countdown is created last; it is only started from tap handlers, which run after onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_tooth);
        setTitle(R.string.activity_title_bluetooth);
        //初始化控件
        initData();
        //进入页面是否打开蓝牙
        boolean isSupport = mPrintDataUtil.isSupportBlueTooth();
        if (isSupport) {
            if (!isOpenBluetooth()) {
                openBluetooth();
            }
        } else {
            PopupUtils.showToast("该设备不支持蓝牙");
        }
        //设置view
        setBluetoothView();
        //初始化意图过滤器
        initIntentFilter();
        //设置固定倒计时十秒
        mMyCountdownTime = new BlueToothCountdownTime(10 * 1000, 1 * 1000);

    }

    /**
     * 连接蓝牙页面
     */
    private void setBluetoothView() {
        //是否已经连接过蓝牙
        boolean isConnect = Preference.getBlueBoothConnect();
        // A stored connected flag is taken as is: the connected layout is shown without
        // reconnecting and without saving an address. Only when the flag is false does
        // setBluetoothDevice try the saved address.
        if (isConnect) {
            //连接蓝牙
            setBluetoothConnectView(true, false, null);
        } else {
            setBluetoothDevice();
        }
    }

    /**
     * 进入页面直接显示连接
     */
    private void setBluetoothDevice() {
        //保存的蓝牙address
        String address = Preference.getBlueboothAddress();
        // With no saved address nothing is connected and no layout is switched.
        if (!StringUtils.isEmpty(address)) {
            mPrintDataUtil.setDeviceAddress(address);
            // The result arrives through the callback, and setBlueToothConnectState then picks the
            // layout and may offer the stored device list.
            mPrintDataUtil.connect(BlueBoothActivity.this, new PrintDataUtil.BlueBoothConnectCallback() {
                @Override
                public void onComplete(boolean isConnect) {
                    setBlueToothConnectState(isConnect);
                }
            });
        }
    }

    /**
     * 设置连接蓝牙结果
     *
     * @param isConnect
     */
    private void setBlueToothConnectState(boolean isConnect) {
        // On success the connected layout is shown without saving the address again, since it was
        // read from Preference.
        if (isConnect) {
            //连接成功设置view
            setBluetoothConnectView(true, false, null);
        } else {
            //连接失败设置view
            setBluetoothConnectView(false, false, null);
            //判断蓝牙列表
            mBluetoothDataList.clear();
            // The clear empties the current list object, which is then replaced by the list read
            // from Preference, where addDevicesToList stores it. The result may be null, which the
            // next check allows.
            mBluetoothDataList = Preference.getBluetoothList();
            if (mBluetoothDataList != null && mBluetoothDataList.size() > 0) {
                // hasBlueName becomes true when any bonded entry (state "1") has an empty device
                // name; in that case the dialog is skipped and the disconnected layout is set
                // again. For example, stored entries [bonded "Printer", unbonded "Phone"] leave it
                // false, so the list dialog opens with the re-search button.
                boolean hasBlueName = false;
                for (int i = 0; i < mBluetoothDataList.size(); i++) {
                    if (mBluetoothDataList.get(i).getBlueState().equals("1")) {
                        String blueToothName = mBluetoothDataList.get(i).getBluetoothDevice().getName();
                        if (StringUtils.isEmpty(blueToothName)) {
                            hasBlueName = true;
                            break;
                        }
                    }
                }
                if (!hasBlueName) {
                    //重新搜索
                    if (mBluetoothDataList != null && mBluetoothDataList.size() > 0) {
                        showBluetoothDeviceDialog(true);
                    }
                } else {
                    setBluetoothConnectView(false, false, null);
                }
            }
        }
    }

    /**
     * 初始化意图过滤器
     */
    private void initIntentFilter() {
        // Registered once in onCreate and removed in onDestroy. The receiver builds the device
        // list and ends a search.
        IntentFilter intentFilter = new IntentFilter();
        // Register the BroadcastReceiver
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//搜索开始
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索结束
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//打开或者关闭
        registerReceiver(receiver, intentFilter);

    }

    /**
     * 蓝牙广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Runs on the main thread for each of the four registered actions, so it can touch views
        // and the list directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); //对应不同的动作进行处理  
            if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 找到设备  
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); //搜索到的设备  
                Log.e("device", "" + device.getName());
                BluetoothData bluetoothData = new BluetoothData();
                // Bonded devices get state "1" and others get "0". A device with an empty name
                // keeps no device object, so the null check below drops it.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {// 设备已经配对过  
                    String deviceName = device.getName();
                    if (!StringUtils.isEmpty(deviceName)) {
                        bluetoothData.setBlueState("1");
                        bluetoothData.setBluetoothDevice(device);
                    }
                } else {    //没有配对过  
                    if (!StringUtils.isEmpty(device.getName())) {
                        bluetoothData.setBlueState("0");
                        bluetoothData.setBluetoothDevice(device);
                    }
                }
                BluetoothDevice bluetoothDevice = bluetoothData.getBluetoothDevice();
                if (bluetoothDevice != null) {
                    String deviceName = bluetoothDevice.getName();
                    String deviceAddress = bluetoothDevice.getAddress();
                    // Both name and address must be non-empty before the entry reaches the list,
                    // because addDevicesToList matches entries by address.
                    if (!StringUtils.isEmpty(deviceName) && !StringUtils.isEmpty(deviceAddress)) {
                        addDevicesToList(bluetoothData);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {//表示已经开始查找设备  
                Log.e("TTTTTT", "11111");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//表示已经查找结束  
                // Ends the search: the progress dialog and the countdown are stopped, and the list
                // dialog opens without the re-search button, but only if something was found. When
                // this comes before the ten seconds run out, the countdown is cancelled, so no
                // no-devices dialog appears even for an empty list.
                System.out.println("设备搜索完毕");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //取消倒计时
                cancelCountdownTime();
                if (mBluetoothDataList != null && mBluetoothDataList.size() > 0) {
                    showBluetoothDeviceDialog(false);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {// 状态改变的广播    
                // State changes are only logged; nothing here starts a search after Bluetooth
                // turns on.
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    System.out.println("--------打开蓝牙-----------");
                } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    System.out.println("--------关闭蓝牙-----------");
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The receiver field is set once at construction and never reassigned, so unregistering
        // here matches the registration in onCreate. Cancelling the countdown keeps its onFinish
        // from showing a dialog after the activity is gone.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver); //取消注册  
        }
        cancelCountdownTime();
    }

    /**
     * initView must run before setViewOnClickListener, which sets listeners on the views that
     * initView finds.
     */
    private void initData() {
        initView();
        setViewOnClickListener();
        mPrintDataUtil = new PrintDataUtil(this);
    }

    private void initView() {
        mSearchDeviceLayout = (LinearLayout) findViewById(R.id.layout_search_device);
        mContactSuccessLayout = (LinearLayout) findViewById(R.id.layout_contact_success_device);
        mPrinterTextView = (TextView) findViewById(R.id.printer_text_btn);
    }

    private void setViewOnClickListener() {
        mSearchDeviceLayout.setOnClickListener(this);
        mContactSuccessLayout.setOnClickListener(this);
        mPrinterTextView.setOnClickListener(this);
    }

    /**
     * Only the search layout and the print button act. A tap on the connected layout matches
     * neither branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mSearchDeviceLayout) {
            //是否支持蓝牙
            boolean isSupport = mPrintDataUtil.isSupportBlueTooth();
            if (isSupport) {
                // If Bluetooth is off, the tap only asks to enable it and returns, so the user
                // must tap again to search.
                if (!isOpenBluetooth()) {
                    //打开蓝牙
                    openBluetooth();
                    return;
                }
                // The progress dialog, the countdown and discovery start together. Whichever comes
                // first, the countdown finish or the discovery-finished broadcast, dismisses the
                // progress dialog.
                progressDialog = ProgressDialogUtil.showProgressDialog(BlueBoothActivity.this, "请稍等...", "搜索蓝牙设备中...");
                progressDialog.show();
                //开启倒计时边界
                mMyCountdownTime.start();
                searchDevices();
            } else {
                PopupUtils.showToast("该设备不支持蓝牙");
            }
        } else if (v == mPrinterTextView) {
            //测试数据
            String printStr = getTextData();
            // The empty check never fails for the constant text from getTextData, so each tap
            // passes the test receipt to mPrintDataUtil.send.
            if (!StringUtils.isEmpty(printStr)) {
                mPrintDataUtil.send(printStr);
            }
        }
    }

    /**
     * 获取打印test
     *
     * @return
     */
    private String getTextData() {
        return "-----------好厨师订单-----------\n            阳光灿烂的日子            \n--------------------------------\n测试打印成功，现在可以为订单打印小票了喔\n--------------------------------                                \n";
    }

    /**
     * 显示蓝牙
     */
    private void showBluetoothDeviceDialog(boolean isAgainSearch) {
        // Lists mBluetoothDataList through a new BlueBoothAdapter. isAgainSearch adds a button
        // that starts a fresh search; it is true when the list comes from Preference and false
        // when it comes from a search that has just finished.
        HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
        builder.setTitle("蓝牙设备");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        ListView mListView = (ListView) view.findViewById(R.id.dialog_listView);
        mAdapter = new BlueBoothAdapter(this);
        mAdapter.setData(mBluetoothDataList);
        mListView.setAdapter(mAdapter);
        builder.setCustomView(view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is read from the adapter's list, which is the list set on it
                // above.
                BluetoothData bluetoothData = mAdapter.getDataList().get(position);
                final BluetoothDevice device = bluetoothData.getBluetoothDevice();
                // An unbonded entry is paired through createBond found by reflection, then added
                // to the list and connected. Any exception from these steps shows the
                // pairing-failed toast. Both branches pass true and the device to
                // setBluetoothConnectView, so the address is saved when the connect succeeds.
                if (bluetoothData.getBlueState().equals("0")) {
                    try {
                        //通过反射调用createBond方法  
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        createBondMethod.invoke(device);
                        addDevicesToList(bluetoothData);
                        Log.e("blue address ", device.getAddress());
                        mPrintDataUtil.setDeviceAddress(device.getAddress());
                        mPrintDataUtil.connect(BlueBoothActivity.this, new PrintDataUtil.BlueBoothConnectCallback() {
                            @Override
                            public void onComplete(boolean isConnect) {
                                setBluetoothConnectView(isConnect, true, device);
                            }
                        });
                    } catch (Exception e) {
                        PopupUtils.showToast("配对失败");
                    }
                    builder.create().dismiss();
                } else if (bluetoothData.getBlueState().equals("1")) {
                    Log.e("blue address ", device.getAddress());
                    mPrintDataUtil.setDeviceAddress(device.getAddress());
                    mPrintDataUtil.connect(BlueBoothActivity.this, new PrintDataUtil.BlueBoothConnectCallback() {
                        @Override
                        public void onComplete(boolean isConnect) {
                            setBluetoothConnectView(isConnect, true, device);
                        }
                    });
                    builder.create().dismiss();
                }
            }
        });
        if (isAgainSearch) {
            builder.setPositiveButton("是否重新搜索?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starts a search the same way as the search-layout tap, but without the
                    // support check.
                    if (!isOpenBluetooth()) {
                        //打开蓝牙
                        openBluetooth();
                        return;
                    }
                    progressDialog = ProgressDialogUtil.showProgressDialog(BlueBoothActivity.this, "请稍等...", "搜索蓝牙设备中...");
                    progressDialog.show();
                    //开启倒计时边界
                    mMyCountdownTime.start();
                    searchDevices();
                    builder.create().dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * 设置找到设备之后连接view
     */
    private void setBluetoothConnectView(boolean hasContact, boolean isSaveDevice, BluetoothDevice device) {
        // On success: save the connected flag, save the address only when isSaveDevice is true
        // (device must then be non-null), then post the event, whose receivers read both back.
        if (hasContact) {
            Preference.setBlueBoothConnect(true);
            if (isSaveDevice) {
                //保存蓝牙地址
                Preference.setBlueboothAddress(device.getAddress());
            }
            postEvent(new BluetoothContactSuccessMessage());
            // The search layout is hidden and the connected layout and print button are shown. The
            // right menu offers a disconnect that undoes all three, clears the connected flag and
            // calls the static disconnect. The saved address is kept, so the next start still
            // tries it through setBluetoothDevice.
            mSearchDeviceLayout.setVisibility(View.GONE);
            mContactSuccessLayout.setVisibility(View.VISIBLE);
            mPrinterTextView.setVisibility(View.VISIBLE);
            //设置右上角文字
            showRightMenu("断开连接", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchDeviceLayout.setVisibility(View.VISIBLE);
                    mContactSuccessLayout.setVisibility(View.GONE);
                    mPrinterTextView.setVisibility(View.GONE);
                    //设置右上角文字
                    showRightMenu("", null);
                    Preference.setBlueBoothConnect(false);
                    PrintDataUtil.disconnect();
                }
            });
        } else {
            // On failure the layouts are reset and the connected flag is cleared; the saved
            // address is left unchanged.
            mSearchDeviceLayout.setVisibility(View.VISIBLE);
            mContactSuccessLayout.setVisibility(View.GONE);
            mPrinterTextView.setVisibility(View.GONE);
            //设置右上角文字
            showRightMenu("", null);
            Preference.setBlueBoothConnect(false);
        }
    }

    // 搜索设备
    public void searchDevices() {
        // Both the in-memory list and the stored copy are cleared first, so entries come only from
        // this search.
        mBluetoothDataList.clear();
        Preference.clearBlueToothList();
        //开始搜索蓝牙设备
        bluetoothAdapter.startDiscovery();
        Log.e("TTTTT", "发出搜索广播");
    }

    // 打开蓝牙
    public void openBluetooth() {
        // A fresh default adapter is read here; null means the device has no Bluetooth.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            PopupUtils.showToast("该设备不支持蓝牙");
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // This only asks the user to turn Bluetooth on and does not wait for the answer; a
            // search is left for a later tap.
            startActivityForResult(enableBtIntent, 1);
        }
    }

    // 关闭蓝牙
    public void closeBluetooth() {
        bluetoothAdapter.disable();
    }

    // 判断蓝牙是否打开
    public boolean isOpenBluetooth() {
        return bluetoothAdapter.isEnabled();
    }

    private void addDevicesToList(BluetoothData bluetoothData) {
        // The first entry is added at once. The loop then finds its own address, so it is not
        // added twice. For example, adding A to an empty list gives [A]; adding A again and then B
        // gives [A, B], because matching is by address only and a later entry never replaces an
        // earlier one. Each call writes the whole list to Preference.
        if (mBluetoothDataList.size() == 0) {
            mBluetoothDataList.add(bluetoothData);
        }
        if (mBluetoothDataList != null && mBluetoothDataList.size() > 0) {
            //已在列表中的设备不再添加
            boolean isExist = false;
            for (int i = 0; i < mBluetoothDataList.size(); i++) {
                if (bluetoothData.getBluetoothDevice().getAddress().equals(mBluetoothDataList.get(i).getBluetoothDevice().getAddress())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mBluetoothDataList.add(bluetoothData);
            }
            //设置蓝牙列表
            Preference.setBluetoothList(mBluetoothDataList);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back dismisses any search progress dialog and finishes the activity itself
                // instead of passing the key to the base class; other keys go to super.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdownTime() {
        // mMyCountdownTime is assigned at the end of onCreate; the null check covers any call made
        // before that.
        if (mMyCountdownTime != null) {
            mMyCountdownTime.cancel();
        }
    }

    /**
     * 显示没有搜索到蓝牙设备
     */
    private void showNoSearchBlueToothDialog() {
        // Shown only from the countdown's onFinish when no device was collected. Confirming resets
        // the layout to disconnected and clears the connected flag.
        HBaseDialog.Builder mBuilder = new HBaseDialog.Builder(this);
        mBuilder.setMessage("没有搜索到蓝牙设备");
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //设置未连接
                setBluetoothConnectView(false, false, null);
                dialog.dismiss();
            }
        });
        mBuilder.show();
    }

    /**
     * 设置倒计时分钟
     */
    class BlueToothCountdownTime extends CountDownTimer {

        /**
         * 第一个参数表示总时间
         * 第二个参数表示间隔时间
         *
         * @param millisInFuture
         * @param countDownInterval
         */
        public BlueToothCountdownTime(long millisInFuture, long countDownInterval) {
            // Built in onCreate with a ten-second total and one-second ticks. The ticks do
            // nothing, so only onFinish has an effect.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Fires ten seconds after start unless the discovery-finished broadcast or onDestroy
            // cancels it. It only hides the progress dialog and reports an empty list. Discovery
            // keeps running, so a later finish broadcast may still open the list dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (mBluetoothDataList.size() == 0) {
                showNoSearchBlueToothDialog();
            }
        }
    }
}
