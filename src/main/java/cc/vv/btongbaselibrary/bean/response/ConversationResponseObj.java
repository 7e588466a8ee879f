/*
 * Response whose data payload is a Boolean, which may be null.
 */
package cc.vv.btongbaselibrary.bean.response;

public class ConversationResponseObj extends BaseResponseObj<Boolean> {
}
