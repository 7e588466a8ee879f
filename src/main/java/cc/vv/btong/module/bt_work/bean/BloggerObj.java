package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 类描述：他的博客 bean
 * 包名： cc.vv.btong.module.bt_work.bean
 */
public class BloggerObj extends BaseEntityObj {

    public String memberId;//会员id
    public String memberName;//会员名称
    public String name;//名称

    public String companyId;//公司id
    public String position;//会员职位
    public String orgLogo;//机构logo
    /**
     * Kept as an int, so any mapping must read it as a number, not a boolean.
     */
    public int isDefault;
}
