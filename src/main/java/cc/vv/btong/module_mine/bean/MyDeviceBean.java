/*
 * Row model for a device list adapter. It keeps a device's id, name and version text plus a
 * needDeleteDevice flag, and each of these is set through a plain setter.
 */
package cc.vv.btong.module_mine.bean;

import cc.vv.lkbasecomponent.base.ui.adapter.bean.LKBaseMultiItemEntity;

/**
 * ===============================================================
 *
 * @describe 描述 我的设备
 * ===============================================================
 */
public class MyDeviceBean implements LKBaseMultiItemEntity {
    private String deviceName;
    private String mobileVersion;
    private String id;
    /**
     * Stays false until setNeedDeleteDevice is called.
     */
    private boolean needDeleteDevice = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNeedDeleteDevice() {
        return needDeleteDevice;
    }

    public void setNeedDeleteDevice(boolean needDeleteDevice) {
        this.needDeleteDevice = needDeleteDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public void setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    /**
     * Always returns 0, so the multi-item adapter sees every item as the same single view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
