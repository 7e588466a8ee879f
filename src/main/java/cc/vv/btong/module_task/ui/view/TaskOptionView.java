/*
 * Shows MemberObj entries as a grid of square avatar tiles, optionNumber per row, inside the
 * inflated member-option layout. addAllMemberOptionsView rebuilds the grid and keeps the caller's
 * contact and department lists. Tapping a member tile removes it through clearPostionView, drops
 * the matching list entry and reports through the callback. Tapping the entry named "添加" opens the
 * contact picker with the current lists. The context must be a FragmentActivity because view
 * binding casts it.
 */
package cc.vv.btong.module_task.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.bean.MemberObj;
import cc.vv.btong.module_task.inner.FiltrateRemoveViewInterfaceCallback;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import java.util.ArrayList;

public class TaskOptionView extends LinearLayout {
    private ViewHolder viewHolder;
    private ItemViewHolder itemViewHolder;
    private Context mContext;
    private FiltrateRemoveViewInterfaceCallback callback;
    /**
     * Held by reference, so removals in the click handler change the caller's own lists.
     */
    private ArrayList<ContactsObj> contactList;
    private ArrayList<DeptObj> deptList;
    /**
     * Last per-row count passed to addAllMemberOptionsView.
     */
    private int optionNumber;

    public TaskOptionView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TaskOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public TaskOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // 职位  职位的所有操作 执行动作
        View memberOptionAll = LayoutInflater.from(mContext).inflate(R.layout.layout_task_member_option_view, null);
        viewHolder = new ViewHolder();
        // Casts mContext to FragmentActivity, so building this view with any other context throws
        // ClassCastException.
        BTResourceUtil.getInstance().initViewHolderResource((FragmentActivity) mContext, memberOptionAll, viewHolder, null);
        addView(memberOptionAll);
    }

    /**
     * 初始化职位操作视图
     *
     * @param optionArr    职位所有的操作
     * @param optionNumber 一行上显示的个数
     */
    public void addAllMemberOptionsView(ArrayList<MemberObj> optionArr, int optionNumber, final FiltrateRemoveViewInterfaceCallback callback, final ArrayList<ContactsObj> contactsObjArrayList, final ArrayList<DeptObj> deptObjList) {
        // Clears the grid first, so each call replaces the tiles rather than adding to them. A
        // null optionArr leaves the grid empty but keeps the previous lists and callback.
        clearAllMemberOptionView();   // 清空职位操作数组
        if (optionArr == null) return;
        this.contactList = contactsObjArrayList;
        this.deptList = deptObjList;
        this.callback = callback;
        this.optionNumber = optionNumber;
        //总显示的行数
        int optionAllLine = optionArr.size() / optionNumber + (optionArr.size() % optionNumber == 0 ? 0 : 1);

        //初始化各行视图容器
        for (int i = 0; i < optionAllLine; i++) {
            //每一行的容器
            LinearLayout ll_optionLine = new LinearLayout(mContext);
            // The row count above is a ceiling division: 7 options at 3 per row give 7/3 = 2, plus
            // 1 for the remainder, so 3 rows. optionNumber must be positive. Row padding is 10 raw
            // pixels, not dp.
            ll_optionLine.setPadding(0, 10, 0, 10);
            int defArrCount = 0;
            // Starts at this row's first index and stops after optionNumber items. For row 1 with
            // 3 per row, j runs 3, 4 and 5, and the fourth pass breaks with defArrCount at 4.
            for (int j = i * optionNumber; j < optionArr.size(); j++) {
                defArrCount++;
                if (defArrCount == optionNumber + 1) break;
                //每一个视图
                final View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_task_member_option_item, null);
                //计算每一个视图的宽度
                int width = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(32)) / optionNumber;
                // Tiles are square and share the screen width minus LKScreenUtil.dp2px(32)
                // equally. If that call returns 96 on a 1080px screen, each of 3 tiles is (1080 -
                // 96) / 3 = 328px.
                itemView.setLayoutParams(new LayoutParams(width, width));
                // This field is overwritten for every item. The click listener uses only the final
                // itemView and memberObj.
                itemViewHolder = new ItemViewHolder();
                BTResourceUtil.getInstance().initViewHolderResource((FragmentActivity) mContext, itemView, itemViewHolder, null);

                final MemberObj memberObj = optionArr.get(j);
                // A null entry still uses a slot but gets no tile, so its row ends up short.
                if (memberObj != null) {
                    // The entry named "添加" shows the add icon instead of an avatar, and tapping it
                    // opens the picker instead of removing it.
                    if ("添加".equals(memberObj.name)) { //添加的图片
                        itemViewHolder.iv_member_optionImg.setAVImageResource(R.mipmap.icon_member_add);
                    } else {
                        itemViewHolder.iv_member_optionImg.initAvatarWithSize(memberObj.name, memberObj.profile, 0, 14);
                    }
                    itemViewHolder.tv_member_optionDesc.setText(memberObj.name);
                    // A tile is added to its row only when the container was bound.
                    if (viewHolder.ll_members_optionAll != null) {
                        // clearPostionView compares this tag by id to find the tile to remove.
                        itemView.setTag(memberObj);   //View绑定position对象
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!"添加".equals(memberObj.name)) {   //删除
                                    // Removes the tile from the grid first. Then only the first
                                    // entry whose deptId or passportId equals memberObj.id is
                                    // removed from each list.
                                    clearPostionView(itemView);                          //清除当前点击的View
                                    for (int i = 0; deptList != null && i < deptList.size(); i++) {
                                        if (deptList.get(i).deptId.equals(memberObj.id)) {
                                            deptList.remove(i);
                                            break;
                                        }
                                    }
                                    for (int i = 0; contactList != null && i < contactList.size(); i++) {
                                        if (contactList.get(i).passportId.equals(memberObj.id)) {
                                            contactList.remove(i);
                                            break;
                                        }
                                    }
                                    // The callback receives the lists after the removal.
                                    if (TaskOptionView.this.callback != null) TaskOptionView.this.callback.removeCurrentView(memberObj,deptList,contactsObjArrayList); // 通知上一次位移选中的内容
                                    return;
                                }
                                // More_dept_key first holds a placeholder string and is
                                // overwritten with deptList when that list is not null. Request
                                // code 100 marks the picker's result for the host.
                                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                                intent.putExtra("select_type", 2);
                                intent.putExtra("BLOCK_MY_GROUP_CHOOSE_PERSON",true);
                                intent.putExtra("more_dept_key", "more_dept_key");
                                if (contactList != null) {
                                    intent.putExtra("more_contacts_key", contactList);
                                }
                                if (deptList != null) {
                                    intent.putExtra("more_dept_key", deptList);
                                }

                                RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, intent, 100);
                            }
                        });
                        ll_optionLine.addView(itemView);
                    }
                }
            }
            // The row is added even if no tile went into it, for example when every entry in that
            // row is null.
            viewHolder.ll_members_optionAll.addView(ll_optionLine);
        }
    }

    /**
     * 职位操作所有View
     */
    private class ViewHolder extends PublicViewHolder {
        private LinearLayout ll_members_optionAll;
    }

    /**
     * 职位操作Item视图
     */
    private class ItemViewHolder extends PublicViewHolder {
        private LKAvatarView iv_member_optionImg;
        private TextView tv_member_optionDesc;
    }

    /**
     * 清除父类中的所有职位操作
     */
    public void clearAllMemberOptionView() {
        if (viewHolder.ll_members_optionAll != null)
            viewHolder.ll_members_optionAll.removeAllViews();
    }

    /**
     * 清除某一个内容,重新排序
     * 1.拿到当前View的tag，删除id相同的元素
     * 2.当前行元素不足一行个数时，用下一行的第一个元素补充
     *
     * @param itemView 点击的View
     */
    public void clearPostionView(View itemView) {
        // Removes the children whose tag id equals the clicked view's tag id. It then refills rows
        // from the next row; the refill threshold is the per-row count given to
        // addAllMemberOptionsView.
        if (viewHolder.ll_members_optionAll != null) {
            //itemView的tag
            MemberObj tag = null;
            // A tag that is not a MemberObj is logged and left null. Then no tile matches, but the
            // refill pass below still runs.
            try {
                tag = (MemberObj) itemView.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < viewHolder.ll_members_optionAll.getChildCount(); i++) {
                LinearLayout lin_optionView = null;  //每一行View
                try {
                    lin_optionView = (LinearLayout) viewHolder.ll_members_optionAll.getChildAt(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lin_optionView != null) {
                    //删除当前元素
                    for (int j = 0; j < lin_optionView.getChildCount(); j++) {
                        MemberObj innerTag = null;
                        try {
                            innerTag = (MemberObj) lin_optionView.getChildAt(j).getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (innerTag != null && tag != null && innerTag.id != null && tag.id != null) {
                            if (innerTag.id.equals(tag.id)) {
                                lin_optionView.removeViewAt(j);
                            }
                        }
                    }
                    //重新排序 当元素不够的时候
                    if (lin_optionView.getChildCount() < optionNumber && (i + 1) < viewHolder.ll_members_optionAll.getChildCount()) {
                        LinearLayout nextOption = null;  //每一行View
                        try {
                            nextOption = (LinearLayout) viewHolder.ll_members_optionAll.getChildAt(i + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (nextOption != null) {
                            View firstNode = null;
                            try {
                                firstNode = nextOption.getChildAt(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (firstNode != null) {
                                //添加view
                                try {
                                    // The tile is removed from the next row before it is added,
                                    // because a view that already has a parent cannot be added to
                                    // another one.
                                    nextOption.removeViewAt(0);
                                    lin_optionView.addView(firstNode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
