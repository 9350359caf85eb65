/*
 * Request body for client initialisation: the inherited BaseRequest fields plus one
 * ClientInitBean, which stays null until setClientInit is called.
 */
package com.garvinix.skiapp.module.login.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.module.login.bean.ClientInitBean;

public class ClientInitRequestBean extends BaseRequest {


    private ClientInitBean clientInit;

    public ClientInitBean getClientInit() {
        return clientInit;
    }

    public void setClientInit(ClientInitBean clientInit) {
        this.clientInit = clientInit;
    }



}
