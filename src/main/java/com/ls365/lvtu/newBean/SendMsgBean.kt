/*
 * Mutable message record built with the no-argument constructor and filled in property by
 * property. Nullable strings start as null, numbers as zero and the read flag as false.
 */
package com.ls365.lvtu.newBean

class SendMsgBean {
    var businessId: String? = null
    var businessType: Int = 0
    var fromChannel: Int = 0
    var id: Int = 0
    var messageType: String? = null
    var payload: String? = null
    var sender: String? = null
    var senderPlatformId: Int = 0
    var senderRole: Int = 0
    var target: String? = null
    var targetPlatformId: Int = 0
    var targetRole: Int = 0
    /**
     * Both timestamps stay zero until they are assigned.
     */
    var readTime: Long = 0
    var isRead: Boolean = false
    var addTime: Long = 0
    /**
     * This is a plain class, so equality is by reference; only this string covers every property.
     */
    override fun toString(): String {
        return "SendMsgBean(businessId=$businessId, businessType=$businessType, fromChannel=$fromChannel, id=$id, messageType=$messageType, payload=$payload, sender=$sender, senderPlatformId=$senderPlatformId, senderRole=$senderRole, target=$target, targetPlatformId=$targetPlatformId, targetRole=$targetRole, readTime=$readTime, isRead=$isRead, addTime=$addTime)"
    }

}
