/*
 * Shows the signed-in user's profile page. It holds the avatar, the name, the skiing preferences,
 * the stored map and country choices, and the totals of runs, distance and time fetched from the
 * server. onViewCreated binds the views, fills them from GlobeConfig's user and DataModule, and
 * only then attaches listeners, so the toggles set in initData don't fire requests. Toggle changes
 * send update or ranking requests through RequestAPIUtil, and onSuccessCallBack routes each reply
 * by the tag's path suffix to refresh views and the cached user. The profile and settings pages
 * open with request code 101, and onActivityResult either logs out or reloads the user.
 */
package com.garvinix.skiapp.base.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.wapi.BaseRequest;
import com.garvinix.skiapp.base.wapi.BaseRespone;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ThirdPartyUtil;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.CircleImageView;
import com.garvinix.skiapp.module.home.request.SetRankRequestBean;
import com.garvinix.skiapp.module.login.activity.LoginActivity;
import com.garvinix.skiapp.module.login.response.LoginResponseBean;
import com.garvinix.skiapp.module.mine.MineBean;
import com.garvinix.skiapp.module.mine.activity.MineInfoActivity;
import com.garvinix.skiapp.module.mine.activity.SettingActivity;
import com.garvinix.skiapp.module.mine.response.MineDataResponseBean;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.register.request.MendUserRequestBean;
import com.garvinix.skiapp.module.video.activity.VideoActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MineFragment extends BaseFragment {

	private TextView tv_num;
	private ToggleButton tbtn_skid, tbtn_weight;
	private ImageView image_info;
	private RelativeLayout rel_country, rel_mine_account, rel_mine_code, rel_mine_skid, rel_mine_video;
	private RelativeLayout rel_mine_weight, rel_mine_setting, rel_mine_integral;
	private CircleImageView img_photo;
	private TextView tv_name, setting_country;
	private TextView tv_time, tv_longth, setting_address;
	/**
	 * items holds the map choices and countrys the country names; both load from string arrays in
	 * initData and are reused as dialog entries, so a dialog index maps straight onto them.
	 */
	private String[] items, countrys;
	private RelativeLayout rel_map;
	/**
	 * Last map value saved by the map dialog: 2 for the first entry, 1 for any other.
	 */
	private int mapInt;
	/**
	 * Working copy of the user from GlobeConfig; the skid and weight toggles edit it in place
	 * before mendUser sends it.
	 */
	private UsersPo user;

	private TextView tv_kind, tv_address;
	private ToggleButton tbtn_guiji, tbtn_rank;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_mine, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView must find the views before initData fills them, and setListener
		// comes last so the setChecked calls in initData don't trigger mendUser or setRank.
		initTitle();
		initView();
		initData();
		setListener();
		// Reverse-geocodes the coordinates stored in DataModule and shows the first result's
		// administrative area. On IOException or a null or empty result, tv_address keeps its
		// layout text.
		try {
			Geocoder geo = new Geocoder(mActivity, Locale.getDefault());
			List<Address> addresses = geo.getFromLocation(DataModule.getInstance().getLatitude(), DataModule.getInstance().getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				MyUtil.showLog("location", "addressed is Empty");
			} else {
				if (addresses.size() > 0) {
					tv_address.setText(addresses.get(0).getAdminArea() + "");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void initTitle() {
		setTitle(getResources().getString(R.string.mine_title));
	}

	public void initView() {
		rel_country = contentView.findViewById(R.id.rel_country);
		rel_mine_video = contentView.findViewById(R.id.rel_mine_video);
		rel_mine_integral = contentView.findViewById(R.id.rel_mine_integral);
		rel_mine_account = contentView.findViewById(R.id.rel_mine_account);
		rel_mine_code = contentView.findViewById(R.id.rel_mine_code);
		rel_mine_skid = contentView.findViewById(R.id.rel_mine_skid);
		rel_mine_weight = contentView.findViewById(R.id.rel_mine_weight);

		rel_mine_setting = contentView.findViewById(R.id.rel_mine_setting);
		setting_country = contentView.findViewById(R.id.setting_country);
		tv_num = contentView.findViewById(R.id.tv_num);
		tv_longth = contentView.findViewById(R.id.tv_longth);
		tv_name = contentView.findViewById(R.id.tv_name);
		tv_time = contentView.findViewById(R.id.tv_time);
		img_photo = contentView.findViewById(R.id.img_photo);
		image_info = contentView.findViewById(R.id.image_info);
		tbtn_skid = contentView.findViewById(R.id.tbtn_skid);
		tbtn_weight = contentView.findViewById(R.id.tbtn_weight);
		tbtn_guiji = contentView.findViewById(R.id.tbtn_guiji);
		tbtn_rank = contentView.findViewById(R.id.tbtn_rank);
		rel_map = contentView.findViewById(R.id.rel_map);
		setting_address = contentView.findViewById(R.id.setting_address);
		tv_kind = contentView.findViewById(R.id.tv_kind);
		tv_address = contentView.findViewById(R.id.tv_address);
	}

	public void initData() {
		user = GlobeConfig.getUsersPo();

		ImageLoaderUtil.displayRoundedCorner(StringUtil.StrTrim(user.getUserImg()), img_photo, 180, R.drawable.default_people, StringUtil.StrTrimInt(user.getUserSex()));
		tv_name.setText(StringUtil.StrTrim(user.getUserName()));
		// Skis type 2 checks the toggle and hides the weight row; any other value unchecks it and
		// shows the row, matching the visibility onSuccessCallBack sets after an update.
		if (StringUtil.StrTrimInt(user.getSkisType()) == 2) {
			tbtn_skid.setChecked(true);
			rel_mine_weight.setVisibility(View.GONE);
		} else {
			tbtn_skid.setChecked(false);
			rel_mine_weight.setVisibility(View.VISIBLE);
		}
		// Only "L" leaves the weight toggle unchecked; every other value, including an empty one,
		// shows it checked, mirroring the listener that writes "R" when checked.
		if (StringUtil.StrTrim(user.getSkiBarycenter()).equals("L")) {
			tbtn_weight.setChecked(false);
		} else {
			tbtn_weight.setChecked(true);
		}
		items = getResources().getStringArray(R.array.map);
		countrys = getResources().getStringArray(R.array.countrys);
		// The saved map value is inverted against the dialog index: 1 shows items[1], while 2 (or
		// any other value) shows items[0]. This matches the dialog, which saves 2 for entry 0 and
		// 1 for entry 1.
		int index = DataModule.getInstance().getMap();
		if (index == 1) {
			setting_address.setText(items[1]);
		} else {
			setting_address.setText(items[0]);
		}
		// Country values 0 and 1 index countrys directly; 2 or higher falls back to the app
		// language, where 1 picks entry 0, 2 picks entry 1 and anything else entry 2. In every
		// path the video row is visible only when the shown entry is index 1.
		int countryNum = DataModule.getInstance().getCountry();

		if (countryNum < 2) {
			setting_country.setText(countrys[countryNum]);
			if (countryNum == 1) {
				rel_mine_video.setVisibility(View.VISIBLE);
			} else {
				rel_mine_video.setVisibility(View.GONE);
			}
		} else {
			if (DataModule.getInstance().getLanguage() == 1) {
				setting_country.setText(countrys[0]);
				rel_mine_video.setVisibility(View.GONE);
			} else if (DataModule.getInstance().getLanguage() == 2) {
				setting_country.setText(countrys[1]);
				rel_mine_video.setVisibility(View.VISIBLE);
			} else {
				setting_country.setText(countrys[2]);
				rel_mine_video.setVisibility(View.GONE);
			}
		}
		// Value 1 checks the ranking toggle, the same value setRank(1) sends when the toggle is
		// checked.
		if (StringUtil.StrTrimInt(user.getPartakeRanking()) == 1) {
			tbtn_rank.setChecked(true);
		} else {
			tbtn_rank.setChecked(false);
		}
		// Starts the asynchronous stats request; its reply fills tv_num, tv_longth, tv_kind and
		// tv_time in onSuccessCallBack.
		getUser();
		// The track setting is stored only locally: 2 means on, and the listener below saves 2 or
		// 1 without any request.
		if (DataModule.getInstance().getGui() == 2) {
			tbtn_guiji.setChecked(true);
		} else {
			tbtn_guiji.setChecked(false);
		}
	}

	public void setListener() {
		rel_country.setOnClickListener(this);
		rel_mine_video.setOnClickListener(this);
		rel_map.setOnClickListener(this);
		rel_mine_integral.setOnClickListener(this);
		rel_mine_account.setOnClickListener(this);
		rel_mine_code.setOnClickListener(this);
		rel_mine_skid.setOnClickListener(this);
		rel_mine_weight.setOnClickListener(this);
		rel_mine_setting.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		image_info.setOnClickListener(this);

		// Each change is sent to the server at once; the weight row's visibility changes only once
		// the update succeeds.
		tbtn_skid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					user.setSkisType(2);
				} else {
					user.setSkisType(1);
				}
				mendUser();
			}
		});

		tbtn_weight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					user.setSkiBarycenter("R");
				} else {
					user.setSkiBarycenter("L");
				}
				mendUser();
			}
		});

		tbtn_guiji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					DataModule.getInstance().saveGui(2);
				} else {
					DataModule.getInstance().saveGui(1);
				}
			}
		});
		// Checked sends 1 and unchecked sends 2; the success reply, not this listener, writes the
		// value into the cached user.
		tbtn_rank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setRank(1);
				} else {
					setRank(2);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both MineInfoActivity and SettingActivity are started with 101. Result 102 clears the
		// session and opens LoginActivity, result 103 reloads the edited user, and any other
		// result changes nothing.
		if (requestCode == 101) {
			if (resultCode == 102) {
				GlobeConfig.logout();
				skip(LoginActivity.class, true);
			} else if (resultCode == 103) {
				user = GlobeConfig.getUsersPo();
				tv_name.setText(StringUtil.StrTrim(user.getUserName()));
				// The listener puts the loaded bitmap into img_photo itself when loading
				// completes; the other three callbacks do nothing.
				ImageLoaderUtil.displayRoundedCorner(StringUtil.StrTrim(user.getUserImg()), img_photo, 180, R.drawable.default_people, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						img_photo.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}
	}

	private void requestUpload() {
	}

	private void logOut() {
	}

	public void startPhotoCrop(Uri uri) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applied on every resume rather than once, so it takes effect again each time the
		// fragment returns to the front.
		StatusBarCompat.translucentStatusBar(mActivity, true);
	}

	/**
	 * Ranking value of the last setRank call, kept so the success reply can write it into user; a
	 * second toggle before the first reply arrives overwrites it.
	 */
	private int rankType;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		// Analytics events go through ThirdPartyUtil.addEvent before the pages open, so tapping
		// image_info logs two events and then opens the profile.
		switch (v.getId()) {
		case R.id.image_info:
			ThirdPartyUtil.addEvent(mActivity, "500002");
			// falls through: the info icon also opens the profile page
		case R.id.img_photo:
			ThirdPartyUtil.addEvent(mActivity, "500001");
			intent = new Intent(getActivity(), MineInfoActivity.class);
			startActivityForResult(intent, 101);
			break;

		case R.id.rel_country:
			// The chosen index is saved as-is, so picking entry 2 stores 2, and later opens take
			// the language fallback in initData.
			DialogUtil.createListDialog(mActivity, countrys, new DialogUtil.ListDialogCallback() {
				@Override
				public void onItemClick(int which) {
					setting_country.setText(countrys[which]);
					DataModule.getInstance().saveCountry(which);
					if (which == 1) {
						rel_mine_video.setVisibility(View.VISIBLE);
					} else {
						rel_mine_video.setVisibility(View.GONE);
					}
				}
			}).show();
			break;

		case R.id.rel_map:
			// Entry 0 saves 2 and every other entry saves 1, the inverted encoding that initData
			// reads back.
			DialogUtil.createListDialog(mActivity, items, new DialogUtil.ListDialogCallback() {
				@Override
				public void onItemClick(int which) {
					if (which == 0) {
						mapInt = 2;
						setting_address.setText(items[which]);
						DataModule.getInstance().saveMap(mapInt);
					} else {
						mapInt = 1;
						setting_address.setText(items[which]);
						DataModule.getInstance().saveMap(mapInt);
					}
				}
			}).show();

			break;

		case R.id.rel_mine_setting:
			ThirdPartyUtil.addEvent(mActivity, "500003");
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivityForResult(intent, 101);
			break;

		case R.id.rel_mine_video:
			skip(VideoActivity.class, false);
			break;

		default:
			break;
		}

	}

	/**
	 * The same path is used as both action id and callback tag so onSuccessCallBack can route the
	 * reply.
	 */
	private void getUser() {
		final BaseRequest sendBean = new BaseRequest();
		sendBean.setUserId(GlobeConfig.getUserId());
		sendBean.setActId("/users/home");
		RequestAPIUtil.requestAPI(this, mActivity, sendBean, MineDataResponseBean.class, true, "/users/home");
	}

	/**
	 * Sends the whole edited user; on success the reply's user replaces the cached copy in
	 * DataModule and GlobeConfig.
	 */
	private void mendUser() {
		MendUserRequestBean sendBean = new MendUserRequestBean(user);
		RequestAPIUtil.requestAPI(this, mActivity, sendBean, LoginResponseBean.class, true, "/users/updateUserInfo");
	}

	private void setRank(int type) {
		rankType = type;
		final SetRankRequestBean send = new SetRankRequestBean(type);
		send.setUserId(GlobeConfig.getUserId());
		RequestAPIUtil.requestAPI(this, mActivity, send, BaseRespone.class, true, "/set/setPartakeRanking");
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Tags are matched by suffix, so each of the three request paths reaches one branch; any
		// other tag gets only the base class handling.
		if (tag.endsWith("/users/updateUserInfo")) {
			final LoginResponseBean resp = (LoginResponseBean) t;
			// This local user shadows the field, so the field stays the object the toggles edited
			// while the server's copy goes into the caches.
			UsersPo user = resp.getData();
			if (user != null) {
				DataModule.getInstance().saveLoginedUserInfo(user);
				GlobeConfig.setUsersPo(user);
				if (StringUtil.StrTrimInt(user.getSkisType()) == 2) {
					rel_mine_weight.setVisibility(View.GONE);
				} else {
					rel_mine_weight.setVisibility(View.VISIBLE);
				}
			}
		} else if (tag.endsWith("/users/home")) {
			final MineDataResponseBean response = (MineDataResponseBean) t;
			MineBean mine = response.getData();
			// Mileage above 1000 is shown in km: for 2500 the value passed to PublicUtil.getDouble
			// is "2.5" with unit "km", while exactly 1000 still shows "1000" with "m".
			tv_num.setText("" + StringUtil.StrTrimInt(mine.getTotal()));
			if (StringUtil.StrTrimInt(StringUtil.StrTrimInt(mine.getTotalMileage())) > 1000) {
				tv_kind.setText("km");
				tv_longth.setText("" + PublicUtil.getDouble(mine.getTotalMileage() / 1000.0f + ""));
			} else {
				tv_kind.setText("m");
				tv_longth.setText("" + StringUtil.StrTrimInt(mine.getTotalMileage()));
			}
			// Total seconds are formatted in three ranges, with numbers in textStleBig and unit
			// letters in textStleSmall; 45 gives "45s" with the big span on "45" and the small
			// span on "s".
			int ttime = (StringUtil.StrTrimInt(mine.getTotalTime()));
			if (ttime < 60) {
				String sss = ttime + "";
				String time = sss + "s";
				SpannableString styledTextTime = new SpannableString(time);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig), 0, sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall), sss.length(), sss.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
			} else if (ttime >= 60 && ttime < 3600) {
				// For 125: min is "2", sss is "5" and the text is "2m5s". The spans are big on
				// 0-1, small on 1-2 ("m"), big on 2-3 and small on 3-4.
				String min = ttime / 60 + "";
				String sss = (ttime - ttime / 60 * 60) + "";
				String time = min + "m" + sss + "s";
				SpannableString styledTextTime = new SpannableString(time);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig), 0, min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall), min.length(), min.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig), min.length() + 1, min.length() + 1 + sss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall), min.length() + 1 + sss.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
			} else {
				// From 3600 up, seconds are dropped: 3725 gives hour "1", minute (3725-3600)/60 =
				// "2" and the text "1h2m".
				String hour = ttime / 3600 + "";
				String minute = ((ttime - ttime / 3600 * 3600) / 60) + "";
				String time = hour + "h" + minute + "m";
				SpannableString styledTextTime = new SpannableString(time);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall), hour.length(), hour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleBig), hour.length() + 1, hour.length() + 1 + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledTextTime.setSpan(new TextAppearanceSpan(mActivity, R.style.textStleSmall), hour.length() + 1 + minute.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_time.setText(styledTextTime, TextView.BufferType.SPANNABLE);
			}
		} else if (tag.endsWith("/set/setPartakeRanking")) {
			// rankType is stored in user and cached only after the server accepts it; the toast
			// shows the server's message.
			BaseRespone response = (BaseRespone) t;
			user.setPartakeRanking(rankType);
			DataModule.getInstance().saveLoginedUserInfo(user);
			GlobeConfig.setUsersPo(user);
			ToastUtil.showToast(response.getMessage());
		}
	}

	/**
	 * Every failure, whatever its tag, is only shown as a toast; the toggles keep their changed
	 * state and user keeps any edit made before the request.
	 */
	public void onFailureCallBack(String failureMsg, String tag) {

		super.onFailureCallBack(failureMsg, tag);
		ToastUtil.showToast(failureMsg);
	}
}
