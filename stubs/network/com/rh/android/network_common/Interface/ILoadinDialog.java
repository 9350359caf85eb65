/*
 * Stand-in for the com.rh.android.network_common HTTP library's loading indicator, shown while a
 * request that asks for it runs.
 */
package com.rh.android.network_common.Interface;

import android.app.Activity;

public interface ILoadinDialog {
    void showDialog(Activity activity);

    void showDialog(Activity activity, String text);

    void dismissDialog(Activity activity);

    boolean isShow();
}
