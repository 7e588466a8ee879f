/*
 * Packs the signed-in user's identity, company, member and access-token fields with app version,
 * device model, platform name and OS release into one WebUserObj, then serialises it to a JSON
 * string with LKJsonUtil.
 */
package cc.vv.btong.module_task.service

import android.os.Build
import cc.vv.btong.module_task.bean.WebUserObj
import cc.vv.btongbaselibrary.manager.UserManager
import cc.vv.lkbasecomponent.util.LKJsonUtil
import cc.vv.lkbasecomponent.util.LKSystemUtil

/**
 * Web页面相关Service
 */
object WebService {


    fun getWebUserJson():String{
        // Every argument is positional, so the order here must match WebUserObj's constructor; the
        // two empty strings fill slots that get no value from UserManager.
        val webUserObj = WebUserObj(
            UserManager.getUserId(), UserManager.getUserNick(),
            UserManager.getUserAvatar(), UserManager.getMobile(), UserManager.getCompanyId(),
            UserManager.getCompanyName(), UserManager.getMemberId(), "",
            UserManager.getMemberName(), "", UserManager.getAccessToken(),
            LKSystemUtil.checkVersionInfo(), Build.MODEL, "Android", Build.VERSION.RELEASE
        );
        return LKJsonUtil.parseObjTJson(webUserObj)
    }
}
