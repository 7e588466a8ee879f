/*
 * Request bean pairing a conversation id with one member id string.
 */
package cc.vv.btong.module_voip.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class ConversationKickoffRequestObj extends BaseRequestObj {

    public String conversationId;
    public String member;
}
