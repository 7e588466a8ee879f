/*
 * A RelativeLayout bar with forward, collect and delete buttons, plus a mask layer, that acts on a
 * list of chat messages handed in by the host activity through setIMData. Each button click goes
 * to imOperateInform with a type code: 0 to forward, 1 to collect, 2 to delete. That method asks
 * IMChatService whether to stop and whether to confirm first, then operateEvent dispatches on the
 * code. initMask reads each message's selectState attribute to decide whether the mask covers the
 * buttons.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.bean.response.BooleanResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMMultipleOperateView extends RelativeLayout {
    /**
     * Kept by reference from setIMData, so later changes the caller makes to this list are seen by
     * the click handlers and by initMask.
     */
    private List<LKIMMessage> mLKIMMessages;
    private ChatBaseActivity mActivity;
    private View v_mask;

    public IMMultipleOperateView(Context context) {
        super(context);
        initView(context);
    }

    public IMMultipleOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public IMMultipleOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the layout and click handlers exist however the view is
     * created.
     */
    private void initView(Context context) {
        // 多选操作
        View rootView = View.inflate(context, R.layout.layout_immultiple_operateview, null);
        addView(rootView);

        // 遮罩层
        v_mask = rootView.findViewById(R.id.v_mask);

        View v_forwarde = rootView.findViewById(R.id.v_forwarde);
        View v_collect = rootView.findViewById(R.id.v_collect);
        View v_delete = rootView.findViewById(R.id.v_delete);
        // Handlers are wired once; they read mLKIMMessages when clicked, not when wired.
        initClickEvent(v_forwarde, v_collect, v_delete);
    }

    private void initClickEvent(View v_forwarde, View v_collect, View v_delete) {
        v_forwarde.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler returns early while no list has been set or it is empty, so no
                // service check or dialog runs.
                if (mLKIMMessages == null || mLKIMMessages.isEmpty()) {
                    return;
                }
                String inform = "选择的消息中，语音/红包/只读文件/未发出的消息与其他特殊类消息不能转发";
                // The inform text is shown only if multipleVerifyInform asks for a confirm dialog;
                // otherwise it is unused.
                imOperateInform(0, inform);
            }
        });
        v_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLKIMMessages == null || mLKIMMessages.isEmpty()) {
                    return;
                }
                String inform = "选择的消息中，表情/红包/名片或其他特殊类消息不能收藏";
                imOperateInform(1, inform);
            }
        });
        v_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLKIMMessages == null || mLKIMMessages.isEmpty()) {
                    return;
                }
                String inform = "确定删除已选消息？";
                imOperateInform(2, inform);
            }
        });
    }

    /**
     * Until this is called, every button click returns early and initMask keeps the mask visible.
     */
    public void setIMData(ChatBaseActivity activity, List<LKIMMessage> mLKIMMessages) {
        mActivity = activity;
        this.mLKIMMessages = mLKIMMessages;
    }

    private void imOperateInform(final int type, String inform) {
        // When multipleIntercept returns true, nothing further happens: no dialog and no
        // operation.
        boolean intercept = IMChatService.getInstance().multipleIntercept(mLKIMMessages);
        if (intercept) {
            return;
        }
        if (IMChatService.getInstance().multipleVerifyInform(type, mLKIMMessages)) {
            final LKDialog dialog = new LKDialog(getContext());
            // Outside taps cannot close the dialog, so only the cancel or confirm button ends it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(inform);
            dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The operation runs only on confirm; cancel just dismisses the dialog.
                    operateEvent(type);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            operateEvent(type);
        }
    }

    private void operateEvent(int type) {
        // Only codes 0, 1 and 2 do anything; any other value falls through silently.
        switch (type) {
            case 0:
                // 转发
                forwardeTypeSelect();
                break;
            case 1:
                // 收藏
                collectOperate(IMChatService.getInstance().multipleCollectFilter(mLKIMMessages));
                break;
            case 2:
                // 删除
                deleteoperate(IMChatService.getInstance().multipleDeleteFilter(mLKIMMessages));
                break;
        }
    }

    /**
     * 转发类型选择
     */
    private void forwardeTypeSelect() {
        // Nothing is shown unless verifyForwardeRealData passes; the dialog entries come from
        // initForwardeDialog, and entry type 0 or 1 picks the path.
        if (IMChatService.getInstance().verifyForwardeRealData(mLKIMMessages)) {
            List<DialogListView.DialogListObj> mDialogListObjList = IMChatService.getInstance().initForwardeDialog();
            DialogListView.getInstance().initDialog(mActivity, mDialogListObjList, new DialogListView.OperateInter() {
                @Override
                public void onItemClick(DialogListView.DialogListObj dialogListObj) {
                    if (dialogListObj.type == 0) {
                        // 逐条转发
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getContext(), "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                        // Both forward paths open the same contact picker with select_type 3. Only
                        // the request code, 1015 here and 1016 below, tells the two apart.
                        intent.putExtra("select_type", 3);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), intent, 1015);
                    } else if (1 == dialogListObj.type) {
                        // 合并转发
                        if (IMChatService.getInstance().verifyUpperLimitNumber(21, mLKIMMessages)) {
                            LKToastUtil.showToastShort("合并转发上限20条消息");
                        } else if (IMChatService.getInstance().verifyIsMarginForwarde(mLKIMMessages)) {
                            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getContext(), "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                            intent.putExtra("select_type", 3);
                            RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), intent, 1016);
                        }
                    }
                }
            });
        }
    }

    /**
     * 收藏操作
     */
    private void collectOperate(List<LKIMMessage> mIMCollect) {
        // An empty filtered list sends no request and shows no toast.
        if (!mIMCollect.isEmpty()) {
            Map<String, Object> paramsData = new HashMap<>();
            paramsData.put("userId", UserManager.getUserId());
            paramsData.put("favouriteInfoList", IMChatService.getInstance().initIMCollectData(mIMCollect));
            LKHttp.post(BtongBaseApi.API_COLLECT_BATCH, paramsData, BooleanResponseObj.class, new CallBack<BooleanResponseObj>() {
                @Override
                public void onSuccess(String url, BooleanResponseObj response) {
                    super.onSuccess(url, response);
                    LKToastUtil.showToastShort("收藏成功");
                    if (mActivity != null) {
                        // The activity's state changes only after a successful request and only if
                        // an activity was set.
                        mActivity.changeState(1);
                    }
                }

                @Override
                public void onFailure(String url, boolean isNetError, String msg) {
                    super.onFailure(url, isNetError, msg);
                    LKToastUtil.showToastShort("收藏失败");
                }
            },true);
        }
    }

    /**
     * 删除操作
     */
    private void deleteoperate(List<LKIMMessage> mDelete) {
        if (!mDelete.isEmpty()) {
            // Each message is deleted in its own try block, so an exception on one is printed and
            // the loop continues with the rest.
            for (LKIMMessage message : mDelete) {
                try {
                    // 单聊收到的消息以发送方为会话，其余以接收方为会话
                    String conversationId = null;
                    // A single-chat message received from account A is deleted from conversation
                    // A. A sent message, or any group message, uses its to-account.
                    if (LKIMDirect.RECEIVE == message.getLKIMDirect() && LKIMChatType.SingleChat == message.getLKIMChatType()) {
                        conversationId = message.getFromAccount();
                    } else {
                        conversationId = message.getToAccount();
                    }
                    // The local delete runs first; sendDelete then passes the same conversation
                    // and message ids to IMReceiveService.
                    LKIMEdit.getInstance().delete(conversationId, message.getMsgId());
                    IMReceiveService.getInstance().sendDelete(conversationId, message.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 控制遮罩状态
     */
    public void  initMask() {
        if (v_mask != null) {
            // The mask stays visible when there is no list. Otherwise it hides as soon as one
            // message has selectState "1"; messages without the attribute default to "0" and count
            // as unselected. For example, three messages with only the second marked "1" give
            // GONE.
            if (mLKIMMessages == null || mLKIMMessages.isEmpty()) {
                v_mask.setVisibility(View.VISIBLE);
            } else {
                int state = View.VISIBLE;
                for (LKIMMessage message : mLKIMMessages) {
                    if (TextUtils.equals("1", message.getAttribute("selectState", "0"))) {
                        state = View.GONE;
                        break;
                    }
                }
                v_mask.setVisibility(state);
            }
        }
    }
}
