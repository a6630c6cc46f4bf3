package com.obtevia.callBack

import com.obtevia.im.listCache.IMItemBean3

/**
 * Receives the message-centre rows read from the local cache.
 */
interface MsgCenterListDataCallBack {
    fun onResult(list: List<IMItemBean3>)
}
