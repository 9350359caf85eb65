/*
 * Shows the detail of one ski sport record: it reads the record id, date, photo, name and sex from
 * the launching intent, asks the server for the record, then fills text views and a WebView chart
 * from the reply. onCreate runs initTitle, initView, initData and setListener in that order,
 * because initData reads the intent values and the views found earlier and ends by sending the
 * request. The success callback stores the record in ski and the altitude points in pointList, and
 * loadChart turns both into HTML from an asset template. A scroll listener fades the title bar in
 * through a drawable shared with initData, and the share and map taps read ski.
 */
package com.garvinix.skiapp.module.rank.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.interfaces.OnClickCallBackListener;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.common.pub.FileUtil;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.view.CircleImageView;
import com.garvinix.skiapp.common.view.TitleScrollview;
import com.garvinix.skiapp.module.data.bean.SkiPointBean;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.garvinix.skiapp.module.data.request.SportDetailRequestBean;
import com.garvinix.skiapp.module.home.bean.ChatBean;
import com.garvinix.skiapp.module.home.bean.ShujuBean;
import com.garvinix.skiapp.module.home.response.DataResponseBean;
import com.garvinix.skiapp.module.pub.activity.WebViewActivity;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RankDetailActivity extends BaseActivity {
    private static final int END_ALPHA = 255;
    private static final int START_ALPHA = 0;
    /**
     * Scroll distance in pixels over which the title bar background alpha rises from START_ALPHA
     * to END_ALPHA.
     */
    private int fadingHeight = 600;// 颜色渐变高度
    private LinearLayout title_layout;
    /**
     * Title bar background created in initData; the scroll listener changes its alpha in place, so
     * it must be set before any scroll event arrives.
     */
    private Drawable drawable;
    private TextView title_center_txt;
    private TitleScrollview scrollView;
    private CircleImageView img_photo;
    private TextView tv_map;
    private TextView tv_ski_type;
    LinearLayout right_layout;
    ImageView btn_share;
    private int id;
    private String date;
    private String photo;
    private int sex;
    private String name;
    /**
     * Filled only by onSuccessCallBack and read by loadChart; points are appended and the list is
     * never cleared.
     */
    private List<SkiPointBean> pointList = new ArrayList<SkiPointBean>();// 海拔数据
    /**
     * Stays null until the record detail reply arrives; the map tap checks for this before
     * building its address.
     */
    private SkiSportRecordsPo ski;
    private LinearLayout linear_all;
    private WebView webView;
    private TextView tv_angle;
    private TextView tv_fast;
    private TextView tv_name;
    private TextView tv_store;
    private TextView tv_gps;
    private TextView mine_time_detail;//时间
    private TextView mine_licheng_detail;//里程
    private TextView mine_pingjun_detail;//趟数
    private TextView mine_po_detail;//坡度
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The four init steps must keep this order: initData needs the fields set by initTitle and
        // the views found by initView, and setListener attaches to views and to the drawable that
        // initData prepares.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_detail);
        StatusBarCompat.translucentStatusBar(this, true);
        // ShareSDK is initialised here, before any tap can reach the share branches of onClick.
        ShareSDK.initSDK(this);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
        // The launching intent must carry a bundle under "data"; id and sex fall back to 0 when
        // their keys are missing.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id", 0);
        date = bundle.getString("date");
        photo = bundle.getString("photo");
        name = bundle.getString("name");
        sex = bundle.getInt("sex", 0);
        setTitleLeft();
        // The record date passed in by the caller becomes the title text.
        setTitle(date);
    }

    @Override
    public void initView() {
        // The right title area is hidden, so the share button added to it is not shown; clicks are
        // matched on this layout's id, not on the button's own id.
        right_layout = findViewById(R.id.titlebar_right_layout);
        right_layout.setVisibility(View.GONE);
        btn_share = generateImageButton(R.drawable.rank_share, R.id.share);
        right_layout.addView(btn_share);
        scrollView = findViewById(R.id.scroll);
        title_layout = findViewById(R.id.titlebar);
        title_center_txt = title_layout.findViewById(R.id.title_center_txt);
        // The title starts white because the bar behind it is transparent at the top of the page.
        title_center_txt.setTextColor(getResources().getColor(R.color.white));
        tv_map = findViewById(R.id.tv_map);
        webView = findViewById(R.id.webView);
        tv_angle = findViewById(R.id.tv_angle);
        tv_fast = findViewById(R.id.tv_fast);
        mine_time_detail = findViewById(R.id.mine_time_detail);
        mine_licheng_detail = findViewById(R.id.mine_licheng_detail);
        mine_pingjun_detail = findViewById(R.id.mine_pingjun_detail);
        mine_po_detail = findViewById(R.id.mine_po_detail);
        tv_ski_type = findViewById(R.id.tv_ski_type);
        linear_all = findViewById(R.id.linear_all);
        img_photo = findViewById(R.id.img_photo);
        tv_store = findViewById(R.id.tv_store);
        tv_name = findViewById(R.id.tv_name);
        tv_gps = findViewById(R.id.tv_gps);
    }

    @Override
    public void initData() {
        MyUtil.showLog("22222222222", photo + " " + sex);
        // The radius of 180 and the sex value are passed to the image loader together with a
        // default picture used for the avatar.
        ImageLoaderUtil.displayRoundedCorner(photo, img_photo, 180, R.drawable.default_people, sex);
        drawable = getResources().getDrawable(R.drawable.default_title_bar);
        // Alpha 0 makes the title bar background fully transparent until the page is scrolled.
        drawable.setAlpha(START_ALPHA);
        title_layout.setBackgroundDrawable(drawable);
        PublicUtil.setTextType(this, tv_store);
        PublicUtil.setTextType(this, tv_angle);
        PublicUtil.setTextType(this, tv_fast);
        tv_name.setText(name);
        // The chart template runs JavaScript, and caching is off so each load renders the current
        // HTML.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        //禁止WebView交互
        webView.setEnabled(false);
        webView.setClickable(false);
        // A transparent background lets the page layout show through the chart.
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        getData();
    }

    @Override
    public void setListener() {
        right_layout.setOnClickListener(this);
        tv_map.setOnClickListener(this);
        scrollView.setOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_right_layout:
                // The dialog's callback returns a Bundle whose "id" picks the target: 2 is
                // Twitter, 3 is WeChat friends and 4 is WeChat Moments; any other id does nothing.
                // Each branch sends the record id from ski and then attaches a listener that only
                // logs the result.
                DialogUtil.shareDialog(RankDetailActivity.this, new OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack(Bundle data) {
                        ThirdPartyUtil.addEvent(RankDetailActivity.this, "200004");
                        int id = data.getInt("id", 0);
                        if (id == 2) {
                            Platform plat = ShareSDK.getPlatform(Twitter.NAME);
                            // Twitter goes through showShare while both WeChat targets go through
                            // showShareW; the arguments that follow the record id are the same in
                            // every branch.
                            PublicUtil.showShare(RankDetailActivity.this, plat.getName(), ski.getId(), 0, 2);
                            plat.setPlatformActionListener(new PlatformActionListener() {

                                @Override
                                public void onError(Platform paramPlatform, int paramInt,
                                                    Throwable paramThrowable) {
                                    MyUtil.showLog("1111111", "分享失败" + paramInt);
                                }

                                @Override
                                public void onComplete(Platform paramPlatform, int paramInt,
                                                       HashMap<String, Object> paramHashMap) {
                                    MyUtil.showLog("1111111", "分享成功" + paramInt);
                                }

                                @Override
                                public void onCancel(Platform paramPlatform, int paramInt) {
                                    MyUtil.showLog("1111111", "分享取消" + paramInt);
                                }
                            });
                        } else if (id == 3) {
                            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                            PublicUtil.showShareW(RankDetailActivity.this, plat.getName(), ski.getId(), 0, 2);
                            plat.setPlatformActionListener(new PlatformActionListener() {

                                @Override
                                public void onError(Platform paramPlatform, int paramInt,
                                                    Throwable paramThrowable) {
                                    MyUtil.showLog("1111111", "分享失败" + paramInt);
                                }

                                @Override
                                public void onComplete(Platform paramPlatform, int paramInt,
                                                       HashMap<String, Object> paramHashMap) {
                                    MyUtil.showLog("1111111", "分享成功");
                                }

                                @Override
                                public void onCancel(Platform paramPlatform, int paramInt) {
                                    MyUtil.showLog("1111111", "分享取消" + paramInt);
                                }
                            });
                        } else if (id == 4) {
                            Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
                            PublicUtil.showShareW(RankDetailActivity.this, plat.getName(), ski.getId(), 0, 2);
                            plat.setPlatformActionListener(new PlatformActionListener() {

                                @Override
                                public void onError(Platform paramPlatform, int paramInt,
                                                    Throwable paramThrowable) {

                                }

                                @Override
                                public void onComplete(Platform paramPlatform, int paramInt,
                                                       HashMap<String, Object> paramHashMap) {
                                    MyUtil.showLog("1111111", "分享成功");
                                }

                                @Override
                                public void onCancel(Platform paramPlatform, int paramInt) {

                                }
                            });
                        }

                    }
                }, null, false);
                break;
            case R.id.tv_map:
                // The map address needs the record's user, so a tap does nothing until it has loaded.
                if (ski == null) {
                    break;
                }
                // The saved map type, the ski type and the language from DataModule are put into
                // the map page address together with the record's user id and record id.
                int index = DataModule.getInstance().getMap();
                ThirdPartyUtil.addEvent(this, "100002");
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("title", getString(R.string.home_map));
                bundle.putString("content", "http://portal.example:8080/portal/views/template/index.html?userId=" + ski.getUserId() + "&recordId=" + ski.getId() + "&mapType=" + index + "&skiType=" + DataModule.getInstance().getGui() + "&languageCode=" + DataModule.getInstance().getLanguage());
                // WebViewActivity receives the localized map title under "title" and the page
                // address under "content".
                skip(WebViewActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }

    /**
     * Links scroll position to title bar style. Example with fadingHeight 600: y = 300 gives alpha
     * 300 * 255 / 600 = 127; any y above 600 is clamped to 600, giving alpha 255 and the darker
     * title colour; back at y <= 0 the title turns white again.
     */
    private TitleScrollview.OnScrollChangedListener scrollChangedListener = new TitleScrollview.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(ScrollView who, int x, int y, int oldx, int oldy) {
            if (y > fadingHeight) {// 滑动距离大于fadingHeight，保持颜色不再改变
                y = fadingHeight;
                title_center_txt.setTextColor(getResources().getColor(R.color.text_color));
            }
            if (y <= 0) {// 回到顶部时标题恢复白色
                title_center_txt.setTextColor(getResources().getColor(R.color.white));
            }
            drawable.setAlpha(y * END_ALPHA / fadingHeight + START_ALPHA);
        }
    };


    private void getData() {
        // The request carries the record id from the intent and the logged in user's id; the reply
        // comes back through onSuccessCallBack with a tag that ends in the same path.
        SportDetailRequestBean send = new SportDetailRequestBean(id, GlobeConfig.getUserId());
        RequestAPIUtil.requestAPI(this, send, DataResponseBean.class, true, "/sports/getSportRecordDetail");
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // Matching on the end of the tag ignores whatever prefix comes before the endpoint path.
        if (tag.endsWith("/sports/getSportRecordDetail")) {
            DataResponseBean response = (DataResponseBean) t;
            ski = response.getData().getRecords();
            tv_store.setText(StringUtil.StrTrim(ski.getSportTotalScore()));
            tv_angle.setText("" + PublicUtil.getDouble(ski.getSportAvgSpeed() + ""));
            tv_fast.setText("" + StringUtil.StrTrimInt(ski.getSportFastestSpeed()));
            tv_gps.setText(StringUtil.StrTrim(ski.getSportField()));
            // The total time is in seconds and is shown in one of three forms, with the numbers in
            // the big style and the unit letters in the small style. Examples: 45 gives "45s", 125
            // gives "2m5s", and 3725 gives "1h2m", where the leftover seconds are dropped.
            int ttime = StringUtil.StrTrimInt(ski.getSportTotalTime());
            if (ttime < 60) {
                String sss = "" + ttime;
                String time = sss + "s";
                SpannableString styledTextTime = new SpannableString(time);
                // Span ends are exclusive, so the number covers indexes 0 up to its length and the
                // unit letter covers exactly one character after it.
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig),
                        0,
                        sss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall),
                        sss.length(),
                        sss.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mine_time_detail.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            } else if (ttime >= 60 && ttime < 3600) {
                String min = "" + (ttime / 60);
                String sss = "" + (ttime - ((ttime / 60) * 60));
                String time = min + "m" + sss + "s";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig),
                        0,
                        min.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall),
                        min.length(),
                        min.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The second number starts one character after the first number, past the single
                // "m" letter, and the final small span runs to the end of the string.
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig),
                        min.length() + 1,
                        min.length() + 1 + sss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall),
                        min.length() + 1 + sss.length(),
                        time.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mine_time_detail.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            } else {
                String hour = "" + (ttime / 3600);
                // Seconds left after whole hours are divided by 60, so 3725 gives 125 / 60 = 2
                // minutes.
                String minute = "" + (ttime - ((ttime / 3600) * 3600)) / 60;
                String time = hour + "h" + minute + "m";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig),
                        0,
                        hour.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall),
                        hour.length(),
                        hour.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig),
                        hour.length() + 1,
                        hour.length() + 1 + minute.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall),
                        hour.length() + 1 + minute.length(),
                        time.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mine_time_detail.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            }

            // Distance is in metres: values above 1000 are shown in kilometres, so 2500 becomes
            // 2.5 before PublicUtil.getDouble formats it with "km"; 1000 or less stays in metres,
            // so exactly 1000 shows "1000m".
            if(StringUtil.StrTrimInt(ski.getSportTotalMileage())>1000){
                mine_licheng_detail.setText(PublicUtil.getDouble((ski.getSportTotalMileage().floatValue() / 1000.0F)+"")+"km");
            }else {
                mine_licheng_detail.setText(StringUtil.StrTrimInt(ski.getSportTotalMileage()) + "m");
            }
            mine_po_detail.setText(PublicUtil.getDouble(ski.getSportSkiSlope() + "") + "°");
            mine_pingjun_detail.setText(StringUtil.StrTrimInt(ski.getSportTotalTrip()) + getString(R.string.data_tang));
            // The altitude data is a JSON array of points; an empty or missing value leaves
            // pointList as it was, and the chart then draws with no points.
            String str = StringUtil.StrTrim(ski.getSportAltitudeData());
            if (str.length() > 0) {
                List<SkiPointBean> list = fromJsonList(StringUtil.StrTrim(ski.getSportAltitudeData()), SkiPointBean.class);
                if (list != null && list.size() > 0) {
                    pointList.addAll(list);
                }
            }
            // A ski type of 1 selects the home_dan string; any other value, including a missing
            // one read as 0, selects home_shunag.
            if (StringUtil.StrTrimInt(ski.getSportSkisType()) == 1) {
                tv_ski_type.setText(getString(R.string.home_dan));
            } else {
                tv_ski_type.setText(getString(R.string.home_shunag));
            }
            // The chart is built only after ski and pointList are filled, since loadChart reads
            // both.
            loadChart();
        }
    }

    /**
     * Builds the chart points as (distance, altitude) pairs and pads the y axis around the
     * altitude range. Example: altitudes 1200 to 1600 give a quarter range of 100, so max = 1700
     * rounded up to 1710 and min = 1100. A minimum of exactly 0 is kept unchanged, and with no
     * points max falls back to 1000.
     */
    private void loadChart() {
        Gson gson = new Gson();
        List<ChatBean> list = new ArrayList<>();//海拔
        List<Integer> listVa = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            list.add(new ChatBean(StringUtil.StrTrimInt(pointList.get(i).getDistance()),
                    StringUtil.StrTrimInt(pointList.get(i).getAltitude()), "旋转80°"));
            listVa.add(StringUtil.StrTrimInt(pointList.get(i).getAltitude()));
        }
        int max = 0;
        int min = 0;
        if (listVa.size() > 0) {
            max = StringUtil.StrTrimInt(Collections.max(listVa));
            min = StringUtil.StrTrimInt(Collections.min(listVa));
            int value = (max - min) / 4;
            max = max + value;
            // Removing the remainder and adding 10 lifts a positive max to the next multiple of 10
            // above it, so 1700 becomes 1710 and 1695 becomes 1700.
            max = max - (max % 10) + 10;
            if (min == 0) {

            } else {
                min = min - value;
                min = min - (min % 10);
            }
        }

        if (max == 0) max = 1000;//无数据时的默认最大值
        // Each entry holds a label, the text shown for it and a numeric share used by the chart;
        // the list always has five entries.
        List<ShujuBean> slist = new ArrayList<>();
        slist.add(new ShujuBean(getString(R.string.rank_zou), StringUtil.StrTrimFloat("" + ski.getSportEdgeRatio() * 100) + "%", StringUtil.StrTrimFloat("" + ski.getSportEdgeRatio())));
        // When slalom and jump counts add up to zero, the other branch writes zeros for both so
        // they are never divided by a zero total. Example with 3 slaloms and 1 jump: shares are 3
        // / 4 = 0.75 and 1 / 4 = 0.25.
        if ((StringUtil.StrTrimInt(ski.getSportSlalomCount()) + StringUtil.StrTrimInt(ski.getSportJumpCount())) > 0) {
            slist.add(new ShujuBean(getString(R.string.rank_ping), ski.getSportSlalomCount() + getString(R.string.rank_value), ski.getSportSlalomCount() / (float) (ski.getSportSlalomCount() + ski.getSportJumpCount())));
            slist.add(new ShujuBean(getString(R.string.rank_cuoxue), StringUtil.StrTrimFloat(ski.getSportSkiddingRatio() * 100) + "%", ski.getSportSkiddingRatio()));
            slist.add(new ShujuBean(getString(R.string.rank_fanjiao), StringUtil.StrTrimFloat(ski.getSportAntifootAbility()) * 100 + "%", ski.getSportAntifootAbility()));
            slist.add(new ShujuBean(getString(R.string.rank_tiao), ski.getSportJumpCount() + getString(R.string.rank_value), ski.getSportJumpCount() / (float) (ski.getSportSlalomCount() + ski.getSportJumpCount())));
        } else {
            slist.add(new ShujuBean(getString(R.string.rank_ping), "0" + getString(R.string.rank_value), 0.0));
            slist.add(new ShujuBean(getString(R.string.rank_cuoxue), StringUtil.StrTrimFloat(ski.getSportSkiddingRatio() * 100) + "%", ski.getSportSkiddingRatio()));
            slist.add(new ShujuBean(getString(R.string.rank_fanjiao), StringUtil.StrTrimFloat(ski.getSportAntifootAbility()) * 100 + "%", 0.0));
            slist.add(new ShujuBean(getString(R.string.rank_tiao), "0" + getString(R.string.rank_value), 0.0));
        }
        // The screen width is put into the template so the chart can size itself to the device.
        int screenWidth = AppUtil.getScreenWidth(this == null ? MyApplication.getInstance().getApplicationContext() : this);
        String html = FileUtil.getFromAssets(getResources(), "garvinix_chart.htm");
        html = html.replace("{$AndroidContainerWidth}", screenWidth + "");
        // Gson writes each list as a JSON array in brackets; the substring calls strip the outer
        // brackets so the template can place the elements inside its own array. An empty list
        // becomes an empty string.
        String shuju = gson.toJson(list).toString();
        String sju = gson.toJson(slist).toString();
        html = html.replace("{$dataList}", shuju.substring(1, shuju.length() - 1));
        html = html.replace("{$chatDetail}", sju.substring(1, sju.length() - 1));
        MyUtil.showLog("嘴杂最小值", shuju.substring(1, shuju.length() - 1) + "$$$$$" + sju.substring(1, sju.length() - 1));
        html = html.replace("{$maxTurn}", StringUtil.StrTrimInt(ski.getSportMaxTurnAngle()) + "");
        html = html.replace("{$maxJump}", StringUtil.StrTrimInt(ski.getSportMaxJumpHeight()) + "");
        html = html.replace("{$fallDownCount}", StringUtil.StrTrimInt(ski.getSportFallCount()) + "");
        html = html.replace("{$turnUnit}", getResources().getString(R.string.rank_value));
        // This placeholder is replaced by a whole "max:+value," fragment rather than a bare
        // number, while minY gets only the number.
        html = html.replace("{$maxY}", "max:+" + max + ",");
        html = html.replace("{$minY}", min + "");
        html = html.replace("{$unit}", "m");
        html = html.replace("{$maxTurnTitle}", getString(R.string.rank_zdzwjd));
        html = html.replace("{$maxJumpTitle}", getString(R.string.rank_tyzdgd));
        html = html.replace("{$fallDownTitle}", getString(R.string.rank_shuai));
        // An asset base URL lets relative references inside the template load from the app's
        // assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
    }

    /**
     * Parses a JSON array element by element into objects of the given class; Gson throws if the
     * text is malformed or is not an array, and an empty array gives an empty list.
     */
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        Gson gson = new Gson();
        ArrayList<T> mList = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;

    }

    /**
     * Builds an image button in code with the given picture and view id so it can be added to the
     * title bar layout.
     */
    private ImageView generateImageButton(int resid, int id) {
        ImageView imgBtn = new ImageView(this);
        imgBtn.setImageResource(resid);
        imgBtn.setId(id);
        return imgBtn;
    }
}
