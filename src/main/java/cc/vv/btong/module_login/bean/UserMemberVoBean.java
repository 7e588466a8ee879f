/*
 * Serializable pairing of a passport id with member data and user-profile data.
 */
package cc.vv.btong.module_login.bean;

import java.io.Serializable;

public class UserMemberVoBean implements Serializable {
    public String passportId ;
    public MemberBean member ;
    public UserInfoBean userInfo ;

}
