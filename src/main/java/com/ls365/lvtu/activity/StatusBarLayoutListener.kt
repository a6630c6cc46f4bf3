package com.ls365.lvtu.activity

import android.view.View

/**
 * Tints the status bar background of OrderAssistant again after each layout of the decor view.
 */
class StatusBarLayoutListener(private val activity: OrderAssistant) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        activity.initStatusBar()
    }
}
