/*
 * Plain data holder for one device entry inside a device-list response.
 */
package cc.vv.btong.module_mine.bean;

public class Devices {
    public String id;
    public String passportId;
    public String deviceNo;
    public String deviceName;
    public String lastLoginTime;
    public String deviceVersion;
}
