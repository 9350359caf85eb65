/*
 * Signs a user in by phone number or email: the screen toggles between the two modes, can request
 * a one-time code for the typed account, and posts the account and the password field's text as a
 * login request. Requests go through RequestAPIUtil with a path tag. Replies come back to
 * onSuccessCallBack or onFailureCallBack, which pick the branch by that tag's suffix. A successful
 * code request starts a 60-second countdown that disables the send button. A successful login
 * opens either the main tabs or a profile setup screen, depending on the returned user, and
 * results from registration and password recovery screens refill the account field.
 */
package com.garvinix.skiapp.module.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.base.interfaces.OnClickCallBackListener;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.constant.RequestCode;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.ClearEditText;
import com.garvinix.skiapp.common.view.ResLoader;
import com.garvinix.skiapp.module.login.request.LoginRequestBean;
import com.garvinix.skiapp.module.login.request.VerificationRequestBean;
import com.garvinix.skiapp.module.login.response.LoginResponseBean;
import com.garvinix.skiapp.module.pub.response.CommonResponseBean;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.register.activity.RegistNameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {
	/** 重试间隔 */
	private static final int COUNTDOWN_TIME = 60;
	
	private ClearEditText edit_username = null;
	private EditText edit_password = null;
	private Button loginBtn;
	private SharedPreferences mSharedPreferences;
	private TextView tv_is_phone, textView;
	/**是否用手机登录*/
	private int isPhone=1;
	/**
	 * mobile and password are filled by checkInfo and read by requestLogin, so a login request
	 * only sees the values captured by the most recent check.
	 */
	private String mobile, password,nickname;

	private CountDownTimer countDownTimer;
	private TextView spinner;
	/**
	 * Dialing prefix joined to the phone number as prefix-number when a code is requested, e.g.
	 * 852 and 12345678 give 852-12345678; it starts as 86 and is changed only by the country
	 * picker.
	 */
	private String phoneTag = "86";



	/**
	 * 生命周期  onCreate
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		StatusBarCompat.translucentStatusBar(this,true);
		// Views are bound in initView, which must run before initData and setListener use them.
		initTitle();
		initView();
		initData();
		setListener();
	}
	
	/**
	 * 生命周期  onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	/**
	 * 生命周期  onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void initTitle() {

	}

	@Override
	public void initView() {

		loginBtn = findViewById(R.id.login_btn);
		edit_username = findViewById(R.id.edittext_username);
		edit_password = findViewById(R.id.edittext_password);
		textView = findViewById(R.id.textView);
		tv_is_phone = findViewById(R.id.tv_is_phone);
		tv_is_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_is_phone.getPaint().setAntiAlias(true);

		mSharedPreferences = getSharedPreferences("loginName", MODE_PRIVATE);

		spinner = findViewById(R.id.spinner);
		@SuppressWarnings("static-access")
		final String[] mItems = getResources().getStringArray(R.array.countryArray);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public void initData() {
		// 设置可清除按钮
		edit_username.setClearDrawable(ResLoader.Drawable(this, R.drawable.close_white));

	}

	@Override
	public void setListener() {
		spinner.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		textView.setOnClickListener(this);
		tv_is_phone.setOnClickListener(this);
		// Emptying the account field also empties the password field, so a password typed for one
		// account is not left behind for another.
		edit_username.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			public void afterTextChanged(Editable s) {
				 if (s!=null && TextUtils.isEmpty(s.toString())) {
					edit_password.setText("");
				 }
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:// 登录 
				// checkInfo must run first: it validates both fields and stores them in the fields
				// that requestLogin sends.
				if(checkInfo()){
					requestLogin();
				}
				break;
			case R.id.spinner:
				// The picker shows the same country array whose positions the callback maps to a
				// prefix, so the order of items in that array must match cases 0 to 4.
				final String[] array = getResources().getStringArray(R.array.countryArray);
				final List<String> list = new ArrayList<>();
				for (int i = 0; i < array.length; i++) {
					list.add(array[i]);
				}
				DialogUtil.CountryPop(this,spinner, list, new OnClickCallBackListener() {
					@Override
					public void onClickCallBack(Bundle data) {
						// A missing id falls back to 0; an id above 4 still updates the label but
						// keeps the previous prefix.
						int id = data.getInt("id",0);
						spinner.setText(array[id]);
						switch (id){
							case 0:
								phoneTag = "86";
								break;
							case 1:
								phoneTag = "886";
								break;
							case 2:
								phoneTag = "81";
								break;
							case 3:
								phoneTag = "852";
								break;
							case 4:
								phoneTag = "853";
								break;
						}
					}
				});
				break;
			case R.id.textView :
				// An empty account sends nothing; otherwise isPhone picks the phone-code or the
				// email-code request.
				String mobile  = edit_username.getText().toString().trim();
				if (!mobile.equals("")) {
					if (isPhone==1) {
						requestSendVerify(mobile);
					} else if(isPhone==2){
						requestSendEmailVerify(mobile);
					}
				}
				break;
			case R.id.tv_is_phone :
				// isPhone is 1 for phone mode and 2 for email mode. Switching changes the icon,
				// hint and toggle label, and hides the country picker in email mode with INVISIBLE
				// so the row keeps its layout space.
				if (isPhone==1) {
					setDrawableLeft(edit_username,R.drawable.login_email);
					edit_username.setHint(getResources().getString(R.string.login_user_email));
					isPhone=2;
					tv_is_phone.setText(getString(R.string.login_phone));
					spinner.setVisibility(View.INVISIBLE);
				} else{
					setDrawableLeft(edit_username,R.drawable.login_phone);
					edit_username.setHint(getResources().getString(R.string.login_user_phone));
					isPhone=1;
					tv_is_phone.setText(getString(R.string.login_email));
					spinner.setVisibility(View.VISIBLE);
				} 
				break;
			default:
				break;
		}
	}

	/**
	 * 更新发送按钮 显示文字
	 */

	private void updateSendButtonText(boolean show_normal) {
		// With show_normal the button shows its default send label and is clickable; otherwise it
		// shows count followed by the sent suffix and is disabled, e.g. count 42 gives 42 and then
		// that suffix.
		if (show_normal) {
			textView.setText(getResources().getString(R.string.regist_message));
			textView.setEnabled(true);
		} else {
			String current_text = String.format(Locale.CHINESE,
					"%d" + getString(R.string.message_send), count);
			textView.setText(current_text);
			textView.setEnabled(false);
		}
	}

	/**
	 * Seconds left in the send countdown, written by the timer's onTick and read by
	 * updateSendButtonText.
	 */
	private int count = COUNTDOWN_TIME;

	/**
	 * 60秒重试
	 */
	private void startTimer() {
		// Runs for 60 000 ms with a tick about every 990 ms. Each tick turns the remaining
		// milliseconds into whole seconds by integer division, e.g. 41 700 ms becomes 41, and
		// onFinish restores the send button.
		countDownTimer = new CountDownTimer(COUNTDOWN_TIME * 1000, 990) {

			public void onTick(long millisUntilFinished) {
				long millis = millisUntilFinished / 1000;
				count = (int) millis;
				updateSendButtonText(false);
			}

			public void onFinish() {
				updateSendButtonText(true);
			}
		};

		countDownTimer.start();
	}



	/**
	 * 获取验证码 
	 * 
	 * @param mobile
	 *            手机号码
	 */
	private void requestSendVerify(String mobile) {
		// Phone codes send the prefixed number with type value 2, while the email variant below
		// sends the raw address with 1. Both use the /verification/send tag, so one success branch
		// handles either.
		VerificationRequestBean sendBean = new VerificationRequestBean("/verification/send", 2, 102, phoneTag + "-" +mobile);
		RequestAPIUtil.requestAPI(LoginActivity.this, sendBean,
				CommonResponseBean.class, true, "/verification/send");
	}
	
	/**
	 * 获取验证码 
	 * 
	 * @param mobile
	 *            邮箱
	 */
	private void requestSendEmailVerify(String mobile) {
		VerificationRequestBean sendBean = new VerificationRequestBean("/verification/send", 1, 102, mobile);
		RequestAPIUtil.requestAPI(LoginActivity.this, sendBean,
				CommonResponseBean.class, true, "/verification/send");
	}
	

	/**
	 * 用户登录
	 */
	private void requestLogin() {
		// Sends the mobile and password stored by checkInfo; the reply arrives under the
		// /users/login tag.
		LoginRequestBean sendBean = new LoginRequestBean(mobile, password);
		RequestAPIUtil.requestAPI(LoginActivity.this, sendBean,
				LoginResponseBean.class, true, "/users/login");
	}
	
	
	/**
	 * 数据回调 onSuccessCallBack
	 */
	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		// Tags are matched by suffix, so the full tag given to requestAPI only has to end with the
		// path.
		if(tag.endsWith("/users/login")){  //登录
			LoginResponseBean resp = (LoginResponseBean) t;
			UsersPo user = resp.getData();
			if(user!=null){
				// A skis type above zero saves the user as logged in and opens the main tabs.
				// Otherwise the user object goes under the key user to the name setup screen
				// without being saved here.
				if(StringUtil.StrTrimInt(user.getSkisType())>0){//跳转到首页
					DataModule.getInstance().saveLoginedUserInfo(user);
					skip(MainTabActivity.class, true);
				}else{//跳转到设置
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					skip(RegistNameActivity.class, bundle, false);
				}
			}
			// Runs after either branch, and also when the reply carried no user.
			DataModule.getInstance().setLoginStatus(true);
		}else if(tag.endsWith("/verification/send")){
			// After a code is sent, focus moves to the password field and the countdown starts, so
			// the send button stays disabled for 60 seconds.
			edit_password.setFocusable(true);
			edit_password.setFocusableInTouchMode(true);
			edit_password.requestFocus();
			edit_password.requestFocusFromTouch();
			CommonResponseBean response = (CommonResponseBean) t;
			ToastUtil.showToast(response.getMessage());
			startTimer();
			MyUtil.showLog("获取验证码成功", response.getCode() + response.getMessage());
		}
	}
	
	/**
	 * 错误回调 onFailureCallBack
	 */
	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		// A tag cannot end with both paths, so at most one of these toasts appears per failure.
		if (tag.endsWith("/users/login")) {
			ToastUtil.showToast(failureMsg);
		}if (tag.endsWith("/verification/send")) {
			ToastUtil.showToast(failureMsg);
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying an intent is used. Any of the listed registration or recovery
		// codes refills the account with the returned mobile and clears the password.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case RequestCode.FINDBACKPW_REQUEST_CODE1:
			case RequestCode.FINDBACKPW_REQUEST_CODE2:
			case RequestCode.REGISTINFO_REQUEST_CODE:
			case RequestCode.REGISTPHONE_REQUEST_CODE:
			case RequestCode.REGISTPHOTO_REQUEST_CODE:
				Bundle b = data.getBundleExtra("data");
				if (b != null) {
					String mobile = StringUtil.StrTrim(b.getString("mobile", ""));
					edit_username.setText(mobile);
					edit_password.setText("");
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * 检查数据
	 */
	private boolean checkInfo() {
		boolean result = false;
		// The password is read only when the account is non-empty. Both values are trimmed, so
		// input made only of spaces fails the check.
		mobile = edit_username.getText().toString().trim();
		if (mobile.equals("")) {
			ToastUtil.showToast(getString(R.string.login_check_phone));
		}else {
			password = edit_password.getText().toString().trim();
			if (password.length()<1) {
				ToastUtil.showToast(getString(R.string.login_check_pwd));
			} else{
				result=true;
			}
		}
        return result;
	}


	private void setDrawableLeft(EditText editText,int resId){
		Drawable drawable = this.getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; with empty bounds the icon would have no size.
		drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		editText.setCompoundDrawables(drawable, null, null, null);
	}
	
}
