/*
 * Holds one member's profile fields, a nested decoration record and a list of department entries,
 * and serves as the type argument of ContactsMemberInfoResponseObj.
 */
package cc.vv.btong.module.bt_im.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.List;

/**
 * description： 参会者基本信息实体类
 */

public class ContactsMemberInfoBean extends BaseEntityObj {
    public String name;
    public String passportId;
    public String profile;
    public int gender;
    public String mobile;
    public String companyName;
    public String companyId;
    public String position;
    public InnerDecoration decoration;
    public String state;        // 用户状态

    public List<MemberDeptDTOBean> memberDeptDTOList;


    /**
     * A non-static inner class, so each instance belongs to an enclosing ContactsMemberInfoBean
     * and cannot be created without one.
     */
    public class InnerDecoration {
        public String img;
        public long expire;
        public String id;


    }

}
