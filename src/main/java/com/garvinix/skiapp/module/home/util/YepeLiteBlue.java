/*
 * Drives a Bluetooth LE sensor box over the LiteBluetooth library. It scans for a device by name
 * and connects to it, turns on notifications on the receive characteristic, and sends fixed
 * 20-byte command frames through the transmit characteristic. Notifications are put back together
 * into checksummed frames in onCharacteristicChanged. Each frame goes by its command byte to a
 * Handler, and the Handler broadcasts results, appends synced history packets to a file, and
 * chains requests: tag list, file parameters, content. A live mode bypasses framing and decodes
 * 40-byte sensor records from a sliding window. A firmware-upgrade path answers the device's
 * packet requests with CRC-checked 1024-byte chunks, sent in 40-byte writes from a Timer.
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
import com.garvinix.skiapp.module.home.activity.BoxActivity;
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

/**
 * One instance holds one connection's state. Receive buffers, sync progress and upgrade progress
 * all live in fields, so at most one sync and one upgrade can be tracked at a time.
 */
@SuppressLint("NewApi")
public class YepeLiteBlue {
	/**
	 * yepe控制常量
	 */
	private final static int CONTROL_OAD = 83; // 开始进入升级状态
	/**
	 * Command byte that opens content streaming for a tag, sent by startSaveData after a non-zero
	 * parameter reply.
	 */
	private final static int GET_FILE_CONTENT_START = 50;
	private final static int START_UPDATE = 7;// 升级开始
	private final static int UPDATE_OK = 8;// 升级成功
	private final static int DATA_ERROR = 9;// 数据出错
	/**
	 * Size of a firmware chunk in getDataToSendTemp; readData splits the image by it.
	 */
	private final static int onePacketSize = 1024; // 每包数据数据大小
	/**
	 * Upper bound of each characteristic write during an upgrade; writeBlock slices the current
	 * packet into pieces of this size.
	 */
	private final static int onceSendBytes = 40; // 限制每次发送的大小
	/**
	 * Marker written first in every firmware packet and in the end frame; in the end frame,
	 * dataEnd's three bytes follow it.
	 */
	private static final byte frameHead[] = {0x73, 0x74, 0x61, 0x72, 0x74};
	private static final byte dataEnd[] = {0x65, 0x6e, 0x64};
	/**
	 * Above 127, so onCharacteristicChanged compares it as (byte) OAD_DATA against the signed
	 * frame byte.
	 */
	private final static int OAD_DATA = 0xDA;//数据包
	
	/**
	 * Command codes go in byte 2 of an outgoing frame, and a reply carries the same code in its
	 * byte 2 for dispatch.
	 */
	private static final int SET_TIME_CMD = 0x10;
	private static final int GET_FILE_NAME_CMD = 0x30;
	private static final int GET_FILE_PARAM_CMD = 0x31;
	private static final int GET_FILE_CONTENT = 0x33;
	private static final int CONTROL_DELETE_FILE = 0x50;
	private static final int GET_REAL = 0x51;
	private static final int CLOSE_REAL = 0x52;
	/**
	 * Local Handler code only; it is larger than a byte, so it can never equal a command byte read
	 * from a reply.
	 */
	private static final int ACTION_GATT_CONNECTED = 0x111;
	private static final int GET_BAT_CMD = 0x35;
	private static final int GET_VERSION = 0x36;
	
	private LiteBluetooth mLiteBlue;
	private PeriodScanCallback myScanCallBack;
	private Handler mBlueHandler;

	/**
	 * The service holds a TX characteristic that commands are written to and an RX characteristic
	 * that notifies replies; UUID_RX_DES is the standard Client Characteristic Configuration
	 * descriptor.
	 */
	private String UUID_SERVICE = "0783b03e-8535-b5a0-7140-a304d2495cb7";
	private String UUID_TX_CHAR = "0783b03e-8535-b5a0-7140-a304d2495cba";
	private String UUID_RX_CHAR = "0783b03e-8535-b5a0-7140-a304d2495cb8";
	private String UUID_RX_DES = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * Period handed to MyScanCallBack; onScanTimeout restarts the scan on each expiry while
	 * mScanning holds.
	 */
	private long SCAN_PERIOD = 10000; // 设置搜索时间
	/**
	 * scanResultFilter accepts only an exact, case-sensitive match of the advertised name.
	 */
	private String FILTER_NAME = "YEPE"; // 过滤条件之名称
	private int FILTER_RSSI = -60; // 过滤条件之信号强度
	private BluetoothAdapter mBluetoothAdapter;
	private int REQUEST_ENABLE_BT = 78;
	
	private Timer mTimer;
	private TimerTask sendCmdTask;

	private String bindBlueName;

	private BluetoothGatt mBluetoothGatt;
	private boolean mScanning;

	/**
	 * Reassembly buffer for framed replies; when an incoming chunk would overflow it, it is zeroed
	 * and assembly starts over.
	 */
	private int BUFFER_LENGTH = 1050; // 接收缓存长度
	private byte[] receiveDataTemp = new byte[BUFFER_LENGTH];

	/**
	 * Size of the live-mode sliding window and of one live record: 2 header bytes, the command
	 * byte, 34 data bytes, 1 checksum byte and 2 trailer bytes.
	 */
	private int realDataCount = 40; // 实时数据包字节数
	private byte[] realReceiveTemp = new byte[realDataCount];
	
	private StringBuilder dataReceiveSB;

	private BluetoothDevice scannedYepe;
	private String lastSearchDeviceFilter = "";

	/**
	 * Set only when the ACTION_GATT_CONNECTED message is handled, i.e. after notifications are
	 * enabled, and every public command method is a no-op while it is false.
	 */
	private boolean isConnectBlue = false;
	/**
	 * When true, onCharacteristicChanged skips frame assembly and feeds bytes to the live window;
	 * it is set by a GET_REAL reply and cleared by OnStopRealYepe before the close command is
	 * sent.
	 */
	private boolean isRealYepe;

	/**
	 * Bytes collected so far in receiveDataTemp; writeCharacteristic zeroes it, so any partial
	 * reply is dropped when a new command goes out.
	 */
	private int receiveCount = 0;

	// 位置信息
	float trAngle = 0;
	float pitch = 0;
	float yaw = 0;
	float roll = 0;
	float longitude = 0;
	float latitude = 0;
	float speed = 0;
	int height; // 高度值

	/**
	 * Legal before heightTempCount's declaration because that field is a static final compile-time
	 * constant.
	 */
	int[] heightTemp = new int[heightTempCount];
	static final int heightTempCount = 5; // 高度采样点个数
	int tempHH = 0;

	int gpsHeight;
	
	private String saveSyncDataFilePath;
	private String currentSyncDataTag;
	private int currentSyncDataSize;
	private File saveSyncData;
	private int syncIndex = 0;
	// OnSyncHistoryDataList's argument while it syncs the list, one tag at a time
	private String syncListInfo;
	
	/**
	 * Length of the last content frame; it also travels in the message as arg1, which is what the
	 * handler uses.
	 */
	private int receiveContentLength = 0;

	// 开始同步时为false，在同步数据中首次解析到完整帧后置为true
	boolean isForReceive;
	/**
	 * Cleared on each new tag so the next reply at the end of the content decides when the sync is
	 * over; the last-packet handling sets it so that a repeated last packet does not start the
	 * battery query or the next tag twice.
	 */
	private boolean syncoverindex;
	/**
	 * Window and first-record position used by MForReceive; startSaveData allocates and clears
	 * them, so they exist only after a content stream has been started.
	 */
	byte[] tempForReceiveDatas;;
	double tempForReceiveLat;
	double tempForReceiveLot;
	
	private boolean isfirst;
	
	private String upVersionFilePath;
	private byte[] updateBytes;
	
	/**
	 * Tags from the last GET_FILE_NAME_CMD reply, in device order; OnSyncHistoryDataList walks it
	 * by syncIndex.
	 */
	private List<String> list = new ArrayList<String>();;

	/**
	 * Must run before any other method: it creates the LiteBluetooth client, the scan callback and
	 * the Handler. The no-argument Handler binds to the calling thread's Looper, so this is called
	 * on a thread that has one.
	 */
	public boolean OnInit() {
		dataReceiveSB = new StringBuilder();

		mLiteBlue = new LiteBluetooth(ContextHelper.getContext());
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		myScanCallBack = new MyScanCallBack(SCAN_PERIOD, mBluetoothAdapter);
		mBlueHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The reply frame, copied when it arrived: later notifications reuse the shared buffer
				byte[] receiveDataTemp = (byte[]) msg.obj;
				// msg.obj is null for the codes sent with sendEmptyMessage, so only the cases
				// dispatched with a cloned frame may read receiveDataTemp.
				switch (msg.what) {
				
				// 设置时间
				case SET_TIME_CMD:
				
					break;

				case GET_REAL:
					break;
				// 数据接收缓存 每次清空重新赋值
				case CLOSE_REAL: {
					// Starts the live window over with a fresh zeroed array so that stale bytes
					// from the previous live session cannot form a false record.
					realReceiveTemp = new byte[realDataCount];
					Log.d("Main", "dataReciveSB: " + dataReceiveSB.length());
					break;
				}
				case ACTION_GATT_CONNECTED: {
					// 连接设备成功
					isConnectBlue = true;
					// Arms the upgrade responder on every connect; it stays armed until the end
					// frame is sent.
					startOadFlag = true;
					isfirst = false;
					Intent mIntent = new Intent("action_box");
					Bundle bundle = new Bundle();
					bundle.putInt("index", 1);
					mIntent.putExtra("data", bundle);
					ContextHelper.getContext().sendBroadcast(mIntent);
					Log.d("Main", "连接设备成功====================");
					break;
				}

				case GET_BAT_CMD: {
					// A signed byte, so a value above 127 would appear negative.
					int bat_per = receiveDataTemp[3];
					MyUtil.showLog("盒子电量", bat_per + "@@@@@@@@@@@@@");
					Intent i = new Intent("action_box");
					Bundle bundle1 = new Bundle();
					bundle1.putInt("index", 5);
					bundle1.putInt("bat", bat_per);
					i.putExtra("data", bundle1);
					ContextHelper.getContext().sendBroadcast(i);

					break;
				}
					
				case GET_VERSION: {
					int version = receiveDataTemp[3];
					Log.d("Main", "version: " + version);
					break;
				}
				// 获取文件内容起始帧 回复信息
				case GET_FILE_CONTENT_START:

					break;
				// 获取文件基本参数帧 回复信息 假如文件总数为0时发送的数据总量为0
				case GET_FILE_PARAM_CMD: {
					// Total size is 32-bit little-endian in bytes 3..6 and the packet count is
					// 16-bit little-endian in bytes 7..8; bytes 03 02 00 00 give dataSize 0x0203 =
					// 515.
					int dataSize = (receiveDataTemp[6] & 0xff) << 24 | (receiveDataTemp[5] & 0xff) << 16 | (receiveDataTemp[4] & 0xff) << 8 | (receiveDataTemp[3] & 0xff); // 数据总量
					currentSyncDataSize = (receiveDataTemp[8] & 0xff) << 8 | (receiveDataTemp[7] & 0xff); // 包总数
					Log.e("Main", "dataSize:" + dataSize + "currentSyncDataSize:" + currentSyncDataSize);
					// An empty size re-sends the parameter request. The first request plus five
					// retries are made, and the sixth zero reply stops the loop with repeatcount
					// at 6; it returns to 0 only when a non-zero size arrives.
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
				// 获取文件内容
				case GET_FILE_CONTENT: {
					// Packet number, 16-bit little-endian in bytes 3..4, counting from 0.
					int packetIndex = ((receiveDataTemp[4] & 0xff) << 8) | (receiveDataTemp[3] & 0xff); // 当前包号
					try {
						// The message carries the whole 1050-byte buffer copy, so this yields 31
						// pieces: 30 of 34 bytes, each decoded, and a 30-byte tail that the length
						// test skips.
						Object[] subAry = splitAry(receiveDataTemp, 34);
						for (int j = 0; j < subAry.length; j++) {
							if (((byte[]) subAry[j]).length == 34) {
								decode_data(((byte[]) subAry[j]));
							}
						}
						// msg.arg1 is the frame length captured when the trailer was seen, so only
						// this frame's bytes are written, not the stale rest of the copy.
						saveReceivedData(receiveDataTemp, msg.arg1);
						Log.e("11111", "111111111");
					} catch (IOException e) {
						Log.e("222222222", "222222222222");
						e.printStackTrace();
						break;
					}
					// With 200 packets and index 49 this gives 24; the zero guard avoids dividing
					// by zero when no parameter reply has set the count.
					int i1 = currentSyncDataSize > 0 ? packetIndex * 100 / currentSyncDataSize : 0;
					Intent mIntent = new Intent("action_box_send");
					Bundle bundle = new Bundle();
					bundle.putInt("index", 1);
					bundle.putString("packetIndex", (packetIndex + 1) + "");
					bundle.putString("currentSyncDataSize", "" + currentSyncDataSize);
					mIntent.putExtra("data", bundle);
					ContextHelper.getContext().sendBroadcast(mIntent);
					Log.e("大小", packetIndex + " " + currentSyncDataSize);
					// The last packet is index currentSyncDataSize - 1; with 200 packets the sync
					// ends when index 199 is saved.
					if (packetIndex == currentSyncDataSize - 1 && syncoverindex == false) {
						syncoverindex = true;
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							
							@Override
							public void run() {
								// Runs on the Timer's thread one second after the last packet and
								// goes through the static BoxActivity.yepe field rather than this
								// instance.
								BoxActivity.yepe.OnGetYepePower();
							}
						};
						timer.schedule(task, 1000);
						
						Intent a = new Intent("action_box_send");
						Bundle b = new Bundle();;
						b.putInt("index", 2);
						a.putExtra("data", b);
						ContextHelper.getContext().sendBroadcast(a);
						Log.e("Main","syncHistoryDataOver      "+tempForReceiveLat+" == "+tempForReceiveLot);
						// A non-null syncListInfo means list mode; each next tag gets the prefix
						// from the first comma field plus the tag plus .txt, and its parameter
						// reply starts a new file through startSaveData.
						if (syncListInfo != null && ++syncIndex < list.size()) {
							saveSyncDataFilePath = syncListInfo.split(",")[0] + list.get(syncIndex) + ".txt";
							MeSyncHistoryData(list.get(syncIndex));
						}
					}
					
					break;
				}
				// 开始进入升级状态
				case CONTROL_OAD:
					Log.d("Main", "盒子进入升级状态====================");
					break;

				// 升级工作由手机端完成
				case OAD_DATA: {
					if (startOadFlag) {
						Log.d("Debug", "receiveDataTemp: " + HexUtil.encodeHexStr(receiveDataTemp));
						if (isfirst == false) {
							isfirst = true;
						}

						// Byte 5 carries the device's status; any value other than the three
						// listed means bytes 3..4 hold the index of the packet it wants next.
						if (receiveDataTemp[5] == START_UPDATE) {
							// 准备开始升级
						} else if (receiveDataTemp[5] == UPDATE_OK) {
							// 升级成功
						} else if (receiveDataTemp[5] == DATA_ERROR) {
							// 出现错误
						} else {
							// 校验数据
							int packetIndex = (((receiveDataTemp[4] & 0xff) << 8)) | (receiveDataTemp[3] & 0xff);
							// An in-range index builds that packet and starts a Timer that calls
							// writeBlock every sendDelayTime ms after a 10 ms delay; writeBlock
							// cancels it once the packet is out.
							if (packetIndex <= allSendPackets - 1) {
								getDataToSendTemp(packetIndex);
								mTimer = new Timer();
								sendCmdTask = new sendDataTimeTask();
								mTimer.schedule(sendCmdTask, 10, sendDelayTime);
								int i = allSendPackets > 1 ? packetIndex * 100 / (allSendPackets - 1) : 100;
							} else {
								// Any index at or past allSendPackets means the image is done: the
								// responder is disarmed and a 10-byte end frame is sent with the
								// whole-image CRC in bytes 8..9, low byte first.
								startOadFlag = false;
								byte[] sendByte = new byte[10];
								for (int j = 0; j < frameHead.length; j++) {
									sendByte[j] = frameHead[j];
								}
								sendByte[5] = dataEnd[0];
								sendByte[6] = dataEnd[1];
								sendByte[7] = dataEnd[2];
								sendByte[8] = (byte) (allDataSum & 0xFF);
								sendByte[9] = (byte) ((allDataSum >> 8) & 0xFF);
								writeCharacteristic(sendByte);
							}
						}
					}
					break;
				}
					// 删除一条数据
				case CONTROL_DELETE_FILE: {
					Log.e("Main", "删除设备一条数据成功====================");
					Intent intent = new Intent("action_box_send");
					Bundle delebundle = new Bundle();
					delebundle.putInt("index", 3);
					intent.putExtra("data", delebundle);
					ContextHelper.getContext().sendBroadcast(intent);
					break;
				}
				// 获取历史数据标识列表
				case GET_FILE_NAME_CMD: {
					// Tag 唯一标识
					
					Log.i("Main", "正在获取数据表示"+"====================");
					
					// The list is refilled in place, so OnSyncHistoryDataList and syncIndex always
					// work on the latest reply.
					list.clear();
					StringBuffer sb = new StringBuffer();
					// The count in byte 3 is capped by what fits in the buffer after offset 4 at
					// 12 bytes per tag: (1050 - 4) / 12 = 87. A negative byte gives no tags.
					int tagCount = Math.min(receiveDataTemp[3], (receiveDataTemp.length - 4) / 12);
					for (int i1 = 0; i1 < tagCount; i1++) {
						String dataTag = new String();
						for (int j = 0; j < 12; j++) {
							// Each byte minus 48 is appended as an int, so digit characters
							// '0'..'9' become 0..9 and the tag is a 12-digit string; any other
							// byte would add several characters.
							dataTag = dataTag + ((receiveDataTemp[i1 * 12 + j + 4]) - 48) ;
						}
						Log.e("Main", "获取到的标示"+"===================="+dataTag);
						list.add(dataTag);
						sb.append(dataTag + " ");
					}
					Intent mIntent1 = new Intent("action_box");
					Bundle bundle11 = new Bundle();
					bundle11.putInt("index", 2);
					bundle11.putString("name", sb.toString());
					bundle11.putSerializable("list", (Serializable) list);
					mIntent1.putExtra("data", bundle11);
					ContextHelper.getContext().sendBroadcast(mIntent1);
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		bindBlueName = "";
		return true;
	}

	// 准备开始扫描设备
	public void OnStartYepeScan() {
		startBlueScan();
	}

	// 准备停止扫描设备
	public void OnStopYepeScan() {
		// Stops only an unconnected, running scan; stopScanAndNotify also ends the callback's
		// timeout cycle.
		if (!isConnectBlue) {
			if (mScanning) {
				Log.d("Main", "停止设备搜索");
				mScanning = false;
				mLiteBlue.stopScan(myScanCallBack);
				myScanCallBack.stopScanAndNotify();
			}
		}
	}

	// 准备连接设备
	public void OnConnectYepe(BluetoothDevice blue) {
		Log.d("Main", "#################### 开始连接YEPE");
		mLiteBlue.connect(blue, false, new MyConnectListener());
	}
	
	public void OnConnectYepeByAddr(String info) {
		if (!isConnectBlue) {
			Log.d("Main", "#################### 开始根据地址"+ "连接YEPE");
			// getRemoteDevice throws IllegalArgumentException when info is not a valid Bluetooth
			// address string.
			mLiteBlue.connect(mBluetoothAdapter.getRemoteDevice(info), false, new MyConnectListener());
		}
	}

	// 准备断开设备连接
	public void OnDisconnectYepe() {
		// The LiteBluetooth connections are closed before the stored GATT is disconnected and
		// closed; the flag is cleared last so every command stops.
		if (isConnectBlue) {
			MyUtil.showLog("Main", "#################### 断开连接YEPE");
			mLiteBlue.closeAllConnects();
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;

			isConnectBlue = false;

		}
	}

	// 准备开始获取实时数据
	public void OnStartRealYepe() {
		if (isConnectBlue) {
			Log.d("Main", "开启实时数据");
			// Outgoing frame layout: bytes 0..1 header 0x7f 0xf7, byte 2 command, bytes 3..16
			// payload, byte 17 the low byte of the sum of bytes 2..16, bytes 18..19 trailer 0x57
			// 0x75.
			byte[] sendByte = new byte[20];
			sendByte[0] = 0x7f;
			sendByte[1] = (byte) 0xf7;
			sendByte[2] = GET_REAL;
			for (int i = 3; i < 17; i++) {
				sendByte[i] = 0x00;
			}
			int sum = 0;
			for (int i = 2; i < 17; i++) {
				sum += sendByte[i];
			}
			// With an all-zero payload the sum is just the command, so this byte is 0x51.
			sendByte[17] = (byte) (sum & 0xff);
			sendByte[18] = 0x57;
			sendByte[19] = 0x75;
			writeCharacteristic(sendByte);
		}
	}

	// 准备停止获取实时数据
	public void OnStopRealYepe() {
		if (isConnectBlue) {
			// The flag is cleared before the write so that the reply is assembled as a normal
			// frame instead of going into the live window.
			if (isRealYepe) {
				isRealYepe = false;
				Log.d("Debug", "关闭实时数据");
				byte[] sendByte = new byte[20];
				sendByte[0] = 0x7f;
				sendByte[1] = (byte) 0xf7;
				sendByte[2] = CLOSE_REAL;
				for (int i = 3; i < 17; i++) {
					sendByte[i] = 0x00;
				}
				int sum = 0;
				for (int i = 2; i < 17; i++) {
					sum += sendByte[i];
				}
				sendByte[17] = (byte) (sum & 0xff);
				sendByte[18] = 0x57;
				sendByte[19] = 0x75;
				writeCharacteristic(sendByte);
			}
		}
	}

	// 准备获取电量
	public void OnGetYepePower() {
		if (isConnectBlue) {
			MyUtil.showLog("Main", "========准备获取电量");
			// The checksum byte here becomes 0x35, the command alone.
			byte[] sendByte = new byte[20];
			sendByte[0] = 0x7f;
			sendByte[1] = (byte) 0xf7;
			sendByte[2] = GET_BAT_CMD;
			for (int i = 3; i < 17; i++) {
				sendByte[i] = 0x00;
			}
			int sum = 0;
			for (int i = 2; i < 17; i++) {
				sum += sendByte[i];
			}
			sendByte[17] = (byte) (sum & 0xff);
			sendByte[18] = 0x57;
			sendByte[19] = 0x75;
			writeCharacteristic(sendByte);

		}
	}

	public void OnGetYepeName() {
	}

	// 准备获取固件版本号
	public void OnGetYepeVersion() {
		if (isConnectBlue) {
			Log.d("Debug", "========准备获取固件版本号");
			byte[] sendByte = new byte[20];
			sendByte[0] = 0x7f;
			sendByte[1] = (byte) 0xf7;
			sendByte[2] = GET_VERSION;
			for (int i = 3; i < 17; i++) {
				sendByte[i] = 0x00;
			}
			int sum = 0;
			for (int i = 2; i < 17; i++) {
				sum += sendByte[i];
			}
			sendByte[17] = (byte) (sum & 0xff);
			sendByte[18] = 0x57;
			sendByte[19] = 0x75;
			writeCharacteristic(sendByte);
		}
	}

	// 设置设备时间
	public void OnSetYepeTime() {
		if (isConnectBlue) {
			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			int year = t.year;
			int month = t.month;
			int date = t.monthDay;
			int hour = t.hour; // 0-23
			int minute = t.minute;
			int second = t.second;

			byte[] sendByte = new byte[20];
			sendByte[0] = 0x7f;
			sendByte[1] = (byte) 0xf7;
			sendByte[2] = SET_TIME_CMD;
			// Year is sent as its offset from 2000 and month is shifted from Time's 0-based month
			// to 1..12.
			sendByte[3] = (byte) (year - 2000);
			sendByte[4] = (byte) (month + 1);
			sendByte[5] = (byte) date;
			sendByte[6] = (byte) hour;
			sendByte[7] = (byte) minute;
			sendByte[8] = (byte) second;
			for (int i = 9; i < 17; i++) {
				sendByte[i] = 0x00;
			}
			int sum = 0;
			for (int i = 2; i < 17; i++) {
				sum += sendByte[i];
			}
			sendByte[17] = (byte) (sum & 0xff);
			sendByte[18] = 0x57;
			sendByte[19] = 0x75;
			writeCharacteristic(sendByte);
		}

	}

	// 准备获取历史数据标识
	public void OnGetHistoryDataTags() {
		if (isConnectBlue) {
			Log.d("Main", "========准备获取历史数据标识");
			byte[] sendByte = new byte[20];
			sendByte[0] = 0x7f;
			sendByte[1] = (byte) 0xf7;
			sendByte[2] = GET_FILE_NAME_CMD;
			for (int i = 3; i < 17; i++) {
				sendByte[i] = 0x00;
			}
			int sum = 0;
			for (int i = 2; i < 17; i++) {
				sum += sendByte[i];
			}
			sendByte[17] = (byte) (sum & 0xff);
			sendByte[18] = 0x57;
			sendByte[19] = 0x75;
			writeCharacteristic(sendByte);
		}
	}
	
	// 开始自定义同步数据
	public void OnSyncHistoryData(String info) {
		if (isConnectBlue) {
			// info must have at least two comma fields: the first is the whole output file path
			// and the second is the tag. Clearing syncListInfo stops the handler from chaining
			// into the list afterwards.
			String[] strs = info.split(",");
			syncListInfo = null;
			saveSyncDataFilePath = strs[0];
			currentSyncDataTag = strs[1];
			Log.d("Main", "========准备同步历史数据 " + currentSyncDataTag);
			MeSyncHistoryData(currentSyncDataTag);
		}
	}

	public void OnSyncHistoryDataList(String info) {
		// Only the first tag is requested here. The handler requests each next one when the last
		// packet of the previous tag has been saved, so every tag goes to its own file. Only the
		// first comma field of info is used, as a path prefix.
		syncListInfo = info;
		syncIndex = 0;
		// Nothing is sent when no tag list has been received yet, but syncListInfo and syncIndex
		// are still reset.
		if (list.size() > 0 && isConnectBlue) {
			String[] strs = info.split(",");
			saveSyncDataFilePath = strs[0]+list.get(0)+".txt";
			currentSyncDataTag = list.get(0);
			Log.d("Main", "========准备同步历史数据 " + currentSyncDataTag);
			MeSyncHistoryData(currentSyncDataTag);
		}
	}

	/**
	 * Sends the parameter request; its reply leads to startSaveData, so saveSyncDataFilePath must
	 * already be set. tag must have at least 12 characters, each sent as its low byte in payload
	 * bytes 3..14.
	 */
	private void MeSyncHistoryData(String tag) {
		Log.d("Main", "@@@@@@@@@@@ 开始准备获取数据" + tag);
		currentSyncDataTag = tag;
		byte[] sendByte = new byte[20];
		sendByte[0] = 0x7f;
		sendByte[1] = (byte) 0xf7;
		sendByte[2] = GET_FILE_PARAM_CMD;
		for (int i = 0; i < 12; i++) {
			sendByte[3 + i] = (byte) currentSyncDataTag.charAt(i);
		}
		for (int i = 15; i < 17; i++) {
			sendByte[i] = 0x00;
		}
		int sum = 0;
		for (int i = 2; i < 17; i++) {
			sum += sendByte[i];
		}
		sendByte[17] = (byte) (sum & 0xff);
		sendByte[18] = 0x57;
		sendByte[19] = 0x75;
		writeCharacteristic(sendByte);
	}

	/**
	 * Resets the per-tag sync state before asking for content, because content frames can arrive
	 * right after this write; existing data in the target file is appended to, not replaced.
	 */
	private void startSaveData(String tag) {
		syncoverindex = false;
		isForReceive = false;
		tempForReceiveDatas = new byte[realDataCount];
		tempForReceiveLot = 0;
		tempForReceiveLat = 0;
		saveSyncData = new File(saveSyncDataFilePath);
		byte[] sendByte = new byte[20];
		sendByte[0] = 0x7f;
		sendByte[1] = (byte) 0xf7;
		sendByte[2] = GET_FILE_CONTENT_START;
		for (int i = 0; i < 12; i++) {
			sendByte[3 + i] = (byte) tag.charAt(i);
		}
		for (int i = 15; i < 17; i++) {
			sendByte[i] = 0x00;
		}
		int sum = 0;
		for (int i = 2; i < 17; i++) {
			sum += sendByte[i];
		}
		sendByte[17] = (byte) (sum & 0xff);
		sendByte[18] = 0x57;
		sendByte[19] = 0x75;
		writeCharacteristic(sendByte);
	}

	// 准备删除历史数据
	public void OnDeleteHistoryData(String tag) {
		if (isConnectBlue) {
			byte[] sendByte = new byte[20];
			sendByte[0] = 0x7f;
			sendByte[1] = (byte) 0xf7;
			sendByte[2] = CONTROL_DELETE_FILE;
			// Same 12-character tag layout as MeSyncHistoryData; the device's reply is turned into
			// an action_box_send broadcast with index 3.
			for (int i = 0; i < 12; i++) {
				sendByte[3 + i] = (byte) tag.charAt(i);
			}
			for (int i = 15; i < 17; i++) {
				sendByte[i] = 0x00;
			}
			int sum = 0;
			for (int i = 2; i < 17; i++) {
				sum += sendByte[i];
			}
			sendByte[17] = (byte) (sum & 0xff);
			sendByte[18] = 0x57;
			sendByte[19] = 0x75;
			writeCharacteristic(sendByte);
		}
	}

	// 准备开始升级 而升级工作由手机端去做了
	public void OnStartVersionUp() {
		// Only asks the device to enter upgrade mode; the image must be loaded through OnUpVersion
		// before the device starts requesting packets.
		if (isConnectBlue) {
			byte[] sendByte = new byte[20];
			sendByte[0] = 0x7f;
			sendByte[1] = (byte) 0xf7;
			sendByte[2] = CONTROL_OAD;
			for (int i = 3; i < 17; i++) {
				sendByte[i] = 0x00;
			}
			int sum = 0;
			for (int i = 2; i < 17; i++) {
				sum += sendByte[i];
			}
			sendByte[17] = (byte) (sum & 0xff);
			sendByte[18] = 0x57;
			sendByte[19] = 0x75;
			writeCharacteristic(sendByte);
			Log.i("Main", "准备开始升级");
		}
	}

	public void OnUpVersion(String path) {
		readData(path);
	}

	/**
	 * Loads the whole image into updateBytes and precomputes the packet count, the last packet's
	 * size and the image CRC that the end frame carries. A missing file returns early and leaves
	 * the previous image in place.
	 */
	void readData(String path) {
		allDataSum = 0;
		InputStream is = null;
		Log.i("Main", path);
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		int bytesAllSize = 0;
		try {
			// The size comes from available() and the data from a single read call, so the image
			// is taken as what those two calls report.
			bytesAllSize = is.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateBytes = new byte[bytesAllSize];
		try {
			is.read(updateBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A 5000-byte image gives 4 full packets and 904 bytes left over, so 5 packets with a last
		// one of 904; exactly 4096 bytes gives 4 packets with a last one of 1024; an empty file
		// gives 0 packets.
		int getCount = bytesAllSize / onePacketSize;
		int remain = bytesAllSize % onePacketSize;
		if (remain == 0) {
			lastPacketSendBytes = onePacketSize;
			allSendPackets = getCount;
		} else {
			lastPacketSendBytes = remain;
			allSendPackets = getCount + 1;
		}
		// CRC over the whole image; for an empty image it stays at the initial 0xFFFF.
		allDataSum = getCrc(updateBytes, 0, bytesAllSize);
		Log.i("Main", "bytesAllSize:" + bytesAllSize + " allSendPackets:" + allSendPackets + " lastPacketSendBytes:" + lastPacketSendBytes + "allDataSum" + allDataSum);
	}

	private boolean startOadFlag = false;
	private int getDataLength = 0; // 当前包的数据长度
	/**
	 * Assembly area for one outgoing packet; the largest packet needs 1024 + 11 = 1035 bytes.
	 */
	private byte[] onePacketSendBytes = new byte[2100]; // 数据发送
	private int onePacketBytes = 0; // 每个包发送的字节数
	/**
	 * Progress through onePacketSendBytes in the current packet; writeBlock returns it to 0 when
	 * the packet is finished.
	 */
	private int writtenBytes = 0;
	private boolean onePacketWriteOverFlag = false;

	private int repeatcount = 0;

	private int lastPacketSendBytes = 0; // 最后一个包的字节数
	private int allSendPackets = 0; // 总的包数
	private int allDataSum = 0;// 总的数据

	private final static int sendDelayTime = 100;

	/**
	 * Packet layout: bytes 0..4 frameHead, 5..6 CRC of the payload, 7..8 packet index, 9..10
	 * payload length, each little-endian, then the payload from byte 11. The caller only passes
	 * indexes below allSendPackets.
	 */
	void getDataToSendTemp(int packet_index) {
		Log.i("Main", "packet_index =========>>>>>>>>>>>>>ACCESS_COARSE_LOCATION>   " + packet_index);
		if (packet_index < allSendPackets - 1) {
			// 非最后一个包的数据
			getDataLength = onePacketSize; // 每包个onePacketSize个字节
		} else if (packet_index == allSendPackets - 1) {
			// 最后一个包的数据
			getDataLength = lastPacketSendBytes;
		}
		for (int j = 0; j < getDataLength; j++) {
			// Packet n takes image bytes from n * 1024; for the last packet only
			// lastPacketSendBytes of them.
			onePacketSendBytes[j + 11] = updateBytes[packet_index * onePacketSize + j];
		}
		for (int j = 0; j < frameHead.length; j++) {
			onePacketSendBytes[j] = frameHead[j];
		}
		onePacketBytes = getDataLength + 11;
		// The CRC covers bytes 11 to onePacketBytes, exclusive of the end, which is exactly the
		// payload.
		int sum = getCrc(onePacketSendBytes, 11, onePacketBytes);
		onePacketSendBytes[5] = (byte) (sum & 0xFF);
		onePacketSendBytes[6] = (byte) ((sum >> 8) & 0xFF);
		onePacketSendBytes[7] = (byte) (packet_index & 0xFF);
		onePacketSendBytes[8] = (byte) ((packet_index >> 8) & 0xFF);
		onePacketSendBytes[9] = (byte) (getDataLength & 0xFF);
		onePacketSendBytes[10] = (byte) ((getDataLength >> 8) & 0xFF);
	}

	private class sendDataTimeTask extends TimerTask {
		@Override
		public void run() {
			writeBlock();
		}
	}

	private static Object[] splitAry(byte[] ary, int subSize) {
		// Ceiling division: 1050 bytes in 34-byte pieces gives 30 full pieces plus one of 30
		// bytes, so 31.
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

	public void writeBlock() {
		// over is how far a full 40-byte write would run past the packet end. For a 1035-byte
		// packet, 25 calls send 40 bytes each up to 1000, then over = 5 and the 26th call sends
		// the last 35 and finishes.
		int over = writtenBytes + onceSendBytes - onePacketBytes;
		if (over < 0) {
			byte[] sendByte = Arrays.copyOfRange(onePacketSendBytes, writtenBytes, writtenBytes + onceSendBytes);
			writtenBytes += onceSendBytes;
			writeCharacteristic(sendByte);
		} else {
			byte[] bs = new byte[onceSendBytes - over];
			byte[] sendByte = Arrays.copyOfRange(onePacketSendBytes, writtenBytes, writtenBytes + (onceSendBytes - over));
			writeCharacteristic(sendByte);
			onePacketWriteOverFlag = true;
			Log.i("writeAllBytes", "" + (writtenBytes + (onceSendBytes - over)));
		}
		// Finishing resets the offset and cancels the Timer so the next packet request starts from
		// byte 0 with a new Timer.
		if (writtenBytes == onePacketBytes || onePacketWriteOverFlag) {
			writtenBytes = 0;
			Log.i("Main", "write ========>>>>> ");
			onePacketWriteOverFlag = false;
			if (mTimer != null) {
				mTimer.cancel();
			}
		}
	}

	/*******************************************************************************
	 * 函数介绍：获取校验和 (CRC16, 多项式 0xA001) @param buffer @param start @param end
	 * @return unsigned int
	 ******************************************************************************/
	private int getCrc(byte[] buffer, int start, int end) {
		int i, j;
		// CRC-16 with reflected polynomial 0xA001, starting value 0xFFFF and no final XOR,
		// processed low bit first over buffer[start] to buffer[end - 1].
		int myCrc = 0xFFFF;
		int flag;
		for (i = start; i < end; i++) {
			myCrc ^= buffer[i] & 0xFF;
			for (j = 0; j < 8; j++) {
				flag = myCrc & 0x0001;
				myCrc >>= 1;
				if (1 == flag) {
					myCrc ^= 0xA001;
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

	boolean scanResultFilter(String blueMac, String name) {
		// A null name, which devices that do not advertise one report, is rejected as a mismatch.
		if (name == null || !name.equals(FILTER_NAME)) {
			Log.d("Main", "@@@@@@@@@@@@@4");
			return false;
		} else {
			Log.d("Main", "@@@@@@@@@@@@@1 " + bindBlueName);
			// An empty bindBlueName accepts any device with the right name; otherwise the address
			// must match it exactly.
			if (bindBlueName.length() == 0) {
				Log.d("Main", "@@@@@@@@@@@@@2");
				return true;
			} else {
				if (bindBlueName.equals(blueMac)) {
					Log.d("Main", "@@@@@@@@@@@@@3");
					return true;
				} else {
					Log.d("Main", "@@@@@@@@@@@@@4");
					return false;
				}
			}
		}
	}

	private void scanResult(BluetoothDevice bluedevice) {

		Log.d("Main", "######################### ScanResult:" + bluedevice.getAddress());

		// The first matching device stops the scan, is kept in scannedYepe and clears the binding.
		// Nothing here connects to it.
		OnStopYepeScan();

		scannedYepe = bluedevice;

		bindBlueName = "";
	}

	class MyScanCallBack extends PeriodScanCallback {

		protected MyScanCallBack(long timeoutMillis, BluetoothAdapter adapter) {
			super(timeoutMillis, adapter);
		}

		@Override
		public void onScanTimeout() {
			// Re-arms the periodic scan so searching goes on in 10-second periods until
			// OnStopYepeScan clears mScanning.
			if (mScanning) {
				Log.i("Main", "搜索设备超时=======================");
				// 如果搜索已经结束执行的操作，可以重新开始搜索
				mLiteBlue.startScan(myScanCallBack);
			}
		}

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// 根据设备名称和地址过滤设备
			if (scanResultFilter(device.getAddress(), device.getName())) {
				scanResult(device);
			}

		}
	}

	public void setCharacteristicNotification() {
		Log.d("Main", "#########################1 ");
		// When the service or the RX characteristic is missing, this returns before the connected
		// message is posted, so isConnectBlue stays false and no command can be sent.
		BluetoothGattCharacteristic lookValueChar = mLiteBlue.getCharacteristic(mBluetoothGatt, UUID_SERVICE, UUID_RX_CHAR);
		if (lookValueChar == null) {
			Log.d("Main", "#########################2 ");
			return;
		}
		Log.d("Main", "#########################3 ");
		mBluetoothGatt.setCharacteristicNotification(lookValueChar, true);
		BluetoothGattDescriptor accelValueDes = lookValueChar.getDescriptor(UUID.fromString(UUID_RX_DES));
		if (accelValueDes == null) {
			Log.d("Main", "#########################4 ");
			return;
		}
		Log.d("Main", "#########################5 ");
		// Writing ENABLE_NOTIFICATION_VALUE to the configuration descriptor makes the device send
		// RX updates that reach onCharacteristicChanged.
		accelValueDes.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(accelValueDes);
		
		// The connected state is announced only after the descriptor write has been issued, so
		// commands cannot go out before notifications are requested.
		mBlueHandler.sendEmptyMessage(ACTION_GATT_CONNECTED);
	}

	public void writeCharacteristic(byte[] data) {
		// Any partial reply in receiveDataTemp is discarded here, so the next notification starts
		// a new frame.
		receiveCount = 0;
		BluetoothGattCharacteristic rtxChar = mLiteBlue.getCharacteristic(mBluetoothGatt, UUID_SERVICE, UUID_TX_CHAR);
		// A missing TX characteristic drops the data without any signal to the caller.
		if (rtxChar == null) {

		} else {

			rtxChar.setValue(data);
			boolean status = mBluetoothGatt.writeCharacteristic(rtxChar);
			Log.e("Main", "sendData() - status=" + status);

		}
	}

	/************************************************************************************************************************
	 * 
	 * 
	 * 部分数据处理
	 * 
	 * 
	 ***********************************************************************************************************************/

	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Returns null, not an empty string, for null or empty input; each byte becomes two
		// lowercase hex digits, for example 0x0A becomes "0a".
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

	public static String bytesToHexString(byte[] src, int start, int length) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		// Same as the one-argument form but over src[start] to src[start + length - 1], with a
		// space after each byte.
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

	public void parseData(byte[] receive) {
		// This is the same 40-byte window test as MForParseReceive. A record is decoded once its
		// first two bytes, 0x7f 0xf7, reach the far end of realReceiveTemp.
		if (receive[realDataCount - 1] == (byte) 0x7f && receive[realDataCount - 2] == (byte) 0xf7) {
			byte[] data = new byte[34];
			for (int i = 0; i < 34; i++) {
				data[i] = receive[36 - i];
			}
			decode_data(data);
		}
	}

	// 数据解析
	void decode_data(byte[] dataTemp) {

		// All 16-bit fields are little-endian; latitude and longitude are 32-bit little-endian at
		// offsets 22 and 26.
		int xpitch = ((dataTemp[1] & 0xFF) << 8) | (dataTemp[0] & 0xFF); // 负数点问题
		int xyaw = ((dataTemp[3] & 0xFF) << 8) | (dataTemp[2] & 0xFF);
		int xroll = ((dataTemp[5] & 0xFF) << 8) | (dataTemp[4] & 0xFF);
		int xhigh = ((dataTemp[7] & 0xFF) << 8) | (dataTemp[6] & 0xFF); // 原始气压值

		int accX = ((dataTemp[9] & 0xFF) << 8) | (dataTemp[8] & 0xFF);
		int accY = ((dataTemp[11] & 0xFF) << 8) | (dataTemp[10] & 0xFF);
		int accZ = ((dataTemp[13] & 0xFF) << 8) | dataTemp[12] & 0xFF;
		int magnX = ((dataTemp[15] & 0xFF) << 8) | (dataTemp[14] & 0xFF);
		int magnY = ((dataTemp[17] & 0xFF) << 8) | (dataTemp[16] & 0xFF);
		int magnZ = ((dataTemp[19] & 0xFF) << 8) | (dataTemp[18] & 0xFF);
		int angle = ((dataTemp[21] & 0xFF) << 8) | (dataTemp[20] & 0xFF);

		int lat = ((dataTemp[25] & 0xFF) << 24) | ((dataTemp[24] & 0xFF) << 16) | ((dataTemp[23] & 0xFF) << 8) | (dataTemp[22] & 0xFF);
		int lot = ((dataTemp[29] & 0xFF) << 24) | ((dataTemp[28] & 0xFF) << 16) | ((dataTemp[27] & 0xFF) << 8) | (dataTemp[26] & 0xFF);
		int xspeed = ((dataTemp[31] & 0xFF) << 8) | (dataTemp[30] & 0xFF);
		int gpsH = ((dataTemp[33] & 0xFF) << 8) | (dataTemp[32] & 0xFF); // gpsH

		// The 16-bit fields are sign-magnitude, not two's complement: bit 15 is the sign and the
		// low 15 bits the size, so 0x8005 becomes -5 and 0x0005 becomes 5.
		if ((xpitch & 0x8000) == 0x8000) {
			xpitch = -(xpitch & 0x7FFF);
		} else {
			xpitch &= 0x7FFF;
		}

		if ((xyaw & 0x8000) == 0x8000) {
			xyaw = -(xyaw & 0x7FFF);
		} else {
			xyaw &= 0x7FFF;
		}

		if ((xroll & 0x8000) == 0x8000) {
			xroll = -(xroll & 0x7FFF);
		} else {
			xroll &= 0x7FFF;
		}

		if ((xhigh & 0x8000) == 0x8000) {
			xhigh = -(xhigh & 0x7FFF);
		} else {
			xhigh &= 0x7FFF;
		}

		if ((accX & 0x8000) == 0x8000) {
			accX = -(accX & 0x7FFF);
		} else {
			accX &= 0x7FFF;
		}

		if ((accY & 0x8000) == 0x8000) {
			accY = -(accY & 0x7FFF);
		} else {
			accY &= 0x7FFF;
		}

		if ((accZ & 0x8000) == 0x8000) {
			accZ = -(accZ & 0x7FFF);
		} else {
			accZ &= 0x7FFF;
		}

		if ((magnX & 0x8000) == 0x8000) {
			magnX = -(magnX & 0x7FFF);
		} else {
			magnX &= 0x7FFF;
		}

		if ((magnY & 0x8000) == 0x8000) {
			magnY = -(magnY & 0x7FFF);
		} else {
			magnY &= 0x7FFF;
		}

		if ((magnZ & 0x8000) == 0x8000) {
			magnZ = -(magnZ & 0x7FFF);
		} else {
			magnZ &= 0x7FFF;
		}

		if ((angle & 0x8000) == 0x8000) {
			angle = -(angle & 0x7FFF);
		} else {
			angle &= 0x7FFF;
		}

		// Angles are in tenths, so a raw -5 gives a pitch of -0.5.
		trAngle = (float) (angle / 10.0);
		pitch = (float) (xpitch / 10.0);
		yaw = (float) (xyaw / 10.0);
		roll = (float) (xroll / 10.0);

		// The barometric field is passed through a five-sample running average, not used raw.
		height = getHeightValue(xhigh); // 高度值（即气压）

		// Coordinates are scaled by 100000, so a raw 3012345 gives 30.12345.
		longitude = lot / (float) 100000;
		latitude = lat / (float) 100000;

		speed = xspeed / (float) 10;

		gpsHeight = gpsH;

		// One record becomes fifteen colon-separated values, appended to dataReceiveSB with no
		// separator between records.
		final String valueStr = "" + pitch + ":" + roll + ":" + yaw + ":" + height + ":" + speed + ":" + gpsHeight + ":" + accX + ":" + accY + ":"
				+ accZ + ":" + latitude + ":" + longitude + ":" + magnX + ":" + magnY + ":" + magnZ + ":" + trAngle;
		dataReceiveSB.append(valueStr);
	}

	int getHeightValue(int height) {
		int sum = 0;
		// Shifts the history one place so that index 0 holds the newest sample and the oldest
		// drops off.
		for (int j = heightTempCount - 1; j > 0; j--) {
			heightTemp[j] = heightTemp[j - 1];
		}
		heightTemp[0] = height;
		for (int j = 0; j < heightTempCount; j++) {
			sum += heightTemp[j];
		}
		// The history starts as zeros, so the first sample h averages to h / 5 until five samples
		// are in; integer division rounds toward zero.
		tempHH = sum / heightTempCount;

		return tempHH;
	}

	// 保存记录
	void saveReceivedData(byte[] saveData, int length) throws IOException {
		// A frame shorter than 8 bytes has no payload, so nothing is written.
		if (length < 8 || length > saveData.length) {
			return;
		}
		byte[] writeByte = new byte[length - 8];
		int count = 0;
		// Drops the first 5 bytes, which are header, command and packet index, and the last 3,
		// which are checksum and trailer; a 1032-byte frame writes 1024 bytes.
		for (int i = 5; i < length - 3; i++) {
			writeByte[count] = saveData[i];
			count++;
		}

		// Until the first record of this sync has been found, the payload also goes through the
		// search window.
		if (isForReceive == false) { // 这里先用来验证是不是这次的数据
			MForReceive(writeByte);
		}

		// Opens in append mode for each packet, so packets build up in one file across frames and
		// across re-syncs of the same path.
		FileOutputStream fstream = new FileOutputStream(saveSyncData, true);
		// 缓冲流 提高读写速度 和安全性
		BufferedOutputStream stream = new BufferedOutputStream(fstream);
		stream.write(writeByte);
		stream.close();
	}

	private void MForReceive(byte[] data) {
		for (int j = 0; j < data.length; j++) {
			// The same newest-at-index-0 window as the live path, but over tempForReceiveDatas,
			// which startSaveData allocates.
			for (int i = realDataCount - 1; i > 0; i--) {
				tempForReceiveDatas[i] = tempForReceiveDatas[i - 1];
			}
			tempForReceiveDatas[0] = data[j];
			MForParseReceive(tempForReceiveDatas);
		}
	}

	private void MForParseReceive(byte[] receive) {

		// The header byte that arrived 40 bytes ago sits at index 39, so a full record fills the
		// window exactly when this test holds.
		if (receive[39] == (byte) 0x7f && receive[38] == (byte) 0xf7) {
			Log.i("Main", "==========>>>>>>>>>> isforreciev");
			// This is set on the first match only. Once it is true, saveReceivedData stops feeding
			// the window, so the first frame's position is kept until startSaveData clears the
			// flag.
			isForReceive = true;
			byte[] data = new byte[34];
			for (int i = 0; i < 34; i++) {
				data[i] = receive[36 - i];
			}
			// Reverse-copied as in parseData, so data[0] is the record's fourth byte; only
			// latitude and longitude are read.
			int xlat = ((data[25] & 0xFF) << 24) | ((data[24] & 0xFF) << 16) | ((data[23] & 0xFF) << 8) | (data[22] & 0xFF);
			int xlot = ((data[29] & 0xFF) << 24) | ((data[28] & 0xFF) << 16) | ((data[27] & 0xFF) << 8) | (data[26] & 0xFF);
			tempForReceiveLot = xlot / (double) 100000;
			tempForReceiveLat = xlat / (double) 100000;
		}
	}

	class MyConnectListener extends ConnectListener {
		@Override
		public void onStateChanged(ConnectState state) {
			Log.i("Main", state + "@");
			// A dropped link frees the GATT and clears the flag, as OnDisconnectYepe does, but
			// also works when the GATT was never stored.
			if(state == ConnectState.DisConnected){
				Log.d("Main", "#################### 被动断开连接YEPE");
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
			Log.i("Main", "ConnectError -- " + error);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt) {

			// The GATT is stored only after service discovery, and writeCharacteristic depends on
			// it.
			mBluetoothGatt = gatt;

			setCharacteristicNotification();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

			byte[] data = characteristic.getValue();

			StringBuffer sb = new StringBuffer();

			MyUtil.showLog("data", "total length:" + receiveCount);

			MyUtil.showLog("data", bytesToHexString(data, 0, data.length));

			// In framed mode bytes are collected until the 0x57 0x75 trailer; in live mode each
			// byte is pushed into realReceiveTemp and the window is checked for a record.
			if (!isRealYepe) {
				int datalength = data.length;
				// An overflowing frame is thrown away as a whole rather than cut short; assembly
				// restarts with this chunk.
				if (receiveCount + datalength > BUFFER_LENGTH) {
					MyUtil.showLog("1111111111111111111111111111111111111111111111111111111111111111111111111111111111111111");
					receiveCount = 0;
					for (int i = 0; i < BUFFER_LENGTH; i++) {
						receiveDataTemp[i] = 0x00;
					}
				}
				for (int j = 0; j < datalength; j++) {
					// The first three bytes of a frame are stored without checks, so the trailer
					// test needs at least four bytes.
					if ((receiveCount > 2) ? true : false) {
						receiveCount++;
						// 判断是否接收到真正一包数据
						receiveDataTemp[receiveCount - 1] = data[j];
						if (receiveDataTemp[receiveCount - 2] == (byte) 0x57 && receiveDataTemp[receiveCount - 1] == (byte) 0x75) {
							Log.e("有帧头帧尾", "接收到的数据长度为：" + receiveCount);
							int sum = 0;
							// Sums bytes 2 to receiveCount - 4, which for a 20-byte frame is
							// 2..16, matching the checksum this class puts in byte 17 of its own
							// frames.
							for (int i = 2; i < receiveCount - 3; i++) {
								sum += receiveDataTemp[i];
							}
							// Comparing the low bytes makes the signed sum of the bytes give the
							// same result as an unsigned one.
							if (receiveDataTemp[receiveCount - 3] == (byte) (sum & 0xff)) {
								byte b = receiveDataTemp[2];
								if (b == GET_BAT_CMD) {
									MyUtil.showLog("Main", "###################### 获取电量成功");
									// Messages whose handler reads the frame carry a copy of it,
									// as the next notification may overwrite receiveDataTemp first.
									mBlueHandler.obtainMessage(GET_BAT_CMD, receiveDataTemp.clone()).sendToTarget();
								} else if (b == GET_VERSION) {
									Log.d("Main", "###################### 获取固件版本号成功");
									mBlueHandler.obtainMessage(GET_VERSION, receiveDataTemp.clone()).sendToTarget();
								} else if (b == SET_TIME_CMD) {
									Log.d("Main", "###################### 设置时间成功");
									mBlueHandler.sendEmptyMessage(SET_TIME_CMD);
								} else if (b == CLOSE_REAL) {
									mBlueHandler.sendEmptyMessage(CLOSE_REAL);
								} else if (b == GET_REAL) {
									isRealYepe = true;
									mBlueHandler.sendEmptyMessage(GET_REAL);
								} else if (b == GET_FILE_NAME_CMD) {
									mBlueHandler.obtainMessage(GET_FILE_NAME_CMD, receiveDataTemp.clone()).sendToTarget();
								} else if (b == GET_FILE_CONTENT) {
									// receiveContentLength must be saved before receiveCount is
									// cleared. The handler runs later, and saveReceivedData needs
									// this frame's length, carried in the message.
									receiveContentLength = receiveCount;
									receiveCount = 0;
									mBlueHandler.obtainMessage(GET_FILE_CONTENT, receiveContentLength, 0, receiveDataTemp.clone()).sendToTarget();
								} else if (b == GET_FILE_PARAM_CMD) {
									mBlueHandler.obtainMessage(GET_FILE_PARAM_CMD, receiveDataTemp.clone()).sendToTarget();
								} else if (b == CONTROL_OAD) {// OAD升级
									mBlueHandler.sendEmptyMessage(CONTROL_OAD);
								} else if (b == (byte) OAD_DATA) {
									mBlueHandler.obtainMessage(OAD_DATA, receiveDataTemp.clone()).sendToTarget();
								} else if (b == CONTROL_DELETE_FILE) {
									mBlueHandler.sendEmptyMessage(CONTROL_DELETE_FILE);
								}
								// Every accepted frame, dispatched or not, clears the buffer so
								// that the next byte starts a new frame.
								receiveCount = 0;
							} else {
								MyUtil.showLog("校验失败", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
								// A bad checksum drops the frame silently; the command that asked
								// for it is not re-sent.
								receiveCount = 0;
							}
						}
					} else {
						receiveCount++;
						receiveDataTemp[receiveCount - 1] = data[j];
					}
				}
				Log.e("Debug", "接收到的数据长度为：" + datalength);
			} else {
				// Each byte is shifted in and the whole window is tested, so a record is decoded
				// as soon as its last byte arrives, whatever the chunk boundaries.
				for (int j = 0; j < data.length; j++) {
					for (int i = realDataCount - 1; i > 0; i--) {
						realReceiveTemp[i] = realReceiveTemp[i - 1];
					}
					realReceiveTemp[0] = data[j];
					parseData(realReceiveTemp);
				}
			}

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		}

	}
}
