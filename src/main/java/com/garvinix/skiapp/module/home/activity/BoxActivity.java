/*
 * Shows one paired ski data box and drives its Bluetooth session: it finds or reuses the box's
 * Bluetooth device, connects through the shared helper, and then reacts to numbered "action_box"
 * broadcasts. onCreate wires the views, reads the box bean, starts connecting or discovery and
 * registers one receiver for both the box broadcasts and system discovery events. The fields
 * written by that receiver (file list, battery fraction, connection and Wi-Fi flags) decide what
 * the single connect button does when pressed. Server calls for unbinding and for file upload come
 * back through onSuccessCallBack and onFailureCallBack, which are matched by tag.
 */
package com.garvinix.skiapp.module.home.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.interfaces.OnClickCallBackListener;
import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.common.bean.UploadBean;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.waveview.ContextHelper;
import com.garvinix.skiapp.common.view.waveview.WaveView;
import com.garvinix.skiapp.module.home.bean.BoxBean;
import com.garvinix.skiapp.module.home.request.BindingBoxRequestBean;
import com.garvinix.skiapp.module.home.util.BlueUtil;
import com.garvinix.skiapp.module.home.util.YepeLiteBlue;
import com.garvinix.skiapp.module.pub.response.UploadResponseBean;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BoxActivity extends BaseActivity {

    /**
     * Used both as the request code passed to requestPermissions and as the only case checked in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;


    /**
     * Static, so it is reachable from other classes, and replaced with a new instance each time
     * initData runs with a bundle.
     */
    public static BlueUtil blueUtil;

    /**
     * Created and initialised in initData next to blueUtil; nothing else here uses it.
     */
    public static YepeLiteBlue yepe;
    private WaveView waveView;
    /**
     * 码包id
     */
    private TextView mine_id_detail;
    /**
     * 云端数据
     */
    private TextView mine_data_detail;
    /**
     * 缓存数据
     */
    private TextView mine_cache_detail;
    /**
     * 配对状态
     */
    private TextView mine_gps_detail;
    /**
     * 连接按钮
     */
    private Button btn_connect;
    private TextView tbtn_start;
    /**
     * 当前上传文件的序号
     */
    private int fileNum = 0;
    /**
     * 是否为wifi连接
     */
    private boolean wifiBool = false;
    private TextView tv_ing;
    private int num = 0;
    /**
     * File names reported by the box in broadcast code 2; the first entry is the one handed to
     * readyTransfer, and the whole list is passed on to TransferActivity.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Set only in code 2 when the box has files and the binding type is 1; it switches the connect
     * button from connecting to uploading.
     */
    private boolean isConnect = false;
    private RelativeLayout rel_wifi;
    /**
     * Set to 1 when the screen is opened with index 1; after each successful connection it makes
     * the receiver call setTime one second later.
     */
    private int deleteInt = 0;
    /**
     * 电量
     */
    private float dian;
    /**
     * 本次显示已申请过权限（拒绝后对话框关闭会再次onResume）
     */
    private boolean permissionAsked = false;

    @Override
    protected void onResume() {
        super.onResume();
        // 在API23，我们必须明确地要求权限表明我们的应用可以获得该权限;我们通过调用的方法来做到这一点checkSelfPermission()对权限和请求许可() ，我们调用检查我们是否已被授予权限。
        if (!permissionAsked && Build.VERSION.SDK_INT >= 23 &&
                (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED||checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Set before requesting so the onResume that follows the dialog skips this block.
            permissionAsked = true;
            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_COARSE_LOCATION);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 离开界面后回来再申请
        permissionAsked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initData writes box details into them, and
        // listeners refer to the same views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
        StatusBarCompat.translucentStatusBar(this, true);
        ContextHelper.init(getApplicationContext());
        initTitle();
        initView();
        initData();
        setListener();
        registerBroadcastReceiver();
        registerBlueBroadcast();
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.box_title));
        setTitleLeft();
    }

    @Override
    public void initView() {
        rel_wifi=findViewById(R.id.rel_wifi);
        waveView = findViewById(R.id.waveview);
        mine_gps_detail = findViewById(R.id.mine_gps_detail);
        mine_cache_detail = findViewById(R.id.mine_cache_detail);
        mine_data_detail = findViewById(R.id.mine_data_detail);
        mine_id_detail = findViewById(R.id.mine_id_detail);
        btn_connect = findViewById(R.id.btn_connect);
        tbtn_start = findViewById(R.id.tbtn_start);
        tv_ing = findViewById(R.id.tv_ing);
        img_box_noconnect = findViewById(R.id.img_box_noconnect);

    }

    @Override
    public void initData() {
        // Without a "data" bundle nothing is loaded, so no helper is created and no connection or
        // discovery starts.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            int index = bundle.getInt("index", 0);
            box = (BoxBean) bundle.getSerializable("box");
            // Binding type 1 shows the right title button (which opens the unbind dialog) and
            // keeps the Wi-Fi row; any other value hides the Wi-Fi row and leaves no right button.
            if (StringUtil.StrTrimInt(box.getBindingType()) == 1) {
                setTitleRight(getString(R.string.box_binding_false));
            }else{
                rel_wifi.setVisibility(View.GONE);
            }
            mine_id_detail.setText(StringUtil.StrTrim(box.getBoxSn()));
            mine_data_detail.setText(TimeUtil.format(StringUtil.StrTrim(box.getBindingTime()), "yyyy-MM-dd HH:mm"));


            tbtn_start.setText(getString(R.string.box_connect_false));

            // Each new screen gets its own helper and replaces the static one used by the rest of
            // the code.
            blueUtil = new BlueUtil(this);
            yepe = new YepeLiteBlue();
            yepe.OnInit();

            // Index 1 reuses the device already held by MainTabActivity and marks this visit so
            // that setTime runs after connecting.
            if (index == 1) {
                deleteInt = 1;
                blueUtil.deleInt = 1;
                blueUtil.connect(MainTabActivity.device);
                device = MainTabActivity.device;
            } else {
                //获取蓝牙适配器
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Without an adapter the screen cannot work, so it closes and returns before any
                // Bluetooth call.
                if (mBluetoothAdapter == null) {
                    // 设备不支持蓝牙
                    Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                //如果蓝牙没打开或者没初始化,请求打开蓝牙
                if (!mBluetoothAdapter.isEnabled()) {
                    // The result comes back to onActivityResult with request code 1, where
                    // discovery is started once Bluetooth is on.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 1);
                }

                // 获取本地蓝牙适配器的已配对设备
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                boolean paired = false;
                // 如果有配对的设备
                if (pairedDevices.size() > 0) {
                    // A bonded device matches when its trimmed name equals the box serial; if
                    // several match, connect is called for each and the last one is kept in
                    // device.
                    for (BluetoothDevice blued : pairedDevices) {
                        MyUtil.showLog("111111111111", blued.getAddress() + "===" + blued.getName());
                        if (StringUtil.StrTrim(blued.getName()).equals(box.getBoxSn())) {
                            device = blued;
                            blueUtil.connect(blued);
                            paired = true;
                        }
                    }
                }
                // 取消发现
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // With no bonded match, a scan starts and the button stays disabled until the
                // ACTION_FOUND or ACTION_DISCOVERY_FINISHED branch of the receiver re-enables it.
                if (!paired) {

                    // 开始发现
                    mBluetoothAdapter.startDiscovery();
                    mine_gps_detail.setText("非常强");
                    btn_connect.setEnabled(false);
                }
            }
            btn_connect.setText(getString(R.string.box_connect_ing));
        }
    }

    @Override
    public void setListener() {
        btn_connect.setOnClickListener(this);
        rel_wifi.setOnClickListener(this);
    }


    /**
     * The connect button has two roles chosen by isConnect: upload when connected with data,
     * otherwise connect or search for the box.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_connect:
                if (isConnect) {
                    btn_connect.setEnabled(false);
                    // When Wi-Fi is ready the first file name starts the transfer; otherwise
                    // startWifi is sent and the reply arrives later as broadcast code 6.
                    if (wifiBool) {
                        blueUtil.readyTransfer(list.get(0));
                    } else {
                        blueUtil.startWifi();
                    }
                } else {
                    // A device found earlier (bonded, discovered, or handed over with index 1) is
                    // reconnected directly without another scan.
                    if (device != null && device.getAddress().length() > 0) {
                        blueUtil.connect(device);
                    } else {
                        // 获取已经配对的设备
                        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                        boolean paired = false;
                        // 如果有配对的设备
                        if (pairedDevices.size() > 0) {
                            for (BluetoothDevice blued : pairedDevices) {
                                MyUtil.showLog("111111111111", blued.getAddress() + "===" + blued.getName());
                                if (StringUtil.StrTrim(blued.getName()).equals(box.getBoxSn())) {
                                    device = blued;
                                    blueUtil.connect(blued);
                                    paired = true;
                                }
                            }
                        }
                        // 取消发现
                        if (mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        if (!paired) {
                            // 开始发现
                            mBluetoothAdapter.startDiscovery();
                            mine_gps_detail.setText("非常强");
                            btn_connect.setEnabled(false);
                        }
                        btn_connect.setText(getString(R.string.box_connect_ing));
                        btn_connect.setEnabled(false);
                    }
                }
                break;
            case R.id.btn_right:
                // The unbind flow runs only after the user confirms; cancelling does nothing.
                DialogUtil.confirmDialog(this, getString(R.string.box_jiechou), getString(R.string.basic_confirm),
                        getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {
                            @Override
                            public void onOKClick(Bundle data) {
                                ThirdPartyUtil.addEvent(BoxActivity.this, "100005");
                                // Records a third-party analytics event and then sends the unbind
                                // request for this box's serial.
                                binding(box.getBoxSn());
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();

                break;
            case R.id.rel_wifi:
                // Opens WifiActivity with the box serial under "name"; this does not finish the
                // current screen.
                Bundle bundle=new Bundle();
                bundle.putString("name",box.getBoxSn());
                skip(WifiActivity.class,bundle,false);
                break;
            default:
                break;

        }
    }


    private void binding(String boxSn) {
        // Sends user id, box serial, the constant 2 and the box's binding type; the reply is
        // routed by the "/home/doBindingBox" tag.
        BindingBoxRequestBean send = new BindingBoxRequestBean(GlobeConfig.getUserId(),boxSn, 2, StringUtil.StrTrimInt(box.getBindingType()));
        RequestAPIUtil.requestAPI(this, send, BaseRespone.class, true, "/home/doBindingBox");
    }

    private void requestUpload(String name, int num) {
        fileNum = num;
        MyUtil.showLog("11111111", name);

        UploadBean uploadBean = PublicUtil.getUploadTxt(FilePathUtil.getSportsPath() + name, name.substring(0, name.length() - 3), 2);


        RequestAPIUtil.requestAPI(this, uploadBean, UploadResponseBean.class, true, "/pub/uploadFile", fileNum + "");

    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        MyUtil.showLog("111111111111", tag);
        // Upload replies are matched by the path plus the current fileNum, so with fileNum 2 only
        // a tag ending in "/pub/uploadFile2" is accepted.
        if (tag.endsWith("/pub/uploadFile" + fileNum)) {
            if (DialogUtil.mDialog2 != null) {
                DialogUtil.mDialog2.dismiss();
            }
            // Removes the uploaded local copy, using the file name list filled in broadcast code
            // 2.
            boolean deleted = deleteFile(FilePathUtil.getSportsPath() + filelist.get(fileNum));
            if (deleted) {
                // Re-scans the sports folder; when nothing is left, the progress dialog is
                // dismissed again.
                List<String> list = searchFile();
                if (list == null || list.size() == 0) {

                    if (DialogUtil.mDialog2 != null) {
                        DialogUtil.mDialog2.dismiss();
                    }
                }
            }
        } else if (tag.endsWith("/home/doBindingBox")) {
            // A successful unbind shows the server message and closes the screen.
            BaseRespone response=(BaseRespone)t;
            ToastUtil.showToast(response.getMessage());
            finish();
        }
    }
    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // Only unbind failures are shown to the user; other failures stop at the base class
        // handling.
        if (tag.endsWith("/home/doBindingBox")) {
            ToastUtil.showToast(failureMsg);
        }
    }
    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        } else {
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                // Only the first result, coarse location, is checked; if it is granted and an
                // adapter exists, discovery is started again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && mBluetoothAdapter != null) {
                    mBluetoothAdapter.startDiscovery();
                }
                break;
            }
        }
    }

    /**
     * Routes the system's device-found and discovery-finished events to the same receiver that
     * handles "action_box".
     */
    public void registerBlueBroadcast() {

        //注册广播接收器，接收并处理搜索结果
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mBroadcastReceiver, filter);
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mBroadcastReceiver, filter1);
    }

    /**
     * The "action_box" filter goes through registerOwnReceiver, separate from the system Bluetooth
     * filters.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_box");
        //注册广播，不接收其他应用发来的广播
        registerOwnReceiver(mBroadcastReceiver, myIntentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Bluetooth link and stops the wave before unregistering; setting the receiver
        // to null prevents a second unregister.
        blueUtil.closeDevice();
        waveView.setRunning(false);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }


    private List<String> filelist;
    private ImageView img_box_noconnect;


    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_box")) {
                Bundle bundle = intent.getBundleExtra("data");
                int index = bundle.getInt("index", 0);
                // Each index code is one step of the box conversation; several schedule the next
                // helper call one second later on a Timer thread.
                switch (index) {
                    // Code 1 reads the battery one second later.
                    case 1://延迟1秒获取电量
                        Timer timer1 = new Timer();
                        TimerTask task1 = new TimerTask() {
                            @Override
                            public void run() {
                                blueUtil.getBattery();
                            }
                        };
                        timer1.schedule(task1, 1000);
                        break;
                    // Code 2 means connected: it re-enables the button, swaps the disconnected
                    // image for the wave and loads the box's file list.
                    case 2://连接成功
                        btn_connect.setEnabled(true);
                        img_box_noconnect.setVisibility(View.GONE);
                        waveView.setVisibility(View.VISIBLE);
                        Timer timer = new Timer();
                        // The wave starts only if a battery reading is already known, using that
                        // fraction as fill.
                        if (dian>0){ //延迟1秒钟运行
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    waveView.setFillPercent(dian);
                                    waveView.wave();
                                }
                            };
                            timer.schedule(task, 1000);
                        }
                        tv_ing.setVisibility(View.INVISIBLE);
                        tbtn_start.setText(getString(R.string.box_connect_true));
                        list.clear();
                        List<String> lis = (List<String>) bundle.getSerializable("list");
                        if (lis != null && lis.size() > 0) {
                            list.addAll(lis);
                        }
                        MyUtil.showLog("BoxActivity", list.size() + "=======");

                        // Upload is offered only for binding type 1 with a non-empty file list;
                        // otherwise the cache text shows no data and the button is hidden.
                        if (list != null && list.size() > 0) {
                            mine_cache_detail.setText(getString(R.string.box_data));
                            if (StringUtil.StrTrimInt(box.getBindingType()) == 1) {
                                btn_connect.setVisibility(View.VISIBLE);
                                btn_connect.setText(getString(R.string.box_data_updata));
                                isConnect = true;
                            } else {
                                mine_cache_detail.setText(getString(R.string.box_data_null));
                                btn_connect.setVisibility(View.GONE);
                            }
                        } else {
                            mine_cache_detail.setText(getString(R.string.box_data_null));
                            btn_connect.setVisibility(View.GONE);
                        }

                        // Files still in the local sports folder lead to a prompt that opens
                        // UpdateActivity with this box.
                        filelist = searchFile();
                        if (filelist != null && filelist.size() > 0) {
                            DialogUtil.confirmDialog(BoxActivity.this, getString(R.string.box_wait_remark), getString(R.string.basic_confirm),
                                    getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {
                                        @Override
                                        public void onOKClick(Bundle data) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("box", box);
                                            skip(UpdateActivity.class, bundle, false);
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    }).show();
                        }

                        // One second after connecting, setTime is called only in the index 1 flow
                        // marked by deleteInt.
                        Timer timer2 = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                //判断是否为解绑状态
                                if (deleteInt == 1) {
                                    blueUtil.setTime();
                                }
                            }
                        };
                        timer2.schedule(task, 1000);
                        break;
                    case 4:
                        ToastUtil.showToast(send + "保存本地成功开始上传服务器");
                        break;
                    // Converts the percentage to a fraction, for example 80 becomes 0.8, then asks
                    // for file names one second later.
                    case 5://获取电量
                        int bat = bundle.getInt("bat", 0);
                        dian=(float)bat/100;
                        Timer timer5 = new Timer();
                        TimerTask task5 = new TimerTask() {
                            @Override
                            public void run() {
                                blueUtil.ShowGetFileName();
                            }
                        };
                        timer5.schedule(task5, 1000);
                        break;
                    case 6:

                        // Wi-Fi is ready, so the flag is set and the first listed file is offered
                        // for transfer straight away.
                        wifiBool = true;
                        blueUtil.readyTransfer(list.get(0));
                        btn_connect.setEnabled(true);
                        break;
                    // Code 1 opens TransferActivity, code 2 reports the hotspot is off, and code 3
                    // depends on whether blueUtil.isWifi() is true.
                    case 7://wifi状态
                        int code = bundle.getInt("code", 0);
                        if (code == 1) {
                            ThirdPartyUtil.addEvent(BoxActivity.this, "100004");
                            Bundle bund = new Bundle();
                            bund.putStringArrayList("list", list);
                            bund.putSerializable("box",box);
                            skip(TransferActivity.class, bund, false);
                        } else if (code == 2) {
                            ToastUtil.showToast("wifi热点未打开");
                        } else if (code == 3) {
                            if (blueUtil.isWifi()) {
                                ThirdPartyUtil.addEvent(BoxActivity.this, "100004");
                                Bundle bund = new Bundle();
                                bund.putStringArrayList("list", list);
                                bund.putSerializable("box",box);
                                // Request code 100 lets onActivityResult hide the upload button
                                // when TransferActivity returns result 101.
                                skipForResult(TransferActivity.class, bund,100);
                            } else {
                                // Choice 1 opens the system Wi-Fi settings; choice 2 asks the
                                // helper to try the connection again.
                                DialogUtil.showSetWifi(BoxActivity.this, new OnClickCallBackListener() {
                                    @Override
                                    public void onClickCallBack(Bundle data) {
                                        int id = data.getInt("id", 0);
                                        if (id == 1) {
                                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                        } else if (id == 2) {
                                            blueUtil.startCon();
                                        }
                                    }
                                });

                            }

                        }
                        break;
                    case 8:
                        // Code 8 closes any open dialog and goes to TransferActivity for a result,
                        // like the Wi-Fi-ready path of code 3.
                        if (DialogUtil.mDialog != null) {
                            DialogUtil.mDialog.dismiss();
                        }
                        Bundle bund = new Bundle();
                        bund.putStringArrayList("list", list);
                        bund.putSerializable("box",box);
                        skipForResult(TransferActivity.class, bund,100);
                        break;
                    // Code 9 means connection failed: the button is restored so the user can
                    // retry.
                    case 9://蓝牙连接失败
                        btn_connect.setEnabled(true);
                        btn_connect.setText(getString(R.string.box_connect));
                        break;
                    // Code 10 follows a data deletion and reads the battery again one second
                    // later.
                    case 10://删除数据
                        MyUtil.showLog("删除数据成功");
                        Timer timer6 = new Timer();
                        TimerTask task6 = new TimerTask() {
                            @Override
                            public void run() {
                                blueUtil.getBattery();
                            }
                        };
                        timer6.schedule(task6, 1000);
                        break;
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // 从intent中获取设备
                BluetoothDevice bluedevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // 判断是否配对
                if (bluedevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (StringUtil.StrTrim(bluedevice.getName()).equals(box.getBoxSn())) {
                        MyUtil.showLog("设备", "发现设备");
                        deviceFound = true;
                        // 连接
                        switch (bluedevice.getBondState()) {
                            // BOND_NONE starts pairing through createBond found by reflection; any
                            // exception is printed and ignored.
                            case BluetoothDevice.BOND_NONE:
                                try {
                                    Method createBondMethod = BluetoothDevice.class
                                            .getMethod("createBond");
                                    createBondMethod.invoke(bluedevice);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                device = bluedevice;
                                blueUtil.connect(device);
                                deviceFound = true;
                                break;
                        }
                        // The matched device is stored and a connection is started whatever the
                        // bonding step did.
                        device = bluedevice;
                        blueUtil.connect(device);
                    }
                } else {
                    MyUtil.showLog("配对", "已经配对了");
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                MyUtil.showLog("搜所", "蓝牙搜索完毕");
                // If no matching device turned up, the button is re-enabled with its connect label
                // so the user can search again.
                if (!deviceFound) {
                    btn_connect.setEnabled(true);
                    btn_connect.setText(getString(R.string.box_connect));
                }
            }
        }
    };

    /**
     * Set when a device named like the box serial appears during discovery; it stops the
     * discovery-finished branch from resetting the button.
     */
    private boolean deviceFound = false;
    private BluetoothDevice device;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * bean数据
     */
    private BoxBean box;
    private String delete;
    private String send;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //蓝牙关闭时搜索失败，用户打开蓝牙后再搜索
        if (requestCode==1&&resultCode==RESULT_OK&&mBluetoothAdapter!=null){
            mBluetoothAdapter.startDiscovery();
        }
        // Result 101 from TransferActivity means the data was taken, so the upload button is
        // hidden and the cache shows empty.
        if (requestCode==100&&resultCode==101){
            btn_connect.setVisibility(View.GONE);
            mine_cache_detail.setText(getString(R.string.box_data_null));
        }
    }

    /***
     * 列出运动数据目录下的所有文件名
     */
    private List<String> searchFile() {

        // Returns an empty list, never null, when the sports folder is missing or cannot be
        // listed; otherwise each entry's name is added, directories included.
        List<String> list = new ArrayList<>();
        File fa = new File(FilePathUtil.getSportsPath());
        File[] fs = fa.listFiles();
        if (fs == null) {
            return list;
        }
        for (File f : fs) {
            if (f.getName().length() >= 0) {
                list.add(f.getName());
                MyUtil.showLog(f.getName());
            }
        }
        return list;
    }
}
