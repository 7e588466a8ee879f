/*
 * Defines string constants whose values are spelled exactly like their own names, so the values
 * stay distinct as long as the names do. Eleven start with BROADCAST, one with BROADCASE and one
 * with BUNDLE.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.vFinal;

public interface VBroadcast {

    String BROADCAST_VOIP_START = "BROADCAST_VOIP_START";
    String BROADCAST_SINGLE_REJECT = "BROADCAST_SINGLE_REJECT";
    String BROADCAST_SINGLE_CANCEL = "BROADCAST_SINGLE_CANCEL";

    String BROADCAST_SINGLE_RECEIVER = "BROADCAST_SINGLE_RECEIVER";

    String BROADCAST_SINGLE_HAND_UP = "BROADCAST_SINGLE_HAND_UP";

    String BROADCAST_CREATED_CANCEL = "BROADCAST_CREATED_CANCEL";

    String BROADCASE_RECEIVER_VOIP = "BROADCASE_RECEIVER_VOIP";

    String BROADCAST_JOIN_REFUSE_OR_CANCEL = "BROADCAST_JOIN_REFUSE_OR_CANCEL";

    /**
     * The only constant without a broadcast-style prefix; its value still equals its name.
     */
    String BUNDLE_TRANSMIT_EXTRA_DATA = "BUNDLE_TRANSMIT_EXTRA_DATA";

    String BROADCAST_MEMBERS_DELETE = "BROADCAST_MEMBERS_DELETE";

    String BROADCAST_MEMBERS_JOIN_NEW = "BROADCAST_MEMBERS_JOIN_NEW";

    String BROADCAST_DESTORY_MEETING_ROOMS="BROADCAST_DESTORY_MEETING_ROOMS";

    String BROADCAST_SINGLE_NORESPONDING="BROADCAST_SINGLE_NORESPONDING";

}
