package cc.vv.btong.module_task.bean.response

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

/**
 * @Description 删除工作统计的接口
 */
class StaticalDeleteResponseObj : BaseResponseObj<String>()
