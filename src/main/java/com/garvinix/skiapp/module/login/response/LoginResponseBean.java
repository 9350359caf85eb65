/*
 * Login reply: the shared BaseRespone fields plus data, the UsersPo of the logged-in user, null
 * until set.
 */
package com.garvinix.skiapp.module.login.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.common.bean.UsersPo;

import java.io.Serializable;

/**
 * 登录返回结构体
 */
public class LoginResponseBean extends BaseRespone implements Serializable {

    UsersPo data;

    public UsersPo getData() {
        return data;
    }

    public void setData(UsersPo data) {
        this.data = data;
    }





}
