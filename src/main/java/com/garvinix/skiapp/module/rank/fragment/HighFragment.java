/*
 * Shows an overall ranking screen: the user's own row, a header panel with the first three
 * entries, and a paged list, all fed by the /ranking/getTotalRankingByPage request. Pull-down,
 * pull-up and scroll-to-bottom callbacks all call getRecords with the current pageNum.
 * onSuccessCallBack resets the screen on page 1, appends every non-empty page and advances
 * pageNum. Each response's self entry, top three and accumulated list are saved in DataModule
 * under keys ending in the user id, and setListener reads them back when there is no network
 * instead of registering the refresh callbacks. Tapping one of the three header photos opens
 * RankDetailActivity for that entry.
 */
package com.garvinix.skiapp.module.rank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.fragment.BaseFragment;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.view.CircleImageView;
import com.garvinix.skiapp.common.view.PullToRefreshView;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.rank.activity.RankDetailActivity;
import com.garvinix.skiapp.module.rank.adapter.RankAdapter;
import com.garvinix.skiapp.module.rank.bean.SkiSportRankingVo;
import com.garvinix.skiapp.module.rank.request.RankRecordRequestBean;
import com.garvinix.skiapp.module.rank.response.RankRecordResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all three PullToRefreshView listeners so that each gesture leads to the same
 * getRecords call.
 */
public class HighFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener {
    private View contentView;
    private LinearLayout relative_layout_title;
    private TextView tv_rank, tv_store, tv_store_yin, tv_store_jin, tv_store_tong, tv_address, tv_address_yin,
            tv_address_jin, tv_address_tong, tv_name_yin, tv_name_jin, tv_name_tong, tv_name_snow;
    private ImageView img_photo;
    private CircleImageView img_photo_jin, img_photo_yin, img_photo_tong;
    private PullToRefreshView refresh_layout;
    private ListView listView;
    private RankAdapter rankAdapter;
    /**
     * Rows accumulated across pages; this instance is handed to the adapter in initData and
     * appended to on each page, but setList replaces it with the cached list.
     */
    private List<SkiSportRankingVo> dataList = new ArrayList<SkiSportRankingVo>();
    /**
     * The requesting user's own ranking entry; null when the response or the cache has none, which
     * setSelf handles separately.
     */
    private SkiSportRankingVo userSki;
    /**
     * Next page to request, starting at 1; only a non-empty page advances it and only a header
     * refresh resets it.
     */
    private int pageNum = 1;
    private RelativeLayout default_relative;
    private TextView de_text;
    /**
     * Up to three leading entries: index 0 feeds the _jin views, index 1 the _yin views and index
     * 2 the _tong views, both in setTop and in onClick.
     */
    private List<SkiSportRankingVo> topList =new ArrayList<SkiSportRankingVo>();
    private LinearLayout linear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_high, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData uses views found in initView, and the offline branch of
        // setListener uses the adapter created in initData.
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        listView = contentView.findViewById(R.id.listView);
        default_relative = contentView.findViewById(R.id.default_relative);
        de_text = contentView.findViewById(R.id.de_text);
        refresh_layout = contentView.findViewById(R.id.refresh_layout);
        // The top-three panel is inflated separately as a list header, so its views are looked up
        // on v while the user's own row is looked up on contentView.
        View v = mActivity.getLayoutInflater().inflate(R.layout.layout_rank, null);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listView.addHeaderView(v);
        linear = v.findViewById(R.id.linear);
        img_photo = contentView.findViewById(R.id.img_photo);
        tv_rank = contentView.findViewById(R.id.tv_rank);
        tv_name_snow=contentView.findViewById(R.id.tv_name_snow);
        tv_store = contentView.findViewById(R.id.tv_store);
        tv_name_yin = v.findViewById(R.id.tv_name_yin);
        tv_name_jin = v.findViewById(R.id.tv_name_jin);
        tv_name_tong = v.findViewById(R.id.tv_name_tong);
        tv_address_yin = v.findViewById(R.id.tv_address_yin);
        tv_address_jin = v.findViewById(R.id.tv_address_jin);
        tv_address_tong = v.findViewById(R.id.tv_address_tong);
        tv_address = contentView.findViewById(R.id.tv_address);
        tv_store_yin = v.findViewById(R.id.tv_store_yin);
        tv_store_jin = v.findViewById(R.id.tv_store_jin);
        tv_store_tong = v.findViewById(R.id.tv_store_tong);
        img_photo_yin = v.findViewById(R.id.img_photo_yin);
        img_photo_jin = v.findViewById(R.id.img_photo_jin);
        img_photo_tong = v.findViewById(R.id.img_photo_tong);

    }

    @Override
    public void initData() {
        PublicUtil.setTextType(mActivity, tv_store_yin);
        PublicUtil.setTextType(mActivity, tv_store_jin);
        PublicUtil.setTextType(mActivity, tv_store_tong);
        // Same adapter class as LowFragment, built with 2 instead of 1.
        rankAdapter = new RankAdapter(mActivity, 2);
        // This list instance is the one onSuccessCallBack clears and appends to before calling
        // notifyDataSetChanged.
        rankAdapter.setData(dataList);
        listView.setAdapter(rankAdapter);
        // The fragment is the click listener; onClick picks the topList index from the clicked
        // view's id.
        img_photo_jin.setOnClickListener(this);
        img_photo_yin.setOnClickListener(this);
        img_photo_tong.setOnClickListener(this);
    }

    @Override
    public void setListener() {
        // Online, only the refresh callbacks are registered and nothing is fetched here;
        // getRecords runs only from those callbacks. Offline, the screen is filled from the last
        // cached response instead.
        if (MyUtil.isNetworkConnected(mActivity)) {
            refresh_layout.setOnHeaderRefreshListener(this);
            refresh_layout.setOnFooterRefreshListener(this);
            refresh_layout.setOnScrollBottomListener(this);
        } else {
            refresh_layout.setFootView();
            // Keys match the ones written in onSuccessCallBack, so the cache is per user id.
            userSki = (SkiSportRankingVo) DataModule.getInstance().getData("rank_high_data_self" + GlobeConfig.getUserId());
            setSelf();
            topList=DataModule.getInstance().loadDict("rank_high_data_top" + GlobeConfig.getUserId(),SkiSportRankingVo.class);
            setTop();
            setList();
        }

    }

    /**
     * Each photo opens the detail screen only if topList holds its index; with two entries, for
     * example, tapping img_photo_tong does nothing because size 2 fails the size > 2 check.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_photo_jin:
                if(topList!=null&&topList.size()>0){
                    Bundle goldBundle=new Bundle();
                    goldBundle.putString("date", StringUtil.StrTrim(topList.get(0).getSportDate()));
                    goldBundle.putInt("id", StringUtil.StrTrimInt(topList.get(0).getSportRecordsId()));
                    goldBundle.putInt("sex", StringUtil.StrTrimInt(topList.get(0).getUserSex()));
                    goldBundle.putString("photo", StringUtil.StrTrim(topList.get(0).getUserImg()));
                    goldBundle.putString("name", StringUtil.StrTrim(topList.get(0).getUserName()));
                    skip(RankDetailActivity.class, goldBundle, false);
                }
                break;
            case R.id.img_photo_tong:
                if(topList!=null&&topList.size()>2) {
                    Bundle bronzeBundle=new Bundle();
                    bronzeBundle.putString("date", StringUtil.StrTrim(topList.get(2).getSportDate()));
                    bronzeBundle.putInt("id", StringUtil.StrTrimInt(topList.get(2).getSportRecordsId()));
                    bronzeBundle.putInt("sex", StringUtil.StrTrimInt(topList.get(2).getUserSex()));
                    bronzeBundle.putString("photo", StringUtil.StrTrim(topList.get(2).getUserImg()));
                    bronzeBundle.putString("name", StringUtil.StrTrim(topList.get(2).getUserName()));
                    skip(RankDetailActivity.class, bronzeBundle, false);
                }
                break;
            case R.id.img_photo_yin:
                if(topList!=null&& topList.size()>1){
                    Bundle silverBundle=new Bundle();
                    silverBundle.putString("date", StringUtil.StrTrim(topList.get(1).getSportDate()));
                    silverBundle.putInt("id", StringUtil.StrTrimInt(topList.get(1).getSportRecordsId()));
                    silverBundle.putInt("sex", StringUtil.StrTrimInt(topList.get(1).getUserSex()));
                    silverBundle.putString("photo", StringUtil.StrTrim(topList.get(1).getUserImg()));
                    silverBundle.putString("name", StringUtil.StrTrim(topList.get(1).getUserName()));
                    skip(RankDetailActivity.class, silverBundle, false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from pageNum and the user id; the result comes back through
     * onSuccessCallBack or onFailureCallBack with the request path as url.
     */
    private void getRecords() {
        RankRecordRequestBean srBean = new RankRecordRequestBean(pageNum, GlobeConfig.getUserId());
        RequestAPIUtil.requestAPI(this, mActivity, srBean, RankRecordResponse.class, false,
                "/ranking/getTotalRankingByPage");
    }

    @Override
    public <T> void onSuccessCallBack(T obj, String url) {
        super.onSuccessCallBack(obj, url);
        // These callbacks are shared with any other request this fragment makes, so only responses
        // for this path are handled.
        if (url.endsWith("/ranking/getTotalRankingByPage")) {
            RankRecordResponse response = (RankRecordResponse) obj;
            // Only page 1 clears the list and replaces the self entry and top three, caching both;
            // later pages just append rows.
            if (pageNum == 1) {
                dataList.clear();
                userSki = response.getData().getSelf();
                MyUtil.showLog("1111", String.valueOf(userSki));
                DataModule.getInstance().saveData(userSki, "rank_high_data_self" + GlobeConfig.getUserId());
                topList=response.getData().getFirstThreeList();
                DataModule.getInstance().saveList(topList,"rank_high_data_top" + GlobeConfig.getUserId());
                setSelf();
                setTop();
            }
            // Completes whichever indicator, header or footer, started this request.
            if (refresh_layout.isHead()) {
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot()) {
                refresh_layout.onFooterRefreshComplete();
            }
            List<SkiSportRankingVo> rankingList = response.getData().getRankingList();
            // A non-empty page is appended and pageNum advances; for example, after page 1 returns
            // rows pageNum becomes 2 and the next footer pull asks for page 2. An empty page stops
            // auto refresh and shows the server message, leaving pageNum unchanged.
            if (rankingList != null && !rankingList.isEmpty()) {
                dataList.addAll(rankingList);
                rankAdapter.notifyDataSetChanged();
                pageNum++;
                refresh_layout.setCanRefresh();
            } else {
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(response.getMessage());//无数据,数据加载完毕

            }
            // The whole accumulated list is cached after every page, so the offline view shows
            // everything loaded so far.
            DataModule.getInstance().saveList(dataList, "rank_high_data" + GlobeConfig.getUserId());

            /** empty tip */
            if (dataList == null || dataList.isEmpty()) {
                linear.setVisibility(View.GONE);
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setFooterAble(false);
                refresh_layout.setFootView();
                refresh_layout.setDoneRefresh("");
                default_relative.setVisibility(View.VISIBLE);
                de_text.setText(getString(R.string.default_paihang));
            } else {
                // Restores every view that the empty branch here or setList may have hidden.
                linear.setVisibility(View.VISIBLE);
                refresh_layout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                default_relative.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onFailureCallBack(String errorNo, String url) {
        super.onFailureCallBack(errorNo, url);
        if (url.endsWith("/ranking/getTotalRankingByPage")) {
            refresh_layout.onHeaderRefreshComplete();
            refresh_layout.onFooterRefreshComplete();
        }
    }


    /**
     * Fills the user's own row. Without an entry, it shows the name from GlobeConfig and a remark
     * text, keeps the rank's space as INVISIBLE but collapses the address with GONE, and takes the
     * sex from the stored user record.
     */
    private void setSelf() {
        if(userSki!=null){
            // The adapter also receives the user's entry.
            rankAdapter.setSsr(userSki);
            tv_rank.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            tv_address.setText(StringUtil.StrTrim(userSki.getSkiFieldName()));
            tv_rank.setText(StringUtil.StrTrim(userSki.getRanking()));
            tv_store.setText(getString(R.string.rank_remark_store)+StringUtil.StrTrim(userSki.getScore()));
            tv_name_snow.setText(GlobeConfig.getUsersPo().getUserName());
            ImageLoaderUtil.displayRoundedCorner(GlobeConfig.getUserHeadImage(), img_photo, 180, R.drawable.default_people,StringUtil.StrTrimInt(userSki.getUserSex()));

        }else{
            tv_name_snow.setText(GlobeConfig.getUsersPo().getUserName());
            tv_store.setText(getString(R.string.rank_remark_mine));
            tv_rank.setVisibility(View.INVISIBLE);
            tv_address.setVisibility(View.GONE);
            ImageLoaderUtil.displayRoundedCorner(GlobeConfig.getUserHeadImage(), img_photo, 150, R.drawable.default_people,GlobeConfig.getUsersPo().getUserSex().intValue());

        }

    }
    /**
     * Fills only as many slots as topList has entries; slots past its size keep whatever they
     * showed before.
     */
    private void setTop(){
        if(topList!=null){
            if(topList.size()>=1){
                tv_name_jin.setText(StringUtil.StrTrim(topList.get(0).getUserName()));
                tv_address_jin.setText(StringUtil.StrTrim(topList.get(0).getSkiFieldName()));
                tv_store_jin.setText(StringUtil.StrTrim(topList.get(0).getScore()));
                ImageLoaderUtil.displayRoundedCorner(StringUtil.StrTrim(topList.get(0).getUserImg()), img_photo_jin, 180, R.drawable.default_people,StringUtil.StrTrimInt(topList.get(0).getUserSex()));

            }
            if(topList.size()>=2){
                tv_name_yin.setText(StringUtil.StrTrim(topList.get(1).getUserName()));
                tv_store_yin.setText(StringUtil.StrTrim(topList.get(1).getScore()));
                tv_address_yin.setText(StringUtil.StrTrim(topList.get(1).getSkiFieldName()));
                ImageLoaderUtil.displayRoundedCorner(StringUtil.StrTrim(topList.get(1).getUserImg()), img_photo_yin, 180, R.drawable.default_people,StringUtil.StrTrimInt(topList.get(1).getUserSex()));

            }
            if(topList.size()>=3){
                tv_name_tong.setText(StringUtil.StrTrim(topList.get(2).getUserName()));
                tv_address_tong.setText(StringUtil.StrTrim(topList.get(2).getSkiFieldName()));
                tv_store_tong.setText(StringUtil.StrTrim(topList.get(2).getScore()));
                ImageLoaderUtil.displayRoundedCorner(StringUtil.StrTrim(topList.get(2).getUserImg()), img_photo_tong, 180, R.drawable.default_people,StringUtil.StrTrimInt(topList.get(2).getUserSex()));
            }
        }
    }
    /**
     * Replaces dataList with the cached rows and gives them to the adapter; a null or empty cache
     * hides the list and shows the default message.
     */
    private void setList() {
        dataList=DataModule.getInstance().loadDict("rank_high_data" + GlobeConfig.getUserId(),SkiSportRankingVo.class);
        if (dataList != null && !dataList.isEmpty()) {
            rankAdapter.setData(dataList);
            refresh_layout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            default_relative.setVisibility(View.GONE);
        } else {
            refresh_layout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            default_relative.setVisibility(View.VISIBLE);
            de_text.setText(getString(R.string.default_paihang));
        }


    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!refresh_layout.isCanAutoRefresh()) {
            refresh_layout.setCanAutoRefresh(true);
        }
        pageNum = 1;
        getRecords();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getRecords();
    }

    @Override
    public void onScrollBottomRefresh(int totalItemCount) {
        getRecords();
    }
}
