package com.garvinix.skiapp.base.application;

import android.app.Activity;
import android.app.Application;

import com.garvinix.skiapp.common.view.DDoctorConnectDialog;
import com.garvinix.skiapp.common.view.waveview.ContextHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rh.android.network_common.Management.BaseManagment;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

/**
 * The application: holds the instance, the list of open activities, and sets up the image
 * loader, the network layer's loading indicator and the share SDK.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static final List<Activity> activityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        BaseManagment.setLoadingDialog(DDoctorConnectDialog.getInstanceDialog());
        ContextHelper.init(this);
        ShareSDK.initSDK(this);
    }

    /** The open activities (BaseActivity adds and removes itself). */
    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** Finishes every open activity; a caller that wants the process gone ends it itself. */
    public static void exit(boolean isExit) {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }
}
