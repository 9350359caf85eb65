/*
 * Profile editing screen that loads the current user from GlobeConfig into its rows. From there
 * the user can rename, pick a sex, open the email or phone change screens, and replace the avatar.
 * A new avatar goes from camera or album to the system crop activity, then the cropped file is
 * decoded and uploaded, and upload success updates the stored user at once. Name and sex edits
 * collect in the user object and are sent to the update endpoint only when the hidden save button
 * appears and is tapped. Request codes route permission and activity replies, and the two network
 * replies are told apart by tag suffix.
 */
package com.garvinix.skiapp.module.mine.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.base.config.GlobeConfig;
import com.garvinix.skiapp.base.interfaces.OnClickCallBackListener;
import com.garvinix.skiapp.common.bean.UploadBean;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.common.enums.ChooseType;
import com.garvinix.skiapp.common.pub.ImageLoaderUtil;
import com.garvinix.skiapp.common.pub.StringUtil;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.util.MyUtil;
import com.garvinix.skiapp.common.util.StatusBarCompat;
import com.garvinix.skiapp.common.util.ToastUtil;
import com.garvinix.skiapp.module.login.response.LoginResponseBean;
import com.garvinix.skiapp.module.pub.response.UploadResponseBean;
import com.garvinix.skiapp.module.pub.util.PublicUtil;
import com.garvinix.skiapp.module.pub.util.RequestAPIUtil;
import com.garvinix.skiapp.module.register.request.MendUserRequestBean;

import java.io.File;
import java.io.IOException;

public class MineInfoActivity extends BaseActivity {
    /**
     * Permission codes 0 and 1 and activity result codes 3, 4 and 5 are all distinct, so
     * onRequestPermissionsResult and onActivityResult can route each reply by its value.
     */
    private static final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 0;
    private static final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1;
    private static final int TAKE_PHOTO_REQUEST_CODE = 3;
    private static final int CHOICE_FROM_ALBUM_REQUEST_CODE = 4;
    private static final int CROP_PHOTO_REQUEST_CODE = 5;
    /**
     * Location the camera writes its picture to. It is saved in onSaveInstanceState and restored
     * in onCreate because the activity can be recreated while the camera app is in front, and the
     * TAKE_PHOTO result still needs this URI to start cropping.
     */
    private Uri photoUri = null;
    /**
     * Content URI of image_output.jpg in the external cache directory, which the crop app writes
     * to. The crop result reads that same file by path instead of through this field.
     */
    private Uri photoOutputUri = null;
    private RelativeLayout rel_sex;
    private RelativeLayout rel_email;
    private RelativeLayout rel_phone;
    private RelativeLayout rel_photo;
    private ImageView img_photo;
    private EditText mine_name_detail;
    private TextView mine_email_detail;
    private TextView mine_phone_detail;
    private TextView tv_phone;
    private TextView mine_sex_detail;

    /**
     * Profile being edited, taken from GlobeConfig in initData. Name and sex edits are written
     * into it before mendUser sends it.
     */
    private UsersPo user;
    private Bitmap bitmap = null;
    /**
     * Last seen name text, starting as the stored name. The text watcher compares new text against
     * it to decide when to reveal the save button.
     */
    private String editName;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before setContentView and the init hooks, so an onActivityResult that arrives
        // after recreation still finds the camera URI.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.activity_mine_info);
        StatusBarCompat.translucentStatusBar(this, true);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.info_title));
        setTitleRight(getString(R.string.basic_save));
        // The save button starts hidden and is shown only once the name or the sex changes.
        btn_right.setVisibility(View.GONE);
        setTitleLeft();
    }

    @Override
    public void initView() {
        rel_sex = findViewById(R.id.rel_sex);
        rel_email = findViewById(R.id.rel_email);
        rel_phone = findViewById(R.id.rel_phone);
        rel_photo = findViewById(R.id.rel_photo);
        img_photo = findViewById(R.id.img_photo);
        mine_name_detail = findViewById(R.id.mine_name_detail);
        mine_email_detail = findViewById(R.id.mine_email_detail);
        mine_phone_detail = findViewById(R.id.mine_phone_detail);
        tv_phone = findViewById(R.id.tv_phone);
        mine_sex_detail = findViewById(R.id.mine_sex_detail);
    }

    @Override
    public void initData() {
        // Storage permission is asked for up front. A denial only shows a toast in
        // onRequestPermissionsResult and does not close the screen.
        if (ContextCompat.checkSelfPermission(MineInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MineInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
        }

        user = GlobeConfig.getUsersPo();
        ImageLoaderUtil.displayRoundedCorner(StringUtil.StrTrim(user.getUserImg()), img_photo, 180, R.drawable.default_people, null);
        // Sex code 1 shows the man label and 0 the woman label. Any other value shows the
        // empty-value label.
        if (StringUtil.StrTrimInt(user.getUserSex()) == 1) {
            mine_sex_detail.setText(getString(R.string.info_sex_man));
        } else if (StringUtil.StrTrimInt(user.getUserSex()) == 0) {
            mine_sex_detail.setText(getString(R.string.info_sex_woman));
        } else {
            mine_sex_detail.setText(getString(R.string.info_null));
        }
        // A stored email fills the email row and disables it, so tapping it no longer opens the
        // change screen.
        if (StringUtil.StrTrim(user.getEmail()).length() > 0) {
            mine_email_detail.setText(StringUtil.StrTrim(user.getEmail()));
            rel_email.setEnabled(false);
        }
        if (StringUtil.StrTrim(user.getMobile()).length() > 0) {
            mine_phone_detail.setText(StringUtil.StrTrim(user.getMobile()));
            tv_phone.setText(getResources().getString(R.string.info_phone));
            rel_phone.setEnabled(false);
        }
        // This block runs after the mobile block, so when both are set the phone row ends up
        // showing the email under the email label. In either case the row is disabled.
        if (StringUtil.StrTrim(user.getEmail()).length() > 0) {
            mine_phone_detail.setText(StringUtil.StrTrim(user.getEmail()));
            tv_phone.setText(getResources().getString(R.string.info_email));
            rel_phone.setEnabled(false);
        }
        // The name is filled in before setListener attaches the text watcher, so loading the
        // stored name does not reveal the save button.
        editName = StringUtil.StrTrim(user.getUserName());
        mine_name_detail.setText(editName);
    }

    @Override
    public void setListener() {
        rel_sex.setOnClickListener(this);
        rel_email.setOnClickListener(this);
        rel_phone.setOnClickListener(this);
        rel_photo.setOnClickListener(this);
        mine_name_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Only a real difference reveals the button, and editName then follows the text.
                // Clearing the field therefore leaves editName empty, and the save branch refuses
                // it.
                if (!editName.equals(name)) {
                    btn_right.setVisibility(View.VISIBLE);
                    editName = name;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                // An empty name shows a prompt and sends nothing. Otherwise the same text becomes
                // both the nickname and the user name before the update request.
                if (editName.length() > 0) {
                    user.setUserNickname(editName);
                    user.setUserName(editName);
                    mendUser();
                } else {
                    ToastUtil.showToast(getString(R.string.regist_name));
                }
                break;
            case R.id.rel_photo:
                // Item 0 picks from the album and asks for no runtime permission here. Item 1 uses
                // the camera and first requests CAMERA if it is not granted; in that case
                // onRequestPermissionsResult calls startCamera once the permission is granted.
                String[] items = new String[2];
                items[0] = getString(R.string.camera_data);
                items[1] = getString(R.string.camera);
                DialogUtil.createListDialog(MineInfoActivity.this, items, new DialogUtil.ListDialogCallback() {
                    @Override
                    public void onItemClick(int i) {

                        if (i == 0) {
                            choiceFromAlbum();
                        } else {
                            if (ContextCompat.checkSelfPermission(MineInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MineInfoActivity.this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_PERMISSION_REQUEST_CODE);
                            } else {
                                startCamera();
                            }
                        }
                    }
                }).show();
                break;
            case R.id.rel_sex:
                DialogUtil.showSingleChoiceDialog(MineInfoActivity.this, DialogUtil.generateData(getResources().getStringArray(R.array.sex)), new OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack(Bundle bundle) {
                        btn_right.setVisibility(View.VISIBLE);
                        int vInt = bundle.getInt("index");
                        // Choice index 0 is stored as sex code 1 and any other index as 0, which
                        // matches the display rule in initData. Only the local user object changes
                        // until save is tapped.
                        if (vInt == 0) {
                            user.setUserSex(1);
                        } else {
                            user.setUserSex(0);
                        }
                        MyUtil.showLog(vInt + "%%%%%%%%%%%%");
                        String vName = bundle.getString("name");
                        mine_sex_detail.setText(vName);
                    }
                }, ChooseType.TYPE_GENDER.ordinal(), null, true);
                break;
            case R.id.rel_email:
                // Index 1 opens PhoneActivity in email mode and index 2 opens it in phone mode.
                // PhoneActivity treats any value other than 1 as phone.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("index", 1);
                skip(PhoneActivity.class, bundle1, false);
                break;
            case R.id.rel_phone:
                Bundle bundle = new Bundle();
                bundle.putInt("index", 2);
                skip(PhoneActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }


    private void startCamera() {
        //创建一个用于存储拍的照片的文件。这里的getExternalCacheDir()方法，得到的是手机SD卡的应用缓存目录。
        //什么是SD卡的缓存目录：SD卡上的某个目录，这个目录用于存放当前应用的缓存数据，用完随时丢弃的
        File outputImage = new File(getExternalCacheDir(), "image.jpg");
        try {
            // Any old image.jpg is removed and an empty one created, so the camera writes into a
            // fresh file. An IOException is only printed, and the camera intent is still sent.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //在Android7.0之后，不能再使是用file输出一个Uri。所以需要借助同一个provider来实现file到uri转换
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(MineInfoActivity.this, "com.garvinix.provider",
                    outputImage);
        } else {
            photoUri = Uri.fromFile(outputImage);
        }
        //创建打开相机应用的intent
        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        //为intent设置输出的File
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // The picture arrives at photoUri rather than in the result intent, which is why the
        // TAKE_PHOTO branch ignores data.
        startActivityForResult(takePhotoIntent, TAKE_PHOTO_REQUEST_CODE);
    }

    private void choiceFromAlbum() {
        Intent choiceFromAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choiceFromAlbumIntent.setType("image/*");
        startActivityForResult(choiceFromAlbumIntent, CHOICE_FROM_ALBUM_REQUEST_CODE);
    }


    /**
     * 剪裁图片
     *
     * @param uri
     */
    private void cropPhoto(Uri uri) {
        // aspect 2:2 gives a square frame and a 400x400 output. The read grant lets the crop app
        // open a FileProvider content URI, the write grant lets it write the output URI.
        Intent cropPhotoIntent = new Intent("com.android.camera.action.CROP");
        cropPhotoIntent.setDataAndType(uri, "image/*");
        //aspectX aspectY 是裁剪框宽度的比例
        cropPhotoIntent.putExtra("aspectX", 2);
        cropPhotoIntent.putExtra("aspectY", 2);
        //outputX outputY 是裁剪区的宽高
        cropPhotoIntent.putExtra("outputX", 400);
        cropPhotoIntent.putExtra("outputY", 400);
        cropPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Built with FileProvider on every SDK level, unlike the camera URI, and it points at the
        // same path the crop result later reads.
        photoOutputUri = FileProvider.getUriForFile(MineInfoActivity.this, "com.garvinix.provider",
                new File(getExternalCacheDir(), "image_output.jpg"));
        // Putting the output URI in the clip data lets the read and write grant flags above cover
        // it as well as the input URI.
        cropPhotoIntent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, photoOutputUri));
        //将剪切的图片保存到目标Uri中
        cropPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        startActivityForResult(cropPhotoIntent, CROP_PHOTO_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        switch (requestCode) {
            case TAKE_PHOTO_PERMISSION_REQUEST_CODE:
                // An empty grantResults array counts as a denial, which shows the camera
                // permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    ToastUtil.showToast(getString(R.string.camera_per));
                }
                break;
            case WRITE_SDCARD_PERMISSION_REQUEST_CODE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(getString(R.string.camera_data_per));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for all three request codes, so nothing is
        // cropped or uploaded and no toast appears.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //“拍照”的返回
                case TAKE_PHOTO_REQUEST_CODE:
                    //将“拍照”获取到的Uri传到cropPhoto方法中。也就是传了拍照保存文件的地址的Uri
                    cropPhoto(photoUri);
                    break;

                //“从相册选择照片”的返回
                case CHOICE_FROM_ALBUM_REQUEST_CODE:
                    // The album app returns the picked image's URI in data, and that image is then
                    // cropped the same way as a camera picture.
                    cropPhoto(data.getData());
                    break;


                //“剪切”后的返回
                case CROP_PHOTO_REQUEST_CODE:
                    // Reads the fixed file path the crop was told to write. If no file is there, a
                    // toast reports it and no upload happens.
                    File userImageFile = new File(getExternalCacheDir(), "image_output.jpg");
                    // 判断这个路径是否存在，不存在则返回false
                    if (userImageFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(userImageFile.getPath());
                        requestUpload();
                    } else {
                        ToastUtil.showToast(getString(R.string.camera_null));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传文件
     */
    private void requestUpload() {
        // The decoded bitmap is passed to PublicUtil together with the value 1 to build the upload
        // body. The /pub/uploadFile success branch then uses the path the server returns.
        UploadBean uploadBean = PublicUtil.getUpload(bitmap, 1);
        RequestAPIUtil.requestAPI(this, uploadBean, UploadResponseBean.class, true, "/pub/uploadFile");
    }

    /*
     * 修改用户信息
     */
    private void mendUser() {
        MendUserRequestBean sendBean = new MendUserRequestBean(user);
        RequestAPIUtil.requestAPI(this, sendBean, LoginResponseBean.class, true, "/users/updateUserInfo");
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // On upload success the avatar is shown at once, the new image path is saved to the stored
        // user and the config, and result 103 is set without closing the screen, so editing can
        // continue.
        if (tag.endsWith("/pub/uploadFile")) {
            UploadResponseBean response = (UploadResponseBean) t;
            String filePath = StringUtil.StrTrim(response.getData());
            ImageLoaderUtil.displayRoundedCorner(filePath, img_photo, 180, R.drawable.default_people, null);
            UsersPo usersPo = GlobeConfig.getUsersPo();
            usersPo.setUserImg(filePath);
            setResult(103);
            // 修改数据库
            DataModule.getInstance().saveLoginedUserInfo(usersPo);
            // 修改配置
            GlobeConfig.setUsersPo(usersPo);
        } else if (tag.endsWith("/users/updateUserInfo")) {
            // The update response carries the saved user. Only when that user is present is it
            // stored, result 103 set and the screen closed; a response without data leaves the
            // screen open.
            LoginResponseBean loginResponseBean = (LoginResponseBean) t;
            UsersPo vo = loginResponseBean.getData();
            if (vo != null) {
                MyApplication.getActivityList();
                // 修改数据库
                DataModule.getInstance().saveLoginedUserInfo(vo);
                // 修改配置
                GlobeConfig.setUsersPo(vo);
                setResult(103);
                finish();
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // Failures show the failure message as the toast text.
        ToastUtil.showToast(failureMsg);
    }


}
