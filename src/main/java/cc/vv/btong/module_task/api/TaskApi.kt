/*
 * Holds the module's address strings, built on two base addresses from BtongBaseApi. Page
 * addresses append a route name to WEB_BASE, and service addresses append an api path to the app
 * base. All of them are built once, when the object is first accessed. Most entries are read-only,
 * but a few are declared var and can be reassigned at runtime.
 */
package cc.vv.btong.module_task.api

import cc.vv.btongbaselibrary.api.BtongBaseApi

/**
 * 任务模块Api
 */
object TaskApi : BtongBaseApi {
    /**
     * Appends "#/" to the web base so each page route that follows lands in the URL fragment:
     * WEB_BASE + "myTask" gives the base followed by "#/myTask". The page entries below read
     * WEB_BASE as they are initialized, so it must stay declared above them; otherwise they would
     * read it before it is set.
     */
    val WEB_BASE = "${BtongBaseApi.API_BASE_WEB}#/"
    //审核处理页面
    val WEB_EXAMINE_HANDLE = "${WEB_BASE}examineHandle"

    //我的任务
    val REPORT_MYTASK = "${WEB_BASE}myTask"

    //下达任务
    val REPORT_RELEASETASK = "${WEB_BASE}releaseTask"

    //拆分任务
    val REPORT_SPLITTASKK = "${WEB_BASE}splitTask"

    //审核任务
    val REPORT_CHECKTASK = "${WEB_BASE}checkTask"

    //接受任务
    val REPORT_RECEIVE = "${WEB_BASE}receiveReport"
    //转发任务
    val REPORT_SENDTO = "${WEB_BASE}emitReport"
    //首页待办
    val HOME_NO_COMPLETE = "${WEB_BASE}unfinishedTask"
    //首页增加
    val HOME_ADD_TASK = "${WEB_BASE}addListTask"
    //进入计划详情
    val HOME_TASK_PLAN_DETAIL = "${WEB_BASE}emitplanDetails"
    //计划执行统计详情
    var STATICAL_PLAN_TASK = "${WEB_BASE}spDetails"
    //撰写日报
    var WRITE_REPORT_DAY = "${WEB_BASE}AddDayReport"

    /**
     * 任务处理操作
     */
    val REPORT_OPERATE_LIST="${BtongBaseApi.API_BASE_APP}api/microapps/task/report/operate-list"
    /**
     * 各种任务的列表
     */
    val REPORT_PUSHCOUNT_LIST = "${BtongBaseApi.API_BASE_APP}api/microapps/task/report/push-count-list"
    /**
     * 调取统计列表
     */
    val STATICAL_LIST="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/list"
    /**
     * 创建统计
     */
    val CREATE_STATICAL="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/save"
    /**
     * 统计详情
     */
    val STATICAL_DETAIL="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/detail"
    /**
     * 删除统计
     */
    val STATICAL_DETAIL_DELETE="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/delete"
    /**
     * 统计详情的任务列表
     */
    val STATICAL_DETAIL_TASK_LIST="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/task-list"
    /**
     * 下载统计报表
     */
    val DOWNLOAD_STATICAL_REPORT="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/download"
    /**
     * 获取类型列表
     */
    val REPORT_TYPE_LIST="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/types"
    /**
     * 获取统计详情的成员信息
     */
    val MEMBERS_DETAIL="${BtongBaseApi.API_BASE_APP}api/microapps/task/count/detail-depts-members"
    /**
     * 获取部门/职务内部人员
     */
    val DEPT_OR_MEMBER_LIST="${BtongBaseApi.API_BASE_APP}api/contacts/contacts/dept/list"
    /**
     * 返回当前计划的任务概览
     */
    val CURRENT_PLAN_LIST="${BtongBaseApi.API_BASE_APP}api/microapps/task/plan/index"

    /**
     * 首页各类任务统计
     */
    val CURRENT_HOME_NUMBER="${BtongBaseApi.API_BASE_APP}api/microapps/task/task/count"
}
