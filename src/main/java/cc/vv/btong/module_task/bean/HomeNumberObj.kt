/*
 * Holds five task counters, each an Int that stays zero until filled in.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

class HomeNumberObj : BaseEntityObj() {
    var addedTaskCount:Int=0
    var finishedTaskCount:Int=0
    var unfinishedTaskCount:Int=0
    var closeedTaskCount:Int=0
    var unreadTaskCount:Int=0
}
