/*
 * Reply to the client update check; its data object holds the isUpdate flag, mandatory flag,
 * download URL and description read by SettingActivity.
 */
package com.garvinix.skiapp.module.mine.response;

import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.module.login.bean.ClientUpdateBean;

/**
 * 客户端更新信息
 *
 */
public class ClientUpdateResponseBean extends BaseRespone {
    private ClientUpdateBean data;

    public ClientUpdateBean getData() {
        return data;
    }

    public void setData(ClientUpdateBean data) {
        this.data = data;
    }

}
