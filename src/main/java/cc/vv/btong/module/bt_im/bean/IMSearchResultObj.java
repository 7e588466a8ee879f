/*
 * Bundles one message search hit: the found message, the key that matched it and an int position.
 * The constructor sets all three at once.
 */
package cc.vv.btong.module.bt_im.bean;

import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

/**
 * description：消息查找结果
 */

public class IMSearchResultObj {

    /**
     * 把消息加到位置
     */
    public int position;
    /**
     * 查询关键字
     */
    public CharSequence searchKey;

    public LKIMMessage lkimMessage;

    public IMSearchResultObj(int position, CharSequence searchKey, LKIMMessage lkimMessage) {
        this.position = position;
        this.searchKey = searchKey;
        this.lkimMessage = lkimMessage;
    }

    /**
     * Prints all three fields. lkimMessage and searchKey go through their own toString, or print
     * as null.
     */
    @Override
    public String toString() {
        return "IMSearchResultObj{" +
                "position=" + position +
                ", searchKey=" + searchKey +
                ", lkimMessage=" + lkimMessage +
                '}';
    }
}
