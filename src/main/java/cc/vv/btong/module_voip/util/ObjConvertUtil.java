package cc.vv.btong.module_voip.util;

import android.text.TextUtils;

import cc.vv.btong.module_voip.bean.VoipDetailsObj;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.manager.UserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns the people of a call's details into contacts to call again.
 */
public class ObjConvertUtil {

    /**
     * The people of a call as contacts (an ArrayList), without the current user and without a
     * second entry for the same passport id; null entries are skipped, null input gives an empty
     * list. Only passport id, name, avatar and mobile are known.
     */
    public static List<ContactsObj> convertObjList(List<VoipDetailsObj.DataBean.MemberBean> members) {
        ArrayList<ContactsObj> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        Set<String> seen = new HashSet<>();
        for (VoipDetailsObj.DataBean.MemberBean member : members) {
            if (member == null || TextUtils.equals(member.passportId, UserManager.getUserId())) {
                continue;
            }
            if (member.passportId != null && !seen.add(member.passportId)) {
                continue;
            }
            ContactsObj obj = new ContactsObj();
            obj.passportId = member.passportId;
            obj.name = member.name;
            obj.profile = member.avatar;
            obj.mobile = member.mobile;
            result.add(obj);
        }
        return result;
    }
}
