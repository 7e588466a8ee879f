package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

/**
 * 日报、周报统计列表实体
 */
class StatisticalListObj:BaseEntityObj() {
    /**id*/
    var id: String = ""
    /**type  类型*/
    var type: String = ""
    /**typeName 类型名称*/
    var typeName: String = ""
    /**personInfo 人员信息*/
    var personInfo: String = ""
    /**startTime 开始时间*/
    var startTime: Long = 0
    /**endTime 结束时间*/
    var endTime: Long = 0
    /**creatTime 创建时间*/
    var creatTime: Long = 0
}
