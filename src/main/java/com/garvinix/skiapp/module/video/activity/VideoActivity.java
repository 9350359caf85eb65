/*
 * Shows the current user's recorded videos as a paged timeline grouped by date. When online,
 * pull-down, pull-up and scroll-to-bottom events from the refresh layout all call requestVideo.
 * onSuccessCallBack then appends each page to dataList, regroups the whole list through
 * ItemFormatUtil into TimelineAdapter, and caches it in DataModule under a per-user key; when
 * offline, the cached list is shown instead. The field pageNum is the shared cursor: it is reset
 * to 1 on pull-down or after a delete and advanced only by a non-empty page. TimelineAdapter calls
 * back into requestNum and deleteVideo for play counts and deletions.
 */
package com.garvinix.skiapp.module.video.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.sharesdk.framework.ShareSDK;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.PinnedSectionListView;
import com.garvinix.skiapp.common.view.PullToRefreshView;
import com.garvinix.skiapp.module.pub.request.DeleteRequestBean;
import com.garvinix.skiapp.module.pub.response.CommonResponseBean;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.video.adapter.TimelineAdapter;
import com.garvinix.skiapp.module.video.bean.VideoBean;
import com.garvinix.skiapp.module.video.request.VideoNumRequestBean;
import com.garvinix.skiapp.module.video.request.VideoRecordRequestBean;
import com.garvinix.skiapp.module.video.response.VideoRecordResponseBean;
import com.garvinix.skiapp.module.video.util.ItemFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class VideoActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnScrollBottomListener{
    WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
    private static final long ONE_DAY_TIME_MILLIS = 24*3600*1000L;

    PinnedSectionListView mListView;
    TimelineAdapter adapter;
    private PullToRefreshView refresh_layout;
    /**
     * Accumulates every page loaded since the last reset to page 1; the adapter never reads it
     * directly but gets a regrouped list built from it by ItemFormatUtil.
     */
    private List<VideoBean> dataList = new ArrayList<>();
    /**
     * Number of the next page to request. It starts at 1 and only onSuccessCallBack advances it,
     * so a failed request leaves it unchanged and the same page is asked for again next time.
     */
    private int pageNum = 1;
    private RelativeLayout default_relative;
    private TextView de_text;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置视图资源
        setContentView(R.layout.activity_video);
        //状态栏透明
        StatusBarCompat.translucentStatusBar(this,true);
        ShareSDK.initSDK(VideoActivity.this);
        // The order matters: initView finds the views, initData needs mListView to attach the
        // adapter, and setListener needs both refresh_layout and the adapter, since its offline
        // path fills the adapter from the cache.
        this.initTitle();
        this.initView();
        this.initData();
        this.setListener();
    }

    //初始化变量
    @Override
    public void initView() {
        default_relative = findViewById(R.id.default_relative);
        de_text = findViewById(R.id.de_text);
        refresh_layout = findViewById(R.id.refresh_layout);
        mListView = findViewById(R.id.listView);
    }

    //初始化数据
    @Override
    public void initData() {
        mListView.setShadowVisible(false);
        adapter = new TimelineAdapter(this);
        // The list starts empty, so the first setData gives an empty grouping until a page or the
        // cached list arrives.
        adapter.setData(ItemFormatUtil.assembleItemDatas(dataList));
        mListView.setAdapter(adapter);
        ImageView btn_left = findViewById(R.id.btn_left);
        // Clicks on the back arrow reach onClick below, which finishes the activity.
        btn_left.setOnClickListener(this);
        btn_left.setVisibility(View.VISIBLE);
    }

    //事件监听
    @Override
    public void setListener() {
        // Network state is checked only once, here. Online, the refresh layout drives all loading
        // through the three callbacks; offline, no listener is registered, so the list stays on
        // the cached data for the life of this screen.
        if(MyUtil.isNetworkConnected(this)) {
            refresh_layout.setOnHeaderRefreshListener(this);
            refresh_layout.setOnFooterRefreshListener(this);
            refresh_layout.setOnScrollBottomListener(this);
        }else {
            refresh_layout.setFootView();
            setList();
        }
    }

    //初始化标题
    @Override
    public void initTitle() {
        setTitle(getString(R.string.video_title));
    }
    //返回顶部
    public void setScrollViewTop(){
        // Guarded so that no selection is set on an empty or missing list.
        if(dataList!=null&&dataList.size()>0){
            mListView.setSelection(0);
        }
    }
    //获取视频信息列表
    private void requestVideo(int page,boolean isShowDialog){
        // isShowDialog is false at every call in this class, so paging runs without a progress
        // dialog.
        VideoRecordRequestBean sendBean = new VideoRecordRequestBean(page);
        RequestAPIUtil.requestAPI(this, sendBean, VideoRecordResponseBean.class, isShowDialog, "/video/getVideoRecordsListByPage"
        );
    }
    public void requestNum(int videoId){
        // Called by TimelineAdapter the first time a video plays, to report a view; the reply only
        // writes a log line, because the adapter has already raised the count on screen.
        VideoNumRequestBean sendBean = new VideoNumRequestBean(videoId);
        RequestAPIUtil.requestAPI(this, sendBean, BaseRespone.class, true, "/video/lookVideoRecords"
        );
    }

    /*
* UI回调接口
*  @param <T>
*             response class
*/
    @Override
    public <T> void onSuccessCallBack(T responeBean, String apiCode) {
        super.onSuccessCallBack(responeBean, apiCode);
        // Replies are routed by the end of the API path, so the path passed with each request must
        // end in one of these suffixes.
        if (apiCode.endsWith("/video/getVideoRecordsListByPage")) {
            // Page 1 replaces the list instead of adding to it; pageNum is still the requested
            // page here because it is only advanced further down.
            if(pageNum==1){
                dataList.clear();
            }
            // Both completions are checked because the same request serves pull-down and pull-up.
            if (refresh_layout.isHead()) {
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot()) {
                refresh_layout.onFooterRefreshComplete();
            }
            VideoRecordResponseBean videoRecordResponseBean = (VideoRecordResponseBean)responeBean;
            List<VideoBean> data = videoRecordResponseBean.getData();
            if (data != null && !data.isEmpty()) {
                dataList.addAll(data);
                // The whole list is regrouped on every page, not just the new items; setData
                // notifies the attached list, which keeps its scroll position, so the adapter is
                // attached only where it is not yet.
                adapter.setData(ItemFormatUtil.assembleItemDatas(dataList));
                if (mListView.getAdapter() != adapter) mListView.setAdapter(adapter);
                // Example: after pages 1 and 2 have loaded, pageNum is 3, so the next pull-up asks
                // for page 3.
                pageNum++;
                refresh_layout.setCanRefresh();
            } else {
                // An empty page marks the end: auto loading on scroll is turned off and the
                // server's message is shown, until a pull-down turns it back on.
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(videoRecordResponseBean.getMessage());
            }
            // The full accumulated list is cached after every list reply, including an empty page,
            // so the offline path in setList loads the latest list.
            DataModule.getInstance().saveList(dataList,"video_data"+ GlobeConfig.getUserId());
            MyUtil.showLog("333333333",dataList.size());
            // The placeholder with R.string.default_shipin replaces the list whenever nothing is
            // loaded, for example when the first page comes back empty.
            if(dataList!=null&&!dataList.isEmpty()){
                refresh_layout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                default_relative.setVisibility(View.GONE);
            }else {
                refresh_layout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                default_relative.setVisibility(View.VISIBLE);
                de_text.setText(getString(R.string.default_shipin));
            }
        }else  if (apiCode.endsWith("/video/lookVideoRecords")) {
            MyUtil.showLog("累计成功");
        }else  if (apiCode.endsWith("/pub/deleteRecords")) {
            CommonResponseBean commonResponseBean = (CommonResponseBean) responeBean;
            ToastUtil.showToast(commonResponseBean.getMessage());
            // After a delete, the list is reloaded from page 1, which clears it first, so the
            // deleted item disappears and paging starts over.
            pageNum = 1;
            requestVideo(pageNum,false);
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String apiCode) {
        super.onFailureCallBack(failureMsg, apiCode);
        MyUtil.showLog("onFailureCallBack tag "+apiCode+" failureMsg "+failureMsg);
    }

    /*
    * 事件监听回调接口
    * @param view
    * view
    */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            default:
                break;
        }
    }
    private void setList(){
        DataModule.getInstance();
        // Replaces dataList with the list that onSuccessCallBack saved under the same per-user
        // key.
        dataList = DataModule.loadDict("video_data"+GlobeConfig.getUserId(),VideoBean.class);
        if(dataList!=null&&!dataList.isEmpty()){
            MyUtil.showLog("2222222222","video_data"+GlobeConfig.getUserId()+" "+dataList.size());
            adapter.setData(ItemFormatUtil.assembleItemDatas(dataList));
            MyUtil.showLog("2222222222","video_data"+GlobeConfig.getUserId()+" "+ItemFormatUtil.assembleItemDatas(dataList).size());
            refresh_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            default_relative.setVisibility(View.GONE);
        }else {
            refresh_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            default_relative.setVisibility(View.VISIBLE);
            de_text.setText(getString(R.string.default_shipin));
        }
    }
    public void deleteVideo(int id){
        // The reply comes back through onSuccessCallBack under the same path, which triggers the
        // reload.
        DeleteRequestBean request = new DeleteRequestBean(GlobeConfig.getUserId(),id,1,"/pub/deleteRecords");
        RequestAPIUtil.requestAPI(VideoActivity.this, request, CommonResponseBean.class, true, "/pub/deleteRecords");
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Re-enables the scroll loading that an empty last page switched off, then restarts from
        // page 1.
        if (!refresh_layout.isCanAutoRefresh()) {
            refresh_layout.setCanAutoRefresh(true);
        }
        pageNum = 1;
        requestVideo(pageNum,false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer and scroll-bottom both ask for the current pageNum, which is the page after the
        // last one loaded.
        requestVideo(pageNum,false);
    }

    @Override
    public void onScrollBottomRefresh(int firstVisibleItem) {
        requestVideo(pageNum,false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the player handles back itself, the activity stays open; otherwise back
            // finishes it. The method returns false in either case.
            if (JZVideoPlayer.backPress()) {
                return false;
            }
            finish();
        }
        return false;
    }
}
