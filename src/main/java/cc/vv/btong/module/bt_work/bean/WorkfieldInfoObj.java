/*
 * Describes one workbench entry whose stat flag controls visibility; every string field stays null
 * until assigned.
 */
package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * 包名： cc.vv.btong.module.bt_work.bean
 */
public class WorkfieldInfoObj extends BaseRequestObj {
    public String id;
    public String url;
    public String name;
    public String logo;
    public int stat;// 0 不显示，1显示
}
