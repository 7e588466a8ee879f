/*
 * Shows a panel with two tabs: built-in emoji bound to an edit text, and a grid of the user's
 * custom stickers. The emoji tab and each showing of the panel bring up the emoji view and its
 * delete button. The sticker tab rebuilds `mDatas` as an "add" placeholder followed by the
 * stickers cached in shared preferences under a per-user key, attaches a new four-column adapter,
 * then fetches the list from the server to refresh that cache. `initData` supplies the edit text
 * and the callback that sticker clicks are passed to.
 */
package cc.vv.btong.module.bt_im.ui.view.link;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.bean.response.CustomPhizResponseObj;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.CustomPhizEditAdapter;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimcomponent.view.edit.IMEditText;
import cc.vv.lkimcomponent.view.emoji.EmojiView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LinkPhizView extends RelativeLayout {
    private EmojiView ev_idsv_emojiview;

    private IMEditText imEditText;

    /**
     * Width passed to the emoji view: the screen width less 30dp.
     */
    private final int mMaxWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30);

    private RelativeLayout rl_emoji;
    private RelativeLayout rl_customPhiz;
    private RelativeLayout rl_delete;

    private RecyclerView rv_customPhiz;

    /**
     * Backing list shared with the adapter; after a sticker-tab click or `customPhizChange`, index
     * 0 is the "add" placeholder and cached stickers follow it.
     */
    private List<CustomPhizObj> mDatas = new ArrayList<>();

    private CustomPhizEditAdapter mAdapter;

    /**
     * Id that marks the placeholder item, so clicks on it can be told apart from real stickers.
     */
    private final String ID_ADD = "add";

    private LinkDefSendView.OperateInter mOperateInter;

    public LinkPhizView(Context context) {
        super(context);
        initView(context);
    }

    public LinkPhizView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinkPhizView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and then added, so this layout becomes the only child of this
        // view.
        View view = View.inflate(context, R.layout.layout_link_phizview, null);
        addView(view);

        ev_idsv_emojiview = (EmojiView) view.findViewById(R.id.ev_idsv_emojiview);
        rv_customPhiz = (RecyclerView) view.findViewById(R.id.rv_customPhiz);
        rl_emoji = (RelativeLayout) view.findViewById(R.id.rl_emoji);
        rl_customPhiz = (RelativeLayout) view.findViewById(R.id.rl_customPhiz);
        rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);

        initAction();
    }

    private void initAction() {
        rl_emoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji tab does nothing until `initData` has supplied the edit text.
                if (imEditText == null) {
                    return;
                }
                rl_emoji.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                rl_customPhiz.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                ev_idsv_emojiview.setVisibility(VISIBLE);
                rl_delete.setVisibility(VISIBLE);
                rv_customPhiz.setVisibility(GONE);
            }
        });

        rl_customPhiz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_customPhiz.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                rl_emoji.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                rv_customPhiz.setVisibility(VISIBLE);
                ev_idsv_emojiview.setVisibility(GONE);
                rl_delete.setVisibility(GONE);

                // Rebuilt from scratch on each tab click: placeholder first, then the cache. For
                // example, a cache of 3 stickers gives a list of 4 and a grid of one full row.
                mDatas.clear();
                CustomPhizObj itemObj = new CustomPhizObj(ID_ADD);
                mDatas.add(itemObj);

                String customStr = LKSPUtil.getInstance().getString(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId());
                if (!TextUtils.isEmpty(customStr)) {
                    List<CustomPhizObj> cusPhizObjs = LKJsonUtil.parseJsonToList(customStr, new TypeToken<List<CustomPhizObj>>() {
                    }.getType());
                    if (cusPhizObjs != null && !cusPhizObjs.isEmpty()) {
                        mDatas.addAll(cusPhizObjs);
                    }
                }

                rv_customPhiz.setLayoutManager(new GridLayoutManager(getContext(), 4));
                mAdapter = new CustomPhizEditAdapter(R.layout.adapter_customphizedit,
                        mDatas);
                rv_customPhiz.setAdapter(null);
                rv_customPhiz.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Position indexes `mDatas` directly, so position 0 is the placeholder,
                        // which asks the callback to start a screen with code 0.
                        CustomPhizObj itemObj = mDatas.get(position);
                        if (TextUtils.equals(ID_ADD,itemObj.id)){
                            if (mOperateInter != null) {
                                mOperateInter.startActivity(0, null);
                            }
                            return;
                        }
                        // Any other item is a real sticker and goes to the callback.
                        mOperateInter.operateCustomPhiz(itemObj);
                    }
                });
                // The grid is already filled from the cache; the server request only refreshes the
                // cache and fills the grid when the cache was empty.
                initCustomData();
            }
        });

        rl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ev_idsv_emojiview != null) {
                    ev_idsv_emojiview.deleteEmoji();
                }
            }
        });
    }

    /**
     * Must run before the emoji tab works; the edit text is where chosen emoji go, and `maxLength`
     * is passed on to the emoji view.
     */
    public void initData(final IMEditText imEditText, int maxLength, LinkDefSendView.OperateInter operateInter) {
        this.imEditText = imEditText;
        this.mOperateInter = operateInter;
        ev_idsv_emojiview.showEmoji(imEditText, mMaxWidth, maxLength);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes; only changes to this
        // view itself reset the tabs.
        if (this != changedView) {
            return;
        }
        // Each time the panel is shown it opens on the emoji tab, whatever tab was last chosen.
        if (visibility == VISIBLE) {
            rl_emoji.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
            rl_customPhiz.setBackgroundColor(getResources().getColor(R.color.color_00000000));
            ev_idsv_emojiview.setVisibility(VISIBLE);
            rl_delete.setVisibility(VISIBLE);
            rv_customPhiz.setVisibility(GONE);
        }
    }

    /**
     * 初始化自定义表情
     */
    private void initCustomData() {
        // The user id is formatted into the API template to build the request URL.
        LKHttp.get(String.format(Locale.CHINESE, BtongApi.CUSTOMPHIZ_GET,
                UserManager.getUserId()), null, CustomPhizResponseObj.class, new CallBack<CustomPhizResponseObj>() {
            @Override
            public void onSuccess(String url, CustomPhizResponseObj obj) {
                super.onSuccess(url, obj);
                if (obj == null || obj.data == null) {
                    return;
                }
                // The response list is cached under the same per-user key that the tab click and
                // `customPhizChange` read.
                String customStr = LKJsonUtil.parseObjTJson(obj.data);
                LKSPUtil.getInstance().put(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId(), customStr);
                //首次获取用户自定义信息
                if (mDatas != null && mDatas.size() == 1 && obj.data.size() > 0) {
                    mDatas.addAll(obj.data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, false);
    }

    /**
     * Reloads the grid from the cache in the same way as the tab click. The adapter is notified
     * only if it exists, that is, once the sticker tab has been opened.
     */
    public void customPhizChange() {
        mDatas.clear();
        CustomPhizObj itemObj = new CustomPhizObj(ID_ADD);
        mDatas.add(itemObj);

        String customStr = LKSPUtil.getInstance().getString(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId());
        if (!TextUtils.isEmpty(customStr)) {
            List<CustomPhizObj> cusPhizObjs = LKJsonUtil.parseJsonToList(customStr, new TypeToken<List<CustomPhizObj>>() {
            }.getType());
            if (cusPhizObjs != null && !cusPhizObjs.isEmpty()) {
                mDatas.addAll(cusPhizObjs);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
