/*
 * Describes a downloadable file by URL, id, name and size in a Long.
 */
package cc.vv.btong.module_task.bean

import cc.vv.btongbaselibrary.bean.BaseEntityObj

class StaticalDownloadFileObj : BaseEntityObj() {
    var url: String = ""
    var fileId: String = ""
    var name: String = ""
    var fileSize: Long = 0
}
