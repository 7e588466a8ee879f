package cc.vv.btong.module_login.bean;

import java.io.Serializable;

/**
 * Secret chat settings of an account, part of the login answer (PassportVOBean).
 */
public class SecurityTalkConfigBean implements Serializable {

    /** 1 when secret chats are hidden from the chat list. */
    private int hiddenEnable;
    /** Protection level of secret chats. */
    private int level;

    public int getHiddenEnable() {
        return hiddenEnable;
    }

    public void setHiddenEnable(int hiddenEnable) {
        this.hiddenEnable = hiddenEnable;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
