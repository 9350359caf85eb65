/*
 * A shared base that fragments extend for analytics page tracking, default HTTP callbacks, title
 * setting and activity navigation. The host activity saved in onAttach is held in mActivity, which
 * the failure toast, the skip methods and the transition helpers all use, so they must run after
 * attach. Request and response bytes pass through unchanged. Most callbacks are empty, and a
 * failure shows a toast. onResume and onPause report page start and end under the subclass's
 * simple name.
 */
package com.garvinix.skiapp.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.interfaces.OnConnectFragmentActivityListener;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Interface.IHttpInterceptor;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public abstract class  BaseFragment extends Fragment implements IHttpCallBack, IHttpInterceptor, View.OnClickListener, OnConnectFragmentActivityListener{
    public Activity mActivity;
    /**
     * Taken from the runtime class, so each subclass is reported under its own page name, not
     * "BaseFragment".
     */
    private String name = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every later use of mActivity depends on this assignment having run.
        mActivity = activity;
    }

    /**
     * Abstract setup hooks that BaseFragment never calls itself; each subclass chooses when and in
     * what order to call them.
     */
    public abstract void initTitle();

    public abstract void initData();

    public abstract void initView();

    public abstract void setListener();

    @Override
    public byte[] responseProcess(byte[] responseByte) {
        return responseByte;
    }

    @Override
    public byte[] requestProcess(byte[] postBodyByte) {
        return postBodyByte;
    }

    @Override
    public void onStartCallBack(String url) {

    }

    @Override
    public void onCancelCallBack(String url) {

    }

    @Override
    public <T> void onSuccessCallBack(T t, String url) {

    }

    @Override
    public void onFailureCallBack(String error, String url) {
        // A null message falls back to the generic error string.
        if (error == null) {
            Toast.makeText(mActivity, getString(R.string.reterror_error), Toast.LENGTH_LONG).show();
            return;
        }

        // 技术性异常信息不直接展示给用户
        if (error.indexOf("java") >= 0 || error.endsWith("Error") || error.indexOf("Exception") >= 0) {
            // For example "java.net.SocketTimeoutException" contains "java", so the user sees the
            // network error string in place of the raw text.
            Toast.makeText(mActivity, getString(R.string.reterror_network_java_net_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
        }
    }

    /**-----------------------------------------------------------------------
     * 设置监听
     ------------------------------------------------------------------------*/
    @Override
    public void onClick(View v) {

    }
    @Override
    public void notifyFragment(Bundle arg) {

    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same name, so each visible period is
        // counted once.
        MobclickAgent.onPageEnd(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(name);
    }
    /**-----------------------------------------------------------------------
     * 设置标题
     ------------------------------------------------------------------------*/
    protected void setTitle(String title) {
        // getView() is only non-null after onCreateView has returned a view; if the layout lacks
        // this id, the title is simply left unset.
        TextView title_center_txt = getView().findViewById(R.id.title_center_txt);

        if (title_center_txt != null) {
            title_center_txt.setText(title);
        }
    }

    /**-----------------------------------------------------------------------
     * 跳转界面
     ------------------------------------------------------------------------*/

    // 跳转，isCloseSelf 为 true 时关闭当前界面
    public void skip(Class<?> cls, boolean isCloseSelf) {
        Intent intent = new Intent(mActivity, cls);
        // overridePendingTransition must follow startActivity or finish to replace the default
        // animation, so leftOutRightIn is called last.
        mActivity.startActivity(intent);
        if (isCloseSelf) {
            mActivity.finish();
        }
        leftOutRightIn(mActivity);
    }

    // 跳转并传递bundle参数
    public void skip(Class<?> cls, Bundle data, boolean isCloseSelf) {
        Intent intent = new Intent(mActivity, cls);
        if (data != null) {
            // The receiving activity reads the Bundle under the extra key "data"; when data is
            // null the intent carries no extra.
            intent.putExtra("data", data);
        }
        mActivity.startActivity(intent);
        if (isCloseSelf) {
            mActivity.finish();
        }
        leftOutRightIn(mActivity);
    }

    // 跳转并传递序列化对象参数
    public void skip(Class<?> cls, Serializable serializableObj, boolean isCloseSelf) {
        Intent intent = new Intent(mActivity, cls);
        if (serializableObj != null) {
            // Uses the same "data" key as the Bundle overload, so the target must know which of
            // the two types it was sent.
            intent.putExtra("data", serializableObj);
        }
        mActivity.startActivity(intent);
        if (isCloseSelf) {
            mActivity.finish();
        }
        leftOutRightIn(mActivity);
    }

    /**-----------------------------------------------------------------------
     * 界面动画帮助类
     ------------------------------------------------------------------------*/
    /** 该方法作用：右边进入，左边退出动画 */
    public static void leftOutRightIn(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /** 该方法作用：right_in / right_out 动画 */
    public static void rightOut(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }


}
