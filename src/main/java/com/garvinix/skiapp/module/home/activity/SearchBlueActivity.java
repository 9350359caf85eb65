/*
 * Starts a Bluetooth scan as soon as the screen opens, with a radar animation running. The scan
 * lists devices whose name is longer than six characters, contains "YEPE" and has "C" as its
 * seventh character. The first match hides the remark, shows the result panel and starts the
 * slideUp runnable, which moves the panel upward. When a scan finishes with nothing found, another
 * scan starts. Tapping a listed device sends a binding request with the device name. On success
 * the device is stored in MainTabActivity.device and BoxActivity opens with the returned box.
 */
package com.garvinix.skiapp.module.home.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.CustomView;
import com.garvinix.skiapp.module.home.adapter.BlueAdapter;
import com.garvinix.skiapp.module.home.bean.BoxBean;
import com.garvinix.skiapp.module.home.request.BindingBoxRequestBean;
import com.garvinix.skiapp.module.home.response.BoxResponseBean;
import com.garvinix.skiapp.module.pub.activity.WebViewActivity;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchBlueActivity extends BaseActivity {


    private BluetoothAdapter mBluetoothAdapter;
    private BlueAdapter blueAdapter;
    private ListView listview;
    List<BluetoothDevice> blueList = new ArrayList<>();
    private RelativeLayout relative;
    private CustomView mRadarView;
    /**
     * Current top margin of the result panel in pixels; seeded from relative.getTop() at the first
     * match and reduced by slideUp.
     */
    private int panelTop = 0;
    private LinearLayout linear;
    /**
     * Last tapped device; held until the binding success callback copies it to
     * MainTabActivity.device.
     */
    private BluetoothDevice device;
    private TextView tv_remark;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initData, unless the device has no Bluetooth adapter.
        mRadarView.stopRun();
        if (mBluetoothAdapter != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView's lookups, and initView must run before initData,
        // which uses listview and mRadarView.
        setContentView(R.layout.activity_search_blue);
        StatusBarCompat.translucentStatusBar(this, true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.box_title));
        setTitleLeft();
        setTitleRight(getString(R.string.box_right));
        setTitleBackground(getResources().getColor(R.color.transparent));
    }

    @Override
    public void initView() {
        mRadarView = findViewById(R.id.radarView);
        listview = findViewById(R.id.listView);
        relative = findViewById(R.id.relative);
        linear = findViewById(R.id.linear);
        tv_remark = findViewById(R.id.tv_remark);
        relative.getTop();
    }

    @Override
    public void initData() {
        blueAdapter = new BlueAdapter(this);
        listview.setAdapter(blueAdapter);
        blueAdapter.setData(blueList);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // If Bluetooth is off, the startDiscovery below runs anyway; onActivityResult starts it
        // again once the user enables Bluetooth.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(receiver, filter);
        IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, intent);
        // Cancelling an ongoing discovery first makes startDiscovery begin a fresh scan.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();

        mRadarView.startRun();
    }

    @Override
    public void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The device name is sent as the box identifier, and the device is kept in a field
                // for the success callback.
                device = (BluetoothDevice) listview.getItemAtPosition(i);
                binding(device.getName());

            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


            case R.id.btn_right:
                ThirdPartyUtil.addEvent(SearchBlueActivity.this,"100006");
                Bundle bundle = new Bundle();
                bundle.putString("title","");
                // The second put overwrites the empty "title" put just above.
                bundle.putString("title",getString(R.string.box_right));
                StringBuffer sb=new StringBuffer();
                // The page address is a fixed base with the current language code appended.
                sb.append("http://mapi.vendor.example:8080/portal/views/question/quesion/quesion.html?languageCode=");
                sb.append(DataModule.getInstance().getLanguage());
                bundle.putString("content",sb.toString());
                skip(WebViewActivity.class,bundle,false);
                break;
        }
    }




    private static final int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Discovery fails while Bluetooth is off, so it starts once the user has turned it on.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            mBluetoothAdapter.startDiscovery();
        }
    }
    /**
     * Main-thread handler that schedules each slideUp step.
     */
    private Handler handler = new Handler();
    // Slides the result panel upward by shrinking its top margin step by step
    Runnable slideUp = new Runnable() {
        @Override
        public void run() {
            // Runs every 5 ms, moving up 5 px each time until panelTop is no longer above 70. A start
            // top of 300 applies 295, 290, …, 75, then stops without applying 70.
            panelTop = panelTop - 5;
            if (panelTop > 70) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relative.getLayoutParams();
                lp.setMargins(0, panelTop, 0, 10);
                relative.setLayoutParams(lp);
                handler.postDelayed(this, 5);
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {  //找到设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                boolean isNew = true;
                // The length check guarantees substring(6, 7) is in range. A name such as
                // "YEPE01C" yields "C" and passes.
                if (device.getName() != null&&device.getName().length()>6) {
                    if (device.getName().contains("YEPE")) {
                        if (device.getName().substring(6, 7).equals("C")) {
                            for (int i = 0; i < blueList.size(); i++) {
                                if (device.getAddress().equals(blueList.get(i).getAddress())) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                blueList.add(device);
                                // Only the first new device shows the panel and starts the slide;
                                // later devices are just added to the list.
                                if (blueList.size() == 1) {
                                    tv_remark.setVisibility(View.GONE);
                                    linear.setVisibility(View.VISIBLE);
                                    panelTop = relative.getTop();
                                    MyUtil.showLog(panelTop + "@@@@");
                                    // The slide starts after 100 ms and then steps every 5 ms.
                                    handler.postDelayed(slideUp, 100);
                                }

                            }
                            // The adapter is refreshed even when the device was a duplicate.
                            blueAdapter.notifyDataSetChanged();
                            listview.setVisibility(View.VISIBLE);

                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery keeps restarting until at least one matching device has been found,
                // and the radar keeps running until onDestroy.
                if (blueList.size() <= 0) {
                    mBluetoothAdapter.startDiscovery();
                }
            }
        }
    };


    private void binding(String boxSn) {
        // The user id comes from GlobeConfig and the box identifier is the tapped device's name.
        BindingBoxRequestBean send = new BindingBoxRequestBean(GlobeConfig.getUserId(), boxSn, 1, 1);
        RequestAPIUtil.requestAPI(this, send, BoxResponseBean.class, true, "/home/doBindingBox");
    }

    private void getBinding() {
        BaseRequest send = new BaseRequest();
        send.setUserId(GlobeConfig.getUserId());
        RequestAPIUtil.requestAPI(this, send, BaseRespone.class, true, "/home/getBindingBox");
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith("/home/doBindingBox")) {
            // The tapped device is stored in the static field before navigating, so BoxActivity's
            // side can reach it.
            MainTabActivity.device = device;
            BoxResponseBean response = (BoxResponseBean) t;
            BoxBean box = response.getData();
            ToastUtil.showToast(response.getMessage());
            Bundle bundle = new Bundle();
            // BoxActivity receives index 1 and the returned box as a serializable extra.
            bundle.putInt("index", 1);
            bundle.putSerializable("box", box);
            skip(BoxActivity.class, bundle, true);

        } else if (tag.endsWith("/home/getBindingBox")) {
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // On failure the list stays visible, so the user can tap the same device or another one
        // again.
        ToastUtil.showToast(failureMsg);
    }
}
