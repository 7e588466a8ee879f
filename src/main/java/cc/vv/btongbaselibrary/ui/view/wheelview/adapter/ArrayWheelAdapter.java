package cc.vv.btongbaselibrary.ui.view.wheelview.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮数据适配器: the wheel shows each item's toString, in list order.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * The item at index, or "" when the index is outside the list.
     */
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
