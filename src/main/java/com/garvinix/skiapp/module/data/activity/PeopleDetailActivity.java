/*
 * Shows the detail screen for one ski session. onCreate reads the record id and date from the
 * intent, builds the views, and posts an asynchronous detail request. Its success callback fills
 * the score, speed, time, distance, slope, run count and ski type labels, parses the altitude
 * points and renders an HTML chart template into a WebView. A scroll listener fades the title bar
 * background in as the page scrolls, changing the same Drawable that initData installs. The
 * title-bar share layout opens a dialog that routes to one of three share platforms, and the map
 * label opens a web page for the same record.
 */
package com.garvinix.skiapp.module.data.activity;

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
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.pub.TimeUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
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

public class PeopleDetailActivity extends BaseActivity {

    /**
     * Summary value labels; the distance, slope and run-count labels are looked up again in
     * onSuccessCallBack before they are filled.
     */
    private TextView mine_pingjun_detail, mine_time_detail, mine_licheng_detail,   mine_po_detail;

    /**
     * Hosts the chart built from the garvinix_chart.htm asset; it is disabled and not clickable,
     * so it only displays.
     */
    private WebView webView;

    /**
     * Alpha range for the title bar background: 0 is fully transparent at the top of the page, and
     * 255 is opaque once the scroll reaches fadingHeight.
     */
    private static final int START_ALPHA = 0;
    private static final int END_ALPHA = 255;

    /**
     * Title text: the intent's date passed through TimeUtil.getDate, with the data_sj string
     * appended.
     */
    private String date;

    /**
     * Record id from the intent (0 if missing); it is sent in the detail request, the share calls
     * and the map URL.
     */
    private int id;

    private TextView title_center_txt, tv_map;

    private TextView tv_angle, tv_fast;

    private TextView tv_store;
    private TextView tv_ski_type;
    /**
     * Title bar whose background the scroll listener fades and whose centre text colour it
     * switches.
     */
    private LinearLayout title_layout;

    /**
     * Whole content layout, handed to PublicUtil.SaveImage once the data and chart have been set.
     */
    private LinearLayout linear_all;


    private TitleScrollview scrollView;
    /**
     * Scroll offset in pixels over which the title bar goes from transparent to opaque; larger
     * offsets are clamped to it.
     */
    private int fadingHeight = 600;

    /**
     * The same Drawable instance is set as the title bar background in initData and has its alpha
     * changed by the scroll listener, so both must keep referring to it.
     */
    private Drawable drawable;

    /**
     * Detail record from the server response; null until the success callback runs, and loadChart
     * dereferences it, so loadChart is only reached from that callback.
     */
    private SkiSportRecordsPo ski;

    LinearLayout right_layout;
    ImageView btn_share;

    /**
     * Order matters: initTitle reads the id that the request in initData needs, and initView must
     * find the views before initData and setListener use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_detail);
        StatusBarCompat.translucentStatusBar(PeopleDetailActivity.this, true);
        // ShareSDK is initialised here, before the share dialog can call ShareSDK.getPlatform.
        ShareSDK.initSDK(this);

        initTitle();
        initView();
        initData();
        setListener();
    }

    /**
     * Expects an intent extra bundle under the key data; without it getBundleExtra returns null
     * and the getInt call throws a NullPointerException.
     */
    @Override
    public void initTitle() {

        Bundle mBundle = getIntent().getBundleExtra("data");
        id = mBundle.getInt("id", 0);
        date = TimeUtil.getDate(mBundle.getString("date")) + getString(R.string.data_sj);
        setTitleLeft();
        setTitle(date);
    }

    /**
     * Adds a share icon to the title bar's right layout; clicks are handled on the layout, whose
     * id is the one onClick switches on, not on the icon itself.
     */
    @Override
    public void initView() {

        right_layout = findViewById(R.id.titlebar_right_layout);
        right_layout.setVisibility(View.VISIBLE);
        btn_share = generateImageButton(R.drawable.rank_share, R.id.share);
        right_layout.addView(btn_share);

        scrollView = findViewById(R.id.scroll);
        title_layout = findViewById(R.id.titlebar);
        title_center_txt = title_layout.findViewById(R.id.title_center_txt);
        // White title text suits the transparent bar at the top; the scroll listener switches it
        // to text_color once the bar is opaque.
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
        tv_store = findViewById(R.id.tv_store);
    }

    /**
     * Starts the title background fully transparent and applies PublicUtil.setTextType to the
     * three large number labels. It then sets up the WebView for the scripted chart page and sends
     * the request.
     */
    @Override
    public void initData() {
        drawable = getResources().getDrawable(R.drawable.default_title_bar);
        drawable.setAlpha(START_ALPHA);
        title_layout.setBackgroundDrawable(drawable);

        PublicUtil.setTextType(PeopleDetailActivity.this, tv_store);
        PublicUtil.setTextType(PeopleDetailActivity.this, tv_angle);
        PublicUtil.setTextType(PeopleDetailActivity.this, tv_fast);

        // JavaScript is enabled for the chart template, and LOAD_NO_CACHE makes the WebView skip
        // its cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setEnabled(false);
        webView.setClickable(false);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));

        // The request is asynchronous. ski stays null until onSuccessCallBack runs, so both click
        // handlers take the record id from the intent.
        getData();
    }

    /**
     * The activity itself handles clicks on the share layout and the map label through onClick.
     */
    @Override
    public void setListener() {
        right_layout.setOnClickListener(this);
        tv_map.setOnClickListener(this);
        scrollView.setOnScrollChangedListener(scrollChangedListener);
    }

    /**
     * Maps the vertical scroll offset t to title-bar alpha. Offsets above fadingHeight are clamped
     * to it and turn the title text to text_color; offsets of 0 or less turn it back to white.
     * Example: t = 300 gives 0 + 300 * 255 / 600 = 127 with integer division, and t = 900 is
     * clamped to 600 and gives 255.
     */
    private TitleScrollview.OnScrollChangedListener scrollChangedListener = new TitleScrollview.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            if (t > fadingHeight) {
                t = fadingHeight;
                title_center_txt.setTextColor(getResources().getColor(R.color.text_color));
            }
            if (t <= 0) {
                title_center_txt.setTextColor(getResources().getColor(R.color.white));
            }
            drawable.setAlpha(START_ALPHA + (t * (END_ALPHA - START_ALPHA) / fadingHeight));
        }
    };

    /**
     * Handles two ids after BaseActivity's own handling: the share layout opens the share dialog,
     * and the map label opens WebViewActivity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titlebar_right_layout:
                // The dialog passes a bundle whose id picks the platform. Id 2 uses showShare with
                // Twitter, while 3 and 4 use showShareW with Wechat and WechatMoments; any other
                // id does nothing. The local id shadows the record id field, hence
                // PeopleDetailActivity.this.id in the share calls.
                DialogUtil.shareDialog(this, new OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack(Bundle mBundle) {
                        ThirdPartyUtil.addEvent(PeopleDetailActivity.this, "200004");
                        final int id = mBundle.getInt("id", 0);
                        if (id == 2) {
                            Platform plat = ShareSDK.getPlatform(Twitter.NAME);

                            PublicUtil.showShare(PeopleDetailActivity.this, plat.getName(), PeopleDetailActivity.this.id, 0, 2);
                            // The listener is attached after showShare returns and only logs the
                            // outcome. The Wechat branches below work the same way, and the
                            // moments listener ignores errors and cancels.
                            plat.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                    MyUtil.showLog("1111111", "分享成功" + i);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    MyUtil.showLog("1111111", "分享失败" + i);
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    MyUtil.showLog("1111111", "分享取消" + i);
                                }
                            });
                        } else if (id == 3) {
                            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                            PublicUtil.showShareW(PeopleDetailActivity.this, plat.getName(), PeopleDetailActivity.this.id, 0, 2);
                            plat.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                    MyUtil.showLog("1111111", "分享成功");


                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    MyUtil.showLog("1111111", "分享失败" + i);
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    MyUtil.showLog("1111111", "分享取消" + i);
                                }
                            });
                        } else if (id == 4) {
                            Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
                            PublicUtil.showShareW(PeopleDetailActivity.this, plat.getName(), PeopleDetailActivity.this.id, 0, 2);
                            plat.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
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
            case R.id.tv_map:
                // Map type from DataModule; it is put in the page URL as mapType, together with
                // the user id, the record id and the DataModule getGui value as skiType.
                int index = DataModule.getInstance().getMap();
                ThirdPartyUtil.addEvent(PeopleDetailActivity.this, "100002");
                Bundle mBundle = new Bundle();
                mBundle.putString("title", "");
                mBundle.putString("title", getString(R.string.home_map));
                mBundle.putString("content",
                        "http://maps.example:8080/portal/views/template/index.html?userId=" + GlobeConfig.getUserId() + "&recordId=" + id + "&mapType="
                                + index + "&skiType=" + DataModule.getInstance().getGui() + "&languageCode=1");
                skip(WebViewActivity.class, mBundle, false);
                break;
        }
    }

    /**
     * Posts the record id and the current user id to the sport record detail endpoint. The
     * response is parsed as DataResponseBean and arrives in onSuccessCallBack with the same path.
     */
    private void getData() {
        SportDetailRequestBean send = new SportDetailRequestBean(id, GlobeConfig.getUserId());
        RequestAPIUtil.requestAPI(PeopleDetailActivity.this, send, DataResponseBean.class, true, "/sports/getSportRecordDetail");
    }

    /**
     * Acts only on responses whose url ends with the detail path; any other url is left to
     * BaseActivity. It fills the labels from the record and then builds the chart, so ski is set
     * before loadChart reads it.
     */
    @Override
    public <T> void onSuccessCallBack(T t, String url) {
        super.onSuccessCallBack(t, url);
        if (url.endsWith("/sports/getSportRecordDetail")) {

            DataResponseBean response = (DataResponseBean) t;
            ski = response.getData().getRecords();
            tv_store.setText(StringUtil.StrTrim(ski.getSportTotalScore()));
            tv_angle.setText(""+PublicUtil.getDouble(""+ski.getSportAvgSpeed()));
            tv_fast.setText(""+StringUtil.StrTrimInt(ski.getSportFastestSpeed()));
            mine_licheng_detail = findViewById(R.id.mine_licheng_detail);
            mine_pingjun_detail = findViewById(R.id.mine_pingjun_detail);
            mine_po_detail = findViewById(R.id.mine_po_detail);
            // Total time in seconds is formatted by size, with the digits in textStleBig and the
            // unit letters in textStleSmall. Examples: 45 gives 45s; 125 gives 2m5s, with spans
            // big [0,1), small [1,2), big [2,3), small [3,4); 3725 gives 1h2m, dropping the
            // seconds. Minutes and seconds are not zero padded.
            int ttime = StringUtil.StrTrimInt(ski.getSportTotalTime());
            if (ttime < 60) {
                String sss = ttime + "";
                String time = sss + "s";

                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig), 0, sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall), sss.length(), sss.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mine_time_detail.setText(styledTextTime, TextView.BufferType.SPANNABLE);


            } else if (ttime >= 60 && ttime < 3600) {
                String min = ttime / 60 + "";
                String sss = (ttime - (ttime / 60) * 60) + "";
                String time = min + "m" + sss + "s";
                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig), 0, min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall), min.length(), min.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig), min.length() + 1, min.length() + 1 + sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall), min.length() + 1 + sss.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mine_time_detail.setText(styledTextTime, TextView.BufferType.SPANNABLE);

            } else {

                String hour = "" + ttime / 3600;
                String minute = "" + (ttime - (ttime / 3600) * 3600) / 60;

                String time = hour + "h" + minute + "m";

                SpannableString styledTextTime = new SpannableString(time);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall), hour.length(), hour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleBig), hour.length() + 1, hour.length() + 1 + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextTime.setSpan(new TextAppearanceSpan(this, R.style.textStleSmall), hour.length() + 1 + minute.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mine_time_detail.setText(styledTextTime, TextView.BufferType.SPANNABLE);
            }


            // Above 1000 the distance is shown in km: 2500 passes 2.5 to PublicUtil.getDouble. A
            // value of exactly 1000 or less stays in whole metres, as in 1000m.
            if (StringUtil.StrTrimInt(ski.getSportTotalMileage()) > 1000) {
                mine_licheng_detail.setText(PublicUtil.getDouble("" + (ski.getSportTotalMileage() / 1000f)) + "km");
            } else {
                mine_licheng_detail.setText(StringUtil.StrTrimInt(ski.getSportTotalMileage()) + "m");
            }

            mine_po_detail.setText(PublicUtil.getDouble("" + ski.getSportSkiSlope()) + "°");
            mine_pingjun_detail.setText(StringUtil.StrTrimInt(ski.getSportTotalTrip()) + getString(R.string.data_tang));
            // Altitude data is a JSON array string and is parsed only when non-empty; fromJsonList
            // throws if the text is not an array. The parsed points are appended to pointList,
            // which the shown code never clears.
            String str = StringUtil.StrTrim(ski.getSportAltitudeData());
            if (str.length() > 0) {
                List<SkiPointBean> list = fromJsonList(StringUtil.StrTrim(ski.getSportAltitudeData()), SkiPointBean.class);
                if (list != null && list.size() > 0) {
                    pointList.addAll(list);
                }
            }
            // Ski type 1 shows the home_dan string; any other value shows home_shunag.
            if (StringUtil.StrTrimInt(ski.getSportSkisType()) == 1) {
                tv_ski_type.setText(getString(R.string.home_dan));
            } else {
                tv_ski_type.setText(getString(R.string.home_shunag));
            }

            // The chart load is started before PublicUtil.SaveImage receives the linear_all
            // layout.
            loadChart();
            PublicUtil.SaveImage(linear_all);
        }
    }

    /**
     * Altitude profile points from the success callback; loadChart turns each one into a distance
     * and altitude chart entry.
     */
    private List<SkiPointBean> pointList = new ArrayList<>();

    /**
     * Builds the line-chart entries and Y-axis bounds from pointList, and the pie slices from the
     * record's ratios and counts. It substitutes them into the garvinix_chart.htm template and
     * loads the result into the WebView.
     */
    private void loadChart() {
        Gson gson = new Gson();
        //折线图数据
        List<ChatBean> list = new ArrayList<>();
        List<Integer> listVa = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            // The third ChatBean argument is the same fixed label for every point.
            list.add(new ChatBean(StringUtil.StrTrimInt(pointList.get(i).getDistance()), StringUtil.StrTrimInt(pointList.get(i).getAltitude()), "旋转80°"));
            listVa.add(StringUtil.StrTrimInt(pointList.get(i).getAltitude()));
        }
        // Y-axis bounds pad max and min by a quarter of the altitude range, then round to tens.
        // Example: altitudes 500 to 820 give value 80, max 900 and then 900 - 0 + 10 = 910, and
        // min 420. A max already on a multiple of 10 still gains 10, and a min of 0 is left
        // unpadded. With no points both stay 0 and max becomes 1000.
        int max = 0;
        int min = 0;
        if (listVa.size() > 0) {
            max = StringUtil.StrTrimInt(Collections.max(listVa));
            min = StringUtil.StrTrimInt(Collections.min(listVa));

            int value = (max - min) / 4;
            max = (max + value);
            max = max - max % 10 + 10;
            if (min != 0) {
                min = (min - value);
                min = min - min % 10;
            }
        }
        if (max == 0) {
            max = 1000;
        }


        //饼状图数据

        List<ShujuBean> slist = new ArrayList<>();
        // The first slice is the edge ratio: its label is the ratio times 100 followed by %, and
        // its value is the raw ratio.
        slist.add(new ShujuBean(getString(R.string.rank_zou), StringUtil.StrTrimFloat("" + (ski.getSportEdgeRatio() * 100)) + "%", StringUtil.StrTrimFloat("" + ski.getSportEdgeRatio())));

        // With no slalom or jump counts, those two slices show zero and the rank_fanjiao slice
        // value is 0. Otherwise the slalom and jump slices split 1 between them by count: 3 slalom
        // and 1 jump give 0.75 and 0.25. The float cast keeps that division from truncating.
        if ((StringUtil.StrTrimInt(ski.getSportSlalomCount()) + StringUtil.StrTrimInt(ski.getSportJumpCount())) <= 0) {
            slist.add(new ShujuBean(getString(R.string.rank_ping), 0 + getString(R.string.rank_value), 0));
            slist.add(new ShujuBean(getString(R.string.rank_cuoxue), StringUtil.StrTrimFloat((ski.getSportSkiddingRatio() * 100)) + "%", StringUtil.StrTrimFloat(ski.getSportSkiddingRatio())));
            slist.add(new ShujuBean(getString(R.string.rank_fanjiao), StringUtil.StrTrimFloat(ski.getSportAntifootAbility()) * 100 + "%", 0));
            slist.add(new ShujuBean(getString(R.string.rank_tiao), 0 + getString(R.string.rank_value), 0));
        } else {
            slist.add(new ShujuBean(getString(R.string.rank_ping), ski.getSportSlalomCount() + getString(R.string.rank_value), ski.getSportSlalomCount() / ((float) ski.getSportSlalomCount() + ski.getSportJumpCount())));
            MyUtil.showLog("111111111", ski.getSportSkiddingRatio());
            slist.add(new ShujuBean(getString(R.string.rank_cuoxue), StringUtil.StrTrimFloat((ski.getSportSkiddingRatio() * 100)) + "%", StringUtil.StrTrimFloat(ski.getSportSkiddingRatio())));
            slist.add(new ShujuBean(getString(R.string.rank_fanjiao), StringUtil.StrTrimFloat(ski.getSportAntifootAbility()) * 100 + "%", ski.getSportAntifootAbility()));
            slist.add(new ShujuBean(getString(R.string.rank_tiao), ski.getSportJumpCount() + getString(R.string.rank_value), ski.getSportJumpCount() / ((float) ski.getSportSlalomCount() + ski.getSportJumpCount())));
        }


        int screenWidth = AppUtil.getScreenWidth((this == null) ? MyApplication.getInstance().getApplicationContext() : this);
        // Template placeholders of the form {$name} are replaced with plain String.replace, so
        // each must appear as that literal text in the asset.
        String html = FileUtil.getFromAssets(getResources(), "garvinix_chart.htm");
        html = html.replace("{$AndroidContainerWidth}", screenWidth + "");
        // Gson serialises the lists as bracketed arrays; the substring calls strip the outer
        // brackets so the items are spliced into arrays written in the template. An empty list
        // becomes an empty string.
        String shuju = gson.toJson(list).toString();
        String sju = gson.toJson(slist).toString();
        html = html.replace("{$dataList}", shuju.substring(1, shuju.length() - 1));
        html = html.replace("{$chatDetail}", sju.substring(1, sju.length() - 1));
        MyUtil.showLog("嘴杂最小值", shuju.substring(1, shuju.length() - 1) + "$$$$$" + sju.substring(1, sju.length() - 1));
        html = html.replace("{$maxTurn}", StringUtil.StrTrimInt(ski.getSportMaxTurnAngle()) + "");
        html = html.replace("{$maxJump}", StringUtil.StrTrimInt(ski.getSportMaxJumpHeight()) + "");
        html = html.replace("{$fallDownCount}", StringUtil.StrTrimInt(ski.getSportFallCount()) + "");
        // 数值单位
        html = html.replace("{$turnUnit}", getResources().getString(R.string.rank_value));
        // 最大最小值
        html = html.replace("{$maxY}", "max:+" + max + ",");
        // maxY is filled with a fragment such as max:+910, including the trailing comma, while
        // minY gets only the bare number.
        html = html.replace("{$minY}", min + "");

        // 高度单位
        html = html.replace("{$unit}", "m");
        // 数值圆环-最大转弯角度圆环
        html = html.replace("{$maxTurnTitle}", getString(R.string.rank_zdzwjd));
        // 数值圆环-跳跃最大高度圆环
        html = html.replace("{$maxJumpTitle}", getString(R.string.rank_tyzdgd));
        // 数值圆环-摔倒次数圆环
        html = html.replace("{$fallDownTitle}", getString(R.string.rank_shuai));
        // The asset base URL lets relative paths in the template resolve to files under the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");

    }

    /**
     * Parses a JSON array text and maps each element to cls with Gson, keeping their order. An
     * empty array gives an empty list, and non-array text makes getAsJsonArray throw
     * IllegalStateException.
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
     * Builds the title-bar share icon with the given drawable and view id; it gets no click
     * listener here.
     */
    private ImageView generateImageButton(int resid, int id) {
        ImageView imgBtn = new ImageView(this);
        imgBtn.setImageResource(resid);
        imgBtn.setId(id);
        return imgBtn;
    }
}
