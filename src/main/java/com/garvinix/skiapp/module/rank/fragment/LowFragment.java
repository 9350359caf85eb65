/*
 * Shows the ranking for the user's current ski field: the user's own row above a paged list, fed
 * by the /ranking/getCurrentSkiFieldRankingByPage request. Paging works as in HighFragment: each
 * refresh gesture calls getRecords with pageNum, page 1 resets the list and the self entry, and
 * each non-empty page is appended and advances pageNum. The self entry and the accumulated list
 * are cached in DataModule under rank_low_data keys ending in the user id. When setListener finds
 * no network, it reads them back instead of registering the refresh callbacks.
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
import com.garvinix.skiapp.common.view.PullToRefreshView;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.rank.adapter.RankAdapter;
import com.garvinix.skiapp.module.rank.bean.SkiSportRankingVo;
import com.garvinix.skiapp.module.rank.request.RankRecordRequestBean;
import com.garvinix.skiapp.module.rank.response.RankRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class LowFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener {
	private View contentView;
	private LinearLayout relative_layout_title;
	private TextView tv_rank, tv_store, tv_address, tv_name_snow;
	private ImageView img_photo, img_num;
	private PullToRefreshView refresh_layout;
	private ListView listView;
	private RankAdapter rankAdapter;
	/**
	 * Rows accumulated across pages; initData hands this instance to the adapter, and setList
	 * replaces it offline.
	 */
	private List<SkiSportRankingVo> dataList = new ArrayList<SkiSportRankingVo>();
	private SkiSportRankingVo userSki;
	/**
	 * Next page to request, 1-based; reset only by a header refresh.
	 */
	private int pageNum = 1;
	private RelativeLayout default_relative;
	private TextView de_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_low, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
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
		img_photo = contentView.findViewById(R.id.img_photo);
		img_num = contentView.findViewById(R.id.img_num);
		tv_rank = contentView.findViewById(R.id.tv_rank);
		tv_address = contentView.findViewById(R.id.tv_address);
		tv_name_snow = contentView.findViewById(R.id.tv_name_snow);
		tv_store = contentView.findViewById(R.id.tv_store);
		listView = contentView.findViewById(R.id.listView);
		default_relative = contentView.findViewById(R.id.default_relative);
		de_text = contentView.findViewById(R.id.de_text);
		refresh_layout = contentView.findViewById(R.id.refresh_layout);
	}

	@Override
	public void initData() {
		// Same adapter class as HighFragment, built with 1 instead of 2.
		rankAdapter = new RankAdapter(mActivity, 1);
		rankAdapter.setData(dataList);
		listView.setAdapter(rankAdapter);
	}

	@Override
	public void setListener() {
		// Offline, the footer is disabled and the cached self entry and rows are shown; online,
		// nothing is fetched until a refresh callback fires.
		if (MyUtil.isNetworkConnected(mActivity)) {
			refresh_layout.setOnHeaderRefreshListener(this);
			refresh_layout.setOnFooterRefreshListener(this);
			refresh_layout.setOnScrollBottomListener(this);
		} else {
			refresh_layout.setFooterAble(false);
            userSki = (SkiSportRankingVo) DataModule.getInstance().getData(
					"rank_low_data_self" + GlobeConfig.getUserId());
			setSelf();
			setList();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Requests page pageNum for this user; the reply arrives in onSuccessCallBack or
	 * onFailureCallBack keyed by the path.
	 */
	private void getRecords() {
		RankRecordRequestBean srBean = new RankRecordRequestBean(pageNum,
				GlobeConfig.getUserId());
		RequestAPIUtil.requestAPI(this, mActivity, srBean, RankRecordResponse.class,
				false, "/ranking/getCurrentSkiFieldRankingByPage");
	}

	@Override
	public <T> void onSuccessCallBack(T obj, String url) {
		super.onSuccessCallBack(obj, url);
		if (url.endsWith("/ranking/getCurrentSkiFieldRankingByPage")) {
			RankRecordResponse response = (RankRecordResponse) obj;
			// Only page 1 clears the rows and replaces and caches the self entry.
			if (pageNum == 1) {
				dataList.clear();
				userSki = response.getData().getSelf();
                DataModule.getInstance().saveData(userSki,
						"rank_low_data_self" + GlobeConfig.getUserId());
				setSelf();
			}
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			List<SkiSportRankingVo> rankingList = response.getData().getRankingList();
			// Non-empty pages are appended and pageNum advances, so two non-empty pages leave it
			// at 3. An empty page stops auto refresh and shows the server message.
			if (rankingList != null && !rankingList.isEmpty()) {
				dataList.addAll(rankingList);
				rankAdapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(response.getMessage());// 无数据,数据加载完毕

			}

			/** empty tip */
			if (dataList != null && !dataList.isEmpty()) {
				refresh_layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				default_relative.setVisibility(View.GONE);
				if (dataList.size() <= 4) {
					refresh_layout.setFootView();
				}

			} else {
				refresh_layout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				default_relative.setVisibility(View.VISIBLE);
				de_text.setText(getString(R.string.default_paihang));
			}
            // The accumulated rows are cached after every page for the offline path in setList.
            DataModule.getInstance().saveList(dataList, "rank_low_data" + GlobeConfig.getUserId());
		}

	}

	@Override
	public void onFailureCallBack(String errorNo, String url) {
		super.onFailureCallBack(errorNo, url);
		if (url.endsWith("/ranking/getCurrentSkiFieldRankingByPage")) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
		}
	}

	/**
	 * The adapter gets the self entry even when it is null.
	 */
	private void setSelf() {
		rankAdapter.setSsr(userSki);
		tv_name_snow.setText(GlobeConfig.getUsersPo().getUserName());
		if (userSki != null) {
			ImageLoaderUtil.displayRoundedCorner(
					StringUtil.StrTrim(userSki.getUserImg()), img_photo, 180,
					R.drawable.default_people,
					StringUtil.StrTrimInt(userSki.getUserSex()));
			tv_rank.setText(StringUtil.StrTrim(userSki.getRanking()));
			tv_address.setText(StringUtil.StrTrim(userSki.getSkiFieldName()));
			// A score of 0 or below gets the same remark text and hidden rank as having no entry
			// at all.
			if (StringUtil.StrTrimInt(userSki.getScore()) > 0) {
				tv_store.setText(getString(R.string.rank_remark_store)
						+ StringUtil.StrTrim(userSki.getScore()));
				tv_address.setVisibility(View.VISIBLE);
				tv_rank.setVisibility(View.VISIBLE);
				img_num.setVisibility(View.VISIBLE);
			} else {
				tv_store.setText(getString(R.string.rank_remark_mine));
				tv_rank.setVisibility(View.INVISIBLE);
				tv_address.setVisibility(View.GONE);
			}

		} else {
			// Without a self entry, the photo and sex come from the stored user record in
			// GlobeConfig.
			ImageLoaderUtil.displayRoundedCorner(
					StringUtil.StrTrim(GlobeConfig.getUsersPo().getUserImg()),
					img_photo, 180, R.drawable.default_people, StringUtil
							.StrTrimInt(GlobeConfig.getUsersPo().getUserSex()));
			tv_store.setText(getString(R.string.rank_remark_mine));
			tv_rank.setVisibility(View.INVISIBLE);
			img_num.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);

		}
	}

	/**
	 * Replaces dataList with the cached rows; a null or empty cache hides the list and shows the
	 * default message.
	 */
	private void setList() {
        dataList = DataModule.getInstance().loadDict("rank_low_data" + GlobeConfig.getUserId(), SkiSportRankingVo.class);
		if (dataList != null && dataList.size() > 0) {
			MyUtil.showLog("111111");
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
