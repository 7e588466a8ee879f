package cc.vv.btong.module_task.bean.response

import cc.vv.btong.module_task.bean.StatisticalDetailFormObj
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

/**
 * @Description 详情页数据响应接口
 */
class StaticalDetailFormResponseObj : BaseResponseObj<StatisticalDetailFormObj>()
