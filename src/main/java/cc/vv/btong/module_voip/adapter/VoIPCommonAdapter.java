package cc.vv.btong.module_voip.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Shared base for the call-list adapters, giving them the dialPhone helper.
 */
public abstract class VoIPCommonAdapter<T> extends BaseQuickAdapter<T, ContactsViewHolder> {
    public VoIPCommonAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public VoIPCommonAdapter(@Nullable List<T> data) {
        super(data);
    }

    public VoIPCommonAdapter(int layoutResId) {
        super(layoutResId);
    }


    /**
     * Starts the call at once with ACTION_CALL, which needs the phone-call permission to be
     * granted; without it the dialer opens instead. An empty number is ignored, and the user's own
     * number only shows a toast.
     */
    @SuppressLint("MissingPermission")
    public void dialPhone(final String moblie) {
        if (TextUtils.isEmpty(moblie)) {
            return;
        }
        if (TextUtils.equals(moblie, UserManager.getMobile())) {
            LKToastUtil.showToastShort("无法拨打自己的电话");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + moblie);
        intent.setData(data);
        try {
            mContext.startActivity(intent);
        } catch (SecurityException e) {
            mContext.startActivity(new Intent(Intent.ACTION_DIAL, data));
        }

    }
}
