/*
 * Shows the user's latest ski session on the home screen: speeds, trip count, total time,
 * distance, slope, a score gauge animated in steps, and an altitude chart drawn in a WebView from
 * an HTML asset template. On view creation it first shows the home data cached for the current
 * user, then requests weather and user info, plus home info when the network is connected.
 * onSuccessCallBack picks a branch by the request path at the end of the tag. A home reply
 * replaces pointList and ski, is cached, and goes through setData, which fills the views, restarts
 * the gauge runnable and calls loadChart. A user reply with a ranking choice of 0 opens a dialog
 * whose answer is sent through setRank, and the ranking reply writes rankType into the stored
 * user.
 */
package com.garvinix.skiapp.base.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.AppUtil;
import com.garvinix.skiapp.common.pub.FileUtil;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.InstrumentView;
import com.garvinix.skiapp.common.view.PullToRefreshView2;
import com.garvinix.skiapp.common.view.TitleScrollview;
import com.garvinix.skiapp.module.data.bean.SkiPointBean;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.garvinix.skiapp.module.home.activity.BoxActivity;
import com.garvinix.skiapp.module.home.activity.SearchBlueActivity;
import com.garvinix.skiapp.module.home.bean.BoxBean;
import com.garvinix.skiapp.module.home.bean.ChatBean;
import com.garvinix.skiapp.module.home.bean.ShujuBean;
import com.garvinix.skiapp.module.home.bean.WeatherBean;
import com.garvinix.skiapp.module.home.request.SetRankRequestBean;
import com.garvinix.skiapp.module.home.request.WeatherRequestBean;
import com.garvinix.skiapp.module.home.response.BoxResponseBean;
import com.garvinix.skiapp.module.home.response.DataResponseBean;
import com.garvinix.skiapp.module.home.response.WeatherResponseBean;
import com.garvinix.skiapp.module.login.response.LoginResponseBean;
import com.garvinix.skiapp.module.pub.activity.WebViewActivity;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements PullToRefreshView2.OnHeaderRefreshListener {
    /**
     * Root view inflated in onCreateView; every view lookup in initView goes through it, so
     * initView only works after inflation.
     */
    private View contentView;
    private TitleScrollview scrollView;
    private LinearLayout title_layout;
    /**
     * Title bar background set up in initData; the scroll listener changes its alpha, so it must
     * exist before the first scroll event.
     */
    private Drawable drawable;
    /**
     * Scroll offset in pixels at which the title bar becomes fully opaque; for example, an offset
     * of 300 gives alpha 300*255/600 = 127 with integer division.
     */
    private int fadingHeight = 600;
    private static final int START_ALPHA = 0;
    private static final int END_ALPHA = 255;

    private ImageView btn_left;
    private InstrumentView instrumentView;
    private PullToRefreshView2 refresh_layout;
    /**
     * Runs the gauge animation runnable on the thread that created the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Current gauge value; reset to 0 in setData and stepped toward score by the runnable.
     */
    private int mNumber = 0;
    /**
     * One fifth of score; the runnable uses its multiples as the bounds of its speed segments.
     */
    private int midNum;//评分平均值
    private int score;//总评分
    private TextView title_center_txt, tv_angle, tv_fast, tv_average, tv_hua_time, tv_distance, tv_kind, tv_degree;
    //界面数据
    private SkiSportRecordsPo ski;
    private WebView webView;
    private LinearLayout titlebar_right_layout;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * answer.
     */
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set by setRank before the request is sent, so the ranking reply can store the chosen value
     * (1 or 2) in the user.
     */
    private int rankType = 0;//排行类型
    private ImageView btn_left_left;
    private TextView tv_map;
    /**
     * Filled by the weather reply and passed to the weather popup; they are still null if the
     * popup opens before that reply.
     */
    private String weather, tem;
    /**
     * Altitude points parsed from the record's altitude JSON; loadChart turns them into chart
     * data, and each home reply clears the list before parsing.
     */
    private List<SkiPointBean> pointList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the framework attaches the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_home, null);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a denied storage permission is asked for again each time the
        // screen comes back.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new
                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView resolves the views, initData fills them and sends requests,
        // and setListener attaches handlers to the same views.
        StatusBarCompat.translucentStatusBar(mActivity, true);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        refresh_layout = contentView.findViewById(R.id.refresh_layout);
        instrumentView = contentView.findViewById(R.id.instrumentView);
        //标题栏设置
        title_layout = contentView.findViewById(R.id.titlebar);
        scrollView = contentView.findViewById(R.id.scroll);
        titlebar_right_layout = contentView.findViewById(R.id.titlebar_right_layout);
        title_center_txt = title_layout.findViewById(R.id.title_center_txt);
        btn_left = contentView.findViewById(R.id.btn_left);
        btn_left_left = contentView.findViewById(R.id.btn_left_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left_left.setVisibility(View.VISIBLE);
        btn_left.setImageResource(R.drawable.defaut_weather);
        tv_angle = contentView.findViewById(R.id.tv_angle);
        tv_fast = contentView.findViewById(R.id.tv_fast);
        tv_average = contentView.findViewById(R.id.tv_average);
        tv_hua_time = contentView.findViewById(R.id.tv_hua_time);
        tv_distance = contentView.findViewById(R.id.tv_distance);
        tv_kind = contentView.findViewById(R.id.tv_kind);
        tv_degree = contentView.findViewById(R.id.tv_degree);
        webView = contentView.findViewById(R.id.webView);
        tv_map = contentView.findViewById(R.id.tv_map);

        //WebView加载web资源
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setEnabled(false);
        webView.setClickable(false);
        webView.setBackgroundColor(getResources().getColor(R.color.home_back));
    }

    /**
     * Scrolls to the top; the scroll listener then sets the title bar back to alpha 0.
     */
    public void setScrollViewTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the storage request code is handled; a denial shows a toast and a grant does
        // nothing further.
        switch (requestCode) {
            case WRITE_SDCARD_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意权限申请
                } else {
                    //权限申请失败
                    ToastUtil.showToast(getString(R.string.camera_data_per));
                }
                return;
            }
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // The box icon is added as a new child each time initData runs; clicks anywhere on this
        // layout start the box lookup.
        titlebar_right_layout.setVisibility(View.VISIBLE);
        ImageView image = new ImageView(mActivity);
        image.setImageResource(R.drawable.home_box);
        titlebar_right_layout.addView(image);
        // The same text-type call is applied to the six numeric fields; the unit field tv_kind is
        // left out.
        PublicUtil.setTextType(mActivity, tv_angle);
        PublicUtil.setTextType(mActivity, tv_fast);
        PublicUtil.setTextType(mActivity, tv_average);
        PublicUtil.setTextType(mActivity, tv_hua_time);
        PublicUtil.setTextType(mActivity, tv_distance);
        PublicUtil.setTextType(mActivity, tv_degree);

        getWeather();

        // The title bar starts fully transparent and fades in as the user scrolls.
        drawable = getResources().getDrawable(R.drawable.default_title_bar);
        drawable.setAlpha(START_ALPHA);
        title_layout.setBackgroundDrawable(drawable);
        scrollView.setOnScrollChangedListener(scrollChangedListener);
        // The key ends with the user id and matches the key written by the home reply, so each
        // user first sees their own last record.
        DataResponseBean responseBean = (DataResponseBean) DataModule.getInstance().getData("home_data" + GlobeConfig.getUserId());
        if (responseBean != null) {
            if (responseBean.getData() != null) {
                ski = responseBean.getData().getRecords();
                String str = StringUtil.StrTrim(ski.getSportAltitudeData());
                // Parsing happens only for non-empty text, because fromJsonList expects a JSON
                // array and throws on anything else.
                if (str.length() > 0) {
                    List<SkiPointBean> list = fromJsonList(StringUtil.StrTrim(ski.getSportAltitudeData()), SkiPointBean.class);
                    if (list != null && list.size() > 0) {
                        pointList.addAll(list);
                    }
                }
                setData();
            }
        }
        // Without a connection the cached record stays on screen; weather and user info are still
        // requested.
        if (MyUtil.isNetworkConnected(mActivity)) {
            getHome(false);
        }
        getUserInfo();
    }

    @Override
    public void setListener() {
        // The fragment itself handles clicks for the map link and the weather button in onClick.
        refresh_layout.setOnHeaderRefreshListener(this);
        tv_map.setOnClickListener(this);
        btn_left_left.setOnClickListener(this);
        //取消上拉加载更多
        refresh_layout.setFooterAble(false);
        refresh_layout.setFootView();
        //盒子
        titlebar_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the event, then asks whether a box is bound; the reply decides which screen
                // opens.
                ThirdPartyUtil.addEvent(mActivity, "100003");
                getBinding();
            }
        });
    }

    @Override
    public void initTitle() {
    }

    private void getWeather() {//天气
        // The location is sent as one "longitude,latitude" string.
        WeatherRequestBean send = new WeatherRequestBean(DataModule.getInstance().getLongitude() + "," + DataModule.getInstance().getLatitude());
        RequestAPIUtil.requestAPI(this, mActivity, send, WeatherResponseBean.class, false, "/weather/getWeather");
    }

    private void getBinding() {//查询绑定盒子
        BaseRequest send = new BaseRequest();
        send.setUserId(GlobeConfig.getUserId());
        // Tags end with the request path, which is how onSuccessCallBack routes each reply.
        RequestAPIUtil.requestAPI(this, mActivity, send, BoxResponseBean.class, true, "/home/getBindingBox");
    }

    /**
     * isShow is passed straight to the request helper; both callers here pass false.
     */
    private void getHome(boolean isShow) {//首页数据
        BaseRequest send = new BaseRequest();
        send.setUserId(GlobeConfig.getUserId());
        RequestAPIUtil.requestAPI(this, mActivity, send, DataResponseBean.class, isShow, "/home/getHomeInfo");
    }

    private void getUserInfo() {//个人信息
        BaseRequest sendBean = new BaseRequest();
        sendBean.setUserId(GlobeConfig.getUserId());
        // This is the only request here that also sets the act id, to the same path.
        sendBean.setActId("/users/getUserInfo");
        RequestAPIUtil.requestAPI(this, mActivity, sendBean, LoginResponseBean.class, false, "/users/getUserInfo");
    }

    //设置排行类型
    private void setRank(int type) {
        // Stored before sending, because the success branch reads rankType, not the reply, to
        // update the user.
        rankType = type;
        SetRankRequestBean send = new SetRankRequestBean(type);
        send.setUserId(GlobeConfig.getUserId());
        RequestAPIUtil.requestAPI(this, mActivity, send, BaseRespone.class, true, "/set/setPartakeRanking");
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith("/weather/getWeather")) {
            WeatherResponseBean response = (WeatherResponseBean) t;
            WeatherBean wb = response.getData();
            MyUtil.showLog(wb.toString());
            // The icon URL is trimmed, and the default weather drawable is shown until the image
            // loads or if it fails.
            ImageLoaderUtil.display(StringUtil.StrTrim(wb.getIcon()), btn_left, R.drawable.defaut_weather);
            weather = StringUtil.StrTrim(wb.getWname());
            // Builds the range text as "min~max", for example "-5~3".
            tem = StringUtil.StrTrim(wb.getMinTmp()) + "~" + StringUtil.StrTrim(wb.getMaxTmp());
        } else if (tag.endsWith("/home/getBindingBox")) {
            BoxResponseBean response = (BoxResponseBean) t;
            BoxBean box = response.getData();
            // A box with a non-empty serial opens BoxActivity with the box passed as a
            // Serializable; a null box or an empty serial opens the Bluetooth search screen.
            if (box != null && StringUtil.StrTrim(box.getBoxSn()).length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("box", box);
                skip(BoxActivity.class, bundle, false);
            } else {
                skip(SearchBlueActivity.class, false);
            }
        } else if (tag.endsWith("/home/getHomeInfo")) {
            // Ends whichever refresh gesture is active so the pull header or footer collapses.
            if (refresh_layout.isHead()) {//下拉刷新
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot()) {//上拉加载
                refresh_layout.onFooterRefreshComplete();
            }
            // Cleared before parsing so the points of earlier records do not pile up in the chart.
            pointList.clear();
            refresh_layout.onHeaderRefreshComplete();
            DataResponseBean responseBean = (DataResponseBean) t;
            // A reply without data keeps what is shown, as initData does for such a cache.
            if (responseBean.getData() == null) {
                return;
            }
            ski = responseBean.getData().getRecords();
            MyUtil.showLog("!!!!!!!", StringUtil.StrTrim(ski.getSportAltitudeData()) + "##################");
            String str = StringUtil.StrTrim(ski.getSportAltitudeData());
            if (str.length() > 0) {
                List<SkiPointBean> list = fromJsonList(StringUtil.StrTrim(ski.getSportAltitudeData()), SkiPointBean.class);
                if (list != null && list.size() > 0) {
                    pointList.addAll(list);
                }
            }
            // Stored under the same per-user key that initData reads, so the next launch shows
            // this record before the network replies.
            DataModule.getInstance().saveData(responseBean, "home_data" + GlobeConfig.getUserId());
            setData();
        } else if (tag.endsWith("/users/getUserInfo")) {
            LoginResponseBean resp = (LoginResponseBean) t;
            final UsersPo user = resp.getData();
            if (user != null) {
                DataModule.getInstance().saveLoginedUserInfo(user);//保存个人信息
                GlobeConfig.setUsersPo(user);
                // A ranking value of 0 means no choice has been made yet; OK sends 1 and cancel
                // sends 2 through setRank.
                if (StringUtil.StrTrimInt(user.getPartakeRanking()) == 0) {
                    //不能为默认值  弹框显示提示
                    DialogUtil.confirmDialog(mActivity, getString(R.string.is_rank), getString(R.string.c_rank), getString(R.string.b_rank),
                            new DialogUtil.ConfirmDialog() {
                                @Override
                                public void onOKClick(Bundle data) {
                                    setRank(1);
                                }

                                @Override
                                public void onCancelClick() {
                                    setRank(2);
                                }
                            }).show();
                }
            }
        } else if (tag.endsWith("/set/setPartakeRanking")) {
            //保存个人信息
            UsersPo usr = GlobeConfig.getUsersPo();
            usr.setPartakeRanking(rankType);
            DataModule.getInstance().saveLoginedUserInfo(usr);
            GlobeConfig.setUsersPo(usr);
            BaseRespone response = (BaseRespone) t;
            ToastUtil.showToast(response.getMessage());
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // On a failed home request the refresh gesture ends and a blank record is rendered;
        // pointList is not cleared, so the chart still gets the previous points.
        if (tag.endsWith("/home/getHomeInfo")) {
            if (refresh_layout.isHead()) {
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot()) {//上拉加载
                refresh_layout.onFooterRefreshComplete();
            }
            ski = new SkiSportRecordsPo();
            setData();
        } else if (tag.endsWith("/users/getUserInfo")) {

        }
    }

    /**
     * Returns 0 for an empty string; otherwise it parses and rounds half up to one decimal, so
     * "12.36" becomes 12.4. Text that is not a number throws NumberFormatException.
     */
    private double getDouble(String str) {
        double result = 0;
        if (str.length() > 0) {
            double value = Double.valueOf(str).doubleValue();
            BigDecimal b = new BigDecimal(value);
            result = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return result;
    }

    private void setData() {
        // Both speeds are shown rounded to one decimal; the trip total is shown as an integer.
        tv_angle.setText("" + getDouble("" + StringUtil.StrTrim(ski.getSportAvgSpeed())));
        tv_fast.setText("" + getDouble(StringUtil.StrTrim(ski.getSportFastestSpeed())));
        tv_average.setText("" + StringUtil.StrTrimInt(ski.getSportTotalTrip()));
        //标题场地
        title_center_txt.setText(StringUtil.StrTrim(ski.getSportField()));
        title_center_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
        // A skis type of 1 shows the single-board label, and any other value shows the
        // double-board label.
        if (StringUtil.StrTrimInt(ski.getSportSkisType()) == 1) {//滑雪板类型   1:单板 2:双板
            instrumentView.setTextSD(mActivity.getString(R.string.home_dan));
        } else {
            instrumentView.setTextSD(mActivity.getString(R.string.home_shunag));
        }
        //时间
        int ttime = StringUtil.StrTrimInt(ski.getSportTotalTime());
        if (ttime < 60) {
            String sss = "" + ttime;
            String time = sss + "s";
            SpannableString styledTextTime = new SpannableString(time);
            // Digits get the big style and the single unit letter after them gets the small style.
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig2), 0, sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall2), sss.length(), sss.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_hua_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
        } else if (ttime >= 60 && ttime < 3600) {
            // For example, 125 seconds gives min "2" and sss "5", so "2m5s"; the spans cover 0–1
            // big, 1–2 small, 2–3 big and 3–4 small.
            String min = "" + ttime / 60;
            String sss = "" + (ttime - ttime / 60 * 60);
            String time = min + "m" + sss + "s";
            SpannableString styledTextTime = new SpannableString(time);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig2), 0, min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall2), min.length(), min.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig2), min.length() + 1, min.length() + 1 + sss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall2), min.length() + 1 + sss.length(), time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_hua_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
        } else {
            String hour = "" + ttime / 3600;
            String minute = "" + (ttime - ttime / 3600 * 3600) / 60;
            String time = hour + "h" + minute + "m";
            SpannableString styledTextTime = new SpannableString(time);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig2), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall2), hour.length(), hour.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig2), hour.length() + 1, hour.length() + 1 + minute.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall2), hour.length() + 1 + minute.length(), time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_hua_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
        }
        // Only more than 1000 metres switches to km; for example, 2345 becomes 2.345 and is
        // rounded to "2.3 km", while exactly 1000 stays "1000 m".
        if (StringUtil.StrTrimInt(ski.getSportTotalMileage()) > 1000) {//距离
            tv_kind.setText("km");
            tv_distance.setText("" + getDouble("" + ski.getSportTotalMileage().floatValue() / 1000));
        } else {
            tv_kind.setText("m");
            tv_distance.setText("" + StringUtil.StrTrimInt(ski.getSportTotalMileage()));
        }
        // Slope is shown to one decimal followed by a degree sign.
        tv_degree.setText(getDouble("" + StringUtil.StrTrimFloat(ski.getSportSkiSlope())) + "°");


        // For example, a score of 800 gives midNum 160, so the segment bounds are 160, 320, 480
        // and 640.
        score = StringUtil.StrTrimInt(ski.getSportTotalScore());
        //分数界面
        midNum = score / 5;// 仪表动画分段
        // The animation starts from 0 after 5 ms, replacing one still running, and then keeps
        // posting itself until it reaches score.
        mNumber = 0;
        // Removing the pending runnable first stops a second chain from stepping mNumber at the
        // same time when setData runs again during an animation.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5);
        // Draws the chart from pointList and ski as they stand now, so both must be updated before
        // setData is called.
        loadChart();//加载html图表
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_left://天气
                ThirdPartyUtil.addEvent(mActivity, "100001");
                // Passes the stored weather texts, which are null if the weather reply has not
                // arrived yet.
                DialogUtil.weatherPop(mActivity, btn_left, weather, tem);
                break;
            case R.id.tv_map:
                // The map opens only for a record with a score above 0; the URL carries user id,
                // record id, map type, ski type and language, and otherwise a toast is shown.
                int index = DataModule.getInstance().getMap();
                if (ski != null && StringUtil.StrTrimInt(ski.getSportTotalScore()) > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    // This second put replaces the empty title set just above.
                    bundle.putString("title", getString(R.string.home_map));//得分地图
                    bundle.putString("content", "http://portal.example:8080"
                            + "/portal/views/template/index.html?userId=" + GlobeConfig.getUserId() + "&recordId=" + ski.getId()
                            + "&mapType=" + index + "&skiType=" + DataModule.getInstance().getGui() + "&languageCode=" + DataModule.getInstance().getLanguage());//url
                    skip(WebViewActivity.class, bundle, false);
                } else {
                    ToastUtil.showToast(mActivity.getString(R.string.home_no_h));
                }
                // The event is logged whether or not the map opened.
                ThirdPartyUtil.addEvent(mActivity, "100002");
                if (ski != null) {
                    // This log line uses fixed values for mapType and skiType, not the values in
                    // the opened URL.
                    MyUtil.showLog("1111111", "http://portal.example:8080"
                            + "/portal/views/template/index.html?userId=" + GlobeConfig.getUserId() + "&recordId=" + ski.getId()
                            + "&mapType=1&skiType=1&languageCode=" + DataModule.getInstance().getLanguage());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Steps the gauge up to score: while mNumber is at most midNum it draws, then adds 81 every 5
     * ms; up to 2*midNum it draws, then adds 61 every 10 ms; below 3*midNum it adds 41 then draws
     * every 20 ms; below 4*midNum it adds 37 then draws every 30 ms; after that it adds 23 until
     * it reaches score, and then draws exactly score and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With score 800 the drawn values are 0, 81, 162, 223, 284, then 386, because the
            // third segment adds before drawing.
            if (mNumber <= midNum * 1) {//第一段
                instrumentView.setProgress(mNumber);
                mNumber = mNumber + 81;
                handler.postDelayed(this, 5);
            } else if (mNumber > midNum * 1 && mNumber <= midNum * 2) {
                instrumentView.setProgress(mNumber);
                mNumber = mNumber + 61;
                handler.postDelayed(this, 10);
            } else if (mNumber > midNum * 2 && mNumber < midNum * 3) {
                mNumber = mNumber + 41;
                instrumentView.setProgress(mNumber);
                handler.postDelayed(this, 20);
            } else if (mNumber > midNum * 3 && mNumber < midNum * 4) {
                mNumber = mNumber + 37;
                instrumentView.setProgress(mNumber);
                handler.postDelayed(this, 30);
            } else {
                mNumber = mNumber + 23;
                if (mNumber < score) {
                    instrumentView.setProgress(mNumber);
                    handler.postDelayed(this, 30);
                } else {
                    instrumentView.setProgress(score);
                }
            }
        }
    };

    private TitleScrollview.OnScrollChangedListener scrollChangedListener = new TitleScrollview.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // Offsets beyond fadingHeight are held at it, so alpha never goes above 255.
            if (t > fadingHeight) {
                t = fadingHeight;
            }
            drawable.setAlpha(t * (END_ALPHA - START_ALPHA) / fadingHeight + START_ALPHA);
        }
    };

    private List<View> _viewList = new ArrayList<View>();

    /**
     * Builds one chart entry per point from distance and altitude with a fixed label, then pads
     * the y-axis by a quarter of the altitude range and rounds it to tens. For example, altitudes
     * 1230–1630 give a pad of 100, max 1730 → 1740 and min 1130; a minimum of 0 stays 0, and no
     * points gives max 1000.
     */
    private void loadChart() {
        Gson gson = new Gson();
        List<ChatBean> list = new ArrayList<ChatBean>();
        List<Integer> listVa = new ArrayList<Integer>();
        for (int i = 0; i < pointList.size(); i++) {
            list.add(new ChatBean(StringUtil.StrTrimInt(pointList.get(i).getDistance()), StringUtil.StrTrimInt(pointList.get(i).getAltitude()), "旋转80°"));
            listVa.add(StringUtil.StrTrimInt(pointList.get(i).getAltitude()));
        }
        int max = 0;
        int min = 0;
        if (listVa.size() > 0) {
            max = StringUtil.StrTrimInt(Collections.max(listVa)); // 最大值
            min = StringUtil.StrTrimInt(Collections.min(listVa)); // 最小值
            int value = (max - min) / 4;
            max = max + value; // 最大值
            max = max - max % 10 + 10;
            if (min != 0) {
                min = min - value;
                min = min - min % 10; // 最小值
            }
        }
        if (max == 0) {
            max = 1000;
        }
        List<ShujuBean> slist = new ArrayList<ShujuBean>();
        // Each row holds a label, a percentage text and a raw value; edge ratio 0.5 gives "50.0%"
        // and 0.5.
        slist.add(new ShujuBean(mActivity.getString(R.string.rank_zou), StringUtil.StrTrimFloat("" + StringUtil.StrTrimFloat((ski.getSportEdgeRatio())) * 100) + "%", StringUtil.StrTrimFloat("" + StringUtil.StrTrimFloat(ski.getSportEdgeRatio()))));
        // With at least one slalom or jump, the two counts are shown as shares of their sum; for
        // example, 3 slalom and 1 jump give 0.75 and 0.25. With both at 0, fixed zeros avoid a 0/0
        // ratio.
        if ((StringUtil.StrTrimInt(ski.getSportSlalomCount()) + StringUtil.StrTrimInt(ski.getSportJumpCount())) > 0) {// 0 没有
            slist.add(new ShujuBean(mActivity.getString(R.string.rank_ping), ski.getSportSlalomCount() + mActivity.getString(R.string.rank_value), (float) (ski.getSportSlalomCount() / ((float) ski.getSportSlalomCount() + ski.getSportJumpCount()))));
            slist.add(new ShujuBean(mActivity.getString(R.string.rank_cuoxue), StringUtil.StrTrimFloat(ski.getSportSkiddingRatio() * 100) + "%", StringUtil.StrTrimFloat(ski.getSportSkiddingRatio())));
            slist.add(new ShujuBean(mActivity.getString(R.string.rank_fanjiao), StringUtil.StrTrimFloat(ski.getSportAntifootAbility() * 100) + "%", ski.getSportAntifootAbility()));
            slist.add(new ShujuBean(mActivity.getString(R.string.rank_tiao), ski.getSportJumpCount() + mActivity.getString(R.string.rank_value), (float) (ski.getSportJumpCount() / ((float) ski.getSportSlalomCount() + ski.getSportJumpCount()))));
        } else {
            slist.add(new ShujuBean(getString(R.string.rank_ping), 0 + mActivity.getString(R.string.rank_value), 0d));
            slist.add(new ShujuBean(mActivity.getString(R.string.rank_cuoxue), StringUtil.StrTrimFloat(StringUtil.StrTrimFloat(ski.getSportSkiddingRatio()) * 100.0f) + "%", StringUtil.StrTrimFloat(ski.getSportSkiddingRatio())));
            slist.add(new ShujuBean(mActivity.getString(R.string.rank_fanjiao), StringUtil.StrTrimFloat(ski.getSportAntifootAbility()) * 100.0f + "%", 0d));
            slist.add(new ShujuBean(mActivity.getString(R.string.rank_tiao), 0 + mActivity.getString(R.string.rank_value), 0d));
        }
        // Falls back to the application context for the screen width when the fragment has no
        // activity.
        int screenWidth = AppUtil.getScreenWidth(mActivity != null ? mActivity : MyApplication.getInstance().getApplicationContext());
        // The template is read from assets, and String.replace fills every occurrence of each
        // placeholder.
        String html = FileUtil.getFromAssets(mActivity.getResources(), "garvinix_chart.htm");
        html = html.replace("{$AndroidContainerWidth}", "" + screenWidth);
        String shuju = gson.toJson(list);
        String sju = gson.toJson(slist);
        // The outer brackets of the Gson arrays are cut off, so only the comma-separated elements
        // go in; an empty list "[]" becomes an empty string.
        html = html.replace("{$dataList}", shuju.substring(1, shuju.length() - 1));
        html = html.replace("{$chatDetail}", sju.substring(1, sju.length() - 1));
        MyUtil.showLog("嘴杂最小值", shuju.substring(1, shuju.length() - 1) + "$$$$$" + sju.substring(1, sju.length() - 1));
        html = html.replace("{$maxJump}", "" + StringUtil.StrTrimFloat(ski.getSportMaxJumpHeight()));
        html = html.replace("{$fallDownCount}", "" + StringUtil.StrTrimInt(ski.getSportFallCount()));
        html = html.replace("{$turnUnit}", mActivity.getResources().getString(R.string.rank_value));
        // maxY receives a text fragment such as "max:+1740,", while minY receives only the number.
        html = html.replace("{$maxY}", "max:+" + max + ",");
        html = html.replace("{$minY}", "" + min);

        html = html.replace("{$unit}", "m");
        html = html.replace("{$maxJumpTitle}", mActivity.getString(R.string.rank_tyzdgd));
        html = html.replace("{$fallDownTitle}", mActivity.getString(R.string.rank_shuai));
        // The asset base URL lets relative references inside the page resolve to files in the
        // app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
    }

    /**
     * @param content 写入内容
     * @param path 保存地址
     * @return 文件
     */
    public static File getFileFromBytes(String content, String path) {
        byte[] b = content.getBytes();
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(path);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView2 view) {
        // Turns auto refresh on before requesting; the home reply or failure then ends the header
        // refresh.
        if (!refresh_layout.isCanAutoRefresh()) {
            refresh_layout.setCanAutoRefresh(true);
        }
        getHome(false);
    }


    /**
     * Gson helpers; the array version uses TypeToken.getParameterized to build the List<type> type
     * at runtime, because a Class object cannot carry a generic argument.
     */
    static class GsonUtil {
        public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, type);
        }

        public static <T> List<T> parseJsonArrayWithGson(String jsonData, Class<T> type) {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, TypeToken.getParameterized(List.class, type).getType());
        }
    }

    /**
     * Parses the text as a JSON array and maps each element to cls; an empty array gives an empty
     * list, and text that is not an array makes getAsJsonArray throw IllegalStateException.
     */
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ArrayList<T> mList = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }
}
