/*
 * Login-module helpers. saveUserData copies a login response into UserManager, then starts three
 * requests that refresh the followed-user list, the group list and the do-not-disturb state. Those
 * requests read the user and company ids back from UserManager, so they only see correct ids after
 * saveUserData has stored them. The other static methods are UI helpers for login screens: a touch
 * hit test for hiding the keyboard, two TextWatcher installers that show a clear icon and either
 * move focus after 11 characters or enable a button, and a one-button reminder dialog.
 */
package cc.vv.btong.module_login.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.api.BtongApi;
import cc.vv.btong.module_login.bean.CareForListResponseObj;
import cc.vv.btong.module_login.bean.IgnoreResponseObj;
import cc.vv.btong.module_login.bean.LoginInfoResponseObj;
import cc.vv.btong.module_login.bean.LoginResponseObj;
import cc.vv.btong.module_login.bean.MemberBean;
import cc.vv.btong.module_login.bean.PassportVOBean;
import cc.vv.btong.module_login.bean.SafeCodeConfigBean;
import cc.vv.btong.module_login.bean.SecurityTalkConfigBean;
import cc.vv.btong.module_login.bean.TokenVoBean;
import cc.vv.btong.module_login.bean.UserInfoBean;
import cc.vv.btong.module_login.bean.UserMemberVoBean;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.response.GroupListResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.dao.DNDDao;
import cc.vv.btongbaselibrary.db.table.AttentionTable;
import cc.vv.btongbaselibrary.db.table.DNDTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.HashMap;
import java.util.List;

public class LoginUtil {
    /**
     * Returns without storing anything, not even the account-login flag, when the response or its
     * data is null. Each nested part is saved only if present, so a partial response leaves the
     * missing UserManager values as they were.
     */
    public static void saveUserData(LoginResponseObj response, LKBaseActivity context) {
        if (response == null) {
            return;
        }
        LoginInfoResponseObj body = response.data;
        if (body == null) {
            return;
        }

        // Set as soon as data is non-null, even if every nested object below turns out to be
        // missing.
        UserManager.setAccountLogin(1);
        // The user id is set first: the safe code and privacy settings below are stored under it.
        if (body.userMemberVo != null && body.userMemberVo.userInfo != null) {
            UserManager.setUserId(body.userMemberVo.userInfo.passportId);
        }
        PassportVOBean passportBean = body.passportVO;
        // Only the first account in accountList supplies the id. An empty list skips the whole
        // security and safe-code block, including securityOpen.
        if (passportBean != null && passportBean.accountList.size() > 0) {
            UserManager.setId(passportBean.accountList.get(0).id);
            SecurityTalkConfigBean securityTalkConfig = passportBean.securityTalkConfig;
            UserManager.setSecurityOpen(passportBean.securityOpen);
            if (securityTalkConfig != null) {
                // Hidden-chat and level are stored only when securityTalkConfig exists;
                // securityOpen above is stored regardless.
                UserManager.setSecurityChatHide(securityTalkConfig.getHiddenEnable());
                UserManager.setSecurityLevel(securityTalkConfig.getLevel());
            }
            SafeCodeConfigBean safeCodeConfig = passportBean.safeCodeConfig;
            if (safeCodeConfig!=null){
                UserManager.setSafeCodeLockOpen(safeCodeConfig.enable);
                UserManager.setSafeCodeEnableItem(safeCodeConfig.enableItem);
                UserManager.setSafeCode(safeCodeConfig.safeCode);
            }
        }

        //保存一些用户基本信息(昵称，头像等)
        UserMemberVoBean userMemberVoBean = body.userMemberVo;
        PassportVOBean passportVOBean = body.passportVO;
        // Same passportVO object and same condition as above, so the account type is saved exactly
        // when the account id is, again from the first entry.
        if (passportVOBean != null && passportVOBean.accountList.size() > 0) {
            UserManager.setAccountType(passportVOBean.accountList.get(0).accountType);
        }
        if (userMemberVoBean != null) {
            UserInfoBean userInfo = userMemberVoBean.userInfo;
            if (userInfo != null) {
                UserManager.setUserAvatar(userInfo.profile);
                UserManager.setUserNick(userInfo.nick);
                UserManager.setBirthday(userInfo.birthday);
                UserManager.setGender(userInfo.gender);
                UserManager.setArea(userInfo.area);
                UserManager.setAreaID(userInfo.areaId);
                UserInfoBean.InnerDecoration decoration = userInfo.decoration;
                if (decoration != null) {
                    // Decoration image and expiry are stored per passportId, not under the
                    // current-user slot.
                    UserManager.setDecorationImg(userInfo.passportId, decoration.img);
                    UserManager.setDecorationExpire(userInfo.passportId, decoration.expire);
                }
            }
            MemberBean member = userMemberVoBean.member;
            if (member != null) {
                UserManager.setMemberId(member.memberId);
                UserManager.setMemberName(member.memberName);
                UserManager.setMobile(member.mobile);
                UserManager.setPosition(member.position);
                UserManager.setCompanyName(member.companyName);
                UserManager.setCompanyId(member.companyId);
            }
        }
        // 保存用户Token
        TokenVoBean tokenVo = body.tokenVo;
        if (tokenVo != null) {
            UserManager.setAccessToken(tokenVo.accessToken);
            UserManager.setRefreshToken(tokenVo.refreshToken);
        }
        // The three requests are started in turn without waiting on each other. Each one reads ids
        // from UserManager, so they depend on the values stored above. If userMemberVo was absent,
        // they use whatever ids UserManager already held.
        saveOperation(context);
        saveUserGroup(context);
        getIgnoreSetting(context);
    }


    /**
     * Posts the current user id as a form; on completion it hands the returned group list to
     * IMOtherService. Null data leaves the existing groups untouched.
     */
    private static void saveUserGroup(final LKBaseActivity context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserManager.getUserId());

        LKHttp.post(BtongApi.GROUP_LIST, map, GroupListResponseObj.class, new BTongBaseActivity.BtCallBack<GroupListResponseObj>(context) {
            @Override
            protected void onComplete(String tag, String message, GroupListResponseObj object) {
                // The base callback's onComplete runs first, before this screen-specific handling.
                super.onComplete(tag, message, object);
                if (object.data != null) {
                    IMOtherService.getInstance().updateGroupList(object.data);
                }
            }
        }, false, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }
    /**
     * 保存登录信息关注列表信息
     */
    public static void saveOperation(final LKBaseActivity context) {
        // Rebuilds the local follow list from the server. The table is cleared and refilled only
        // when data is non-null, so an empty list empties it and null data keeps the old rows.
        HashMap<String, String> map = new HashMap<>();
        map.put("passportId", UserManager.getUserId());

        LKHttp.post(BtongApi.CARE_FOR_List, map, CareForListResponseObj.class, new BTongBaseActivity.BtCallBack<CareForListResponseObj>(context) {
            @Override
            protected void onComplete(String tag, String message, CareForListResponseObj careForListResponseObj) {
                super.onComplete(tag, message, careForListResponseObj);
                if (careForListResponseObj.data != null) {
                    // Deleting everything first drops ids the server no longer returns;
                    // createOrUpdate alone would keep them.
                    AttentionDao.getInstance().deleteAll();
                    List<String> attentionList = careForListResponseObj.data;
                    for (String id : attentionList) {
                        AttentionDao.getInstance().createOrUpdate(new AttentionTable(id));
                    }
                }
            }
        }, false, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }
    /**
     * 获取免打扰状态
     */
    private static void getIgnoreSetting(final LKBaseActivity context) {
        // Capacity 2 matches the two query parameters, passportId and companyId.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("passportId", UserManager.getUserId());
        map.put("companyId", UserManager.getCompanyId());

        LKHttp.get(BtongApi.FIND_PASSPORT_IGNORE, map, IgnoreResponseObj.class, new BTongBaseActivity.BtCallBack<IgnoreResponseObj>(context) {
            @Override
            protected void onComplete(String tag, String message, IgnoreResponseObj object) {
                super.onComplete(tag, message, object);
                if (object.data != null) {
                    // isOpen 0 removes the do-not-disturb row keyed "0000" plus the company id,
                    // and any other value creates or updates it. Example: with company id "12",
                    // the key is "000012". Null data leaves the row as it was.
                    if (object.data.isOpen == 0) {
                        DNDDao.getInstance().deleteById("0000" + UserManager.getCompanyId());
                    } else {
                        DNDDao.getInstance().createOrUpdate(new DNDTable("0000" + UserManager.getCompanyId()));
                    }
                }
            }

        }, false, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }
    /**
     * Same hit test as the password screen's version but with no side effects. It returns true
     * only for an EditText touched strictly outside its window bounds; any other view gives false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText && v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 监听输入框,控制清除按钮显示,输满11位时跳到下一个输入框
     */
    public static void editTextChange(EditText editText, final ImageView imageView, final EditText nextEt) {
        // Focus jumps to nextEt whenever the length becomes exactly 11, either when typing the
        // 11th character or when deleting from 12 down to 11. Pasting straight past 11 does not
        // jump.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    if (s.length() == 11) {
                        nextEt.requestFocus();
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 监听输入框,控制清除按钮显示及按钮可点击状态
     */
    public static void editTextChange(EditText editText, final ImageView imageView, final TextView tv) {
        // Overloads are picked by the static type of the third argument. Because EditText is a
        // TextView, passing an EditText binds to the overload above, not this one.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    tv.setClickable(true);
                    // Non-empty text gives opaque white and a clickable button; empty text gives
                    // translucent white and an unclickable one.
                    tv.setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    imageView.setVisibility(View.GONE);
                    tv.setClickable(false);
                    tv.setTextColor(Color.parseColor("#99FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 自定义弹出dialog
     */
    public static void reminderDialog(Activity context, String s) {
        // The layout is inflated without a parent and the dialog is shown before its texts are
        // set. A null or empty s keeps the layout's own comment text, and the remind button only
        // cancels the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_phone_reminder, null);
        final Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, false);
        dialog.show();
        TextView tv_comment = view.findViewById(R.id.tv_phone_comment);
        TextView tv_remind = view.findViewById(R.id.tv_phone_remind);
        if (!TextUtils.isEmpty(s)) {
            tv_comment.setText(s);
        }
        tv_remind.setText(LKStringUtil.getString(R.string.str_agin_remind));
        tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
