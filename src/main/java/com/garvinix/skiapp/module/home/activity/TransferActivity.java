/*
 * Runs a two-phase transfer for a box. First it sends each string of the intent's "list" through
 * BoxActivity.blueUtil. Then it uploads every file in the sports directory through MySocket and
 * deletes each local file once the server confirms it. The handler is the hub: socket events,
 * broadcast relays and a ticker thread all post to it, and it advances the shared counters num
 * (Bluetooth item) and filenum (upload file), which worker threads also read. The
 * "action_box_send" broadcast drives the flow: index 1 confirms one item, and index 2 ends the
 * Bluetooth phase and, after a delay and a network check, opens the socket. One progress ring
 * covers both phases: 0 to 45 for list items, up to 54 from the ticker, and 55 to 100 for files.
 */
package com.garvinix.skiapp.module.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.common.bean.UploadBean;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.CircularRingPercentageView;
import com.garvinix.skiapp.module.home.bean.BoxBean;
import com.garvinix.skiapp.module.home.util.BlueUtil;
import com.garvinix.skiapp.module.home.util.MySocket;
import com.garvinix.skiapp.module.home.util.NetWorkUtils;
import com.garvinix.skiapp.module.pub.response.UploadResponseBean;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TransferActivity extends BaseActivity{
    /**
     * Its serial number goes into the upload handshake sent after CONNECT_TRUE.
     */
    private BoxBean box;
    private LinearLayout linear_up,linear_wifi;
    private CircularRingPercentageView circle_bar;
    private TextView tv_num;
    /**
     * Index into list of the item currently sent over Bluetooth; only message 4 advances it.
     */
    private int num;
    /**
     * Comes from the intent's "data" bundle; when null or empty, neither the Bluetooth send nor
     * the ticker thread starts.
     */
    private ArrayList<String> list;
    private Thread thread;
    /**
     * Index into filelist of the file being uploaded; it is reset to 0 whenever filelist is
     * rebuilt and read later by worker threads, so a thread sees the value current when it runs.
     */
    private int filenum=0;
    /**
     * Keeps the ticker loop alive; broadcast index 2 and onDestroy clear it.
     */
    private boolean circleBool=true;
    /**
     * Snapshot of the sports directory taken before each connect; later deletions do not shrink it
     * until searchFile runs again.
     */
    private List<String> filelist;
    private String send,delete;
    private MySocket mySocket;
    /**
     * Upload endpoint as text; port holds the decimal port number.
     */
    private String ip, port;
    private UsersPo user;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so every
     * case below runs on the main thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Posted by the network-wait loop once a network is available; switches to the
                // upload layout and shows 1 with the current file count.
                case 2:
                    linear_up.setVisibility(View.VISIBLE);
                    linear_wifi.setVisibility(View.GONE);
                    List<String> files = searchFile();
                    tv_num.setText(String.format(getString(R.string.box_updata_destribe),1,files.size()));
                    break;
                // Posted after broadcast index 1 confirms an item. Example with 4 items: num
                // becomes 2, list[2] is sent and progress is 2/4 × 45 = 22.5, cast to 22. Once num
                // reaches the size, the result 101 is set, Wifi is closed and the ring shows 45.
                case 4:
                    num++;
                    if(num<list.size()) {
                        BoxActivity.blueUtil.updateData(list.get(num));
                        circle_bar.setProgress((int) (((float) num / list.size()) * 45));
                    }else {
                        setResult(101);
                        BoxActivity.blueUtil.closeWifi();
                        circle_bar.setProgress(45);
                    }
                    break;
                // Ticker step every two seconds. The check stops it at 54, so from 45 it takes
                // nine ticks to reach its ceiling, leaving 55 upward for the upload phase.
                case 1:
                    if(circle_bar.getProgress()+1<55){
                        circle_bar.setProgress(circle_bar.getProgress()+1);
                    }
                    break;
                // After a write failure the list is rebuilt from disk, so files already deleted
                // drop out and the upload restarts at the first remaining file.
                case MySocket.WRITE_FAIL:
                    filenum=0;
                    filelist = searchFile();
                    mySocket.connectSocket(ip, port);
                    break;
                // Waits one second after connecting, then sends the handshake on a worker thread
                // with the box serial, user id, file count and "JP", keeping socket I/O off the
                // main thread.
                case MySocket.CONNECT_TRUE:
                    Timer timer1 = new Timer();
                    TimerTask task1 = new TimerTask() {
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mySocket.sendInfo(
                                            box.getBoxSn(),
                                            user.getId() + "",
                                            filelist.size(),
                                            "JP");
                                }
                            }).start();
                        }
                    };
                    timer1.schedule(task1, 1000 );
                    break;
                // Past the last file it disconnects and finishes; otherwise the current file is
                // deleted and the counter moves on.
                case MySocket.UPDATE_OVER:
                     if(filenum>filelist.size()-1){
                         mySocket.disconnected();
                         finish();
                         ToastUtil.showToast(getString(R.string.box_update_success));
                         return;
                    }

                    boolean deleted = deleteFile(FilePathUtil.getSportsPath()+filelist.get(filenum));
                    // If the delete fails, filenum stays put and no next file is sent, so the
                    // transfer stalls here.
                    if(deleted) {
                        filenum++;
                        // Example: 2 of 4 files done gives 2/4 × 45 + 55 = 77.5.
                        circle_bar.setProgress((float)filenum/filelist.size()*45+55);
                        if(filenum<filelist.size()) {
                            new Thread(new Runnable() {//发送文件信息
                                @Override
                                public void run() {
                                    // The second argument drops the last three characters of the
                                    // name, so "run1.txt" becomes "run1.".
                                    mySocket.sendFileInfo(FilePathUtil.getSportsPath()
                                                    +filelist.get(filenum),
                                            filelist.get(filenum).substring(0, (filelist.get(filenum).length()-3) ));
                                }
                            }).start();
                        }else{
                            mySocket.disconnected();
                            finish();
                            ToastUtil.showToast(getString(R.string.box_update_success));
                        }
                    }else{
                        MyUtil.showLog("删除文件失败=====================================");
                    }
                    break;
                // Bundle keys: fen is the index of the chunk just sent and mu the chunk count of
                // the current file.
                case MySocket.TRANSFER:
                    Bundle b=msg.getData();
                    int fen=b.getInt("fen");
                    int mu=b.getInt("mu");
                    if(mu>0){
                        // Partial progress inside the current file. Example: fen 4, mu 10, filenum
                        // 1 of 4 files gives (5/10 × 1/4 + 1/4) × 45 + 55 = 71.875. The mu > 0 check
                        // avoids dividing by zero chunks.
                        circle_bar.setProgress(((float)(fen+1)/mu/filelist.size()+(float)filenum/filelist.size())*45+55);
                    }
                    break;
                // Each failed connect schedules one retry, so failures keep retrying every two
                // seconds while running is true.
                case MySocket.CONNECT_FALSE:
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            // Retries the connection after two seconds, unless onDestroy has run.
                            timer.cancel();
                            if (TransferActivity.this.running) {
                                mySocket.connectThread(ip, port);
                            }
                        }
                    };
                    timer.schedule(task, 2000 );
                    break;
                // Server reply layout as read here: bytes 0–3 a flag, 4–7 the command id compared
                // as hex text, byte 8 a status. A reply too short for these reads throws and is
                // only logged by the catch below.
                case MySocket.BACK_CONTENT:
                    byte[] result = (byte[]) msg.obj;
                    try {
                        MyUtil.showLog(MySocket.bytesToHexString(result, 0, result.length));
                        byte[] chMsgFlag = new byte[4];
                        for(int i = 0; i < chMsgFlag.length; i++)
                            chMsgFlag[i] = result[i];
                        MyUtil.showLog( new String(chMsgFlag));
                        byte[] dwCmdID = new byte[4];
                        for(int i = 0; i < dwCmdID.length; i++)
                            dwCmdID[i] = result[4 + i];
                        String cmdID = MySocket.bytesToHexString(dwCmdID);
                        // Handshake reply. Status 11 redirects: bytes 18–21 give the IP and 22–23
                        // the port, then it reconnects. Status 0 starts sending the current file's
                        // info, or disconnects if none remain.
                        if(cmdID.equals("80000001")){
                            MyUtil.showLog(cmdID+"====="+ Integer.toHexString(MySocket.itou(result,5)));
                            MyUtil.showLog(result[8]+"====");
                            if(result[8]==11){
                                byte[] dwIP = new byte[4];
                                for (int i = 0; i < dwIP.length; i++)
                                    dwIP[i] = result[18 + i];
                                 MyUtil.showLog("ip====="+MySocket.bytesToIp(dwIP));
                                ip=MySocket.bytesToIp(dwIP);
                                byte[] dwPort = new byte[2];
                                for (int i = 0; i < dwPort.length; i++)
                                    dwPort[i] = result[22 + i];
                                port=  MySocket.getInt( dwPort,false,2)+"";
                                mySocket.connectSocket(ip, port);
                                MyUtil.showLog( "ipport====="+MySocket.getInt( dwPort,false,2));
                            }else if(result[8] == 0) {
                                if(filenum<filelist.size()) {
                                    new Thread(new Runnable() {//发送文件信息
                                        @Override
                                        public void run() {
                                            mySocket.sendFileInfo( FilePathUtil.getSportsPath()+filelist.get(filenum),
                                                    filelist.get(filenum).substring(0, (filelist.get(filenum).length()-3) ));
                                        }
                                    }).start();
                                }else{
                                    mySocket.disconnected();
                                }
                            }
                        }else if(cmdID.equals("80000002")){
                            MyUtil.showLog( "80000002=====");
                            if(result[8] == 0&&result.length>18){
                                new Thread(new Runnable() {//发送文件
                                    @Override
                                    public void run() {
                                        mySocket.sendFile(result);
                                    }
                                }).start();
                            }else{
                                MyUtil.showLog("80000002失败");
                                if(filenum<filelist.size()) {
                                    new Thread(new Runnable() {//发送文件信息
                                        @Override
                                        public void run() {
                                            mySocket.sendFileInfo(
                                                    FilePathUtil.getSportsPath()
                                                            +filelist.get(filenum),
                                                    filelist.get(filenum).substring(0, (filelist.get(filenum).length()-3) ));
                                        }
                                    }).start();
                                }else{
                                    mySocket.disconnected();
                                }
                            }
                        }else if(cmdID.equals("80000004")){
                            MyUtil.showLog( "80000004成功");
                            if(result[8] == 0) {
                                boolean fileDeleted = deleteFile(FilePathUtil.getSportsPath()+ filelist.get(filenum));
                                if(fileDeleted) {
                                    filenum++;
                                    // Example: 5 files with filenum now 2 shows 3 and 2.
                                    tv_num.setText(String.format(getString(R.string.box_updata_destribe),filenum+1,filelist.size()-filenum-1));
                                    circle_bar.setProgress((float)filenum/filelist.size()*45+55);
                                    if(filenum<filelist.size()) {
                                        new Thread(new Runnable() {//发送文件信息
                                            @Override
                                            public void run() {
                                                mySocket.sendFileInfo(FilePathUtil.getSportsPath()
                                                                +filelist.get(filenum),
                                                        filelist.get(filenum).substring(0, (filelist.get(filenum).length()-3) ));
                                            }
                                        }).start();
                                    }else{
                                        mySocket.disconnected();
                                        finish();
                                        ToastUtil.showToast(getString(R.string.box_update_success));
                                    }
                                }else{
                                    MyUtil.showLog("删除文件失败=====================================");
                                }
                            }
                        }
                    } catch (Exception e) {
                        MyUtil.showLog("--->>read failure!" +e.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Receives the box's progress reports through the "action_box_send" action.
     */
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent.getAction().equals("action_box_send")) {
                Bundle b = intent.getBundleExtra("data");
                // Any index other than 1 or 2, including the default 0, is ignored.
                int index = b.getInt("index",0);
                switch (index){
                    case 1:
                        MyUtil.showLog("333333333333333", "传输成功" + num);
                        // Posting from a worker thread still delivers message 4 to the main-thread
                        // handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(4);
                            }
                        }).start();
                        break;
                    case 2:
                        // Lets the ticker thread leave its loop, freezing the ring until the
                        // upload phase.
                        circleBool = false;
                        Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run() {
                                // The counter is reset before blueUtil.deleteFile runs.
                                BlueUtil.deleInt=0;
                                BoxActivity.blueUtil.deleteFile();
                               boolean waiting = true;
                                // Runs 14 seconds after the broadcast. It loops until a network is
                                // reported, then shows the upload layout, or until onDestroy. It
                                // connects only when at least one file is waiting.
                                while (waiting && TransferActivity.this.running) {
                                    // Polls without sleeping, so this timer thread stays busy
                                    // until a network is found or onDestroy clears running.
                                    if (NetWorkUtils.isNetworkAvailable(TransferActivity.this)) {
                                        handler.sendEmptyMessage(2);
                                        waiting = false;
                                        MyUtil.showLog("成功切换了网络");
                                        filelist = searchFile();
                                        filenum = 0;
                                        if (filelist != null && filelist.size() > 0) {
                                            circleBool = true;
                                            mySocket.connectThread(ip, port);
                                        }
                                    }
                                }
                            }
                        };
                        // The toast below appears at once; the network wait starts only after the
                        // delay.
                        timer.schedule(task, 1000 * 14);
                        ToastUtil.showToast(getString(R.string.box_update_w));
                        break;
                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Volatile because timer threads and the network-wait loop read it off the main thread.
     */
    volatile boolean running=true;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate. This unregisters it when the activity is destroyed.
        unregisterReceiver(mBroadcastReceiver);
        // Both flags are cleared so the retry timer, the wait loop and the ticker all stop.
        running=false;
        circleBool=false;
        // Closes any open socket so no further socket events are posted to the handler.
        mySocket.disconnected();
    }
    /**
     * Views are found before initData, which already uses circle_bar and tv_num, and the receiver
     * is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        StatusBarCompat.translucentStatusBar(this,true);
        initTitle();
        initView();
        initData();
        setListener();
        registerBlueBroadcast();
    }
    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        circle_bar= findViewById(R.id.circle_bar);
        tv_num= findViewById(R.id.tv_num);
        linear_up= findViewById(R.id.linear_up);
        linear_wifi= findViewById(R.id.linear_wifi);
    }

    @Override
    public void initData() {
        // Needs a "data" bundle in the launching intent; list and box are read from it.
        Bundle bundle=getIntent().getBundleExtra("data");
        list=bundle.getStringArrayList("list");
        box= (BoxBean) bundle.getSerializable("box");
        circle_bar.setTextColor(getResources().getColor(R.color.white));
        circle_bar.setProgress(0);
        // MySocket posts its events to this handler, which drives the whole upload sequence.
        mySocket = new MySocket(handler);
        // Default endpoint from the settings. A status-11 reply of command 80000001 replaces it.
        ip=getString(R.string.upload_server_host);
        port=getString(R.string.upload_server_port);
        user = DataModule.getInstance().getLoginUserInfo();
        if( list!=null&&list.size()>0){
            num=0;
            send=list.get(num);
            // Example: 3 items show 1 and 2, the first item's number and size minus one.
            tv_num.setText(String.format(getString(R.string.box_updata_destribe),num+1,list.size()-1));
            MyUtil.showLog("222222222222222", "" + list.get(num));
            BoxActivity.blueUtil.updateData(list.get(num));

            // Ticker posting message 1 every two seconds while circleBool is true.
            thread=new Thread(new Runnable() {//UI刷新的子线程
                @Override
                public void run() {
                    try {
                        MyUtil.showLog("555555555555", "66666666666666666");
                        while (circleBool) {
                            handler.sendEmptyMessage(1);
                            // Thread.sleep is static, so this pauses the ticker thread itself.
                            thread.sleep(2000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    @Override
    public void setListener() {

    }

    /**
     * Listens only for the "action_box_send" action.
     */
    public void registerBlueBroadcast(){
        IntentFilter myIntentFilter=new IntentFilter();
        myIntentFilter.addAction("action_box_send");
        // Other apps' broadcasts cannot reach this receiver.
        registerOwnReceiver(mBroadcastReceiver, myIntentFilter);
    }
    //请求上传文件接口
    private void requestUpload(String name) {
        MyUtil.showLog("11111111",name);
        // Builds an UploadBean from the full path and the name minus its last three characters
        // with type 2, then posts it to "/pub/uploadFile"; the callbacks below receive the result.
        UploadBean bean=PublicUtil.getUploadTxt(FilePathUtil.getSportsPath()+name,
                name.substring(0,name.length()-3),2);
        RequestAPIUtil.requestAPI(this, bean, UploadResponseBean.class, false,
                "/pub/uploadFile");
    }

    /**
     * 成功回调
     */
    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // Only logs the file at filenum; it does not advance the counter.
        if(tag.endsWith("/pub/uploadFile")){

            MyUtil.showLog(filelist.get(filenum)+"===================");
        }
    }

    /**
     * 失败回调
     */
    @Override
    public void onFailureCallBack(String  failureMsg,String tag) {
        if(tag.endsWith("/pub/uploadFile")){

        }
    }

    /**
     * Returns the names of every entry in the sports directory, subdirectories included, in the
     * order File.listFiles gives them. A missing or unreadable directory makes listFiles return
     * null, and the result is then an empty list.
     */
    private  List<String> searchFile(){
        List<String> filesdata = new ArrayList<>();
        File file = new File(FilePathUtil.getSportsPath());
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().length()>=0) {
                    filesdata.add(f.getName());
                    MyUtil.showLog(f.getName());
                }
            }
        }
        return filesdata;
    }
    /** 删除单个文件
     * @param filePath 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    @Override
    public  boolean deleteFile(String filePath) {
        // A missing file counts as deleted and returns true, so the upload still advances; a path
        // to a directory returns false.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (!file.exists()) {
           return true;
        } else if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
