/*
 * Request body asking the server to send a verification code, holding the delivery mode, business
 * purpose and recipient plus a digest that the four-argument constructor derives from them.
 */
package com.garvinix.skiapp.module.login.request;

import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.common.pub.StringUtil;

/**
 * 文件说明：获取验证码REQUEST类
 */
public class VerificationRequestBean extends BaseRequest {

    /**
     * 方式类型<br/>
     * <ul>
     * <li>1: 手机号码</li>
     * <li>2: 电子邮箱</li>
     * </ul>
     */
    private int modeType;
    /**
     * 业务类型<br/>
     * <ul>
     * <li>1: 注册</li>
     * <li>2: 登录</li>
     * <li>3: 忘记密码</li>
     * <li>4: 修改邮箱</li>
     * <li>5: 修改手机号码</li>
     * <li>10: 其他</li>
     * </ul>
     */
    private int businessType;
    /**
     * 接收人
     */
    private String recipients;
    /**
     * 验证数据
     */
    private String privatekey;

    public VerificationRequestBean() {
    }

    public VerificationRequestBean(String actId, int modeType, int businessType, String recipients) {
        setActId(actId);
        setModeType(modeType);
        setBusinessType(businessType);
        setRecipients(recipients);
        // 验证数据：MD5(业务类型 + 接收人 + 方式类型 + 密钥)
        setPrivatekey(StringUtil.getMD5Str(businessType + recipients + modeType  + "YOUR_VERIFICATION_KEY"));
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

}
