/*
 * Shows a head-to-head comparison of two ski sport records, the user's and an opponent's, fetched
 * from "/ranking/pk" with ids taken from the launching intent's "data" bundle. onCreate binds the
 * views, reads the bundle and sends the request. onSuccessCallBack fills in the score counters,
 * the stat texts and the radar chart, and picks a winner by total score. It also schedules delayed
 * effects through Timer tasks, which hand their work to the main-thread handler: a random result
 * line and a runnable that grows eight comparison bars by drawable level. Once data exists, a
 * toggle swaps the radar polygon between the two records, and a title-bar button opens a share
 * dialog.
 */
package com.garvinix.skiapp.module.rank.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.interfaces.OnClickCallBackListener;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.view.CircleImageView;
import com.garvinix.skiapp.common.view.NumberTextView;
import com.garvinix.skiapp.common.view.radarview.RadarData;
import com.garvinix.skiapp.common.view.radarview.RadarView;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.rank.request.PkRequestBean;
import com.garvinix.skiapp.module.rank.response.PkResponseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Follows the BaseActivity flow: onCreate calls initTitle, initView, initData and setListener in
 * that order. The reply to the single request is handled in onSuccessCallBack, matched by its tag.
 */
public class  PKActivity extends BaseActivity {
    private ToggleButton tbtn_qie;
    private ImageView img_anim_left,img_anim_right;
    /**
     * Left views describe the user and right views the opponent: ping is average speed in km/h,
     * dis is total mileage, time is total time and po is slope with a degree sign.
     */
    private TextView tv_ping_left, tv_ping_right, tv_time_left, tv_time_right, tv_dis_left, tv_dis_right, tv_po_left, tv_po_right;
    /**
     * tv_right receives the random win or loss line from the handler, and tv_ppk only plays
     * textview_anim when data arrives.
     */
    private TextView tv_left, tv_right, tv_ppk;
    /**
     * Animated counters for the two total scores, each counting up from "0" with a duration chosen
     * by who won.
     */
    private NumberTextView tv_mine, tv_you;
    /**
     * Result badges: only the winner's is shown after a win or loss, and both switch to pk_ping
     * and show on a tie.
     */
    private ImageView img_pk_mine, img_pk_you;
    private CircleImageView img_mine, img_you;
    private LinearLayout linear_all;
    private RadarView mRadarView;

    /**
     * Bars whose drawable level is raised by runnable: Pj tracks average speed, Lc mileage, Time
     * total time and Pd slope, left for the user and right for the opponent.
     */
    private ImageView leftImagePj;
    private ImageView leftImageLc;
    private ImageView leftImageTime;
    private ImageView leftImagePd;
    private ImageView rightImagePj;
    private ImageView rightImageLc;
    private ImageView rightImageTime;
    private ImageView rightImagePd;
    private TextView tv_name_mine, tv_name_you;


    /**
     * Current level of the bar grow animation, raised by 100 per step. It is never reset, so the
     * animation runs once per activity.
     */
    private int mNumber = 0;
    /**
     * Target levels in 0..10000: the user's share of the combined value, truncated to a whole
     * percent and multiplied by 100.
     */
    private int leftValuePj, leftValueLc, leftValueTime, leftValuePd;
    /**
     * The opponent's share, built the same way. Because of truncation, a pair can sum below 10000:
     * values 2 and 1 give 66.67→66→6600 and 33.33→33→3300, a total of 9900.
     */
    private int rightValuePj, rightValueLc, rightValueTime, rightValuePd;

    /**
     * Set only in onSuccessCallBack. The toggle listener reads both records, which is why the
     * toggle starts disabled.
     */
    private SkiSportRecordsPo mySportRecord, pkSportRecord;
    /**
     * removeRadarData is passed these fields, so each must always point at the exact RadarData
     * instance currently added to mRadarView.
     */
    RadarData myRadarData, pkRadarData;
    /**
     * Read from the intent with 0 as the default. Both are sent in the pk request and in every
     * share call.
     */
    private int mySportId, pkSportId;
    private String you_url, my_url, my_name, you_name;
    private int maxPj, maxLc, maxTime, maxPd;
    LinearLayout right_layout;
    ImageView btn_share;

    /**
     * The call order matters: the layout must be set before any findViewById, and initView must
     * run before initData, which writes names and photos into the views and ends by sending the
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk);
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
        mRadarView = findViewById(R.id.radarView);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_ppk = findViewById(R.id.tv_ppk);
        tv_mine = findViewById(R.id.tv_mine);
        tv_you = findViewById(R.id.tv_you);
        tv_name_mine = findViewById(R.id.tv_name);
        tv_name_you = findViewById(R.id.tv_name2);
        img_pk_mine = findViewById(R.id.img_pk_mine);
        img_anim_left = findViewById(R.id.img_anim_left);
        img_anim_right = findViewById(R.id.img_anim_right);
        img_pk_you = findViewById(R.id.img_pk_you);
        img_mine = findViewById(R.id.img_mine);
        img_you = findViewById(R.id.img_you);
        leftImagePj = findViewById(R.id.iv_image_clip_left1);
        leftImageLc = findViewById(R.id.iv_image_clip_left2);
        leftImageTime = findViewById(R.id.iv_image_clip_left3);
        leftImagePd = findViewById(R.id.iv_image_clip_left4);
        rightImagePj = findViewById(R.id.iv_image_clip_right1);
        rightImageLc = findViewById(R.id.iv_image_clip_right2);
        rightImageTime = findViewById(R.id.iv_image_clip_right3);
        rightImagePd = findViewById(R.id.iv_image_clip_right4);
        tbtn_qie = findViewById(R.id.tbtn_qie);
        right_layout = findViewById(R.id.titlebar_right_layout);
        // Reveals the title bar's right slot and adds the share icon. Clicks there are handled by
        // the listener on right_layout in setListener; no listener is set on the icon itself.
        right_layout.setVisibility(View.VISIBLE);
        btn_share = generateImageButton(R.drawable.rank_share, R.id.share);
        right_layout.addView(btn_share);
        linear_all = findViewById(R.id.linear_all);
        tv_ping_left = findViewById(R.id.tv_ping_left);
        tv_ping_right = findViewById(R.id.tv_ping_right);
        tv_dis_left = findViewById(R.id.tv_dis_left);
        tv_dis_right = findViewById(R.id.tv_dis_right);
        tv_time_left = findViewById(R.id.tv_time_left);
        tv_time_right = findViewById(R.id.tv_time_right);
        tv_po_right = findViewById(R.id.tv_po_right);
        tv_po_left = findViewById(R.id.tv_po_left);

    }

    @Override
    public void initData() {
        // All launch values come from the "data" bundle extra, keyed mySportId, pkSportId,
        // pkPhoto, myPhoto, pkName and myName.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            mySportId = bundle.getInt("mySportId", 0);
            pkSportId = bundle.getInt("pkSportId", 0);
            you_url = bundle.getString("pkPhoto", "");
            my_url = bundle.getString("myPhoto", "");
            you_name = bundle.getString("pkName", "");
            my_name = bundle.getString("myName", "");
            tv_name_mine.setText(my_name);
            tv_name_you.setText(you_name);
            // Each photo falls back to default_people in its view.
            ImageLoaderUtil.display(my_url, img_mine, R.drawable.default_people);
            ImageLoaderUtil.display(you_url, img_you, R.drawable.default_people);
        } else {
            finish();
        }
        // Every bar starts at level 0, that is empty, and runnable later raises them toward their
        // targets.
        leftImagePj.setImageLevel(0);
        leftImageLc.setImageLevel(0);
        leftImageTime.setImageLevel(0);
        leftImagePd.setImageLevel(0);
        rightImagePj.setImageLevel(0);
        rightImageLc.setImageLevel(0);
        rightImageTime.setImageLevel(0);
        rightImagePd.setImageLevel(0);
        // The radar toggle reads both records, so it stays disabled until they have arrived.
        tbtn_qie.setEnabled(false);
        getData();
    }

    @Override
    public void setListener() {
        // The whole right title-bar layout is the click target, and onClick matches on its id.
        right_layout.setOnClickListener(this);
        tbtn_qie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the opponent's polygon (pkRadarData), unchecked shows the user's (myRadarData).
                // The other series is removed first, so only one polygon is drawn at a time. Each
                // switch rebuilds the labels and the data from the record.
                if (isChecked) {
                    mRadarView.removeRadarData(myRadarData);
                    List<String> vertexText = new ArrayList<>();
                    Collections.addAll(vertexText, getString(R.string.rank_ping), getString(R.string.rank_zou), getString(R.string.rank_tiao), getString(R.string.rank_fanjiao), getString(R.string.rank_cuoxue));
                    List<String> vertexTextNum = new ArrayList<>();
                    // Count vertices get the rank_value suffix. Ratio vertices are multiplied by
                    // 100 and given "%", so an edge ratio of 0.42 shows as about 42 followed by
                    // "%".
                    Collections.addAll(vertexTextNum, StringUtil.StrTrimInt(pkSportRecord.getSportSlalomCount()) + getString(R.string.rank_value), StringUtil.StrTrimFloat(pkSportRecord.getSportEdgeRatio()) * 100 + "%",
                            StringUtil.StrTrimInt(pkSportRecord.getSportJumpCount()) + getString(R.string.rank_value), StringUtil.StrTrimFloat(pkSportRecord.getSportAntifootAbility()) * 100 + "%",
                            StringUtil.StrTrimFloat(pkSportRecord.getSportSkiddingRatio()) * 100 + "%");
                    mRadarView.setVertexText(vertexText, vertexTextNum);

                    List<Float> values = new ArrayList<>();
                    // With no slalom and no jump counts, only the second vertex takes a value from
                    // the record (the edge ratio); the other four are drawn at 0.
                    if ((pkSportRecord.getSportSlalomCount() + pkSportRecord.getSportJumpCount()) <= 0) {
                        Collections.addAll(values, 0f, StringUtil.StrTrimFloat("" + pkSportRecord.getSportEdgeRatio()), 0f, 0f, 0f);
                    } else {
                        // Slalom and jump are shares of turn+slalom+jump: turn 30, slalom 15 and
                        // jump 5 give 15/50=0.3 and 5/50=0.1. The division binds tighter than the
                        // "" + concatenation, so it is done first, as float division because of
                        // the cast, and the text is then parsed back by StrTrimFloat.
                        Collections.addAll(values, StringUtil.StrTrimFloat("" + pkSportRecord.getSportSlalomCount() / (float) (pkSportRecord.getSportTurnCount() + pkSportRecord.getSportSlalomCount() + pkSportRecord.getSportJumpCount())), StringUtil.StrTrimFloat("" + pkSportRecord.getSportEdgeRatio().floatValue()),
                                StringUtil.StrTrimFloat("" + pkSportRecord.getSportJumpCount() / (float) (pkSportRecord.getSportTurnCount() + pkSportRecord.getSportSlalomCount() + pkSportRecord.getSportJumpCount())),
                                StringUtil.StrTrimFloat("" + pkSportRecord.getSportAntifootAbility()), StringUtil.StrTrimFloat("" + pkSportRecord.getSportSkiddingRatio().floatValue()));
                    }
                    // A new instance is made on every switch and stored in pkRadarData, so the
                    // next unchecked switch removes exactly this one.
                    pkRadarData = new RadarData(values, getResources().getColor(R.color.cutline));
                    mRadarView.addData(pkRadarData);
                    // The same view settings as the first draw in onSuccessCallBack are applied
                    // again after each swap: no rotation, radar lines on and vertex text offset
                    // 20.
                    mRadarView.setRotationEnable(false);

                    mRadarView.setRadarLineEnable(true);
                    mRadarView.setVertexTextOffset(20);
                } else {
                    // The opponent polygon is removed before the user's is rebuilt, so the two
                    // series never show together.
                    mRadarView.removeRadarData(pkRadarData);
                    List<String> vertexText = new ArrayList<>();
                    Collections.addAll(vertexText, getString(R.string.rank_ping), getString(R.string.rank_zou), getString(R.string.rank_tiao), getString(R.string.rank_fanjiao), getString(R.string.rank_cuoxue));
                    List<String> vertexTextNum = new ArrayList<>();
                    Collections.addAll(vertexTextNum, StringUtil.StrTrimInt(mySportRecord.getSportSlalomCount()) + getString(R.string.rank_value), StringUtil.StrTrimFloat(mySportRecord.getSportEdgeRatio()) * 100 + "%",
                            StringUtil.StrTrimInt(mySportRecord.getSportJumpCount()) + getString(R.string.rank_value), StringUtil.StrTrimFloat(mySportRecord.getSportAntifootAbility()) * 100 + "%",
                            StringUtil.StrTrimFloat(mySportRecord.getSportSkiddingRatio()) * 100 + "%");
                    mRadarView.setVertexText(vertexText, vertexTextNum);

                    List<Float> values = new ArrayList<>();
                    if ((mySportRecord.getSportSlalomCount() + mySportRecord.getSportJumpCount()) <= 0) {
                        Collections.addAll(values, 0f, StringUtil.StrTrimFloat("" + mySportRecord.getSportEdgeRatio()), 0f, 0f, 0f);
                    } else {
                        Collections.addAll(values, StringUtil.StrTrimFloat("" + mySportRecord.getSportSlalomCount() / (float) (mySportRecord.getSportTurnCount() + mySportRecord.getSportSlalomCount() + mySportRecord.getSportJumpCount())), StringUtil.StrTrimFloat("" + mySportRecord.getSportEdgeRatio().floatValue()),
                                StringUtil.StrTrimFloat("" + mySportRecord.getSportJumpCount() / (float) (mySportRecord.getSportTurnCount() + mySportRecord.getSportSlalomCount() + mySportRecord.getSportJumpCount())),
                                StringUtil.StrTrimFloat("" + mySportRecord.getSportAntifootAbility()), StringUtil.StrTrimFloat("" + mySportRecord.getSportSkiddingRatio().floatValue()));
                    }
                    // Replaces the myRadarData instance that was removed on the checked switch, in
                    // the same seek_orange color as the first draw.
                    myRadarData = new RadarData(values, getResources().getColor(R.color.seek_orange));
                    mRadarView.addData(myRadarData);
                    mRadarView.setRotationEnable(false);

                    mRadarView.setRadarLineEnable(true);
                    mRadarView.setVertexTextOffset(20);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first; this override handles only the title-bar right
        // layout.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_right_layout:
                // The dialog reports the chosen target in the callback Bundle under "id": 2 shares
                // to Twitter, 3 to Wechat and 4 to WechatMoments. Any other id does nothing beyond
                // logging the event.
                DialogUtil.shareDialog(this, new OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack(Bundle data) {
                        // The event is recorded for every callback, before the id is checked.
                        ThirdPartyUtil.addEvent(PKActivity.this, "200004");
                        int id = data.getInt("id", 0);
                        if (id == 2) {
                            Platform plat_twitter = ShareSDK.getPlatform(Twitter.NAME);     //twitter分享
                            // The share carries both sport record ids, taken from the intent, so
                            // it works before the records have loaded.
                            PublicUtil.showShare(PKActivity.this, plat_twitter.getName(), mySportId, pkSportId, 1);
                            // The listener goes on the Platform object returned by
                            // ShareSDK.getPlatform. Its onComplete writes a log entry.
                            plat_twitter.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    MyUtil.showLog("1111111", "分享成功");

                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });
                        } else if (id == 3) {
                            Platform plat_wechat = ShareSDK.getPlatform(Wechat.NAME);     //微信分享
                            // The two Wechat targets go through showShareW rather than showShare,
                            // with the same two sport ids and trailing argument 1.
                            PublicUtil.showShareW(PKActivity.this, plat_wechat.getName(), mySportId, pkSportId, 1);
                            plat_wechat.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    MyUtil.showLog("1111111", "分享成功");

                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });

                        } else if (id == 4) {
                            Platform plat_wechat_moments = ShareSDK.getPlatform(WechatMoments.NAME);     //微信朋友圈分享
                            PublicUtil.showShareW(PKActivity.this, plat_wechat_moments.getName(), mySportId, pkSportId, 1);
                            plat_wechat_moments.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    MyUtil.showLog("1111111", "分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });
                        }
                    }
                }, null, false);
                break;
        }
    }

    /**
     * Builds the request from the logged-in user id held by GlobeConfig and the two sport ids. The
     * path string is also the tag that onSuccessCallBack matches with endsWith.
     */
    private void getData() {
        PkRequestBean send = new PkRequestBean(GlobeConfig.getUserId(), mySportId, pkSportId);
        RequestAPIUtil.requestAPI(this, send, PkResponseBean.class, true,
                "/ranking/pk");
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith("/ranking/pk")) {
            PkResponseBean response = (PkResponseBean) t;
            pkSportRecord = response.getData().getPkSportRecord();
            mySportRecord = response.getData().getMySportRecord();
            // The toggle is enabled only here, once both records are assigned.
            tbtn_qie.setEnabled(true);
            Animation sheng = AnimationUtils.loadAnimation(this, R.anim.img_anim);
            MyUtil.showLog(mySportRecord.toString() + pkSportRecord.toString());
            // Total scores are compared as ints after StrTrimInt. Greater means the user wins,
            // less means the opponent wins, and equal is a tie.
            if (StringUtil.StrTrimInt(mySportRecord.getSportTotalScore()) > StringUtil.StrTrimInt(pkSportRecord.getSportTotalScore())) {
                // The winner's counter gets 2000 ms, matching the 2000 ms delay before the result
                // line and the bars start; the loser's gets 1000 ms.
                tv_mine.setDuration(2000);
                tv_you.setDuration(1000);
                img_pk_mine.setVisibility(View.VISIBLE);
                img_pk_mine.startAnimation(sheng);
                img_anim_left.setVisibility(View.VISIBLE);
                ((AnimationDrawable) img_anim_left.getBackground()).start();
                // The loser's bars get gray drawables before the grow animation starts. Since
                // runnable calls getDrawable() on each step, it raises these gray ones.
                rightImagePj.setImageResource(R.drawable.progress_clip_left_gray);
                rightImageLc.setImageResource(R.drawable.progress_clip_left_gray);
                rightImageTime.setImageResource(R.drawable.progress_clip_left_gray);
                rightImagePd.setImageResource(R.drawable.progress_clip_left_gray);
                tv_you.setBoolColor(true);
                tv_mine.setBoolColor(false);
                // TimerTask.run executes on the Timer's own thread, so it only sends message 1 to
                // handler, which shows a line from pk_shu on the main thread.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                timer.schedule(task, 2000);
            } else if (StringUtil.StrTrimInt(mySportRecord.getSportTotalScore()) < StringUtil.StrTrimInt(pkSportRecord.getSportTotalScore())) {
                tv_mine.setBoolColor(true);
                tv_you.setBoolColor(false);
                bool = false;
                tv_mine.setDuration(1000);
                tv_you.setDuration(2000);
                img_pk_you.setVisibility(View.VISIBLE);
                img_pk_you.startAnimation(sheng);
                img_anim_right.setVisibility(View.VISIBLE);
                ((AnimationDrawable) img_anim_right.getBackground()).start();
                // Mirror of the win branch: the user's left bars turn gray because the opponent
                // won.
                leftImagePj.setImageResource(R.drawable.progress_clip_right_gray);
                leftImageLc.setImageResource(R.drawable.progress_clip_right_gray);
                leftImageTime.setImageResource(R.drawable.progress_clip_right_gray);
                leftImagePd.setImageResource(R.drawable.progress_clip_right_gray);

                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Message 2 makes the handler show a line from pk_ying instead.
                        handler.sendEmptyMessage(2);
                    }
                };
                timer.schedule(task, 2000);
            } else {
                // On a tie, both badges show pk_ping and no message is sent, so tv_right gets no
                // result line.
                img_pk_you.setImageResource(R.drawable.pk_ping);
                img_pk_you.setVisibility(View.VISIBLE);
                img_pk_you.startAnimation(sheng);
                img_pk_mine.setImageResource(R.drawable.pk_ping);
                img_pk_mine.setVisibility(View.VISIBLE);
                img_pk_mine.startAnimation(sheng);
            }

            tv_ppk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.textview_anim));
            // Both counters count from "0" to the whole-number total score.
            tv_mine.setNumberString("0", "" + StringUtil.StrTrimInt(mySportRecord.getSportTotalScore()));
            tv_mine.setEnableAnim(false);
            PublicUtil.setTextType(PKActivity.this, tv_mine);
            tv_you.setNumberString("0", "" + StringUtil.StrTrimInt(pkSportRecord.getSportTotalScore()));
            tv_you.setEnableAnim(false);
            PublicUtil.setTextType(PKActivity.this, tv_you);
            // Worked example: average speeds of 30 and 20 give 30/50=0.6, then 60, then 6000 for
            // the left bar and 4000 for the right bar.
            leftValuePj = (int) ((mySportRecord.getSportAvgSpeed()) / (mySportRecord.getSportAvgSpeed() + pkSportRecord.getSportAvgSpeed()) * 100) * 100;
            leftValueLc = (int) ((mySportRecord.getSportTotalMileage() / (mySportRecord.getSportTotalMileage() + pkSportRecord.getSportTotalMileage())) * 100) * 100;
            // Parsing the time through Double.valueOf makes the division floating-point: 300 s
            // against 900 s gives 0.25, then 25, then 2500.
            leftValueTime = (int) (Double.valueOf("" + mySportRecord.getSportTotalTime()) / (mySportRecord.getSportTotalTime() + pkSportRecord.getSportTotalTime()) * 100) * 100;
            leftValuePd = (int) ((mySportRecord.getSportSkiSlope() / (mySportRecord.getSportSkiSlope() + pkSportRecord.getSportSkiSlope())) * 100) * 100;
            rightValuePj = (int) (((pkSportRecord.getSportAvgSpeed()) / (mySportRecord.getSportAvgSpeed() + pkSportRecord.getSportAvgSpeed())) * 100) * 100;
            rightValueLc = (int) ((pkSportRecord.getSportTotalMileage() / (mySportRecord.getSportTotalMileage() + pkSportRecord.getSportTotalMileage())) * 100) * 100;
            rightValueTime = (int) (Double.valueOf("" + pkSportRecord.getSportTotalTime()) / (mySportRecord.getSportTotalTime() + pkSportRecord.getSportTotalTime()) * 100) * 100;
            rightValuePd = (int) ((pkSportRecord.getSportSkiSlope() / (mySportRecord.getSportSkiSlope() + pkSportRecord.getSportSkiSlope())) * 100) * 100;
            // After 2000 ms the timer thread posts runnable with a further 100 ms delay. From
            // level 0 to 10000 in steps of 100 every 20 ms, that is 101 passes, about 2 s of
            // growth.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.postDelayed(runnable, 100);
                }
            };
            timer.schedule(task, 2000);
            // Speeds are shown as whole numbers via StrTrimInt, so fractions are dropped.
            tv_ping_left.setText(StringUtil.StrTrimInt(mySportRecord.getSportAvgSpeed()) + "km/h");
            tv_ping_right.setText(StringUtil.StrTrimInt(pkSportRecord.getSportAvgSpeed()) + "km/h");
            // Above 1000 the mileage is divided by 1000 and formatted by PublicUtil.getDouble with
            // "km", so 2500 comes from 2.5. Up to and including 1000, it is shown as a whole
            // number of metres, such as "800m".
            if (StringUtil.StrTrimInt(mySportRecord.getSportTotalMileage()) > 1000) {
                tv_dis_left.setText(PublicUtil.getDouble("" + mySportRecord.getSportTotalMileage().floatValue() / 1000) + "km");
            } else {
                tv_dis_left.setText(StringUtil.StrTrimInt(mySportRecord.getSportTotalMileage()) + "m");
            }
            if (StringUtil.StrTrimInt(pkSportRecord.getSportTotalMileage()) > 1000) {
                tv_dis_right.setText(PublicUtil.getDouble("" + pkSportRecord.getSportTotalMileage().floatValue() / 1000) + "km");
            } else {
                tv_dis_right.setText(StringUtil.StrTrimInt(pkSportRecord.getSportTotalMileage()) + "m");
            }
            String time;
            String time1;
            // Time is shown in three forms with spans: digits in textStleBig3 and unit letters in
            // textStleSmall3. Under 60 seconds, 45 becomes "45s", with span [0,2) big and [2,3)
            // small.
            int ttime = StringUtil.StrTrimInt(mySportRecord.getSportTotalTime());
            if (ttime < 60) {
                String sss = "" + ttime;
                time = sss + "s";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), 0, sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), sss.length(), sss.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_time_left.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            } else if (ttime >= 60 && ttime < 3600) {
                String min = "" + (ttime / 60);
                String sss = "" + (ttime - ((ttime / 60) * 60));
                time = min + "m" + sss + "s";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), 0, min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), min.length(), min.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), min.length() + 1, min.length() + 1 + sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), min.length() + 1 + sss.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_time_left.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            } else {
                String hour = "" + (ttime / 3600);
                String minute = "" + ((ttime - ((ttime / 3600) * 3600)) / 60);
                time = hour + "h" + minute + "m";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), hour.length(), hour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), hour.length() + 1, hour.length() + 1 + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), hour.length() + 1 + minute.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_time_left.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            }

            // The opponent's time uses the same three ranges and span layout for the right text
            // view.
            int ttime1 = StringUtil.StrTrimInt(pkSportRecord.getSportTotalTime());
            if (ttime1 < 60) {
                String sss1 = "" + ttime1;
                time = sss1 + "s";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), 0, sss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), sss1.length(), sss1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_time_right.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            } else if (ttime1 >= 60 && ttime1 < 3600) {
                String min = "" + (ttime1 / 60);
                String sss1 = "" + (ttime1 - ((ttime1 / 60) * 60));
                time1 = min + "m" + sss1 + "s";
                SpannableString styledTextTime = new SpannableString(time1);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), 0, min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), min.length(), min.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), min.length() + 1, min.length() + 1 + sss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), min.length() + 1 + sss1.length(), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_time_right.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            } else {
                String hour = "" + (ttime1 / 3600);
                String minute = "" + ((ttime1 - ((ttime1 / 3600) * 3600)) / 60);
                time1 = hour + "h" + minute + "m";
                SpannableString styledTextTime = new SpannableString(time1);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), hour.length(), hour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig3), hour.length() + 1, hour.length() + 1 + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall3), hour.length() + 1 + minute.length(), time1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_time_right.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            }
            // Slopes are formatted by PublicUtil.getDouble and given a degree sign.
            tv_po_left.setText(PublicUtil.getDouble("" + mySportRecord.getSportSkiSlope()) + "°");
            tv_po_right.setText(PublicUtil.getDouble("" + pkSportRecord.getSportSkiSlope()) + "°");
            // The first radar draw uses the user's record with the same labels and values as the
            // toggle's unchecked branch, so the unchecked starting state matches what the toggle
            // rebuilds.
            List<String> vertexText = new ArrayList<>();
            Collections.addAll(vertexText, getString(R.string.rank_ping), getString(R.string.rank_zou), getString(R.string.rank_tiao), getString(R.string.rank_fanjiao), getString(R.string.rank_cuoxue));
            List<String> vertexTextNum = new ArrayList<>();
            Collections.addAll(vertexTextNum, StringUtil.StrTrimInt(mySportRecord.getSportSlalomCount()) + getString(R.string.rank_value), StringUtil.StrTrimFloat(mySportRecord.getSportEdgeRatio()) * 100 + "%",
                    StringUtil.StrTrimInt(mySportRecord.getSportJumpCount()) + getString(R.string.rank_value), StringUtil.StrTrimFloat(mySportRecord.getSportAntifootAbility()) * 100 + "%",
                    StringUtil.StrTrimFloat(mySportRecord.getSportSkiddingRatio()) * 100 + "%");
            mRadarView.setVertexText(vertexText, vertexTextNum);

            List<Float> values = new ArrayList<>();
            // Same guard and share math as in the toggle: without slalom or jump counts, only the
            // edge ratio is non-zero.
            if ((mySportRecord.getSportSlalomCount() + mySportRecord.getSportJumpCount()) <= 0) {
                Collections.addAll(values, 0f, StringUtil.StrTrimFloat("" + mySportRecord.getSportEdgeRatio()), 0f, 0f, 0f);
            } else {
                Collections.addAll(values, StringUtil.StrTrimFloat("" + mySportRecord.getSportSlalomCount() / (float) (mySportRecord.getSportTurnCount() + mySportRecord.getSportSlalomCount() + mySportRecord.getSportJumpCount())), StringUtil.StrTrimFloat("" + mySportRecord.getSportEdgeRatio().floatValue()),
                        StringUtil.StrTrimFloat("" + mySportRecord.getSportJumpCount() / (float) (mySportRecord.getSportTurnCount() + mySportRecord.getSportSlalomCount() + mySportRecord.getSportJumpCount())),
                        StringUtil.StrTrimFloat("" + mySportRecord.getSportAntifootAbility()), StringUtil.StrTrimFloat("" + mySportRecord.getSportSkiddingRatio().floatValue()));
            }
            // myRadarData is the user's polygon in seek_orange; the toggle swaps it with pkRadarData, the
            // opponent's polygon in cutline color.
            myRadarData = new RadarData(values, getResources().getColor(R.color.seek_orange));
            mRadarView.addData(myRadarData);
            mRadarView.setRotationEnable(false);

            mRadarView.setRadarLineEnable(true);
            mRadarView.setVertexTextOffset(20);

        }
    }

    boolean bool = true;

    /**
     * Created during field initialization, on the thread that constructs the activity, which is
     * the main thread. Timer tasks therefore reach the views only through it: messages 1 and 2
     * here, and posts of runnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Animation sheng = AnimationUtils.loadAnimation(PKActivity.this, R.anim.img_anim);
                    String[] str = getResources().getStringArray(R.array.pk_shu);
                    Random random = new Random();
                    // nextInt(2) yields only 0 or 1, so just the first two entries of pk_shu or
                    // pk_ying are ever chosen.
                    int in = random.nextInt(2);
                    // Both outcomes write to tv_right and play img_anim on it; only the string
                    // array differs.
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.startAnimation(sheng);
                    tv_right.setText(str[in]);

                    break;
                case 2:
                    sheng = AnimationUtils.loadAnimation(PKActivity.this, R.anim.img_anim);
                    str = getResources().getStringArray(R.array.pk_ying);
                    random = new Random();
                    in = random.nextInt(2);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.startAnimation(sheng);
                    tv_right.setText(str[in]);
                    break;
            }
        }
    };

    // Grows the comparison bars step by step until each reaches its value (levels up to 10000)
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each pass lifts every bar whose target is still above mNumber. A bar with target
            // 6000 receives levels 0, 100, … up to 5900 and then stays put while the others
            // continue.
            if (mNumber <= 10000) {
                // The eight checks are independent, so bars with smaller targets stop early while
                // those with larger ones keep growing.
                if (mNumber < leftValuePj) {
                    leftImagePj.getDrawable().setLevel(mNumber);
                }
                if (mNumber < leftValueLc) {
                    leftImageLc.getDrawable().setLevel(mNumber);
                }
                if (mNumber < leftValueTime) {
                    leftImageTime.getDrawable().setLevel(mNumber);
                }
                if (mNumber < leftValuePd) {
                    leftImagePd.getDrawable().setLevel(mNumber);
                }
                if (mNumber < rightValueLc) {
                    rightImageLc.getDrawable().setLevel(mNumber);
                }
                if (mNumber < rightValuePj) {
                    rightImagePj.getDrawable().setLevel(mNumber);
                }
                if (mNumber < rightValueTime) {
                    rightImageTime.getDrawable().setLevel(mNumber);
                }
                if (mNumber < rightValuePd) {
                    rightImagePd.getDrawable().setLevel(mNumber);
                }

                // The re-post comes before the increment, but the next run only happens after this
                // one returns, so it sees the raised value. Stopping once mNumber passes 10000
                // ends the loop.
                handler.postDelayed(runnable, 20);
                mNumber = mNumber + 100;
            }
        }
    };


    /**
     * Builds a plain ImageView with the given drawable and view id, with no listener or layout
     * params. initView adds it to right_layout.
     */
    private ImageView generateImageButton(int resid, int id) {
        ImageView imgBtn = new ImageView(this);
        imgBtn.setImageResource(resid);
        imgBtn.setId(id);
        return imgBtn;
    }

}
