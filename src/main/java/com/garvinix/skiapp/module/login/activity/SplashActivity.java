/*
 * Launch screen that saves the device's last known location, checks for a client update when a
 * network is available, and after a two-second delay routes to the main tabs, the login screen or,
 * on first start, an intro pager. The update reply decides the path. A flagged update shows a
 * confirm dialog whose download, retry and cancel callbacks lead to the same routing or to
 * finishing. When there is no update or the request fails, the screen goes straight to the delayed
 * routing. The location manager set up in initData is used again in onResume and onPause, and the
 * provider of the best cached fix is the one registered for updates.
 */
package com.garvinix.skiapp.module.login.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.ClientUpgrade;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.module.login.bean.ClientUpdateBean;
import com.garvinix.skiapp.module.login.util.LoginDataUtil;
import com.garvinix.skiapp.module.login.util.PermissionUtils;
import com.garvinix.skiapp.module.mine.request.ClientUpdateRequestBean;
import com.garvinix.skiapp.module.mine.response.ClientUpdateResponseBean;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements LocationListener {

    private ClientUpdateBean clientUpdateBean;
    /**
     * Assigned only in getLastKnownLocation, which initData calls from onCreate; onResume and
     * onPause rely on that having happened.
     */
    private LocationManager locationManager;
   /* Define the permission for LOCATION */
    String permission[] = {Manifest.permission.ACCESS_FINE_LOCATION};
    //Define String provider for location manager.

    private String provider = LocationManager.GPS_PROVIDER;


    /**
     * Request code for the storage permission asked in onResume; location requests use 101
     * instead.
     */
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1;

    private static boolean firstEnter = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This flag is set when an existing task is brought forward, so finishing here leaves the
        // screen already open in that task and skips all setup below.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();// 避免第三方调起app会启至启动装载页
        } else {
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            initTitle();
            initView();
            initData();
            setListener();
        }

    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // A cached fix, if any, is saved at once through onLocationChanged, before any live update
        // arrives.
        Location loc = getLastKnownLocation();
        if (loc != null)

            onLocationChanged(loc);

        Intent intent = new Intent();
        // Online, routing waits for the update reply. Offline, it happens after 2 s: the main tabs
        // if a logged-in user is stored, login otherwise, without the first-start check that the
        // online paths make.
        if (MyUtil.isNetworkConnected(this)) {
            requestUpdate();
        } else {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (DataModule.getInstance().getLoginUserInfo() != null) {
                        MyUtil.showLog("id", DataModule.getInstance().getLoginedUserId() + "");
                        skip(MainTabActivity.class, true);
                    } else {
                        skip(LoginActivity.class, true);
                    }
                    finish();
                }
            };
            timer.schedule(task, 2000);
        }
    }

    @Override
    public void setListener() {
    }


    @Override
    public void onLocationChanged(Location location) {
        String msg = "New Latitude: " + location.getLatitude()

                + "New Longitude: " + location.getLongitude();
        // Each fix, cached or live, is saved to DataModule; the message string is only logged.
        DataModule.getInstance().saveLocation("", location.getLatitude(), location.getLongitude());
        MyUtil.showLog("位置", msg);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.v("usinglocationmanager", "No location provider found");
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private Location getLastKnownLocation() {

        locationManager = (LocationManager) getApplicationContext()

                .getSystemService(Context.LOCATION_SERVICE);

        // Only enabled providers are listed. Each lookup needs the fine location permission, which
        // PermissionUtils may ask for with code 101; a grant of that request runs this method
        // again.
        List<String> providers = locationManager.getProviders(true);

        Location bestlocation = null;

        for (String pname : providers) {
            if (PermissionUtils.checkAndRequestPermission(this, 101, "You need to grant access to Fine Location", permission[0])) {

                Location l = locationManager.getLastKnownLocation(pname);

                if (l != null) {
                    // A smaller accuracy value is a tighter fix, e.g. an 8 m GPS fix beats a 30 m
                    // network fix. The winner's provider becomes the one onResume registers.
                    if (bestlocation == null || l.getAccuracy() < bestlocation.getAccuracy()) {

                        provider = pname;

                        bestlocation = l;

                    }
                }
            }

        }
        // Null when no provider is enabled, the permission is missing, or no provider holds a
        // cached fix.
        return bestlocation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case WRITE_SDCARD_PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {

                }

                break;
            // Code 101 matches the location permission requests; once it is granted, the best
            // cached fix is fetched and saved again.
            case 101:

                if (grantResults.length > 0

                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Location loc = getLastKnownLocation();

                    if (loc != null)

                        onLocationChanged(loc);

                } else {


                }

                break;

            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage permission is asked on each resume until granted; its result comes back under
        // WRITE_SDCARD_PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_SDCARD_PERMISSION_REQUEST_CODE);
        }
        if (PermissionUtils.checkAndRequestPermission(this,
                101, "You need to grant access to Fine Location",
                permission[0])) {


            // Registers for live fixes from the chosen provider at most every 600 ms or 1 m;
            // onPause removes them so none arrive while paused.
            locationManager.requestLocationUpdates(provider, 600, 1, this);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }


    @Override
    public <T> void onSuccessCallBack(T t, String tag) {       //获取数据 成功
        super.onSuccessCallBack(t, tag);
        // The tag given in requestUpdate ends with this path. An isUpdate value of 1 opens the
        // update dialog; anything else, including a null bean, routes after 2 s.
        if (tag.endsWith("/pub/updateClient")) {
            ClientUpdateResponseBean response = (ClientUpdateResponseBean) t;
            // 检测是否有新版本
            clientUpdateBean = response.getData();
            if (clientUpdateBean != null && StringUtil.StrTrimInt(clientUpdateBean.getIsUpdate()) == 1) {// 在updateClient接口中拿到更新地址
                doClientUpdate(clientUpdateBean);
            } else {
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // On a first start the flag is saved before the intro pager opens with
                        // request code 100, whose result onActivityResult handles.
                        if (LoginDataUtil.getInstance().getIsStarted() == 1) {
                            if (DataModule.getInstance().getLoginUserInfo() != null) {
                                MyUtil.showLog("id", DataModule.getInstance().getLoginedUserId() + "");
                                skip(MainTabActivity.class, true);
                            } else {
                                skip(LoginActivity.class, true);
                            }
                        } else {
                            LoginDataUtil.getInstance().saveIsStarted();
                            skipForResult(SplashViewPageActivity.class, 100);
                        }
                    }
                };
                timer.schedule(task, 2000);
            }
        }

    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // A failed update check routes the same way as a no-update reply, so a failed check does
        // not stop the launch.
        if (tag.endsWith("/pub/updateClient")) {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (LoginDataUtil.getInstance().getIsStarted() == 1) {
                        if (DataModule.getInstance().getLoginUserInfo() != null) {
                            MyUtil.showLog("id", DataModule.getInstance().getLoginedUserId() + "");
                            skip(MainTabActivity.class, true);
                        } else {
                            skip(LoginActivity.class, true);
                        }
                    } else {
                        LoginDataUtil.getInstance().saveIsStarted();
                        skipForResult(SplashViewPageActivity.class, 100);
                    }
                }
            };
            timer.schedule(task, 2000);
        }
    }

    /**
     * 获取更新地址
     */
    private void requestUpdate() {
        // Sends user id, version name, version code and channel; the same path serves as the tag
        // in the bean and in the requestAPI call.
        ClientUpdateRequestBean sendBean = new ClientUpdateRequestBean(GlobeConfig.getUserId(),
                GlobeConfig.getVersion(this), GlobeConfig.getVersionCode(this), GlobeConfig.getChannel(), "/pub/updateClient");

        RequestAPIUtil.requestAPI(this, sendBean, ClientUpdateResponseBean.class, true, "/pub/updateClient");
    }

    /**
     * 客户端更新处理方法
     *
     * @param updateBean
     */
    private void doClientUpdate(final ClientUpdateBean updateBean) {
        String okTitle = getString(R.string.update_now);
        String cancelTitle = getString(R.string.basic_next_time);
        // A non-zero updateIsMust marks the update as mandatory and blanks the cancel label. The
        // dialog below is set not cancelable in every case.
        if (updateBean.getUpdateIsMust() != 0) {
            cancelTitle = "";
        }
        final String downloadUrl = updateBean.getUpdateUrl();// 下载地址
        final ClientUpdateBean bean = updateBean;
        DialogUtil.confirmDialog(SplashActivity.this, updateBean.getUpdateDescription(), okTitle, cancelTitle, new DialogUtil.ConfirmDialog() {
            @Override
            public void onOKClick(Bundle data) {
                ClientUpgrade cu = new ClientUpgrade(SplashActivity.this);


                MyUtil.showLog("11111", downloadUrl); // 点击现在更新出现下载链接
                // Success finishes this screen, failure offers a retry, and cancel either finishes
                // for a mandatory update or routes on.
                cu.downloadApk(downloadUrl, new ClientUpgrade.ClientUpgradeCallback() {

                    @Override
                    public void onSuccess() {

                        finish();
                    }

                    @Override
                    public void onFailed() {
                        // Mandatory failures offer retry or exit, and optional ones offer retry or
                        // cancel, where cancel follows onCancel. Retry reopens the dialog with the
                        // clientUpdateBean field, the same bean passed in from onSuccessCallBack.
                        if (bean.getUpdateIsMust() != 0) {
                            DialogUtil.confirmDialog(SplashActivity.this, getString(R.string.update_download_failed),
                                    getString(R.string.basic_tryagain), getString(R.string.basic_exit),
                                    new DialogUtil.ConfirmDialog() {

                                        @Override
                                        public void onOKClick(Bundle data) {
                                            doClientUpdate(clientUpdateBean);
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            finish();
                                        }

                                    }).show();
                        } else {
                            DialogUtil.confirmDialog(SplashActivity.this, getString(R.string.update_download_failed),
                                    getString(R.string.basic_tryagain), getString(R.string.basic_cancel),
                                    new DialogUtil.ConfirmDialog() {

                                        @Override
                                        public void onOKClick(Bundle data) {
                                            doClientUpdate(clientUpdateBean);
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            onCancel();// goes on as a cancelled download does
                                        }

                                    }).show();
                        }

                    }

                    @Override
                    public void onCancel() {
                        // A cancelled mandatory update closes the splash; an optional one routes
                        // exactly as when no update was offered.
                        if (bean.getUpdateIsMust() != 0) {
                            finish();
                        } else {
                            if (LoginDataUtil.getInstance().getIsStarted() == 1) {
                                if (DataModule.getInstance().getLoginUserInfo() != null) {
                                    MyUtil.showLog("id", DataModule.getInstance().getLoginedUserId() + "");
                                    skip(MainTabActivity.class, true);
                                } else {
                                    skip(LoginActivity.class, true);
                                }
                            } else {
                                LoginDataUtil.getInstance().saveIsStarted();
                                skipForResult(SplashViewPageActivity.class, 100);
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {
                // Declining the update routes at once, without the 2 s delay used on the no-update
                // path.
                if (LoginDataUtil.getInstance().getIsStarted() == 1) {
                    if (DataModule.getInstance().getLoginUserInfo() != null) {
                        MyUtil.showLog("id", DataModule.getInstance().getLoginedUserId() + "");
                        skip(MainTabActivity.class, true);
                    } else {
                        skip(LoginActivity.class, true);
                    }
                } else {
                    LoginDataUtil.getInstance().saveIsStarted();
                    skipForResult(SplashViewPageActivity.class, 100);
                }
            }
        }).setCancelable(false).setTitle(getString(R.string.update_title)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the intro pager's request code and 101 the result it must return; other results
        // are ignored.
        if (requestCode == 100 && resultCode == 101) {
            if (GlobeConfig.getUsersPo() != null) {// 跳转到主界面的条件：1，用户未注销，2已登录
                if (DataModule.getInstance().isLogined()) {
                    skip(MainTabActivity.class, true);
                } else {
                    skip(LoginActivity.class, true);
                }
            } else {
                // With no user in GlobeConfig, the stored login user is cleared before the login
                // screen opens.
                DataModule.getInstance().saveLoginedUserInfo(null);
                skip(LoginActivity.class, true);
            }
        }
    }



}
