/*
 * Verify step of the email or phone change, which only sets its title. Index 1 from the "data"
 * bundle shows the email title and any other value shows the phone title. The view, data and
 * listener hooks are empty.
 */
package com.garvinix.skiapp.module.mine.activity;

import android.os.Bundle;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.common.util.StatusBarCompat;

public class PhoneVerifyActivity extends BaseActivity {
    /**
     * Same meaning as in PhoneActivity: 1 is email and anything else is phone. It defaults to 1
     * when the key is missing.
     */
    private int index=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
        StatusBarCompat.translucentStatusBar(this, true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
        index=getIntent().getBundleExtra("data").getInt("index",1);
        if (index==1){
            setTitle(getString(R.string.info_email_title));
        }else{
            setTitle(getString(R.string.info_phone_title));
        }
        setTitleLeft();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }
}
