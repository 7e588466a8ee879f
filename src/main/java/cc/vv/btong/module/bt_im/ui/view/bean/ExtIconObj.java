/*
 * Plain data holder pairing an icon resource id and a description with an integer type code.
 */
package cc.vv.btong.module.bt_im.ui.view.bean;

public class ExtIconObj {
    public int stateIcon;
    public String des;
    public int type;

    public ExtIconObj(int stateIcon, String des, int type) {
        this.stateIcon = stateIcon;
        this.des = des;
        this.type = type;
    }
}
