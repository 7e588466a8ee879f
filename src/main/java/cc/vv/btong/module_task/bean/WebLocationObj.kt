package cc.vv.btong.module_task.bean

/**
 * 返回定位信息
 */

 data class WebLocationObj(
         var latitude: Double = 0.0,// 纬度
         var longitude: Double = 0.0,// 经度
         var cityCode: String?,// 城市code
         var cityName:String?//城市名称


 )
