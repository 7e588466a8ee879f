/*
 * Request carrying only a conversation id, null until a caller sets it.
 */
package cc.vv.btongbaselibrary.bean.request;

public class ConversationRejectRequestObj extends BaseRequestObj{
    public String conversationId;

    public ConversationRejectRequestObj() {
    }
}
