package com.garvinix.skiapp.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.base.fragment.BaseFragment;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for this app's activities, the twin of BaseFragment: network callbacks, title bar helpers
 * and navigation. Subclasses set their content and call the four hooks themselves in onCreate.
 */
public abstract class BaseActivity extends FragmentActivity implements IHttpCallBack, View.OnClickListener {
    /** The title bar's right button; set by setTitleRight. */
    protected TextView btn_right;

    public abstract void initTitle();

    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStartCallBack(String url) {
    }

    @Override
    public void onCancelCallBack(String url) {
    }

    @Override
    public <T> void onSuccessCallBack(T t, String url) {
    }

    @Override
    public void onFailureCallBack(String error, String url) {
        // As in BaseFragment: technical texts are replaced by a generic network message.
        if (error == null) {
            Toast.makeText(this, getString(R.string.reterror_error), Toast.LENGTH_LONG).show();
        } else if (error.contains("java") || error.endsWith("Error") || error.contains("Exception")) {
            Toast.makeText(this, getString(R.string.reterror_network_java_net_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    /**-----------------------------------------------------------------------
     * 标题栏
     ------------------------------------------------------------------------*/
    public void setTitle(String title) {
        TextView tv = findViewById(R.id.title_center_txt);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /** Shows the back button; it closes the screen even where a subclass's onClick skips super. */
    public void setTitleLeft() {
        View left = findViewById(R.id.btn_left);
        if (left != null) {
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** Shows the right button with this text; taps go to onClick (id btn_right). */
    public void setTitleRight(String text) {
        btn_right = findViewById(R.id.btn_right);
        if (btn_right != null) {
            btn_right.setText(text);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
        }
    }

    public void setTitleBackground(int color) {
        View bar = findViewById(R.id.titlebar);
        if (bar != null) {
            bar.setBackgroundColor(color);
        }
    }

    /**-----------------------------------------------------------------------
     * 跳转界面 (also callable from a worker thread: the work is posted to the UI thread)
     ------------------------------------------------------------------------*/
    public void skip(Class<?> cls, boolean isCloseSelf) {
        skip(cls, null, isCloseSelf);
    }

    // The target reads the bundle with getIntent().getBundleExtra("data").
    public void skip(Class<?> cls, Bundle data, boolean isCloseSelf) {
        start(cls, data, -1, isCloseSelf);
    }

    public void skipForResult(Class<?> cls, int requestCode) {
        skipForResult(cls, null, requestCode);
    }

    public void skipForResult(Class<?> cls, Bundle data, int requestCode) {
        start(cls, data, requestCode, false);
    }

    /**
     * Registers a receiver of the app's own broadcasts, out of other apps' reach:
     * RECEIVER_NOT_EXPORTED from API 33, the app's own signature permission below it.
     */
    public void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void start(Class<?> cls, Bundle data, final int requestCode, final boolean isCloseSelf) {
        final Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtra("data", data);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(intent, requestCode);
                if (isCloseSelf) {
                    finish();
                }
                BaseFragment.leftOutRightIn(BaseActivity.this);
            }
        });
    }
}
