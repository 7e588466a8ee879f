/*
 * Serializable passport record that bundles its accounts with the safe-code and security-talk
 * settings, plus the securityOpen and status ints.
 */
package cc.vv.btong.module_login.bean;

import java.io.Serializable;
import java.util.List;

public class PassportVOBean implements Serializable {

    public String id ;
    public int passportStatus ;
    public int securityOpen ;
    public SafeCodeConfigBean safeCodeConfig ;
    public SecurityTalkConfigBean securityTalkConfig ;
    public List<AccountListBean> accountList;


}
