/*
 * One collection entry shown as a multi-item list row, with its layout chosen by getItemType from
 * its favourite infos.
 */
package cc.vv.btongbaselibrary.bean.collect;

import cc.vv.lkbasecomponent.base.ui.adapter.bean.LKBaseMultiItemEntity;

import java.util.List;

public class RecordsBean implements LKBaseMultiItemEntity {

    public String id;
    public String userId;
    public String origin;
    public Long createTime;
    public String color;
    public String originUserId;
    public Object profile;
    public List<FavouriteInfosBean> favouriteInfos;

    private int itemType;

    public RecordsBean(){}

    public RecordsBean(int itemType){
        this.itemType = itemType;
    }

    public static final int COLLECT_TEXT = 0, COLLECT_VOICE = 1, COLLECT_ITEM = 2;

    @Override
    public int getItemType() {
        for (FavouriteInfosBean fi : favouriteInfos){
            switch (fi.type) {
                case COLLECT_TEXT:
                    return COLLECT_TEXT;

                case COLLECT_VOICE:
                    return COLLECT_VOICE;
            }
        }
        return COLLECT_ITEM;
    }
}
