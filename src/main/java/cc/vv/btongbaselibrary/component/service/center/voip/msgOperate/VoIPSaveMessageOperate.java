/*
 * Writes the text record of an ended one-to-one call into the local chat with the peer. It is
 * stored as a sent message when this user created the call and as a received one otherwise; in the
 * received case the peer's account row is refreshed first.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.msgOperate;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lklibrary.log.LogOperate;

/**
 * 功能: 音视频插入消息处理类
 */

public class VoIPSaveMessageOperate {


    /**
     * voiptype 0 is stored with tag 200 and 1 with tag 201. Any other value inserts no text,
     * though the receiver branch still updates the account row. An empty creatorid only logs and
     * returns.
     */
    public static void insertTextMessageToDB(String creatorid, String content, String toAccount, String nick, String head, String memberId, int voiptype) {
        if (TextUtils.isEmpty(creatorid)) {
            LogOperate.e("音视频插入数据库creatorid为空");
            return;
        }
        if (creatorid.equals(UserManager.getUserId())) {//发送方,发送接听信息,对方插入的是自己的接听消息
            if (voiptype == 0) {
                IMInsert.getInstance().sendSingleTxt(toAccount, content, 200);
            } else if (voiptype == 1) {
                IMInsert.getInstance().sendSingleTxt(toAccount, content, 201);
            }
        } else {//接收方,插入的是对方的挂断信息

            // The stored position is kept while the nick, head and member id from the message
            // refresh the account row.
            AccountTable table = AccountDao.getInstance().queryById(toAccount);
            String tabPosition = "";
            if (table != null) {
                tabPosition = table.position;
            }
            AccountDao.getInstance().createOrUpdate(new AccountTable(toAccount, nick, head, memberId, tabPosition));
            if (voiptype == 0) {
                IMInsert.getInstance().receiveSingleTxt(toAccount, content, 200);
            } else if (voiptype == 1) {
                IMInsert.getInstance().receiveSingleTxt(toAccount, content, 201);
            }
        }
    }
}
