/*
 * Lets the user send a Wi-Fi name and password to a box through BoxActivity's static Bluetooth
 * helper, then closes once the box confirms. The name comes from the "data" bundle and the
 * password field starts with a preset value. setListener registers a receiver for the box Wi-Fi
 * action, and that receiver finishes the screen.
 */
package com.garvinix.skiapp.module.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.common.constant.BroadCastAction;
import com.garvinix.skiapp.common.util.StatusBarCompat;

public class WifiActivity extends BaseActivity {
    private TextView et_wifi, et_password;
    /** The box has taken the name and password (BlueUtil sends action_box_wifi index 1). */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        StatusBarCompat.translucentStatusBar(this, true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always runs setListener, so the receiver was handed to registerOwnReceiver
        // before this runs.
        unregisterReceiver(receiver);
    }

    @Override
    public void initTitle() {
        setTitleLeft();
        setTitle("wifi");
    }

    @Override
    public void initView() {
        et_wifi = findViewById(R.id.et_wifi);
        et_password = findViewById(R.id.et_password);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            // With no "name" the field is left empty.
            String name = bundle.getString("name", "");
            et_wifi.setText(name);
        }
        // Preset password text; the user can change it before sending.
        et_password.setText("88888888");
    }

    @Override
    public void setListener() {
        registerOwnReceiver(receiver, new IntentFilter(BroadCastAction.ACTION_BOX_WIFI));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right://输入完成
                // Sends whatever the two fields hold when tapped and needs the static
                // BoxActivity.blueUtil to be non-null; the screen stays open until the receiver
                // hears back.
                BoxActivity.blueUtil.setWifi(et_wifi.getText().toString(), et_password.getText().toString());
                break;
        }
    }
}
