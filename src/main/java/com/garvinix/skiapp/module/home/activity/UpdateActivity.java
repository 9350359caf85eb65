/*
 * Uploads every file in the sports folder to a server over a socket, shows progress on a ring
 * view, and deletes each local file once the server accepts it. initData lists the files and, if
 * there are any, connects to the host and port from resources. MySocket reports each event back
 * through the handler, which runs the exchange: after connecting it sends box and user info, a
 * reply with code 11 moves the connection to a new ip and port, and replies of 0 start the next
 * file. filenum is the shared cursor into filelist and only moves after a file is deleted. The
 * screen closes with a success toast once filenum passes the last file, and failed connections are
 * retried two seconds later until onDestroy clears running.
 */
package com.garvinix.skiapp.module.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.garvinix.skiapp.module.home.util.MySocket;
import com.garvinix.skiapp.module.pub.response.UploadResponseBean;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateActivity extends BaseActivity {
    /**
     * Comes from the launching intent; its serial number goes into the first message sent after
     * connecting.
     */
    private BoxBean box;
    private CircularRingPercentageView circle_bar;
    private TextView tv_num;
    private MySocket mySocket;
    /**
     * Start from resource strings and are replaced when the server answers with code 11, so later
     * retries and the WRITE_FAIL reconnect use the new address.
     */
    private String ip, port;
    /**
     * Read on a Timer thread by the retry task and cleared on the UI thread in onDestroy, hence
     * volatile.
     */
    private volatile boolean running = true;
    private UsersPo user;
    /**
     * num is the cursor for the HTTP upload path, filenum the index of the file being sent over
     * the socket.
     */
    private int num = 0, filenum = 0;
    /**
     * Bare file names; every use builds a full path by prefixing FilePathUtil.getSportsPath().
     */
    List<String> filelist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        StatusBarCompat.translucentStatusBar(this, true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
        setTitleLeft();
    }

    @Override
    public void initView() {
        circle_bar = findViewById(R.id.circle_bar);
        tv_num = findViewById(R.id.tv_num);
    }

    @Override
    public void initData() {
        // The intent must carry a "data" bundle holding a serializable "box", or this line and the
        // next fail.
        Bundle bundle = getIntent().getBundleExtra("data");
        box = (BoxBean) bundle.getSerializable("box");
        user = DataModule.getInstance().getLoginUserInfo();
        ip = getString(R.string.upload_server_host);
        port = getString(R.string.upload_server_port);
        // The handler is created with the activity on the main thread, so MySocket's messages are
        // handled on the UI thread and may touch the views.
        mySocket = new MySocket(handler);
        filelist = searchFile();
        // With no files nothing connects and the ring stays as laid out.
        if (filelist != null && filelist.size() > 0) {
            mySocket.connectThread(ip, port);
            circle_bar.setTextColor(getResources().getColor(R.color.white));
            circle_bar.setProgress(0);
        }
    }

    /**
     * 查询文件
     */
    private List<String> searchFile() {
        List<String> list = new ArrayList<String>();
        // listFiles gives null when the path is not a readable directory, which yields an empty
        // list.
        File files[] = new File(FilePathUtil.getSportsPath()).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.getName().length() >= 0) {

                // Only the name is kept; directories in the folder are listed too.
                list.add(file.getName());
                MyUtil.showLog(file.getName());
            }
        }
        return list;
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before disconnecting so that a pending two-second retry does not reconnect after
        // the screen is gone.
        running = false;
        mySocket.disconnected();
    }

    Handler handler = new Handler() {     //handler接收到消息后就会执行此方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Adds half a point to the ring for each message with what == 1.
                    circle_bar.setProgress((float) (circle_bar.getProgress() + 0.5));
                    break;
                // Waits one second after connecting, then sends the box serial, the user id as
                // text, the file count and "JP" from a worker thread, off the Timer thread.
                case MySocket.CONNECT_TRUE:
                    Timer timer100 = new Timer();
                    TimerTask timerTask100 = new TimerTask() {
                        @Override
                        public void run() {
                            // 需要做的事:发送消息
                            new Thread(new Runnable() {
                                public void run() {
                                    mySocket.sendInfo(box.getBoxSn(), user.getId() + "", filelist.size(), "JP");
                                }
                            }).start();
                        }
                    };
                    timer100.schedule(timerTask100, 1000);
                    break;
                case MySocket.CONNECT_FALSE:

                    // Retries the connection to the current ip and port after two seconds, unless
                    // onDestroy has run.
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (running) {
                                mySocket.connectThread(ip, port);
                            }
                        }
                    };
                    timer.schedule(timerTask, 2000);


                    break;
                case MySocket.BACK_CONTENT:
                    // Reply layout read here: bytes 0-3 a flag string, 4-7 the command id compared
                    // as hex text, byte 8 a result code. A reply shorter than nine bytes throws,
                    // and the catch below only logs it.
                    byte[] res = (byte[]) msg.obj;
                    try {
                        MyUtil.showLog(mySocket.bytesToHexString(res, 0, res.length));
                        byte[] chmsgflagb = new byte[4];//消息标志字符串
                        for (int i = 0; i < chmsgflagb.length; i++) {
                            chmsgflagb[i] = res[i];
                        }
                        String chmsgflag = new String(chmsgflagb);
                        MyUtil.showLog(chmsgflag);
                        byte[] dwCmdIDb = new byte[4];//指令ID
                        for (int i = 0; i < dwCmdIDb.length; i++) {
                            dwCmdIDb[i] = res[i + 4];
                        }
                        String dwCmdID = mySocket.bytesToHexString(dwCmdIDb);
                        // Answer to the info message sent on connect.
                        if (dwCmdID.equals("80000001")) {
                            MyUtil.showLog(dwCmdID + "=====" + Integer.toHexString(MySocket.itou(res, 5)));
                            MyUtil.showLog(res[8] + "====");
                            // Code 11 carries a new address: IPv4 bytes at 18-21 and a two-byte
                            // port at 22-23, and the socket reconnects there.
                            if (res[8] == 11) {
                                byte[] ipb = new byte[4];//IP
                                for (int i = 0; i < ipb.length; i++) {
                                    ipb[i] = res[i + 18];
                                }
                                MyUtil.showLog("ip=====" + mySocket.bytesToIp(ipb));
                                ip = mySocket.bytesToIp(ipb);
                                byte[] ipportb = new byte[2];//IPport
                                for (int i = 0; i < ipportb.length; i++) {
                                    ipportb[i] = res[i + 22];
                                }
                                port = mySocket.getInt(ipportb, false, 2) + "";
                                mySocket.connectSocket(ip, port);
                                MyUtil.showLog("ipport=====" + mySocket.getInt(ipportb, false, 2));

                            } else if (res[8] == 0) {
                                if (filenum < filelist.size()) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            // The thread reads filenum when it runs, not when it
                                            // is created. The second argument drops the last three
                                            // characters of the name, so "track.dat" becomes
                                            // "track.", and names need at least three characters.
                                            mySocket.sendFileInfo(FilePathUtil.getSportsPath() + filelist.get(filenum), filelist.get(filenum).substring(0, filelist.get(filenum).length() - 3));
                                        }
                                    }).start();
                                } else {
                                    // Nothing is left to send, so the socket closes but the screen
                                    // stays open.
                                    mySocket.disconnected();
                                }
                            }

                        } else if (dwCmdID.equals("80000002")) {
                            MyUtil.showLog("80000002=====");
                            if (res[8] == 0 && res.length > 18) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        mySocket.sendFile(res);
                                    }
                                }).start();
                            } else {
                                // On any other answer the same file's info is sent again, since
                                // filenum has not moved.
                                MyUtil.showLog("80000002失败");
                                if (filenum < filelist.size()) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            mySocket.sendFileInfo(FilePathUtil.getSportsPath() + filelist.get(filenum), filelist.get(filenum).substring(0, filelist.get(filenum).length() - 3));
                                        }
                                    }).start();
                                } else {
                                    mySocket.disconnected();
                                }
                            }
                        } else if (dwCmdID.equals("80000004")) {
                            MyUtil.showLog("80000004成功");
                            byte dwRet = res[8];
                            if (dwRet == 0) {
                                // deleteFile also reports true when the file is already gone, so a
                                // file removed outside this screen still advances the cursor.
                                boolean deleted = deleteFile(FilePathUtil.getSportsPath() + filelist.get(filenum));
                                if (deleted) {
                                    filenum++;
                                    // Whole-file progress, e.g. 2 of 4 files gives 2 / 4 × 100 =
                                    // 50.
                                    circle_bar.setProgress((float) filenum / filelist.size() * 100);
                                    if (filenum < filelist.size()) {
                                        new Thread(new Runnable() {
                                            public void run() {
                                                mySocket.sendFileInfo(FilePathUtil.getSportsPath() + filelist.get(filenum), filelist.get(filenum).substring(0, filelist.get(filenum).length() - 3));
                                            }
                                        }).start();
                                    } else {
                                        mySocket.disconnected();
                                        finish();
                                        ToastUtil.showToast(getString(R.string.box_update_success));
                                    }
                                } else {
                                    // Only logged; filenum stays put and no next message is sent
                                    // from here.
                                    MyUtil.showLog("删除文件失败=====================================");
                                }
                            }
                        }

                    } catch (Exception e) {
                        MyUtil.showLog("--->>read failure!" + e.toString());
                    }

                    break;
                // A failed write restarts the batch from the first file, with a fresh listing from
                // which already deleted files have dropped out, and reconnects to the current
                // address.
                case MySocket.WRITE_FAIL:
                    filenum = 0;
                    filelist = searchFile();
                    mySocket.connectSocket(ip, port);
                    break;
                // Same completion step as a 0 result for 80000004: delete, advance, then send the
                // next file or finish.
                case MySocket.UPDATE_OVER:
                    // Same as filenum >= filelist.size(): every file is already done.
                    if (filenum > filelist.size() - 1) {
                        mySocket.disconnected();
                        finish();
                        ToastUtil.showToast(getString(R.string.box_update_success));
                    } else {
                        boolean deleted = deleteFile(FilePathUtil.getSportsPath() + filelist.get(filenum));
                        if (deleted) {
                            filenum++;
                            circle_bar.setProgress((float) filenum / filelist.size() * 100);
                            if (filenum < filelist.size()) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        mySocket.sendFileInfo(FilePathUtil.getSportsPath() + filelist.get(filenum), filelist.get(filenum).substring(0, filelist.get(filenum).length() - 3));
                                    }
                                }).start();
                            } else {
                                mySocket.disconnected();
                                finish();
                                ToastUtil.showToast(getString(R.string.box_update_success));
                            }
                        } else {
                            MyUtil.showLog("删除文件失败=====================================");
                        }
                    }
                    break;
                case MySocket.TRANSFER:
                    // Missing keys read as 0, so a message without "mu" leaves the ring unchanged.
                    Bundle bundle105 = msg.getData();
                    int fen = bundle105.getInt("fen");
                    int mu = bundle105.getInt("mu");
                    // fen of mu is the progress within the current file. With filenum 1 of 4 files
                    // and fen+1 = 5, mu = 10: (0.5 × 0.25 + 0.25) × 100 = 37.5. mu of 0 is ignored to
                    // avoid dividing by zero.
                    if (mu > 0) {
                        circle_bar.setProgress((((float) (fen + 1) / (mu) / (filelist.size()) + (float) filenum / (filelist.size())) * 100));
                    }
            }
        }
    };

    /**
     * Builds an upload body from the full path, the name without its last three characters and the
     * value 2, and posts it to /pub/uploadFile. The result comes back through onSuccessCallBack,
     * matched by tag.
     */
    private void requestUpload(String name) {
        MyUtil.showLog("11111111", name);
        UploadBean bean = PublicUtil.getUploadTxt(FilePathUtil.getSportsPath() + name, name.substring(0, name.length() - 3), 2);
        RequestAPIUtil.requestAPI(UpdateActivity.this, bean, UploadResponseBean.class,
                false, "/pub/uploadFile");
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        super.onSuccessCallBack(result, tag);
        MyUtil.showLog("111111111111", tag);
        // After an upload, deletes filelist[num] and lists the folder again; if files remain, num
        // moves on and the next name from filelist is uploaded, otherwise the screen closes.
        if (tag.endsWith("/pub/uploadFile")) {

            boolean deleted = deleteFile(FilePathUtil.getSportsPath() + filelist.get(num));
            if (deleted) {
                List<String> fileList = searchFile();
                if (fileList != null && fileList.size() > 0) {
                    num++;
                    requestUpload(filelist.get(num));
                    circle_bar.setProgress((float) num / filelist.size() * 100);
                } else {
                    finish();
                    ToastUtil.showToast("传输完毕");
                }

            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // Only binding-box failures show a toast; other failures, including uploads, go only to
        // the base class.
        if (tag.endsWith("/home/doBindingBox")) {
            ToastUtil.showToast(failureMsg);
        }
    }

    @Override
    public boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (!file.exists()) {
            return true;
        } else {
            if (file.isFile() && file.exists()) {
                flag = file.delete();
            }
        }
        return flag;
    }
}
