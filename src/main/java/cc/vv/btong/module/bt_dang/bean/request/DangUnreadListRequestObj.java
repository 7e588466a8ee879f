package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.common.OnlyUserIdRequestObj;

public class DangUnreadListRequestObj extends OnlyUserIdRequestObj {
    public int pageSize = 20;	 //int 否  分页大小 默认20
    public int pageNo;//int 否 默认1 （第几页）

    /**
     * The caller sets the page; pageSize stays 20 unless it is changed after construction.
     */
    public DangUnreadListRequestObj(int pageNo) {
        this.pageNo = pageNo;
    }
}
