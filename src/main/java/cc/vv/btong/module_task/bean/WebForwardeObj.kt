package cc.vv.btong.module_task.bean

/**
 * 转发链接信息
 */

 data class WebForwardeObj(
     var activityId:String?,
     var linkTitle: String?,//标题
     var linkContent: String?,//内容
     var linkIcon: String?,//图片
     var linkSource: String?,//来源
     var linkUrl: String?//链接地址

 )
