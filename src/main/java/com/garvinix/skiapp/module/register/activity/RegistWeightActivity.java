/*
 * Registration step that RegistSkidActivity opens for the single ski type. It stores "L" or "R" as
 * the ski barycenter on the user from the intent's data bundle and sends the whole profile to the
 * update endpoint right away. Both choices submit, so a successful reply ends the flow: the
 * returned user is saved, the login status is set, the main tab screen is started and the listed
 * activities are finished.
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

public class RegistWeightActivity extends BaseActivity {
    private RadioGroup group;
    private UsersPo user;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_weight);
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
        // A missing bundle finishes the screen and leaves user null.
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
                    case R.id.rb_left:
                        // Each side writes its letter and submits immediately, with no confirm
                        // step.
                        user.setSkiBarycenter("L");
                        mendUser();
                        break;
                    case R.id.rb_right:
                        user.setSkiBarycenter("R");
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
        // This path must match the suffix that onSuccessCallBack checks, or the reply is ignored.
        RequestAPIUtil.requestAPI(this,sendBean ,LoginResponseBean.class,true, "/users/updateUserInfo");
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestId) {
        super.onSuccessCallBack(response, requestId);
        if(requestId.endsWith("/users/updateUserInfo")){
            LoginResponseBean resp = (LoginResponseBean) response;
            // This local user shadows the field, and it is the server's copy that gets saved.
            UsersPo user = resp.getData();
            // A null user in the reply leaves the screen unchanged.
            if(user != null){
                List<Activity> list =  MyApplication.getActivityList();
                //保存用户数据
                DataModule.getInstance().saveLoginedUserInfo(user);
                DataModule.getInstance().setLoginStatus(true);//设置登录状态
                //跳转首页
                Intent intent  = new Intent(this,MainTabActivity.class);
                startActivity(intent);
                // Finishing runs after startActivity, so the main tab is already launched when the
                // listed activities close.
                if(list.size()>0){
                    for(int i=0;i<list.size();i++){
                        list.get(i).finish();
                    }
                }
            }
        }
    }
}
