package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 类描述：审批流程列表
 */
public class ApprovalPressObj extends BaseEntityObj {

    /**
     * Each entry is one approval process row, keyed by approvalId.
     */
    public String approvalId;//流程主键id
    public String name;//名称
    public String avatar;//头像
    public String memberId;// 会员id
    public String loadUrl;//审批文件访问路径
    public String passportId;//会员id

    public String router;//页面路由
    public String companyId;//公司id
    public String userId;//用户id
}
