/*
 * Serializable pair of access and refresh token strings, carried in the login response.
 */
package cc.vv.btong.module_login.bean;

import java.io.Serializable;

public class TokenVoBean implements Serializable {

    public String accessToken ;
    public String refreshToken ;

}
