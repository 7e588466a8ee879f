/*
 * Binds a shared-location row. initData picks the receive or send title, address and image views
 * by direction. initLocationInfo fills them from the locationName, locationAdress and
 * locationImgPath attributes. initClick makes the bubble open LocationNewActivity with the name
 * and coordinates, which are read from the message at tap time and not during the bind.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lklocationcomponent.location.activity.LocationNewActivity;

/**
 *  位置
 */
public class ChatLocationHolder extends ChatBaseHolder {
    private ImageView iv_receive_image, iv_send_image;
    private TextView tv_receive_title, tv_receive_address, tv_send_title, tv_send_address;

    public ChatLocationHolder(View itemView) {
        super(itemView);
        iv_receive_image = itemView.findViewById(R.id.iv_receive_image);
        tv_receive_title = itemView.findViewById(R.id.tv_receive_title);
        tv_receive_address = itemView.findViewById(R.id.tv_receive_address);
        iv_send_image = itemView.findViewById(R.id.iv_send_image);
        tv_send_title = itemView.findViewById(R.id.tv_send_title);
        tv_send_address = itemView.findViewById(R.id.tv_send_address);
    }

    @Override
    public void initData() {
        // Other directions get neither the text, the map image nor the click handler.
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            initLocationInfo(tv_receive_title, tv_receive_address, iv_receive_image);
            initClick(rl_receive_content);
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            initLocationInfo(tv_send_title, tv_send_address, iv_send_image);
            initClick(rl_send_content);
        }
    }

    /**
     * 初始化点击事件
     *
     * @param rlContext
     */
    private void initClick(View rlContext) {
        // No listener is attached in multi-select mode.
        if (mMultipleState) {
            return;
        }
        rlContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the link holder, the target is given as a class literal through
                // getConventionalIntent.
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity, LocationNewActivity.class);
                Bundle bundle = new Bundle();
                String locationName = mIMMessage.getAttribute("locationName", "");
                // Missing coordinates default to "0.00", which parses to 0.0. A non-numeric
                // attribute makes Double.valueOf throw NumberFormatException inside onClick.
                Double latitude = Double.valueOf(mIMMessage.getAttribute("latitude", "0.00"));
                Double longitude = Double.valueOf(mIMMessage.getAttribute("longitude", "0.00"));
                bundle.putString("LOCATION_TITLE_TEXT", locationName);
                bundle.putDouble("LOCATION_LATITUDE", latitude);
                bundle.putDouble("LOCATION_LONGITUDE", longitude);
                // The name and coordinates travel in a nested Bundle under LOCATION_BUNDLE, not as
                // top-level extras, so the receiving screen must unpack that bundle.
                intent.putExtra("LOCATION_BUNDLE", bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
            }
        });
    }

    /**
     * 初始化
     *
     * @param tvLocationName
     * @param tvLocationaddress
     * @param ivLocationImg
     */
    private void initLocationInfo(TextView tvLocationName, TextView tvLocationaddress, ImageView ivLocationImg) {
        // The address attribute key is spelled "locationAdress", and a lookup under any other
        // spelling falls back to an empty string.
        tvLocationName.setText(mIMMessage.getAttribute("locationName", ""));
        tvLocationaddress.setText(mIMMessage.getAttribute("locationAdress", ""));
        String locationImgPath = mIMMessage.getAttribute("locationImgPath", "");
        // When the path is empty, the image view is not touched and keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(locationImgPath)) {
            // Paths starting with "http" load from the network; anything else is loaded as a local
            // file.
            if (locationImgPath.startsWith("http")) {
                LKImage.load().crossFade(300).
                        placeHolder(R.mipmap.icon_im_image_def).error(R.mipmap.icon_im_image_def).
                        load(locationImgPath).into(ivLocationImg);
            } else {
                LKImage.load().crossFade(300).
                        placeHolder(R.mipmap.icon_im_image_def).error(R.mipmap.icon_im_image_def).
                        loadFile(locationImgPath).into(ivLocationImg);
            }
        }
    }
}
