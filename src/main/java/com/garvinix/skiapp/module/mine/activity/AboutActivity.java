/*
 * About screen that shows a title and an image, and opens the device screen after a rapid burst of
 * taps on that image. onCreate sets the layout and status bar, then runs the hooks in the order
 * title, views, data, listeners. That order matters because the listener is attached to the image
 * found in initView.
 */
package com.garvinix.skiapp.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.module.home.activity.DeviceActivity;

public class AboutActivity extends BaseActivity {
    ImageView imageView;
    /**
     * Start time of the current tap window in milliseconds. The value 0 means no window is open,
     * so the next tap always starts one.
     */
    private long firstTime = 0;// 连续点击事件
    private int index = 0;

    @Override
    public void initTitle() {
        setTitle(getString(R.string.about_title));
        setTitleLeft();
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.imageView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long secondTime = System.currentTimeMillis();
                // The window is measured from its first tap, not from the previous tap. Taps at 0,
                // 500, 1000, 1500 and 1900 ms give index 0 through 4, so the fifth tap opens the
                // device screen. A tap arriving after 2000 ms starts a new window with index 0.
                if (secondTime - firstTime <= 2000) {
                    index++;
                } else {
                    index = 0;
                    firstTime = secondTime;
                }
                if (index == 4) {
                    skip(DeviceActivity.class, false);
                    index = 0;
                    firstTime = 0;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarCompat.translucentStatusBar(this, true);

        initTitle();
        initView();
        initData();
        setListener();
    }
}
