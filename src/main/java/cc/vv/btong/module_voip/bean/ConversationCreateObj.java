/*
 * Entity bean for a single conversation: its id, room, organizer, state, member counts and update
 * time.
 */
package cc.vv.btong.module_voip.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

public class ConversationCreateObj extends BaseEntityObj {

    public String id;
    public String type;
    public String category;
    public String roomId;
    public String organizer;
    public int memberCount;
    public String updateTime;
    public String state;
    public int missingCount;
    /**
     * Here member is one String, while the create request sends members as a List of strings.
     */
    public String member;


}
