/*
 * Searches the messages of one conversation for a keyword and lists the hits. The conversation is
 * a SearchItemBean restored from the saved-state bundle. Typing is debounced through the base
 * handler: each edit cancels the pending MSG_SEARCH and reposts it 400 ms later, and onHandleMsg
 * then runs doSearch or empties the list. doSearch asks ChatSearchOperate for matches and discards
 * results whose key no longer matches the box. It sends the adapter refresh and the closing of the
 * loading dialog back through handler messages. The activity registers with SearchActivityManager
 * in initView and unregisters in onDestroy.
 */
package cc.vv.btong.module_globalsearch.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.adapter.MoreChatSearchAdapter;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.operate.ChatSearchOperate;
import cc.vv.btong.module_globalsearch.server.ClickServer;
import cc.vv.btong.module_globalsearch.util.SearchActivityManager;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreChatSearchActivity extends BTongNewBaseActivity {


    /**
     * Debounced search request; its obj carries the search box's Editable.
     */
    private final int MSG_SEARCH = 1;

    /**
     * Asks the handler to redraw the list after mData was refilled with a search result.
     */
    private final int MSG_REFRESH = 100;

    /**
     * Closes the loading dialog opened by doSearch; it is sent from the search callback's
     * onFinish.
     */
    private final int MSG_CLOSE_LOADING = 101;

    private ViewHolder viewHolder;


    /**
     * Backing list handed to the adapter in initView; it is only cleared and refilled in place,
     * never reassigned, so the adapter keeps seeing this instance.
     */
    private List<LKIMMessage> mData = new ArrayList<>();
    private MoreChatSearchAdapter mAdapter;


    /**
     * Conversation being searched; it stays null unless restored in initData, and searches and
     * item clicks are skipped while it is null.
     */
    private SearchItemBean mItem;


    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case MSG_SEARCH:
                // The Editable is the search box's own buffer, so its content is read when the
                // message runs, 400 ms after the last edit.
                if (msg.obj instanceof Editable) {
                    Editable editable = (Editable) msg.obj;
                    if (editable != null && editable.length() > 0) {
                        //搜索
                        viewHolder.iv_amcs_search_clear.setVisibility(View.VISIBLE);
                        if (mItem != null) {
                            doSearch(mItem.id, editable.toString());
                        }
                    } else {
                        //不搜索了
                        viewHolder.iv_amcs_search_clear.setVisibility(View.INVISIBLE);
                        // An empty box clears the results directly, which lets the empty view set
                        // in initView show.
                        mData.clear();

                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case MSG_REFRESH:
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
            case MSG_CLOSE_LOADING:
                getLoading().closeLoading();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        SearchActivityManager.getInstance().addActivity(this);

        mAdapter = new MoreChatSearchAdapter(R.layout.adapter_more_search_chat_item, mData);
        viewHolder.rv_amcs_list.setLayoutManager(new LinearLayoutManager(this));
        viewHolder.rv_amcs_list.setAdapter(mAdapter);

        // Empty view shown while mData is empty, in no-search style and without a reload button.
        NoDataView view = new NoDataView(this);
        view.setReloadShow(false);
        view.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        view.setLoadText(LKStringUtil.getString(R.string.string_search_nodata));
        mAdapter.setEmptyView(view);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a saved-state bundle nothing is restored, mItem stays null and the screen shows
        // only the empty view.
        if (savedInstanceState != null) {
            try {
                String searchKey = (String) savedInstanceState.get("SEARCH_KEY");
                mItem = (SearchItemBean) savedInstanceState.get("SEARCH_ITEM");
                // With no conversation to search in, the screen closes.
                if (mItem == null) {
                    finish();
                    return;
                }
                viewHolder.et_amcs_search.setText(searchKey);

                // Puts the cursor after the restored keyword.
                viewHolder.et_amcs_search.setSelection(searchKey.length());

                // A single chat's title is the quoted name plus string_chat_who; chatType 1 adds
                // the group label and member count, e.g. name Team with memberCount 5 gives the
                // group label, then :“Team(5人)”, then string_chat_who.
                String who = "“" + mItem.chatName + "”" + LKStringUtil.getString(R.string.string_chat_who);
                if (mItem.chatType == 1) {
                    who = LKStringUtil.getString(R.string.string_im_group) +
                            ":“" +
                            mItem.chatName +
                            "(" + mItem.memberCount + "人)”" +
                            LKStringUtil.getString(R.string.string_chat_who);
                }
                viewHolder.tv_amcs_who.setText(who);


                doSearch(mItem.id, searchKey);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 执行查询
     */
    private void doSearch(String id, final String search_key) {
        // The dialog is closed by MSG_CLOSE_LOADING from onFinish, not by onGet.
        getLoading().showLoading();
        ChatSearchOperate.getSearchedChatList(id, search_key, new ChatSearchOperate.SearchedCallback<LKIMMessage>() {
            @Override
            public void onGet(List<LKIMMessage> list) {
                String current = viewHolder.et_amcs_search.getText().toString();
                // Drops a stale result: the key must equal the box text as typed or trimmed. The
                // trimmed form matters because the keyboard search action passes a trimmed
                // keyword, so with "hi " in the box a result for "hi" is still accepted.
                if (!search_key.equals(current) && !search_key.equals(current.trim())) {
                    return;
                }
                mData.clear();
                mData.addAll(list);
                // Tells the adapter which string to mark in each row.
                mAdapter.setSearchStr(search_key);
                // The refresh is posted to the handler, so notifyDataSetChanged runs in
                // onHandleMsg rather than inside the callback.
                getHandler().sendEmptyMessage(MSG_REFRESH);
            }

            @Override
            public void onFinish() {
                getHandler().sendEmptyMessage(MSG_CLOSE_LOADING);
            }
        });
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        clickSoftwareSearch();
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LKIMMessage item = ((MoreChatSearchAdapter) adapter).getItem(position);
                    clickItem(item);
                }
            });
        }

        viewHolder.et_amcs_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Cancelling the pending request before reposting means only the last edit within
                // 400 ms triggers a search; typing "abc" quickly yields one search for "abc".
                getHandler().removeMessages(MSG_SEARCH);
                Message msg = new Message();
                msg.what = MSG_SEARCH;
                msg.obj = s;
                getHandler().sendMessageDelayed(msg, 400);//延迟400ms发送消息
            }
        });
    }

    /**
     * 点击了item
     */
    private void clickItem(LKIMMessage item) {
        // Opens the conversation itself, not the clicked message: chatType 0 starts a single chat
        // with mItem.id, and any other value starts a group chat.
        if (mItem != null) {
            if (mItem.chatType == 0) {
                //单聊
                ClickServer.startSingleChat(mItem.id, this);
            } else {
                //群聊
                ClickServer.startGroupChat(mItem.id, this);
            }
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_more_chat_search;
    }

    /**
     * 软键盘搜索
     */
    private void clickSoftwareSearch() {
        viewHolder.et_amcs_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = viewHolder.et_amcs_search.getText().toString().trim();
                    // A blank or whitespace-only keyword only shows a toast; returning true marks
                    // the action as handled.
                    if (TextUtils.isEmpty(keyword)) {
                        LKToastUtil.showToastShort("请输入要查找的内容");
                        return true;
                    }
                    closeSoftWareMethod(viewHolder.et_amcs_search);

                    if (mItem != null) {
                        // Searches the trimmed keyword at once; a debounced search already queued
                        // by typing is not cancelled.
                        doSearch(mItem.id, keyword);
                    }

                    return true;
                }
                // Other editor actions are left to default handling.
                return false;
            }
        });
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        // Back closes only this screen, while ll_cancel closes every activity registered with
        // SearchActivityManager.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_amcs_cancel)) {
            finish();
        }

        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cancel)) {
            SearchActivityManager.getInstance().finishAll();
        }

        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_amcs_search_clear)) {
            // Setting empty text also fires the TextWatcher, so MSG_SEARCH hides the clear icon
            // 400 ms later; the list itself is emptied here at once.
            viewHolder.et_amcs_search.setText("");
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so SearchActivityManager no longer holds this activity after it is
        // destroyed.
        SearchActivityManager.getInstance().removeActivity(this);
    }


    /**
     * Returned to the base class from initViewHolderObject; the clickable views are matched by id
     * in baseOnClick.
     */
    private class ViewHolder extends PublicViewHolder {
        private EditText et_amcs_search;

        private RecyclerView rv_amcs_list;
        private TextView tv_amcs_who;

        View ll_amcs_cancel;
        View iv_amcs_search_clear;

        View ll_cancel;
    }


    /**
     * 关闭键盘
     */
    public void closeSoftWareMethod(EditText editText) {
        // Hides the soft keyboard attached to the edit text's window, with no flags.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
