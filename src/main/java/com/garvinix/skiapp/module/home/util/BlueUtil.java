/*
 * Drives a sensor box over BLE and WiFi from one Activity. It scans for the box through
 * LiteBluetooth, connects, subscribes to the RX characteristic and writes command frames to the TX
 * characteristic. Incoming notification bytes pass through the analyseData state machine into
 * bleReceiveBuffer; start_decode checks the checksum, copies the payload into the shared
 * bleReceiveContent and posts the command byte to mHandler, whose switch shows toasts or sends
 * broadcasts keyed by an index code. Over the box WiFi link (MyWifi) the class either fetches a
 * recorded file and appends its chunks to a .txt file, or, while startOadFlag is set, streams a
 * firmware image in CRC-checked packets that the device requests one index at a time. Most
 * user-facing command methods only act while conFlag is true, which is set once notifications are
 * enabled and cleared on disconnect.
 */
package com.garvinix.skiapp.module.home.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.view.RoundProgressBar;
import com.garvinix.skiapp.common.view.waveview.ContextHelper;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.ConnectError;
import com.litesuits.bluetooth.conn.ConnectListener;
import com.litesuits.bluetooth.conn.ConnectState;
import com.litesuits.bluetooth.log.BleLog;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.litesuits.bluetooth.utils.HexUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BlueUtil {

    private static final String TAG = "RealViewActivity";

    /**
     * Scan filter used by scanResultFilter: an advertisement passes only when its name contains
     * FILTER_NAME and its RSSI is strictly above FILTER_RSSI, so a reading of exactly -80 is
     * rejected and -79 is accepted.
     */
    private static final String FILTER_NAME = "";
    private static final int FILTER_RSSI = -80;

    /**
     * Length in milliseconds of one scan round given to MyScanCallBack; its onScanTimeout starts
     * the scan again, so discovery keeps running in 3-second rounds until stopScan is called on
     * connect, cancel or closeDevice.
     */
    private static final long SCAN_PERIOD = 3000;
    private static final int BUTTON_NUM = 17;

    /**
     * The service that holds both characteristics: RX_CHAR is subscribed for notifications coming
     * from the device, TX_CHAR is written with outgoing frames, and RX_DES is the descriptor on
     * RX_CHAR that setCharacteristicNotification writes with ENABLE_NOTIFICATION_VALUE.
     */
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_RX_CHAR = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String UUID_TX_CHAR = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String UUID_RX_DES = "00002902-0000-1000-8000-00805f9b34fb";

    private static final int REQUEST_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 2;

    /**
     * Frame delimiters for BLE and WiFi command frames. On the wire HEADER_L comes before HEADER_H
     * at the start and TAIL_L before TAIL_H at the end, giving 7f f7 ... 57 75; every builder and
     * parser in this class uses that order.
     */
    private static final byte CMD_FRAME_HEADER_L = 0x7f;
    private static final byte CMD_FRAME_HEADER_H = (byte) 0xf7;
    private static final byte CMD_FRAME_TAIL_H = 0x75;
    private static final byte CMD_FRAME_TAIL_L = 0x57;
    /**
     * OAD status 9, compared with byte 5 of an OAD reply like the status codes further down; it
     * maps to the last entry of updateShowString.
     */
    private static final int DATA_ERROR = 9;

    /**
     * Capacity of bleReceiveBuffer and bleReceiveContent. analyseData wraps its write index back
     * to 0 once this many bytes pile up without a complete frame, and the file-name decoder
     * derives its 287-name cap from it.
     */
    private static final int BLE_RECEIVE_MAX_LEN = 2300;

    /**
     * What-codes for mHandler. They are all above 0xff, so they never clash with the command bytes
     * that start_decode and wifi_decode post, which are byte values between -128 and 127.
     */
    private static final int ACTION_GATT_CONNECTED = 0x111;
    private static final int ACTION_GATT_DISCONNECTED = 0x333;
    private static final int ACTION_GATT_NOTCONNECTED = 0x444;
    private static final int ACTION_GATT_RECEIVAL = 0x555;
    private static final int FIND_NO_DEVICE = 0x236;
    private static final int FIND_DEVICE = 0x864;
    /**
     * Milliseconds conWaitRunnable waits after a connect request; if ACTION_GATT_CONNECTED has not
     * removed it by then, the handler reports the attempt as failed.
     */
    private static final int CON_WAIT_TIME = 40000;

    /**
     * Global switch read only when a delete reply arrives: 1 makes the handler send action_box
     * with index 10, any other value sends action_box_send with index 3.
     */
    public static int deleInt = 0;

    private static final float WINDOW_ALPHA_DARK = 0.5f;

    /**
     * True between a successful notification setup and the next disconnect; the public command
     * methods check it and show a toast instead of sending when it is false.
     */
    private boolean conFlag = false;
    private int buttonId = 0;

    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    /**
     * Parallel lists filled during a scan: element i of mLeDevices is the device whose name,
     * address and latest RSSI are element i of mDataList, and the list click handler relies on
     * this to map a row position back to a device.
     */
    private ArrayList<BluetoothDevice> mLeDevices;
    private ArrayList<MyDeviceInfo> mDataList;
    private String mDeviceAddress;
    private BluetoothGatt mBluetoothGatt;

    private ArrayList<FileInfo> fileDataList;
    private FileAdapter mFileAdapter;
    /**
     * Scan picker dialog, dismissed by the ACTION_GATT_CONNECTED case.
     */
    AlertDialog dialog;
    private LiteBluetooth mLiteBlue;
    private PeriodScanCallback myScanCallBack;
    private MyWifi mWifi;

    /**
     * Receive state shared by analyseData and start_decode: bleReceiveAllCount counts raw bytes
     * buffered since the last decoded frame, bleReceiveState is the parser state 0 to 3, and
     * bleReceiveContent with bleReceiveContentCount hold the payload of the last good frame for
     * mHandler to read.
     */
    private int bleReceiveAllCount = 0;
    private byte[] bleReceiveBuffer = new byte[BLE_RECEIVE_MAX_LEN];
    private int bleReceiveState = 0;
    private byte[] bleReceiveContent = new byte[BLE_RECEIVE_MAX_LEN];
    private int bleReceiveContentCount = 0;
    /**
     * fileSize is filled from a WIFI_START_GET_FILE reply; fileName names the record being
     * fetched, is set by readyTransfer or sendGetFileData and builds the save path.
     */
    private int fileSize = 0;
    private int allPackets = 0;
    private String fileName = null;
    private int getPackets = 0;

    private String deleteFileName = null;
    private int deleteIndex = 0;
    private int deleteMonth = 0;
    private long getFileStartTime = 0;
    private int beforeWifiGetPacket = 0;

    /**
     * Command codes carried in the first payload byte of a frame. The device replies with the same
     * code, and start_decode posts it as the message what, so each handler case answers the
     * request that shares its code.
     */
    private static final int SET_TIME_CMD = 1;
    private static final int SET_BLE_NAME_CMD = 2;
    private static final int GET_TIME_CMD = 3;
    private static final int GET_BAT_CMD = 4;
    private static final int GET_VERSION_CMD = 5;
    private static final int GET_FILE_NAME_CMD = 6;
    private static final int GET_FILE_NAME_FINISH_CMD = 0x60;
    private static final int CONTROL_DELETE_FILE = 7;
    private static final int CONTROL_REAL_TRANSFER = 8;
    private static final int CONTROL_WIFI = 9;
    private static final int CONTROL_OAD = 10;
    private static final int CONTROL_CAL_MAGN = 11;
    private static final int OTHER_SET_BLE_ADV_INTERVAL = 12;
    private static final int OTHER_SET_MODE = 13;
    private static final int OTHER_SET_WIFI_NAME_PASS = 14;
    private static final int OTHER_SET_ROUTER_NAME_PASS = 15;
    private static final int OTHER_SET_IP_PORT = 16;
    private static final int OTHER_GET_BLE_STATE = 17;
    private static final int WIFI_START_GET_FILE = 0x20;
    private static final int WIFI_GET_FILE = 0x21;
    private static final int WIFI_GET_FILE_FINISHED = 0x12;
    /**
     * OAD status codes read from byte 5 of a framed WiFi reply during a firmware update; status n
     * is shown as updateShowString[n - 1]. They reuse numbers of the command codes above but are
     * never posted as message codes.
     */
    private static final int ERROR_NO_RECEIVE = 1;
    private static final int ERROR_FRAME = 2;
    private static final int ERROR_CHECK = 3;
    private static final int ERROR_ALL_CHECK = 4;
    private static final int SUCCESS_ONE_PACKET = 5;
    private static final int SUCCESS_ALL_DATA = 6;
    private static final int START_UPDATE = 7;

    private static final int UPDATE_OK = 8;
    private static final int ACTION_ONE_BLOCK_FINISH = 0x3345;

    /**
     * OAD sizing: each firmware packet carries at most onePacketSize image bytes after an 11-byte
     * header, and writeBlock sends a packet over WiFi in slices of onceSendBytes, one slice every
     * sendDelayTime milliseconds.
     */
    private static final int onceSendBytes = 512;
    private static final int onePacketSize = 1024;
    private static final int sendDelayTime = 20;
    /**
     * What-code posted by oad_data_decode for a framed WiFi reply while startOadFlag is set.
     */
    private static final int OAD_DATA = 0xda;

    /**
     * Fixed byte sequences: frameHead opens every OAD data packet and the final end frame, and
     * dataEnd follows frameHead in the end frame, before the 16-bit image CRC.
     */
    private static final byte[] frameHead = {0x73, 0x74, 0x61, 0x72, 0x74};
    private static final byte[] dataEnd = {0x65, 0x6e, 0x64};
    private AlertDialog oadAlertDialog;
    /**
     * Created anew for each requested OAD packet in the OAD_DATA case and cancelled by writeBlock
     * once that packet has been sent.
     */
    private Timer mTimer;
    private Animation touchUp;
    private Animation touchDown;
    private RoundProgressBar mRoundProgressBar1;
    private TimerTask sendCmdTask;
    private TextView textUp;
    private TextView textOk;

    private ListView mListView;
    private MyDeviceAdapter mDeviceAdapter;
    private ProgressDialog mGetPdialog;
    /**
     * Status texts for OAD replies, indexed by status code minus one, so their order must stay
     * aligned with codes 1 to 9.
     */
    String[] updateShowString = {"上一包数据接收不完整,正在重发", "上一包数据帧头错误,正在重发", "上一包数据校验错误,正在重发", "接收数据完成,但校验错误,重新接收",
            "数据发送成功,下发下一包", "所有数据校验成功", "数据传输完毕，正在更新固件", "升级成功", "数据传输完毕，数据不合法"};

    /**
     * OAD transfer state: updateBytes is the whole image from readData, allSendPackets and
     * lastPacketSendBytes describe its split into 1024-byte packets, allDataSum is the CRC of the
     * whole image, onePacketSendBytes is the reused packet buffer of 11 header bytes plus up to
     * 1024 data bytes, onePacketBytes is the current packet length and writtenBytes how much of it
     * writeBlock has sent.
     */
    private byte[] updateBytes;
    private byte[] onePacketSendBytes = new byte[1100];
    private int allSendPackets = 0;
    private int lastPacketSendBytes = 0;
    private int allDataSum = 0;
    private int getDataLength = 0;
    private int onePacketBytes = 0;
    private int writtenBytes = 0;
    private boolean onePacketWriteOverFlag = false;
    private boolean startOadFlag = false;
    private int wifiGetErrorCount = 0;
    private int receiveContentLength = 0;
    /**
     * Latest live-data values, overwritten by every real-transfer frame that decode_data handles.
     */
    float longitude = 0;
    float latitude=0;
    float speed=0;
    float pitch=0;
    float yaw=0;
    float roll=0;
    int height;
    private int allLength=0;
    private boolean wifiConnectFlag = false;
    /**
     * getFileSize counts bytes of the current record already appended to disk; 0 marks that the
     * next received chunk is the first, which makes the handler recreate the output file.
     */
    private int getFileIndex=0;
    private int getFileSize=0;
    private List<String> list=new ArrayList<>();

    private int month;
    private int year;

    TextView tv_text;
    private BluetoothGattCharacteristic rtxChar;
    private File saveFile;
    private Button btn_gb;
    private Button btn_ss;
    private Activity mActivity;

    /**
     * Runs all UI reactions to BLE, WiFi and timeout events. Built with the no-argument
     * constructor, it uses the Looper of the thread that creates BlueUtil, so that thread must
     * have one; decoders running on BLE, timer or network threads post what-codes here instead of
     * touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            int index = 0;
            Intent mIntent;
            Bundle bundle;
            switch (msg.what) {
                // Connection is announced only after notifications are enabled: the 40-second
                // timeout is cancelled, conFlag opens the command methods, the scan dialog closes
                // and listeners get action_box index 1.
                case ACTION_GATT_CONNECTED:
                    mHandler.removeCallbacks(conWaitRunnable);
                    conFlag = true;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    mIntent = new Intent("action_box");
                    bundle = new Bundle();
                    bundle.putInt("index", 1);
                    mIntent.putExtra("data", bundle);
                    ContextHelper.getContext().sendBroadcast(mIntent);
                    break;

                // Posted by MyConnectListener on a DisConnected state and by closeDevice itself,
                // so conFlag is cleared even before the library reports the drop.
                case ACTION_GATT_DISCONNECTED:
                    conFlag = false;
                    break;

                // Posted only by conWaitRunnable when no connect confirmation arrived within
                // CON_WAIT_TIME; listeners get action_box index 9.
                case ACTION_GATT_NOTCONNECTED:
                    mIntent = new Intent("action_box");
                    bundle = new Bundle();
                    bundle.putInt("index", 9);
                    mIntent.putExtra("data", bundle);
                    ContextHelper.getContext().sendBroadcast(mIntent);
                    break;

                // Shows the accumulated live-data text. tv_text is assigned only in TextDialog, so
                // this message expects the live-data popup to have been opened through openShi;
                // above 2000 characters the buffer and the view are both reset.
                case ACTION_GATT_RECEIVAL:
                    tv_text.setText(sb.toString());
                    if (sb.toString().length() > 2000) {
                        sb = new StringBuffer();
                        tv_text.setText("");
                    }
                    break;

                // Each time field is one signed byte printed as a decimal number, in the order
                // year, month, day, hour, minute, second as the device sent them.
                case GET_TIME_CMD:
                    String timStr = "获取时间为" + bleReceiveContent[0] + "年" + bleReceiveContent[1] + "月" + bleReceiveContent[2] + "日" + bleReceiveContent[3]
                            + "时" + bleReceiveContent[4] + "分" + bleReceiveContent[5] + "秒";
                    showToast(timStr, Toast.LENGTH_SHORT);
                    break;

                case GET_BAT_CMD:
                    // Voltage is a little-endian 16-bit value in bytes 0 and 1, percentage is byte
                    // 2. For content e8 0e 50 the voltage is 0x0ee8 = 3816 and the broadcast
                    // carries bat 80 under action_box index 5.
                    int bat_vol = (bleReceiveContent[0] & 0xff) | ((bleReceiveContent[1] & 0xff) << 8);
                    int bat_per=bleReceiveContent[2];
                    float f= (float) (bat_vol/1000.0);
                    Intent mIntent1 = new Intent("action_box");
                    Bundle bundle1=new Bundle();
                    bundle1.putInt("index",5);
                    bundle1.putInt("bat",bat_per);
                    mIntent1.putExtra("data", bundle1);
                    ContextHelper.getContext().sendBroadcast(mIntent1);
                    break;

                case GET_VERSION_CMD:
                    int version = (bleReceiveContent[0] & 0xff) | ((bleReceiveContent[1] & 0xff) << 8);
                    showToast("固件版本为: " + version, Toast.LENGTH_SHORT);
                    break;

                // File-list reply: bytes 0-1 are a little-endian start index, bytes 2-3 a
                // little-endian count, then eight ASCII digits per name starting at byte 4.
                case GET_FILE_NAME_CMD:
                    Log.e("get_file_name", "" + bleReceiveContentCount);
                    int fileIndex = (bleReceiveContent[0] & 0xff) | ((bleReceiveContent[1] & 0xff) << 8);
                    int getCount = (bleReceiveContent[2] & 0xff) | ((bleReceiveContent[3] & 0xff) << 8);
                    // The count is capped by the capacity of bleReceiveContent, not by
                    // bleReceiveContentCount: (2300 - 4) / 8 = 287 names at most.
                    int maxCount = (bleReceiveContent.length - 4) / 8;
                    if (getCount > maxCount) {
                        getCount = maxCount;
                    }
                    byte[] nameByte=new byte[8];
                    // list is a field cleared and refilled on each reply, and that same object is
                    // put into the broadcast bundle.
                    list.clear();
                    // This local sb shadows the live-data field sb, so building the name string
                    // leaves the live-data text alone.
                    StringBuffer sb=new StringBuffer();
                    for (int j = 0; j < getCount; j++) {
                        for (int k = 0; k < 8; k++) {
                            // Subtracting 0x30 turns each ASCII digit into its value 0 to 9, which
                            // is what originFileNameToTimeStr expects.
                            nameByte[k] = (byte) (bleReceiveContent[j * 8 + k + 4] - 0x30);
                        }
                        String name = originFileNameToTimeStr(nameByte);
                        name+=".ye";
                        sb.append(name);
                        list.add(name);
                    }
                    MyUtil.showLog("listsize",list.size()+"!!!!!!!!!!!!!!!!!!!!!!!!" );
                    Intent mIntent11 = new Intent("action_box");
                    Bundle bundle11=new Bundle();
                    bundle11.putInt("index",2);
                    bundle11.putString("name",sb.toString());
                    bundle11.putSerializable("list",(Serializable)list);
                    mIntent11.putExtra("data", bundle11);
                    ContextHelper.getContext().sendBroadcast(mIntent11);
                    break;

                case SET_BLE_NAME_CMD:
                    showToast("设置蓝牙名成功，下次连接时生效", Toast.LENGTH_SHORT);
                    break;

                // Delete acknowledgement; which broadcast goes out depends only on the static
                // deleInt, not on the reply content.
                case CONTROL_DELETE_FILE:
                    MyUtil.showLog("删除数据发送广播");
                    if (deleInt == 1){
                        MyUtil.showLog("1");
                        Intent inten = new Intent("action_box");
                        Bundle bund = new Bundle();
                        bund.putInt("index", 10);
                        inten.putExtra("data", bund);
                        ContextHelper.getContext().sendBroadcast(inten);
                    }else {
                        MyUtil.showLog("0");
                        Intent inten = new Intent("action_box_send");
                        Bundle bund = new Bundle();
                        bund.putInt("index", 3);
                        inten.putExtra("data", bund);
                        ContextHelper.getContext().sendBroadcast(inten);
                    }
                    break;

                // Byte 0 equal to 1 means calibration has started, so the user is asked to rotate
                // the device and confirm, which sends the stop request; any other value is taken
                // as completion.
                case CONTROL_CAL_MAGN:
                    if (bleReceiveContent[0] == 1) {
                        showcalMagnAlert();
                    } else {
                        showToast("磁力计校准成功", Toast.LENGTH_SHORT);
                    }
                    break;

                case OTHER_SET_BLE_ADV_INTERVAL:
                    showToast("设置蓝牙广播频率成功", Toast.LENGTH_SHORT);
                    break;

                case OTHER_SET_MODE:
                    showToast("设置模式成功", Toast.LENGTH_SHORT);
                    break;

                // Box WiFi state reply: 0 means off and clears openPowerFlag, any other value sets
                // it. readyTransfer and isWifi both depend on this flag.
                case CONTROL_WIFI:
                    int status = bleReceiveContent[0] & 0xff;
                    if (status == 0) {
                        openPowerFlag = false;
                        Intent inten = new Intent("action_box_send");
                        Bundle bund = new Bundle();
                        bund.putInt("index", 2);
                        inten.putExtra("data", bund);
                        ContextHelper.getContext().sendBroadcast(inten);
                    } else {
                        openPowerFlag = true;

                        Intent inten = new Intent("action_box");
                        Bundle bund = new Bundle();
                        bund.putInt("index", 6);
                        inten.putExtra("data", bund);
                        ContextHelper.getContext().sendBroadcast(inten);
                    }
                    break;

                case OTHER_SET_WIFI_NAME_PASS:
                    mIntent= new Intent("action_box_wifi");
                    Bundle bundle2=new Bundle();
                    bundle2.putInt("index",1);
                    mIntent.putExtra("data",bundle2);
                    ContextHelper.getContext().sendBroadcast(mIntent);
                    break;

                case OTHER_SET_ROUTER_NAME_PASS:
                    showToast("设置路由器WIFI名和密码成功", Toast.LENGTH_SHORT);
                    break;

                case OTHER_SET_IP_PORT:
                    showToast("设置IP成功", Toast.LENGTH_SHORT);
                    break;

                // Values other than 0 and 1 show nothing.
                case OTHER_GET_BLE_STATE:
                    if (bleReceiveContent[0] == 0) {
                        showToast("设备处于工作状态", Toast.LENGTH_SHORT);
                    } else if (bleReceiveContent[0] == 1) {
                        showToast("设备处于升级状态", Toast.LENGTH_SHORT);
                    }
                    break;

                // Announced record size as a little-endian 32-bit value: bytes 00 10 00 00 give
                // 4096.
                case WIFI_START_GET_FILE:
                    fileSize = ((bleReceiveContent[0] & 0xff) | ((bleReceiveContent[1] & 0xff) << 8)
                            | ((bleReceiveContent[2] & 0xff) << 16) | ((bleReceiveContent[3] & 0xff) << 24));
                    break;

                // Only relays the event as action_box_send index 1; the content bytes are not read
                // here.
                case WIFI_GET_FILE: {
                    Intent inten = new Intent("action_box_send");
                    Bundle bund = new Bundle();
                    bund.putInt("index", 1);
                    inten.putExtra("data", bund);
                    ContextHelper.getContext().sendBroadcast(inten);
                    break;
                }

                // Firmware update step driven by the device: each framed reply either reports a
                // terminal status or asks for the packet whose index it carries, and a packet is
                // only sent in response to such a request. bleReceiveContent holds the whole frame
                // here, header included, as copied by oad_data_decode.
                case OAD_DATA:
                    if (startOadFlag) {
                        // Statuses START_UPDATE, UPDATE_OK and DATA_ERROR start no further
                        // sending, only the status text below.
                        if (((bleReceiveContent[5] == START_UPDATE)
                                || (bleReceiveContent[5] == UPDATE_OK) || (bleReceiveContent[5] == DATA_ERROR))){
                        } else {
                            // Requested packet index, little-endian from bytes 3 and 4 of the full
                            // frame.
                            index = (bleReceiveContent[3] & 0xff) | ((bleReceiveContent[4] & 0xff) << 8);
                            // A request for index allSendPackets or above means every packet was
                            // accepted, so the else branch sends the end frame instead of data.
                            if (index <= allSendPackets - 1) {

                                getDataToSendTemp(index);
                                // A fresh Timer per packet: the first slice goes out after 10 ms,
                                // then one every 20 ms until writeBlock cancels the timer at the
                                // end of the packet.
                                mTimer = new Timer();
                                sendCmdTask = new sendDataTimeTask();
                                mTimer.schedule(sendCmdTask, 10, sendDelayTime);

                                // Progress in percent against the last index: with 151 packets,
                                // index 75 gives 75 * 100 / 150 = 50.
                                int pro1 = index * 100 / (allSendPackets - 1);
                                textUp.setText(pro1 + "% Downloading...");
                                mRoundProgressBar1.setProgress(pro1);
                            }else {
                                startOadFlag = false;
                                // End frame of 10 bytes: frameHead (5), dataEnd (3), then the
                                // whole-image CRC low byte and high byte.
                                byte[] sendByte = new byte[10];
                                for (int i = 0; i < frameHead.length; i++) {
                                    sendByte[i] = frameHead[i];
                                }
                                sendByte[5] = dataEnd[0];
                                sendByte[6] = dataEnd[1];
                                sendByte[7] = dataEnd[2];
                                sendByte[8] = (byte) (allDataSum & 0xff);
                                sendByte[9] = ((byte) ((allDataSum >> 8) & 0xff));
                                wifiSendOadData(sendByte);
                                oadAlertDialog.dismiss();
                                showOadOverAlert();
                            }
                        }
                        // Index 0 is the first request, so it gets its own text; for
                        // SUCCESS_ONE_PACKET the acknowledged packet is the one before the
                        // requested index.
                        if (index == 0) {
                            textOk.setText("开始发送第0包数据");
                        } else if (bleReceiveContent[5] == SUCCESS_ONE_PACKET) {
                            textOk.setText("第" + (index - 1) + "包" + updateShowString[bleReceiveContent[5] - 1]);
                        } else if (bleReceiveContent[5] >= 1 && bleReceiveContent[5] <= updateShowString.length) {
                            textOk.setText(updateShowString[bleReceiveContent[5] - 1]);
                        }
                    }
                    break;

                // Refreshes the scan list after onLeScan added a device or updated its RSSI.
                case FIND_DEVICE:
                    mDeviceAdapter.notifyDataSetChanged();
                    break;

                // box WiFi connected
                case MyWifi.CONNECTED:
                    showToast("连接盒子WIFI成功", Toast.LENGTH_SHORT);
                    // While an update is pending the WiFi link is used for OAD, so the progress
                    // dialog opens instead of the action_box index 8 broadcast.
                    if (!startOadFlag) {
                        mIntent = new Intent("action_box");
                        bundle = new Bundle();
                        bundle.putInt("index", 8);
                        mIntent.putExtra("data", bundle);
                        ContextHelper.getContext().sendBroadcast(mIntent);
                    } else {
                        showOadInfo();
                    }
                    break;

                // A WiFi connection failure only informs the user; both dialog callbacks do
                // nothing.
                case MyWifi.CONNECT_FAIL:
                    DialogUtil.confirmDialog(mActivity, mActivity.getString(R.string.box_remark_ss), mActivity.getString(R.string.basic_confirm), "", new DialogUtil.ConfirmDialog() {
                        @Override
                        public void onOKClick(Bundle data) {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    break;

                // data received over WiFi
                case MyWifi.RECEIVED:
                    // Raw WiFi chunk from MyWifi. Outside OAD it is record data: getFileSize of 0
                    // means the first chunk after sendGetFileData, so the old output file is
                    // removed before appending; an IOException drops that chunk after printing the
                    // trace.
                    byte[] data = (byte[]) msg.obj;
                    if (!startOadFlag) {
                        if (getFileSize == 0) {
                            Log.e("11111111111111111",fileName);
                            startSaveData();
                        }
                        try {
                            Log.e("2222222222222",fileName);
                            saveReceivedData(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        oad_data_decode(data);
                    }
                    break;

                // Posted by showEnterAlert one second after the OAD command; ends the app process.
                case 32639:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Everything beyond storing the activity depends on checkBlue: when no Bluetooth adapter
     * exists, the file list, its adapter, mSaveIndex and mWifi stay null and the activity is asked
     * to finish. MyWifi reports CONNECTED, CONNECT_FAIL and RECEIVED back through mHandler.
     */
    public BlueUtil(Activity context) {
        mActivity=context;
        if (checkBlue()) {
            fileDataList = new ArrayList<>();
            mFileAdapter = new FileAdapter();
            mSaveIndex = new int[65535];
            mWifi=new MyWifi(mHandler);
        }
    }

    /**
     * Stops the running scan first, then connects through LiteBluetooth and arms the 40-second
     * timeout; a null device only stops scanning.
     */
    public void connect(BluetoothDevice device) {
        if (device != null) {
            mLiteBlue.stopScan(myScanCallBack);
            myScanCallBack.stopScanAndNotify();
            mLiteBlue.connect(device, false, new MyConnectListener());
            mHandler.postDelayed(conWaitRunnable, CON_WAIT_TIME);
        } else {
            mLiteBlue.stopScan(myScanCallBack);
            myScanCallBack.stopScanAndNotify();
        }

    }

    /**
     * Does nothing when the phone's Bluetooth adapter is switched off; no enable request is made
     * here.
     */
    public void searchDevice() {
        if (mBluetoothAdapter.isEnabled()) {
            startBlueScan();
        }
    }

    /**
     * Opens the live-data popup and asks the device to start real-time transfer (state 1); the
     * replies come back as CONTROL_REAL_TRANSFER frames handled by decode_data.
     */
    public void openShi() {
        if (conFlag) {
            TextDialog(mActivity);
            control_real_trans(1);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Only acts while connected. Posting ACTION_GATT_DISCONNECTED directly clears conFlag without
     * waiting for the connection listener.
     */
    public void closeDevice(){
        if (conFlag) {
            mScanning = false;
            mLiteBlue.stopScan(myScanCallBack);
            mLiteBlue.closeAllConnects();
            myScanCallBack.stopScanAndNotify();
            mHandler.sendEmptyMessage(ACTION_GATT_DISCONNECTED);
        }
    }

    /**
     * Sends the current Unix time in seconds, little-endian in bytes 1 to 4: 0x12345678 goes out
     * as 78 56 34 12 after the command byte.
     */
    public void setTime() {
        if (conFlag) {
            int timeData = (int) (System.currentTimeMillis() / 1000);
            Log.i(TAG, "" + timeData);
            byte[] sendByte = new byte[5];
            sendByte[0] = SET_TIME_CMD;
            sendByte[4] = (byte) ((timeData >> 24) & 0xff);
            sendByte[3] = (byte) ((timeData >> 16) & 0xff);
            sendByte[2] = (byte) ((timeData >> 8) & 0xff);
            sendByte[1] = (byte) (timeData & 0xff);
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The reply is shown by the GET_TIME_CMD case of mHandler.
     */
    public void getTime() {
        if (conFlag) {
            byte[] sendByte = new byte[1];
            sendByte[0] = GET_TIME_CMD;
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void getFileList() {
        if (conFlag) {
            ShowGetFileName();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }

    }

    public void deleteFile() {
        if (conFlag) {
            ShowDeleteFileName();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The reply is broadcast by the GET_BAT_CMD case.
     */
    public void getBattery() {
        if (conFlag) {
            byte[] sendByte = new byte[1];
            sendByte[0] = GET_BAT_CMD;
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the upload side of a firmware update (confirm, read the image, connect WiFi), as
     * opposed to goUpdate, which puts the device into update mode.
     */
    public void startUpdate(){
        if (conFlag) {
            showUpdateAlert();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Puts the device into update mode over BLE after confirmation; showEnterAlert then ends the
     * app process.
     */
    public void goUpdate(){
        if (conFlag) {
            showEnterAlert();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void getVersion() {
        if (conFlag) {
            byte[] sendByte = new byte[1];
            sendByte[0] = GET_VERSION_CMD;
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Starts magnetometer calibration with argument 1; the CONTROL_CAL_MAGN reply decides whether
     * the rotate-and-confirm dialog appears.
     */
    public void magnDevice() {
        if (conFlag) {
            byte[] sendByte = new byte[2];
            sendByte[0] = CONTROL_CAL_MAGN;
            sendByte[1] = 1;
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }

    }

    public void setBleName() {
        if (conFlag) {
            ShowSetBleName();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Argument 1 turns the box WiFi on and 0 (in closeWifi) turns it off; the CONTROL_WIFI reply
     * updates openPowerFlag.
     */
    public void startWifi() {
        if (conFlag) {
            byte[] sendByte = new byte[2];
            sendByte[0] = CONTROL_WIFI;
            sendByte[1] = 1;
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void closeWifi() {
        if (conFlag) {
            byte[] sendByte = new byte[2];
            sendByte[0] = CONTROL_WIFI;
            sendByte[1] = 0;
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same limits as ShowSetWifiNamePass: name 1 to 16 characters, password 8 to 16. The 35-byte
     * payload is command, name length, password length, the name in a 16-byte slot from byte 3 and
     * the password in a 16-byte slot from byte 19, with unused slot bytes left 0. Each char is
     * cast to byte, so only its low 8 bits are sent.
     */
    public void setWifi(final String wifiName, final String wifiPassword) {
        if (conFlag) {
            if (wifiName.equals("") || wifiName.length() > 16 || wifiPassword.equals("") || wifiPassword.length() < 8 || wifiPassword.length() > 16) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("输入错误", Toast.LENGTH_SHORT);
                    }
                });
            } else {
                char[] name = wifiName.toCharArray();
                char[] pass = wifiPassword.toCharArray();
                byte[] sendByte = new byte[35];
                sendByte[0] = OTHER_SET_WIFI_NAME_PASS;
                sendByte[1] = (byte) name.length;
                sendByte[2] = (byte) pass.length;
                int i;
                for (i = 0; i < name.length; i++) {
                    sendByte[i + 3] = (byte) name[i];
                }
                for (i = 0; i < pass.length; i++) {
                    sendByte[i + 19] = (byte) pass[i];
                }
                // With the 5 framing bytes this becomes a 40-byte frame, sent as two 20-byte
                // writes.
                ble_send_data_to_device(sendByte);
            }
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void setBleadv() {
        if (conFlag) {
            ShowSetBleAdv();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void setRouterName() {
        if (conFlag) {
            ShowSetRouterNamePass();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void setIpName() {
        if (conFlag) {
            ShowSetIpPortPass();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void setBleState() {
        if (conFlag) {
            byte[] sendByte = new byte[1];
            sendByte[0] = OTHER_GET_BLE_STATE;
            ble_send_data_to_device(sendByte);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    public void setMode() {
        if (conFlag) {
            ShowSetmode();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.box_remark_device), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the WiFi link to the box through MyWifi; the result arrives as MyWifi.CONNECTED or
     * CONNECT_FAIL.
     */
    public void startCon() {

            mWifi.connectThread();

    }

    /**
     * True only when the WiFi link reports connected and the last CONTROL_WIFI reply said the box
     * WiFi is on.
     */
    public boolean isWifi(){
        return mWifi.getWifiConnectState()&&openPowerFlag;
    }
    /**
     * Image file name under the external storage root; showUpdateAlert sets it to update.bin
     * before readData runs.
     */
    private String updateName = "yepe.bin";
    /**
     * Last box WiFi state reported by a CONTROL_WIFI reply; false until the first such reply.
     */
    private boolean openPowerFlag;

    /**
     * Stores the record name for the later transfer and reports readiness as action_box index 7:
     * code 1 when the link is up and box WiFi is on, code 2 whenever box WiFi is off, code 3 when
     * box WiFi is on but the link is down.
     */
    public void readyTransfer(String name){
        fileName=name;
        if (mWifi.getWifiConnectState()&&openPowerFlag){
            Intent inten = new Intent("action_box");
            Bundle bund = new Bundle();
            bund.putInt("index", 7);
            bund.putInt("code", 1);
            inten.putExtra("data", bund);
            ContextHelper.getContext().sendBroadcast(inten);
        }else if (!openPowerFlag){
            Intent inten = new Intent("action_box");
            Bundle bund = new Bundle();
            bund.putInt("index", 7);
            bund.putInt("code", 2);
            inten.putExtra("data", bund);
            ContextHelper.getContext().sendBroadcast(inten);
        }else {
            Intent inten = new Intent("action_box");
            Bundle bund = new Bundle();
            bund.putInt("index", 7);
            bund.putInt("code", 3);
            inten.putExtra("data", bund);
            ContextHelper.getContext().sendBroadcast(inten);

        }
    }

    /**
     * Runs the request on a new thread so the WiFi send stays off the caller's thread; the record
     * then arrives as MyWifi.RECEIVED messages.
     */
    public void updateData(final String fileName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendGetFileData(fileName);
            }
        }).start();
    }

    /**
     * Wraps a payload into a frame and writes it to TX_CHAR. Layout: 7f f7, payload, low byte of
     * the sum of all payload bytes, 57 75, so the length is payload + 5. For payload {04} the
     * frame is 7f f7 04 04 57 75.
     */
    void ble_send_data_to_device(byte[] data) {
        int len = data.length + 5;
        byte[] sendData = new byte[len];
        int sum = 0;
        int i;
        for (i = 0; i < data.length; i++) {
            // The sum uses signed byte values; keeping only its low 8 bits gives the same byte as
            // summing them unsigned.
            sum += data[i];
            sendData[i + 2] = data[i];
        }
        sendData[0] = CMD_FRAME_HEADER_L;
        sendData[1] = CMD_FRAME_HEADER_H;
        sendData[len - 3] = (byte) (sum & 0xff);
        sendData[len - 2] = CMD_FRAME_TAIL_L;
        sendData[len - 1] = CMD_FRAME_TAIL_H;
        // Frames longer than 20 bytes are cut into 20-byte writes plus a shorter remainder: 40
        // bytes give 2 writes, 43 bytes give 3 writes of 20, 20 and 3.
        int packet = sendData.length / 20;
        int lastSize = sendData.length % 20;
        Log.i(TAG, packet + "sss");
        if (lastSize != 0) {
            packet++;
        }
        if (packet == 1) {
            writeCharacteristic(sendData);
        } else {
            for (i = 0; i < packet; i++) {
                int sendLen = 20;
                if (i == packet - 1 && lastSize != 0) {
                    sendLen = lastSize;
                }
                byte[] send = new byte[sendLen];
                for (int j = 0; j < sendLen; j++) {
                    send[j] = sendData[i * 20 + j];
                }
                writeCharacteristic(send);
                // Pauses after every chunk, the last included, on the calling thread.
                // BluetoothGatt accepts one pending operation at a time, so writes issued back to
                // back could be refused; each write's result is only logged.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scanning is skipped while connected; otherwise the device picker opens next to the running
     * scan.
     */
    private void startBlueScan() {
        if (!conFlag) {
            mScanning = true;
            mLiteBlue.startScan(myScanCallBack);
            showScanAlert();
        }
    }

    /**
     * Sets up Bluetooth access and returns true only when an adapter was found. finish() only
     * schedules the activity to close, so a missing BLE feature still lets the method go on to the
     * adapter lookup.
     */
    @SuppressLint("NewApi")
    private boolean checkBlue() {
        boolean flag = false;
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(mActivity, "NPO", Toast.LENGTH_SHORT).show();
            mActivity.finish();
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(mActivity, "手机蓝牙故障", Toast.LENGTH_SHORT).show();
            mActivity.finish();
        } else {
            mLiteBlue = new LiteBluetooth(mActivity);
            myScanCallBack = new MyScanCallBack(SCAN_PERIOD, mBluetoothAdapter);
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true for a named device that passes both FILTER_NAME and the RSSI threshold; a
     * device without a name is always rejected.
     */
    boolean scanResultFilter(int getRssi, String getDeviceName) {
        if (getDeviceName == null) {
            return false;
        } else if ((getDeviceName.contains(FILTER_NAME)) && (getRssi > FILTER_RSSI)) {
            return true;
        }
        return false;
    }



    /**
     * Scan callback with a fixed round length; matches are merged into the parallel device lists
     * and shown through FIND_DEVICE messages.
     */
    class MyScanCallBack extends PeriodScanCallback {

        protected MyScanCallBack(long timeoutMillis, BluetoothAdapter adapter) {
            super(timeoutMillis, adapter);
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanResultFilter(rssi, device.getName())) {

                // A device seen again only has its RSSI updated, which keeps both lists in the
                // same order.
                if (!mLeDevices.contains(device)) {
                    mLeDevices.add(device);
                    MyDeviceInfo mDeviceInfo = new MyDeviceInfo();
                    mDeviceInfo.setDeviceAddr(device.getAddress());
                    mDeviceInfo.setDeviceName(device.getName());
                    mDeviceInfo.setDeviceRssi(rssi);
                    mDataList.add(mDeviceInfo);
                } else {
                    int index = mLeDevices.indexOf(device);
                    MyDeviceInfo deviceInfo = mDataList.get(index);
                    deviceInfo.setDeviceRssi(rssi);
                }
                mHandler.sendEmptyMessage(FIND_DEVICE);

            }
        }

        /**
         * Restarts the scan at the end of each round, so the cycle ends only through stopScan.
         */
        @Override
        public void onScanTimeout() {
            mLiteBlue.startScan(myScanCallBack);
        }
    }


    /**
     * Shows the full-screen live-data popup and binds tv_text for ACTION_GATT_RECEIVAL. The close
     * button stops transfer (state 0) before dismissing, the open button requests it again (state
     * 1); the window is dimmed to half alpha while shown and restored on dismiss.
     */
    public void TextDialog(final Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_text, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv_text = view.findViewById(R.id.tv_text);
        btn_gb = view.findViewById(R.id.btn_gb);
        Button btn_kai = view.findViewById(R.id.btn_kai);

        btn_gb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                control_real_trans(0);
                popupWindow.dismiss();

            }
        });
        btn_kai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                control_real_trans(1);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        setAlpha(context, WINDOW_ALPHA_DARK);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(context, 1f);
            }
        });
    }

    /**
     * Builds a complete 20-byte frame by hand and writes it in one call rather than through
     * ble_send_data_to_device: command 8, state, 13 zero bytes, checksum at 17 over bytes 2 to 16,
     * then the tail. For state 1 the checksum is 8 + 1 = 09.
     */
    void control_real_trans(int state) {
        byte[] sendByte = new byte[20];
        sendByte[0] = CMD_FRAME_HEADER_L;
        sendByte[1] = CMD_FRAME_HEADER_H;
        sendByte[2] = CONTROL_REAL_TRANSFER;
        sendByte[3] = (byte) state;
        for (int i = 4; i < 17; i++) {
            sendByte[i] = 0;
        }
        int sum = 0;
        for (int i = 2; i < 17; i++) {
            sum += sendByte[i];
        }
        sendByte[17] = (byte) (sum & 0xff);
        sendByte[18] = CMD_FRAME_TAIL_L;
        sendByte[19] = CMD_FRAME_TAIL_H;
        writeCharacteristic(sendByte);
    }

    /**
     * Changes the alpha of the whole activity window.
     */
    private static void setAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().setAttributes(params);
    }


    /**
     * Requests a recorded file over WiFi with an 18-byte frame: command 0x20, the 8 device name
     * digits from timeStrFileNameToOrigin at bytes 3 to 10, four zero bytes, a checksum over bytes
     * 2 to 14, then the tail. Resetting getFileSize makes the first received chunk recreate the
     * output file. name must start with the 12-digit yyMMddHHmmss form produced by
     * originFileNameToTimeStr.
     */
    void sendGetFileData(String name) {
            fileName = name;
            getFileSize = 0;
            byte[] sendByte = new byte[18];
            sendByte[0] = CMD_FRAME_HEADER_L;
            sendByte[1] = CMD_FRAME_HEADER_H;
            sendByte[2] = WIFI_START_GET_FILE;
            byte[] file = timeStrFileNameToOrigin(fileName);
            int i;
            for (i = 0; i < 8; i++) {
                sendByte[i + 3] = file[i];
            }
            sendByte[11] = 0;
            sendByte[12] = 0;
            sendByte[13] = 0;
            sendByte[14] = 0;
            int sum = 0;
            for (i = 2; i < 15; i++) {
                sum += sendByte[i];
            }
            sendByte[15] = (byte) (sum & 0xff);
            sendByte[16] = CMD_FRAME_TAIL_L;
            sendByte[17] = CMD_FRAME_TAIL_H;
            mWifi.sendData(sendByte);
    }

    /**
     * Non-cancelable message whose only button closes mBluetoothGatt.
     */
    private void alertShow(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mBluetoothGatt.close();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Connection callbacks from LiteBluetooth. Only a DisConnected state is acted on here; success
     * is reported later through onServicesDiscovered.
     */
    class MyConnectListener extends ConnectListener {
        @Override
        public void onStateChanged(ConnectState state) {
            Log.i("ConnectState", "" +state);
            if (state == ConnectState.DisConnected) {
                mHandler.sendEmptyMessage(ACTION_GATT_DISCONNECTED);
            }

        }

        @Override
        public void onFailed(ConnectError error) {
            // Failures are only logged; the connect timeout is what reports an unsuccessful
            // attempt.
            BleLog.i(TAG, "ConnectError -- " + error);
        }

        /**
         * The GATT object is kept for all later writes and for the notification setup.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt atGatt) {
            mBluetoothGatt = atGatt;
            setCharacteristicNotification();

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        /**
         * Each notification value is fed to the frame parser; one frame may span several
         * notifications.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            Log.i("DATA",HexUtil.encodeHexStr(data));
            analyseData(data);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

    }

    /**
     * Subscribes to RX_CHAR: enables notifications locally and writes the enable value to its
     * descriptor. ACTION_GATT_CONNECTED is posted only when both the characteristic and the
     * descriptor are found, so a device missing either never becomes connected and the 40-second
     * timeout fires instead.
     */
    public void setCharacteristicNotification() {
        BluetoothGattCharacteristic notiCharacteristic = mLiteBlue.getCharacteristic(mBluetoothGatt, UUID_SERVICE, UUID_RX_CHAR);
        if (notiCharacteristic == null) {
            Log.e("notify", "notiCharacteristic not found!");
        } else {
            mBluetoothGatt.setCharacteristicNotification(notiCharacteristic, true);
            BluetoothGattDescriptor accelValueDes = notiCharacteristic.getDescriptor(UUID
                    .fromString(UUID_RX_DES));
            if (accelValueDes == null) {
                BleLog.e(TAG, "BluetoothGattDescriptor_NULL");
            } else {
                accelValueDes.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(accelValueDes);
                mHandler.sendEmptyMessage(ACTION_GATT_CONNECTED);
                BleLog.i(TAG, "setCharacteristicNotification_OK");
            }
        }

    }

    /**
     * Looks up TX_CHAR on every call and writes the whole array as one value; nothing is sent when
     * the characteristic is missing, and a false write status is only logged.
     */
    public void writeCharacteristic(byte[] data) {
        BluetoothGattCharacteristic rtxChar = mLiteBlue.getCharacteristic(mBluetoothGatt, UUID_SERVICE, UUID_TX_CHAR);
        if (rtxChar == null) {
            BleLog.e(TAG, "sendData() - charateristic not found!");
        } else {
            rtxChar.setValue(data);
            Log.e("data", bytesToHexString(data, 0, data.length));
            boolean status = mBluetoothGatt.writeCharacteristic(rtxChar);
            BleLog.i(TAG, "sendData() - status=" + status);
        }

    }

    /**
     * Formats bytes start to start + length - 1 as two-digit lowercase hex, each followed by a
     * space: {7f, f7} gives "7f f7 ". Returns null for a null or empty array.
     */
    public static String bytesToHexString(byte[] src, int start, int length) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0)
            return null;

        for (int i = start; i < start + length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv + " ");
        }
        return stringBuilder.toString();
    }

    /**
     * Byte-by-byte frame finder. State 0 waits for 7f, 1 waits for f7, 2 waits for 57, and 3
     * expects 75 to complete the frame; a repeated 57 stays in state 3 and any other byte returns
     * to 2, so only the pair 57 75 ends a frame. Every byte, in every state, is stored in
     * bleReceiveBuffer, and start_decode reads the header from index 0, so frames line up only
     * when the buffer was empty as the header arrived.
     */
    void analyseData(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // If 2300 bytes collect without a complete frame, writing starts over at index 0.
            if (bleReceiveAllCount >= BLE_RECEIVE_MAX_LEN) {
                bleReceiveAllCount = 0;
            }
            bleReceiveBuffer[bleReceiveAllCount++] = data[i];
            switch (bleReceiveState) {
                case 0:
                    if (data[i] == CMD_FRAME_HEADER_L) {
                        bleReceiveState = 1;
                    }
                    break;

                case 1:
                    if (data[i] == CMD_FRAME_HEADER_H) {
                        bleReceiveState = 2;
                    }
                    break;

                case 2:
                    if (data[i] == CMD_FRAME_TAIL_L) {
                        bleReceiveState = 3;
                    }
                    break;

                case 3:
                    if (data[i] == CMD_FRAME_TAIL_H) {
                        bleReceiveState = 0;
                        start_decode(bleReceiveBuffer);
                    } else if (data[i] == CMD_FRAME_TAIL_L) {
                        bleReceiveState = 3;
                    } else {
                        bleReceiveState = 2;
                    }
                    break;

                default:
                    bleReceiveState = 0;
                    break;
            }
        }
    }

    /**
     * Checks and dispatches the frame at the start of bleReceiveBuffer. The checksum is the low
     * byte of the sum of bytes 2 up to count - 4 (command plus payload) and sits at count - 3. For
     * 7f f7 04 e8 0e 50 4a 57 75: 04 + e8 + 0e + 50 as signed bytes is 74 = 0x4a, so payload e8 0e
     * 50 (count 9 - 6 = 3) is copied out and message 4 is posted.
     */
    void start_decode(byte[] data) {
        int sum = 0;
        for (int i = 2; i < bleReceiveAllCount - 3; i++) {
            sum += bleReceiveBuffer[i];
        }
        Log.e("start_decode", bleReceiveBuffer[bleReceiveAllCount - 3] + ">>>>>>>>" + ((byte) (sum & 0xff)));
        Log.e("start_decode", bleReceiveAllCount + ">>>>>>>>" + (bleReceiveAllCount - 6));
        if (bleReceiveBuffer[bleReceiveAllCount - 3] == ((byte) (sum & 0xff))) {
            // Live-data frames bypass the handler and are decoded at once from the 22 bytes after
            // the command byte, a 28-byte frame in total.
            if (bleReceiveBuffer[2] == CONTROL_REAL_TRANSFER) {
                byte[] contentData = new byte[22];
                for (int i = 0; i < 22; i++) {
                    contentData[i] = bleReceiveBuffer[i + 3];
                }
                Log.e("contentData", HexUtil.encodeHexStr(contentData));
                decode_data(contentData);
            } else {
                for (int i = 3; i < bleReceiveAllCount - 3; i++) {
                    bleReceiveContent[i - 3] = bleReceiveBuffer[i];
                }
                bleReceiveContentCount = bleReceiveAllCount - 6;
                if (bleReceiveBuffer[2] == WIFI_START_GET_FILE) {
                    MyUtil.showLog("99999999999999999999999999999999999999");
                }
                // The command byte becomes the message what, so the handler case with the same
                // code reads bleReceiveContent.
                mHandler.sendEmptyMessage(bleReceiveBuffer[2]);
                Log.e("start_decode", bleReceiveAllCount+"-------------"+bleReceiveContentCount);
            }
        } else {
            if (bleReceiveBuffer[2] == WIFI_GET_FILE) {

            }
        }
        // The buffer restarts after every frame, good or bad, so the next header lands at index 0.
        bleReceiveAllCount = 0;
    }


    /**
     * Decodes one complete frame held in a single array: header and tail must sit at the array
     * ends, the checksum rule matches start_decode, and on a match the payload goes to
     * bleReceiveContent and the command byte is posted to mHandler. Frames that fail either check
     * are dropped without a message.
     */
    void wifi_decode(byte[] data) {
        int sum = 0;
        if (data[0] == CMD_FRAME_HEADER_L && data[1] == CMD_FRAME_HEADER_H
                && data[data.length - 2] == CMD_FRAME_TAIL_L && data[data.length - 1] == CMD_FRAME_TAIL_H) {
            Log.i("xxxxxx", "OKOKOKK");
            int i;
            for (i = 2; i < data.length - 3; i++) {
                sum += data[i];
            }
            if (data[data.length - 3] == ((byte) (sum & 0xff))) {
                Log.i("ssss", "OKOKOKK");
                for (i = 3; i < data.length - 3; i++) {
                    bleReceiveContent[i - 3] = data[i];
                }
                bleReceiveContentCount = data.length - 6;
                Log.i(TAG, "bleReceiveContentCount:" + bleReceiveContentCount + "  " + HexUtil.encodeHexStr(data));
                Log.i(TAG, HexUtil.encodeHexStr(bleReceiveContent));
                mHandler.sendEmptyMessage(data[2]);
            }
        }
    }

    /**
     * Decodes the 22-byte live-data block into nine little-endian fields: pitch, yaw, roll, height
     * and angle (16-bit), latitude and longitude (32-bit), speed and a reserved field (16-bit).
     */
    void decode_data(byte[] dataTemp) {
        Log.i("ddddddddddddddddd", HexUtil.encodeHexStr(dataTemp));
        int xpitch = (dataTemp[1] & 0xff) << 8 | (dataTemp[0] & 0xff);
        int xyaw = (dataTemp[3] & 0xff) << 8 | (dataTemp[2] & 0xff);
        int xroll = (dataTemp[5] & 0xff) << 8 | (dataTemp[4] & 0xff);
        int xhigh = (dataTemp[7] & 0xff) << 8 | (dataTemp[6] & 0xff);
        int angle = (dataTemp[9] & 0xff) << 8 | (dataTemp[8] & 0xff);
        int lat = (dataTemp[13] & 0xff) << 24 | (dataTemp[12] & 0xff) << 16 | (dataTemp[11] & 0xff) << 8 | (dataTemp[10] & 0xff);
        int lot = (dataTemp[17] & 0xff) << 24 | (dataTemp[16] & 0xff) << 16 | (dataTemp[15] & 0xff) << 8 | (dataTemp[14] & 0xff);
        int xspeed = (dataTemp[19] & 0xff) << 8 | (dataTemp[18] & 0xff);
        int xrsv = (dataTemp[21] & 0xff) << 8 | (dataTemp[20] & 0xff);
        // The 16-bit fields use bit 15 as a sign flag with a 15-bit magnitude, not two's
        // complement: 0x800a becomes -10, where two's complement would give -32758. Values below
        // 0x8000 pass unchanged.
        if ((xpitch & 0x8000) == 0x8000) {
            xpitch = -(xpitch & 0x7fff);
        } else
            xpitch = xpitch & 0x7fff;
        if ((xyaw & 0x8000) == 0x8000) {
            xyaw = -(xyaw & 0x7fff);
        } else
            xyaw = xyaw & 0x7fff;
        if ((xroll & 0x8000) == 0x8000) {
            xroll = -(xroll & 0x7fff);
        } else
            xroll = xroll & 0x7fff;
        if ((xhigh & 0x8000) == 0x8000) {
            xhigh = -(xhigh & 0x7fff);
        } else
            xhigh = xhigh & 0x7fff;
        if ((angle & 0x8000) == 0x8000) {
            angle = -(angle & 0x7fff);
        } else
            angle=angle&0x7fff;

        // Angles and speed arrive in tenths and positions in hundred-thousandths: raw pitch -10
        // gives -1.0 and a raw latitude of 3990000 gives 39.9. Height is used as sent.
        float trAngle= (float) (angle/10.0);
        pitch = (float) (xpitch/10.0);
        yaw = (float) (xyaw/10.0);
        roll = (float) (xroll/10.0);
        height = xhigh;
        longitude = lot / 100000.0f;
        latitude = lat / 100000.0f;
        speed = (xspeed / 10.0f);


        String str = "trAngle:" + trAngle + " pitch:" + pitch + " yaw:" + yaw + " roll:" + roll + " height:" + height
                + " longitude:" + longitude + " latitude:" + latitude + " speed:" + speed;
        Log.e("getRealData", "pitch:" + pitch + " yaw:" + yaw + " roll:" + roll + " high:" + height);
        // The message is only queued, so the popup shows whatever sb holds when the handler runs.
        mHandler.sendEmptyMessage(ACTION_GATT_RECEIVAL);
        sb.append(str);
        sb.append("\n");
        Log.e("1111111111111", sb.toString());
    }

    /**
     * Live-data text buffer shared by decode_data, which appends to it, and the
     * ACTION_GATT_RECEIVAL case, which shows and resets it.
     */
    StringBuffer sb = new StringBuffer();

    /**
     * During OAD, checks only the header and tail of a WiFi reply, with no checksum, and copies
     * the whole frame, header included, into bleReceiveContent up to its capacity; the OAD_DATA
     * case therefore reads fields at full-frame offsets.
     */
    private void oad_data_decode(byte[] data) {
        if (data[0] == CMD_FRAME_HEADER_L && data[1] == CMD_FRAME_HEADER_H
                && data[data.length - 2] == CMD_FRAME_TAIL_L && data[data.length - 1] == CMD_FRAME_TAIL_H) {
            for (int i = 0; i < data.length && i < bleReceiveContent.length; i++) {
                bleReceiveContent[i] = data[i];
            }
            mHandler.sendEmptyMessage(OAD_DATA);
        }

    }

    /**
     * Opens the device picker while a scan runs and creates fresh device lists for it, so results
     * of an earlier scan are dropped. Picking a row stops scanning and connects to that address
     * with the 40-second timeout; the picker stays open until ACTION_GATT_CONNECTED dismisses it
     * through the dialog field.
     */
    private void showScanAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.alert_scan, null);
        TextView view1 = dialayout.findViewById(R.id.select_text);
        mListView = dialayout.findViewById(R.id.scan_list);
        mDataList = new ArrayList<MyDeviceInfo>();
        mLeDevices = new ArrayList<BluetoothDevice>();
        mDeviceAdapter = new MyDeviceAdapter(mDataList,mActivity);
        mListView.setAdapter(mDeviceAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mDeviceAddress = mLeDevices.get(arg2).getAddress();
                if (mDeviceAddress != null) {
                    mLiteBlue.stopScan(myScanCallBack);
                    myScanCallBack.stopScanAndNotify();
                    mLiteBlue.connect(mBluetoothAdapter.getRemoteDevice(mDeviceAddress), false, new MyConnectListener());
                    mHandler.postDelayed(conWaitRunnable, CON_WAIT_TIME);
                } else {
                    mLiteBlue.stopScan(myScanCallBack);
                    myScanCallBack.stopScanAndNotify();
                }

            }
        });
        builder.setTitle("正在搜索蓝牙");
        builder.setView(dialayout);
        // Cancel closes the picker and ends the scan cycle.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                mLiteBlue.stopScan(myScanCallBack);
                myScanCallBack.stopScanAndNotify();
            }
        });
        builder.setCancelable(false);

        dialog = builder.show();

    }

    /**
     * Connect timeout: removed by ACTION_GATT_CONNECTED, otherwise it reports
     * ACTION_GATT_NOTCONNECTED.
     */
    Runnable conWaitRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(ACTION_GATT_NOTCONNECTED);
        }
    };

    /**
     * Clears the local file list and asks for file names starting at index 0; the payload is the
     * command followed by a zero 16-bit start index, and the reply lands in the GET_FILE_NAME_CMD
     * case.
     */
    public void ShowGetFileName() {
        Calendar ca = Calendar.getInstance();
        year = Integer.valueOf(("" + ca.get(Calendar.YEAR)).substring(2, 4));
        month = 0;
        byte[] sendByte = new byte[3];
        sendByte[0] = GET_FILE_NAME_CMD;
        sendByte[1] = 0;
        sendByte[2] = 0;
        fileDataList.clear();
        mFileAdapter.notifyDataSetChanged();
        ble_send_data_to_device(sendByte);
    }

    /**
     * Because year and month are both set to 0 just above, the request goes out in mode 2 (byte 1
     * is 2, bytes 2 and 3 are 0) and bytes 4 to 11 stay zero, unlike the single-file request in
     * showDeleteAlert.
     */
    void ShowDeleteFileName() {
        Calendar ca = Calendar.getInstance();
        year = 0;
        month = 0;
        byte[] sendByte = new byte[12];
        sendByte[0] = CONTROL_DELETE_FILE;
        if (month == 0 && year == 0) {
            sendByte[1] = 2;
        } else {
            deleteMonth = month;
            sendByte[1] = 1;
        }
        sendByte[2] = (byte) year;
        sendByte[3] = (byte) month;
        ble_send_data_to_device(sendByte);
    }

    /**
     * Accepts 1 to 8 characters and sends command, length and the characters cast to bytes; the
     * device confirms with SET_BLE_NAME_CMD.
     */
    void ShowSetBleName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.set_ble, null);
        builder.setTitle("设置蓝牙广播名");
        final EditText sosEdit = dialayout.findViewById(R.id.sos_text);
        TextView infoText = dialayout.findViewById(R.id.info_txt);
        infoText.setText("输入设置的蓝牙名,最多8个字节");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String sosString = sosEdit.getText().toString();
                if (sosString.equals("") || sosString.length() > 8) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("输入错误", Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    char[] name = sosString.toCharArray();
                    int len = name.length;
                    byte[] sendByte = new byte[len + 2];
                    sendByte[0] = SET_BLE_NAME_CMD;
                    sendByte[1] = (byte) len;
                    for (int i = 0; i < name.length; i++) {
                        sendByte[i + 2] = (byte) name[i];
                    }
                    ble_send_data_to_device(sendByte);
                }
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setView(dialayout);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Takes digits only, at most four, then checks 32 to 1600 and sends the interval
     * little-endian: 160 goes out as a0 00. The digit check keeps parseInt from throwing.
     */
    void ShowSetBleAdv() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.set_ble, null);
        builder.setTitle("设置蓝牙广播频率");
        final EditText sosEdit = dialayout.findViewById(R.id.sos_text);
        TextView infoText = dialayout.findViewById(R.id.info_txt);
        infoText.setText("输入值范围32-1600对应为20ms-1s");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String sosString = sosEdit.getText().toString();
                if (!sosString.matches("[0-9]+") || sosString.length() > 4) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("输入错误", Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    int interval = Integer.parseInt(sosString);
                    if (interval < 32 || interval > 1600) {
                        showToast("输入错误", Toast.LENGTH_SHORT);
                    } else {
                        byte[] sendByte = new byte[3];
                        sendByte[0] = OTHER_SET_BLE_ADV_INTERVAL;
                        sendByte[1] = (byte) (interval & 0xff);
                        sendByte[2] = (byte) ((interval >> 8) & 0xff);
                        ble_send_data_to_device(sendByte);
                    }
                }
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setView(dialayout);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Confirming sends the one-byte mode command; changes of the radio selection are only logged.
     */
    void ShowSetmode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.set_mode, null);
        builder.setTitle("设置设备使用模式");
        RadioGroup mGroup = dialayout.findViewById(R.id.mode_group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (arg1 == R.id.toc_mode) {
                    Log.i(TAG, "toc_mode");
                } else {
                    Log.i(TAG, "tob_mode");
                }

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                byte[] sendByte = new byte[1];
                sendByte[0] = OTHER_SET_MODE;
                ble_send_data_to_device(sendByte);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setView(dialayout);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Dialog form of setWifi with the same limits and the same 35-byte payload layout.
     */
    void ShowSetWifiNamePass() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.set_wifi, null);
        builder.setTitle("设置WIFI名和密码");
        final EditText sosEdit = dialayout.findViewById(R.id.name_text);
        TextView infoText = dialayout.findViewById(R.id.info_txt);
        final EditText sosEdit1 = dialayout.findViewById(R.id.pass_text);
        TextView infoText1 = dialayout.findViewById(R.id.pass_info_txt);
        infoText.setText("输入WIFI名，最多16个字节");
        infoText1.setText("输入WIFI密码，最少8个字节，最多16个字节");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String sosString = sosEdit.getText().toString();
                String sosString1 = sosEdit1.getText().toString();
                if (sosString.equals("") || sosString.length() > 16 || sosString1.equals("") ||
                        sosString1.length() < 8 || sosString1.length() > 16) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("输入错误", Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    char[] name = sosString.toCharArray();
                    char[] pass = sosString1.toCharArray();
                    byte[] sendByte = new byte[35];
                    sendByte[0] = OTHER_SET_WIFI_NAME_PASS;
                    sendByte[1] = (byte) name.length;
                    sendByte[2] = (byte) pass.length;
                    int i;
                    for (i = 0; i < name.length; i++) {
                        sendByte[i + 3] = (byte) name[i];
                    }
                    for (i = 0; i < pass.length; i++) {
                        sendByte[i + 19] = (byte) pass[i];
                    }
                    ble_send_data_to_device(sendByte);
                }
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setView(dialayout);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Accepts a name and a password of 1 to 30 characters each; the OTHER_SET_ROUTER_NAME_PASS
     * reply shows the success toast.
     */
    void ShowSetRouterNamePass() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.set_wifi, null);
        builder.setTitle("设置连接的路由器WIFI名和密码");
        final EditText sosEdit = dialayout.findViewById(R.id.name_text);
        TextView infoText = dialayout.findViewById(R.id.info_txt);
        final EditText sosEdit1 = dialayout.findViewById(R.id.pass_text);
        TextView infoText1 = dialayout.findViewById(R.id.pass_info_txt);
        infoText.setText("输入WIFI名");
        infoText1.setText("输入WIFI密码");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String sosString = sosEdit.getText().toString();
                String sosString1 = sosEdit1.getText().toString();
                if (sosString.equals("") || sosString.length() > 30 || sosString1.equals("") ||
                        sosString1.length() > 30) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("输入错误", Toast.LENGTH_SHORT);
                        }
                    });
                } else {

                    byte[] sendByte = new byte[1];
                    sendByte[0] = OTHER_SET_ROUTER_NAME_PASS;
                    ble_send_data_to_device(sendByte);
                }
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setView(dialayout);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Accepts an IP text of 1 to 15 characters and a port text of 1 to 5 characters, with no
     * further format check.
     */
    void ShowSetIpPortPass() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.set_wifi, null);
        builder.setTitle("设置连接的服务端IP和端口号");
        final EditText sosEdit = dialayout.findViewById(R.id.name_text);
        TextView infoText = dialayout.findViewById(R.id.info_txt);
        final EditText sosEdit1 = dialayout.findViewById(R.id.pass_text);
        TextView infoText1 = dialayout.findViewById(R.id.pass_info_txt);
        infoText.setText("输入IP");
        infoText1.setText("输入端口");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String sosString = sosEdit.getText().toString();
                String sosString1 = sosEdit1.getText().toString();
                if (sosString.equals("") || sosString.length() > 15 || sosString1.equals("") ||
                        sosString1.length() > 5) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("输入错误", Toast.LENGTH_SHORT);
                        }
                    });
                } else {

                    byte[] sendByte = new byte[1];
                    sendByte[0] = OTHER_SET_IP_PORT;
                    ble_send_data_to_device(sendByte);
                }
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setView(dialayout);
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Deletes the single file chosen by a long click: mode 0, bytes 2 and 3 set to 0xff, then the
     * 8 name digits of deleteFileName from timeStrFileNameToOrigin at bytes 4 to 11.
     */
    void showDeleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否需要删除文件?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                byte[] sendByte = new byte[12];
                sendByte[0] = CONTROL_DELETE_FILE;
                sendByte[1] = 0;
                sendByte[2] = (byte) 0xff;
                sendByte[3] = (byte) 0xff;
                byte[] file = timeStrFileNameToOrigin(deleteFileName);
                for (int i = 0; i < 8; i++) {
                    sendByte[i + 4] = file[i];
                }
                ble_send_data_to_device(sendByte);
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Toast centered on screen.
     */
    public void showToast(String str, int duration) {
        Toast toast = Toast.makeText(mActivity, str, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Loads the whole image named by updateName from the external storage root into updateBytes
     * and derives the split: 153600 bytes give 150 packets of 1024, 153700 bytes give 151 packets
     * with a last packet of 100. Any IOException, a missing file included, is left to the caller.
     */
    void readData() throws IOException {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(rootPath + "/" + updateName);
        InputStream is = new FileInputStream(file);
        int bytesAllSize = is.available();
        updateBytes = new byte[bytesAllSize];
        is.read(updateBytes);
        is.close();
        int getCount = bytesAllSize / onePacketSize;
        int remain = bytesAllSize % onePacketSize;
        if (remain == 0) {
            lastPacketSendBytes = onePacketSize;
            allSendPackets = getCount;
        } else {
            lastPacketSendBytes = remain;
            allSendPackets = getCount + 1;
        }
        // CRC of the whole image, sent in the end frame after the last packet.
        allDataSum = getCrc(updateBytes, 0, bytesAllSize);
        Log.e("readData", "bytesAllSize:" + bytesAllSize + " allSendPackets:" + allSendPackets + " lastPacketSendBytes:" + lastPacketSendBytes+"allDataSum"+allDataSum);
    }


    /**
     * Fills onePacketSendBytes for one packet: bytes 0-4 frameHead, 5-6 CRC of the data, 7-8
     * packet index, 9-10 data length, all little-endian, then the data from byte 11. A full packet
     * gives onePacketBytes 1035, a 100-byte last packet 111. The buffer is reused, so bytes past
     * onePacketBytes keep older data that writeBlock never sends.
     */
    void getDataToSendTemp(int packet_index) {

        if (packet_index < allSendPackets - 1) {
            getDataLength = onePacketSize;
        } else if (packet_index == (allSendPackets - 1)) {
            getDataLength = lastPacketSendBytes;
            Log.e("lastPacketSendBytes", lastPacketSendBytes + "");
        }
        for (int j = 0; j < getDataLength; j++) {
            onePacketSendBytes[j + 11] = updateBytes[packet_index * onePacketSize + j];
        }
        for (int i = 0; i < frameHead.length; i++) {
            onePacketSendBytes[i] = frameHead[i];
        }
        onePacketBytes = getDataLength + 11;
        // end is exclusive, so the range 11 to onePacketBytes covers exactly the data bytes.
        int sum = getCrc(onePacketSendBytes, 11, onePacketBytes);
        onePacketSendBytes[5] = (byte) (sum & 0xff);
        onePacketSendBytes[6] = (byte) ((sum >> 8) & 0xff);
        onePacketSendBytes[7] = (byte) (packet_index & 0xff);
        onePacketSendBytes[8] = (byte) ((packet_index >> 8) & 0xff);
        onePacketSendBytes[9] = (byte) (getDataLength & 0xff);
        onePacketSendBytes[10] = (byte) ((getDataLength >> 8) & 0xff);
        Log.e("getIndex", sum + "   " + getDataLength + "   " + packet_index);
        if (packet_index == 149) {
            Log.e(TAG, HexUtil.encodeHexStr(onePacketSendBytes));
        }
    }


    /**
     * CRC-16 with start value 0xFFFF and reflected polynomial 0xA001, the CRC-16/MODBUS scheme,
     * over buffer[start] to buffer[end - 1]; end is an index, not a length. An empty range returns
     * 0xFFFF.
     */
    private int getCrc(byte[] buffer, int start, int end) {
        int myCrc = 0xFFFF;
        for (int i = start; i < end; i++) {
            myCrc ^= (buffer[i] & 0xff);
            for (int j = 0; j < 8; j++) {
                int flag = myCrc & 0x01;
                myCrc >>= 1;
                if (1 == flag) {
                    myCrc ^= 0xA001;
                }

            }

        }
        return myCrc;
    }

    /**
     * Timer task that sends one slice of the current packet per tick.
     */
    private class sendDataTimeTask extends TimerTask {

        @Override
        public void run() {
            writeBlock();
        }
    }

    /**
     * Sends the next slice of the current packet. While more than 512 bytes remain a full slice
     * goes out; otherwise the remainder goes out and the packet is done, which resets writtenBytes
     * and cancels the timer. For 1035 bytes: 0-511, then 512-1023 (512 + 512 - 1035 = -11), then
     * the last 11 bytes, three ticks in all. Runs on the Timer thread.
     */
    public void writeBlock() {
        if ((writtenBytes + onceSendBytes - onePacketBytes) < 0) {
            byte[] sendByte = Arrays.copyOfRange(onePacketSendBytes, writtenBytes, writtenBytes + onceSendBytes);
            writtenBytes += onceSendBytes;
            wifiSendOadData(sendByte);
        } else {
            byte[] sendByte = new byte[onceSendBytes - (writtenBytes + onceSendBytes - onePacketBytes)];
            sendByte = Arrays.copyOfRange(onePacketSendBytes, writtenBytes, writtenBytes + (onceSendBytes - (writtenBytes + onceSendBytes - onePacketBytes)));
            wifiSendOadData(sendByte);
            onePacketWriteOverFlag = true;
            Log.i("writeAllBytes", "" + (writtenBytes + (onceSendBytes - (writtenBytes + onceSendBytes - onePacketBytes))));
        }
        if ((writtenBytes == onePacketBytes) || onePacketWriteOverFlag) {
            writtenBytes = 0;
            onePacketWriteOverFlag = false;
            if (mTimer != null) {
                mTimer.cancel();
            }
        }


    }

    /**
     * All OAD traffic goes over the WiFi link.
     */
    private void wifiSendOadData(byte[] send) {

            mWifi.sendData(send);

    }


    /**
     * Prepares the upload after confirmation: marks OAD active, switches updateName to update.bin
     * and loads it. A read failure clears the flag and stops here; otherwise the progress dialog
     * opens at once if WiFi is connected, or after MyWifi.CONNECTED once the user connects.
     */
    void showUpdateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否开始空中升级?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                startOadFlag = true;
                updateName = "update.bin";
                try {
                    readData();
                } catch (IOException e) {
                    e.printStackTrace();
                    startOadFlag = false;
                    showToast("读取升级文件失败", Toast.LENGTH_SHORT);
                    return;
                }
                arg0.dismiss();
                if (mWifi.getWifiConnectState()) {
                    showOadInfo();
                } else {
                    showConnectWifiAlert();
                }
                arg0.dismiss();


            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Sends CONTROL_OAD over BLE and posts message 32639 one second later, which ends the app
     * process.
     */
    void showEnterAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("是否需要MCU空中升级?");
        builder.setMessage("进入空中升级后，设备会断电，按下按键直到灯亮开机，从新启动APP点击开始升级");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                byte[] sendByte = new byte[1];
                sendByte[0] = CONTROL_OAD;
                ble_send_data_to_device(sendByte);
                mHandler.sendEmptyMessageDelayed(32639, 1000);
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Shown after the end frame; its only button ends the app process.
     */
    void showOadOverAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("重启APP");
        builder.setMessage("升级完成，设备会重启关机，请长按按键启动设备");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                android.os.Process.killProcess(android.os.Process.myPid());
                arg0.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The positive button starts the WiFi connection; success arrives as MyWifi.CONNECTED, which
     * opens the progress dialog because startOadFlag is set.
     */
    void showConnectWifiAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("连接盒子WIFI");
        builder.setPositiveButton("确定连接上", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mWifi.connectThread();
                arg0.dismiss();
            }
        });
        builder.setNegativeButton("取消去连接", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Non-cancelable notice whose button ends the app process.
     */
    void showLowBatAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("YEPE设备低电量！");
        builder.setMessage("YEPE设备电量低,即将关机，请为YEPE设备充电");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                android.os.Process.killProcess(android.os.Process.myPid());
                arg0.dismiss();

            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Confirming sends CONTROL_CAL_MAGN with argument 0 to end calibration.
     */
    void showcalMagnAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("正在校准磁力计");
        builder.setMessage("请将设备水平转动两圈后点确认退出");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                byte[] sendByte = new byte[2];
                sendByte[0] = CONTROL_CAL_MAGN;
                sendByte[1] = 0;
                ble_send_data_to_device(sendByte);
                arg0.dismiss();

            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Creates the progress dialog and binds textUp, textOk and mRoundProgressBar1, which the
     * OAD_DATA case updates; it must be shown before the first OAD reply is handled.
     */
    void showOadInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialayout = (LinearLayout) inflater.inflate(R.layout.show_oad, null);
        textUp = dialayout.findViewById(R.id.show_update);
        textOk = dialayout.findViewById(R.id.now_update);
        mRoundProgressBar1 = dialayout.findViewById(R.id.roundProgressBar1);
        builder.setView(dialayout);
        builder.setCancelable(false);
        oadAlertDialog = builder.show();
    }

    /**
     * Plays touchUp on press and touchDown on release and records the released view's id in
     * buttonId; returning false lets the view's normal click handling run.
     */
    class TouchLis implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            switch (arg1.getAction()) {
                case (MotionEvent.ACTION_DOWN):
                    arg0.startAnimation(touchUp);
                    break;
                case (MotionEvent.ACTION_UP):
                    buttonId = arg0.getId();
                    arg0.startAnimation(touchDown);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * True when external storage is mounted with read and write access.
     */
    public static boolean isSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * External storage root when mounted, otherwise the app's private data directory path.
     */
    public static String getRootPath() {
        String rootPath = "";
        String data_path = "com.garvinix.skiapp";
        if (isSDCardExist()) {
            File sdDir = null;
            sdDir = Environment.getExternalStorageDirectory();
            rootPath = sdDir.getPath();
        } else {
            rootPath = "/data/data/" + data_path;
        }
        return rootPath;
    }

    /**
     * Root path plus skiapp with a trailing separator; the directory is created when it does not
     * exist yet.
     */
    public static String getMainRootPath() {
        String rootPath = "";
        String projectName = "skiapp";
        rootPath = getRootPath() + File.separator + projectName + File.separator;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootPath;
    }

    /**
     * Deletes any earlier copy of the record file before chunks are appended. The name drops the
     * last three characters of fileName (the .ye suffix) and adds a 20 prefix: 123456789012.ye
     * becomes 20123456789012.txt in the sports path.
     */
    void startSaveData() {
        saveFile = new File(FilePathUtil.getSportsPath()+"20" + fileName.substring(0, fileName.length() - 3) + ".txt");
        saveFile.delete();
        MyUtil.showLog("11111111111",getMainRootPath() + fileName +"***********");
    }

    /**
     * Appends one chunk to the same file that startSaveData cleared, opening and closing the
     * stream per chunk, and adds the chunk length to getFileSize.
     */
    void saveReceivedData(byte[] saveData) throws IOException {
        FileOutputStream fstream = new FileOutputStream(FilePathUtil.getSportsPath()+"20" + fileName.substring(0, fileName.length() - 3) + ".txt",true);
        MyUtil.showLog("11111111111", getMainRootPath() + fileName + "***********");
        BufferedOutputStream stream = new BufferedOutputStream(fstream);
        stream.write(saveData);
        stream.close();
        getFileSize += saveData.length;
    }

    private int[] mSaveIndex;


    /**
     * List adapter over fileDataList using the holder pattern.
     */
    class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileDataList.size();
        }

        @Override
        public FileInfo getItem(int position) {
            return fileDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity.getApplicationContext(), R.layout.item_list_file, null);
                holder = new ViewHolder(convertView);
            }
            // Works for new and recycled rows alike because the ViewHolder constructor stores
            // itself as the view tag.
            holder = (ViewHolder) convertView.getTag();
            FileInfo item = getItem(position);
            String fileName = item.getFileName();
            String fileInfo = item.getFileInfo();
            holder.file_name.setText(fileName);
            holder.file_info.setText(fileInfo);
            return convertView;
        }

        class ViewHolder {
            TextView file_name;
            TextView file_info;

            public ViewHolder(View view) {
                file_name = view.findViewById(R.id.file_name);
                file_info = view.findViewById(R.id.file_info);
                view.setTag(this);
            }
        }
    }

    /**
     * Remembers the long-clicked row and asks for confirmation before deleting that single file.
     */
    private AdapterView.OnItemLongClickListener mFileLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            deleteIndex = arg2;
            deleteFileName = fileDataList.get(arg2).getFileName();
            showDeleteAlert();
            return true;
        }
    };
    Runnable waitWifiData = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0x109);
        }
    };

    /**
     * Turns eight digit values into a display name: they form an 8-digit number that is multiplied
     * by 10 and shifted by a fixed offset to give seconds, then formatted as yyMMddHHmmss. Digits
     * 1 to 8 give 12345678 * 10 + 946656000 = 1070112780 seconds. timeStrFileNameToOrigin reverses
     * this.
     */
    private String originFileNameToTimeStr(byte[] data) {
        int timeCount = 0;
        for (int i = 0; i < 8; i++) {
            timeCount += (data[i] & 0xff) * Math.pow(10, (7 - i));
        }
        timeCount = timeCount * 10 + 946656000;
        return getTimes("" + timeCount);
    }

    /**
     * Formats a count of seconds as yyMMddHHmmss in the default time zone; the text must fit in an
     * int or parseInt throws.
     */
    @SuppressLint("SimpleDateFormat")
    public String getTimes(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyMMddHHmmss");
        Long times = Long.valueOf(time);
        int i = Integer.parseInt(time);
        return sdr.format(new Date(i * 1000L));
    }

    /**
     * Reverses originFileNameToTimeStr: the first 12 characters are read as yyMMddHHmmss with a 20
     * prefix, turned into seconds by dataOne, shifted back by the same offset and divided by 10,
     * and the first 8 characters of the result are returned as ASCII digits, not digit values.
     * 1070112780 seconds gives 123456780, then 12345678, sent as '1' to '8'. Times in the same
     * ten-second step map to one name; an unparseable name makes dataOne return null and parseInt
     * throw.
     */
    private byte[] timeStrFileNameToOrigin(String fileName) {
        MyUtil.showLog("33333333333",fileName+"==========@@@@@@@@@@@");
        byte[] sendByte = new byte[8];
        String name = "20";
        String file = fileName.substring(0, 12);
        String utc = dataOne(name + file);
        int originName = Integer.parseInt(utc) - 946656000;
        originName = originName / 10;
        Log.i("orgienName", "" + originName);
        String str = "" + originName;
        MyUtil.showLog("222222222222",originName+"==========@@@@@@@@@@@");
        for (int i1 = 0; i1 < 8; i1++) {
            sendByte[i1] = (byte) str.charAt(i1);
        }
        return sendByte;
    }

    /**
     * Parses yyyyMMddHHmmss in the default time zone and returns the epoch milliseconds as text
     * cut to its first 10 characters, which is whole seconds while the value has 13 digits.
     * Returns null when parsing fails.
     */
    public static String dataOne(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = stf.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }


}
