/*
 * Sends JSON API calls by wrapping a request body in DDoctorRequestHttp, with the response class
 * and API name, then submitting it through BaseManagment.perHttpJsonRequest. The three overloads
 * differ only in which object gets the callback and what tag the request carries.
 */
package com.garvinix.skiapp.module.pub.util;

import android.content.Context;

import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.base.wapi.DDoctorRequestHttp;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Management.BaseManagment;

public class RequestAPIUtil {

	
	/**
	 * The activity serves as both callback and context, and the tag is an empty string.
	 */
	public static void requestAPI(BaseActivity mContext,BaseRequest requestBean,Class<?> cls,boolean isShowDialog,String apiName)
	{
        DDoctorRequestHttp request = new DDoctorRequestHttp(cls,apiName);
        request.setJsonObject(requestBean);
        request.setCallBack(mContext);
        request.setShowDialog(isShowDialog);
        request.setTag("");
        BaseManagment.perHttpJsonRequest(request, mContext);
    }

    /**
     * A separate callback is used, and the API name doubles as the request tag.
     */
    public static void requestAPI(IHttpCallBack callBack,Context mContext,BaseRequest requestBean,Class<?> cls,boolean isShowDialog,String apiName)
    {
        DDoctorRequestHttp request = new DDoctorRequestHttp(cls, apiName);
        request.setJsonObject(requestBean);
        request.setCallBack(callBack);
        request.setShowDialog(isShowDialog);
        request.setTag(apiName);
        BaseManagment.perHttpJsonRequest(request, mContext);
    }

    /**
     * The activity is the callback, and the caller supplies the tag.
     */
    public static void requestAPI(BaseActivity mContext,BaseRequest requestBean,Class<?> cls,boolean isShowDialog,String apiName, String tag)
    {
        DDoctorRequestHttp request = new DDoctorRequestHttp(cls,apiName);
        request.setJsonObject(requestBean);
        request.setCallBack(mContext);
        request.setShowDialog(isShowDialog);
        request.setTag(tag);
        BaseManagment.perHttpJsonRequest(request, mContext);
    }
}
