package cc.vv.btong.module.bt_dang.server;

import java.util.ArrayList;
import java.util.Iterator;

import cc.vv.btong.module.bt_dang.bean.DangMessageBean;

/**
 * List work of the Dang tab pages: edit mode, select all and dropping the checked rows. Each method
 * changes the given list in place and returns it, so the page's adapter keeps showing the same list.
 */
public class DangItemFragmentServer {

    private static DangItemFragmentServer sInstance;

    public static DangItemFragmentServer getInstance() {
        if (sInstance == null) {
            sInstance = new DangItemFragmentServer();
        }
        return sInstance;
    }

    /**
     * Turns edit mode (the check box of each row) on or off; leaving it clears every check.
     */
    public ArrayList<DangMessageBean> setDangAllEditStatus(ArrayList<DangMessageBean> list, boolean isEdit) {
        if (list == null) {
            return new ArrayList<>();
        }
        for (DangMessageBean bean : list) {
            bean.isEdit = isEdit;
            if (!isEdit) {
                bean.isSelect = false;
            }
        }
        return list;
    }

    /**
     * Checks or unchecks every row.
     */
    public ArrayList<DangMessageBean> setAllSelectStatus(ArrayList<DangMessageBean> list, boolean isSelect) {
        if (list == null) {
            return new ArrayList<>();
        }
        for (DangMessageBean bean : list) {
            bean.isSelect = isSelect;
        }
        return list;
    }

    /**
     * Removes the checked rows.
     */
    public ArrayList<DangMessageBean> deleteSelectedDang(ArrayList<DangMessageBean> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        Iterator<DangMessageBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelect) {
                iterator.remove();
            }
        }
        return list;
    }
}
