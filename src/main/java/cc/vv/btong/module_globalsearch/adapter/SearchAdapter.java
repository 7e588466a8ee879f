/*
 * Shows mixed search results in one list, grouped into sections by item type.
 * onCreateDefViewHolder picks a holder subclass and layout for each type. convert then looks at
 * the item just before and just after to decide whether this row shows the section title and the
 * "more" footer, and finally hands the item to the holder's setData. The neighbour checks only
 * work if items of one type sit next to each other in the data list. A tap on the footer goes to
 * the MoreClick listener with the section's type and search string.
 */
package cc.vv.btong.module_globalsearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.adapter.holder.BaseSearchHolder;
import cc.vv.btong.module_globalsearch.adapter.holder.SearchAppHolder;
import cc.vv.btong.module_globalsearch.adapter.holder.SearchChatHolder;
import cc.vv.btong.module_globalsearch.adapter.holder.SearchContactHolder;
import cc.vv.btong.module_globalsearch.adapter.holder.SearchDangHolder;
import cc.vv.btong.module_globalsearch.adapter.holder.SearchEmailHolder;
import cc.vv.btong.module_globalsearch.adapter.holder.SearchGroupHolder;
import cc.vv.btong.module_globalsearch.adapter.holder.SearchNetDiskHolder;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchItemBean, BaseSearchHolder> {

    /**
     * Optional; footer taps are ignored while it is null.
     */
    private MoreClick mMoreClickListener;

    public SearchAdapter(List<SearchItemBean> data) {
        super(data);
    }

    @Override
    protected BaseSearchHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each ITEM_TYPE constant has its own layout and its own BaseSearchHolder subclass.
        BaseSearchHolder holder = null;

        switch (viewType) {
            case SearchItemBean.ITEM_TYPE_GROUP:
                holder = new SearchGroupHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_group_item, null));
                break;
            case SearchItemBean.ITEM_TYPE_CONTACT:
                holder = new SearchContactHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_contact_item, null));
                break;
            case SearchItemBean.ITEM_TYPE_CHAT:
                holder = new SearchChatHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_chat_item, null));
                break;
            case SearchItemBean.ITEM_TYPE_EMAIL:
                holder = new SearchEmailHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_email_item, null));
                break;
            case SearchItemBean.ITEM_TYPE_NET_DISK:
                holder = new SearchNetDiskHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_netdisk_item, null));
                break;
            case SearchItemBean.ITEM_TYPE_DANG:
                holder = new SearchDangHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_dang_item, null));
                break;
            case SearchItemBean.ITEM_TYPE_APP:
                holder = new SearchAppHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_app_item, null));
                break;
        }

        return holder;
    }

    @Override
    protected void convert(BaseSearchHolder helper, SearchItemBean item) {
        if (item == null) {
            return;
        }
        // Any exception from the title or footer handling is printed, and setData below still runs
        // so the row content is filled.
        try {

            // Index of the previous row. For example, layout position 0 gives -1, which falls
            // outside the range and leaves lastItem null.
            int position = helper.getLayoutPosition() - 1;
            SearchItemBean lastItem;

            if (position >= 0 && position < getItemCount()) {
                lastItem = getItem(position);
            } else {
                lastItem = null;
            }

            // The section title is shown on the first item of each type
            if (lastItem == null) {
                helper.getView(R.id.ll_title).setVisibility(View.VISIBLE);
            } else {
                // Example: the order contact, contact, chat shows the title on rows 0 and 2 and
                // hides it on row 1.
                if (lastItem.itemType != item.itemType) {
                    helper.getView(R.id.ll_title).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ll_title).setVisibility(View.GONE);
                }
            }

            // Index of the following row. Past the end of the list nextItem stays null, so the
            // last row always closes its section.
            int nextPosition = helper.getLayoutPosition() + 1;
            SearchItemBean nextItem;

            if (nextPosition >= 0 && nextPosition < getItemCount()) {
                nextItem = getItem(nextPosition);
            } else {
                nextItem = null;
            }

            // The "more" entry is shown on the last item of a type that has more than three results
            if (nextItem == null) {
                if (item.typeCounts > 3) {
                    helper.getView(R.id.include_type_more).setVisibility(View.VISIBLE);
                    // getMoreTitle formats typeCounts into the holder type's own title; for
                    // example, a count of 7 fills 7 into that title.
                    helper.setText(R.id.tv_more, helper.getMoreTitle(item, item.typeCounts));

                    // The listener is set again on every bind, so a recycled footer reports the
                    // item it now shows.
                    helper.getView(R.id.include_type_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (mMoreClickListener != null) {
                                mMoreClickListener.onMoreClick(item.itemType, item.searchStr);
                            }
                        }
                    });
                } else {
                    helper.getView(R.id.include_type_more).setVisibility(View.GONE);
                }
            } else {
                // A different type follows, so this row closes its section. For contact, contact,
                // chat with typeCounts 5, the second contact row shows the footer.
                if (nextItem.itemType != item.itemType) {
                    if (item.typeCounts > 3) {
                        helper.getView(R.id.include_type_more).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_more, helper.getMoreTitle(item, item.typeCounts));

                        helper.getView(R.id.include_type_more).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (mMoreClickListener != null) {
                                    mMoreClickListener.onMoreClick(item.itemType, item.searchStr);
                                }
                            }
                        });
                    } else {
                        helper.getView(R.id.include_type_more).setVisibility(View.GONE);
                    }
                } else {
                    // The same type follows, so the footer belongs on a later row.
                    helper.getView(R.id.include_type_more).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Content binding runs last, whatever the title and footer steps did.
        helper.setData(item);

    }

    /**
     * Can be set or replaced at any time, because existing click handlers read the field only when
     * clicked.
     */
    public void setMoreClickListener(MoreClick moreClickListener) {
        mMoreClickListener = moreClickListener;
    }

    /**
     * Callback for the section footer; type is the item's itemType and searchstr is the search
     * string stored on that item.
     */
    public interface MoreClick {
        void onMoreClick(int type, String searchstr);
    }


}
