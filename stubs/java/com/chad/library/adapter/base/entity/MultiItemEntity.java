// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, outside code only on a repository not
// reachable here): an item of a multi-layout list tells its view type.
package com.chad.library.adapter.base.entity;

/**
 * An item that tells which of the adapter's layouts shows it.
 */
public interface MultiItemEntity {

    /**
     * @return the view type the adapter registered a layout for with addItemType
     */
    int getItemType();
}
