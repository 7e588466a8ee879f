/*
 * Tracks, for one conversation, pairs of a sent message id and a security id, in a list created on
 * the first addId.
 */
package cc.vv.btongbaselibrary.component.service.center.im.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SecuritySendId {
    public String conversationId;
    public List<InnerSecurityId> innerSecurityIds;

    public SecuritySendId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * No duplicate check is made, so the same pair can be stored twice.
     */
    public void addId(String sendMessageId, String securityId) {
        if (null == innerSecurityIds) {
            innerSecurityIds = new ArrayList<>();
        }
        innerSecurityIds.add(new InnerSecurityId(sendMessageId, securityId));
    }

    /**
     * Removes only the first entry whose securityId matches; a null list or no match changes
     * nothing.
     */
    public void deleteId(String securityId) {
        if (null == innerSecurityIds) {
            return;
        }
        for (int i = 0; i < innerSecurityIds.size(); i++) {
            InnerSecurityId innerSecurityId = innerSecurityIds.get(i);
            if (TextUtils.equals(securityId, innerSecurityId.securityId)) {
                innerSecurityIds.remove(i);
                break;
            }
        }
    }

    /**
     * A non-static inner class, so each InnerSecurityId needs an enclosing SecuritySendId to be
     * created.
     */
    public class InnerSecurityId {
        public String sendMsgId;
        public String securityId;

        public InnerSecurityId(String sendMsgId, String securityId) {
            this.sendMsgId = sendMsgId;
            this.securityId = securityId;
        }
    }
}
