package cc.vv.lkbasecomponent.base.ui.adapter.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * An item of an LKBaseMultiAdapter: getItemType picks the layout the adapter registered for that type.
 * Serializable, so an item can be handed to another screen in an Intent.
 */
public interface LKBaseMultiItemEntity extends MultiItemEntity, Serializable {
}
