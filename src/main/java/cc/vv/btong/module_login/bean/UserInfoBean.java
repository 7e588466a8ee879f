/*
 * Serializable profile of one user, with an optional decoration.
 */
package cc.vv.btong.module_login.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public String passportId ;
    public int gender = -1;
    public long registerTime ;
    public String mobile ;
    public String email ;
    public String nick ;
    public String profile ;

    //area 地址
    public String area ;
    public String areaId ;

    public String color ;
    public String birthday ;

    public InnerDecoration decoration;

    /**
     * As a non-static inner class, each instance holds a reference to its enclosing UserInfoBean,
     * which Java serialization writes along with it.
     */
    public class InnerDecoration implements Serializable {
        public String id;
        public String img;
        public long expire;
    }
}
