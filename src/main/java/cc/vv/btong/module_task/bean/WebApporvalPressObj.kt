package cc.vv.btong.module_task.bean

import java.io.Serializable

/**
 * 推送到h5的审批信息实体
 */

 data class WebApporvalPressObj(
     var router: String?,
     var userId: String?,// 被点击用户id
     var name: String?, // 被点击用户昵称
     var avatar: String?, // 被点击用户头像
     var passportId: String?,// 个人passportId
     var loadUrl: String?,// 审批的h5地址
     var companyId: String?, // 审批人所在公司id
     var memberId: String?,// 审批人 在公司的memberId
     var approvalId: String? // 审批标识id
 ):Serializable
