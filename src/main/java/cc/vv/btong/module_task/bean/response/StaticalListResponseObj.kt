package cc.vv.btong.module_task.bean.response

import cc.vv.btong.module_task.bean.StatisticalListObj
import cc.vv.btongbaselibrary.bean.response.BasePagingResponseObj

/**
 * @Description 工作统计列表的响应接口
 */
class StaticalListResponseObj : BasePagingResponseObj<StatisticalListObj>()
