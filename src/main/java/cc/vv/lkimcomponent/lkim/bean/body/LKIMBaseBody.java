/*
 * Empty abstract root that every message body wrapper in this package extends.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

/**
 * 消息体（图片，文件，位置，命令）的基类
 *
 */
public abstract class LKIMBaseBody {

    public LKIMBaseBody() {
    }
}
