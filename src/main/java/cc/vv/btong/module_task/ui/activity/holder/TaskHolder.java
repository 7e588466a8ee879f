/*
 * Holds one public FragmentTabHost reference for a tabbed screen, with no logic.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.support.v4.app.FragmentTabHost;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;

/**
 * 存放 view  作用
 */

public class TaskHolder extends PublicViewHolder {

    public FragmentTabHost fth_task;

}
