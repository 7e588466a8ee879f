/*
 * Builds the menu item lists, icon sets and preview text that the chat screens show, and checks or
 * filters messages by their string attributes "messageType", "selectState", "security",
 * "draftText" and "draftAt". The class keeps no state of its own beyond its single instance, so
 * every method works only on its arguments and on the IM, database, preference and send singletons
 * it calls. Conversation lists are loaded on a new thread and handed to a ConversationInter, which
 * gets success first and then, in some cases, a separate unread count for secret conversations.
 * Mention handling shares a nick-to-id map: initAtMemberNick fills it, deleteAtNick prunes it
 * while the user edits, and initAtMemberMaps or initAtMemberIds read it and then empty it.
 * saveDraft writes the mention map into the conversation's "draftAt" attribute, and
 * initAtMemberIds merges it back in when the message is sent.
 */
package cc.vv.btong.module.bt_im.service;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_im.bean.IMSearchResultObj;
import cc.vv.btong.module.bt_im.ui.view.IMDefSendView;
import cc.vv.btong.module.bt_im.ui.view.bean.ExtIconObj;
import cc.vv.btong.module.bt_im.ui.view.bean.TopIconObj;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.bean.im.CollectParamsObj;
import cc.vv.btongbaselibrary.component.service.center.im.bean.LKMap;
import cc.vv.btongbaselibrary.component.service.center.im.bean.SecuritySendId;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMConversationOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecuritySend;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.PopWListView;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVideoBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVoiceBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMType;
import cc.vv.lkimcomponent.lkim.inter.LKIMConversationInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklibrary.log.LogOperate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * IM的服务类
 */

public class IMChatService {

    /**
     * Private so that the only instance comes from getInstance.
     */
    private IMChatService() {

    }

    /**
     * The single shared instance, created on the first call to getInstance and kept for the life
     * of the process.
     */
    private static IMChatService mInstance;

    /**
     * Creates the instance lazily on first use. The second null check, made while holding the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static IMChatService getInstance() {
        if (null == mInstance) {
            synchronized (IMChatService.class) {
                if (null == mInstance) {
                    mInstance = new IMChatService();
                }
            }
        }
        return mInstance;
    }

    //初始化IMF的DialogListView数据
    public List<DialogListView.DialogListObj> initIMFDialog(boolean isStick, boolean isNoStick) {

        // Builds the long-press menu for a conversation row: key 0 toggles pinning and key 1
        // deletes. When isNoStick is true the pin item is left out whatever isStick says, so
        // (false, true) and (true, true) both give only the delete item. (true, false) gives the
        // cancel-pin item and then delete, and (false, false) gives the pin item and then delete.
        List<DialogListView.DialogListObj> dataList = new ArrayList<>();

        if (!isNoStick) {
            if (isStick) {
                dataList.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.string_im_stick_cancel)));
            } else {
                dataList.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.string_im_stick)));
            }
        }


        dataList.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.string_im_delete)));

        return dataList;
    }

    /**
     * 初始化图片选择器
     *
     * @return
     */
    public List<DialogListView.DialogListObj> initImageDialog() {
        // Key 0 carries the album label and key 1 the camera label, in that order.
        List<DialogListView.DialogListObj> dataList = new ArrayList<>();

        dataList.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.str_take_photoAlbum)));
        dataList.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.str_take_photos)));

        return dataList;
    }


    /**
     * 初始化IM的内容区域的Dialog
     *
     * @param lkimMessage
     * @return
     */
    public List<DialogListView.DialogListObj> initIMAdapterDialog(LKIMMessage lkimMessage) {

        // Builds the long-press menu for one chat message. Each number passed to addItemData is
        // both the item's key and its index into the operateItems string array, so a menu is
        // picked by listing indexes for each message type and direction. Items appear in the order
        // the indexes are listed, and a type with no case here gives an empty list.
        List<DialogListView.DialogListObj> dataList = new ArrayList<>();

        //消息发送成功
        if (LKIMStatus.SUCCESS == lkimMessage.getLKIMStatus()) {
            // Only a successfully sent or received message gets the type-based menu; every other
            // status falls through to the single delete item below.
            String[] operateItems = LKStringUtil.getStringArray(R.array.string_im_operateItem);

            // A missing attribute reads as "0", which matches no case, so the list stays empty. A
            // value that is not a whole number makes Integer.valueOf throw NumberFormatException,
            // which is not caught in this method.
            int messageType = Integer.valueOf(lkimMessage.getAttribute("messageType", "0"));
            //接收的消息
            if (LKIMDirect.RECEIVE == lkimMessage.getLKIMDirect()) {
                switch (messageType) {
                    case 1://文本
                        addItemData(dataList, operateItems, 0, 1, 2, 9, 3, 10);
                        break;
                    case 2://语音
                        //是否从耳机模式，传递下标
                        boolean isOutside = LKSPUtil.getInstance("spFinal").getBoolean("KEY_VOICEPLAY_ISOUTSIDE");
                        // The stored playback preference picks one of two menu entries: true gives
                        // index 6 and false gives index 7.
                        int voicePlayKey = isOutside ? 6 : 7;

                        //语音状态
                        String voiceTransferState = lkimMessage.getAttribute("voiceTransferState", "0");
                        // A transfer state of "0", which is also the default when the attribute is
                        // missing, gives index 11; any other value, such as "1", gives index 12.
                        int trSateKey = "0".equals(voiceTransferState) ? 11 : 12;

                        // Example: with the preference true and the transfer state "0", the
                        // received voice menu holds indexes 2, 3, 6, 10 and 11, in that order.
                        addItemData(dataList, operateItems, 2, 3, voicePlayKey, 10, trSateKey);
                        break;
                    case 3://图片
                        addItemData(dataList, operateItems, 1, 2, 9, 3, 10);
                        break;
                    case 4://红包
                        addItemData(dataList, operateItems, 13, 1, 2, 10);
                        break;
                    case 5://视频
                        addItemData(dataList, operateItems, 1, 2, 3, 10);
                        break;
                    case 6://emoji表情
                        addItemData(dataList, operateItems, 1, 2, 9, 8, 10);
                        break;
                    case 7://定位
                        addItemData(dataList, operateItems, 1, 2, 3, 10);
                        break;
                    case 8://名片
                        addItemData(dataList, operateItems, 1, 2, 3, 10);
                        break;
                    case 9://文件
                        addItemData(dataList, operateItems, 1, 2, 9, 3, 10);
                        break;
                    case 10://链接
                        addItemData(dataList, operateItems, 0, 1, 2, 9, 10);
                        break;
                    case 11://拨号
                        addItemData(dataList, operateItems, 1, 2, 10);
                        break;
                    case 200://视频通话
                    case 201://语音通话
                        // Both call types share the same two-item menu in either direction.
                        addItemData(dataList, operateItems, 2, 10);
                        break;
                    case 300://口令红包
                        addItemData(dataList, operateItems, 13, 1, 2, 10);
                        break;
                }
            } else {//发送的消息
                switch (messageType) {
                    case 1://文本
                        // Compared with the received menus, the sent menus never use index 9 and,
                        // for every type except the two call types, add index 4 and/or index 5.
                        // There is no case 300 for sent messages, so a sent message of that type
                        // gets an empty menu.
                        addItemData(dataList, operateItems, 0, 1, 2, 3, 4, 5, 10);
                        break;
                    case 2://语音
                        //是否从耳机模式，传递下标
                        boolean isReceiverPlayer = LKSPUtil.getInstance("spFinal").getBoolean("KEY_VOICEPLAY_ISOUTSIDE");
                        int voicePlayKey = isReceiverPlayer ? 6 : 7;

                        //语音状态
                        String voiceTransferState = lkimMessage.getAttribute("voiceTransferState", "0");
                        int trSateKey = "0".equals(voiceTransferState) ? 11 : 12;

                        addItemData(dataList, operateItems, 2, 3, 4, 5, voicePlayKey, 10, trSateKey);
                        break;
                    case 3://图片
                        addItemData(dataList, operateItems, 1, 2, 3, 4, 5, 10);
                        break;
                    case 4://红包
                        addItemData(dataList, operateItems, 13, 1, 2, 5, 10);
                        break;
                    case 5://视频
                        addItemData(dataList, operateItems, 1, 2, 3, 5, 10);
                        break;
                    case 6://emoji表情
                        addItemData(dataList, operateItems, 1, 2, 4, 5, 10);
                        break;
                    case 7://定位
                        addItemData(dataList, operateItems, 1, 2, 3, 5, 10);
                        break;
                    case 8://名片
                        addItemData(dataList, operateItems, 1, 2, 3, 5, 10);
                        break;
                    case 9://文件
                        addItemData(dataList, operateItems, 1, 2, 3, 4, 5, 10);
                        break;
                    case 10://链接
                        addItemData(dataList, operateItems, 0, 1, 2, 4, 5, 10);
                        break;
                    case 11://拨号
                        addItemData(dataList, operateItems, 1, 2, 5, 10);
                        break;
                    case 200://视频通话
                    case 201://语音通话
                        addItemData(dataList, operateItems, 2, 10);
                        break;
                }
            }
        } else {
            // For a message that did not succeed, only a delete entry keyed 2 is offered. Its
            // label comes from a separate string resource, not from operateItems.
            dataList.add(new DialogListView.DialogListObj(2, LKStringUtil.getString(R.string.string_im_delete)));
        }

        return dataList;
    }


    /**
     * 初始化IM的密聊内容区域的Dialog
     *
     * @param lkimMessage
     * @return
     */
    public List<DialogListView.DialogListObj> initSecurityIMAdapterDialog(LKIMMessage lkimMessage) {
        // Secret-chat variant, chosen by LKIMType rather than by the "messageType" attribute. A
        // received message offers index 2, plus the playback-mode entry when it is a voice
        // message. A sent message offers 2 and 5, plus the playback-mode entry for voice. Messages
        // that did not succeed get only the delete entry keyed 2.
        List<DialogListView.DialogListObj> dataList = new ArrayList<>();

        if (LKIMStatus.SUCCESS == lkimMessage.getLKIMStatus()) {
            String[] operateItems = LKStringUtil.getStringArray(R.array.string_im_operateItem);
            if (LKIMDirect.RECEIVE == lkimMessage.getLKIMDirect()) {
                if (lkimMessage.getLKIMType() == LKIMType.VOICE) {
                    boolean isOutside = LKSPUtil.getInstance("spFinal").getBoolean("KEY_VOICEPLAY_ISOUTSIDE");
                    int voicePlayKey = isOutside ? 6 : 7;
                    addItemData(dataList, operateItems, 2, voicePlayKey);
                } else {
                    addItemData(dataList, operateItems, 2);
                }
            } else {
                if (lkimMessage.getLKIMType() == LKIMType.VOICE) {
                    boolean isReceiverPlayer = LKSPUtil.getInstance("spFinal").getBoolean("KEY_VOICEPLAY_ISOUTSIDE");
                    int voicePlayKey = isReceiverPlayer ? 6 : 7;
                    addItemData(dataList, operateItems, 2, 5, voicePlayKey);
                } else {
                    addItemData(dataList, operateItems, 2, 5);
                }
            }
        } else {
            dataList.add(new DialogListView.DialogListObj(2, LKStringUtil.getString(R.string.string_im_delete)));
        }
        return dataList;
    }

    /**
     * 初始化转发的dialog
     *
     * @return
     */
    public List<DialogListView.DialogListObj> initForwardeDialog() {
        // Two forward choices, keyed 0 and 1 in display order.
        List<DialogListView.DialogListObj> dataList = new ArrayList<>();
        dataList.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.string_forwarde_1)));
        dataList.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.string_forwarde_2)));
        return dataList;
    }

    // key 不能出现重复
    private void addItemData(List<DialogListView.DialogListObj> dataList, String[] operateItems, int... keys) {
        // Null or empty keys add nothing. An index outside operateItems throws
        // ArrayIndexOutOfBoundsException, which is not caught here, so every index listed by the
        // callers must exist in the string-array resource.
        if (null == keys || keys.length == 0)
            return;

        for (int i : keys) {
            dataList.add(new DialogListView.DialogListObj(i, operateItems[i]));
        }
    }


    /**
     * 初始化IM的create menu
     *
     * @return
     */
    public List<PopWListView.PopWListObj> initIMFPopW() {
        // The create menu holds four entries with keys 0 to 3, each pairing an icon resource with
        // its label, in display order.
        List<PopWListView.PopWListObj> dataList = new ArrayList<>();

        dataList.add(new PopWListView.PopWListObj(R.mipmap.icon_im_tag_group, 0, LKStringUtil.getString(R.string.string_im_createGroup)));
        dataList.add(new PopWListView.PopWListObj(R.mipmap.icon_im_tag_single, 1, LKStringUtil.getString(R.string.string_im_createSingle)));
        dataList.add(new PopWListView.PopWListObj(R.mipmap.icon_voip_more_call, 2, LKStringUtil.getString(R.string.string_im_more_voip)));
        dataList.add(new PopWListView.PopWListObj(R.mipmap.icon_qr_code_yes, 3, LKStringUtil.getString(R.string.string_im_code_login)));

        return dataList;
    }


    /**
     * 初始化本地会话表的数据
     *
     * @param conversationInter
     */
    public void initConversation(final boolean isShowSecurity, final ConversationInter conversationInter) {
        // With a null callback nothing is loaded and no thread is started.
        if (null == conversationInter)
            return;

        // The conversation query is started from a new plain thread. This method does not post the
        // callbacks to any other thread; they run wherever LKIMGet calls success or faile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LKIMGet.getInstance().getConversation(new LKIMConversationInter() {
                    @Override
                    public void success(List<LKIMConversation> list) {
                        List<LKIMConversation> conversationList = new ArrayList<>();

                        List<LKIMConversation> securityList = null;

                        // When isShowSecurity is true, the list keeps every conversation that has
                        // a last message or a non-blank draft, secret ones included. securityList
                        // stays null here, so privateMessageCount is never called on this path.
                        if (isShowSecurity) {
                            for (LKIMConversation lkimConversation : list) {
                                if (null != lkimConversation.getLastLKIMMessage()) {
                                    conversationList.add(lkimConversation);
                                } else {
                                    //验证草稿
                                    String draftText = lkimConversation.getAttribute("draftText", "").trim();
                                    if (!TextUtils.isEmpty(draftText)) {
                                        conversationList.add(lkimConversation);
                                    }
                                }
                            }
                        } else {
                            // Otherwise the conversations are split by their "security" attribute.
                            // A value of "0", which is also the default when it is missing, goes
                            // through the same message-or-draft rule. Any other value goes to
                            // securityList whether or not it has messages. An empty input leaves
                            // securityList null, so no count is reported.
                            if (!list.isEmpty()) {
                                securityList = new ArrayList<>();
                                //排除密聊会话
                                for (LKIMConversation lkimConversation : list) {
                                    if ("0".equals(lkimConversation.getAttribute("security", "0"))) {
                                        //要显示草稿消息，IM会话列表需要区分开
                                        if (null != lkimConversation.getLastLKIMMessage()) {
                                            conversationList.add(lkimConversation);
                                        } else {
                                            //验证草稿
                                            String draftText = lkimConversation.getAttribute("draftText", "").trim();
                                            if (!TextUtils.isEmpty(draftText)) {
                                                conversationList.add(lkimConversation);
                                            }

                                        }
                                    } else {
                                        //密聊消息
                                        securityList.add(lkimConversation);
                                    }
                                }
                            }
                        }


                        //为会话设置扩展数据
                        IMConversationOperate.getInstance().initDNDExt(conversationList);
                        //为会话设置置顶数据
                        IMConversationOperate.getInstance().initTopExt(conversationList);

                        // The DND and pin extensions are applied before success is called, so the
                        // callback receives conversations that already carry that data. success is
                        // always called before privateMessageCount.
                        conversationInter.success(conversationList);
                        //处理密聊消息的未读数量
                        if (null != securityList) {
                            // Adds up the unread counts of the secret conversations and skips null
                            // entries. Example: counts of 2, 0 and 5 report 7.
                            int securityUnReadMsgCount = 0;
                            for (LKIMConversation lkimConversation : securityList) {
                                if (null != lkimConversation)
                                    securityUnReadMsgCount += lkimConversation.getUnRreadMsgCount();
                            }
                            conversationInter.privateMessageCount(securityUnReadMsgCount);
                        }
                    }

                    @Override
                    public void faile() {
                        conversationInter.faile();
                    }
                });
            }
        }).start();

    }

    public void initSecurityConversation(final ConversationInter conversationInter) {
        // With a null callback nothing is loaded and no thread is started.
        if (null == conversationInter)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                LKIMGet.getInstance().getConversation(new LKIMConversationInter() {
                    @Override
                    public void success(List<LKIMConversation> list) {
                        List<LKIMConversation> conversationList = new ArrayList<>();
                        // Only conversations whose "security" attribute is exactly "1" are kept; a
                        // missing attribute counts as "0". A null or empty list still results in
                        // success, called with an empty list.
                        if (null != list && !list.isEmpty()) {
                            //筛选密聊会话
                            for (LKIMConversation lkimConversation : list) {
                                if ("1".equals(lkimConversation.getAttribute("security", "0"))) {
                                    conversationList.add(lkimConversation);
                                }
                            }
                        }

                        //为会话设置排序数据
                        IMConversationOperate.getInstance().conversationsSort(conversationList);
                        // Unlike initConversation, this path always reports the unread total after
                        // success, even when it is 0 or no secret conversations exist.
                        conversationInter.success(conversationList);

                        //处理密聊消息的未读数量
                        int securityUnReadMsgCount = 0;
                        for (LKIMConversation lkimConversation : conversationList) {
                            if (null != lkimConversation)
                                securityUnReadMsgCount += lkimConversation.getUnRreadMsgCount();
                        }
                        conversationInter.privateMessageCount(securityUnReadMsgCount);

                    }

                    @Override
                    public void faile() {
                        conversationInter.faile();
                    }
                });
            }
        }).start();
    }


    /**
     * 初始化IMF的未读消息的显示
     *
     * @param conversation
     * @return
     */
    public SpannableString initShowText(LKIMConversation conversation) {
        // A null conversation gives an empty preview.
        if (null == conversation)
            return new SpannableString("");
        String showText = "";
        //1.处理密聊消息
        if ("1".equals(conversation.getAttribute("security", "0"))) {
            // The preview of a secret conversation hides its content. It is a fixed placeholder
            // text when a last message exists and empty otherwise, and it gets no draft text and
            // no colour span.
            if (null != conversation.getLastLKIMMessage()) {
                showText = "\u6d88\u606f";
            }
            return new SpannableString(showText);
        }

        LKIMMessage lkimMessage = conversation.getLastLKIMMessage();
        if (null != lkimMessage && !lkimMessage.isNull()) {
            //先判断消息类型，是否为F通知消息
            if (!TextUtils.equals("0", lkimMessage.getAttribute("messageType", "0"))) {
                if (LKIMChatType.GroupChat == conversation.getLKIMChatType()) {
                    if ("1".equals(conversation.getAttribute("isAtMe", "0"))) {
                        showText = String.format(Locale.CHINESE, "%s ", LKStringUtil.getString(R.string.string_im_specialRemind));
                    } else if ("1".equals(conversation.getAttribute("favor", "0"))) {
                        showText = String.format(Locale.CHINESE, "%s ", LKStringUtil.getString(R.string.string_im_attention));
                    }
                    if (LKIMDirect.RECEIVE == lkimMessage.getLKIMDirect()) {
                        AccountTable accountTable = AccountDao.getInstance().queryById(lkimMessage.getFromAccount());
                        showText = String.format(Locale.CHINESE, "%s%s\uff1a", showText, (null == accountTable ? "" : accountTable.nick));
                    }
                } else {
                    if ("1".equals(conversation.getAttribute("favor", "0"))) {
                        showText = String.format(Locale.CHINESE, "%s ", LKStringUtil.getString(R.string.string_im_attention));
                    }
                }
            }

            //验证草稿
            String draftText = conversation.getAttribute("draftText", "").trim();
            // A non-blank draft replaces everything built so far, including the prefix and the
            // sender, with the draft label, and the draft text is then appended below, giving
            // label + draft. Otherwise draftText is reused to hold the body summary: the message
            // of a text body, a type label for other known types, or a single space for any other
            // type.
            if (!TextUtils.isEmpty(draftText)) {
                showText = LKStringUtil.getString(R.string.string_im_draft);
            } else {
                switch (lkimMessage.getLKIMType()) {
                    case TXT:
                        // The TXT case casts the body to LKIMTxtBody; a body of another class here
                        // would throw ClassCastException.
                        LKIMTxtBody lkimTxtBody = (LKIMTxtBody) lkimMessage.getLkIMBody();
                        draftText = lkimTxtBody.getMessage();
                        break;
                    case VOICE:
                        draftText = LKStringUtil.getString(R.string.string_imbody_voice);
                        break;
                    case IMAGE:
                        draftText = LKStringUtil.getString(R.string.string_imbody_image);
                        break;
                    case FILE:
                        draftText = LKStringUtil.getString(R.string.string_imbody_file);
                        break;
                    case LOCATION:
                        draftText = LKStringUtil.getString(R.string.string_imbody_location);
                        break;
                    case VIDEO:
                        draftText = LKStringUtil.getString(R.string.string_imbody_video);
                        break;
                    default:
                        draftText = " ";
                        break;
                }
            }
            showText = String.format(Locale.CHINESE, "%s%s", showText, draftText);
        } else {
            //验证草稿
            String draftText = conversation.getAttribute("draftText", "").trim();
            // With no last message, the preview is the draft label plus the draft when a non-blank
            // draft exists, and empty otherwise.
            if (!TextUtils.isEmpty(draftText)) {
                showText = String.format(Locale.CHINESE, "%s%s", LKStringUtil.getString(R.string.string_im_draft), draftText);
            }
        }

        //单行显示
        SpannableString styledText = ParseEmojiOperate.getInstance().parseEmoji(showText, 20);

        // Colours the preview by its prefix. Text longer than six characters has its first four
        // compared with the draft label, and, when that fails, its first six compared with the
        // attention and special-remind labels. Text of five or six characters is checked only
        // against the draft label, and text of four or fewer gets no span. A span is set only when
        // a label equals exactly those four or six characters.
        String draftValue = LKStringUtil.getString(R.string.string_im_draft);

        if (styledText.length() > 6) {
            if (TextUtils.equals(draftValue, styledText.subSequence(0, 4))) {
                styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#EA6262")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String attention = LKStringUtil.getString(R.string.string_im_attention);
                String specialRemind = LKStringUtil.getString(R.string.string_im_specialRemind);
                CharSequence headText = styledText.subSequence(0, 6);
                if (TextUtils.equals(attention, headText) || TextUtils.equals(specialRemind, headText)) {
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FC7210")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (styledText.length() > 4) {
            if (TextUtils.equals(draftValue, styledText.subSequence(0, 4))) {
                styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#EA6262")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        return styledText;
    }


    /**
     * 删除EditText中的@姓名
     *
     * @param edit
     * @param s
     */
    public void deleteAtNick(IMDefSendView defView, EditText edit, CharSequence s, LKMap<String, String> atNickTags) {
        try {
            // Runs with the text after an edit and acts only when the whole text ends with a
            // space. The scan runs from index 0 up to the cursor and keeps the last '@' it sees,
            // so the span from that '@' to the cursor is treated as one mention and used as the
            // tag key. Example: "hi @Tom " with the cursor at 8 gives start 3 and the key "@Tom ",
            // and leaves the text "hi ". Any exception, such as a cursor beyond the text's length,
            // is printed and ignored.
            int selectionStart = edit.getSelectionStart();
            if (!TextUtils.isEmpty(s)) {
                String newText = s.toString();
                if (newText.endsWith(" ")) {
                    char[] chars = newText.toCharArray();
                    int start = -1;
                    for (int i = 0; i < selectionStart; i++) {
                        if ('@' == chars[i]) {
                            start = i;
                        }
                    }
                    if (start != -1) {
                        String removeText = s.subSequence(start, selectionStart).toString();
                        if (!TextUtils.isEmpty(removeText)) {
                            atNickTags.remove(removeText);
                            // Only the span ending at the cursor is removed, and the cursor is
                            // moved back by its length.
                            String setTxt = s.toString().substring(0, start) + s.toString().substring(selectionStart);
                            defView.setTxt(setTxt, selectionStart - removeText.length());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化@人的ids
     *
     * @return
     */
    public String initAtMemberIds(String conversationId, CharSequence s, LKMap<String, String> atNickTags, ArrayList<GroupMemberObj> groupMemberData) {
        // The result is a list of ids, each followed by a comma, such as "7,9,". It is empty when
        // atNickTags is null or the text is empty.
        final StringBuffer atMemberIds = new StringBuffer();
        if (null != atNickTags && !TextUtils.isEmpty(s)) {
            final String txtContent = s.toString();

            //验证所有人是否符合条件
            if (atNickTags.containsValue("atAll") && txtContent.contains("@\u6240\u6709\u4eba") && null != groupMemberData && !groupMemberData.isEmpty()) {
                // The at-all path needs all three conditions: some tag value is "atAll", the text
                // still contains the fixed at-all marker, and the member list is not empty. It
                // then lists every member id, so members 7 and 9 give "7,9,".
                atNickTags.clear();
                for (GroupMemberObj groupMemberObj : groupMemberData) {
                    atMemberIds.append(groupMemberObj.id + ",");
                }
            } else {
                // Otherwise each tag whose trimmed key still appears in the text adds its id. Tags
                // whose mention has been deleted from the text are removed from the map through
                // the iterator.
                atNickTags.forEach(new LKMap.ForInter<String, String>() {
                    @Override
                    public void forEach(Iterator<Map.Entry<String, String>> iterator, String atKey, String id) {
                        //先验证atNickTags的Key与最后的结果是否一致
                        if (txtContent.contains(atKey.trim())) {
                            atMemberIds.append(id + ",");
                        } else {
                            iterator.remove();
                        }
                    }
                });

                //此处验证草稿
                LKIMConversation lkimConversation = LKIMGet.getInstance().getConversation(conversationId, LKIMChatType.GroupChat);

                if (null != lkimConversation) {
                    String attribute = lkimConversation.getAttribute("draftAt", "");
                    if (!TextUtils.isEmpty(attribute)) {
                        LKMap<String, String> atMentTags = LKJsonUtil.parseJsonToBean(attribute, LKMap.class);
                        if (null != atMentTags) {
                            atMentTags.forEach(new LKMap.ForInter<String, String>() {
                                @Override
                                public void forEach(Iterator<Map.Entry<String, String>> iterator, String atKey, String id) {
                                    //先验证atNickTags的Key与最后的结果是否一致
                                    if (txtContent.contains(atKey.trim())) {
                                        // The duplicate check compares whole comma-delimited ids in
                                        // the joined list.
                                        if (!IMConversationOperate.containsWholeId(atMemberIds.toString(), id))
                                            atMemberIds.append(id + ",");
                                    }
                                }
                            });
                        }
                    }
                }
            }
            //清除缓存
            atNickTags.clear();
        }
        // The tag map is emptied before returning on both paths, so a second call with the same
        // map and text returns only the ids that come from the draft.
        return atMemberIds.toString();
    }


    /**
     * 初始化IM单消息选择的状态
     *
     * @param imMessageList
     */
    public void initIMMessageMultipleState(@NonNull List<LKIMMessage> imMessageList) {
        // Resets each message whose "selectState" is "1" back to "0", in place. Messages with any
        // other value are left unchanged.
        if (null == imMessageList)
            return;
        for (LKIMMessage lkimMessage : imMessageList) {
            if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0"))) {
                lkimMessage.setAttribute("selectState", "0");
            }
        }
    }

    /**
     * 过滤转发的数据
     *
     * @param allDatas
     * @param isContainCard
     */
    @NonNull
    public List<LKIMMessage> multipleForwardeFilter(@NonNull List<LKIMMessage> allDatas, boolean isContainCard) {

        // Walks from the last element to the first, so the results come out in the reverse of
        // allDatas' order. Only selected messages that succeeded and have one of the listed types
        // are kept. When isContainCard is false, red-packet types 4 and 300 are kept too; when it
        // is true, they are excluded.
        List<LKIMMessage> results = new ArrayList<>();

        //过滤选择的消息（转发）
        for (int i = allDatas.size() - 1; i >= 0; i--) {
            LKIMMessage lkimMessage = allDatas.get(i);
            //消息发送成功的验证
            if (LKIMStatus.SUCCESS == lkimMessage.getLKIMStatus()) {
                if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0"))) {
                    String attribute = lkimMessage.getAttribute("messageType", "0");
                    //1文本 3图片 5视频 6表情(静态和动态) 7地理位置 8名片 10链接
                    if (TextUtils.equals(attribute, "1") || TextUtils.equals(attribute, "3") || TextUtils.equals(attribute, "5") || TextUtils.equals(attribute, "6") ||
                            TextUtils.equals(attribute, "7") || TextUtils.equals(attribute, "8") || TextUtils.equals(attribute, "10")) {
                        results.add(lkimMessage);
                        continue;
                    }
                    if (!isContainCard) {
                        //红包 口令红包
                        if (TextUtils.equals(attribute, "4") || TextUtils.equals(attribute, "300")) {
                            results.add(lkimMessage);
                            continue;
                        }
                    }
                }
            }
        }

        return results;
    }

    /**
     * 选择删除验证之后的数据
     *
     * @return
     */
    @NonNull
    public List<LKIMMessage> multipleDeleteFilter(List<LKIMMessage> allList) {
        // Walks from the end, so the results are in reverse order. Only the selection matters
        // here, with no status or type check, and a null list gives an empty result.
        List<LKIMMessage> filterList = new ArrayList<>();
        if (null != allList) {
            for (int i = allList.size() - 1; i >= 0; i--) {
                LKIMMessage lkimMessage = allList.get(i);
                if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0"))) {
                    filterList.add(lkimMessage);
                }
            }
        }
        return filterList;
    }

    /**
     * 过滤收藏的数据
     *
     * @param allDatas
     */
    @NonNull
    public List<LKIMMessage> multipleCollectFilter(List<LKIMMessage> allDatas) {

        // Walks from the end, so the results are in reverse order. A message is kept when it is
        // selected, has succeeded, and has "messageType" 1, 2, 3, 5, 7, 8 or 9. A null list gives
        // an empty result.
        List<LKIMMessage> results = new ArrayList<>();

        //过滤选择的消息（收藏）
        if (null != allDatas) {
            for (int i = allDatas.size() - 1; i >= 0; i--) {
                LKIMMessage lkimMessage = allDatas.get(i);
                if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0"))
                        && LKIMStatus.SUCCESS == lkimMessage.getLKIMStatus()) {
                    String attribute = lkimMessage.getAttribute("messageType", "0");
                    if (TextUtils.equals(attribute, "1") || TextUtils.equals(attribute, "2") || TextUtils.equals(attribute, "3") ||
                            TextUtils.equals(attribute, "5") || TextUtils.equals(attribute, "7") ||
                            TextUtils.equals(attribute, "8") || TextUtils.equals(attribute, "9")) {
                        results.add(lkimMessage);
                    }
                }
            }
        }


        return results;
    }

    /**
     * 0转发消息验证
     * 1收藏消息验证
     * 2删除消息验证
     *
     * @param i
     * @param initSelectDatas
     */
    public boolean multipleVerifyInform(int i, List<LKIMMessage> initSelectDatas) {
        // Returns true when the chosen action must be blocked. Mode 0 (forward) blocks on the
        // first selected message that has not succeeded or whose type is outside the forward set,
        // the same set verifyForwardeRealData accepts. Mode 1 (collect) does the same with the
        // types multipleCollectFilter keeps. Mode 2 always returns true, and any other mode
        // returns false. Unselected messages are ignored.
        switch (i) {
            case 0:
                for (LKIMMessage lkimMessage : initSelectDatas) {
                    if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0"))) {
                        if (LKIMStatus.SUCCESS != lkimMessage.getLKIMStatus()) {
                            return true;
                        }
                        String attribute = lkimMessage.getAttribute("messageType", "0");
                        //转发：1文本 3图片 4红包 5视频 6表情(静态和动态) 7地理位置 8名片 10链接
                        if (!TextUtils.equals(attribute, "1") && !TextUtils.equals(attribute, "3") &&
                                !TextUtils.equals(attribute, "4") &&
                                !TextUtils.equals(attribute, "5") &&
                                !TextUtils.equals(attribute, "6") &&
                                !TextUtils.equals(attribute, "7") &&
                                !TextUtils.equals(attribute, "8") &&
                                !TextUtils.equals(attribute, "10") &&
                                !TextUtils.equals(attribute, "300")) {
                            return true;
                        }
                    }
                }
                break;
            case 1:
                for (LKIMMessage lkimMessage : initSelectDatas) {
                    if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0"))) {
                        if (LKIMStatus.SUCCESS != lkimMessage.getLKIMStatus()) {
                            return true;
                        }
                        String attribute = lkimMessage.getAttribute("messageType", "0");
                        //文本 语音 图片 视频 地理位置 名片 文件
                        if (!TextUtils.equals(attribute, "1") && !TextUtils.equals(attribute, "2") &&
                                !TextUtils.equals(attribute, "3") &&
                                !TextUtils.equals(attribute, "5") &&
                                !TextUtils.equals(attribute, "7") &&
                                !TextUtils.equals(attribute, "8") &&
                                !TextUtils.equals(attribute, "9")) {
                            return true;
                        }
                    }
                }
                break;
            case 2:
                return true;
        }

        return false;
    }

    /**
     * 多选验证
     *
     * @param initSelectDatas
     * @return
     */
    public boolean multipleIntercept(List<LKIMMessage> initSelectDatas) {
        // Returns true when nothing is selected, including for a null or empty list. It returns
        // false as soon as one message has "selectState" "1".
        boolean isIntercept = true;
        if (null != initSelectDatas && !initSelectDatas.isEmpty()) {
            for (LKIMMessage lkimMessage : initSelectDatas) {
                if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0"))) {
                    isIntercept = false;
                    break;
                }
            }
        }
        return isIntercept;
    }


    /**
     * 计算图片高宽
     *
     * @param limitWidth
     * @param limitHeight
     * @param width
     * @param height
     * @return
     */
    public int[] imageWidthHeightCalculate(int limitWidth, int limitHeight, String width, String height) {
        int[] results = {100, 100};
        try {
            results = imageWidthHeightCalculate(limitWidth, limitHeight, Integer.valueOf(width), Integer.valueOf(height));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * @param limitWidth
     * @param limitHeight
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    public int[] imageWidthHeightCalculate(int limitWidth, int limitHeight, int imageWidth, int imageHeight) {
        int[] results = {100, 100};
        if (0 == imageWidth || 0 == imageHeight) {
            imageWidth = imageHeight = 100;
        }
        try {
            if (imageWidth > limitWidth) {

                int compareHeight = limitWidth * imageHeight / imageWidth;

                if (compareHeight > limitHeight) {
                    imageWidth = limitWidth * limitHeight / compareHeight;
                    imageHeight = limitHeight;
                } else {
                    imageWidth = limitWidth;
                    imageHeight = compareHeight;
                }
            } else if (imageHeight > limitHeight) {

                int compareWidth = limitHeight * imageWidth / imageHeight;

                if (compareWidth > limitWidth) {
                    imageHeight = limitWidth * limitHeight / compareWidth;
                    imageWidth = limitWidth;
                } else {
                    imageHeight = limitHeight;
                    imageWidth = compareWidth;
                }
            }

            results[0] = imageWidth;
            results[1] = imageHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }


    /**
     * 验证包含消息页面中已选中数据的数量
     *
     * @param limitNum
     * @param imMessageList
     */
    public boolean verifyUpperLimitNumber(int limitNum, List<LKIMMessage> imMessageList) {
        // Counts the selected messages and reports whether the limit is reached. Example: a limit
        // of 9 with 9 selected gives true, 8 selected gives false, and a limit of 0 gives true
        // even with nothing selected.
        int currentNum = 0;
        if (null != imMessageList && !imMessageList.isEmpty()) {
            for (LKIMMessage imMessage : imMessageList) {
                if (TextUtils.equals(imMessage.getAttribute("selectState", "0"), "1")) {
                    currentNum++;
                }
            }
        }
        return currentNum >= limitNum;
    }

    /**
     * 验证数据中是否含有真实字段
     *
     * @param forwardeResultDatas
     */
    public boolean verifyForwardeRealData(List<LKIMMessage> forwardeResultDatas) {
        // Returns true if at least one selected message that has succeeded has a forwardable type.
        // Unlike multipleVerifyInform, it ignores any other selected messages that would not
        // qualify.
        boolean isHasRealData = false;
        //过滤选择的消息（转发）
        if (null != forwardeResultDatas && !forwardeResultDatas.isEmpty()) {
            for (LKIMMessage lkimMessage : forwardeResultDatas) {
                if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0")) && LKIMStatus.SUCCESS == lkimMessage.getLKIMStatus()) {
                    //转发：1文本 3图片 4红包 5视频 6表情(静态和动态) 7地理位置 8名片 10链接
                    String attribute = lkimMessage.getAttribute("messageType", "0");
                    if (TextUtils.equals(attribute, "1") || TextUtils.equals(attribute, "3") ||
                            TextUtils.equals(attribute, "4") ||
                            TextUtils.equals(attribute, "5") ||
                            TextUtils.equals(attribute, "6") ||
                            TextUtils.equals(attribute, "7") ||
                            TextUtils.equals(attribute, "8") ||
                            TextUtils.equals(attribute, "10") ||
                            TextUtils.equals(attribute, "300")
                            ) {
                        isHasRealData = true;
                        break;
                    }
                }
            }
        }
        return isHasRealData;
    }

    /**
     * 验证是否可以进行复合转发
     *
     * @param initSelectDatas
     * @return
     */
    public boolean verifyIsMarginForwarde(List<LKIMMessage> initSelectDatas) {

        // Uses the same test as verifyForwardeRealData but without red-packet types 4 and 300. A
        // selection made only of red packets therefore gives false here but true there.
        boolean isMarginForward = false;

        for (LKIMMessage lkimMessage : initSelectDatas) {
            if (TextUtils.equals("1", lkimMessage.getAttribute("selectState", "0")) && LKIMStatus.SUCCESS == lkimMessage.getLKIMStatus()) {
                String attribute = lkimMessage.getAttribute("messageType", "0");
                //可以合并转发的消息（文本，图片，视频，表情，地理位置，名片，链接）
                if (TextUtils.equals(attribute, "1") || TextUtils.equals(attribute, "3") || TextUtils.equals(attribute, "5") ||
                        TextUtils.equals(attribute, "6") ||
                        TextUtils.equals(attribute, "7") ||
                        TextUtils.equals(attribute, "8") ||
                        TextUtils.equals(attribute, "10")) {
                    isMarginForward = true;
                    break;
                }
            }
        }

        return isMarginForward;
    }


    /**
     * 图片预览操作的dialog数据
     *
     * @return
     */
    public List<DialogListView.DialogListObj> initImagePreviewOperateDialogData(@NonNull String canOperateItems) {
        // Each digit found in canOperateItems adds the item with that key, always in the fixed
        // order 1 to 5 whatever order the digits come in. A cancel item keyed 0 is appended last,
        // and only if something was added. Example: "31" gives save, forward, cancel. The match is
        // by substring, so "12" enables both 1 and 2.
        List<DialogListView.DialogListObj> dataList = new ArrayList<>();

        if (canOperateItems.contains("1"))
            dataList.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.save)));
        if (canOperateItems.contains("2"))
            dataList.add(new DialogListView.DialogListObj(2, LKStringUtil.getString(R.string.str_user_collection)));
        if (canOperateItems.contains("3"))
            dataList.add(new DialogListView.DialogListObj(3, LKStringUtil.getString(R.string.str_forward)));
        if (canOperateItems.contains("4"))
            dataList.add(new DialogListView.DialogListObj(4, LKStringUtil.getString(R.string.app_dang)));
        if (canOperateItems.contains("5"))
            dataList.add(new DialogListView.DialogListObj(5, LKStringUtil.getString(R.string.string_imbody_addPhiz)));
        if (!dataList.isEmpty())
            dataList.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.cannel)));

        return dataList;
    }


    /**
     * 保存草稿
     *
     * @param conversationId
     * @param chatType
     * @param txt
     * @param atNickTags
     */
    public void saveDraft(String conversationId, LKIMChatType chatType, final String txt, LKMap<String, String> atNickTags, ArrayList<GroupMemberObj> groupMemberData) {
        // With an empty id or a null chat type, nothing is read or written.
        if (TextUtils.isEmpty(conversationId) || null == chatType)
            return;

        // The draft attributes are written on the conversation object returned here, not through
        // LKIMEdit as clearDraft does.
        LKIMConversation lkimConversation = LKIMGet.getInstance().getConversation(conversationId, chatType);

        //如果没有文本内容
        if (TextUtils.isEmpty(txt)) {
            //清空
            lkimConversation.setAttribute("draftText", " ");
            // Empty text stores a single space in both attributes, not an empty string. Readers
            // trim "draftText", so the space counts as no draft.
            lkimConversation.setAttribute("draftAt", " ");
        } else {
            lkimConversation.setAttribute("draftText", txt);

            // Keeps only the mentions still present in txt, and empties atNickTags as a side
            // effect.
            final LKMap<String, String> atMembersMap = initAtMemberMaps(txt, atNickTags, groupMemberData);
            String attribute = lkimConversation.getAttribute("draftAt", "");

            // Previously saved mentions survive if their key still appears in txt, tested without
            // trimming. The saved id replaces any id that atMembersMap already holds under the
            // same key. An empty value or the literal "{}" is skipped.
            if (!TextUtils.isEmpty(attribute) && !"{}".equals(attribute)) {
                LKMap<String, String> atMentTags = LKJsonUtil.parseJsonToBean(attribute, LKMap.class);
                if (null != atMentTags) {
                    atMentTags.forEach(new LKMap.ForInter<String, String>() {
                        @Override
                        public void forEach(Iterator<Map.Entry<String, String>> iterator, String atKey, String id) {
                            //先验证atNickTags的Key与最后的结果是否一致
                            if (txt.contains(atKey)) {
                                atMembersMap.put(atKey, id);
                            }
                        }
                    });
                }
            }

            //把atMembersMap转换成jsonString保存到本地会话表中
            String atMembersMapJsonString = LKJsonUtil.parseObjTJson(atMembersMap);
            // Logs the serialized mention map under the tag "IM_NPF" before it is stored.
            LogOperate.eT("IM_NPF", "===============" + atMembersMapJsonString);
            //保存到本地会话表中
            lkimConversation.setAttribute("draftAt", atMembersMapJsonString);
        }
    }

    /**
     * 初始化草稿中@人的集合
     *
     * @param txt
     * @param atNickTags
     * @param groupMemberData
     */
    public LKMap<String, String> initAtMemberMaps(final CharSequence txt, LKMap<String, String> atNickTags, ArrayList<GroupMemberObj> groupMemberData) {
        // Returns a new map. The at-all path maps each group member's nick to that member's id.
        // The other path copies the tags whose trimmed key still appears in the text, under their
        // original untrimmed key. The caller's atNickTags is emptied on both paths, and it is left
        // untouched only when it is null or the text is empty.
        final LKMap<String, String> atMembersMap = new LKMap<>();
        if (null != atNickTags && !TextUtils.isEmpty(txt)) {
            final String txtContent = txt.toString();
            //验证所有人是否符合条件
            if (atNickTags.containsValue("atAll") && txtContent.contains("@\u6240\u6709\u4eba") && null != groupMemberData && !groupMemberData.isEmpty()) {
                atNickTags.clear();

                for (GroupMemberObj groupMemberObj : groupMemberData) {
                    atMembersMap.put(groupMemberObj.nick, groupMemberObj.id);
                }
            } else {
                atNickTags.forEach(new LKMap.ForInter<String, String>() {
                    @Override
                    public void forEach(Iterator<Map.Entry<String, String>> iterator, String atKey, String id) {
                        //先验证atNickTags的Key与最后的结果是否一致
                        if (txtContent.contains(atKey.trim())) {
                            atMembersMap.put(atKey, id);
                        } else {
                            iterator.remove();
                        }
                    }
                });
            }
            //清除加载在内存中的atNickTags
            atNickTags.clear();
        }
        return atMembersMap;
    }


    /**
     * 清除草稿
     *
     * @param conversationId
     */
    public void clearDraft(String conversationId) {
        // Writes empty strings through LKIMEdit by conversation id, with no chat type needed.
        // saveDraft, by contrast, writes a single space for empty text.
        if (TextUtils.isEmpty(conversationId))
            return;
        LKIMEdit.getInstance().setConversationAttribute(conversationId, "draftText", "");
        LKIMEdit.getInstance().setConversationAttribute(conversationId, "draftAt", "");
    }

    /**
     * 过滤IM搜索的数据
     *
     * @param searchResultDatas
     * @param imMessageList
     * @param keyword
     */
    public String imSearchDataFilter(@NonNull ArrayList<IMSearchResultObj> searchResultDatas,
                                     @NonNull List<LKIMMessage> imMessageList, CharSequence keyword, long filterTime, String filterAccountIds) {

        // Appends to the caller's list rather than replacing it. The returned count is the list's
        // total size, so it includes any entries present before the call.
        for (int i = 0; i < imMessageList.size(); i++) {
            LKIMMessage lkimMessage = imMessageList.get(i);
            // The index counts from the end of the list: in a list of 5, the message at i = 0 gets
            // 5 and the last message gets 1.
            int pickMsgIndex = imMessageList.size() - i;

            String messageType = lkimMessage.getAttribute("messageType", "0");

            //1.验证关键字
            if (!TextUtils.isEmpty(keyword)) {
                String content;
                // File messages (type 9) are searched by their "fileName" attribute, and all other
                // types through a text body. A failed cast leaves content as "", which never
                // contains a non-empty keyword, so such messages drop out of a keyword search.
                try {
                    if (TextUtils.equals("9", messageType)) {
                        content = lkimMessage.getAttribute("fileName", "");
                    } else {
                        LKIMTxtBody txtBody = (LKIMTxtBody) lkimMessage.getLkIMBody();
                        content = txtBody.getMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "";
                }
                if (content.contains(keyword)) {
                    // The time filter keeps only messages strictly newer than filterTime. The
                    // account filter keeps senders whose id is one of the comma-joined ids in
                    // filterAccountIds, such as "7,9,".
                    if (filterTime > 0 && !TextUtils.isEmpty(filterAccountIds)) {
                        // Both filters must pass. The id list must end with a comma for its last
                        // id to match: with "7,9", sender 9 fails because ",7,9" does not contain
                        // ",9,". Wrapping in commas also stops partial matches, so sender 79 does
                        // not match ",7,9,".
                        if (lkimMessage.getMsgTime() > filterTime && ("," + filterAccountIds).contains("," + lkimMessage.getFromAccount() + ",")) {
                            searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                        }
                    } else if (filterTime > 0) {
                        if (lkimMessage.getMsgTime() > filterTime) {
                            searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                        }
                    } else if (!TextUtils.isEmpty(filterAccountIds)) {
                        if (("," + filterAccountIds).contains("," + lkimMessage.getFromAccount() + ",")) {
                            searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                        }
                    } else {
                        searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                    }
                }
            } else {
                // Without a keyword, the same time and account filters apply to every message.
                // With no filter at all, every message is added.
                if (filterTime > 0 && !TextUtils.isEmpty(filterAccountIds)) {
                    if (lkimMessage.getMsgTime() > filterTime && ("," + filterAccountIds).contains("," + lkimMessage.getFromAccount() + ",")) {
                        searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                    }
                } else if (filterTime > 0) {
                    if (lkimMessage.getMsgTime() > filterTime) {
                        searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                    }
                } else if (!TextUtils.isEmpty(filterAccountIds)) {
                    if (("," + filterAccountIds).contains("," + lkimMessage.getFromAccount() + ",")) {
                        searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                    }
                } else {
                    searchResultDatas.add(new IMSearchResultObj(pickMsgIndex, keyword, lkimMessage));
                }
            }
        }
        // Returns a summary text built from the result count, with the keyword quoted in it when
        // one was given.
        return TextUtils.isEmpty(keyword) ? String.format(Locale.CHINESE, "\u5171%d\u6761\u7eaa\u5f55", searchResultDatas.size()) : String.format(Locale.CHINESE, "\u5171%d\u6761\u4e0e\u201c%s\u201d\u76f8\u5173\u7684\u7eaa\u5f55", searchResultDatas.size(), keyword);
    }


    /**
     * 抽离Dialog的候选菜单数据的初始化
     *
     * @param iconDataInter
     */
    public void initIconDataLink(IconDataInter iconDataInter) {

        // The icon set for the link variant: top icons 0 to 4, without the extension toggle (id
        // 5). An extension list with ids 6, 7, 9 and 10 is still passed. The callback is used
        // without a null check.
        List<TopIconObj> topDatas = new ArrayList<>();
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_voice, 0));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_img, 1));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_camera, 2));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_card, 3));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_emoji, 4));

        List<ExtIconObj> extDatas = new ArrayList<>();

        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_audiocall, "\u8bed\u97f3", 6));
        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_videocall, "\u89c6\u9891", 7));
        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_location, "\u4f4d\u7f6e", 9));
        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_security, "\u5bc6\u804a", 10));

        iconDataInter.iconData(topDatas, extDatas);
    }

    /**
     * The single-chat set adds the extension toggle (id 5) to the top row and keeps the same four
     * extension entries.
     */
    public void initIconDataSingle(IconDataInter iconDataInter) {
        List<TopIconObj> topDatas = new ArrayList<>();
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_voice, 0));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_img, 1));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_camera, 2));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_card, 3));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_emoji, 4));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_ext, 5));

        List<ExtIconObj> extDatas = new ArrayList<>();

        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_audiocall, "\u8bed\u97f3", 6));
        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_videocall, "\u89c6\u9891", 7));
        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_location, "\u4f4d\u7f6e", 9));
        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_security, "\u5bc6\u804a", 10));

        iconDataInter.iconData(topDatas, extDatas);
    }

    public void initIconDataGroup(IconDataInter iconDataInter) {
        // Only this variant returns early on a null callback. The group extension panel holds only
        // the location entry (id 9).
        if (null == iconDataInter)
            return;
        List<TopIconObj> topDatas = new ArrayList<>();
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_voice, 0));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_img, 1));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_camera, 2));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_card, 3));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_emoji, 4));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_ext, 5));

        List<ExtIconObj> extDatas = new ArrayList<>();
        extDatas.add(new ExtIconObj(R.drawable.selector_imsendview_location, "\u4f4d\u7f6e", 9));

        iconDataInter.iconData(topDatas, extDatas);
    }

    /**
     * The secret-chat set has no card icon (3) and no extension toggle, and it passes null in
     * place of the extension list, so the receiver must handle a null second argument.
     */
    public void initIconDataSecurity(IconDataInter iconDataInter) {
        List<TopIconObj> topDatas = new ArrayList<>();
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_voice, 0));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_img, 1));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_camera, 2));
        topDatas.add(new TopIconObj(R.drawable.selector_imsendview_emoji, 4));

        iconDataInter.iconData(topDatas, null);
    }


    /**
     * Marks as selected each member whose id equals any value in unSelectMember; the keys are
     * ignored. It then appends every member still unselected, other than the current user, to
     * currentMemberData without clearing that list first. The flags stay set on the
     * groupMemberData objects. Example: ids 1, 2 and 3, map values {2}, current user 3: only
     * member 1 is added.
     */
    public void initSelectGroupMemberData(LKMap<String, String> unSelectMember, final ArrayList<GroupMemberObj> groupMemberData, final ArrayList<GroupMemberObj> currentMemberData) {
        if (null == unSelectMember || null == groupMemberData || null == currentMemberData)
            return;
        //为组成员设置选中状态
        unSelectMember.forEach(new LKMap.ForInter<String, String>() {
            @Override
            public void forEach(Iterator<Map.Entry<String, String>> iterator, String key, String value) {
                for (GroupMemberObj groupMemberObj : groupMemberData) {
                    if (groupMemberObj.id.equals(value)) {
                        groupMemberObj.isSelected = true;
                    }
                }
            }
        });

        for (GroupMemberObj groupMemberObj : groupMemberData) {
            if (!groupMemberObj.isSelected) {
                //排除自己
                if (!TextUtils.equals(groupMemberObj.id, UserManager.getUserId())) {
                    currentMemberData.add(groupMemberObj);
                }
            }
        }
    }


    /**
     * 初始化@人的nick
     *
     * @param defTxt
     * @param atNickTag
     * @param atMember
     * @return
     */
    public String initAtMemberNick(String defTxt, LKMap<String, String> atNickTag, ArrayList<GroupMemberObj> atMember) {
        // Each member becomes "@nick ". It is skipped only when the tag map already has that key
        // and defTxt already contains it; every member that is added is also put into the map. The
        // first character of the result is then dropped, so Tom and Ann give "Tom @Ann ", and an
        // empty member list gives "".
        StringBuffer atNicks = new StringBuffer();
        if (null != atMember && !atMember.isEmpty()) {
            for (GroupMemberObj groupMemberObj : atMember) {
                String atNick = String.format(Locale.CHINESE, "@%s ", groupMemberObj.nick);
                //如果TXT中包含了@nick的数据，则不重复添加
                if (!atNickTag.containsKey(atNick) || !defTxt.contains(atNick)) {
                    atNicks.append(atNick);
                    atNickTag.put(atNick, groupMemberObj.id);
                }
            }
        }
        return atNicks.replace(0, 1, "").toString();
    }


    /**
     * 初始化密聊用户的已读状态
     *
     * @param receiveLKIMMessage
     */
    public void securityAckRead(final LKIMMessage receiveLKIMMessage, final AckInter ackInter) {
        // With a null message, nothing happens and ackInter is not called.
        if (null == receiveLKIMMessage)
            return;

        //判断密聊的已读标识
        String readStatus = receiveLKIMMessage.getAttribute("readStatus", "0");
        // Acts only on a "readStatus" of "0" or a missing one. An already-read message causes no
        // send and no callback. The status is set to "1" and stored before sending, so a repeated
        // call made while the send is pending does nothing.
        if (TextUtils.equals("0", readStatus)) {
            //表示已读状态
            receiveLKIMMessage.setAttribute("readStatus", "1");

            //更新已读标识
            LKIMEdit.getInstance().update(receiveLKIMMessage.getFromAccount(), receiveLKIMMessage);

            //发送已读消息
            IMSecuritySend.getInstance().cmdAckRead(receiveLKIMMessage.getFromAccount(), receiveLKIMMessage, new IMSecuritySend.CmdSecuritySendInter() {
                @Override
                public void onSuccess(LKIMMessage sendLKIMMessage) {
                    //设置当前时间为阅读确认时间
                    receiveLKIMMessage.setAttribute("ackTime", String.valueOf(System.currentTimeMillis()));
                    // The acknowledgement time is stored before the callback runs. ackInter, when
                    // not null, is called once after storage whichever way the send ends.
                    LKIMEdit.getInstance().update(receiveLKIMMessage.getFromAccount(), receiveLKIMMessage);
                    if (null != ackInter)
                        ackInter.callBack();
                }

                @Override
                public void faile(LKIMMessage sendLKIMMessage) {
                    //发送失败，则需要再次验证阅读确认
                    receiveLKIMMessage.setAttribute("readStatus", "0");
                    // Setting "readStatus" back to "0" and storing it lets a later call send the
                    // acknowledgement again.
                    LKIMEdit.getInstance().update(receiveLKIMMessage.getFromAccount(), receiveLKIMMessage);
                    if (null != ackInter)
                        ackInter.callBack();
                }
            });

        }
    }


    /**
     * Called once when a secret read acknowledgement has finished, whether the send succeeded or
     * failed.
     */
    public interface AckInter {
        void callBack();
    }

    /**
     * Receives the top-row icons and the extension-panel icons. The extension list is null for the
     * secret-chat set.
     */
    public interface IconDataInter {
        void iconData(List<TopIconObj> topDatas, List<ExtIconObj> extDatas);
    }

    /**
     * 验证密聊数据中可能存在的发送中状态 设置为发送失败
     * 同时如果该会话没有消息则清除该会话
     */
    public void initInprogressMessageStatus() {
        // Recovers secret sends that never finished. For each recorded pair it deletes the
        // outgoing send message from the conversation, and changes the matching secret message,
        // found under the conversation id with a fixed prefix, from INPROGRESS to FAIL; messages
        // in any other status are left alone. The conversation is deleted if it has no last
        // message. The record is cleared at the end whether or not anything was processed.
        SecuritySendId securitySendId = IMSecuritySend.getInstance().getSecuritySendId();
        if (null != securitySendId && !TextUtils.isEmpty(securitySendId.conversationId)
                && null != securitySendId.innerSecurityIds) {
            for (SecuritySendId.InnerSecurityId innerSecurityId : securitySendId.innerSecurityIds) {
                //删除发送的消息
                LKIMEdit.getInstance().delete(securitySendId.conversationId, innerSecurityId.sendMsgId);
                //发送中的密聊消息更新为发送失败
                LKIMMessage securityMessage = LKIMGet.getInstance().getIMMessage("0001" + securitySendId.conversationId, innerSecurityId.securityId);
                if (LKIMStatus.INPROGRESS == securityMessage.getLKIMStatus()) {
                    securityMessage.setLKIMStatus(LKIMStatus.FAIL);
                    LKIMEdit.getInstance().update("0001" + securitySendId.conversationId, securityMessage);
                }
            }
            LKIMConversation lkimConversation = LKIMGet.getInstance().getConversation(securitySendId.conversationId);
            if (null != lkimConversation && null == lkimConversation.getLastLKIMMessage()) {
                LKIMEdit.getInstance().delete(securitySendId.conversationId);
            }
        }
        IMSecuritySend.getInstance().clearSecuritySendId();
    }


    /**
     * 初始化IM的消息转换为Dang的数据结构
     */
    public CreateDangParams initIMCreateDangParams(LKIMMessage lkimMessage) {

        // The params object is created with the message's receiver account.
        CreateDangParams dangParams = new CreateDangParams(lkimMessage.getToAccount());

        if (LKIMChatType.SingleChat == lkimMessage.getLKIMChatType()) {
            dangParams.chatType = 0;
            // The id has the form chatType#account#msgId: single chats use the sender and groups
            // use the receiver, which is the group. Example: sender "u1" with message "m9" gives
            // "0#u1#m9".
            dangParams.imMessageId = String.format("%s#%s#%s", "0", lkimMessage.getFromAccount(), lkimMessage.getMsgId());
        } else {
            dangParams.chatType = 1;
            dangParams.imMessageId = String.format("%s#%s#%s", "1", lkimMessage.getToAccount(), lkimMessage.getMsgId());
        }

        // A missing "messageType" defaults to "1" here, unlike the "0" default elsewhere, so such
        // a message is handled as text. A value that is not a whole number throws
        // NumberFormatException.
        int messageType = Integer.valueOf(lkimMessage.getAttribute("messageType", "1"));

        //只处理我们数据
        switch (messageType) {
            case 1:
            case 10:
                dangParams.messageType = 1;
                LKIMTxtBody pTxtBody = (LKIMTxtBody) lkimMessage.getLkIMBody();
                dangParams.des = pTxtBody.getMessage();
                break;
            case 2:
                dangParams.messageType = 2;
                LKIMVoiceBody pVoiceBody = (LKIMVoiceBody) lkimMessage.getLkIMBody();
                dangParams.localUrl = pVoiceBody.getLocalUrl();
                dangParams.duration = pVoiceBody.getDuration();
                break;
            case 3:
                dangParams.messageType = 3;
                LKIMImageBody pImageBody = (LKIMImageBody) lkimMessage.getLkIMBody();
                dangParams.localUrl = pImageBody.getLocalUrl();
                break;
            case 6:
                // An emoji message (6) is mapped to image type 3, but with a remote url: the
                // "imagePath" attribute, or the "url" attribute when that is empty.
                dangParams.messageType = 3;
                String imagePath = lkimMessage.getAttribute("imagePath", "");
                dangParams.remoteUrl = TextUtils.isEmpty(imagePath) ? lkimMessage.getAttribute("url", "") : imagePath;
                break;
            case 9:
                dangParams.messageType = 4;
                dangParams.remoteUrl = lkimMessage.getAttribute("filePath", "");
                dangParams.fileName = lkimMessage.getAttribute("fileName", "");
                // "fileType" must be a whole number, or Integer.valueOf throws.
                dangParams.fileType = Integer.valueOf(lkimMessage.getAttribute("fileType", "0"));
                dangParams.size = lkimMessage.getAttribute("fileLength", "0");
                break;
            default:
                // Any other type is marked -1 and no content is filled in.
                dangParams.messageType = -1;
                break;
        }

        return dangParams;
    }


    /**
     * 初始化IM到数据到收藏
     *
     * @param initSelectDatas
     * @return
     */
    public JSONArray initIMCollectData(List<LKIMMessage> initSelectDatas) {
        // Converts each message and drops those left at type -1. The list is then turned into a
        // JSON string and parsed back into a fastjson JSONArray. An empty input gives an empty
        // array.
        List<CollectParamsObj> collectParamsObjs = new ArrayList<>();

        if (!initSelectDatas.isEmpty()) {
            for (LKIMMessage lkimMessage : initSelectDatas) {
                CollectParamsObj innerObj = initParamsInnerObj(lkimMessage);
                if (-1 != innerObj.type)//过滤无法收藏的类型
                    collectParamsObjs.add(innerObj);
            }
        }

        return JSON.parseArray(JSON.toJSONString(collectParamsObjs));
    }

    /**
     * 初始化CollectParamsObj的数据
     *
     * @param lkimMessage
     * @return
     */
    @NonNull
    private CollectParamsObj initParamsInnerObj(LKIMMessage lkimMessage) {
        // Starts at type -1, so a null message or an unmatched type stays marked as not
        // collectable.
        CollectParamsObj collectParamsInnerObj = new CollectParamsObj(-1);
        if (null != lkimMessage) {
            collectParamsInnerObj.originUserId = lkimMessage.getFromAccount();
            collectParamsInnerObj.isDang = 0;//这里默认都是传0
            if (LKIMDirect.RECEIVE == lkimMessage.getLKIMDirect()) {//接受者
                // A received message records the sender's nick from AccountDao, or an empty string
                // when there is no row. A sent message records the current user's nick.
                AccountTable accountTable = AccountDao.getInstance().queryById(lkimMessage.getFromAccount());
                collectParamsInnerObj.origin = null == accountTable ? "" : accountTable.nick;
            } else {
                collectParamsInnerObj.origin = UserManager.getUserNick();
            }

            collectParamsInnerObj.originId = lkimMessage.getMsgId();
            String attribute = lkimMessage.getAttribute("messageType", "0");

            // The collect type differs from "messageType": 1→0, 2→1, 3→2, 5→3, 7→7, 8→6, 9→8.
            if (TextUtils.equals("1", attribute)) {
                collectParamsInnerObj.type = 0;
                LKIMTxtBody lkimTxtBody = (LKIMTxtBody) lkimMessage.getLkIMBody();
                collectParamsInnerObj.content = null == lkimTxtBody ? "" : lkimTxtBody.getMessage();
            } else if (TextUtils.equals("2", attribute)) {
                collectParamsInnerObj.type = 1;
                LKIMVoiceBody lkimVoiceBody = (LKIMVoiceBody) lkimMessage.getLkIMBody();
                collectParamsInnerObj.url = lkimVoiceBody.getRemoteUrl();
                collectParamsInnerObj.name = lkimVoiceBody.getFileName();
                collectParamsInnerObj.size = lkimVoiceBody.getDuration();
            } else if (TextUtils.equals("3", attribute)) {
                collectParamsInnerObj.type = 2;
                LKIMImageBody lkimImageBody = (LKIMImageBody) lkimMessage.getLkIMBody();
                collectParamsInnerObj.url = lkimImageBody.getRemoteUrl();
                collectParamsInnerObj.name = lkimImageBody.getFileName();
                // An image records a size of 0.
                collectParamsInnerObj.size = 0L;
            } else if (TextUtils.equals("5", attribute)) {
                collectParamsInnerObj.type = 3;
                LKIMVideoBody lkimVideoBody = (LKIMVideoBody) lkimMessage.getLkIMBody();
                collectParamsInnerObj.screenshot = lkimVideoBody.getRemoteThumbUrl();
                collectParamsInnerObj.url = lkimVideoBody.getRemoteUrl();
                collectParamsInnerObj.name = lkimVideoBody.getFileName();
                collectParamsInnerObj.size = lkimVideoBody.getFileSize();
            } else if (TextUtils.equals("7", attribute)) {
                collectParamsInnerObj.type = 7;
                collectParamsInnerObj.url = lkimMessage.getAttribute("locationImgPath", "");
                collectParamsInnerObj.name = lkimMessage.getAttribute("locationName", "");
                collectParamsInnerObj.content = lkimMessage.getAttribute("locationAdress", "");
                collectParamsInnerObj.latitude = lkimMessage.getAttribute("latitude", "");
                collectParamsInnerObj.longitude = lkimMessage.getAttribute("longitude", "");
            } else if (TextUtils.equals("8", attribute)) {
                collectParamsInnerObj.type = 6;
                collectParamsInnerObj.name = lkimMessage.getAttribute("cardName", "");
                collectParamsInnerObj.picture = lkimMessage.getAttribute("cardImgPath", "");
                collectParamsInnerObj.job = lkimMessage.getAttribute("cardPosition", "");
                // Joins the card id and member id with a comma, so "12" and "34" give "12,34"; a
                // missing part leaves that side of the comma empty.
                collectParamsInnerObj.favUserId = String.format(Locale.CHINESE, "%s,%s", lkimMessage.getAttribute("cardId", ""), lkimMessage.getAttribute("cardMemberId", ""));
            } else if (TextUtils.equals("9", attribute)) {
                collectParamsInnerObj.type = 8;
                collectParamsInnerObj.url = lkimMessage.getAttribute("filePath", "");
                collectParamsInnerObj.name = lkimMessage.getAttribute("fileName", "");
                // "fileLength" must parse as a long, or Long.valueOf throws.
                collectParamsInnerObj.size = Long.valueOf(lkimMessage.getAttribute("fileLength", "0"));
            }
        }
        return collectParamsInnerObj;
    }

    /**
     * 处理会话列表的返回
     */
    public static abstract class ConversationInter {

        /**
         * Receives the filtered, and for secret conversations sorted, list of conversations.
         */
        public abstract void success(List<LKIMConversation> list);

        /**
         * Optional. The default does nothing, and only the two conversation loaders call it, after
         * success.
         */
        public void privateMessageCount(int unReadMsgCount) {

        }

        /**
         * Called when the conversation query fails. In that case neither success nor
         * privateMessageCount is called.
         */
        public abstract void faile();
    }
}
