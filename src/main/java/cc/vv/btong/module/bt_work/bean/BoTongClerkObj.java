package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 类描述：莞营活动（博同员工）
 * 包名： cc.vv.btong.module.bt_work.bean
 */
public class BoTongClerkObj extends BaseEntityObj {

    public String activityId;//	活动业务ID
    public String linkIcon;//活动连接显示图片
    public String linkTitle;//	活动名称
    public String linkUrl;//活动连接地址 使用webview打开
    /**
     * The name says content, but the field carries one of the four status strings listed.
     */
    public String linkContent;//	状态（LOTTERY_STARTED or LOTTERY_WAITING or LOTTERY_END or LOTTERY_UNDERWAY）
    public String linkSource;//活动连接地址 使用系统的分享、收藏功能 优先linkRul

}
