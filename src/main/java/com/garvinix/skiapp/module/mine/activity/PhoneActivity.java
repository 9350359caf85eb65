/*
 * Entry screen for changing email or phone. The index in the caller's "data" bundle picks the
 * title, and the confirm button forwards the same index to PhoneVerifyActivity. initTitle reads
 * the intent before the other hooks run, so index is already set by the time a click arrives.
 */
package com.garvinix.skiapp.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.common.util.StatusBarCompat;

public class PhoneActivity extends BaseActivity {
    private Button btn_confirm;
    /**
     * The value 1 means email and any other value means phone. It defaults to 1 both here and when
     * the bundle lacks the key.
     */
    private int index=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        StatusBarCompat.translucentStatusBar(this, true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
        // getBundleExtra must return a bundle here. The default of 1 covers only a missing "index"
        // key inside it.
        index=getIntent().getBundleExtra("data").getInt("index",1);
        if (index==1){
            this.setTitle(getString(R.string.info_email_title));
        }else{
            this.setTitle(getString(R.string.info_phone_title));
        }
        this.setTitleLeft();
    }

    @Override
    public void initView() {
        btn_confirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_confirm:
                Bundle bundle =new Bundle();
                // Passing the index on keeps the verify screen in the same email or phone mode.
                bundle.putInt("index",index);
                skip(PhoneVerifyActivity.class,bundle,false);
                break;
            default:
                break;
        }
    }
}
