/*
 * Defines three int view-type codes (0 text, 1 voice, 2 generic item) and a list entry carrying
 * one of them; the collect adapter maps these codes to row layouts.
 */
package cc.vv.btong.module_collect.ui.adapter;

import cc.vv.lkbasecomponent.base.ui.adapter.bean.LKBaseMultiItemEntity;

public class CollectMultiItemEntity implements LKBaseMultiItemEntity {
    public static final int COLLECT_TEXT = 0;
    public static final int COLLECT_VOICE = 1;
    public static final int COLLECT_ITEM = 2;

    private int itemType;

    public CollectMultiItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
