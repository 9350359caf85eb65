/*
 * Settings screen that shows the app version and cached data size, and turns taps into cache
 * clearing, an update check, the about or feedback screens, or a logout confirmation. onCreate
 * runs initTitle, initView, initData and setListener in that order, so the views exist before data
 * is written into them or listeners are attached. The update check sends a request whose tag is
 * "/pub/updateClient", and onSuccessCallBack routes the reply by that tag. If the server reports
 * an update, doClientUpdate shows a download dialog backed by ClientUpgrade. The field mcacheSize,
 * set in initData and reset in onClick, decides whether there is anything to clear.
 */
package com.garvinix.skiapp.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.common.pub.ClientUpgrade;
import com.garvinix.skiapp.common.pub.FileUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.module.login.bean.ClientUpdateBean;
import com.garvinix.skiapp.module.mine.request.ClientUpdateRequestBean;
import com.garvinix.skiapp.module.mine.response.ClientUpdateResponseBean;
import com.garvinix.skiapp.module.pub.util.ContactEvent;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

/**
 * 设置中心
 *
 */
public class SettingActivity extends BaseActivity {
    /**
     * Logout button; confirming its dialog returns result code 102 to the calling activity and
     * closes this screen.
     */
    private Button login_out;
    private RelativeLayout rel_cache;
    private RelativeLayout rel_version;
    private RelativeLayout rel_feed;
    private RelativeLayout rel_about;
    private TextView tv_feedback;
    private TextView tv_clearCache;
    private TextView tv_update;
    private TextView tv_aboutus;

    /**
     * Cache size read once in initData; onClick treats zero as nothing to clear and sets it back
     * to zero after clearing.
     */
    private long mcacheSize = 0;
    /**
     * Update info from the latest successful "/pub/updateClient" reply; the retry buttons in the
     * download-failure dialogs read this field again.
     */
    private ClientUpdateBean clientUpdateBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views by id, and initView must run
        // before initData writes into tv_clearCache and before setListener attaches listeners.
        setContentView(R.layout.activity_setting);
        StatusBarCompat.translucentStatusBar(this,true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initTitle() {
        // 返回
        setTitleLeft();
        // 标题
        setTitle(getResources().getString(R.string.mine_setting_title));
    }

    @Override
    public void initView() {
        rel_cache = findViewById(R.id.rel_cache);
        rel_version = findViewById(R.id.rel_version);
        rel_feed = findViewById(R.id.rel_feed);
        rel_about = findViewById(R.id.rel_about);
        tv_feedback = findViewById(R.id.settings_tv_feedback);
        tv_clearCache = findViewById(R.id.settings_tv_cache);
        tv_update = findViewById(R.id.settings_tv_version);
        tv_aboutus = findViewById(R.id.settings_tv_aboutus);
        login_out = findViewById(R.id.login_out);

        // Fills the version label by formatting the app's version name into a string resource
        // template.
        tv_update.setText(String.format(getString(R.string.format_version_simple), AppUtil.getVersionName(this)));
    }

    @Override
    public void initData() {
        mcacheSize = PublicUtil.getCacheLongSize();
        String cacheSize = FileUtil.formatFileSize(mcacheSize);
        // With a size of zero the label keeps the text set in the layout.
        if(mcacheSize>0) {
            tv_clearCache.setText(cacheSize);
        }
    }

    @Override
    public void setListener() {
        login_out.setOnClickListener(this);
        rel_cache.setOnClickListener(this);
        rel_version.setOnClickListener(this);
        rel_feed.setOnClickListener(this);
        rel_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row id shares a branch with its matching label id, so either id triggers the same
        // action.
        switch (v.getId()) {
            case R.id.rel_cache:
            case R.id.settings_tv_cache:
                // Tests the value stored when the screen was set up, not a fresh measurement, so
                // after one clear every later tap shows the "no cache" toast.
                if(mcacheSize > 0) {
                    PublicUtil.cleanAppCache(SettingActivity.this); // 清除缓存
                    mcacheSize = 0;
                    tv_clearCache.setText("");
                    ToastUtil.showToast(getString(R.string.mine_settings_cache_cleaned));
                }else{
                    ToastUtil.showToast(getString(R.string.mine_settings_nocache));
                }
                break;
            case R.id.rel_version:
            case R.id.settings_tv_version:
                requestUpdate();
                break;
            case R.id.rel_about:
            case R.id.settings_tv_aboutus:
                skip(AboutActivity.class, false);
                break;
            case R.id.rel_feed:
            case R.id.settings_tv_feedback:
                //反馈
                skip(FeedBackActivity.class, false);
                break;
            case R.id.login_out:
                // Asks before logging out; the cancel callback does nothing, so the screen stays
                // open.
                DialogUtil.confirmDialog(this, getString(R.string.setting_remark),
                        getString(R.string.basic_confirm), getString(R.string.basic_cancel),
                        new DialogUtil.ConfirmDialog() {
                            @Override
                            public void onOKClick(Bundle data) {
                                // Records the event, then sets the result before finish() so the
                                // caller receives code 102.
                                ThirdPartyUtil.addEvent(SettingActivity.this, ContactEvent.QIEHUAN);
                                setResult(102);
                                finish();
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // The tag is the same string that requestUpdate passes to RequestAPIUtil, so endsWith
        // picks out the update reply.
        if (tag.endsWith("/pub/updateClient")) {
            // 请求更新程序
            ClientUpdateResponseBean response = (ClientUpdateResponseBean) t;
            clientUpdateBean = response.getData();
            if(clientUpdateBean != null){
                // StrTrimInt turns the isUpdate value into an int, and only 1 opens the update
                // dialog; a null data object or any other value ends the check silently.
                if(StringUtil.StrTrimInt(clientUpdateBean.getIsUpdate()) == 1) {
                    doClientUpdate(clientUpdateBean);
                }
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        if (tag.endsWith("/pub/updateClient")) {
            // 请求更新程序
        }
    }

    private void UpdatePatientInfo(boolean isOpen) {
    }

    //请求更新
    private void requestUpdate() {
        // The action id "/pub/updateClient" is also the request tag, which is how
        // onSuccessCallBack recognises the reply.
        ClientUpdateRequestBean sendBean = new ClientUpdateRequestBean(GlobeConfig.getUserId(),
                GlobeConfig.getVersion(SettingActivity.this), GlobeConfig.getVersionCode(SettingActivity.this), GlobeConfig.getChannel(), "/pub/updateClient");
        RequestAPIUtil.requestAPI(SettingActivity.this, sendBean, ClientUpdateResponseBean.class, true, "/pub/updateClient");
    }

    //设置弹出框，是否更新
    private void doClientUpdate(final ClientUpdateBean updateBean) {
        String okTitle = getString(R.string.update_now);
        String cancelTitle = getString(R.string.basic_next_time);
        // A nonzero updateIsMust marks a mandatory update, and in that case the cancel label is
        // blanked.
        if (updateBean.getUpdateIsMust() != 0) {//强制更新
            cancelTitle = "";
        }
        // Final copies so the anonymous callbacks below can use the URL and the bean.
        final String downloadUrl = updateBean.getUpdateUrl();
        final ClientUpdateBean bean = updateBean;
        // The dialog is made non-cancelable, so it can only be closed with one of its buttons.
        DialogUtil.confirmDialog(this, updateBean.getUpdateDescription(), okTitle, cancelTitle, new DialogUtil.ConfirmDialog() {
            @Override
            public void onOKClick(Bundle data) {
                ClientUpgrade cu = new ClientUpgrade(SettingActivity.this);
                // A finished download closes this screen; a failed download opens a retry dialog,
                // chosen by the mandatory flag.
                cu.downloadApk(downloadUrl, new ClientUpgrade.ClientUpgradeCallback() {
                    @Override
                    public void onSuccess() {
                        SettingActivity.this.finish();
                    }

                    @Override
                    public void onFailed() {
                        if (bean.getUpdateIsMust() != 0) {//强制更新
                            // For a mandatory update the failure dialog offers only retry or exit,
                            // and exit calls MyApplication.exit(true).
                            DialogUtil.confirmDialog(SettingActivity.this,
                                    getString(R.string.update_download_failed), getString(R.string.basic_tryagain), getString(R.string.basic_exit), new DialogUtil.ConfirmDialog() {
                                        @Override
                                        public void onOKClick(Bundle data) {
                                            // Retrying calls doClientUpdate again, so the user
                                            // sees the update dialog again instead of the download
                                            // starting straight away.
                                            doClientUpdate(clientUpdateBean);
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            MyApplication.exit(true);
                                        }
                                    }).show();
                        } else {
                            // For an optional update the failure dialog offers retry or cancel,
                            // and cancel just closes it.
                            DialogUtil.confirmDialog(SettingActivity.this,
                                    getString(R.string.update_download_failed), getString(R.string.basic_tryagain), getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {
                                        @Override
                                        public void onOKClick(Bundle data) {
                                            doClientUpdate(clientUpdateBean);
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (bean.getUpdateIsMust() != 0) {//强制更新
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {
            }
        }).setCancelable(false).setTitle(getString(R.string.update_title)).show();
    }
}
