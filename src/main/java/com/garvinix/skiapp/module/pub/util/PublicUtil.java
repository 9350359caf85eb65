/*
 * Static helpers for the app's screens. They build UploadBean payloads by Base64-encoding bitmaps
 * or files, read files into byte arrays, measure and clear the app's cache folders, and check
 * whether the app process is running. They also adjust view layout and fonts, round numeric
 * strings, configure OnekeyShare share dialogs, and save a view snapshot. No state is kept here;
 * folder locations come from FilePathUtil, and the user id and name come from GlobeConfig.
 */
package com.garvinix.skiapp.module.pub.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.common.bean.UploadBean;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.data.SharedUtil;
import com.garvinix.skiapp.common.pub.FileUtil;
import com.garvinix.skiapp.common.pub.ImageUtil;
import com.garvinix.skiapp.common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PublicUtil {


    /**
     * @see 生成拍照照片临时存储文件名
     * @param
     * @return String
     */
    public static String getTakePhotoTempFilename(String filename) {
        // The name is placed inside the image cache folder with a tmp- prefix, so "photo42" gives
        // "<imageCache>/tmp-photo42.jpg".
        return String.format(Locale.CHINESE, "%s/tmp-%s.jpg", FilePathUtil.getImageCachePath().getAbsolutePath(), filename);
    }
    /**
     * 头像上传处理
     * @param bitmap
     * @param type
     * @return
     */
    public static UploadBean getUpload(Bitmap bitmap,int type){
        // A null bitmap returns null. Otherwise the bytes from ImageUtil.Bitmap2Bytes are Base64
        // encoded with DEFAULT flags, which wrap the output into lines, and the bean is tagged jpg
        // with the current user id.
        UploadBean uploadBean=null;
        if (bitmap==null){
            return uploadBean;
        }else {
            uploadBean=new UploadBean();
            uploadBean.setFileType("jpg");
            uploadBean.setType(type);
            uploadBean.setUserId(GlobeConfig.getUserId());
            String s_data = Base64.encodeToString(ImageUtil.Bitmap2Bytes(bitmap), Base64.DEFAULT);
            uploadBean.setFile(s_data);
        }
        return uploadBean;
    }

    /**
     * 文件上传
     * @param filePath
     * @param type
     * @return
     */
    public static UploadBean getUploadTxt(String filePath,String name ,int type){
        // The file at filePath is read through getBytes. A null path yields null.
        UploadBean uploadBean=null;
        // If the file cannot be opened, getBytes returns an empty array, so the bean is still
        // built, with an empty file string.
        if (filePath==null){
            return uploadBean;
        }else {
            uploadBean=new UploadBean();
            uploadBean.setFileType("txt");
            uploadBean.setType(type);
            uploadBean.setFileName(name);
            uploadBean.setUserId(GlobeConfig.getUserId());
            String s_data = Base64.encodeToString(getBytes(filePath), Base64.DEFAULT);
            uploadBean.setFile(s_data);
        }
        return uploadBean;
    }
    /**
     * Same as the three-argument overload, but it also sets the title on the bean.
     */
    public static UploadBean getUploadTxt(String filePath,String name,String title ,int type){
        UploadBean uploadBean=null;
        if (filePath==null){
            return uploadBean;
        }else {
            uploadBean=new UploadBean();
            uploadBean.setFileType("txt");
            uploadBean.setType(type);
            uploadBean.setFileName(name);
            uploadBean.setTitle(title);
            uploadBean.setUserId(GlobeConfig.getUserId());
            String s_data = Base64.encodeToString(getBytes(filePath), Base64.DEFAULT);
            uploadBean.setFile(s_data);
        }
        return uploadBean;
    }
    /**
     * 将文件转换为二进制流
     * @param filePath
     * @return
     */
    public static byte[] getBytes(String filePath) {
        // The file is copied in 1024-byte chunks into a growing buffer; for a 2500-byte file that
        // is reads of 1024, 1024 and 452. On a missing or unreadable file the stack trace is
        // printed and the bytes gathered so far are returned, which is an empty array when opening
        // fails.
        File file = new File(filePath);
        FileInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = new FileInputStream(file);
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.close();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
    /**
     * 获取camera返回的文件上传格式
     * @param file     照片文件
     * @param fileType 文件类型
     * @param type     文件用途，参考UploadBean
     * @return UploadBean
     */
    public static UploadBean getUploadByFile(File file, String fileType, int type) {
        UploadBean uploadBean = null;
        // Only an existing regular file gets a bean; a null, missing or directory path returns
        // null. Unlike the text and bitmap helpers, no user id is set here.
        if (file != null && file.isFile() && file.exists()) {
            uploadBean = new UploadBean();
            uploadBean.setFileType(fileType);
            uploadBean.setType(type);

            String s_data = encodeBase64File(file.getAbsolutePath());
            // An empty file encodes to an empty string and an unreadable one to null, and both
            // make the method return null instead of a bean with no data.
            if(TextUtils.isEmpty(s_data)) {
                uploadBean = null;
            } else {
                uploadBean.setFile(s_data);
            }
        }
        return uploadBean;
    }
    
    /**
     * @see 将文件转换成base64 字符串
     * @param path  文件路径
     * @return 失败时返回 null
     */
    public static String encodeBase64File(String path) {
        String s_data = null;
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            // The buffer is sized from file.length() and filled by a single read call, and any
            // exception leaves the result as null.
            byte[] buffer = new byte[(int) file.length()];

            inputFile.read(buffer);
            inputFile.close();
            s_data = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return s_data;
    }

    /**
     * 不保存崩溃日志，始终返回 null
     * @return String
     */
    public static String saveCrashLogToFile(String crash, String thread){
        return null;
    }

    /**
     * @see 统计缓存占用空间大小
     * @param
     * @return String
     */
    public static String getCacheSize() {
        // The byte total from getCacheLongSize is turned into display text by
        // FileUtil.formatFileSize.
        return FileUtil.formatFileSize(getCacheLongSize());
    }
    /**
     * @see 统计缓存占用空间大小
     * @param
     * @return long
     */
    public static long getCacheLongSize() {
        long size = 0;
        // These are the same eight folders that cleanAppCache empties, so the reported size
        // matches what cleaning removes.
        String[] folderPath = {FilePathUtil.getCachePath(), FilePathUtil.getCrashLogPath(),FilePathUtil.getDownloadPath(),
            FilePathUtil.getHeadPicPath(), FilePathUtil.getImageCachePath().getAbsolutePath(), FilePathUtil.getPicPath(), FilePathUtil.getLogPath(), FilePathUtil.getVoicePathString()};
        for(int i=0; i<folderPath.length; i++) {
            File file = new File(folderPath[i]);
            long fileSize = FileUtil.getFileSize(file);
            // Measuring has a side effect: a folder whose size reports 0 is deleted rather than
            // counted. For sizes 0, 2048 and 512, the result is 2560 and the first folder is
            // removed.
            if (fileSize == 0) {
                file.delete();
            } else {
                size += fileSize;
            }
        }
        return size;
    }

    /**
     * @see 清除app缓存
     * @param
     * @return boolean
     */
    public static boolean cleanAppCache(Context context) {
        boolean res = true;
        String[] folderPath = {FilePathUtil.getCachePath(), FilePathUtil.getCrashLogPath(), FilePathUtil.getDownloadPath(),
            FilePathUtil.getHeadPicPath(), FilePathUtil.getImageCachePath().getAbsolutePath(), FilePathUtil.getPicPath(), FilePathUtil.getLogPath(), FilePathUtil.getVoicePathString()};

        // Each folder is handed to FileUtil.cleanCustomCache, and the result does not depend on
        // what that call does.
        for(String filePath : folderPath) {
            FileUtil.cleanCustomCache(filePath);
        }
        try {
            // The calling thread is blocked for 1.5 seconds after cleaning. The result turns false
            // only if this sleep is interrupted.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            res = false;
        } finally {
        }

        return res;
    }
    /***
     * 读取文件数据
     * @param imgFile
     * @return
     */
    public static byte[] GetData(String imgFile){
        byte[] data =null;
        try {
            InputStream in = new FileInputStream(imgFile);
            // The array is sized from available() and filled by one read. If the file cannot be
            // opened, the method returns null.
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }
    /**
     * 如果有值的话，直接获取
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getIntValue(String key, int defaultValue) {
        // Thin wrapper over SharedUtil, so the value lives in the same store as other SharedUtil
        // keys.
        return SharedUtil.getInt(key, defaultValue);
    }
    /**
     * 设置数值
     * @param key
     * @param value
     * @return
     */
    public static void setIntValue(String key, int value) {

        SharedUtil.setInt(key, value);
    }
    /**
     * 返回值控制
     * @param object
     * @param <T>
     * @return
     */
    public static <T> Object formatValue(T object) {
        // Only null is changed: it becomes the boxed Integer 0. Any non-null value, Float or
        // Integer included, comes back as the same object.
        if(object==null){

            object=(T)(Object)0;
        }else if(object instanceof Float){
            if (object==null){

                object=(T)(Object)(float)0.0;
            }
        }else if(object instanceof Integer){
            if (object==null){

                object=(T)(Object)0;
            }
        }
        return object;
    }

    /**
     * 应用未运行时启动应用
     */
    public static void startApp(Context mContext){
        // The main tab screen is started only when getAppRunningState finds no process for this
        // package (-1). A background or foreground process leaves things as they are.
        if (getAppRunningState(mContext)==-1) {
            MyUtil.showLog("当前app没有运行  启动 app ");
            Intent intent=new Intent();
            intent.setClass(mContext, MainTabActivity.class);
            mContext.startActivity(intent);

        }
    }
    /**
     * 判断应用当前的状态
     * 判断应用的是否退出
     */
    public static int getAppRunningState(Context context) {
        // The return codes are -1 when no process name equals the package name, 1 when it is found
        // at any importance other than foreground, and 2 when it is in the foreground.
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager
                .getRunningAppProcesses();
        // The first process whose name equals the package name decides the result, and the loop
        // stops there.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance !=
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    MyUtil.showLog(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    return 1;

                } else {
                    MyUtil.showLog(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    return 2;
                }
            }
        }
        return -1;
    }
    /**
     * View的座标和位置操作
     * @param view
     * @param x
     */
    public static void setLayoutX(View view, int x) {
        // The current layout params are copied so that width, height and the top and bottom
        // margins carry over.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // The left margin becomes x and the right margin becomes x plus the stored width. With x
        // 40 and width 100, the margins are left 40 and right 140.
        margin.setMargins(x, margin.topMargin, x + margin.width, margin.bottomMargin);
        // The replacement params are RelativeLayout params built from the copied margins,
        // replacing whatever params type the view had.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 应用字体
     */
    public static void setTextType(Activity context, TextView tv){
    	// The ziti.ttf asset is loaded again on every call and applied to the one TextView.
    	Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "ziti.ttf");
    	tv.setTypeface(typeFace);
    }
    
   /**
    * The string is parsed and rounded half up to one decimal place, so "2.25" gives 2.3. An empty
    * string gives 0.
    */
   public static double getDouble(String str){
	   double doub = 0;
	   if(str.length()>0){
		   double f = Double.valueOf(str);
		   // BigDecimal is built from the parsed double's exact binary value, so "0.15" is stored
		   // just below 0.15 and rounds to 0.1.
		   BigDecimal b = new BigDecimal(f);
		   doub = b.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
	   }
	   return doub;
   }

    /**
     * 进行分享处理操作
     * @param platform
     * @param mySportId
     * @param pkSportId
     * @param index  // 1 pk  2 data详情
     */
    public static void showShare(Activity activity,String platform,int mySportId,int pkSportId,int index) {
        OnekeyShare oks = new OnekeyShare();
        // A null platform leaves the platform unset on OnekeyShare.
        if(platform!=null) {
            oks.setPlatform(platform);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Index 1 builds a PK share from both sport ids, and index 2 builds a data share for
        // mySportId. Any other index sets only the platform and SSO options before showing.
        if (index==1){
            oks.setTitle("@"+GlobeConfig.getUsersPo().getUserName()+activity.getString(R.string.share_pk_title));
            oks.setText(activity.getString(R.string.share_pk_content));
            oks.setImageUrl("http://mapi.example:8080/share-portal/180.png");
            oks.setUrl("http://mapi.example:8080/share-portal/views/share/html/skiPK.html?mySportId="+mySportId+"&pkSportId="+pkSportId+"&languageCode="+ DataModule.getInstance().getLanguage());
            MyUtil.showLog("分享地址","http://mapi.example:8080/share-portal/views/share/html/skiPK.html?mySportId="+mySportId+"&pkSportId="+pkSportId+"&languageCode="+ DataModule.getInstance().getLanguage());
        }else if (index==2){
            // The current time in milliseconds is read once and used twice: as a prefix glued to
            // the user id, and as shareTime. With time T and user id 42, the query starts
            // userId=T42 and ends shareTime=T.
            String stime = Calendar.getInstance().getTimeInMillis()+"";
            oks.setTitle("@" + GlobeConfig.getUsersPo().getUserName() + activity.getString(R.string.share_data_title));
            oks.setText(activity.getString(R.string.share_data_content));
            oks.setImageUrl("http://mapi.example:8080/share-portal/180.png");
            oks.setUrl("http://mapi.example:8080/share-portal/views/share/html/data.html?userId=" + stime + GlobeConfig.getUserId() + "&sportRecordId=" + mySportId + "&languageCode=" + DataModule.getInstance().getLanguage() + "&shareTime=" + stime);
        }
        // Unlike showShareW, this version replaces the image URL and path chosen above before
        // showing.
        oks.setImageUrl("");
        oks.setImagePath("");
        // 启动分享GUI
        oks.show(activity);
    }
    /**
     * 进行分享处理操作
     * @param platform
     * @param mySportId
     * @param pkSportId
     * @param index  // 1 pk  2 data详情
     */
    public static void showShareW(Activity activity ,String platform,int mySportId,int pkSportId,int index) {
        // Builds the same PK and data shares as showShare, but keeps the image URL set in each
        // branch.
        OnekeyShare oks = new OnekeyShare();
        if(platform!=null) {
            oks.setPlatform(platform);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (index==1){
            oks.setTitle("@"+GlobeConfig.getUsersPo().getUserName()+activity.getString(R.string.share_pk_title));
            oks.setText(activity.getString(R.string.share_pk_content));
            oks.setImageUrl("http://mapi.example:8080/share-portal/180.png");
            oks.setUrl("http://mapi.example:8080/share-portal/views/share/html/skiPK.html?mySportId="+mySportId+"&pkSportId="+pkSportId+"&languageCode="+ DataModule.getInstance().getLanguage());
            MyUtil.showLog("分享地址","http://mapi.example:8080/share-portal/views/share/html/skiPK.html?mySportId="+mySportId+"&pkSportId="+pkSportId+"&languageCode="+ DataModule.getInstance().getLanguage());
        }else if (index==2){
            String stime = Calendar.getInstance().getTimeInMillis()+"";
            oks.setTitle("@" + GlobeConfig.getUsersPo().getUserName() + activity.getString(R.string.share_data_title));
            oks.setText(activity.getString(R.string.share_data_content));
            oks.setImageUrl("http://mapi.example:8080/share-portal/180.png");
            oks.setUrl("http://mapi.example:8080/share-portal/views/share/html/data.html?userId=" + stime + GlobeConfig.getUserId() + "&sportRecordId=" + mySportId + "&languageCode=" + DataModule.getInstance().getLanguage() + "&shareTime=" + stime);
            MyUtil.showLog("分享地址","http://mapi.example:8080/share-portal/views/share/html/data.html?userId=" + stime + GlobeConfig.getUserId() + "&sportRecordId=" + mySportId + "&languageCode=" + DataModule.getInstance().getLanguage() + "&shareTime=" + stime);
        }
        // 启动分享GUI
        oks.show(activity);
    }
    /**
     * @see 生成图片
     */
    public static void SaveImage(View view){
        // The drawing cache is turned on and left on, and its bitmap is saved as jietu.png in the
        // picture folder. Every call uses that same path.
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = view.getDrawingCache();
        FileUtil.saveBitmapToFile(bmp, FilePathUtil.getPicPath() + "/jietu.png");
    }

}
