/*
 * Fills the notice centre's unread tab by giving the shared list fragment its path, its answer
 * class and its tab index. It then supplies the row adapter and the Dang id that each row opens.
 */
package cc.vv.btong.module.bt_dang.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageListResponseObj;
import cc.vv.btong.module.bt_dang.ui.adapter.DangNoticeDangCountAdapter;
import cc.vv.lklibrary.anno.annotation.LayoutInject;

/**
 * Notice centre, unread tab: the Dangs received and not yet seen (dang/notice/unread-list), paged;
 * a row opens the Dang's detail.
 */
@LayoutInject(R.layout.fragment_dang_notice_list)
public class DangNoticeDangCountFragment extends DangNoticeListFragment<DangMessageBean> {

    public DangNoticeDangCountFragment() {
        // Tab index 0 is the index handed to titleNumChange with each total from this list.
        super(BtongApi.DANG_UNREAD_LIST, DangMessageListResponseObj.class, 0);
    }

    @Override
    protected BaseQuickAdapter<DangMessageBean, ?> newAdapter(List<DangMessageBean> list) {
        return new DangNoticeDangCountAdapter(R.layout.adapter_dang_notice_dang, list);
    }

    @Override
    protected String dangId(DangMessageBean item) {
        return item.dangId;
    }
}
