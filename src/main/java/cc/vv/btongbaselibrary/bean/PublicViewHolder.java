package cc.vv.btongbaselibrary.bean;

/**
 * Name           : PublicViewHolder
 */
public class PublicViewHolder {
}
