/*
 * Plain holder for a selectable list item with a name, an image and a count.
 */
package cc.vv.btong.module_organizational.bean;

public class CommonObj {

    public String id;
    public String name;
    public String imgUrl;
    public String star;
    public boolean isSelect;
    public int memberCount;
}
