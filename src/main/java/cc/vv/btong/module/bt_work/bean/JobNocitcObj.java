package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 类描述：微报
 * 包名： cc.vv.btong.module.bt_work.bean
 */
public class JobNocitcObj extends BaseEntityObj {

    public String id;//客户端业务ID
    public String logo;//应用logo
    public String appName;//应用标题
    public String createTime;//时间
    /**
     * Despite the name, described as a status with the same four values as
     * BoTongClerkObj.linkContent.
     */
    public String content;//	状态（LOTTERY_STARTED or LOTTERY_WAITING or LOTTERY_END or LOTTERY_UNDERWAY）
    public String subModuleName;/*子模块（MA=移动审批、NMT=网络会议、NEWS=新闻、
                                            ACT=活动（活动模块有子模块，参考活动子模块说明）、
                                             ANNN=公司公告、DEPT=部门公告、ANNN=系统消息、
                                             VOTE=投票、VCNT=体验券（体验券有子模块，参考体验券子模块说明）、
                                             TICK=电子票（电子票有子模块，参考电子票子模块说明）、
                                             MSG=消息 ）*/
    public String url;//跳转类型：1.url跳转，2.文件下载 3.文件打开 4.视频打开

}
