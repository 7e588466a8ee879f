/*
 * Holds one account entry, as listed in PassportVOBean.accountList, in public fields and as a
 * Serializable class.
 */
package cc.vv.btong.module_login.bean;

import java.io.Serializable;

public class AccountListBean implements Serializable {

    public String id ;
    public String passportId ;
    public int accountType ;
    public String account ;
    public int isMainAccount ;
}
