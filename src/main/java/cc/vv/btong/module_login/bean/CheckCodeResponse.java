/*
 * Holds a token pair and passport details, declared through nested types that shadow the top-level
 * beans of the same names. None of these nested types is Serializable, unlike the top-level ones.
 */
package cc.vv.btong.module_login.bean;

import java.util.List;

public class CheckCodeResponse {
    public static class TokenVoBean{
        public String accessToken;
        public String refreshToken;
    }
    public static class PassportVOBean{

        public String id ;
        public int passportStatus ;
        public List<AccountListBean> accountList ;

        public static class AccountListBean {

            public String id ;
            public String passportId ;
            public int accountType ;
            public String account ;
            public int isMainAccount ;

        }
    }

    public TokenVoBean tokenVo;
    public PassportVOBean passportVO;

}
