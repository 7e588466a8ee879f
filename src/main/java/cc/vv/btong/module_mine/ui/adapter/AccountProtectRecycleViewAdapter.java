/*
 * Binds each device row of the account-protection list: it shows a delete icon only when the bean
 * asks for one and fills in the device name and version text. Tapping the icon opens a centered
 * confirmation dialog. Cancel just dismisses the dialog. Confirm hands the row's position, the
 * bean and the still-open dialog to the activity's callback, which performs the removal and
 * decides when the dialog closes.
 */
package cc.vv.btong.module_mine.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.bean.MyDeviceBean;
import cc.vv.btong.module_mine.ui.activity.AccountProtectActivity;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKDialogUtil;

import java.util.List;

public class AccountProtectRecycleViewAdapter extends LKBaseSingleAdapter<MyDeviceBean, LKBaseViewHolder> {
    private final Context context;

    /**
     * Supplied by the hosting activity; the adapter itself never removes items from its data.
     */
    private final AccountProtectActivity.DeleteDeviceInter deleteDeviceInter;

    public AccountProtectRecycleViewAdapter(int layoutResId, List<MyDeviceBean> data, Context context, AccountProtectActivity.DeleteDeviceInter deleteDeviceInter) {
        super(layoutResId, data);
        this.context = context;
        this.deleteDeviceInter = deleteDeviceInter;
    }

    @Override
    protected void convert(final LKBaseViewHolder helper, final MyDeviceBean item) {
        // A null bean returns early, so a recycled row keeps whatever views it had from its
        // previous binding.
        if (item == null) return;

        ImageView iv_delete_device = helper.getView(R.id.iv_delete_device);

        // Visibility is set on both branches because row views are recycled and could otherwise
        // keep an earlier row's state.
        if (item.isNeedDeleteDevice()) {
            iv_delete_device.setVisibility(View.VISIBLE);
        } else {
            iv_delete_device.setVisibility(View.GONE);
        }

        String mobileVersion = item.getMobileVersion();
        String deviceName = item.getDeviceName();

        helper.setText(R.id.tv_equipmet_name, deviceName);
        helper.setText(R.id.tv_equipmet_level, mobileVersion);

        // The listener is replaced on every bind so that it captures the item currently bound to
        // this row.
        iv_delete_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read when the click happens rather than at bind time, so it
                // reflects where the row sits in the layout now, even if items shifted after
                // binding.
                int position = helper.getLayoutPosition();

                showDeleteDialog(position, item);
            }
        });
    }

    private void showDeleteDialog(final int position, final MyDeviceBean item) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.delete_device_dialog, null);
        // Confirming does not dismiss this dialog here; the callback receives it so it can close
        // it once the deletion is handled.
        final Dialog dialog = LKDialogUtil.getDialog(inflate, 0, 0, Gravity.CENTER, false);
        dialog.show();

        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_goOn = inflate.findViewById(R.id.tv_goOn);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDeviceInter.deleteDevice(position, item, dialog);
            }
        });
    }

}
