package cc.vv.btong.module_task.bean.response

import cc.vv.btong.module_task.bean.HomeNumberObj
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

/**
 * @Description 首页数量接口
 */
class HomeNumberResponseObj : BaseResponseObj<HomeNumberObj>()
