/*
 * Request body that carries one UsersPo user record to the server; the record is set in the
 * constructor and can be replaced or read through the setter and getter.
 */
package com.garvinix.skiapp.module.register.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.common.bean.UsersPo;

public class MendUserRequestBean extends BaseRequest {
    private UsersPo user;

    public MendUserRequestBean(UsersPo user) {
        setUser(user);
    }

    public UsersPo getUser() {
        return user;
    }

    public void setUser(UsersPo user) {
        this.user = user;
    }
}
