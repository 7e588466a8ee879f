/*
 * Response bean typing the base response payload as a ConversationCreateObj, and it adds no
 * members of its own.
 */
package cc.vv.btong.module_voip.bean.response;

import cc.vv.btong.module_voip.bean.ConversationCreateObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class ConversationCreateResponseObj extends BaseResponseObj<ConversationCreateObj> {

}
