package com.obtevia.im.listCache

import org.litepal.crud.LitePalSupport

/**
 * A row of the message centre, from homeMsg and kept by LitePal. type: 1 platform, 2 service,
 * 3/5 consult, 6 cooperation group (imGroupId). time is in seconds; direction is the last
 * message's fromUserType.
 */
class IMItemBean3 : LitePalSupport() {
    var type: Int = 0
    var title: String? = ""
    var content: String? = ""
    var icon: String? = ""
    var time: Long = 0
    var unreadNum: Int = 0
    var tradeId: String? = ""
    var imGroupId: String? = ""
    var displayName: String? = ""
    var uid: String? = ""
    var direction: Int = 0
}
