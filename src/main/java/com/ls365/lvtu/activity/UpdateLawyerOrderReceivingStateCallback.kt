package com.ls365.lvtu.activity

import com.ls365.lvtu.event.SetStateEvent
import com.ls365.lvtu.https.HttpResult
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.greenrobot.eventbus.EventBus

/**
 * Result of OrderAssistant switching between online (1) and rest (0): on success the top bar and
 * bottom button follow the new state and SetStateEvent tells the other screens.
 */
class UpdateLawyerOrderReceivingStateCallback(
    private val dialog: QMUITipDialog,
    private val activity: OrderAssistant,
    private val state: Int
) : HttpResult<Boolean>() {

    override fun OnSuccess(t: Boolean?, msg: String?) {
        dialog.dismiss()
        activity.topStateChange(state)
        activity.initBottom()
        EventBus.getDefault().post(SetStateEvent(state))
    }

    override fun OnFail(code: Int, msg: String?) {
        dialog.dismiss()
        activity.showToast("切换失败，请稍后再试", "error")
    }
}
