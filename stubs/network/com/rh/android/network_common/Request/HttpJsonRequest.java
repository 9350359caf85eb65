/*
 * Stand-in for the com.rh.android.network_common HTTP library's JSON request: where to POST, the
 * bean sent as JSON, the class the reply is parsed into, the callback and its tag.
 */
package com.rh.android.network_common.Request;

import com.rh.android.network_common.Interface.IHttpCallBack;

public class HttpJsonRequest {
    private final Class<?> responseClass;
    private final String url;
    private Object jsonObject;
    private IHttpCallBack callBack;
    private boolean showDialog;
    private String tag = "";

    public HttpJsonRequest(Class<?> responseClass, String url) {
        this.responseClass = responseClass;
        this.url = url;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public String getUrl() {
        return url;
    }

    public Object getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(Object jsonObject) {
        this.jsonObject = jsonObject;
    }

    public IHttpCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IHttpCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }
}
