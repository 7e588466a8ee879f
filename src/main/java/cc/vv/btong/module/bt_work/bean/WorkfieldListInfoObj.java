/*
 * Groups workbench entries into two lists, approval_process and daily_office; both nested item
 * types share id, url, name, logo and stat, and only approval items add an int num. Both lists are
 * null until filled.
 */
package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.List;

/**
 * 包名： cc.vv.btong.module.bt_work.bean
 */
public class WorkfieldListInfoObj extends BaseRequestObj {
    public List<ApprovalProcessBean> approval_process;
    public List<DailyOfficeBean> daily_office;

    public static class ApprovalProcessBean {
        public String id;
        public String url;
        public String name;//名字
        public String logo;
        public int stat;// 0 不显示，1显示
        public int num;
    }

    public static class DailyOfficeBean {
        public String id;
        public String url;
        public String name;//名字
        public String logo;//icon
        public int stat;// 0 不显示，1显示
    }

}
