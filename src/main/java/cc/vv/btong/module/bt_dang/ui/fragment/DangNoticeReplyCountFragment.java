package cc.vv.btong.module.bt_dang.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangNoticeReplyObj;
import cc.vv.btong.module.bt_dang.bean.response.DangNoticeReplyListResponseObj;
import cc.vv.btong.module.bt_dang.ui.adapter.DangNoticeReplyCountAdapter;
import cc.vv.lklibrary.anno.annotation.LayoutInject;

/**
 * Notice centre, new-replies tab: comments others left on the user's Dangs since they were last marked
 * read (dang/notice/reply-list), paged; a row opens the commented Dang's detail.
 */
@LayoutInject(R.layout.fragment_dang_notice_list)
public class DangNoticeReplyCountFragment extends DangNoticeListFragment<DangNoticeReplyObj> {

    public DangNoticeReplyCountFragment() {
        super(BtongApi.DANG_REPLY_LIST, DangNoticeReplyListResponseObj.class, 1);
    }

    @Override
    protected BaseQuickAdapter<DangNoticeReplyObj, ?> newAdapter(List<DangNoticeReplyObj> list) {
        return new DangNoticeReplyCountAdapter(R.layout.adapter_dang_notice_reply, list);
    }

    @Override
    protected String dangId(DangNoticeReplyObj item) {
        return item.dangId;
    }
}
