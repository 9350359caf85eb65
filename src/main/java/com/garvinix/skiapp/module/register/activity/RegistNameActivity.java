/*
 * First registration step: collects a name and a sex choice, writes them onto the user passed in
 * through the intent's data bundle, and moves on to RegistSkidActivity with that user. Picking boy
 * or girl only moves on when the name field is non-empty; otherwise the check is cleared and a
 * prompt is shown. The underlined tv_sex_private text moves on with sex set to 2. A text watcher
 * toggles the radio group's enabled state as the name changes.
 */
package com.garvinix.skiapp.module.register.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.common.view.ClearEditText;

/**
 * 功能描述:用户设定
 */
public class RegistNameActivity extends BaseActivity {

    private RadioGroup group;
    private UsersPo user;
    private ClearEditText edittext_username;
    private ImageView img_photo;
    private TextView tv_sex_private;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_name);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        group = findViewById(R.id.group);
        edittext_username = findViewById(R.id.edittext_username);
        img_photo = findViewById(R.id.img_photo);
        tv_sex_private = findViewById(R.id.tv_sex_private);
        tv_sex_private.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // setFlags replaced every paint flag with the underline flag, so anti-aliasing is switched
        // back on here.
        tv_sex_private.getPaint().setAntiAlias(true);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("data");
        if(bundle != null){
            user = (UsersPo) bundle.getSerializable("user");
        }else{
            finish();
        }
    }

    @Override
    public void setListener() {
        edittext_username.addTextChangedListener(mTextWatcher);

        tv_sex_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, and the same text becomes both the nickname and
                // the user name.
                String name = edittext_username.getText().toString();
                user.setUserNickname(name);
                user.setUserName(name);
                user.setUserSex(2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                skip(RegistSkidActivity.class,bundle,false);
            }
        });

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The name is copied before the switch, so it is written on every check change,
                // including the -1 id that clearCheck reports.
                String name = edittext_username.getText().toString();
                user.setUserNickname(name);
                user.setUserName(name);
                switch (i) {
                    case R.id.rb_boy:
                        img_photo.setImageResource(R.drawable.default_people);
                        // Only a non-empty name moves on. "Ann" stores sex 1 and opens
                        // RegistSkidActivity, while "" clears the selection and shows the
                        // regist_name prompt.
                        if(name.length() > 0) {
                            user.setUserSex(1);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user",user);
                            skip(RegistSkidActivity.class,bundle,false);
                        }else{
                            // clearCheck calls this listener again with -1, which matches no case,
                            // so the screen waits for another choice.
                            group.clearCheck();
                            ToastUtil.showToast(getString(R.string.regist_name));
                        }
                        break;
                    case R.id.rb_girl:
                        img_photo.setImageResource(R.drawable.default_people);
                        if(name.length() > 0) {
                            // The girl choice stores 0 under the same name check as the boy
                            // choice.
                            user.setUserSex(0);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user",user);
                            skip(RegistSkidActivity.class,bundle,false);
                        }else {
                            ToastUtil.showToast(getString(R.string.regist_name));
                            group.clearCheck();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Keeps the latest text from onTextChanged and, after each edit, enables the radio group only
     * while that text is non-empty.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//当前文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = edittext_username.getSelectionStart();
            editEnd = edittext_username.getSelectionEnd();
            // onTextChanged runs before afterTextChanged, so temp is already set when it is read
            // here.
            if (temp.length() > 0) {
                group.setEnabled(true);
            }else{
                group.setEnabled(false);
            }
        }
    };
}
