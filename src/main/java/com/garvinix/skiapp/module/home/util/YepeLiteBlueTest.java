/*
 * Drives a Bluetooth LE sensor box. It scans for devices advertising FILTER_NAME, connects through
 * LiteBluetooth, enables notifications on the RX characteristic and writes fixed-layout command
 * frames to the TX characteristic. onCharacteristicChanged assembles incoming frames that end in
 * 0x57 0x75, checks their checksum and posts them by command byte to mBlueHandler. That handler
 * runs on the thread that called OnInit and reports to the caller's Handler with message codes 1–5
 * and 11, or by broadcast. History sync chains tag list, file parameters and content packets
 * appended to a file; firmware update sends 1024-byte packets in 40-byte writes on a timer, each
 * packet requested by the box.
 */
package com.garvinix.skiapp.module.home.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.view.waveview.ContextHelper;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.ConnectError;
import com.litesuits.bluetooth.conn.ConnectListener;
import com.litesuits.bluetooth.conn.ConnectState;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.litesuits.bluetooth.utils.HexUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("NewApi")
public class YepeLiteBlueTest {
    /**
     * UUIDs of the box's service, the characteristic commands are written to (TX), the one whose
     * notifications carry replies (RX), and the standard Client Characteristic Configuration
     * descriptor written to switch those notifications on.
     */
    private String UUID_SERVICE = "0783b03e-8535-b5a0-7140-a304d2495cb7",
            UUID_TX_CHAR = "0783b03e-8535-b5a0-7140-a304d2495cba",
            UUID_RX_CHAR = "0783b03e-8535-b5a0-7140-a304d2495cb8",
            UUID_RX_DES = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Scan period in milliseconds handed to MyScanCallBack; when it expires, onScanTimeout starts
     * a new scan as long as mScanning is still true.
     */
    private long SCAN_PERIOD = 10000;
    private String FILTER_NAME = "YEPE";
    private int FILTER_RSSI = -60;
    private PeriodScanCallback myScanCallBack;
    private LiteBluetooth mLiteBlue;
    private BluetoothGatt mBluetoothGatt;
    private Handler mBlueHandler;

    private BluetoothDevice scannedYepe;
    private boolean mScanning;
    private BluetoothAdapter mBluetoothAdapter;
    private int REQUEST_ENABLE_BT = 78;

    /**
     * Assembly buffer for one reply frame; a frame that would grow past 1050 bytes makes
     * onCharacteristicChanged zero the buffer and start over.
     */
    private int BUFFER_LENGTH = 1050;
    private byte[] receiveDataTemp = new byte[BUFFER_LENGTH];
    /**
     * Real-time frames are 40 bytes: two header bytes, a command byte, 34 data bytes, a checksum
     * and two tail bytes. realReceiveTemp is a sliding window of that size with the newest byte at
     * index 0.
     */
    private int realDataCount = 40;
    private byte[] realReceiveTemp = new byte[realDataCount];
    private byte[] linTemp;
    /**
     * frameHead opens every firmware packet and the closing frame; in the closing frame dataEnd
     * and two CRC bytes follow it.
     */
    private static final byte[] frameHead = {0x73, 0x74, 0x61, 0x72, 0x74};
    private static final byte[] dataEnd = {0x65, 0x6E, 0x64};
    private String lastSearchDeviceFilter = "";
    /**
     * Becomes true only after notifications are enabled (ACTION_GATT_CONNECTED) and false on
     * disconnect; the command methods check it and send nothing while it is false.
     */
    private boolean isConnectBlue = false;
    /**
     * Bytes of the current reply already in receiveDataTemp; reset to zero after a complete frame,
     * on checksum failure and whenever writeCharacteristic sends a command.
     */
    private int receiveCount = 0;

    /**
     * Message code for the connection event; at 0x111 it lies outside the single-byte range of the
     * command bytes used as the other message codes.
     */
    private static final int ACTION_GATT_CONNECTED = 0x111;
    private static final int DATA_ERROR = 0x009;

    /**
     * Set when the box acknowledges GET_REAL; while true, notifications skip frame assembly and
     * pass byte by byte through the 40-byte window into parseData.
     */
    private boolean isRealYepe;
    /**
     * Command bytes: a request carries one at index 2, and replies are routed on their own byte 2
     * against these values.
     */
    private static final int GET_FILE_NAME_CMD = 0x30;
    private static final int GET_FILE_PARAM_CMD = 0x31;
    private static final int GET_FILE_CONTENT = 0x33;
    private static final int GET_FILE_CONTENT_START = 0x32;

    private static final int CONTROL_DELETE_FILE = 0x50;
    private static final int GET_REAL = 0x51;
    private static final int CLOSE_REAL = 0x52;
    private static final int SET_TIME_CMD = 0x10;
    private static final int GET_VERSION = 0x36;
    private static final int GET_BAT_CMD = 0x35;
    private static final int CONTROL_OAD = 0x53;
    private static final int GET_TIME_CMD = 0x03;
    private static final int START_UPDATE = 0x07;
    private static final int UPDATE_OK = 0x08;

    private String bindBlueName;
    private TimerTask sendCmdTask;
    /**
     * Index into list of the tag being synced by OnSyncHistoryDataList; advanced when that tag's
     * last content packet has been saved.
     */
    private int syncIndex = 0;
    // 调试数据保存
    private StringBuilder dataReceiveSB;

    /**
     * Output path for the tag being synced; startSaveData opens saveSyncData on it before asking
     * for content.
     */
    private String saveSyncDataFilePath;
    private File saveSyncData;
    // OnSyncHistoryDataList's argument while it syncs the list, one tag at a time
    private String syncListInfo;

    /**
     * Tag whose parameters or content are being requested; MeSyncHistoryData sets it, and the
     * retry and save steps reuse it.
     */
    private String currentSyncDataTag;
    /**
     * Number of content packets the box reported for the current tag; the sync of that tag ends at
     * packet index currentSyncDataSize − 1.
     */
    private int currentSyncDataSize;
    private int receiveContentLength = 0;
    /**
     * Consecutive parameter replies that gave a zero data size; the first nonzero reply resets it.
     */
    private int repeatcount = 0;

    /**
     * Firmware goes out in packets of up to 1024 data bytes, each written to the TX characteristic
     * 40 bytes at a time, one write every 100 ms.
     */
    private static final int onePacketSize = 1024;
    private static final int onceSendBytes = 40;
    private static final int sendDelayTime = 100;
    /**
     * Set by readData: size of the last packet, packet count and CRC of the whole image.
     */
    private int lastPacketSendBytes = 0;
    private int allSendPackets = 0;
    private int allDataSum = 0;

    /**
     * Lets OAD_DATA replies act; it is set on each connection and cleared once the closing frame
     * is sent, so a second update needs a new connection.
     */
    private boolean startOadFlag = false;
    private int getDataLength = 0;
    /**
     * Holds one firmware packet: an 11-byte header plus up to 1024 data bytes, so at most 1035 of
     * the 2100 bytes are used.
     */
    private byte[] onePacketSendBytes = new byte[2100];
    private byte[] updateBytes;
    /**
     * Length of the packet now in onePacketSendBytes and how much of it writeBlock has written so
     * far.
     */
    private int onePacketBytes = 0;
    private int writtenBytes = 0;
    private boolean onePacketWriteOverFlag = false;
    private String upVersionFilePath;
    private static final int OAD_DATA = 0xda;

    /**
     * Timer driving writeBlock; a new one is made for each packet and writeBlock cancels it when
     * the packet is fully written.
     */
    private Timer mTimer;

    private boolean isfirst;

    // 存放滚轴标识
    private List<String> list = new ArrayList<String>();
    /**
     * Number of altitude readings averaged by getHeightValue.
     */
    static final int heightTempCount = 5;

    /**
     * Creates the LiteBluetooth client, scan callback and internal handler, and returns true. The
     * handler uses the no-argument constructor, so it binds to the calling thread's Looper, which
     * therefore must exist; every reply and every message forwarded to the caller runs there.
     */
    public boolean OnInit(final Handler handler) {
        dataReceiveSB = new StringBuilder();
        mLiteBlue = new LiteBluetooth(ContextHelper.getContext());
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        myScanCallBack = new MyScanCallBack(SCAN_PERIOD, mBluetoothAdapter);
        mBlueHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The reply frame, copied when it arrived: later notifications reuse the shared buffer
                byte[] receiveDataTemp = (byte[]) msg.obj;
                // msg.what is the internal connect code or the reply's command byte. Messages
                // forwarded to the caller use codes 1 (connected), 2 (tag names), 3 (file
                // deleted), 4 (tag sync finished), 5 (progress) and 11 (real-time text).
                switch (msg.what) {
                    case ACTION_GATT_CONNECTED:
                        isConnectBlue = true;
                        startOadFlag = true;
                        isfirst = false;
                        handler.sendEmptyMessage(1);
                        Log.d("Main", "连接设备成功====================");
                        break;
                    case GET_FILE_NAME_CMD:// 获取标识
                        Log.i("Main", "正在获取数据表示====================");
                        list.clear();
                        StringBuffer sb = new StringBuffer();
                        // Byte 3 is the tag count, capped by how many 12-byte names fit after byte
                        // 4 in the copied 1050-byte buffer: (1050 − 4) / 12 = 87. A count byte
                        // above 127 is negative as a signed byte, so the loop then runs zero
                        // times.
                        int nameCount = Math.min(receiveDataTemp[3], (receiveDataTemp.length - 4) / 12);
                        for (int i = 0; i < nameCount; i++) {
                            String name = new String();
                            for (int j = 0; j < 12; j++) {
                                // Each byte becomes the int byte − 0x30 appended as decimal text,
                                // so digit characters turn back into the same digits; a byte
                                // outside that range appends something other than one digit, e.g.
                                // 0x2F gives "-1".
                                name += receiveDataTemp[i * 12 + j + 4] - 0x30;
                            }
                            Log.e("Main", "获取到的标示====================" + name);
                            list.add(name);
                            sb.append(name+" ");
                        }
                        //这里发消息出去
                        Bundle bundle=new Bundle();
                        bundle.putString("name",sb.toString());
                        // list is also the field the next tag-list reply clears and refills, and
                        // the one OnSyncHistoryDataList reads.
                        bundle.putSerializable("list", (Serializable) list);
                        Message nameMessage=new  Message();
                        nameMessage.what=2;
                        nameMessage.setData(bundle);
                        handler.sendMessage(nameMessage);
                        break;
                    case GET_FILE_PARAM_CMD:// 文件标识获取到文件参数的回调
                    {
                        // Bytes 3–6 hold the total data size and bytes 7–8 the packet count, both
                        // little-endian; e.g. bytes 7 and 8 of 0x2C and 0x01 give 0x012C = 300
                        // packets.
                        int dataSize = ((receiveDataTemp[6] & 0xff) << 24) | ((receiveDataTemp[5] & 0xff) << 16)
                                | ((receiveDataTemp[4] & 0xff) << 8) | (receiveDataTemp[3] & 0xff);
                        currentSyncDataSize = ((receiveDataTemp[8] & 0xff) << 8) | (receiveDataTemp[7] & 0xff);
                        Log.e("Main", "dataSize:" + dataSize + "currentSyncDataSize:" + currentSyncDataSize);

                        // A zero size resends the parameter request for the same tag while
                        // repeatcount is 1 through 5; at the sixth consecutive zero the chain only
                        // logs and stops. A nonzero size starts the content transfer.
                        if (dataSize == 0) {
                            repeatcount++;
                            if (repeatcount > 5) {
                                Log.i("Main", "数据错误2");
                            } else {
                                Log.i("Main", "数据错误1");
                                MeSyncHistoryData(currentSyncDataTag);
                            }
                        } else {
                            repeatcount = 0;
                            startSaveData(currentSyncDataTag);
                        }
                        break;
                    }
                    case GET_FILE_CONTENT:// 获取文件内容
                    {
                        // Bytes 3–4 hold the packet index, little-endian and counted from zero.
                        int packetIndex = ((receiveDataTemp[4] & 0xff) << 8) | (receiveDataTemp[3] & 0xff);
                        try {
                            Object[] line = splitAry(receiveDataTemp, 34);
                            for (int i = 0; i < line.length; i++) {
                                int lenTemp = ((byte[]) line[i]).length;
                                if (lenTemp == 34) {
                                }
                            }
                            // msg.arg1 carries the true frame length, because the copied buffer is
                            // always 1050 bytes long.
                            saveReceivedData(receiveDataTemp, msg.arg1);
                            Log.e("11111", "111111111");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            break;
                        }
                        int i = packetIndex * 100 / currentSyncDataSize;
                        Bundle bundle1=new Bundle();
                        // Progress for the caller as strings: packetIndex + 1 out of
                        // currentSyncDataSize; e.g. index 149 of 300 reports "150" and "300".
                        bundle1.putInt("index",1);
                        bundle1.putString("packetIndex",""+(packetIndex + 1));
                        bundle1.putString("currentSyncDataSize",""+ currentSyncDataSize);
                        Message message=new Message();
                        message.what=5;
                        message.setData(bundle1);
                        handler.sendMessage(message);

                        Log.e("大小", packetIndex+ " "+currentSyncDataSize);
                        // syncoverindex, cleared by startSaveData, makes the finished message go
                        // out once per tag even if the last packet arrives again.
                        if (packetIndex == (currentSyncDataSize - 1)&&syncoverindex==false) {
                            syncoverindex=true;
                            handler.sendEmptyMessage(4);
                            Log.e("Main", "syncHistoryDataOver      "+tempForReceiveLat + " == " + tempForReceiveLot);
                            // Only OnSyncHistoryDataList leaves syncListInfo non-null; then the
                            // next tag is requested with its path built as prefix + tag + ".txt",
                            // and the chain ends once syncIndex reaches list.size().
                            if (syncListInfo != null && ++syncIndex < list.size()) {
                                saveSyncDataFilePath = syncListInfo.split(",")[0] + list.get(syncIndex) + ".txt";
                                MeSyncHistoryData(list.get(syncIndex));
                            }
                        }
                        break;
                    }
                    case GET_BAT_CMD:
                    {
                        // The battery level is the signed byte 3; it leaves through a broadcast
                        // with action "action_box" carrying a Bundle under "data", not through the
                        // caller's handler.
                        int bat_per = receiveDataTemp[3];
                        MyUtil.showLog("盒子电量", bat_per + "@@@@@@@@@@@@@");
                        Intent mIntent = new Intent("action_box");
                        Bundle batBundle = new Bundle();
                        batBundle.putInt("index", 5);
                        batBundle.putInt("bat", bat_per);
                        mIntent.putExtra("data", batBundle);
                        ContextHelper.getContext().sendBroadcast(mIntent);
                        break;
                    }
                    case GET_VERSION:
                    {
                        int version = receiveDataTemp[3];
                        Log.d("Main", "version: " + version);
                        break;
                    }
                    case CONTROL_DELETE_FILE:
                        Log.e("Main", "删除设备一条数据成功====================");
                        handler.sendEmptyMessage(3);
                        break;
                    case GET_REAL:
                        Bundle bundle2 = new Bundle();
                        // Forwards the real-time text decode_data has accumulated; decode_data
                        // posts this message after each decoded frame.
                        bundle2.putString("str", dataReceiveSB.toString());
                        Message megage2 = new Message();
                        megage2.what = 11;
                        megage2.setData(bundle2);
                        handler.sendMessage(megage2);
                        break;
                    case CLOSE_REAL:
                        // Clears the sliding window so stale bytes from the stream can't later
                        // complete a frame.
                        realReceiveTemp = new byte[realDataCount];
                        Log.d("Main", "dataReciveSB: " + dataReceiveSB.length());
                        break;
                    case CONTROL_OAD:
                        Log.d("Main", "盒子进入升级状态====================");
                        break;
                    case OAD_DATA:
                        // Each OAD_DATA reply names in bytes 3–4 the next packet the box wants;
                        // byte 5 values 7, 8 and 9 send nothing.
                        if (startOadFlag) {
                            Log.d("Debug", "receiveDataTemp: " + HexUtil.encodeHexStr(receiveDataTemp));
                            if (!isfirst) {
                                isfirst = true;
                            }
                            if (receiveDataTemp[5] == 7 || receiveDataTemp[5] == 8 || receiveDataTemp[5] == 9) {
                            } else {
                                int nextPacketIndex = ((receiveDataTemp[4] & 0xff) << 8) | (receiveDataTemp[3] & 0xff);
                                if (nextPacketIndex <= allSendPackets - 1) {
                                    // Builds the requested packet, then starts a timer that calls
                                    // writeBlock every 100 ms after a 10 ms delay until the packet
                                    // is written.
                                    getDataToSendTemp(nextPacketIndex);
                                    mTimer = new Timer();
                                    sendCmdTask = new sendDataTimeTask();
                                    mTimer.schedule(sendCmdTask, 10, sendDelayTime);
                                    int progress = 100 * nextPacketIndex / (allSendPackets - 1);
                                } else {
                                    // Past the last packet: send the 10-byte closing frame of
                                    // frameHead, dataEnd and the whole-image CRC (low byte first),
                                    // and ignore further OAD_DATA replies.
                                    startOadFlag = false;
                                    byte[] sendCmd = new byte[10];
                                    for (int i = 0; i < frameHead.length; i++) {
                                        sendCmd[i] = frameHead[i];
                                    }
                                    sendCmd[5] = dataEnd[0];
                                    sendCmd[6] = dataEnd[1];
                                    sendCmd[7] = dataEnd[2];
                                    sendCmd[8] = (byte) (allDataSum & 0xff);
                                    sendCmd[9] = (byte) ((allDataSum >> 8) & 0xff);
                                    writeCharacteristic(sendCmd);
                                }
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        bindBlueName = "";
        return true;
    }

    // 开始盒子搜索
    public void OnStartYepeScan() {
        // Matches arrive through MyScanCallBack.onLeScan, which filters them with
        // scanResultFilter.
        startBlueScan();
    }

    // 结束盒子搜索
    public void OnStopYepeScan() {
        // Stops only a scan this object started, and only while not connected, ending both the
        // LiteBluetooth scan and the period callback.
        if (!isConnectBlue && mScanning) {
            Log.d("Main", "停止设备搜索");
            mScanning = false;
            mLiteBlue.stopScan(myScanCallBack);
            myScanCallBack.stopScanAndNotify();
        }
    }

    // 开始连接盒子
    public void OnConnectYepe(BluetoothDevice blue) {
        Log.d("Main", "#################### 开始连接YEPE");
        // The connection completes later: MyConnectListener.onServicesDiscovered stores the GATT
        // and enables notifications, and only then does isConnectBlue become true.
        mLiteBlue.connect(blue, false, new MyConnectListener());
    }

    public void OnConnectYepeByAddr(String addrStr) {
        if (!isConnectBlue) {
            Log.d("Main", "#################### 开始根据地址连接YEPE");
            // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a malformed
            // address string.
            mLiteBlue.connect(mBluetoothAdapter.getRemoteDevice(addrStr), false, new MyConnectListener());
        }
    }

    // 断开连接盒子
    public void OnDisconnectYepe() {
        if (isConnectBlue) {
            Log.d("Main", "#################### 断开连接YEPE");
            // Closes the library connections and then the stored GATT; with mBluetoothGatt
            // cleared, every later write needs a new connection.
            mLiteBlue.closeAllConnects();
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            isConnectBlue = false;
        }
    }

    // 开启实时数据
    public void OnStartRealYepe() {
        if (isConnectBlue) {
            Log.d("Main", "开启实时数据");
            // Command frame: 0x7f 0xf7, command byte at 2, payload at 3–16, checksum at 17 and
            // tail 0x57 0x75. The checksum is the low byte of the signed sum of bytes 2–16; with
            // an all-zero payload it equals the command byte, here 0x51.
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = GET_REAL;
            for (int i = 3; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }

    // 关闭实时数据
    public void OnStopRealYepe() {
        // Sends CLOSE_REAL only while real-time mode is on and clears isRealYepe first, so later
        // replies go back through frame assembly.
        if (isConnectBlue && isRealYepe) {
            isRealYepe = false;
            Log.d("Debug", "关闭实时数据");
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = CLOSE_REAL;
            for (int i = 3; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }

    public void getTime(){
        if (isConnectBlue) {
            MyUtil.showLog("Main", "========准备获取时间");
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = 0x04;
            for (int i = 3; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            int sum = 0;
            // Only byte 2 is summed, but bytes 3–16 are zero, so this equals the sum over 2–16:
            // the checksum is 0x04.
            for (int i = 2; i < 3; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }




    // 获取盒子电量
    public void OnGetYepePower() {
        // Same frame as the other commands; the reply's level is sent out by broadcast from the
        // handler.
        if (isConnectBlue) {
            MyUtil.showLog("Main", "========准备获取电量");
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = GET_BAT_CMD;
            for (int i = 3; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }

    // 获取盒子名称
    public void OnGetYepeName() {

    }

    // 获取盒子固件版本号
    public void OnGetYepeVersion() {
        if (isConnectBlue) {
            Log.d("Debug", "========准备获取固件版本号");
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = GET_VERSION;
            for (int i = 3; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }

    public void OnSetYepeTime() {
        if (isConnectBlue) {
            Time t = new Time();
            t.setToNow();
            int year = t.year;
            int month = t.month;
            int date = t.monthDay;
            int hour = t.hour;
            int minute = t.minute;
            int second = t.second;
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = SET_TIME_CMD;
            // The year goes as an offset from 2000 in one byte, and the month is incremented
            // because android.text.format.Time counts months from 0.
            sendCmd[3] = (byte) (year - 2000);
            sendCmd[4] = (byte) (month + 1);
            sendCmd[5] = (byte) date;
            sendCmd[6] = (byte) hour;
            sendCmd[7] = (byte) minute;
            sendCmd[8] = (byte) second;

            for (int i = 9; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            // Here the checksum includes the time bytes and keeps only the low byte of the sum,
            // e.g. a sum of 300 is sent as 300 − 256 = 44.
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }

    // 获取历史数据标志
    public void OnGetHistoryDataTags() {
        // The reply fills list and reaches the caller as message 2 with the names in "name" and
        // "list".
        if (isConnectBlue) {
            Log.d("Main", "========准备获取历史数据标识");
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = GET_FILE_NAME_CMD;
            for (int i = 3; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }

    // 同步历史数据
    public void  OnSyncHistoryData(String syncInfo) {
        if (isConnectBlue) {
            // syncInfo is "path,tag": the full output path, then the tag; without a comma strs[1]
            // throws. Clearing syncListInfo stops the completion step from chaining to further
            // tags.
            String strs[] = syncInfo.split(",");
            syncListInfo = null;
            saveSyncDataFilePath = strs[0];
            currentSyncDataTag = strs[1];
            Log.d("Main", "========准备同步历史数据 " + currentSyncDataTag);
            MeSyncHistoryData(currentSyncDataTag);
        }
    }

    // 同步列表中的全部历史数据
    // Only the first tag is requested here; each next one when the previous tag's last packet is saved
    public void OnSyncHistoryDataList(String syncInfo) {
        // Uses the tags from the latest tag-list reply; with none received nothing is requested,
        // and syncListInfo and syncIndex are set even when not connected.
        syncListInfo = syncInfo;
        syncIndex = 0;
        if (list.size() > 0) {
            if (isConnectBlue) {
                String strs[] = syncInfo.split(",");
                saveSyncDataFilePath = strs[0] + list.get(0) + ".txt";
                currentSyncDataTag = list.get(0);
                Log.d("Main", "========准备同步历史数据 " + currentSyncDataTag);
                MeSyncHistoryData(currentSyncDataTag);
            }
        }
    }

    // 同步标识数据
    private void MeSyncHistoryData(String dataTag) {
        // Requests file parameters for a tag. Its first 12 characters fill bytes 3–14, each
        // keeping only its low 8 bits; a shorter tag makes charAt throw
        // StringIndexOutOfBoundsException. The reply is handled as GET_FILE_PARAM_CMD.
        Log.d("Main", "@@@@@@@@@@@ 开始准备获取数据" + dataTag);
        currentSyncDataTag = dataTag;
        byte sendCmd[] = new byte[20];
        sendCmd[0] = 0x7f;
        sendCmd[1] = (byte) 0xf7;
        sendCmd[2] = GET_FILE_PARAM_CMD;
        for (int ci = 0; ci < 12; ci++) {
            sendCmd[ci + 3] = (byte) currentSyncDataTag.charAt(ci);
        }
        for (int i = 15; i < 17; i++) {
            sendCmd[i] = 0x00;
        }
        int sum = 0;
        for (int i = 2; i < 17; i++) {
            sum += sendCmd[i];
        }
        sendCmd[17] = (byte) (sum & 0xff);
        sendCmd[18] = 0x57;
        sendCmd[19] = 0x75;
        writeCharacteristic(sendCmd);
    }

    private boolean syncoverindex;
    // 保存数据
    private void startSaveData(String dataTag) {
        // Resets per-tag state (done flag, first-position search and its window) and asks for
        // content. Packets are appended to saveSyncDataFilePath, so a file already there keeps its
        // earlier bytes.
        syncoverindex = false;
        isForReceive = false;
        tempForReceiveDatas = new byte [realDataCount];
        tempForReceiveLot=0;
        tempForReceiveLat=0;
        saveSyncData = new File(saveSyncDataFilePath);
        byte sendCmd[] = new byte[20];
        sendCmd[0] = 0x7f;
        sendCmd[1] = (byte) 0xf7;
        sendCmd[2] = GET_FILE_CONTENT_START;
        for (int ci = 0; ci < 12; ci++) {
            sendCmd[ci + 3] = (byte) dataTag.charAt(ci);
        }
        for (int i = 15; i < 17; i++) {
            sendCmd[i] = 0x00;
        }
        int sum = 0;
        for (int i = 2; i < 17; i++) {
            sum += sendCmd[i];
        }
        sendCmd[17] = (byte) (sum & 0xff);
        sendCmd[18] = 0x57;
        sendCmd[19] = 0x75;
        writeCharacteristic(sendCmd);
    }

    // 删除历史数据标识
    public void  OnDeleteHistoryData(String dataTag) {
        // Same 12-byte tag layout as MeSyncHistoryData; the box's acknowledgement posts message 3
        // to the caller.
        if (isConnectBlue) {
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = CONTROL_DELETE_FILE;
            for (int ci = 0; ci < 12; ci++) {
                sendCmd[ci + 3] = (byte) dataTag.charAt(ci);
            }
            for (int i = 15; i < 17; i++) {
                sendCmd[i] = 0x00;
            }
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
        }
    }

    // 开始升级盒子固件
    public void OnStartVersionUp() {
        // Only asks the box to enter update mode; load the image with OnUpVersion before OAD_DATA
        // requests arrive, since they read updateBytes and allSendPackets.
        if (isConnectBlue) {
            byte sendCmd[] = new byte[20];
            sendCmd[0] = 0x7f;
            sendCmd[1] = (byte) 0xf7;
            sendCmd[2] = CONTROL_OAD;
            for (int ci = 3; ci < 17; ci++) {
                sendCmd[ci] = 0x00;
            }
            int sum = 0;
            for (int i = 2; i < 17; i++) {
                sum += sendCmd[i];
            }
            sendCmd[17] = (byte) (sum & 0xff);
            sendCmd[18] = 0x57;
            sendCmd[19] = 0x75;
            writeCharacteristic(sendCmd);
            Log.i("Main", "准备开始升级");
        }
    }

    // 传入文件路径开始升级
    public void OnUpVersion(String path) {
        // Loads the image only; sending is driven by the box's OAD_DATA requests.
        readData(path);
    }

    /**
     * Reads the file into updateBytes, sized by available(), and splits it into 1024-byte packets:
     * 2500 bytes give 2 full packets plus 452, so allSendPackets = 3 and lastPacketSendBytes =
     * 452; 2048 bytes give 2 packets, the last a full 1024. If the file can't be opened, only
     * allDataSum is reset to 0.
     */
    void readData(String path) {
        allDataSum = 0;
        InputStream is = null;
        Log.i("Main", path);
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }
        int bytesAllSize = 0;
        try {
            bytesAllSize = is.available();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        updateBytes = new byte[bytesAllSize];
        try {
            is.read(updateBytes);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        int getCount = bytesAllSize / onePacketSize;
        int remain = bytesAllSize % onePacketSize;
        if (remain == 0) {
            lastPacketSendBytes = onePacketSize;
            allSendPackets = getCount;
        } else {
            lastPacketSendBytes = remain;
            allSendPackets = getCount + 1;
        }
        allDataSum = getCrc(updateBytes, 0, bytesAllSize);
        Log.i("Main", "bytesAllSize:" + bytesAllSize + " allSendPackets:" + allSendPackets + " lastPacketSendBytes:"
                + lastPacketSendBytes + "allDataSum" + allDataSum);
    }

    /**
     * Packet layout: bytes 0–4 frameHead, 5–6 CRC of the data, 7–8 packet index, 9–10 data length,
     * all little-endian, then data from byte 11. E.g. index 2 of a 2500-byte image carries 452
     * bytes from offset 2048 in a 463-byte packet. An index past the last packet keeps the
     * previous getDataLength, so the OAD_DATA handler checks the index first.
     */
    void getDataToSendTemp(int packet_index) {
        Log.i("Main", "packet_index =========>>>>>>>>>>>>>ACCESS_COARSE_LOCATION>   " + packet_index);
        if (packet_index < allSendPackets - 1) {
            getDataLength = onePacketSize;
        } else if (packet_index == allSendPackets - 1) {
            getDataLength = lastPacketSendBytes;
        }
        for (int j = 0; j < getDataLength; j++) {
            onePacketSendBytes[j + 11] = updateBytes[packet_index * onePacketSize + j];
        }
        for (int i = 0; i < frameHead.length; i++) {
            onePacketSendBytes[i] = frameHead[i];
        }
        onePacketBytes = 11 + getDataLength;
        // getCrc's end is exclusive, so this covers bytes 11 to onePacketBytes − 1, the data only.
        int sum = getCrc(onePacketSendBytes, 11, onePacketBytes);
        onePacketSendBytes[5] = (byte) (sum & 0xff);
        onePacketSendBytes[6] = (byte) ((sum >> 8) & 0xff);
        onePacketSendBytes[7] = (byte) (packet_index & 0xff);
        onePacketSendBytes[8] = (byte) ((packet_index >> 8) & 0xff);
        onePacketSendBytes[9] = (byte) (getDataLength & 0xff);
        onePacketSendBytes[10] = (byte) ((getDataLength >> 8) & 0xff);
    }

    /**
     * Cuts ary into consecutive pieces of subSize bytes, the last shorter when the length doesn't
     * divide evenly; e.g. 1050 bytes with subSize 34 give 30 pieces of 34 and one of 30.
     */
    private static Object[] splitAry(byte[] ary, int subSize) {
        int count = ary.length % subSize == 0 ? ary.length / subSize : ary.length / subSize + 1;
        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();
        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            while (j < subSize && index < ary.length) {
                list.add(Byte.valueOf(ary[index++]));
                j++;
            }
            subAryList.add(list);
        }
        Object[] subAry = new Object[subAryList.size()];
        for (int i = 0; i < subAryList.size(); i++) {
            List<Byte> subList = subAryList.get(i);
            byte[] subAryItem = new byte[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                subAryItem[j] = subList.get(j).byteValue();
            }
            subAry[i] = subAryItem;
        }
        return subAry;
    }

    /**
     * Runs on the timer thread, writing the next 40-byte slice. over is how far a full slice would
     * pass the packet end; at zero or more the remaining bytes go out and the timer is cancelled.
     * E.g. a 1035-byte packet: 25 full writes reach 1000, then over = 1000 + 40 − 1035 = 5 and the
     * last write carries 35 bytes.
     */
    public void writeBlock() {
        byte[] sendByte = null;
        int over = writtenBytes + onceSendBytes - onePacketBytes;
        if (over < 0) {
            sendByte = Arrays.copyOfRange(onePacketSendBytes, writtenBytes, writtenBytes + onceSendBytes);
            writtenBytes += onceSendBytes;
            writeCharacteristic(sendByte);
        } else {
            sendByte = new byte[onceSendBytes - over];
            sendByte = Arrays.copyOfRange(onePacketSendBytes, writtenBytes, writtenBytes + (onceSendBytes - over));
            writeCharacteristic(sendByte);
            onePacketWriteOverFlag = true;
            Log.i("writeAllBytes", "" + (writtenBytes + (onceSendBytes - over)));
        }
        // Resetting writtenBytes here readies the state for the next packet built by
        // getDataToSendTemp.
        if (writtenBytes == onePacketBytes || onePacketWriteOverFlag) {
            writtenBytes = 0;
            Log.i("Main", "write ========>>>>> ");
            onePacketWriteOverFlag = false;
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
    }

    /**
     * CRC-16 with initial value 0xFFFF and reflected polynomial 0xA001, shifted out from the low
     * bit (the Modbus variant), over buffer[start] up to but not including buffer[end].
     */
    private int getCrc(byte[] buffer, int start, int end) {
        int myCrc = 0xffff;
        for (int i = start; i < end; i++) {
            myCrc = myCrc ^ (buffer[i] & 0xff);
            for (int j = 0; j < 8; j++) {
                int flag = myCrc & 0x01;
                myCrc = myCrc >> 1;
                if (1 == flag) {
                    myCrc = myCrc ^ 0xa001;
                }
            }
        }
        return myCrc;
    }

    private void startBlueScan() {
        if (!mScanning || mLiteBlue != null) {
            Log.d("Main", "开始搜索设备");
            mScanning = true;
            mLiteBlue.startScan(myScanCallBack);
        }
    }

    /**
     * 蓝牙扫描结果过滤
     */
    boolean scanResultFilter(String addr, String getDeviceName) {
        // Accepts only devices whose advertised name is exactly FILTER_NAME; with bindBlueName
        // empty any such device passes, otherwise only the one whose address equals it.
        if (getDeviceName != null && getDeviceName.equals(FILTER_NAME)) {
            Log.d("Main", "@@@@@@@@@@@@@1 " + bindBlueName);
            if (bindBlueName.length() == 0) {
                Log.d("Main", "@@@@@@@@@@@@@2");
                return true;
            }
            if (bindBlueName.equals(addr)) {
                Log.d("Main", "@@@@@@@@@@@@@3");
                return true;
            }
        }
        Log.d("Main", "@@@@@@@@@@@@@4");
        return false;
    }

    /**
     * Keeps the matching device in scannedYepe and stops scanning; connecting is left to
     * OnConnectYepe or OnConnectYepeByAddr.
     */
    private void scanResult(BluetoothDevice device) {
        Log.d("Main", "######################### ScanResult:" + device.getAddress());

        OnStopYepeScan();
        scannedYepe = device;
        bindBlueName = "";
    }

    class MyScanCallBack extends PeriodScanCallback {
        protected MyScanCallBack(long timeoutMillis, BluetoothAdapter adapter) {
            super(timeoutMillis, adapter);
        }

        @Override
        public void onScanTimeout() {
            // Keeps scanning in repeated periods until mScanning is cleared by OnStopYepeScan,
            // which scanResult also calls.
            if (mScanning) {
                Log.i("Main", "搜索设备超时=======================");
                mLiteBlue.startScan(myScanCallBack);
            }
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanResultFilter(device.getAddress(), device.getName())) {
                scanResult(device);
            }
        }
    }

    class MyConnectListener extends ConnectListener {
        @Override
        public void onStateChanged(ConnectState state) {
            Log.i("Main", state + "@");
            // On a disconnect reported by the stack, releases what OnDisconnectYepe releases but
            // allows for a GATT that was never stored.
            if (state == ConnectState.DisConnected) {
                Log.e("Main", "11111111#################### 被动断开连接YEPE");
                mLiteBlue.closeAllConnects();
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                }
                mBluetoothGatt = null;
                isConnectBlue = false;
            }
        }

        @Override
        public void onFailed(ConnectError error) {
            Log.e("Main", "111111111ConnectError -- " + error);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            // The GATT is stored first because setCharacteristicNotification and
            // writeCharacteristic both go through mBluetoothGatt.
            mBluetoothGatt = gatt;
            setCharacteristicNotification();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte data[] = characteristic.getValue();
            Log.e("data", bytesToHexString(data));
            StringBuffer sb = new StringBuffer();
            MyUtil.showLog("data", "total length:" + receiveCount);
            MyUtil.showLog("data", bytesToHexString(data, 0, data.length));
            // In real-time mode each byte is pushed into the 40-byte window, the oldest dropping
            // off at index 39, and parseData runs after every byte, so a frame is decoded as soon
            // as its header reaches the far end.
            if (isRealYepe) {
                for (int i = 0; i < data.length; i++) {
                    for (int j = realDataCount - 1; j > 0; j--) {
                        realReceiveTemp[j] = realReceiveTemp[j - 1];
                    }
                    realReceiveTemp[0] = data[i];
                    parseData(realReceiveTemp);
                }
            } else {
                int dataLength = data.length;
                // A frame that would overflow the buffer is abandoned along with any partial frame
                // already in it.
                if (receiveCount + dataLength > BUFFER_LENGTH) {
                    MyUtil.showLog("1111111111111111111111111111111111111111111111111111111111111111111111111111111111111111");
                    receiveCount = 0;
                    for (int i = 0; i < BUFFER_LENGTH; i++) {
                        receiveDataTemp[i] = 0;
                    }
                }
                for (int i = 0; i < dataLength; i++) {
                    // The first three bytes are stored unchecked; from the fourth on, each byte is
                    // tested with the one before it as the 0x57 0x75 tail. The header values are
                    // never compared.
                    if (receiveCount > 2) {
                        receiveCount++;
                        receiveDataTemp[receiveCount - 1] = data[i];
                        if (receiveDataTemp[receiveCount - 2] == 0x57 && receiveDataTemp[receiveCount - 1] == 0x75) {
                            Log.e("有帧头帧尾", "接收到的数据长度为：" + receiveCount);
                            // 校验
                            int sum = 0;
                            // Checksum: low byte of the signed sum of bytes 2 to receiveCount − 4
                            // (command plus payload), compared with the byte before the tail; e.g.
                            // command 0x35 with a single payload byte 0x50 needs (0x35 + 0x50) &
                            // 0xff = 0x85.
                            for (int j = 2; j < receiveCount - 3; j++) {
                                sum += receiveDataTemp[j];
                            }

                            if (receiveDataTemp[receiveCount - 3] == (byte) (sum & 0xff)) {
                                byte tempByte = receiveDataTemp[2];
                                if (tempByte == GET_BAT_CMD) {
                                    MyUtil.showLog("Main", "###################### 获取电量成功");
                                    mBlueHandler.obtainMessage(GET_BAT_CMD, receiveDataTemp.clone()).sendToTarget();
                                } else if (tempByte == GET_VERSION) {
                                    Log.d("Main", "###################### 获取固件版本号成功");
                                    mBlueHandler.obtainMessage(GET_VERSION, receiveDataTemp.clone()).sendToTarget();
                                } else if (tempByte == SET_TIME_CMD) {
                                    Log.d("Main", "###################### 设置时间成功");
                                    mBlueHandler.sendEmptyMessage(SET_TIME_CMD);
                                } else if (tempByte == CLOSE_REAL) {
                                    mBlueHandler.sendEmptyMessage(CLOSE_REAL);
                                } else if (tempByte == GET_REAL) {
                                    // The GET_REAL acknowledgement switches every later
                                    // notification to the sliding-window path.
                                    isRealYepe = true;
                                    Log.d("Main", "###################### 获取实时数据成功");
                                } else if (tempByte == GET_FILE_NAME_CMD) {
                                    mBlueHandler.obtainMessage(GET_FILE_NAME_CMD, receiveDataTemp.clone()).sendToTarget();
                                } else if (tempByte == GET_FILE_CONTENT) {
                                    // The content frame's length is kept before receiveCount is
                                    // cleared, and becomes arg1 for saveReceivedData.
                                    receiveContentLength = receiveCount;
                                    receiveCount = 0;
                                    mBlueHandler.obtainMessage(GET_FILE_CONTENT, receiveContentLength, 0, receiveDataTemp.clone()).sendToTarget();
                                } else if (tempByte == GET_FILE_PARAM_CMD) {
                                    mBlueHandler.obtainMessage(GET_FILE_PARAM_CMD, receiveDataTemp.clone()).sendToTarget();
                                } else if (tempByte == CONTROL_OAD) {
                                    mBlueHandler.sendEmptyMessage(CONTROL_OAD);
                                } else if (tempByte == (byte) OAD_DATA) {
                                    mBlueHandler.obtainMessage(OAD_DATA, receiveDataTemp.clone()).sendToTarget();
                                } else if (tempByte == (byte) CONTROL_DELETE_FILE) {
                                    mBlueHandler.sendEmptyMessage(CONTROL_DELETE_FILE);
                                }
                                receiveCount = 0;
                            } else {
                                MyUtil.showLog("校验失败", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                                receiveCount = 0;
                            }
                        }
                    } else {
                        receiveCount++;
                        receiveDataTemp[receiveCount - 1] = data[i];
                    }
                }
                Log.e("Debug", "接收到的数据长度为：" + dataLength);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }
    }

    private class sendDataTimeTask extends TimerTask {
        public void run() {
            // Each run sends one slice; writeBlock cancels the timer after the packet's last
            // slice.
            writeBlock();
        }
    }

    // Called after service discovery: enables notifications on the RX characteristic
    public void setCharacteristicNotification() {
        // Enables notifications locally and on the box by writing ENABLE_NOTIFICATION_VALUE to the
        // configuration descriptor, then reports the connection. If the characteristic or
        // descriptor is missing it returns early, no connected message is posted and isConnectBlue
        // stays false.
        Log.e("Main", "#########################1 ");
        BluetoothGattCharacteristic lookValueChar = mLiteBlue.getCharacteristic(mBluetoothGatt, UUID_SERVICE,
                UUID_RX_CHAR);
        if (lookValueChar == null) {
            Log.d("Main", "#########################2 ");
            return;
        }
        Log.e("Main", "#########################3 ");
        mBluetoothGatt.setCharacteristicNotification(lookValueChar, true);
        BluetoothGattDescriptor accelValueDes = lookValueChar.getDescriptor(UUID.fromString(UUID_RX_DES));
        if (accelValueDes == null) {
            Log.d("Main", "#########################4 ");
            return;
        }
        Log.e("Main", "#########################5 ");
        accelValueDes.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(accelValueDes);
        mBlueHandler.sendEmptyMessage(ACTION_GATT_CONNECTED);
    }

    /**
     * This api is used to sending message
     */
    public void writeCharacteristic(byte[] data) {
        // A partly received reply is dropped when a command is sent, so replies are assembled only
        // from bytes arriving after the latest write. If the TX characteristic isn't found,
        // nothing is sent and no error is raised.
        receiveCount = 0;
        // Characteristic selected
        BluetoothGattCharacteristic rtxChar = mLiteBlue.getCharacteristic(mBluetoothGatt, UUID_SERVICE, UUID_TX_CHAR);
        if (rtxChar != null) {
            rtxChar.setValue(data);
            boolean status = mBluetoothGatt.writeCharacteristic(rtxChar);
            Log.e("Main", "sendData() - status=" + status);
        }
    }

    /**
     * Fires when the oldest window bytes are the 0x7f 0xf7 header, meaning the whole 40-byte frame
     * sits in the window reversed: frame byte p is at index 39 − p, so receive[36 − i] is frame
     * byte 3 + i and dataTemp gets the 34 data bytes in sent order. Only the header is checked; ""
     * is returned otherwise.
     */
    public String parseData(byte[] receive) {
        String s = "";
        if (receive[realDataCount - 1] == 0x7f && receive[realDataCount - 2] == (byte) 0xf7) {
            byte dataTemp[] = new byte[34];
            for (int i = 0; i < 34; i++) {
                dataTemp[i] = receive[36 - i];
            }
            s = decode_data(dataTemp);
        }
        return s;
    }

    /**
     * Latest decoded real-time values, overwritten by decode_data on each frame.
     */
    float trAngle = 0;
    float pitch = 0;
    float yaw = 0;
    float roll = 0;
    int height;
    float longitude = 0;
    float latitude = 0;
    float speed = 0;
    int gpsHeight;

    String decode_data(byte dataTemp[]) {
        // Fields are little-endian: 16-bit values at offsets 0–21, latitude and longitude as
        // 32-bit at 22 and 26, then speed and GPS height as 16-bit.
        int xpitch = ((dataTemp[1] & 0xff) << 8) | (dataTemp[0] & 0xff);
        int xyaw = ((dataTemp[3] & 0xff) << 8) | (dataTemp[2] & 0xff);
        int xroll = ((dataTemp[5] & 0xff) << 8) | (dataTemp[4] & 0xff);
        int xhigh = ((dataTemp[7] & 0xff) << 8) | (dataTemp[6] & 0xff); // 高度
        int accX = ((dataTemp[9] & 0xff) << 8) | (dataTemp[8] & 0xff);
        int accY = ((dataTemp[11] & 0xff) << 8) | (dataTemp[10] & 0xff);
        int accZ = ((dataTemp[13] & 0xff) << 8) | (dataTemp[12] & 0xff);
        int magnX = ((dataTemp[15] & 0xff) << 8) | (dataTemp[14] & 0xff);
        int magnY = ((dataTemp[17] & 0xff) << 8) | (dataTemp[16] & 0xff);
        int magnZ = ((dataTemp[19] & 0xff) << 8) | (dataTemp[18] & 0xff);
        int angle = ((dataTemp[21] & 0xff) << 8) | (dataTemp[20] & 0xff);

        int lat = ((dataTemp[25] & 0xff) << 24) | ((dataTemp[24] & 0xff) << 16) | ((dataTemp[23] & 0xff) << 8)
                | ((dataTemp[22] & 0xff));
        int lot = ((dataTemp[29] & 0xff) << 24) | ((dataTemp[28] & 0xff) << 16) | ((dataTemp[27] & 0xff) << 8)
                | ((dataTemp[26] & 0xff));
        int xspeed = ((dataTemp[31] & 0xff) << 8) | (dataTemp[30] & 0xff);
        int gpsH = ((dataTemp[33] & 0xff) << 8) | (dataTemp[32] & 0xff);

        // These 16-bit fields are sign and magnitude, not two's complement: bit 15 is the sign and
        // bits 0–14 the value, so 0x8005 becomes −5. Speed and GPS height skip this and stay
        // unsigned.
        if ((0x8000 & xpitch) == 0x8000) {
            xpitch = -(xpitch & 0x7fff);
        } else {
            xpitch = xpitch & 0x7fff;
        }
        if ((0x8000 & xyaw) == 0x8000) {
            xyaw = -(xyaw & 0x7fff);
        } else {
            xyaw = xyaw & 0x7fff;
        }
        if ((0x8000 & xroll) == 0x8000) {
            xroll = -(xroll & 0x7fff);
        } else {
            xroll = xroll & 0x7fff;
        }
        if ((0x8000 & xhigh) == 0x8000) {
            xhigh = -(xhigh & 0x7fff);
        } else {
            xhigh = xhigh & 0x7fff;
        }
        if ((0x8000 & accX) == 0x8000) {
            accX = -(accX & 0x7fff);
        } else {
            accX = accX & 0x7fff;
        }
        if ((0x8000 & accY) == 0x8000) {
            accY = -(accY & 0x7fff);
        } else {
            accY = accY & 0x7fff;
        }
        if ((0x8000 & accZ) == 0x8000) {
            accZ = -(accZ & 0x7fff);
        } else {
            accZ = accZ & 0x7fff;
        }
        if ((0x8000 & magnX) == 0x8000) {
            magnX = -(magnX & 0x7fff);
        } else {
            magnX = magnX & 0x7fff;
        }
        if ((0x8000 & magnY) == 0x8000) {
            magnY = -(magnY & 0x7fff);
        } else {
            magnY = magnY & 0x7fff;
        }
        if ((0x8000 & magnZ) == 0x8000) {
            magnZ = -(magnZ & 0x7fff);
        } else {
            magnZ = magnZ & 0x7fff;
        }
        if ((0x8000 & angle) == 0x8000) {
            angle = -(angle & 0x7fff);
        } else {
            angle = angle & 0x7fff;
        }

        // Angles and speed are in tenths (raw 123 gives 12.3), coordinates in hundred-thousandths
        // (raw 3990000 gives 39.9).
        trAngle = (float) (angle / 10.);// 旋转角
        pitch = (float) (xpitch / 10.); // 俯仰角
        yaw = (float) (xyaw / 10.); // 方向角
        roll = (float) (xroll / 10.); // 横滚角
        height = getHeightValue(xhigh); // 气压高度 调整为五次平均高度
        longitude = lot / 100000.f; // 经度
        latitude = lat / 100000.f; // 纬度
        speed = xspeed / 10.f; // 速度
        gpsHeight = gpsH; // GPS高度

        // Change in yaw since the previous frame; the first frame compares against 0.
        float cha = yaw - yaw1;
        yaw1 = yaw;

        String valueStr = ("一组数据：" + "pitch：" + pitch + "；roll：" + roll + "；yaw：" + yaw + ";yaw差：" + cha + "；height："
                + height + "；speed：" + speed + "；gpsHeight：" + gpsHeight + "；accX：" + accX + "；accY："
                + accY + "；accZ：" + accZ + "；latitude：" + latitude + "；longitude：" + longitude + "；magnX："
                + magnX + "；magnY：" + magnY + "；magnZ：" + magnZ + "；trAngle：" + trAngle);
        Log.e("Main", valueStr);
        dataReceiveSB.append(valueStr);
        dataReceiveSB.append("\n");
        // The debug text is dropped whole once past 4000 characters, so after a reset the
        // forwarded text starts again from empty.
        if (dataReceiveSB.length() > 4000) {
            dataReceiveSB = new StringBuilder();
        }

        mBlueHandler.sendEmptyMessage(GET_REAL);

        return valueStr;
    }

    int heightTemp[] = new int[heightTempCount];
    int tempHH = 0;

    /**
     * Moving average of the last five altitude readings, truncated by integer division. The
     * history starts at zero, so early readings are pulled down: a first reading of 500 returns
     * 100, a second 500 returns 200.
     */
    int getHeightValue(int height) {
        for (int i = heightTempCount - 1; i > 0; i--) {
            heightTemp[i] = heightTemp[i - 1];
        }
        heightTemp[0] = height;
        int sum = 0;
        for (int j = 0; j < heightTempCount; j++) {
            sum += heightTemp[j];
        }
        tempHH = sum / heightTempCount;
        return tempHH;
    }

    byte[] tempForReceiveDatas;
    /**
     * Writes the data part of a content frame, bytes 5 to length − 4, i.e. length − 8 bytes (a
     * 48-byte frame stores 40), opening the file in append mode per packet. Until a position has
     * been found, the same bytes also go to MForReceive.
     */
    void saveReceivedData(byte[] saveData, int length) throws IOException {
        byte[] writeByte = new byte[length - 8];
        int count = 0;
        for (int i = 5; i < length - 3; i++) {
            writeByte[count] = (byte) saveData[i];
            count++;
        }
        // 保存最后一个点
        if (!isForReceive) {
            MForReceive(writeByte);
        }
        FileOutputStream fstream = new FileOutputStream(saveSyncData, true);
        BufferedOutputStream os = new BufferedOutputStream(fstream);
        os.write(writeByte);

        os.close();
    }

    boolean isForReceive;
    double tempForReceiveLat;
    double tempForReceiveLot;
    /**
     * Feeds saved bytes through its own 40-byte window, as real-time notifications are fed, so the
     * first complete frame in the history yields its coordinates; the window persists across
     * packets, so a frame split between two packets is still found.
     */
    private void MForReceive(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            for (int j = realDataCount - 1; j > 0; j--) {
                tempForReceiveDatas[j] = tempForReceiveDatas[j - 1];
            }
            tempForReceiveDatas[0] = data[i];
            MForParseReceive(tempForReceiveDatas);
        }
    }
    private void MForParseReceive(byte[] receive) {
        // Only the coordinates are decoded, as double; setting isForReceive ends the search, so
        // the kept position comes from the first frame of the tag's data.
        if (receive[realDataCount - 1] == 0x7f && receive[realDataCount - 2] == (byte) 0xf7) {
            Log.i("Main","==========>>>>>>>>>> isforreciev");
            isForReceive = true;
            byte dataTemp[] = new byte[34];
            for (int i = 0; i < 34; i++) {
                dataTemp[i] = receive[36 - i];
            }

            int lat = ((dataTemp[25] & 0xff) << 24) | ((dataTemp[24] & 0xff) << 16) | ((dataTemp[23] & 0xff) << 8)
                    | ((dataTemp[22] & 0xff));
            int lot = ((dataTemp[29] & 0xff) << 24) | ((dataTemp[28] & 0xff) << 16) | ((dataTemp[27] & 0xff) << 8)
                    | ((dataTemp[26] & 0xff));

            tempForReceiveLot = lot / 100000.0; // 经度
            tempForReceiveLat = lat / 100000.0; // 纬度
        }
    }
    /**
     * Lowercase hex, two digits per byte with no separator; returns null, not "", for a null or
     * empty array.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    /**
     * Same formatting with a space after each byte, over length bytes from start; the range isn't
     * checked against src.length, so it must lie inside the array.
     */
    public static String bytesToHexString(byte[] src,int start,int length) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = start; i < start+length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv+" ");
        }
        return stringBuilder.toString();
    }
    /**
     * Previous frame's yaw, read by decode_data to compute the yaw change.
     */
    float yaw1 = 0;
}
