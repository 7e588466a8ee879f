package cc.vv.btong.module_task.bean.response

import cc.vv.btong.module_task.bean.GetMembersObj
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj

/**
 * @Description 检索成员响应接口
 */
class GetMembersResponseObj : BaseResponseObj<GetMembersObj>()
