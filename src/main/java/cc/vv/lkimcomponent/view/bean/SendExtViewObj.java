package cc.vv.lkimcomponent.view.bean;

/**
 * 功能描述：发送扩展view的bean
 */
public class SendExtViewObj
{
    /**
     * Plain holder; when unset, icon and type are 0 and isKeepState is false.
     */
    public int icon;//显示的图片
    public int type;//类型
    public boolean isKeepState;//是否保持选择状态 默认不保持
}
