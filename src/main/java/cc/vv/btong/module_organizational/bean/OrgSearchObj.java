/*
 * Search response wrapper whose payload splits results into matching member contacts and group
 * entries, each as its own list.
 */
package cc.vv.btong.module_organizational.bean;

import cc.vv.btongbaselibrary.bean.GroupListObj;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class OrgSearchObj extends BaseResponseObj<OrgSearchObj.DataBean> {


    public static class DataBean {

        public List<ContactsObj> memberListDTOList;

        public List<GroupListObj> myGroupDTOList;
    }

}
