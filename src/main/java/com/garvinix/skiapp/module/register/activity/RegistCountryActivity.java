/*
 * Registration screen that sets the user's country from a radio choice and submits the whole user
 * profile to the update endpoint straight away. The user arrives in the intent's data bundle, and
 * each choice writes an id and a localized name onto it before calling mendUser. A successful
 * reply stores the returned user and marks the login state. It then opens the main tab screen and
 * finishes the activities MyApplication lists.
 */
package com.garvinix.skiapp.module.register.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.module.login.response.LoginResponseBean;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.register.request.MendUserRequestBean;

import java.util.List;

/**
 * 功能描述: 国籍或地区设定
 */
public class RegistCountryActivity extends BaseActivity {
    private RadioGroup group;
    /**
     * Profile carried through the registration screens; it is only assigned when the intent has a
     * data bundle.
     */
    private UsersPo user;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_country);
        // initView runs before setListener so that group exists. initData also runs before it, so
        // user is set when a choice arrives.
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        group = findViewById(R.id.group);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("data");
        if(bundle != null){
            user = (UsersPo) bundle.getSerializable("user");
        }else{
            finish();
        }
    }

    @Override
    public void setListener() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_china:
                        // Writes the id and the display string together so the two fields stay in
                        // step; for example, rb_china stores 1 with regist_zh.
                        user.setUserCountryId(1);
                        user.setUserCountryName(getString(R.string.regist_zh));
                        mendUser();
                        break;
                    case R.id.rb_japan:
                        user.setUserCountryId(2);
                        user.setUserCountryName(getString(R.string.regist_rb));
                        mendUser();
                        break;
                }
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void mendUser(){
        MendUserRequestBean sendBean = new MendUserRequestBean(user);
        // The reply is parsed into LoginResponseBean, and this path is what onSuccessCallBack
        // matches on.
        RequestAPIUtil.requestAPI(this,sendBean ,LoginResponseBean.class,true, "/users/updateUserInfo");
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestId) {
        super.onSuccessCallBack(response, requestId);
        // Filters by suffix, so only the reply to the update request is handled here.
        if(requestId.endsWith("/users/updateUserInfo")){
            LoginResponseBean resp = (LoginResponseBean) response;
            UsersPo user = resp.getData();
            // A reply with no user leaves the screen as it is.
            if(user != null){
                List<Activity> list =  MyApplication.getActivityList();
                //保存用户数据
                DataModule.getInstance().saveLoginedUserInfo(user);
                DataModule.getInstance().setLoginStatus(true);//设置登录状态
                //跳转首页
                Intent intent  = new Intent(this,MainTabActivity.class);
                startActivity(intent);
                // Every activity in the application's list is finished after the main tab screen
                // has been started.
                if(list.size()>0){
                    for(int i=0;i<list.size();i++){
                        list.get(i).finish();
                    }
                }
            }
        }
    }
}
