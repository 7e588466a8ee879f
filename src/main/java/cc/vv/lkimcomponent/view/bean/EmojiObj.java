/*
 * Holds one emoji's drawable resource id and the text inserted for it.
 */
package cc.vv.lkimcomponent.view.bean;

/**
 * 功能描述：emoji展示view的bean
 */
public class EmojiObj
{
    public int emojiResId;
    public String emojiResDes;
}
