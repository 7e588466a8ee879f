/*
 * Response bean for a search result. Its payload wraps a paged contract block whose records use
 * the shared ContactsObj type.
 */
package cc.vv.btong.module_voip.bean;

import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class VoipDialSearchObj extends BaseResponseObj<VoipDialSearchObj.DataBean> {

    public static class DataBean {

        public ContractBean contract;

        public static class ContractBean {

            public int size;
            public int current;
            public int pages;
            /**
             * total arrives as a String, while size, current and pages are ints, so parse it
             * before doing any paging arithmetic.
             */
            public String total;
            public List<ContactsObj> records;





        }
    }
}
