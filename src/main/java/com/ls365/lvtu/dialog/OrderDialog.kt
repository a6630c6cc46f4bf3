/*
 * Shows a pushed order from a PushOrderBean in a full-width dialog that cannot be cancelled by the
 * user, and lets the user claim it. onCreate wires the close and action buttons, builds the
 * loading tip and calls initViews, which picks the title, button label and banner from type,
 * qType, pushType, serviceType and strategy, and may start a countdown toward closeTime. The
 * action button either opens a chat screen directly or calls one of three claim requests. Each
 * request shows the tip, then dismisses it, closes this dialog and stops the timer before opening
 * a chat, posting an EventBus event, toasting or showing a fail dialog. The shared timer is
 * cancelled by every closing path, and when it runs out it dismisses the dialog itself.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.LocalConsultChat
import com.ls365.lvtu.activity.TelPhoneChat
import com.ls365.lvtu.base.PushOrderBean
import com.ls365.lvtu.event.CooperationOrderEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.otherchannel.OtherLocalConsultChat
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.ToastUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import org.greenrobot.eventbus.EventBus

class OrderDialog( var ctx: Context,  var pushOrderBean: PushOrderBean ): Dialog(ctx,R.style.dialog_dark) {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var rootView: View? = null
    /**
     * Stays null unless initViews calls countDown, which only some order kinds do, so every use
     * goes through a safe call.
     */
    var timer: CountDownTimer? = null
    /**
     * Built by initDialog during onCreate; each claim request shows it before posting and
     * dismisses it in both callbacks.
     */
    private var tipDialog: QMUITipDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the dialog's size comes from the window attributes set in
        // show().
        rootView = inflater.inflate(R.layout.dialog_order, null)
        setContentView(rootView!!)
        // The back key and outside taps do nothing, so only the close button, the countdown
        // finishing or a claim result can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.order_close).setOnClickListener {
            // Stopping the timer first keeps it from rewriting the button or calling dismiss after
            // the dialog is gone.
            timer?.cancel()
            cancel()
        }

        findViewById<Button>(R.id.order_service).setOnClickListener {
            // The branch order matters: type 56 and 57 are tested before qType and pushType, so a
            // type 56 bean always goes to receiveFreeOrder whatever its qType.
            if (pushOrderBean?.type == 56) {
                receiveFreeOrder(context, pushOrderBean!!.businessId, pushOrderBean!!.businessType)
            } else if (pushOrderBean?.type == 57) {
                // No request is made for type 57, and initViews starts no countdown for it, so
                // there is no timer to stop here.
                cancel()
                ctx.startActivity(Intent(ctx, LocalConsultChat::class.java).putExtra("questionId", pushOrderBean!!.businessId))
            } else if ((pushOrderBean != null && pushOrderBean?.qType == 0) || (pushOrderBean != null && pushOrderBean?.pushType == 1)) {
                // tradeType 2 goes to receiveOrder even when serviceType is 3 or pushType is 1.
                if (pushOrderBean?.tradeType == 2) {
                   receiveOrder(context, pushOrderBean?.tradeId, pushOrderBean?.tradeType!!)
                }else{
                    if (pushOrderBean!!.serviceType == 3) {
                        // createTime is passed on and becomes the tradeTime extra of the chat
                        // screen opened after a successful claim.
                        acceptSendTradeAct(context, pushOrderBean?.tradeId, pushOrderBean?.createTime!!)
                    } else if (pushOrderBean?.pushType == 1) {
                        // Example: qType 1 with pushType 1 still enters this branch through the
                        // pushType test and ends here, not in the direct-open branch below.
                        acceptSendTradeAct(context, pushOrderBean?.tradeId, pushOrderBean?.createTime!!)
                    } else {
                        // Reached only for qType 0 with a pushType other than 1, a tradeType other
                        // than 2 and a serviceType other than 3.
                        receiveOrder(context, pushOrderBean?.tradeId, pushOrderBean?.tradeType!!)
                    }
                }
            } else if (pushOrderBean != null && pushOrderBean?.qType == 1 && pushOrderBean != null && pushOrderBean?.pushType == 0) {
                // For qType 1 with pushType 0 nothing needs to be claimed, so the dialog closes
                // and the matching chat opens at once.
                timer?.cancel()
                cancel()
                if (pushOrderBean?.tradeType == 2) {
                    context?.startActivity(Intent(context, TelPhoneChat::class.java).putExtra("tradeId", pushOrderBean?.tradeId))
                } else {
                    context?.startActivity(Intent(context, ConsultChat::class.java).putExtra("tradeId", pushOrderBean?.tradeId))
                }
            }
        }
        // This shadows the dialog's context property with the same object; it is only passed to
        // initDialog.
        var context = getContext()
        // tipDialog has to exist before the action button can be tapped, because the claim methods
        // show it first.
        initDialog(context)
        initViews()
    }

    /**
     初始化tipDialog
     */
    private fun initDialog(activity: Context) {
        tipDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("抢单中...").create()
    }

    /**
     * time is the number of milliseconds left, derived from closeTime minus the current time, and
     * the timer ticks every 1000 ms. If closeTime has already passed, Android's CountDownTimer
     * runs onFinish immediately, which closes the dialog.
     */
    private fun countDown(time: Long) {

        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick rewrites the label and overrides what initViews set. For example, a
                // pushType 1 bean with qType 1 starts as "立即服务" and switches to "抢单" on the first
                // tick unless its type is 28.
                if (pushOrderBean?.type == 28) {
                    findViewById<Button>(R.id.order_service)?.text = "立即服务"
                } else {
                    findViewById<Button>(R.id.order_service)?.text = "抢单"
                }
            }

            override fun onFinish() {
                if (pushOrderBean?.type == 28) {
                    findViewById<Button>(R.id.order_service)?.text = "立即服务"
                } else {
                    findViewById<Button>(R.id.order_service)?.text = "抢单"
                }
                timer?.cancel()
                // Closing through dismiss rather than cancel means an expired order triggers no
                // cancel listener.
                dismiss()
            }
        }
        timer?.start()
    }

    override fun show() {
        // The attributes are set before super.show so the window fills the screen width and wraps
        // its height.
        val window = getWindow()
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params

        super.show()
    }

    /**
     初始化
     */
    private fun initViews() {
        findViewById<TextView>(R.id.order_category)?.setText(pushOrderBean?.category)
        // For pushType 0 the city is shown, falling back to location when city is null or empty;
        // any other pushType hides the city row.
        if (pushOrderBean?.pushType == 0) {
            if (pushOrderBean?.city.isNullOrEmpty()) {
                findViewById<TextView>(R.id.order_city)?.setText(pushOrderBean?.location)
            } else {
                findViewById<TextView>(R.id.order_city)?.setText(pushOrderBean?.city)
            }
        } else {
            findViewById<TextView>(R.id.order_city)?.setVisibility(View.GONE)
        }

        findViewById<TextView>(R.id.order_money)?.setText(pushOrderBean?.money.toString())

        if (pushOrderBean?.tradeType == 2) {
            // For tradeType 2 a phone-consult sentence built from category replaces the bean's
            // content.
            findViewById<TextView>(R.id.order_content)?.setText("我想要向您电话咨询" + pushOrderBean?.category + "的问题。")
        } else {
            findViewById<TextView>(R.id.order_content)?.setText(pushOrderBean?.content)
        }
        // Long content is capped at 166 dp and scrolls inside the TextView through
        // ScrollingMovementMethod.
        findViewById<TextView>(R.id.order_content)?.setMaxHeight(DensityUtil.dp2px(166f))
        findViewById<TextView>(R.id.order_content)?.movementMethod = ScrollingMovementMethod.getInstance()
        // These cases use the same precedence as the click handler (56, then 57, then qType 0 or
        // pushType 1), so the label matches the action the button performs.
        if (pushOrderBean?.type == 56) {
            findViewById<Button>(R.id.order_service).setText("抢单")
            findViewById<TextView>(R.id.order_tip).setText("咨询概要")
            // A countdown runs for type 56; type 57 and the final else branch get none.
            countDown(pushOrderBean!!.closeTime - System.currentTimeMillis())
        } else if (pushOrderBean?.type == 57) {
            findViewById<TextView>(R.id.order_tip).setText("咨询概要")
            findViewById<Button>(R.id.order_service).setText("立即服务")
            findViewById<TextView>(R.id.order_title).setText("免费咨询")
        } else if (pushOrderBean?.qType == 0 || pushOrderBean?.pushType == 1) {
            if (pushOrderBean!!.serviceType == 3) {
                findViewById<TextView>(R.id.order_title).setText("有新的公益咨询")
                findViewById<Button>(R.id.order_service).setText("立即抢答")
            } else {
                if (pushOrderBean?.pushType == 1) {
                    findViewById<TextView>(R.id.order_title).setText("付费优质合作咨询")
                } else {
                    findViewById<TextView>(R.id.order_title).setText("您有新的付费订单")
                }
                findViewById<Button>(R.id.order_service).setText(if (pushOrderBean?.qType == 0) "抢单" else "立即服务")
            }
            // serviceType 3 (public-interest consults) gets no countdown, so its dialog stays open
            // until the user acts.
            if (pushOrderBean!!.serviceType != 3) {
                countDown(pushOrderBean!!.closeTime - System.currentTimeMillis())
            } else {
                findViewById<Button>(R.id.order_service)?.text = "立即抢答"
            }
        } else {
            findViewById<TextView>(R.id.order_title).setText("您有新的专问订单")
            findViewById<Button>(R.id.order_service).setText("立即服务")
        }
        // Strategies 11, 12, 13 and 201 take precedence over the type 56 and 57 styling below.
        // They show the rel_zunxiang banner and hide the title, and INVISIBLE keeps the title's
        // space in the layout.
        if (pushOrderBean!!.strategy == 11 || pushOrderBean!!.strategy == 13 || pushOrderBean!!.strategy == 12 || pushOrderBean!!.strategy == 201) {
            findViewById<RelativeLayout>(R.id.rel_zunxiang).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.order_title).setVisibility(View.INVISIBLE)
            if (pushOrderBean?.strategy == 12) {
                findViewById<Button>(R.id.order_service).setBackgroundResource(R.drawable.order_grab_gradient_youxiang)
                findViewById<TextView>(R.id.tv_strategy).setText("优享指派单")
                findViewById<Button>(R.id.order_service).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_strategy).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_youxiang_dark), null, null, null)
            } else if (pushOrderBean?.strategy == 201) {
                findViewById<RelativeLayout>(R.id.rel_jingxuan).setVisibility(View.GONE)
                findViewById<RelativeLayout>(R.id.rel_zunxiang).setBackgroundResource(R.mipmap.bg_oder_zhuiwen)
                findViewById<TextView>(R.id.tv_strategy).setText("追问指派单")
                findViewById<Button>(R.id.order_service).setTextColor(context.resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_strategy).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_free3_20), null, null, null)
            } else if (pushOrderBean?.strategy == 11) {
                findViewById<Button>(R.id.order_service).setBackgroundResource(R.drawable.order_grab_gradient)
                findViewById<TextView>(R.id.tv_strategy).setText("尊享指派单")
                findViewById<Button>(R.id.order_service).setTextColor(context.resources.getColor(R.color.white))
                findViewById<AppCompatTextView>(R.id.assistant_tips).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_strategy).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_zunxiang_dark), null, null, null)
            } else {
                findViewById<Button>(R.id.order_service).setBackgroundResource(R.drawable.order_grab_gradient)
                findViewById<TextView>(R.id.tv_strategy).setText("加量包派单")
                findViewById<TextView>(R.id.tv_strategy).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_zunxiang_dark), null, null, null)
                // remainCount is force-unwrapped here. For example, remainCount 3 shows the tip
                // ending "（剩余3次）", while 0 or less hides it.
                if (pushOrderBean?.remainCount!! > 0) {
                    findViewById<AppCompatTextView>(R.id.assistant_tips).setVisibility(View.VISIBLE)
                    findViewById<AppCompatTextView>(R.id.assistant_tips).setText("抢单且回复用户，将消耗1次加量包余额（剩余" + pushOrderBean?.remainCount + "次）")
                } else {
                    findViewById<AppCompatTextView>(R.id.assistant_tips).setVisibility(View.GONE)
                }

            }
        } else if (pushOrderBean?.type == 56) {
            // This applies to type 56 without one of those strategies: the jingxuan banner
            // replaces the title and the price row is hidden.
            findViewById<RelativeLayout>(R.id.rel_jingxuan).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.order_title).setVisibility(View.INVISIBLE)
            findViewById<LinearLayout>(R.id.ll_price).setVisibility(View.GONE)
        } else if (pushOrderBean?.type == 57) {
            // For type 57 the banner appears only when isHighValue is true, but the price row is
            // always hidden.
            if (pushOrderBean?.isHighValue!!) {
                findViewById<RelativeLayout>(R.id.rel_jingxuan).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.order_title).setVisibility(View.INVISIBLE)
            }
            findViewById<LinearLayout>(R.id.ll_price).setVisibility(View.GONE)
        } else {
            // Every other order resets both banners, restores the title and uses the green button.
            findViewById<RelativeLayout>(R.id.rel_zunxiang).setVisibility(View.GONE)
            findViewById<TextView>(R.id.order_title).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.rel_jingxuan).setVisibility(View.GONE)
            findViewById<Button>(R.id.order_service).setBackgroundResource(R.drawable.button_green)
            findViewById<Button>(R.id.order_service).setTextColor(context.resources.getColor(R.color.white))
        }
    }

    /*
    *抢单方法 推单单
    * */
    private fun acceptSendTradeAct(activity: Context, tradeId: String?, tradeTime: Long) {

        // The request body holds only tradeId; pushType 0 posts to acceptSendTradeAct and any
        // other value posts to acceptSendTradeAct2.
        tipDialog?.show()
        val rxHttp = RxHttp(activity)
        val content = JsonObject().apply {
            addProperty("tradeId", tradeId)
        }

        rxHttp.postWithJson(if (pushOrderBean!!.pushType == 0) "acceptSendTradeAct" else "acceptSendTradeAct2", content, object : HttpResult<JsonObject>() {
            override fun OnSuccess(result: JsonObject?, msg: String?) {
                // On success the tip, this dialog and the timer are all closed before navigating,
                // so the new screen does not open under a dialog that is still showing.
                tipDialog?.dismiss()
                cancel()
                timer?.cancel()

                val intent: Intent
                // serviceType 3 opens OtherLocalConsultChat keyed by questionId with consultType
                // 0. Otherwise pushType 0 opens ConsultChat and any other value opens
                // OtherConsultChat, each with tradeTime passed as a string.
                if (pushOrderBean!!.serviceType == 3) {
                    intent = Intent(activity, OtherLocalConsultChat::class.java).putExtra("questionId", tradeId).putExtra("consultType", 0)
                } else {
                    intent = Intent(activity, if (pushOrderBean?.pushType == 0) ConsultChat::class.java else OtherConsultChat::class.java).putExtra("tradeId", tradeId).putExtra("tradeTime", tradeTime.toString())
                }
                activity?.let {
                    activity?.startActivity(intent)
                }
                // A pushType 0 claim posts an OrderEvent whose time comes from the response's
                // closeTime field, which must be present. Other pushType values post a
                // CooperationOrderEvent.
                var rs = if (pushOrderBean?.pushType == 0) OrderEvent(5, tradeId!!, result!!.get("closeTime").asLong) else CooperationOrderEvent(5, tradeId!!)
                EventBus.getDefault().post(rs)

            }

            override fun OnFail(code: Int, msg: String?) {
                // On failure the dialog still closes and the server message is toasted, so the
                // same order cannot be tapped again.
                tipDialog?.dismiss()
                cancel()
                timer?.cancel()
                ToastUtil.setToast(activity, msg)
            }

        })

    }

    /**
     抢单方法
     */
    private fun receiveOrder(activity: Context, tradeId: String?, tradeType: Int) {
        // The request always sends businessType 1; the tradeType argument only chooses which chat
        // screen opens.
        tipDialog?.show()
        val rxHttp = RxHttp(activity)
        val content = JsonObject()
        content.addProperty("businessId", tradeId)
        content.addProperty("businessType", 1)


        rxHttp.postWithJson("receiveOrder", content, object : HttpResult<Boolean>() {
            override fun OnSuccess(result: Boolean?, msg: String?) {
                tipDialog?.dismiss()
                cancel()
                timer?.cancel()
                // A successful call can still return false, meaning the order was not obtained. In
                // that case only the message is toasted, and the dialog is already closed.
                if (result == true) {
                    var intent = if (tradeType == 2) Intent(activity, TelPhoneChat::class.java).putExtra("tradeId", tradeId) else Intent(activity, if (pushOrderBean?.pushType == 0) ConsultChat::class.java else OtherConsultChat::class.java).putExtra("tradeId", tradeId)
                    activity?.let {
                        activity?.startActivity(intent)
                    }
                    // Unlike acceptSendTradeAct, this OrderEvent is stamped with the current
                    // device time rather than a server closeTime.
                    EventBus.getDefault().post(if (pushOrderBean?.pushType == 0) OrderEvent(5, tradeId!!, System.currentTimeMillis()) else CooperationOrderEvent(5, tradeId!!))
                } else {
                    ToastUtil.setToast(activity, msg)
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                cancel()
                timer?.cancel()
                ToastUtil.setToast(activity, msg)
            }

        })

    }

    /**
     抢免费单子
     */
    private fun receiveFreeOrder(activity: Context, businessId: Int, businessType: Int) {
        // This is used only for type 56; businessId and businessType come straight from the bean
        // as ints.
        tipDialog?.show()
        val rxHttp = RxHttp(activity)
        val content = JsonObject()
        content.addProperty("businessId", businessId)
        content.addProperty("businessType", businessType)


        rxHttp.postWithJson("receive", content, object : HttpResult<Boolean>() {
            override fun OnSuccess(result: Boolean?, msg: String?) {
                tipDialog?.dismiss()
                cancel()
                timer?.cancel()
                // Both a false result and a request failure end in the same fail dialog, which
                // says another lawyer took the order.
                if (result == true) {
                    activity?.let {
                        // The chat is keyed by questionId, the same extra the type 57 branch uses
                        // for LocalConsultChat.
                        activity?.startActivity(Intent(activity, LocalConsultChat::class.java).putExtra("questionId", businessId))
                    }
                } else {
                    showFailDialog()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                cancel()
                timer?.cancel()
                showFailDialog()
            }

        })

    }

    private fun showFailDialog() {
        // The fail dialog is built on ctx because this dialog has already been cancelled when it
        // appears. Only its button closes it.
        var contractDialog = CustomDialog(ctx, true, false)
        contractDialog.setTitle("抢单失败")
        contractDialog.setContentMsg("很遗憾，已被其他律师抢单，下次快点哦")
        contractDialog.setCancleable(false)
        contractDialog.setPositiveButton("我知道了") {
            contractDialog.dismiss()
        }
        contractDialog.show()
    }

}
