/*
 * Handles taps on global search results. Each item click method takes a SearchItemBean and opens a
 * screen, usually through RouterTransferCenterUtil using a fully qualified activity class name as
 * a string. The group, contact and chat taps first write an entry to SearchHistoryDao. The group
 * and contact taps also store the result in the local group or account table before a chat is
 * opened with startGroupChat or startSingleChat. The contact row icons lead either to a dialog of
 * call options, built by initDialog and callPhone, or to the contact details screen.
 */
package cc.vv.btong.module_globalsearch.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.activity.MoreChatSearchActivity;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.dao.SearchHistoryDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkrouter.router.RouterActivity;

import java.util.ArrayList;
import java.util.List;

public class ClickServer {


    public static void netDiskItemClick(SearchItemBean itemBean, Activity context) {
    }

    /**
     * Opens the routed web activity with the app's appHomePage under "WEB_APP_LOAD_URL". A null
     * itemBean is ignored.
     */
    public static void appItemClick(SearchItemBean itemBean, Activity context) {
        if (itemBean == null) {
            return;
        }
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
        intent.putExtra("WEB_APP_LOAD_URL", itemBean.appHomePage);
        RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
    }

    /**
     * Opens the routed detail screen with the item id and a "from" value of "0". After starting
     * it, stores ">-<" under "KEY_DANG_ID" in LKSPUtil shared preferences.
     */
    public static void dangItemClick(SearchItemBean itemBean, Activity context) {
        if (itemBean == null) {
            return;
        }
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity");
        intent.putExtra("INTENT_DANG_MESSAGE_ID", itemBean.id);
        intent.putExtra("INTENT_DANG_DETAIL_FROM", "0");
        RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
        LKSPUtil.getInstance().put("KEY_DANG_ID", ">-<");
    }

    public static void emailItemClick(SearchItemBean itemBean, Activity context) {
    }

    /**
     * Saves the group locally, records a "TYPE_GROUP" history entry, then opens the group chat.
     */
    public static void groupItemClick(SearchItemBean itemBean, Activity context) {
        if (itemBean == null) {
            return;
        }
        // Integer.parseInt throws for a null, empty or non-numeric memberCount. The catch then
        // skips only the group table write, so the history entry and the chat still go ahead. For
        // example, "12" stores a count of 12, while "" stores nothing.
        try {
            GroupTable table = new GroupTable(itemBean.id, itemBean.groupName, "", Integer.parseInt(itemBean.memberCount));
            GroupDao.getInstance().createOrUpdate(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SearchHistoryTable searchHistoryTable = new SearchHistoryTable();
        searchHistoryTable.keyword = itemBean.groupName;
        searchHistoryTable.avatar = itemBean.avatar;
        searchHistoryTable.keywordId = itemBean.id;
        searchHistoryTable.searchType = "TYPE_GROUP";
        SearchHistoryDao.getInstance().insertOrUpdate(searchHistoryTable);
        startGroupChat(itemBean.id, context);
    }

    public static void contactItemClick(SearchItemBean itemBean, Activity context) {
        if (itemBean == null) {
            return;
        }
        // An account row is only created when none exists for the id, so values already stored
        // locally are not overwritten by search data.
        AccountTable accountTable = AccountDao.getInstance().queryById(itemBean.id);
        if (accountTable == null) {
            accountTable = new AccountTable();
            accountTable.nick = itemBean.contactName;
            accountTable.position = itemBean.contactPosition;
            accountTable.account = itemBean.id;
            accountTable.avatar = itemBean.avatar;
            accountTable.memberId = itemBean.contactMemberId;
            AccountDao.getInstance().createOrUpdate(accountTable);
        }

        // Records the contact in search history as "TYPE_SINGLE", with the contact id as
        // keywordId, before opening the single chat.
        SearchHistoryTable searchHistoryTable = new SearchHistoryTable();
        searchHistoryTable.keyword = itemBean.contactName;
        searchHistoryTable.avatar = itemBean.avatar;
        searchHistoryTable.keywordId = itemBean.id;
        searchHistoryTable.searchType = "TYPE_SINGLE";
        SearchHistoryDao.getInstance().insertOrUpdate(searchHistoryTable);
        startSingleChat(itemBean.id, context);
    }

    public static void chatItemClick(SearchItemBean itemBean, Activity context) {
        if (itemBean == null) {
            return;
        }
        // Chat results record the search text itself, with an empty keywordId and type "TYPE_STR",
        // rather than the conversation.
        SearchHistoryTable searchHistoryTable = new SearchHistoryTable();
        searchHistoryTable.keyword = itemBean.searchStr;
        searchHistoryTable.keywordId = "";
        searchHistoryTable.searchType = "TYPE_STR";
        SearchHistoryDao.getInstance().insertOrUpdate(searchHistoryTable);
        // With more than one match in the conversation, opens MoreChatSearchActivity with the
        // keyword and the whole bean; putSerializable requires SearchItemBean to be Serializable.
        // With one match, chatType 0 opens a single chat and any other value opens a group chat.
        if (itemBean.chatCount > 1) {
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_KEY", itemBean.searchStr);
            bundle.putSerializable("SEARCH_ITEM", itemBean);
            Intent intent = new Intent(context, MoreChatSearchActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            if (itemBean.chatType == 0) {
                startSingleChat(itemBean.id, context);
            } else {
                startGroupChat(itemBean.id, context);
            }
        }
    }

    /**
     * Handles taps on the icons of a contact row: the phone icon opens the call-option dialog and
     * the person icon opens contact details with the contactMemberId. Taps on views with any other
     * id do nothing.
     */
    public static void contactItemClick(View view, SearchItemBean itemBean, final Activity context) {
        if (itemBean == null) {
            return;
        }
        if (view.getId() == R.id.iv_asci_phone) {
            initDialog(itemBean, context);
        } else if (view.getId() == R.id.iv_asci_man) {
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
            Bundle bundle = new Bundle();
            bundle.putString("memberId", itemBean.contactMemberId);
            intent.putExtras(bundle);
            RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
        }
    }

    /**
     * Opens the routed single chat screen with the account id under "KEY_IM_ACCOUNT" and
     * "KEY_IM_BACK" set to true.
     */
    public static void startSingleChat(String accountId, Activity context) {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_IM_ACCOUNT", accountId);
        bundle.putBoolean("KEY_IM_BACK", true);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
    }

    /**
     * Opens the routed group chat screen. The id goes under "IM_ACCOUNT", not the "KEY_IM_ACCOUNT"
     * key that startSingleChat uses.
     */
    public static void startGroupChat(String groupId, Activity context) {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity");
        Bundle bundle = new Bundle();
        bundle.putString("IM_ACCOUNT", groupId);
        bundle.putBoolean("KEY_IM_BACK", true);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
    }


    /**
     * Builds a dialog with four options whose type values, 0 to 3, select the switch case below:
     * phone call, voice call, video call and meeting preparation. The title is the call string
     * followed by the contact name.
     */
    private static void initDialog(final SearchItemBean itemBean, final Activity activity) {
        String title = LKStringUtil.getString(R.string.string_search_call) + itemBean.contactName;
        List<DialogListView.DialogListObj> objs = new ArrayList<>();
        objs.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.string_search_common_phone)));
        objs.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.string_search_net_phone)));
        objs.add(new DialogListView.DialogListObj(2, LKStringUtil.getString(R.string.string_search_net_video_phone)));
        objs.add(new DialogListView.DialogListObj(3, LKStringUtil.getString(R.string.string_search_more_call)));
        Dialog dialog = DialogListView.getInstance().initDialog(activity, objs, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                switch (obj.type) {
                    case 0:
                        // The permission is checked here and again inside callPhone, and a toast
                        // is shown if it is not granted.
                        if (LKPermissionUtil.getInstance().requestCallPhone(activity)) {
                            callPhone(activity, itemBean.contactPhone);
                        } else {
                            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cia_call_notify));
                        }
                        break;
                    case 1:
                        VoIPOperate.callSingleAudio(itemBean.id, itemBean.contactName, itemBean.avatar, itemBean.contactMemberId, activity);
                        break;
                    case 2:
                        VoIPOperate.callSingleVideo(itemBean.id, itemBean.contactName, itemBean.avatar, itemBean.contactMemberId, activity);
                        break;
                    case 3:
                        Intent intent = RouterActivity.getinstance().invok(activity, "cc.vv.btong.module_voip.activity.MeetingPrepareActivity");
                        // objConvert returns an ArrayList of zero or one ContactsObj, so the raw
                        // cast matches the list type this extra needs.
                        intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList) objConvert(itemBean));
                        activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }, true, title);
        // Lets a tap outside the dialog close it without choosing an option.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The lint check is suppressed because CALL_PHONE is checked at runtime through
     * LKPermissionUtil before startActivity. The number becomes a tel: URI, so "123" gives
     * "tel:123".
     */
    @SuppressLint("MissingPermission")
    private static void callPhone(Activity context, String phone) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri uri = Uri.parse("tel:" + phone);
        intent.setData(uri);
        if (LKPermissionUtil.getInstance().requestCallPhone(context)) {
            context.startActivity(intent);
        } else {
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cia_call_notify));
        }
    }

    /**
     * Wraps the contact fields of a search item in a single ContactsObj. A null itemBean yields an
     * empty list.
     */
    private static List<ContactsObj> objConvert(SearchItemBean itemBean) {
        List<ContactsObj> groupUidList = new ArrayList<>();
        if (itemBean != null) {
            ContactsObj contactsObj = new ContactsObj();
            contactsObj.passportId = itemBean.id;
            contactsObj.name = itemBean.contactName;
            contactsObj.profile = itemBean.avatar;
            contactsObj.mobile = itemBean.contactPhone;
            contactsObj.memberId = itemBean.contactMemberId;
            groupUidList.add(contactsObj);
        }
        return groupUidList;
    }
}
