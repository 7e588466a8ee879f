package cc.vv.btong.module_voip.vFinal;

/**
 * 预备会议成员格子的点击类型: a member avatar (in delete mode), the add cell or the delete cell.
 */
public enum MeetingPrepareClickState {
    /** 加号: open the contact picker */
    AddBtnClick,
    /** 成员头像: ask before removing the member */
    ContactsClick,
    /** 删除号: switch delete mode on or off */
    DeleteBtnClick
}
