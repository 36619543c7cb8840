/*
 * Sends text and printer commands to a Bluetooth printer and lays out delivery-order receipts line
 * by line. connect runs an AsyncTask that opens an RFCOMM socket on a worker thread. It stores the
 * socket and its output stream in static fields, so every instance shares one connection until
 * disconnect closes it. selectCommand, send and printOrder all write to that shared stream.
 * printOrder calls one private printer* helper per receipt section in a fixed order, and each
 * helper writes size and font commands from byteCommands before its text goes out through
 * printerData. When the stream is null, the helpers mark the connection as lost in Preference
 * instead of writing.
 */
package com.android.chushi.personal.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.http.result.data.Order;
import com.android.chushi.personal.http.result.data.OrderCuisine;
import com.android.chushi.personal.storage.Preference;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙打印机数据发送工具类
 *
 */
public class PrintDataUtil {

    /**
     * Static, so the socket opened by one instance's connect is the one that every other instance
     * and the static disconnect act on.
     */
    private static BluetoothSocket bluetoothSocket = null;
    /**
     * Null means there is no usable connection. Every write path checks it before writing, and
     * disconnect sets it back to null.
     */
    private static OutputStream outputStream = null;

    // 蓝牙串口服务（SPP）的uuid
    private static final UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    // 上下文对象
    private Context context = null;

    // 蓝牙打印机地址
    private String deviceAddress = null;
    // 蓝牙适配器对象
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
    // 蓝牙设备
    private BluetoothDevice device = null;

    // 打印指令列表
    final String[] items = {"复位打印机", "标准ASCII字体", "压缩ASCII字体", "字体不放大", "宽高加倍",
            "取消加粗模式", "选择加粗模式", "取消倒置打印", "选择倒置打印", "取消黑白反显", "选择黑白反显",
            "取消顺时针旋转90°", "选择顺时针旋转90°", "居中打印", "居左打印", "倍高", "默认大小"};

    // 打印字体打印指令的byte数组，与items一一对应
    final byte[][] byteCommands = {{0x1b, 0x40}, {0x1b, 0x4d, 0}, {0x1b, 0x4d, 1},
            {0x1d, 0x21, 0}, {0x1d, 0x21, 17}, {0x1b, 0x45, 0}, {0x1b, 0x45, 1},
            {0x1b, 0x7b, 0}, {0x1b, 0x7b, 1}, {0x1d, 0x42, 0}, {0x1d, 0x42, 1},
            {0x1b, 0x56, 0}, {0x1b, 0x56, 1}, {0x1b, 0x61, 1}, {0x1b, 0x61, 0},
            {0x1b, 0x21, 0x10}, {0x1d, 0x21, 0}
            // 最后一项取消倍宽、倍高字符
    };

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public PrintDataUtil(Context context) {
        // This leaves device null, so setDeviceAddress must run before getDeviceName or connect.
        // Otherwise getDeviceName throws, and the connection attempt catches that and reports
        // false.
        this.context = context;
    }

    /**
     * 构造方法
     *
     * @param context       上下文
     * @param deviceAddress 蓝牙打印机地址
     */
    public PrintDataUtil(Context context, String deviceAddress) {
        this.context = context;
        // getRemoteDevice is called on the default adapter. If the device has no Bluetooth, the
        // adapter is null and this line throws. An address that is not valid also makes
        // getRemoteDevice throw.
        this.deviceAddress = deviceAddress;
        // 根据蓝牙设备地址获取到蓝牙设备
        device = bluetoothAdapter.getRemoteDevice(this.deviceAddress);
    }

    /**
     * 根据蓝牙设备地址获取到蓝牙设备
     *
     * @param deviceAddress 蓝牙设备的地址
     */
    public void setDeviceAddress(String deviceAddress) {
        // This only changes the target device and leaves any open connection alone. Printing to
        // the new address needs another connect, which closes the old socket first.
        device = bluetoothAdapter.getRemoteDevice(deviceAddress);
    }

    /**
     * 获取到设备的名称。。。也就是蓝牙名称
     *
     * @return 蓝牙名称
     */
    public String getDeviceName() {
        // BluetoothDevice.getName can return null. doInBackground only logs the value, so null
        // does no harm there.
        return device.getName();
    }

    /**
     * 判断是否支持蓝牙
     *
     * @return boolean
     */
    public boolean isSupportBlueTooth() {
        // A null default adapter means the hardware has no Bluetooth. The constructor with an
        // address, setDeviceAddress and the connect task all use bluetoothAdapter without a null
        // check, so call this first.
        if (bluetoothAdapter != null) {
            // 说明支持蓝牙
            return true;
        } else {// 说明该设备不支持蓝牙
            return false;
        }
    }

    /**
     * Called on the UI thread after the background attempt ends. true means the socket connected
     * and the shared output stream is set.
     */
    public interface BlueBoothConnectCallback {
        void onComplete(boolean isConnect);
    }

    /**
     * Set in ConnectBluetoothTask.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog = null;

    /**
     * Runs the blocking socket connect on AsyncTask's worker thread so the UI is not stalled. The
     * Boolean result becomes both the callback value and the connection state saved in Preference.
     */
    class ConnectBluetoothTask extends AsyncTask<Void, Boolean, Boolean> {

        Context mContext = null;
        BlueBoothConnectCallback mBlueBoothConnectCallback;

        public ConnectBluetoothTask(Context context, BlueBoothConnectCallback connectCallback) {
            super();
            mContext = context;
            mBlueBoothConnectCallback = connectCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //inform the user
            progressDialog =
                    ProgressDialogUtil.showProgressDialog(mContext, "请稍等...", "蓝牙连接中...");
            // The dialog stays up for the whole attempt and is only closed in onPostExecute,
            // whatever the result.
            progressDialog.show();
            Log.e("connect:", "蓝牙连接开始");
        }

        //子线程中连接蓝牙
        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception in the steps below, including one from a null device, ends in the
            // catch and gives false.
            try {
                // 获取到设备名称
                String mDeviceName = getDeviceName();

                Log.e("设备名称", "" + mDeviceName);
                // 如果当前已经处于发现状态,停止当前设备发现设备
                if (bluetoothAdapter.isDiscovering()) {
                    // An active scan for devices slows down an RFCOMM connection, so it is stopped
                    // before connecting.
                    bluetoothAdapter.cancelDiscovery();
                }

                // 创建与蓝牙设备通信的socket, closing the last one first
                disconnect();
                // The previous socket is closed and the old stream cleared before the new one is
                // stored. Only one socket is kept in the static field, and nothing writes to the
                // old one while this connect runs.
                bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                if (bluetoothSocket != null) {
                    // 尝试建立蓝牙连接
                    bluetoothSocket.connect();
                    // connect() blocks until the link is up or throws IOException. When it throws,
                    // the catch closes the half-open socket and the task returns false.
                    outputStream = bluetoothSocket.getOutputStream();
                    if (outputStream != null) {
                        return true;
                    }
                } else {
                    PopupUtils.showToast("该设备不支持蓝牙");
                }
            } catch (Exception e) {
                e.printStackTrace();
                disconnect();
                return false;
            }
            // Reached without an exception when socket creation returned null or the stream came
            // back null.
            return false;
        }

        //通常用于更新UI
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Preference is only updated when a callback was given. With a null callback the saved
            // connection state stays as it was.
            if (mBlueBoothConnectCallback != null) {
                mBlueBoothConnectCallback.onComplete(aBoolean);
                if (aBoolean) {
                    // 设置为已连接
                    Preference.setBlueBoothConnect(true);
                    // The address is saved only on success, so a failed attempt keeps the last
                    // address that worked.
                    Preference.setBlueboothAddress(device.getAddress());
                } else {
                    // 设置为未连接
                    Preference.setBlueBoothConnect(false);
                }
            }
        }
    }

    /**
     * 启动耗时操作， 进行蓝牙连接
     */
    public void connect(Context context, BlueBoothConnectCallback callback) {

        // 启动，进行蓝牙连接的异步任务
        ConnectBluetoothTask connectBluetoothTask = new ConnectBluetoothTask(context, callback);
        // Returns at once. The result arrives later through the callback.
        connectBluetoothTask.execute();
    }

    // 断开蓝牙连接
    public static void disconnect() {
        // Static, so it closes the connection shared by all instances; a close failure is only
        // logged. The stream is dropped, so later prints report the lost connection.
        System.out.println("断开蓝牙设备连接");
        try {
            // 要断开连接
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // bluetoothSocket still points at the closed socket until the next connect replaces it.
        outputStream = null;
    }

    /**
     * 发送打印指令至蓝牙打印机时，先选择哪一个指令
     */
    public void selectCommand() {

        // The list shows the items labels, and the tapped position indexes byteCommands. The two
        // arrays must keep the same order and length.
        new AlertDialog.Builder(context).setTitle("请选择指令")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // 把选中的指令发送给打印机
                            if (outputStream != null) {
                                outputStream.write(byteCommands[which]);
                            } else {
                                // Unlike the printer* helpers, a null stream here only shows a
                                // toast and leaves Preference unchanged.
                                Toast.makeText(context, "设置指令失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            Toast.makeText(context, "设置指令失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).create().show();


    }

    // 开始发送，就是输出到指定文本格式
    public void send(String sendData) {
        System.out.println("开始打印！！");
        // Unlike printerData, send puts a size reset (默认大小) and then double height (倍高) in front
        // of the text. A null stream also marks the connection as lost.
        if (outputStream != null) {
            // 把字符串转换为字节
            try {
                // getBytes throws UnsupportedEncodingException, which is a subclass of
                // IOException, so a failed encoding falls into the same catch as a failed write.
                byte[] data = sendData.getBytes("gbk");

                // 默认大小
                outputStream.write(byteCommands[16]);
                // 倍高
                outputStream.write(byteCommands[15]);
                outputStream.write(data, 0, data.length);
                outputStream.flush();
            } catch (IOException e) {
                PopupUtils.showToast("发送失败！");
            }
        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
            PopupUtils.showToast("蓝牙连接异常，请断开重新连接");
        }

    }

    /**
     * Prints the receipt sections from top to bottom in this order. Each optional section is
     * skipped when StringUtils.isEmpty reports its field empty. The store name, the dish block and
     * the two blank blocks are always sent.
     */
    public void printOrder(Order order) {

        System.out.println("开始打印！！");

        //开始发送打印信息
        String serialNumber = order.getSerialNumber();
        if (!StringUtils.isEmpty(serialNumber)) {
            printerSerialNumber(serialNumber);
        }
        //打印店铺名称
        printerStoreName(Preference.getKitchenName());

        //打印下单时间
        String orderTime = order.getOrderTime();
        if (!StringUtils.isEmpty(orderTime)) {
            printerOrderTime(orderTime);
        }

        //打印菜名 菜价
        List<OrderCuisine> orderCuisineList = order.getOrderCuisine();
        // Called even for a null or empty list, because it also prints the 其他费用 header that the
        // fee lines below come after.
        printerOrderCuisine(orderCuisineList);
        //打印配送费
        String shippingFee = order.getShippingFee();
        if (!StringUtils.isEmpty(shippingFee)) {
            printerDistribution(shippingFee);
        }

        //打印优惠券
        String coupons = order.getCouponPrice();
        if (!StringUtils.isEmpty(coupons)) {
            printerCoupons(coupons);
        }

        //打印总计
        String price = order.getActualPrice();
        if (!StringUtils.isEmpty(price)) {
            printerTotalPrice(price);
        }

        //打印用户备注
        String remark = order.getRemark();
        if (!StringUtils.isEmpty(remark)) {
            printerRemark(remark);
        }

        //预计送达时间
        String preArriveTime = order.getPreArriveTime();
        if (!StringUtils.isEmpty(preArriveTime)) {
            printerPreArriveTime(preArriveTime);
        }

        //打印收货地址
        String address = order.getAddress();
        if (!StringUtils.isEmpty(address)) {
            printerAddress(address);
        }

        //打印用户电话
        String phone = order.getUserPhone();
        if (!StringUtils.isEmpty(phone)) {
            printerPhone(phone);
        }

        //打印空白
        printerBlank();

        // Each call writes a double-height line of spaces, a newline and another line of spaces,
        // so the receipt ends with blank space below the last field.
        printerBlank();

    }

    //打印订单编号
    private void printerSerialNumber(String serialNumber) {
        // Starts with the 复位打印机 command and the standard ASCII font, so each receipt begins from
        // the printer's default state whatever earlier commands set.
        if (outputStream != null) {
            try {
                //打印
                String fixedData = " 好厨师订单";
                int fixedDataLength = fixedData.length();
                // Dashes per side = (32 - (6 + serial length + 6)) / 2, where 6 is fixedData's
                // length including its leading space. For serial "1234" that is (32 - 16) / 2 = 8
                // dashes on each side. Integer division drops an odd remainder. A serial of 20 or
                // more characters gives zero or less, so no dashes are printed.
                int serialNumberLength = serialNumber.length();
                //计算应该打印多长的----
                int line = (32 - (fixedDataLength + serialNumberLength + 6)) / 2;

                // 复位打印机
                outputStream.write(byteCommands[0]);
                // 标准ASCII字体
                outputStream.write(byteCommands[1]);

                //打印----
                for (int i = 0; i < line; i++) {
                    //打印---
                    printerData("-");
                }

                //默认大小
                outputStream.write(byteCommands[16]);
                //倍高
                outputStream.write(byteCommands[15]);

                //打印#订单编号
                printerData("#" + serialNumber);

                //放大复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);

                //打印好厨师订单
                printerData(fixedData);

                //放大复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);

                //打印----
                for (int i = 0; i < line; i++) {
                    //打印---
                    printerData("-");
                }

                //默认大小
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);

                //换行 回车
                printerData("\n");

            } catch (IOException e) {
                // A failed write skips the rest of this section only. printOrder still calls the
                // following helpers, and the stream is not cleared.
                e.printStackTrace();
            }


        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }


    }

    //打印店铺名称
    private void printerStoreName(String storeName) {
        if (outputStream != null) {
            try {
                //打印店铺名称
                int storeNameLength = storeName.length();
                // Centers the name by padding (32 - length) / 2 spaces on each side, counting
                // characters, not GBK bytes. A 6-character name gets 13 spaces on each side. Names
                // of 31 characters or more get no padding.
                int blank = (32 - storeNameLength) / 2;
                //复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);
                //打印空格
                for (int i = 0; i < blank; i++) {
                    //打印空格
                    printerData(" ");
                }

                //默认大小
                outputStream.write(byteCommands[16]);
                // 倍高
                outputStream.write(byteCommands[15]);
                //打印厨房名字
                printerData(storeName);

                //复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);

                // The trailing padding repeats the leading count before the newline, and is
                // written at standard font because of the reset above.
                for (int i = 0; i < blank; i++) {
                    //打印空格
                    printerData(" ");
                }

                //换行 回车
                printerData("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }

    }

    //打印订单下单时间
    private void printerOrderTime(String orderTime) {
        if (outputStream != null) {
            try {
                //复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);
                //打印下单时间
                printerData("下单时间：" + orderTime);

                //换行 回车
                printerData("\n");
                // 32 dashes, the same line width the padding math elsewhere assumes.
                printerData("--------------------------------");
                //换行 回车
                printerData("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }
    }

    //打印订单菜品、价格等信息
    private void printerOrderCuisine(List<OrderCuisine> orderCuisineList) {

        if (outputStream != null) {
            // A null or empty list skips the dish lines, but the separator block below is still
            // written.
            if (orderCuisineList != null && orderCuisineList.size() > 0) {
                for (int i = 0; i < orderCuisineList.size(); i++) {
                    String CuisineName = orderCuisineList.get(i).getName();
                    String num = "x" + orderCuisineList.get(i).getNum();
                    String price = orderCuisineList.get(i).getTotalPrice();
                    // The parsed value prints through Float's toString, so a price of "12" comes
                    // out as "12.0".
                    Float totalPrice = Float.parseFloat(price);
                    int CuisineNameLength = CuisineName.length();
                    try {
                        // Pads so the quantity and price start near a fixed column, counting two
                        // columns per name character. A 4-character name gets 23 - 8 = 15 spaces.
                        // A name of 12 or more characters makes blank negative, and the fields are
                        // then separated by single spaces only.
                        int blank = 23 - CuisineNameLength * 2;
                        //小于零 直接打印
                        if (blank < 0) {
                            //打印菜品名
                            //复位
                            outputStream.write(byteCommands[16]);
                            // 倍高
                            outputStream.write(byteCommands[15]);
                            printerData(CuisineName);
                            printerData(" ");
                            printerData(num);
                            printerData(" ");
                            printerData("" + totalPrice);

                        } else {
                            //复位,单倍（默认状态）
                            outputStream.write(byteCommands[16]);
                            //倍高
                            outputStream.write(byteCommands[15]);
                            //打印菜品名
                            printerData(CuisineName);

                            // Names containing 米饭 get 3 extra spaces. A 2-character 米饭 gets 23 - 4
                            // + 3 = 22.
                            if (CuisineName.contains("米饭")) {
                                if (blank > 0) {
                                    blank = blank + 3;
                                    for (int j = 0; j < blank; j++) {
                                        printerData(" ");
                                    }
                                }
                                // Writes an empty byte array, so this only flushes.
                                printerData("");


                            } else {
                                if (blank > 0) {
                                    for (int j = 0; j < blank; j++) {
                                        printerData(" ");
                                    }
                                }

                            }


                            //打印几份
                            printerData(num);
                            //打印空格
                            printerData("  ");
                            //打印价格
                            printerData("" + totalPrice);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Runs whether or not any dishes were printed. It restores the standard font before
            // the blank line and the 其他费用 header.
            try {

                //复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);
                //换行
                printerData("\n");
                printerData("                              ");
                //换行
                printerData("\n");
                printerData("------------其他费用------------");
                //换行
                printerData("\n");

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }

    }

    //打印配送费
    private void printerDistribution(String shippingFee) {
        if (outputStream != null) {
            try {
                int shippingFeeLength = shippingFee.length();
                //复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);

                printerData("配送费");
                // 26 spaces minus the fee's length pushes the fee to the right edge. A fee of
                // "5.00" gets 22 spaces, and a fee longer than 26 characters gets none.
                int blank = 26 - shippingFeeLength;

                for (int i = 0; i < blank; i++) {
                    printerData(" "); //打印空格
                }

                printerData(shippingFee);
                printerData("\n");

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }

    }

    //打印优惠券
    private void printerCoupons(String coupons) {
        if (outputStream != null) {
            try {
                int couponsLength = coupons.length();
                //复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);

                printerData("优惠券");
                // Same layout as the shipping fee line. The separator below closes the fee block.
                int blank = 26 - couponsLength;

                for (int i = 0; i < blank; i++) {
                    printerData(" "); //打印空格
                }

                printerData(coupons);

                printerData("\n");
                printerData("--------------------------------");
                //换行 回车
                printerData("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }

    }

    //打印总计
    private void printerTotalPrice(String totalPrice) {
        if (outputStream != null) {
            try {
                int totalPriceLength = totalPrice.length();
                //复位
                outputStream.write(byteCommands[16]);
                //标准ASCII字体
                outputStream.write(byteCommands[1]);

                printerData("总计");
                // 总计 has one character fewer than 配送费, and at two columns per character the count
                // goes up by two, from 26 to 28, so it keeps the same right edge. A total of
                // "30.0" gets 24 spaces.
                int blank = 28 - totalPriceLength;

                for (int i = 0; i < blank; i++) {
                    printerData(" "); //打印空格
                }

                printerData(totalPrice);

                printerData("\n");
                printerData("                              ");
                //换行 回车
                printerData("\n");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }
    }


    //打印用户备注
    private void printerRemark(String remark) {
        if (outputStream != null) {
            try {
                //复位
                outputStream.write(byteCommands[16]);
                //倍高
                outputStream.write(byteCommands[15]);
                // Written at double height with no width handling, so long text is wrapped by the
                // printer itself.
                printerData(remark);
                printerData("\n");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }

    }

    //打印预计送达时间
    private void printerPreArriveTime(String PreArriveTime) {
        if (outputStream != null) {
            try {
                //复位
                outputStream.write(byteCommands[16]);
                //倍高
                outputStream.write(byteCommands[15]);
                // The label and the time go on separate lines, both at double height.
                printerData("预计送达时间");

                printerData("\n");
                printerData(PreArriveTime);
                printerData("\n");
                printerData("                              ");
                //换行 回车
                printerData("\n");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }
    }

    //打印收货地址
    private void printerAddress(String address) {
        if (outputStream != null) {
            try {
                //复位
                outputStream.write(byteCommands[16]);
                //倍高
                outputStream.write(byteCommands[15]);
                // The address is written as is, at double height, followed by a spacer line.
                printerData(address);

                printerData("\n");
                printerData("                              ");
                //换行 回车
                printerData("\n");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }
    }

    //打印用户电话
    private void printerPhone(String phone) {
        if (outputStream != null) {
            try {
                //复位
                outputStream.write(byteCommands[16]);
                //倍高
                outputStream.write(byteCommands[15]);
                // The label and the number go on separate lines at double height.
                printerData("联系方式：");

                printerData("\n");
                printerData(phone);
                printerData("\n");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }
    }

    private void printerBlank() {
        if (outputStream != null) {
            try {
                //复位
                outputStream.write(byteCommands[16]);
                //倍高
                outputStream.write(byteCommands[15]);
                // 32 spaces make one full line at the assumed width, so each call feeds blank
                // paper.
                printerData("                                ");
                printerData("\n");
                printerData("                                ");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
        }
    }

    //把字符串发送到打印机
    private void printerData(String sendData) {
        // The lowest-level writer behind every helper. Each call encodes to GBK, writes and
        // flushes, so each padding space or dash is flushed on its own.
        if (outputStream != null) {
            // 把字符串转换为字节
            try {
                byte[] data = sendData.getBytes("gbk");
                outputStream.write(data, 0, data.length);
                outputStream.flush();

            } catch (IOException e) {
                e.printStackTrace();
                // The stream stays set after a failure, so later calls in the same receipt still
                // try to write.
                PopupUtils.showToast("发送数据失败请断开重新连接");
            }

        } else {
            // 设置为未连接
            Preference.setBlueBoothConnect(false);
            // Marks the connection as lost so the saved state matches, and asks the user to tap
            // again to reconnect.
            PopupUtils.showToast("蓝牙连接异常，再次点击重新连接");
        }

    }


}
