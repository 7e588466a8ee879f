/*
 * Pairs a top-bar icon resource id with the type code its click handler switches on.
 */
package cc.vv.btong.module.bt_im.ui.view.bean;

public class TopIconObj {
    public int stateIcon;
    public int type;

    public TopIconObj(int stateIcon, int type) {
        this.stateIcon = stateIcon;
        this.type = type;
    }
}
