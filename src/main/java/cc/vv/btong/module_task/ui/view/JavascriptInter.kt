/*
 * Exposes native actions to page script running in a WebView; each @JavascriptInterface method is
 * callable from JavaScript. Page chrome requests (title, right buttons, bar colours, right image)
 * are forwarded to the optional LKWebViewInter and do nothing when it is null. Other calls open
 * native screens through RouterTransferCenterUtil, or keep per-key drafts in the WEB_DRAFT_SP
 * preferences store. Getter-style calls reply asynchronously: they put data into a script string
 * that the page supplies and hand it back through loadUrl. transmitClerk must run before the
 * contact picker returns, because it stores the parsed link in webForwardeObj.
 */
package cc.vv.btong.module_task.ui.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import cc.vv.btong.module_task.R
import cc.vv.btong.module_task.api.TaskApi
import cc.vv.btong.module_task.bean.WebApporvalPressObj
import cc.vv.btong.module_task.bean.WebForwardeObj
import cc.vv.btong.module_task.service.WebService
import cc.vv.btong.module_task.ui.activity.TaskWebActivity
import cc.vv.btongbaselibrary.manager.UserManager
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil
import cc.vv.btongbaselibrary.ui.view.LKDialog
import cc.vv.btongbaselibrary.util.StringUtil
import cc.vv.btongbaselibrary.vFinal.BTRequestCode
import cc.vv.btongbaselibrary.vFinal.BTSPKey
import cc.vv.lkbasecomponent.util.LKJsonUtil
import cc.vv.lkbasecomponent.util.LKSPUtil
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 *
 *    表单JS 交互入口
 */
class JavascriptInter(private val mActivity: Activity, private val mLKWebViewInter: LKWebView.LKWebViewInter?) {

    /** The link that transmitClerk's picker result forwards (LKWebView.onActivityResult). */
    var webForwardeObj: WebForwardeObj? = null

    /**
     * Android calls these bridge methods on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    fun setTitle(title: String) {
        mLKWebViewInter?.onTitle(title)
    }

    /**
     * 添加页面右侧按钮的显示与事件
     *
     * @param btnDes      按钮文字描述
     * @param clickEvent  按钮事件
     */
    @JavascriptInterface
    fun setRightBtn(btnDes: String, clickEvent: String) {

        mLKWebViewInter?.onRight1BtnEvent(btnDes, clickEvent)
    }

    /**
     * 添加页面右侧按钮的显示与事件（双按钮能支持一个图片按钮，一个文字按钮）
     *
     * @param btnDes      按钮文字描述
     * @param clickEvent  按钮事件
     */
    @JavascriptInterface
    fun setRightTwoBut(btnDes: String, clickEvent: String) {
        mLKWebViewInter?.onRight2BtnEvent(btnDes, clickEvent)
    }

    /**
     * 图片浏览
     *
     * @param imgsJson  图片数据 @HtmlImgBean
     */
    @JavascriptInterface
    fun WatchBigPicture(imgsJson: String) {
        // An empty argument returns without opening the viewer.
        if (TextUtils.isEmpty(imgsJson))
            return
        // Expected shape: {"imgLists":[{"img":"a"},{"img":"b"}],"index":1}, which gives [a, b] and
        // position 1. Entries without "img" are skipped.
        val imgs = ArrayList<String>()
        var index = 0
        try {
            val `object` = JSONObject(imgsJson)

            if (`object`.has("imgLists")) {

                val array = `object`.getJSONArray("imgLists")
                for (i in 0 until array.length()) {
                    val bean = array.getJSONObject(i)
                    if (bean.has("img")){
                        imgs.add(bean.getString("img"))
                    }
                }
                // index is read only when imgLists exists; otherwise the position stays 0.
                if (`object`.has("index")){
                    index = `object`.getInt("index")

                }
            }


        } catch (e: JSONException) {
            // A parse error is only logged. The viewer still opens with the images collected so
            // far, which may be none.
            e.printStackTrace()
        }


        // The viewer is found through the router by its class name string.
        val routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity,
                "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity")
        routerIntent.putStringArrayListExtra("INTENT_IMGS_URLS", imgs)
        routerIntent.putExtra("INTENT_IMGS_POSITION", index)
        RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, routerIntent)
    }

    /**
     * 图片浏览
     *
     * @param imgUrlArray 二维数组
     * @param currentIndex 点击按钮的位置
     */
    @JavascriptInterface
    fun setLargerPicture(imgUrlArray: Array<String>?, currentIndex: Int) {
        val routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity,
                "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity")
        // A null array from the page puts a null list under INTENT_IMGS_URLS.
        routerIntent.putStringArrayListExtra("INTENT_IMGS_URLS", imgUrlArray?.let { ArrayList(it.asList()) })
        routerIntent.putExtra("INTENT_IMGS_POSITION", currentIndex)
        RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, routerIntent)


    }


    /**
     * 审批提交按钮操作
     *
     * @param pressInfoJson  审批数据 JSON
     */
    @JavascriptInterface
    fun approvalPress(pressInfoJson: String) {
        if (TextUtils.isEmpty(pressInfoJson)){
            return
        }
        val webPressObj = LKJsonUtil.parseJsonToBean(pressInfoJson, WebApporvalPressObj::class.java)
        val bizAction = TextUtils.concat(TaskApi.WEB_EXAMINE_HANDLE, "?approvalId=", webPressObj.approvalId).toString()
        // Worked example: router r, companyId c, memberId m, approvalId a give WEB_BASE +
        // "r?show=true&companyId=c&memberId=m&approvalId=a," + WEB_EXAMINE_HANDLE +
        // "?approvalId=a". The page address and the action address are joined by a comma in one
        // string.
        val loadUrl = TextUtils.concat(TaskApi.WEB_BASE, webPressObj.router, "?show=true&companyId=", webPressObj.companyId, "&memberId=", webPressObj.memberId, "&approvalId=", webPressObj.approvalId
                , ",", bizAction).toString()
        webPressObj.loadUrl = loadUrl

        val routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity, "cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity")
        // The whole bean, with the assembled loadUrl, is passed as a Serializable extra. The cast
        // throws if WebApporvalPressObj does not implement Serializable.
        routerIntent.putExtra("KEY_HTML_CREATEDANGPARAMS", webPressObj as Serializable)
        RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, routerIntent)


    }

    /**
     * 佩戴荣誉勋章
     *
     * @param decorationImg   勋章图片
     * @param decorationExpire    勋章过期时间
     */
    @JavascriptInterface
    fun adornMedal(decorationImg: String, decorationExpire: String) {
        // Both values are required; if either is empty, nothing is stored.
        if (TextUtils.isEmpty(decorationImg) || TextUtils.isEmpty(decorationExpire)){
            return
        }
        try {
            UserManager.setDecorationImg(UserManager.getUserId(),decorationImg )
            // The expiry must be a numeric string. For example, "abc" throws, and the catch clears
            // the image and sets the expiry to the current time.
            UserManager.setDecorationExpire(UserManager.getUserId(),decorationExpire.toLong())

        }catch (e:Exception){
            UserManager.setDecorationImg(UserManager.getUserId(), "")
            UserManager.setDecorationExpire(UserManager.getUserId(), System.currentTimeMillis())
        }

    }

    /**
     * 日志 删除时
     */
    @JavascriptInterface
    fun remindDailyDelete() {
        // The dialog must be built on the UI thread because bridge calls arrive on another thread.
        // Confirming dismisses it and finishes the activity.
        mActivity.runOnUiThread {
            val dialog = LKDialog(mActivity)
            dialog.setMessage("该日志已被删除")
                    .setRightButton("确定"
                    ) {
                        dialog.dismiss()
                        mActivity.finish()
                    }
                    .show()
        }
    }


    /**
     * 保存参数到本地
     *
     * @param keyStr key
     * @param valueStr  保存的数据内容
     */
    @JavascriptInterface
    fun setLocalDraft(keyStr: String, valueStr: String) {
        // Drafts are stored per key, so a second save under the same key overwrites the first.
        LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(keyStr, valueStr)
    }

    /**
     * 获取本地保存的草稿
     *
     * @param keyStr key
     * @param jsStr 回调的js，其中的 val 替换为草稿内容
     */
    @JavascriptInterface
    fun getLocalDraft(keyStr: String, jsStr: String) {
        // The draft is escaped before it is put into script text that will be executed.
        val valueStr = StringUtil.escapeJs(LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).getString(keyStr))

        // Every occurrence of the substring "val" is replaced. For example, "restore('val')"
        // becomes "restore('<escaped draft>')".
        val callbackUrl = jsStr.replace("val", valueStr)

        mLKWebViewInter?.loadUrl(callbackUrl)
    }

    /**
     * 清除本地数据
     *
     * @param keyStr 保存的key
     */
    @JavascriptInterface
    fun clearLocalDraft(keyStr: String) {
        // Clearing writes an empty string under the key instead of removing the key.
        LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(keyStr, "")
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    fun finishWebActivity() {
        mActivity.finish()
    }

    /**
     * 获取用户信息或者定位信息
     *
     * @param operateType  类型（0：用户信息，1：定位信息）
     * @param jsStr 回调的js，其中的 ->path<- 替换为对应信息
     */
    @JavascriptInterface
    fun getApplicationRelevantInfo(operateType: Int, jsStr: String) {
        // 0 replies with the user JSON from WebService; 1 replies with the location JSON from the
        // default preferences; any other value is ignored.
        when (operateType) {
            0 -> {
                val url = jsStr.replace("->path<-", WebService.getWebUserJson())

                mLKWebViewInter?.loadUrl(url)
            }
            1 -> {
                val locationJson = LKSPUtil.getInstance().getString("KEY_LOACTION_INFO", "")
                // When no location is stored, no callback is loaded, so the page gets no reply.
                if (!TextUtils.isEmpty(locationJson)) {
                    val url = jsStr.replace("->path<-", locationJson)
                    mLKWebViewInter?.loadUrl(url)

                }

            }
            else -> {}
        }

    }

    /**
     * 设置顶部栏背景色
     *
     * @param operateType  颜色（0，橙色，1，白色）
     */
    @JavascriptInterface
    fun setTopBarColor(operateType: Int) {
        // 0 gives a color_E95407 background with color_FFFFFF text; any other value swaps the two.
        val backColor = if (operateType == 0) mActivity.resources.getColor(R.color.color_E95407) else mActivity.resources.getColor(R.color.color_FFFFFF)
        val textColor = if (operateType == 0) mActivity.resources.getColor(R.color.color_FFFFFF) else mActivity.resources.getColor(R.color.color_E95407)
        mLKWebViewInter?.onViewColor(backColor, textColor)
    }

    /**
     * 设置右侧按钮图片类型
     *
     * @param operateType 类型（0:收藏,1:收藏选中,2:搜索,3:博通）
     * @param jsStr  js方法名称
     */
    @JavascriptInterface
    fun setRightImageType(operateType: Int, jsStr: String) {
        // Only 0 to 3 map to an icon; other values send nothing.
        when (operateType) {
            0 -> {
                mLKWebViewInter?.onRightImageEvent(R.mipmap.icon_coll_no, jsStr)
            }
            1 -> {
                mLKWebViewInter?.onRightImageEvent(R.mipmap.icon_coll_yes, jsStr)

            }
            2 -> {
                mLKWebViewInter?.onRightImageEvent(R.mipmap.icon_search_blue, jsStr)

            }
            3 -> {
                mLKWebViewInter?.onRightImageEvent(R.mipmap.icon_botong_logo, jsStr)

            }
            else -> {}
        }
    }

    /**
     * 设置快捷操作
     *
     * @param operateType  类型（1 打开链接）
     * @param url 地址
     */
    @JavascriptInterface
    fun setOperationEvent(operateType: Int, url: String) {
        when (operateType) {
            1 -> {//打开链接
                // finish() only schedules the close, so the new TaskWebActivity still starts from
                // this activity, with the address under "URL".
                mActivity.finish()
                val intent = Intent(mActivity, TaskWebActivity::class.java)
                val bundle = Bundle()
                bundle.putString("URL", url)
                intent.putExtras(bundle)
                mActivity.startActivity(intent)
            }
            else -> {}
        }

    }

    /**
     * 转交同事
     */
    @JavascriptInterface
    fun transmitClerk(forwardeStr: String) {
        // The JSON is parsed before the picker starts, so the result handler finds the link
        // already set.
        webForwardeObj = LKJsonUtil.parseJsonToBean(forwardeStr, WebForwardeObj::class.java)
        val routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity")
        val bundle = Bundle()
        bundle.putInt("select_type", 3)
        bundle.putString("hint_msg", " ")
        routerIntent.putExtras(bundle)
        // The picker opens with select_type 3 and a single-space hint. Its result comes back to
        // the host activity under this request code.
        RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, routerIntent, BTRequestCode.SelectContactActivity_REQUEST_CODE)
    }

    /**
     * 页面交互事件
     *
     * @param operateType 类型
     * @param jsStr  传入内容
     */
    @JavascriptInterface
    fun setBtnOnClickEvent(operateType: String, jsStr: String) {
        // Only logs the two arguments; both branches of the when do nothing.
        Log.e("NAN","$operateType================$jsStr")
        when (operateType) {
            "0"->{

            }
            else ->{

            }
        }

    }

    @JavascriptInterface
    fun setBtnOnClickEvent(operateType: String, jsStr: String, members: String) {
    }


    @JavascriptInterface
    fun setLargeMaxMembers(operateType: String, jsStr: String, maxMembers: Int) {
    }


    @JavascriptInterface
    fun setLargeMaxMembers(operateType: String, jsStr: String, members: String, maxMembers: Int) {
    }

}
