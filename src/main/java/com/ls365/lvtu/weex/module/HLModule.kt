/*
 * A weex module that turns a tab index from a weex page into an event posted on the app's
 * EventBus.
 */
package com.ls365.lvtu.weex.module

import com.ls365.lvtu.event.LinkEvent
import com.ls365.lvtu.event.TabChangeEvent
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import org.greenrobot.eventbus.EventBus

class HLModule : WXModule() {

    /** Switches Home to tab [index]: 0 news, 1 tool, 2 mine. */
    @JSMethod
    fun changeTab(index: Int) {
        // Index 0 posts TabChangeEvent. Any other index n posts LinkEvent(1, n + 1), so index 2
        // posts LinkEvent(1, 3).
        EventBus.getDefault().post(if (index == 0) TabChangeEvent() else LinkEvent(1, index + 1))
    }
}
