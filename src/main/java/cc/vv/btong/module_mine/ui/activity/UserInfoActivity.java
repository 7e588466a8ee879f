/*
 * Shows the logged-in user's profile (avatar, nickname, gender, birthday and area) and lets the
 * user edit each one. A click on a row records which field is changing in changeClassify, then
 * opens a picker, a dialog or a child screen. The chosen value is stored in a loginUser* field and
 * sent by modifyUserInformation as a map built by ModifyUserInfomationServer. On success,
 * changeClassify decides which row is redrawn and which UserManager value is written back, and a
 * refresh flag is set that goes back to the caller on exit. Avatars take a longer path: gallery or
 * camera result, an optional square crop into a fixed file, a file upload, and then the returned
 * URL goes through the same modify request.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.FileUploadBean;
import cc.vv.btong.module_mine.bean.request.FileUploadRequestObj;
import cc.vv.btong.module_mine.bean.response.FileUploadResponseObj;
import cc.vv.btong.module_mine.bean.response.ModifyUserInformationResponseObj;
import cc.vv.btong.module_mine.global.UserIntentRequestKey;
import cc.vv.btong.module_mine.server.ModifyUserInfomationServer;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.ui.view.PhotoAndPictureChooseDialog;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.AreaChooseUtils;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.DateChoseDialog;
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.SinglePickerView;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 个人信息
 *
 */
public class UserInfoActivity extends BTongNewBaseActivity {

    /**
     * The loginUser* fields first hold the values read from UserManager in getLoginUserInfo. Each
     * edit overwrites one of them before its request is sent, and the success callback reads that
     * same field back. For gender, -1 means unset, 0 means female and 1 means male, following the
     * picker's list order.
     */
    private int loginUserGender = -1;//修改后的用户性别
    private String loginUserBirth;//修改后的用户生日
    private String loginUserNick;//修改后的用户名字
    private String loginUserFaceUrl;//修改后的用户头像
    private String loginUserArea;//修改后的用户地址
    private String loginAreaId;//修改后的用户地址id


    private static final int CHANGE_NAME = 1;//用户名字的变化
    private static final int CHANGE_AVATAR = 2;//用户头像的变化
    private static final int CHANGE_GENDER = 3;//用户性别的变化
    private static final int CHANGE_BIRTH = 4;//用户生日的变化
    private static final int CHANGE_AREA = 5;//用户地址的变化
    /**
     * This is set when a row is clicked, before any picker opens, and it is read only when a
     * modify request succeeds. It must still name the edit that produced the request at that
     * moment. A second click before the response arrives changes which field the response is
     * applied to.
     */
    private int changeClassify = -1;//用户当前改变的是什么


    private PhotoAndPictureChooseDialog picPhotoDialog;
    private ViewHolder viewHolder;
    private static final String FILE_AVATAR_PATH = "FILE_AVATAR_PATH";

    /**
     * This becomes true after any successful modify request. Both exit paths return it under
     * INTENT_REFRUSH_USER_INFO so the caller can decide whether to reload.
     */
    private boolean refrushUserInfo = false;
    /**
     * This is a private request code used only for the crop activity's result, matched in
     * onActivityResult.
     */
    private static final int REQUEST_CROP_PICTURE = 0x48B;//截图
    /**
     * In pixels. This is both the crop output size and the threshold used by fitsWithoutCrop.
     */
    private static final int CROP_PICTURE_SIZE = 150;//截图后的图片尺寸
    /**
     * This points at image_file_location. The crop activity writes into it, and the crop branch of
     * onActivityResult opens it to check that output exists.
     */
    private Uri imageUri;
    /**
     * This is kept in the saved-instance bundle because the activity may be recreated while the
     * external crop activity is in front.
     */
    private String image_file_location;//截取后的图片保存的位置

    /**
     * This is the time of the last accepted area click, in milliseconds. An area click counts only
     * if more than MIN_CLICK_DELAY_TIME has passed since then.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    @Override
    protected int initLayoutRes() {
        return R.layout.activity_user_info;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }


    /**
     * Each branch sets changeClassify first, then starts the UI that will later call
     * modifyUserInformation. The avatar branch only shows the photo dialog, and its result arrives
     * through onActivityResult.
     */
    @Override
    protected void baseOnClick(int vId) {
        //修改头像
        if (BTResourceUtil.whetherResourceIDSame(vId, R.id.rl_ui_user_avatar)) {
            picPhotoDialog.show();
            changeClassify = CHANGE_AVATAR;
        }

        //用户名称：打开修改昵称界面，结果经请求码REQUEST_SET_USER_NAME回到onActivityResult
        else if (BTResourceUtil.whetherResourceIDSame(vId, R.id.rl_ui_user_name)) {
            changeClassify = CHANGE_NAME;
            Intent intent = new Intent(this, SetUserNameActivity.class);
            intent.putExtra("INTENT_SET_USER_NAME_AFTER", UserManager.getUserNick());
            startActivityForResult(intent, UserIntentRequestKey.REQUEST_SET_USER_NAME);
        }

        //修改用户性别
        else if (BTResourceUtil.whetherResourceIDSame(vId, R.id.rl_ui_user_gender)) {
            changeClassify = CHANGE_GENDER;
            // Gender is read fresh from UserManager rather than from loginUserGender, so the
            // picker starts at the last value that was saved.
            int gender = UserManager.getGender();

            List<String> genders = new ArrayList<String>();
            genders.add(LKStringUtil.getString(R.string.str_user_gender_female));
            genders.add(LKStringUtil.getString(R.string.str_user_gender_male));
            // List index equals the gender code (0 female, 1 male). An unset gender of -1
            // preselects index 0.
            SinglePickerView.getInstance(this,viewHolder.rl_ui_user_gender).init(genders, gender == -1 ? 0 : gender,
                    new SinglePickerView.SinglePickListener() {
                        @Override
                        public void singlePicked(int position, String result) {
                            // The picked position becomes the new gender code directly. For
                            // example, picking the second entry sends 1.
                            loginUserGender = position;
                            HashMap<String, Object> map = ModifyUserInfomationServer.getInstance().getUserGender(loginUserGender);
                            if (null != map)
                                modifyUserInformation(map);
                            else {
                                // When the server helper returns no map, no request is sent. The
                                // label keeps its current text, or shows the gender hint if it is
                                // blank.
                                viewHolder.tv_ui_user_gender.setText(TextUtils.isEmpty(viewHolder.tv_ui_user_gender.getText().toString().trim()) ? LKStringUtil.getString(R.string.str_user_info_gender_notify) : viewHolder.tv_ui_user_gender.getText().toString().trim());
                            }
                        }
                    });
        }

        //修改用户生日
        else if (BTResourceUtil.whetherResourceIDSame(vId, R.id.rl_ui_user_birth)) {
            changeClassify = CHANGE_BIRTH;
            // Today's date is the fallback start for the wheel when no birthday is stored or it
            // cannot be parsed.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int monthOfYear = Calendar.getInstance().get(Calendar.MONTH);
            int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            String birthString = UserManager.getBirthday();
            // A stored birthday is expected as yyyy-MM-dd, the same format written below. Any
            // other shape leaves today's date in place.
            String[] split = birthString.split("-");
            if (null != split && split.length == 3) {
                try {
                    year = Integer.parseInt(split[0]);
                    // Calendar months run from zero, so "1990-05-20" starts the wheel at year
                    // 1990, month 4, day 20. If parsing fails partway, the fields parsed before
                    // the failure keep their new values and the rest stay at today's date.
                    monthOfYear = Integer.parseInt(split[1])-1;
                    dayOfMonth = Integer.parseInt(split[2]);
                } catch (Exception e) {
                    LogOperate.e(e.getMessage());
                }

            }

            // The dialog is a shared instance, so the picker must be initialised and the listener
            // set before showBirthDateDialog is called.
            DateChoseDialog.getInstance().initBirthDatePicker(this, year, monthOfYear, dayOfMonth, 2);
            DateChoseDialog.getInstance().setBrithDatenterface(new BrithDateChoseInter() {
                @Override
                public void resultData(Date date) {
                    // This writes the yyyy-MM-dd format that the parsing above expects the next
                    // time the dialog is opened.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    loginUserBirth = sdf2.format(date);

                    HashMap<String, Object> map = ModifyUserInfomationServer.getInstance().getUserBirth(loginUserBirth);
                    modifyUserInformation(map);
                }
            });
            DateChoseDialog.getInstance().showBirthDateDialog();
        }

        //修改用户地址
        else if (BTResourceUtil.whetherResourceIDSame(vId, R.id.rl_ui_user_address)) {

            // A second click on the address row within 1000 ms returns before changeClassify is
            // changed or a popup is opened. For example, clicks 400 ms apart open only one popup.
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTimeMillis;
            } else {
                return;
            }

            changeClassify = CHANGE_AREA;
            AreaChooseUtils areaChooseUtils = AreaChooseUtils.getInstance(this, viewHolder.rl_ui_user_address, new AreaChooseUtils.AreaChooseCallback() {
                @Override
                public void chooseSuccess(String area, String areaId) {
                    loginUserArea = area;
                    loginAreaId = areaId;

                    HashMap<String, Object> map = ModifyUserInfomationServer.getInstance().getUserArea(loginUserArea, loginAreaId);
                    modifyUserInformation(map);
                }
            });
            // The popup is opened at the saved area ID, with "," passed as the separator argument.
            areaChooseUtils.showPopupWindow(UserManager.getAreaId(), ",");
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        picPhotoDialog = new PhotoAndPictureChooseDialog(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        getLoginUserInfo();
        setUserInfo();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // The top-bar back button and the hardware back key both return RESULT_OK with the refresh
        // flag, so the caller sees the same result either way.
        viewHolder.btbv_ui_top_bar.getRl_ljtb_left_layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_REFRUSH_USER_INFO", refrushUserInfo);
                UserInfoActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_REFRUSH_USER_INFO", refrushUserInfo);
            UserInfoActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the crop output path is saved. imageUri is rebuilt from it on restore.
        outState.putString("imageFileLocation", image_file_location);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This restores imageUri, because the crop branch of onActivityResult opens it and needs
        // it after the activity is recreated.
        image_file_location = savedInstanceState.getString("imageFileLocation");
        if (image_file_location != null) {
            imageUri = Uri.fromFile(new File(image_file_location));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that arrives without an Intent is ignored, including a crop result that
        // returns no Intent.
        if (null == data)
            return;

        //设置用户名称（REQUEST_SET_USER_NAME：修改昵称的请求码）
        if (requestCode == UserIntentRequestKey.REQUEST_SET_USER_NAME && resultCode == Activity.RESULT_OK) {
            loginUserNick = data.getStringExtra("INTENT_SET_USER_NAME_BEFOR");
            HashMap<String, Object> map = ModifyUserInfomationServer.getInstance().getUserNick(loginUserNick);
            modifyUserInformation(map);
        }

        //选择图片
        if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, BTRequestCode.ImageSelectorActivity_REQUEST_CODE,
                resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
            // Only the first selected image is used as the avatar.
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            if (null == result || result.isEmpty())
                return;
            String imagePath = result.get(0);

            // A small image is uploaded as it is, and anything else goes through the square crop
            // first. This is the same rule the camera branch uses below.
            boolean fitsWithoutCrop = fitsWithoutCrop(imagePath);
            if (fitsWithoutCrop) {
                uploadUserAvatar(imagePath);
            } else {
                startCropPicture(result.get(0));
            }
        }

        //拍照
        else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, BTRequestCode.ShootActivity_REQUEST_CODE,
                resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {
            // The camera screen returns the file path under IMAGEPATH. A missing path means no
            // upload and no crop.
            String imagePath = data.getStringExtra("IMAGEPATH");
            if (null != imagePath) {
                boolean fitsWithoutCrop = fitsWithoutCrop(imagePath);
                if (fitsWithoutCrop) {
                    uploadUserAvatar(imagePath);
                } else {
                    startCropPicture(imagePath);
                }
            }
            return;
        }

        //剪切
        else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, REQUEST_CROP_PICTURE,
                resultCode, Activity.RESULT_OK)) {
            try {
                // The stream is opened only to confirm that the crop activity wrote its output; it
                // is closed at once. If the file does not exist, openInputStream throws
                // FileNotFoundException and nothing is uploaded.
                InputStream openInputStream = getContentResolver().openInputStream(imageUri);
                if (null != openInputStream) {
                    openInputStream.close();
                    uploadUserAvatar(image_file_location);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * 上传用户头像到服务器
     * @param imagePath
     */
    private void uploadUserAvatar(String imagePath) {
        // A null request object from the helper means the upload cannot be built, so the user sees
        // the failure toast and no request is sent.
        FileUploadRequestObj requestObj = ModifyUserInfomationServer.getInstance().uploadFile(imagePath);

        if (null == requestObj) {
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_upload_pic_fail));
            return;
        }
        LKHttp.upLoad(BtongApi.API_FILE_UPLOAD, requestObj, FileUploadResponseObj.class, new BTongBaseActivity.BtCallBack<FileUploadResponseObj>(this) {
            @Override
            protected void onComplete(String o, String action, FileUploadResponseObj responseObj) {
                super.onComplete(o, action, responseObj);
                // On success, the uploaded file's URL is stored in loginUserFaceUrl, because the
                // later modify callback reads it for the CHANGE_AVATAR case.
                FileUploadBean fileUploadBean = responseObj.data;

                if (null != fileUploadBean) {
                    loginUserFaceUrl = fileUploadBean.url;
                    // The avatar view is updated here, as soon as the upload finishes, and again
                    // after the modify request succeeds. UserManager is updated only after the
                    // modify request succeeds.
                    setUserAvatar(fileUploadBean.url);

                    HashMap<String, Object> map = ModifyUserInfomationServer.getInstance()
                            .getUserAvatar(fileUploadBean.url);
                    modifyUserInformation(map);
                }
            }

            @Override
            protected boolean onGetBadCode(String code, FileUploadResponseObj responseObj, int request_server_type) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_upload_pic_fail));
                return super.onGetBadCode(code, responseObj, request_server_type);
            }

        }, true);
    }

    /**
     * 修改用户资料
     */
    private void modifyUserInformation(HashMap<String, Object> map) {

        if (null == map) {
            return;
        }
        // Every profile update carries the current user's passportId, added here so the map
        // builders do not need it. A null map returns before this line.
        map.put("passportId",UserManager.getUserId());
        LKHttp.post(BtongApi.MODIFY_USER_INFORMATION, map,
                ModifyUserInformationResponseObj.class,
                new BTongBaseActivity.BtCallBack<ModifyUserInformationResponseObj>(this) {
                    @Override
                    protected void onComplete(String code, String action, ModifyUserInformationResponseObj responseObj) {
                        super.onComplete(code, action, responseObj);
                        // The flag is set on any success, even if changeClassify matches no case
                        // in the switch.
                        refrushUserInfo = true;

                        // Each case redraws one row from its loginUser* field and saves the same
                        // value to UserManager. For example, CHANGE_AREA saves both the area text
                        // and its ID.
                        switch (changeClassify) {
                            case CHANGE_NAME://修改用户名称
                                setUserName(loginUserNick);
                                UserManager.setUserNick(loginUserNick);
                                break;
                            case CHANGE_AVATAR://修改用户头像
                                setUserAvatar(loginUserFaceUrl);
                                UserManager.setUserAvatar(loginUserFaceUrl);
                                break;
                            case CHANGE_GENDER://修改用户性别
                                setUserGender(loginUserGender == -1 ? "" : (loginUserGender == 0 ? LKStringUtil.getString(R.string.str_user_gender_female) : LKStringUtil.getString(R.string.str_user_gender_male)));
                                UserManager.setGender(loginUserGender);
                                break;
                            case CHANGE_BIRTH://修改用户的生日
                                setUserBirth(loginUserBirth);
                                UserManager.setBirthday(loginUserBirth);
                                break;
                            case CHANGE_AREA://修改用户的地址
                                setUserAddress(loginUserArea);
                                UserManager.setArea(loginUserArea);
                                UserManager.setAreaID(loginAreaId);
                                break;
                        }
                    }

                    @Override
                    protected boolean onGetBadCode(String code, ModifyUserInformationResponseObj obj, int request_server_type) {
                        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_change_user_info_fail));
                        return super.onGetBadCode(code, obj, request_server_type);
                    }
                }, true);
    }

    /**
     * 获取登录用户的资料
     */
    private void getLoginUserInfo() {
        // The nickname is shortened to its last five characters, so "abcdefgh" becomes "defgh".
        // That shortened value is what the name row and the avatar view show.
        loginUserNick = UserManager.getUserNick();

        if (loginUserNick.length() > 5) {
            loginUserNick = loginUserNick.substring(loginUserNick.length() - 5);
        }

        loginUserFaceUrl = UserManager.getUserAvatar();
        loginUserGender = UserManager.getGender();
        loginUserBirth = UserManager.getBirthday();
        loginUserArea = UserManager.getArea();
        loginAreaId = UserManager.getAreaId();
    }

    /**
     * Field names match the layout IDs that baseOnClick compares, such as rl_ui_user_avatar.
     */
    public class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_ui_top_bar;

        RelativeLayout rl_ui_user_avatar;//头像
        RelativeLayout rl_ui_user_name;//用户名字
        RelativeLayout rl_ui_user_gender;//用户性别
        RelativeLayout rl_ui_user_birth;//用户生日
        RelativeLayout rl_ui_user_address;//用户地址

        private LKAvatarView av_ui_user_avatar;//用户头像
        private TextView tv_ui_user_name;//用户名字
        private TextView tv_ui_user_gender;//用户性别
        private TextView tv_ui_user_birth;//用户生日
        private TextView tv_ui_user_address;//用户地址
    }


    /**
     * 图片宽高是否都小于剪切尺寸（是则直接上传，否则先剪切）
     *
     * @param imagePath
     * @return
     */
    private boolean fitsWithoutCrop(String imagePath) {
        // With inJustDecodeBounds set, decodeFile fills in only the dimensions and decodes no
        // pixels.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;

        // Both sides must be strictly under 150. A 120×100 image fits, but a 150×80 image does not
        // and is cropped. If the file cannot be decoded, BitmapFactory reports -1 for both sides,
        // which also counts as fitting.
        return outWidth < CROP_PICTURE_SIZE && outHeight < CROP_PICTURE_SIZE;
    }

    /**
     * 剪切图片
     *
     * @param imagePath
     */
    private void startCropPicture(String imagePath) {
        // Every crop writes to the same avatar.jpg under the app's external files directory, so
        // each new crop replaces the previous output.
        image_file_location = getExternalFilesDir(FILE_AVATAR_PATH).getAbsolutePath() + "/" + "avatar.jpg";
        imageUri = Uri.fromFile(new File(image_file_location));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        intent.putExtra("crop", "true");
        // The crop is held at a 1:1 aspect ratio and scaled to a 150×150 output, upscaling smaller
        // selections if needed.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_PICTURE_SIZE);
        intent.putExtra("outputY", CROP_PICTURE_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data set to false, the cropped image is written to the EXTRA_OUTPUT file
        // instead of being returned in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CROP_PICTURE);
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        // Each setter below shows a hint string in place of an empty value, and gender code -1 is
        // shown as empty, so it gets the gender hint.
        setUserAvatar(loginUserFaceUrl);
        setUserName(loginUserNick);
        setUserGender(loginUserGender == -1 ? "" : (loginUserGender == 0 ? LKStringUtil.getString(R.string.str_user_gender_female) : LKStringUtil.getString(R.string.str_user_gender_male)));
        setUserBirth(loginUserBirth);
        setUserAddress(loginUserArea);
    }

    /**
     * 设置用户头像
     * @param avatarUrl
     */
    private void setUserAvatar(String avatarUrl) {
        // The current nickname is passed along with the URL, the default image resource and a size
        // of 12.
        viewHolder.av_ui_user_avatar.initAvatarWithSize(loginUserNick, avatarUrl, R.mipmap.icon_default_1_1, 12);
    }


    /**
     * 设置用户名字
     * @param nick
     */
    private void setUserName(String nick) {
        // Both null and empty nicknames show the empty-info hint.
        String hintString = TextUtils.isEmpty(nick) ? LKStringUtil.getString(R.string.str_user_info_empty_notify) : nick;
        viewHolder.tv_ui_user_name.setText(hintString);
    }

    /**
     * 设置用户性别
     * @param gender
     */
    private void setUserGender(String gender) {
        String hintString = TextUtils.isEmpty(gender) ? LKStringUtil.getString(R.string.str_user_info_gender_notify) : gender;
        viewHolder.tv_ui_user_gender.setText(hintString);
    }

    /**
     * 设置用户生日
     * @param birth
     */
    private void setUserBirth(String birth) {
        String hintString = TextUtils.isEmpty(birth) ? LKStringUtil.getString(R.string.str_user_info_birth_notify) : birth;
        viewHolder.tv_ui_user_birth.setText(hintString);
    }

    /**
     * 设置用户地址
     * @param user_area
     */
    private void setUserAddress(String user_area) {
        String hintString = TextUtils.isEmpty(user_area) ? LKStringUtil.getString(R.string.str_user_info_area_notify) : user_area;
        viewHolder.tv_ui_user_address.setText(hintString);
    }
}
