/*
 * Holds one user's identity, organization, app-access and device details together as a single
 * record.
 */
package cc.vv.btong.module_task.bean

import java.io.Serializable

/**
 * Every property is a nullable mutable String, so missing values stay null and any field can be
 * reassigned after construction; Serializable lets Java object serialization write the whole
 * record.
 */
data class WebUserObj(var userId:String?,
                    var userName: String?,
                    var userImage: String?,
                    var userMobile: String?,
                    var orgId: String?,
                    var orgName: String?,
                    var memberId: String?,
                    var isMain: String?,
                    var realName: String?,
                    var appId: String?,
                    var AccessToken: String?,
                    var appVersion: String?,
                     var deviceModel: String?,
                    var systemName: String?,
                    var systemVersion: String?,    ):Serializable {
}
