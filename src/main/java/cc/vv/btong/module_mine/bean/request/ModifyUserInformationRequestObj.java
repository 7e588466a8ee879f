/*
 * Request body for changing profile fields, with passportId already filled in from UserManager.
 */
package cc.vv.btong.module_mine.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;
import cc.vv.btongbaselibrary.manager.UserManager;

public class ModifyUserInformationRequestObj extends BaseRequestObj {
    /**
     * This is read once, when the object is constructed. An instance built before a login or a
     * user switch keeps whatever id was current at that moment.
     */
    public String passportId = UserManager.getUserId();
    public String profile;
    public String nick;
    /**
     * gender and birthday are boxed Long values, so a field left unset stays null, and toString
     * prints it as null.
     */
    public Long gender;
    public Long birthday;
    public String area;
    public String areaId;

    @Override
    public String toString() {
        return "ModifyUserInformationRequestObj{" +
                "passportId='" + passportId + '\'' +
                ", profile='" + profile + '\'' +
                ", nick='" + nick + '\'' +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", area='" + area + '\'' +
                ", areaId=" + areaId +
                '}';
    }
}
