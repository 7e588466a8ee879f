/*
 * Items implement this to supply a suspension tag and a show flag.
 */
package cc.vv.btongbaselibrary.bean.suspension;

/**
 * 实现此接口才能悬停显示
 */
public interface ISuspensionInterface {

    public String getSuspensionTag();

    /**
     * 是否放在顶部
     */
    public boolean isShowSuspension();

}
