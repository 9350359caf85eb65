/*
 * Shows the ranking screen as a two-page ViewPager holding LowFragment and HighFragment, with two
 * text tabs above it. Tab taps move the pager and swipes restyle the tabs, both through switchBut,
 * so the highlighted tab follows the current page. onViewCreated applies the translucent status
 * bar, finds the views before building the adapter, and attaches listeners last.
 */
package com.garvinix.skiapp.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.module.rank.fragment.HighFragment;
import com.garvinix.skiapp.module.rank.fragment.LowFragment;

public class RankFragment extends BaseFragment {
	private ViewPager mViewPager;
	private TextView btn_low;
	private TextView btn_high;
	private ImageView img_line_low;
	private ImageView img_line_high;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_rank, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		StatusBarCompat.translucentStatusBar(mActivity, true);
		initTitle();
		initView();
		initData();
		setListener();
	}

	public void scrollTop() {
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void initView() {
		mViewPager = contentView.findViewById(R.id.viewpager);
		btn_low = contentView.findViewById(R.id.btn_low);
		btn_high = contentView.findViewById(R.id.btn_high);
		img_line_low = contentView.findViewById(R.id.img_line_low);
		img_line_high = contentView.findViewById(R.id.img_line_high);
	}

	@Override
	public void initData() {
		/***
		 * 注意：这个 ViewPager 存放的是子 Fragment，而且是在 Fragment 中实现的，
		 * 所以 FragmentPagerAdapter 要传入 getChildFragmentManager()。
		 * **/
		final FragmentManager fragmentManager = getChildFragmentManager();
		// Page 0 is LowFragment and page 1 is HighFragment. FragmentPagerAdapter calls getItem
		// only when it must create a page's fragment, so each analytics event fires on creation,
		// not on every visit.
		mViewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				switch (position) {
				case 0:
					ThirdPartyUtil.addEvent(mActivity, "200001");
					fragment = new LowFragment();
					break;
				case 1:
					ThirdPartyUtil.addEvent(mActivity, "200002");
					fragment = new HighFragment();
					break;
				default:
					break;
				}
				return fragment;
			}
		});
	}

	@Override
	public void setListener() {
		btn_low.setOnClickListener(this);
		btn_high.setOnClickListener(this);
		// Swipes reach the tabs here: page 0 selects style 1 and page 1 selects style 2.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					switchBut(1);
					break;
				case 1:
					switchBut(2);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// switchBut is called directly as well, because onPageSelected fires only when the page
		// actually changes; tapping the current tab just restyles it again.
		switch (v.getId()) {
		case R.id.btn_high: // 二级
			switchBut(2);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.btn_low: // 初级
			switchBut(1);
			mViewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换按钮
	 */
	private void switchBut(int index) {
		// Index 1 colours btn_low with text_color and btn_high white and shows only the low
		// underline; 2 does the reverse; other values leave the tabs as they are. INVISIBLE keeps
		// each underline's layout space, so the tabs don't shift.
		switch (index) {
		case 1:// 初级
			btn_low.setTextColor(getResources().getColor(R.color.text_color));
			btn_high.setTextColor(getResources().getColor(R.color.white));
			img_line_high.setVisibility(View.INVISIBLE);
			img_line_low.setVisibility(View.VISIBLE);
			break;
		case 2: // 二级
			btn_low.setTextColor(getResources().getColor(R.color.white));
			btn_high.setTextColor(getResources().getColor(R.color.text_color));
			img_line_high.setVisibility(View.VISIBLE);
			img_line_low.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

}
