/*
 * Request bean holding just the target conversation id.
 */
package cc.vv.btong.module_voip.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class ConversationHangupRequestObj extends BaseRequestObj {

    public String conversationId;
}
