package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BasePagingEntityObj;

/**
 * 功能：紧急通知全局搜索
 */
public class DangSearchObj {

    /**
     * 发送方列表
     */
    public BasePagingEntityObj<DangSearchDangSenderObj> dangSender;

    /**
     * 紧急通知消息
     */
    public BasePagingEntityObj<DangSearchDangMsgObj> dang;



}
