/*
 * Stand-in for the com.rh.android.network_common HTTP library's interceptor. A callback that
 * implements it sees the request body before sending and the reply before parsing.
 */
package com.rh.android.network_common.Interface;

public interface IHttpInterceptor {
    byte[] requestProcess(byte[] postBodyByte);

    byte[] responseProcess(byte[] responseByte);
}
