/*
 * Loads the company contacts screen from two sources. getCompanyContact posts the signed-in member
 * id to the server and hands the company data to the view. queryTopContacts synchronously reads
 * the locally stored top contacts and maps each row to a ContactsObj. Each contact's state comes
 * from a lookup in the local attention table.
 */
package cc.vv.btong.module_voip.mvp.presenter;

import cc.vv.btong.module_voip.api.BtongApi;
import cc.vv.btong.module_voip.bean.CompanyContactsObj;
import cc.vv.btong.module_voip.mvp.contract.FirmContactsContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.dao.TopContactsDao;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirmContactsPresenter extends FirmContactsContract.Presenter {
    @Override
    public void getCompanyContact(boolean isShow) {
        String memberid = UserManager.getMemberId();

        Map<String, String> map = new HashMap<>();
        map.put("memberId", memberid);
        // The request is form-encoded, and isShow is passed straight to LKHttp.post; the cast
        // fails with ClassCastException unless mContext is an LKBaseActivity.
        LKHttp.post(BtongApi.COMPANY_CONTACTS, map, CompanyContactsObj.class, new BTongBaseActivity.BtCallBack<CompanyContactsObj>((LKBaseActivity) mContext) {
            @Override
            public void onSuccess(String url, CompanyContactsObj obj) {
                // The base callback runs before the view check, so its handling still happens
                // after the view has been detached.
                super.onSuccess(url, obj);

                if (mView == null) return;

                // A response without data or without companyId is shown as no data; otherwise the
                // data goes to the view and the company id is stored in LKSPUtil under
                // key_company_id.
                if (obj.data == null || obj.data.companyId == null) {
                    mView.showNoData();
                } else {
                    mView.getCompanyContact(obj.data);
                    LKSPUtil.getInstance().put("key_company_id", obj.data.companyId);
                }
            }

            @Override
            public void onFailure(String url, boolean bBadNet, String err) {
                super.onFailure(url, bBadNet, err);

                if (mView == null) return;
                mView.showRequestError(err);
            }
        }, isShow, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    public void queryTopContacts() {
        // Rows keep the order queryAllDesc returns; a null or empty result still reaches the view
        // as an empty list.
        List<TopContactsTable> list = TopContactsDao.getInstance().queryAllDesc();
        ContactsObj obj;
        List<ContactsObj> listObj = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (TopContactsTable table : list) {
                // Resetting obj keeps a row whose conversion throws from reusing the previous
                // row's contact; the exception is logged and the loop moves on to the next row.
                obj = null;
                try {
                    obj = convertObj(table);
                } catch (Exception e) {
                    LogOperate.e("类型转换异常", e);
                    e.printStackTrace();
                }
                listObj.add(obj);
            }
        }

        mView.returnTopContacts(listObj);
    }

    /**
     * Copies the stored row's account as passportId, nick as name, avatar as profile, plus member
     * id and position, then sets state with one attention lookup per row.
     */
    private ContactsObj convertObj(TopContactsTable table) {
        ContactsObj obj = new ContactsObj();
        obj.passportId = table.account;
        obj.memberId = table.memberId;
        obj.name = table.nick;
        obj.profile = table.avatar;
        obj.position = table.position;
        obj.state = isStar(table.account);
        return obj;
    }

    // "1" if the contact is followed, otherwise "0"
    private String isStar(String passportId) {
        return AttentionDao.getInstance().queryById(passportId) == null ? "0" : "1";
    }


}
