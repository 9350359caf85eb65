/*
 * Feedback screen. The submit button reads the text box and, if it is not empty, sends the text
 * with the user id, the platform string and the app version to the feedback endpoint. The success
 * callback recognises that endpoint by its tag, toasts the server message and closes the screen.
 * onCreate must run initView before setListener, because the listener is attached to the button
 * found there.
 */
package com.garvinix.skiapp.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.module.mine.request.FeedRequestBean;
import com.garvinix.skiapp.module.pub.response.CommonResponseBean;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

public class FeedBackActivity extends BaseActivity {
    private Button btn_up;
    private EditText et_data;

    @Override
    public void initTitle() {
        setTitleLeft();
        setTitle(getString(R.string.feed_title));
    }

    @Override
    public void initView() {
        btn_up = findViewById(R.id.btn_up);
        et_data = findViewById(R.id.et_data);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        btn_up.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        StatusBarCompat.translucentStatusBar(this, true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_up:
                String content = et_data.getText().toString();
                // Only the length is tested, so text made only of spaces is still sent. An empty
                // box shows a prompt and sends nothing.
                if (content.length() > 0) {
                    requestFeed(content);
                } else {
                    ToastUtil.showToast(getString(R.string.feed_remark));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 反馈信息
     *
     * @param content
     */
    private void requestFeed(String content) {
        FeedRequestBean sendBean = new FeedRequestBean(GlobeConfig.getUserId(), content, "Android", GlobeConfig.getVersion(this), "/pub/feedback");
        // The endpoint path is also passed as the request tag, which onSuccessCallBack matches
        // with endsWith to pick out this response.
        RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class, true, "/pub/feedback");
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith("/pub/feedback")) {
            // This cast relies on requestAPI having been given CommonResponseBean.class for this
            // tag.
            CommonResponseBean response = (CommonResponseBean) t;
            ToastUtil.showToast(response.getMessage());
            finish();
        }
    }
}
