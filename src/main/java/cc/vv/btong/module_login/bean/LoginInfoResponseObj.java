/*
 * Login payload holding a token pair, passport details, and member plus profile data.
 */
package cc.vv.btong.module_login.bean;

/**
 *Describe:登陆返回对象
 *
 */
public class LoginInfoResponseObj {

    public String id ;
    public TokenVoBean tokenVo ;
    public PassportVOBean passportVO ;
    public UserMemberVoBean userMemberVo ;

}
