/*
 * Finds nearby unbonded Bluetooth devices whose name contains "YEPE" and drives one
 * YepeLiteBlueTest instance through connecting, listing history records, syncing each record to a
 * local file, uploading it and streaming real-time text. Pressing the search button creates the
 * yepe instance and binds it to handler, so the other buttons depend on a search having run first.
 * Every yepe result comes back as a handler message keyed by msg.what. The handler updates the
 * text views and moves the sync chain on. The shared fields list, num, send and title carry that
 * chain across the button click, handler case 4 and the upload success callback.
 */
package com.garvinix.skiapp.module.home.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.common.bean.UploadBean;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.waveview.ContextHelper;
import com.garvinix.skiapp.module.home.adapter.BlueAdapter;
import com.garvinix.skiapp.module.home.util.YepeLiteBlueTest;
import com.garvinix.skiapp.module.pub.response.UploadResponseBean;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceActivity extends BaseActivity {
    /**
     * Request codes for the two permission requests; onRequestPermissionsResult only distinguishes
     * the first, and the second falls to its default branch.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 2;
    private BlueAdapter blueAdapter;
    private String name;
    /**
     * Replaced by a fresh instance on every search press, and only that instance gets
     * OnInit(handler); this initial instance is never bound to handler.
     */
    private YepeLiteBlueTest yepe = new YepeLiteBlueTest();

    Button btn_sou;
    private Button btn_shuju;
    private Button btn_bc, btn_lian, btn_delete, btn_ss, btn_gb;
    private EditText et_title;
    private TextView tv_shuju;
    /**
     * Assigned only when TextDialog inflates the popup; handler case 11 writes real-time text into
     * it.
     */
    TextView tv_text;


    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        et_title = findViewById(R.id.et_title);
        tv_shuju = findViewById(R.id.tv_shuju);
        btn_sou = findViewById(R.id.btn_sou);
        btn_sou.setOnClickListener(this);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_lian = findViewById(R.id.btn_lian);
        btn_lian.setOnClickListener(this);
        btn_shuju = findViewById(R.id.btn_shuju);
        btn_shuju.setOnClickListener(this);
        btn_bc = findViewById(R.id.btn_bc);
        btn_bc.setOnClickListener(this);
        // btn_gb is not looked up here because it lives in the popup layout and is bound in
        // TextDialog.
        listview = findViewById(R.id.listview);
        btn_ss= findViewById(R.id.btn_ss);
        btn_ss.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The adapter is given the blueList object itself, and the receiver adds to that same list
        // before calling notifyDataSetChanged, so the search button clears it rather than
        // replacing it.
        blueAdapter = new BlueAdapter(this);
        listview.setAdapter(blueAdapter);
        blueAdapter.setData(blueList);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returning here skips both receiver registrations, which is why onDestroy only
        // unregisters when the adapter exists.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The enable request is asynchronous, and initData carries on and registers the receivers
        // without waiting for the user's answer.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        }
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
            }
        }
        // One receiver is registered under two filters, found and discovery-finished; the single
        // unregisterReceiver in onDestroy removes both.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(receiver, filter);
        IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, intent);
    }

    @Override
    public void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast relies on the list adapter returning BluetoothDevice items, the same
                // objects the receiver put into blueList.
                BluetoothDevice blue = (BluetoothDevice) listview.getItemAtPosition(i);
                if (blue != null) {
                    // yepe is bound to handler by the search button; connection results come back
                    // through handler.
                    yepe.OnConnectYepe(blue);
                }
            }
        });
    }
    /**
     * Shares the value 1 with PERMISSION_REQUEST_COARSE_LOCATION, but activity results and
     * permission results arrive through separate callbacks, so the codes don't collide.
     */
    private final static int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initData registers the receiver only when there is an adapter.
        if (mBluetoothAdapter != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView's findViewById calls, and initView before
        // initData, because initData uses listview.
        setContentView(R.layout.activity_device);
        ContextHelper.init(getApplicationContext());
        initView();
        initData();
        setListener();
        // On API 23 and above, discovery only delivers found devices once location permission is
        // granted, so location and storage are requested together if any one of them is missing.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED)||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {


                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_COARSE_LOCATION);
            }
        }
        // This check runs at every API level, so on API 23 and above storage can be requested a
        // second time under code 2.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            //没有写SD卡权限， 动态申请写SD卡权限
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
        }

    }



@Override
public void onClick(View view) {
    switch (view.getId()) {
        case R.id.btn_sou:
            // If OnInit returns false, discovery is not started and the list stays empty.
            // Cancelling an ongoing discovery first makes startDiscovery begin a fresh scan.
            blueList.clear();
            yepe = new YepeLiteBlueTest();
            if (yepe.OnInit(handler)) {
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                mBluetoothAdapter.startDiscovery();
            }
            break;
        case R.id.btn_lian:
            // The no-argument overload uploads one fixed file name under the log path, not an
            // entry from list.
            requestUpload();
            break;
        case R.id.btn_shuju:
            // The reply arrives as handler message 2, which refills list; btn_bc needs that list
            // to be non-empty.
            yepe.OnGetHistoryDataTags();
            break;
        case R.id.btn_bc:
            // Starts the sync chain at entry 0. The argument is a local path and the entry name
            // joined by a comma, for example entry "X1" gives "<log>/20X1.txt,X1". Handler case 4
            // then uploads that file.
            title = et_title.getText().toString().trim();
            if (title.length() > 0) {
                if(list.size()>0){
                    num=0;
                    send = list.get(0);
                    yepe.OnSyncHistoryData(FilePathUtil.getLogPath() + "/20" + list.get(0) + ".txt," + send);
                }else {
                    ToastUtil.showToast("请获取数据列表");
                }

            } else {
                ToastUtil.showToast("请输入title");
            }
            break;
        case R.id.btn_delete:
            yepe.getTime();

            break;
        case R.id.btn_ss:
            // The popup is shown first so tv_text is bound before any message 11 arrives.
            TextDialog(this);
            yepe.OnStartRealYepe();
            break;
        case R.id.btn_gb:
            // btn_gb only exists inside the popup; TextDialog attaches this activity as its click
            // listener.
            yepe.OnStopRealYepe();
            break;

    }
}
    /**
     * Uploads the file that was just synced, using "20" plus the entry name as the file name.
     * Handler case 4 passes title+num, so title "run" at num 0 gives "run0".
     */
    private void requestUpload(String send,String title){

        UploadBean uploadBean = PublicUtil.getUploadTxt(FilePathUtil.getLogPath() + "/20" +send+ ".txt", "20"+send, title, 100);
        RequestAPIUtil.requestAPI(this, uploadBean, UploadResponseBean.class, true, "/pub/uploadFile");
    }
    /**
     * Index into list of the entry being synced. btn_bc resets it to 0, each upload success adds
     * one, and handler case 5 shows it as progress.
     */
    private int num=0;
    private void requestUpload(){

        UploadBean uploadBean = PublicUtil.getUploadTxt(FilePathUtil.getLogPath() + "/20171228101337.txt", "20171228101337", title, 2);
        RequestAPIUtil.requestAPI(this, uploadBean, UploadResponseBean.class, true, "/pub/uploadFile");
    }
    private void requestUpload2(){
        UploadBean uploadBean = PublicUtil.getUploadTxt(FilePathUtil.getLogPath() + "/20171228113520.txt", "20171228113520", title, 2);
        RequestAPIUtil.requestAPI(this, uploadBean, UploadResponseBean.class, true, "/pub/uploadFile");
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);


       // Callbacks are told apart by the endpoint suffix of the request tag.
       if (tag.endsWith("/pub/uploadFile")){
           MyUtil.showLog("上传成功",""+send);

           ToastUtil.showToast("上传成功"+send);
           // With three entries, successes move num to 1 and 2 and sync entries 1 and 2. The third
           // success makes num 3, which equals list.size(), so the chain stops.
           num++;
           // Sync the next history file once the previous upload has finished
           if (num < list.size()) {
               send = list.get(num);
               yepe.OnSyncHistoryData(FilePathUtil.getLogPath() + "/20" + list.get(num) + ".txt," + send);
           }
       }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // A failure only shows a toast; num is not advanced and no further sync is started, so the
        // chain halts at the failed entry.
        ToastUtil.showToast(failureMsg);

    }
    /**
     * title is set by btn_bc and send holds the entry currently being synced; both are read again
     * in handler case 4 and the upload callback.
     */
    private String title,send;
    /**
     * Name of the entry whose deletion is pending; handler case 3 removes it from list and then
     * deletes the next first entry.
     */
    private String delete;
    private BluetoothAdapter mBluetoothAdapter;
    private static final float WINDOW_ALPHA_DARK = 0.5F;

    /**
     * Opens a full-screen popup and dims the activity window behind it. The popup is focusable and
     * has a background drawable, so back or an outside touch dismisses it, and the dismiss
     * listener restores full opacity. Each call rebinds tv_text and btn_gb to the new popup's
     * views.
     */
    public void TextDialog(final Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_text, null);
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv_text = view.findViewById(R.id.tv_text);
        btn_gb = view.findViewById(R.id.btn_gb);
        Button btn_kai = view.findViewById(R.id.btn_kai);
        btn_gb.setOnClickListener(this);
        btn_kai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yepe.OnStartRealYepe();

            }
        });
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new PaintDrawable());
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        setAlpha(context, WINDOW_ALPHA_DARK);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(context, 1.0F);
            }
        });
    }

    private static void setAlpha(Activity context, float alpha) {//activity:需要修改透明度的窗体
        // Changing the attributes object has no effect until it is passed back through
        // setAttributes.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().setAttributes(params);
    }

    private List<String> list = new ArrayList<>();
    private ListView listview;
    List<BluetoothDevice> blueList = new ArrayList<>();
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and can touch views directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    tv_shuju.setText("连接成功");
                    ToastUtil.showToast("连接成功");
                    break;
                case 2:
                    // The bundle must carry a List<String> under "list". The text shows the name
                    // and then the count appended, so name "A" with 4 entries reads "A4".
                    list.clear();
                    Bundle bundle = msg.getData();
                    tv_shuju.setText(bundle.getString("name", ""));
                    list.addAll((List<String>) bundle.getSerializable("list"));
                    tv_shuju.append("" + list.size());
                    break;
                case 5:
                    Bundle bundle2 = msg.getData();
                    // Shows num together with packetIndex over currentSyncDataSize, with both read
                    // from the bundle as strings.
                    tv_shuju.setText("第" + num + "个文件" + bundle2.getString("packetIndex")
                            + "/" + bundle2.getString("currentSyncDataSize"));
                    break;
                case 3:

                    // Each deletion confirmation removes the entry and requests deletion of the
                    // new first one, repeating until list is empty.
                    list.remove(delete);
                    ToastUtil.showToast("删除成功");
                    if (list.size() > 0) {
                        delete = list.get(0);
                        yepe.OnDeleteHistoryData(delete);
                    }
                    break;
                case 11:
                    Bundle bundle3 = msg.getData();
                    tv_text.setText(bundle3.getString("str", ""));
                    break;
                case 4:
                    ToastUtil.showToast(""+send+"保存本地成功开始上传服务器");
                   // Message 4 means the current entry was saved locally. Uploading it here leads
                   // to onSuccessCallBack, which starts the next sync.
                   requestUpload(send,title+num);
                    break;
            }
        }
    };

@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Neither permission result changes behaviour; the granted branch is empty.
        switch (requestCode) {
        case PERMISSION_REQUEST_COARSE_LOCATION:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        }
        break;
default:
        break;
        }
        }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {  //找到设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped, so only unpaired devices with a non-null name
                // containing "YEPE" reach the list.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {  //判断配对状态
                    boolean isNew = true;
                    if (device.getName() != null) {
                        if (device.getName().contains("YEPE")) {


                            // Devices are deduplicated by address, because discovery can report
                            // the same device more than once.
                            for (int i = 0; i < blueList.size(); i++) {
                                if (device.getAddress().equals(blueList.get(i).getAddress())) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                blueList.add(device);
                            }

                            // The adapter is refreshed even when the device was a duplicate.
                            blueAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
        }
    };

}
