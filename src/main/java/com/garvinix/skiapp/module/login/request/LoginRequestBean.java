package com.garvinix.skiapp.module.login.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * /users/login: the phone number (without country prefix) or e-mail, and the verification code
 * the user typed, sent as "mobile" and "password".
 */
public class LoginRequestBean extends BaseRequest {
    private String mobile;
    private String password;

    public LoginRequestBean(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
        setActId("/users/login");
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }
}
