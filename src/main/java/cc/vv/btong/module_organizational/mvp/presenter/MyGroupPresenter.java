/*
 * Fetches the groups of the signed-in user with a form-encoded POST, shows them through the view
 * and writes the same list into the local group store. An empty or missing list leads to
 * showNoData, and a failed request leads to showRequestError.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.mvp.contract.MyGroupContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.response.GroupListResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupPresenter extends MyGroupContract.Presenter {

    @Override
    public void queryMyGroup() {
        // Only an attached view is needed; the user id comes from UserManager.
        if (mView == null) {
            return;
        }

        String userId = UserManager.getUserId();

        Map<String, String> maps = new HashMap<>();
        maps.put("userId", userId);

        LKHttp.post(BtongApi.GROUP_LIST, maps, GroupListResponseObj.class, new BTongBaseActivity.BtCallBack<GroupListResponseObj>((LKBaseActivity) mContext) {
            @Override
            public void onSuccess(String requestId, GroupListResponseObj response) {
                super.onSuccess(requestId, response);

                if (mView == null) {
                    return;
                }

                // A null data field and an empty list are both treated as no data, and neither
                // touches the local store.
                if (response.data != null) {
                    if (response.data.size() > 0) {
                        // The view gets the whole response first; the local store is updated
                        // afterwards, through a raw List cast of response.data.
                        mView.getMyGroup(response);

                        // 更新数据到本地数据库
                        IMOtherService.getInstance().updateGroupList((List) response.data);
                    } else {
                        mView.showNoData();
                    }
                } else {
                    mView.showNoData();
                }
            }

            @Override
            public void onFailure(String requestId, boolean isRunning, String error) {
                super.onFailure(requestId, isRunning, error);

                if (mView == null) {
                    return;
                }

                mView.showRequestError(error);
            }

        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

}
