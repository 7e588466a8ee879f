/*
 * Request bean carrying a room id, conversation id, type, category and list of member ids.
 */
package cc.vv.btong.module_voip.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.List;

public class ConversationCreateRequestObj extends BaseRequestObj {

    public String roomId;
    public String conversationId;
    public String type;
    public String category;
    public List<String> members;

    @Override
    public String toString() {
        return "ConversationCreateRequestObj{" +
                "roomId='" + roomId + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", members=" + members.toString() +
                '}';
    }
}
