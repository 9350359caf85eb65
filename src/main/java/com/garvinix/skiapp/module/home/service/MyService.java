/*
 * Started service that, when created, lists every entry of the sports-file directory and sends one
 * upload request per name to /pub/uploadFile through RequestAPIUtil. The scan runs in onCreate
 * only, so starting an instance that is already running reaches onStartCommand and does not
 * rescan.
 */
package com.garvinix.skiapp.module.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvinix.skiapp.common.bean.UploadBean;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.module.pub.response.UploadResponseBean;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.rh.android.network_common.Interface.IHttpCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyService extends Service {

    public static final String TAG = "MyService";

    @Override
    public void onCreate() {
        super.onCreate();

        // searchFile returns an empty list, not null, when the directory is missing, so the loop
        // then runs zero times.
        List<String> files = searchFile();
        if (files != null && files.size() >0) {
            for (int i = 0; i < files.size(); i++) {
                requestUpload(files.get(i));
            }
        }

    }

    private File[] files;
    private void requestUpload(String name) {
        // The second argument drops the last three characters, so "track.txt" becomes "track."; a
        // name shorter than three characters throws StringIndexOutOfBoundsException.
        UploadBean bean = PublicUtil.getUploadTxt(FilePathUtil.getSportsPath()+name,name.substring(0, name.length() - 3), 2);
        // The failure and cancel callbacks do nothing, so a failed upload is not retried until the
        // service is created again.
        RequestAPIUtil.requestAPI(new IHttpCallBack() {
            @Override
            public void onStartCallBack(String tag) {
            }
            @Override
            public <T> void onSuccessCallBack(T result, String tag) {
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().length() >= 0) {
                            MyUtil.showLog(file.getName());
                        }
                    }
                }
            }

            @Override
            public void onCancelCallBack(String tag) {
            }
            @Override
            public void onFailureCallBack(String errMsg, String tag) {
            }
        }, getBaseContext(), bean, UploadResponseBean.class, false, "/pub/uploadFile");
    }

    /**
     * 查找所有要上传的运动档案
     */
    private List<String> searchFile(){
        List<String> files = new ArrayList<String>();
        File file = new File(FilePathUtil.getSportsPath());
        File[] entries = file.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                // The test holds for every name, so directories are listed too.
                if (entry.getName().length() >= 0) {
                    files.add(entry.getName());
                    MyUtil.showLog(entry.getName());
                }
            }
        }
        return files;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; bindService gets no binder.
        return null;
    }
}
