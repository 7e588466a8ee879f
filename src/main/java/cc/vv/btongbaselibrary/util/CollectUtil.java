/*
 * Wraps the favourites endpoints: searching a user's saved items, deleting them, and adding one
 * item of a given kind. Each collectXxx method fills a FavouriteInfosBean with a fixed numeric
 * type code and only the fields that kind uses. It then hands the bean to addCollect, which wraps
 * it in a one-element list and posts it with the current user's id. Search and delete report back
 * through the listener interfaces declared here, while adding only shows a toast. All three
 * requests go through LKHttp with a BtCallBack bound to the passed activity, and every onComplete
 * and onFailure override calls the base handler before doing its own work.
 */
package cc.vv.btongbaselibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.collect.FavouriteInfosBean;
import cc.vv.btongbaselibrary.bean.collect.request.SearchRequestObj;
import cc.vv.btongbaselibrary.bean.collect.response.CollectResponseObj;
import cc.vv.btongbaselibrary.bean.collect.response.CollectSearchResponseObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectUtil {
    /**
     * Callback for searchCollect: Collect receives the parsed response on success and Failure is
     * called when the request fails; a bad response code calls neither.
     */
    public interface searchCollectLisenter {
        void Collect(CollectSearchResponseObj response);
        void Failure();
    }

    /**
     * 获取收藏的接口
     */
    public static void searchCollect(final LKBaseActivity context, SearchRequestObj obj, final SwipeRefreshLayout swipe,
                                     searchCollectLisenter spListener) {
        // Copied into a final local so the anonymous callback can capture it; it must not be null,
        // because the callbacks call it without a check.
        final searchCollectLisenter lisenter = spListener;
        HashMap<String, Object> params = new HashMap<>();
        // The user id always comes from UserManager rather than from obj; the other five
        // parameters are copied from the request object unchanged.
        params.put("userId", UserManager.getUserId());
        params.put("action", obj.action);
        params.put("type", obj.type);
        params.put("keyword", obj.keyword);
        params.put("pageNo", obj.pageNo);
        params.put("pageSize", obj.pageSize);

        // Issued through LKHttp.get, with the response parsed into CollectSearchResponseObj.
        LKHttp.get(BtongBaseApi.GET_COLLECT, params, CollectSearchResponseObj.class, new BTongBaseActivity.BtCallBack<CollectSearchResponseObj>(context) {

            @Override
            protected void onComplete(String code, String msg, CollectSearchResponseObj response) {
                super.onComplete(code, msg, response);
                // The refresh spinner is cleared on all three outcomes (success, bad code and
                // failure), so it never stays in its loading state; swipe must therefore be
                // non-null.
                swipe.setRefreshing(false);
                lisenter.Collect(response);
            }

            // A bad response code only stops the spinner and returns true without calling super or
            // the listener, so the caller gets neither Collect nor Failure in this case.
            @Override
            protected boolean onGetBadCode(String code, CollectSearchResponseObj response, int what) {
                swipe.setRefreshing(false);
                return true;
            }

            @Override
            public void onFailure(String code, boolean isResponseCode, String msg) {
                super.onFailure(code, isResponseCode, msg);
                // Failure is reported before the spinner is stopped and carries no code or
                // message.
                lisenter.Failure();
                swipe.setRefreshing(false);
            }
        },false);
    }

    /**
     * 删除收藏
     *
     * @param context
     * @param userId
     * @param favIdList
     */
    public static void deleteCollect(final LKBaseActivity context, String userId,
                                     List<String> favIdList,final boolean isFinish,deleteCollectLisenter spListener) {
        final deleteCollectLisenter lisenter = spListener;
        HashMap<String, Object> params = new HashMap<>();
        // The id list is round-tripped through a fastjson string, so the map holds a JSONArray
        // rather than a java.util.List; for example, a list of "a" and "b" becomes the JSONArray
        // ["a","b"].
        JSONArray jsonArrayRet = JSON.parseArray(JSON.toJSONString(favIdList));
        // Unlike search and add, the user id here is the caller's argument, not the one from
        // UserManager.
        params.put("userId", userId);
        params.put("favIdList", jsonArrayRet);

        // Sent as a DELETE, with the raw JSON media type setting passed at the end of the call.
        LKHttp.delete(BtongBaseApi.DELETE_COLLECT, params, CollectResponseObj.class, new BTongBaseActivity.BtCallBack<CollectResponseObj>(context) {

            @Override
            protected void onComplete(String code, String msg, CollectResponseObj response) {
                super.onComplete(code, msg, response);
                // The result intent is set before the optional finish, so the previous screen
                // receives RESULT_OK with key_delete_collect set to true when this activity
                // closes.
                Intent data = new Intent();
                data.putExtra("key_delete_collect", true);
                context.setResult(Activity.RESULT_OK, data);
                if (isFinish) {
                    context.finish();
                }
                // success runs after finish may already have been requested, so the listener must
                // not rely on the activity staying open.
                lisenter.success();
            }

            @Override
            public void onFailure(String code, boolean isResponseCode, String msg) {
                // On failure the delete listener is not called; only a toast with the
                // cancel-collect failure string is shown.
                super.onFailure(code, isResponseCode, msg);
                LKToastUtil.showToastShort(cc.vv.lkbasecomponent.util.LKStringUtil.getString(R.string.str_ca_cancel_collect_failure));
            }
        },false,new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    /**
     * 文字收藏
     */
    public static void collectText(LKBaseActivity context, String orgin, String
            oringUserId, String originId,int isDang,String favContent) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        // Type code 0 marks text; only type, isDang, content and originId are set here.
        conmmonBtFavInfos.type = 0;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.content = favContent;
        conmmonBtFavInfos.originId = originId;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 声音收藏
     */

    public static void collectVoice(LKBaseActivity context, String orgin, String
            oringUserId, String originId,int isDang, String favUrl, String favSize) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.url = favUrl;
        conmmonBtFavInfos.originId = originId;
        // Type code 1 marks voice; unlike picture, video and file, the size arrives as a string
        // and is stored as given.
        conmmonBtFavInfos.type = 1;
        conmmonBtFavInfos.size = favSize;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 图片收藏
     */
    public static void collectPictrue(LKBaseActivity context, String orgin, String
            oringUserId, String originId, int isDang,String favUrl, String favName, long favSizes) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        conmmonBtFavInfos.originId = originId;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.name = favName;
        // Type code 2 marks a picture; the long size is turned into its decimal string, for
        // example 20480 becomes "20480".
        conmmonBtFavInfos.size = String.valueOf(favSizes);
        conmmonBtFavInfos.url = favUrl;
        conmmonBtFavInfos.type = 2;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 视频收藏
     */
    public static void collectVideo(LKBaseActivity context, String orgin, String
            oringUserId, String originId, int isDang,String favScreenShot,
                                    String favUrl, String favName, long favSizes) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.url = favUrl;
        conmmonBtFavInfos.screenshot = favScreenShot;
        conmmonBtFavInfos.originId = originId;
        conmmonBtFavInfos.name = favName;
        conmmonBtFavInfos.size = String.valueOf(favSizes);
        // Type code 3 marks video, which adds a screenshot to the url, name and size that picture
        // and file also carry.
        conmmonBtFavInfos.type = 3;
        System.out.println(" 数据 == "+conmmonBtFavInfos.toString());
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 文件收藏
     */
    public static void collectFile(LKBaseActivity context, String orgin, String
            oringUserId, String originId, int isDang,String favUrl, String favName, long favSizes) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.url = favUrl;
        conmmonBtFavInfos.name = favName;
        conmmonBtFavInfos.size = String.valueOf(favSizes);
        conmmonBtFavInfos.originId = originId;
        // Type code 8 marks a file; the codes do not follow the order of these methods, so a new
        // kind must not reuse any of 0 to 10.
        conmmonBtFavInfos.type = 8;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 公告收藏
     */
    public static void collectNotice(LKBaseActivity context, String orgin, String
            oringUserId, String originId, int isDang,String favName, String favContent, String favAuthor) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        // Type code 4 marks a notice, which carries name, content and author.
        conmmonBtFavInfos.type = 4;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.name = favName;
        conmmonBtFavInfos.content = favContent;
        conmmonBtFavInfos.author = favAuthor;
        conmmonBtFavInfos.originId = originId;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 讨论组收藏
     */
    public static void collectDisscus(LKBaseActivity context, String orgin, String
            oringUserId, String originId,int isDang, String favContent) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        // Type code 5 sets the same fields as text and differs from it only by type.
        conmmonBtFavInfos.type = 5;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.content = favContent;
        conmmonBtFavInfos.originId = originId;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 名片收藏
     */
    public static void collectCard(LKBaseActivity context, String orgin, String
            oringUserId, String originId,int isDang, String favUserId, String favPictrue, String
                                           favJob, String favName) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        // Type code 6 marks a card, which carries favUserId, picture, job and name but no content
        // or url.
        conmmonBtFavInfos.type = 6;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.favUserId = favUserId;
        conmmonBtFavInfos.picture = favPictrue;
        conmmonBtFavInfos.job = favJob;
        conmmonBtFavInfos.name = favName;
        conmmonBtFavInfos.originId = originId;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 地理位置收藏
     */
    public static void collectGeographic(LKBaseActivity context, String orgin, String
            oringUserId, String originId, int isDang,String favUrl, String favAdress, String
                                                 favName, String favLongitude, String favLatitude) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        conmmonBtFavInfos.type = 7;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.url = favUrl;
        // Type code 7 marks a location; the address is stored in the content field, and the
        // coordinates are kept as strings.
        conmmonBtFavInfos.content = favAdress;
        conmmonBtFavInfos.name = favName;
        conmmonBtFavInfos.longitude = favLongitude;
        conmmonBtFavInfos.latitude = favLatitude;
        conmmonBtFavInfos.originId = originId;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 链接收藏
     */
    public static void collectLink(LKBaseActivity context, String orgin, String
            oringUserId, String originId,int isDang, String favName, String favContent, String
                                           favPath) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        // Type code 9 marks a link, and favPath goes into the path field.
        conmmonBtFavInfos.type = 9;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.name = favName;
        conmmonBtFavInfos.content = favContent;
        conmmonBtFavInfos.path = favPath;
        conmmonBtFavInfos.originId = originId;
        addCollect(context, orgin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * 日志收藏
     * @param context
     * @param origin
     * @param oringUserId
     * @param originId
     * @param favContent
     * @param name
     */
    public static void collectJournal(LKBaseActivity context, String origin,String oringUserId,
                                      String originId,int isDang,String favContent,String name) {
        FavouriteInfosBean conmmonBtFavInfos = new FavouriteInfosBean();
        conmmonBtFavInfos.type = 10;
        conmmonBtFavInfos.isDang=isDang;
        conmmonBtFavInfos.content=favContent;
        // Type code 10 marks a journal; the name argument is stored as author, not as name.
        conmmonBtFavInfos.author=name;
        conmmonBtFavInfos.originId=originId;
        addCollect(context,origin, oringUserId, conmmonBtFavInfos);
    }

    /**
     * Shared sender for every collectXxx method: it adds the current user and the item's origin to
     * the bean and posts them.
     */
    private static void addCollect(final LKBaseActivity context,
                                   String origin,
                                   String originUserId,
                                   FavouriteInfosBean favInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserManager.getUserId());
        // origin and originUserId describe where the item came from and are passed through
        // unchanged.
        params.put("origin", origin);
        params.put("originUserId", originUserId);
        // The request takes a list of items, so the single bean is wrapped in a one-element list
        // and converted through a JSON string to a JSONArray, whose only object has the bean's
        // fields as keys.
        List<FavouriteInfosBean> listFav = new ArrayList<>();
        listFav.add(favInfo);
        JSONArray jsonArrayOrder = JSON.parseArray(JSON.toJSONString(listFav));
        params.put("favouriteInfos", jsonArrayOrder);
        // Posted with the raw JSON media type setting; with no listener, callers learn the outcome
        // only through the success or failure toast.
        LKHttp.post(BtongBaseApi.ADD_COLLECT, params, CollectResponseObj.class, new BTongBaseActivity.BtCallBack<CollectResponseObj>(context) {

            @Override
            protected void onComplete(String code, String msg, CollectResponseObj response) {
                super.onComplete(code, msg, response);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_ca_collect_success));
            }

            @Override
            public void onFailure(String code, boolean isResponseCode, String msg) {
                super.onFailure(code, isResponseCode, msg);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_ca_collect_failure));
            }
        },false,new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    /**
     * Callback for deleteCollect, invoked only after a successful delete.
     */
    public interface deleteCollectLisenter {
        void success();
    }
}
