/*
 * Holds a setting keyed by passport and company id, and is carried by IgnoreResponseObj.
 */
package cc.vv.btong.module_login.bean;

/**
 *Describe: 不处理第三方容联通知
 *
 */
public class IgnoreInfoObj {

    public String passportId;
    public String companyId;
    //是否勿扰
    public int isOpen;

}
