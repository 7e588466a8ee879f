package cc.vv.btongbaselibrary.component.service.center.voip.bean;

/**
 * 功能: 会议成员
 * <p>
 * One member of a call, as stored in the JSON member list (VoIPExtraData.members).
 */
public class VoipMembersData {
    /**
     * passport id of the member
     */
    public String userId;
    /**
     * Channel uid of the member, as text ("0" when unknown).
     */
    public String UID;
    public String userNick;
    public String avatar;
    public String memberId;
    /**
     * 成员状态 0未应答,1已接入,2拒绝,3挂断
     */
    public int activeState;
    /**
     * 1 muted, 0 not muted
     */
    public int isMute;
    public boolean isVideoCameraClose;
}
