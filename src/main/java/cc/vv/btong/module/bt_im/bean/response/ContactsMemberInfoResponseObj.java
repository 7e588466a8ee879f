/*
 * Response type whose payload type is ContactsMemberInfoBean, which holds one member's profile.
 */
package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btong.module.bt_im.bean.ContactsMemberInfoBean;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class ContactsMemberInfoResponseObj extends BaseResponseObj<ContactsMemberInfoBean> {
}
