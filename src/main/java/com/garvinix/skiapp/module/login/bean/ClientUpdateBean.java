/*
 * Carries the client-upgrade information: whether an update exists, the server version, the
 * download address, whether the update is mandatory, its description, and the target version name
 * and code. copyFrom is the single field-by-field copy: setData uses it to overwrite this bean
 * from another, and getData uses it to hand out a separate instance, so a caller changing the
 * returned bean does not alter this one. Being Serializable, the bean can be written with Java
 * serialization.
 */
package com.garvinix.skiapp.module.login.bean;

import java.io.Serializable;

/**
 * 文件说明：客户端升级BEAN
 */
public class ClientUpdateBean implements Serializable {


    /**
     * isUpdate and updateIsMust are Integer and may be null, while updateVersionCode is a
     * primitive that defaults to 0.
     */
    private Integer isUpdate; //0 否 1是
    private String serverVersion;//版本号
    private String updateUrl;//更新地址
    private Integer updateIsMust;//0可选，1强制
    private String updateDescription;

    /**
     * updateVersion and updateVersionCode are set only by the seven-argument constructor, copyFrom
     * or their setters; the five-argument constructor leaves them null and 0.
     */
    private String updateVersion;
    private int updateVersionCode;




    public ClientUpdateBean() {
        super();
    }

    public ClientUpdateBean(Integer isUpdate, String serverVersion, String updateUrl, Integer updateIsMust, String updateDescription) {

        this.isUpdate = isUpdate;
        this.serverVersion = serverVersion;
        this.updateUrl = updateUrl;
        this.updateIsMust = updateIsMust;
        this.updateDescription = updateDescription;
    }

    public ClientUpdateBean(Integer isUpdate, String serverVersion, String updateUrl, Integer updateIsMust, String updateDescription, String updateVersion, int updateVersionCode) {

        this.isUpdate = isUpdate;
        this.serverVersion = serverVersion;
        this.updateUrl = updateUrl;
        this.updateIsMust = updateIsMust;
        this.updateDescription = updateDescription;
        this.updateVersion = updateVersion;
        this.updateVersionCode = updateVersionCode;
    }




    /**
     * 复制升级信息.
     * <ul>
     *  <li>{@link #getData()}</li>
     * </ul>
     *
     * @param vo
     */
    public void copyFrom(ClientUpdateBean vo) {

        // Every field is read from vo, so a null vo throws NullPointerException; Integer and
        // String values are shared references, but both types are immutable, so later setter calls
        // on either bean do not affect the other.
        this.isUpdate = vo.isUpdate;
        this.serverVersion = vo.serverVersion;
        this.updateUrl = vo.updateUrl;
        this.updateIsMust = vo.updateIsMust;
        this.updateDescription = vo.updateDescription;

        this.updateVersion = vo.updateVersion;
        this.updateVersionCode = vo.updateVersionCode;

    }


    public void setData(ClientUpdateBean vo) {

        copyFrom(vo);
    }

    /**
     * Builds an empty bean and copies this one into it, returning an independent snapshot.
     */
    public ClientUpdateBean getData() {

        ClientUpdateBean result = new ClientUpdateBean();
        result.copyFrom(this);
        return result;
    }

    public void setIsUpdate(Integer isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public Integer getIsUpdate() {
        return isUpdate;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public Integer getUpdateIsMust() {
        return updateIsMust;
    }

    public void setUpdateIsMust(Integer updateIsMust) {
        this.updateIsMust = updateIsMust;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    public void setUpdateVersionCode(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }






}
