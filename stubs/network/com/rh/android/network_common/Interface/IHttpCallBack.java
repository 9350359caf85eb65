/*
 * Stand-in for the com.rh.android.network_common HTTP library's callback. Every call comes on the
 * main thread; id is the request URL followed by the request's tag.
 */
package com.rh.android.network_common.Interface;

public interface IHttpCallBack {
    void onStartCallBack(String id);

    <T> void onSuccessCallBack(T t, String id);

    void onCancelCallBack(String id);

    void onFailureCallBack(String errorMsg, String id);
}
