/*
 * Request body for a quick login, combining the inherited action id with the quick login id, its
 * type code, the channel code and a unique key.
 */
package com.garvinix.skiapp.module.login.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;

/**
 * 文件说明：快捷登录REQUEST类
 */
public class QuickLoginRequestBean extends BaseRequest {


    /**
     * 微信/QQ号码
     */
    private String quickId;
    /**
     * 快捷登录类型<br/>
     * 0：未知<br/>
     * 1：手机验证码<br/>
     * 2：微信<br/>
     * 3：QQ<br/>
     */
    private int quickType;
    /**
     * 渠道<br/>
     * 0：用户主动请求<br/>
     * 1：系统自动索取<br/>
     */
    private int channel;
    /**
     * 唯一键
     */
    private String uuid;


    /**
     * Every value goes through its setter, actId through the inherited setActId; as no no-argument
     * constructor is declared, this is the only way to build the bean, and quickLoginType and
     * channel take the numeric codes listed on the fields.
     */
    public QuickLoginRequestBean(String actId, String quickLoginId, int quickLoginType, int channel, String uuid) {
        setActId(actId);
        setQuickId(quickLoginId);
        setQuickType(quickLoginType);
        setChannel(channel);
        setUuid(uuid);
    }

    public String getQuickId() {
        return quickId;
    }

    public void setQuickId(String quickId) {
        this.quickId = quickId;
    }

    public int getQuickType() {
        return quickType;
    }

    public void setQuickType(int quickType) {
        this.quickType = quickType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
