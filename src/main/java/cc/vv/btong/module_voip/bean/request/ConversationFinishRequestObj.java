/*
 * Request bean whose only field is the conversation id the call acts on.
 */
package cc.vv.btong.module_voip.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class ConversationFinishRequestObj extends BaseRequestObj {

    public String conversationId;
}
