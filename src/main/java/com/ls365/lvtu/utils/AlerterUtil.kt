/*
 * Shows a top-of-screen Alerter banner for a pushed order and handles taps on its button, either
 * by claiming the order over HTTP or by opening the matching chat screen. showTradeAlerter chooses
 * the banner's area, title, icon, button label and countdown from the push's pushType, qType,
 * serviceType and tradeType, then wires a listener that routes to receiveOrder, to
 * acceptSendTradeAct, or straight to an activity. Both claim paths show a loading dialog, post
 * JSON through RxHttp, and hide the banner whether the call succeeds or fails; on success they
 * either post an EventBus event to the chat activity already on top or start a new one. The
 * alerter field holds only the most recently created banner, so close() always acts on whichever
 * banner was shown last.
 */
package com.ls365.lvtu.utils

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.brimetec.chat.kit.conversation.ConversationActivity
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.OrderAssistant
import com.ls365.lvtu.activity.TelPhoneChat
import com.ls365.lvtu.base.PushCooperationOrderBean
import com.ls365.lvtu.base.PushOrderBean
import com.ls365.lvtu.event.ChatEvent
import com.ls365.lvtu.event.CooperationOrderEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.otherchannel.OtherLocalConsultChat
import com.ls365.lvtu.otherchannel.event.OtherChatEvent
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tapadoo.alerter.Alerter
import org.greenrobot.eventbus.EventBus

class AlerterUtil {
    /**
     * Overwritten by each show call; close() and every callback below hide only the banner
     * referenced here at the time they run.
     */
    var alerter: Alerter? = null
    fun showTradeAlerter(activity: Activity?, body: PushOrderBean) {
        val pushType = body.pushType
        val serviceType = body.serviceType
        // Milliseconds left before the order closes. For example, a closeTime 10,000 ms ahead
        // gives l = 10000, which later becomes the banner's duration. A push already past its
        // closeTime gives a negative value and returns before any banner is built.
        val l = body.closeTime - System.currentTimeMillis()
        if (l < 0) return
        val qType = body.qType
        // activity must be non-null or this throws. The second argument is qType + 1 for pushType
        // 0 (qType 0 gives 1, qType 1 gives 2) and 1 for every other pushType.
        alerter = Alerter.create(activity!!, if (pushType == 0) qType + 1 else 1).apply {
            setAlertPrice(body.money.toString())
            setAlertContent(body.content)
            setCategory(body.category)
            setBackgroundColorRes(R.color.colorPrimary)
        }
        // Only pushType 0 shows an area: city is used unless it is null or empty, in which case
        // location is used. Every other pushType hides the area view.
        if (pushType == 0) {
            if (body.city.isNullOrEmpty()) {
                alerter?.setArea(body.location)
            } else alerter?.setArea(body.city)
        } else alerter?.alert?.area?.visibility = View.GONE
        alerter?.apply {
            setqType(qType)
        }
        // Title, icon, button label and duration are set here. A qType other than 0 or 1 leaves
        // all of them at the Alerter defaults.
        when (qType) {
            0 -> {
                // serviceType 3 keeps the default duration instead of counting down to closeTime.
                if (serviceType != 3) {
                    alerter?.setDuration(l)
                }
                alerter?.setAlertTime("抢单")
                // For pushType 0, the title and icon come from tradeType (2 or not) and
                // questionType (1 or not). For pushType 1, only serviceType 1 and 3 set a title,
                // so other serviceTypes show no title.
                when (pushType) {
                    0 -> {
                        if (body.tradeType == 2) {
                            if (body.questionType == 1) {
                                alerter?.setAlertTitle("电话快问")?.setAlertDrawable(
                                    activity,
                                    R.mipmap.tel_quick_new
                                )
                            } else
                                alerter?.setAlertTitle("电话专问")?.setAlertDrawable(
                                    activity,
                                    R.mipmap.tel_one_new
                                )
                        } else {
                            if (body.questionType == 1) {
                                alerter?.setAlertTitle("图文快问")
                                    ?.setAlertDrawable(activity, R.mipmap.list_icon_quick_question_new)
                            } else
                                alerter?.setAlertTitle("图文专问")
                                    ?.setAlertDrawable(activity, R.mipmap.list_icon_ask_new)
                        }
                    }
                    1 -> {
                        when (serviceType) {
                            1 -> {
                                alerter?.setAlertTitle("付费优质合作咨询")
                                    ?.setAlertDrawable(activity, R.mipmap.list_icon_quick_question_new)
                            }
                            3 -> {
                                // Replaces the button label set a few lines above, for this
                                // serviceType only.
                                alerter?.setAlertTime("立即抢答")
                                alerter?.setAlertTitle("公益咨询")
                                    ?.setAlertDrawable(activity, R.mipmap.we_free)
                            }
                        }
                    }
                }
            }
            1 -> {
                when (pushType) {
                    0 -> {
                        // This branch sets no duration, so the banner keeps the Alerter default
                        // rather than counting down.
                        if (body.tradeType == 2) alerter?.setAlertTime("立即服务")?.setAlertTitle("电话专问")
                            ?.setAlertDrawable(activity, R.mipmap.tel_one_new)
                        else alerter?.setAlertTime("立即服务")?.setAlertTitle("图文专问")
                            ?.setAlertDrawable(activity, R.mipmap.list_icon_ask_new)
                    }

                    1 -> {
                        // Recomputed here rather than reusing l, so it is a few milliseconds
                        // smaller.
                        alerter?.setDuration(body.closeTime - System.currentTimeMillis())
                        // Only the button label depends on type 28; the title and icon still come
                        // from serviceType below.
                        if (body.type == 28)  alerter?.setAlertTime("立即服务")
                        else  alerter?.setAlertTime("立即接单")
                        when (serviceType) {
                            1 -> {
                                alerter?.setAlertTitle("付费优质合作咨询")
                                    ?.setAlertDrawable(activity, R.mipmap.list_icon_ask_new)
                            }
                            2 -> {
                                alerter?.setAlertTitle("付费优质合作咨询")
                                    ?.setAlertDrawable(activity, R.mipmap.we_phone)
                            }
                        }
                    }
                }
            }
        }
        // Each strategy value turns on one extra marker. The checks compare one field for
        // equality, so at most one of them fires.
        if (body.strategy == 11) {
            alerter?.showZunxiang()
        }
        if (body.strategy == 13) {
            alerter?.showJialiangbao()
        }
        if (body.strategy == 12) {
            alerter?.showYouxiang()
        }
        if (body.strategy == 201) {
            alerter?.showZhuiwen()
        }

        alerter?.enableSwipeToDismiss()
        // How a tap is routed: tradeType 2 always goes to receiveOrder. Otherwise serviceType 3,
        // or pushType 1, goes to acceptSendTradeAct, and anything else goes to receiveOrder. These
        // claim paths close the banner in their own callbacks, not here.
        alerter?.setAlertButtonListener(View.OnClickListener {
            // Grab the order first; otherwise jump straight into the matching chat
            if (qType == 0 || pushType == 1) {
                if (body.tradeType == 2) {
                    receiveOrder(activity, body.tradeId, body.tradeType)
                } else {
                    if (serviceType == 3) {
                        acceptSendTradeAct(activity, body.tradeId, body.createTime, pushType, serviceType)
                    } else {
                        if (body.pushType == 1) {
                            acceptSendTradeAct(activity, body.tradeId, body.createTime, pushType, serviceType)
                        }
                        else {
                            receiveOrder(activity, body.tradeId, body.tradeType)
                        }
                    }
                }
            } else if (qType == 1) {
                // Reached only when qType is 1 and pushType is not 1, because pushType 1 was taken
                // by the first branch.
                when (body.type) {
                    23 -> {
                        // If ConsultChat is already on top, it is told through ChatEvent to load
                        // this tradeId instead of a second instance being stacked. This check
                        // compares the full class name, while the TelPhoneChat check below matches
                        // the end of the name.
                        if (ActivityManagerUtil.getCurrRunActivity().name == ConsultChat::class.java.name) {
                            EventBus.getDefault().post(ChatEvent(13, body.tradeId))
                        } else
                            activity?.startActivity(
                                Intent().setClass(activity, ConsultChat::class.java)
                                    .putExtra("tradeId", body.tradeId)
                            )
                    }
                    54 -> {
                        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("TelPhoneChat")) {
                            EventBus.getDefault().post(ChatEvent(13, body.tradeId))
                        } else
                            activity?.startActivity(
                                Intent().setClass(activity, TelPhoneChat::class.java)
                                    .putExtra("tradeId", body.tradeId)
                            )
                    }
                    52, 53 -> {
                        activity?.startActivity(
                            Intent(activity, OrderAssistant::class.java)
                        )
                    }
                    else -> {
                        // For any other type, the screen depends only on tradeType: 2 opens
                        // TelPhoneChat and everything else opens ConsultChat.
                        activity?.startActivity(
                            Intent(
                                activity,
                                if (body.tradeType == 2) TelPhoneChat::class.java else ConsultChat::class.java
                            ).putExtra(
                                "tradeId", body.tradeId
                            )
                        )
                    }
                }
                // Only this direct-navigation branch closes the banner here; claim paths close it
                // after the server answers.
                close()
            }
        })
        alerter?.enableSwipeToDismiss()
        alerter?.show()
    }

    /**
     * Uses the same hidden area, label, title and icon for every cooperation push. If body is
     * null, the content is null and the opened ConversationActivity receives a null tradeId extra.
     */
    fun showCooperationTradeAlerter(activity: Activity?, body: PushCooperationOrderBean?) {
        alerter = Alerter.create(activity!!, 1).apply {
            setAlertContent(body?.title)
            setAlertTime("立即服务")
            setBackgroundColorRes(R.color.colorPrimary)
        }
        alerter?.alert?.area?.visibility = View.GONE
        alerter?.apply {
            setAlertTime("立即服务")
                ?.setAlertTitle("图文专问")
                ?.setAlertDrawable(activity, R.mipmap.list_icon_ask)
        }
        alerter?.setAlertButtonListener(View.OnClickListener {
            activity?.startActivity(
                Intent(
                    activity,
                    ConversationActivity::class.java
                ).putExtra(
                    "tradeId", body?.tradeId
                )
            )
            close()
        })
        alerter?.enableSwipeToDismiss()
        alerter?.show()
    }

    /**
     * type is the push's pushType: 0 posts to "acceptSendTradeAct" and anything else to
     * "acceptSendTradeAct2". Only tradeId is sent in the request body.
     */
    private fun acceptSendTradeAct(activity: Activity?, tradeId: String, tradeTime: Long,type:Int,serviceType:Int) {
        val dialog: QMUITipDialog? =
            QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("抢单中...")
                .create()
        dialog?.show()
        RxHttp(activity).also {
            it.postWithJson(
                if (type == 0)"acceptSendTradeAct" else "acceptSendTradeAct2", JsonObject().apply {
                addProperty("tradeId", tradeId)

            }, object : HttpResult<JsonObject>() {
                override fun OnSuccess(data: JsonObject?, message: String?) {
                    // The dialog is dismissed only while its activity is alive; the banner is
                    // closed in either case.
                    if (activity != null && !activity.isDestroyed) {
                        dialog!!.dismiss()
                    }
                    close()
                    var intent:Intent? = null
                    // When serviceType is not 3, type 0 targets ConsultChat and ChatEvent, and
                    // other types target OtherConsultChat and OtherChatEvent. When serviceType is
                    // 3, an OtherLocalConsultChat intent is built with questionId and consultType
                    // 0 and is started just below.
                    if (serviceType!=3) {
                        if (type == 0) {
                            if (ActivityManagerUtil.getCurrRunActivity().name == ConsultChat::class.java.name) {
                                EventBus.getDefault().post(ChatEvent(13, tradeId))
                            } else
                                activity?.startActivity(
                                    Intent().setClass(activity, ConsultChat::class.java)
                                        .putExtra("tradeId", tradeId)
                                )
                        } else {
                            if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("OtherConsultChat")) {
                                EventBus.getDefault().post(OtherChatEvent(13, tradeId))
                            } else
                                activity?.startActivity(
                                    Intent().setClass(
                                        activity,
                                        OtherConsultChat::class.java
                                    ).putExtra("tradeId", tradeId)
                                )
                        }
                    }else{
                        intent =  Intent(
                                activity,
                                OtherLocalConsultChat::class.java
                            ).putExtra(
                                "questionId", tradeId
                            ).putExtra("consultType", 0)
                    }

                    if (intent != null) activity?.startActivity(intent)
                    // For type 0, the OrderEvent carries closeTime read from the response as a
                    // long, so that success payload must contain it. Other types post a
                    // CooperationOrderEvent with only the tradeId.
                    EventBus.getDefault().post(if (type == 0) OrderEvent(5, tradeId, data!!.get("closeTime").asLong) else CooperationOrderEvent(5,tradeId))
                }

                // On failure the banner is closed as well, and the server's message is shown as a
                // toast.
                override fun OnFail(code: Int, msg: String?) {
                    if (dialog != null) {
                        if (activity != null && !activity.isDestroyed) {
                            dialog?.dismiss()
                        }
                    }
                    close()
                    ToastUtil.setToast(activity, msg)
                }
            })
        }
    }

    /**
     * Claims the order with businessId set to tradeId and a fixed businessType of 1. The success
     * payload is a Boolean: only true opens a chat, while false or null toasts the message. The
     * banner is closed in every outcome.
     */
    private fun receiveOrder(activity: Activity?, tradeId: String, tradeType: Int) {
        val dialog: QMUITipDialog? =
            QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("抢单中...")
                .create()
        dialog?.show()
        RxHttp(activity).also {
            it.postWithJson("receiveOrder", JsonObject().apply {
                addProperty("businessId", tradeId)
                addProperty("businessType", 1)
            }, object : HttpResult<Boolean>() {
                override fun OnSuccess(data: Boolean?, message: String?) {
                    if (activity != null && !activity.isDestroyed) {
                        dialog!!.dismiss()
                    }
                    close()
                    if (data == true) {
                        // The early return keeps a phone order from also reaching the ConsultChat
                        // routing below.
                        if (tradeType == 2) {
                            if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("TelPhoneChat")) {
                                EventBus.getDefault().post(ChatEvent(13, tradeId))
                            } else {
                                activity?.startActivity(
                                    Intent().setClass(activity, TelPhoneChat::class.java)
                                        .putExtra("tradeId", tradeId)
                                )
                            }
                            return
                        }
                        if (ActivityManagerUtil.getCurrRunActivity().name == ConsultChat::class.java.name) {
                            EventBus.getDefault().post(ChatEvent(13, tradeId))
                        } else activity?.startActivity(
                            Intent().setClass(activity, ConsultChat::class.java)
                                .putExtra("tradeId", tradeId)
                        )
                    } else {
                        ToastUtil.setToast(activity, message)
                    }

                }

                override fun OnFail(code: Int, msg: String?) {
                    if (dialog != null) {
                        if (activity != null && !activity.isDestroyed) {
                            dialog?.dismiss()
                        }
                    }
                    close()
                    ToastUtil.setToast(activity, msg)
                }
            })
        }

    }

    /**
     * Does nothing if no banner has been created yet.
     */
    fun close() {
        alerter?.hideAlert()
    }
}
