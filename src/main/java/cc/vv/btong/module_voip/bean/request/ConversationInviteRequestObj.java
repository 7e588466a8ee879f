/*
 * Request bean pairing a conversation id with the list of member ids to add.
 */
package cc.vv.btong.module_voip.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.List;

public class ConversationInviteRequestObj extends BaseRequestObj {

    public String conversationId;
    public List<String> members;
}
