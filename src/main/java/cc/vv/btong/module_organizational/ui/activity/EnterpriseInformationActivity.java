/*
 * Shows a company's profile (image, short name, full name, address, phone) fetched by
 * CompanyInfoPresenter.queryCompanyInfo with the companyId from the launch bundle. The presenter
 * answers through returnCompanyInfo, showNoData or showRequestError, and the error view's reload
 * repeats the same query. Tapping the phone row reads the displayed number and opens a confirm
 * dialog. Confirming dials it with ACTION_CALL when LKPermissionUtil reports call permission, and
 * otherwise shows a toast.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.EnterpriseInformationObj;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.CompanyInfoContract;
import cc.vv.btong.module_organizational.mvp.presenter.CompanyInfoPresenter;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;

public class EnterpriseInformationActivity extends MvpActivity<CompanyInfoPresenter> implements CompanyInfoContract.View {
    private ViewHolder mViewHolder;

    /**
     * Taken from the launch bundle in initData and reused by the reload button.
     */
    private String mCompanyId;

    @Override
    public CompanyInfoPresenter initPresenter() {
        return new CompanyInfoPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_enterprise_information;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        // The number comes from the displayed text, so before returnCompanyInfo has filled it the
        // tap is ignored by showCallPhoneDialog.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_cia_mobile)) {
            showCallPhoneDialog(mViewHolder.tv_eia_companyTEL.getText().toString().trim());
        }
    }

    private void showCallPhoneDialog(final String hostPhoneStg) {
        // A trimmed empty number opens no dialog.
        if (TextUtils.isEmpty(hostPhoneStg)) {
            return;
        }
        final LKDialog lkDialog = new LKDialog(this);
        lkDialog.setCanceledOnTouchOutside(true);

        // Reuses a generic two-button dialog layout: the title shows the number and the confirm
        // button is relabelled as call.
        View dialogView = View.inflate(this, R.layout.dialog_group_set_view, null);
        TextView tv_gs_title = (TextView) dialogView.findViewById(R.id.tv_gs_title);
        TextView tv_gs_cancle = (TextView) dialogView.findViewById(R.id.tv_gs_cancle);
        TextView tv_gs_confirm = (TextView) dialogView.findViewById(R.id.tv_gs_confirm);

        lkDialog.setView(dialogView);
        tv_gs_title.setText(hostPhoneStg);
        tv_gs_confirm.setText(LKStringUtil.getString(R.string.str_cia_call_phone));

        tv_gs_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lkDialog.dismiss();
            }
        });

        tv_gs_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, whatever the permission outcome.
                lkDialog.dismiss();
                // Dials only when requestCallPhone returns true; on false a short toast is shown
                // instead.
                if (LKPermissionUtil.getInstance().requestCallPhone(EnterpriseInformationActivity.this)) {
                    callPhone(hostPhoneStg);
                } else {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cia_call_notify));
                }
            }
        });
        lkDialog.show();
    }

    /**
     * ACTION_CALL dials immediately and needs the CALL_PHONE permission. The lint check is
     * suppressed here, and showCallPhoneDialog checks permission before calling.
     */
    @SuppressLint("MissingPermission")
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Builds a tel: URI by plain concatenation; the trimmed displayed text is used as is.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        // Requires the launch bundle to carry companyId; it is stored for reload before the first
        // query.
        mCompanyId = bundle.getString("companyId");
        mPresenter.queryCompanyInfo(mCompanyId);
    }

    @Override
    protected void initAction(@Nullable Bundle bundle) {
        mViewHolder.btbv_eia_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

        mViewHolder.ndv_eia_noDataView.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Retries with the stored company id.
                mPresenter.queryCompanyInfo(mCompanyId);
            }
        });
    }

    @Override
    public void returnCompanyInfo(EnterpriseInformationObj.DataBean companyInfo) {
        // Success shows the content and hides the no-data view, which may have been shown by an
        // earlier failure.
        mViewHolder.ll_eia_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_eia_noDataView.setVisibility(View.GONE);

        // Falls back to icon_job_banner when the company image fails to load.
        LKImage.load().load(companyInfo.orgImage).error(R.mipmap.icon_job_banner).into(mViewHolder.iv_eia_imageBg);
        mViewHolder.tv_eia_simpleName.setText(companyInfo.shortName);
        mViewHolder.tv_eia_companyName.setText(companyInfo.name);
        mViewHolder.tv_eia_companyAddress.setText(companyInfo.address);
        // This text is what baseOnClick later reads as the number to call.
        mViewHolder.tv_eia_companyTEL.setText(companyInfo.number);
    }

    @Override
    public void showNoData() {
        // The content is hidden while the empty state shows, so stale company data is not left
        // visible.
        mViewHolder.ll_eia_contentLayout.setVisibility(View.GONE);
        mViewHolder.ndv_eia_noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRequestError(String message) {
        // Reuses showNoData for visibility, then switches to the no-network type with a reload
        // button.
        showNoData();
        mViewHolder.ndv_eia_noDataView.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_eia_noDataView.setReloadShow(true);
    }

    private static class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_eia_topBar;
        private ImageView iv_eia_imageBg;
        private TextView tv_eia_simpleName;
        private TextView tv_eia_companyName;
        private TextView tv_eia_companyAddress;
        private TextView tv_eia_companyTEL;
        private NoDataView ndv_eia_noDataView;
        private LinearLayout ll_eia_contentLayout;
        /**
         * Its id is the one baseOnClick compares against to start the call flow.
         */
        RelativeLayout rl_cia_mobile;

    }
}
