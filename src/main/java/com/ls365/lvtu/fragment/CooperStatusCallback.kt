/*
 * Handles the state picked in the cooper status dialog, which is read from a Ref each time it is
 * needed. State 0 ("rest", during which consultations are not pushed) first asks for confirmation
 * in a dialog that cannot be cancelled. Any other state closes the status dialog and sends the
 * update at once.
 */
package com.ls365.lvtu.fragment

import androidx.core.content.ContextCompat

import com.ls365.lvtu.R
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.SetCooperStatusDialog

import kotlin.jvm.internal.Ref

class CooperStatusCallback(private val news: News, private val cooperDialog: Ref.ObjectRef<SetCooperStatusDialog>) :
    SetCooperStatusDialog.ClickCallback {
    override fun submit(state: Int) {
        if (state == 0) {
            CustomDialog(news.activity!!).apply {
                setTitle("是否切换为\"休息\"")
                setContentMsg("休息期间不推送咨询")
                contentTv?.setTextColor(ContextCompat.getColor(news.activity!!, R.color.red_state))
                setCancleable(false)
                // Both dialogs close before the new state is sent.
                setPositiveButton("确认") {
                    cooperDialog.element.dismiss()
                    dismiss()
                    news.updateLawyerOrderReceivingState(state)
                }
                setNegativeButton("取消") { dismiss() }
                show()
            }
        } else {
            cooperDialog.element.dismiss()
            news.updateLawyerOrderReceivingState(state)
        }
    }
}
