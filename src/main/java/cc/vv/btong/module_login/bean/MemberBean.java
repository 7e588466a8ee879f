/*
 * Serializable member record tied to one company and passport, holding contact fields, a position,
 * and department ids and names as separate lists.
 */
package cc.vv.btong.module_login.bean;

import java.io.Serializable;
import java.util.List;

public class MemberBean implements Serializable{

    public String color;
    public String email;
    public String mobile;
    public String memberId ;
    public String companyId ;
    public String companyName ;
    public String passportId ;
    public String memberName ;
    public String position ;
    public String profile ;
    public List<String> deptIds ;
    public List<String> deptNames ;

}
