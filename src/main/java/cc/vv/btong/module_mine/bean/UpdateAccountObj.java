/*
 * Account record returned in UpdateAccountResponseObj after a phone number or email update.
 */
package cc.vv.btong.module_mine.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

public class UpdateAccountObj extends BaseEntityObj {
    public String id;
    public String passportId;
    public String account;
    public int accountType;
    public int isMainAccount;
}
