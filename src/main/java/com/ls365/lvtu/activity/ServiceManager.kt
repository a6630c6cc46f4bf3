/*
 * Shows and edits a lawyer's order-receiving settings: four paid consultation switches, a free
 * consultation switch, dedicated prices, a nationwide flag and an online/rest status. initViews
 * reads the cooperation flag, then getServiceSettings fetches a ServiceInfo, caches it in
 * serviceInfo and renders it through dealData, setUI and initTop. When the user flips a switch,
 * onCheckedChanged gates it with openCheck and confirmation dialogs, then switchPayConsult or
 * switchFreeConsult posts the change. On cancel, a false result or a failure, buttonSwitch
 * restores the switch with its listener detached, so the restore does not re-enter
 * onCheckedChanged. Most handlers read serviceInfo, several with !!, so they expect the first
 * fetch to have succeeded.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.InformationDialog
import com.ls365.lvtu.dialog.PriceDialog
import com.ls365.lvtu.dialog.SetCooperStatusDialog
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.event.SetOrderStateEvent
import com.ls365.lvtu.event.SetStateEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.PayConsultPriceValue
import com.ls365.lvtu.newBean.ServiceInfo
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.TextViewUtil
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.suke.widget.SwitchButton

import java.text.DecimalFormat
import java.math.RoundingMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Listens to SwitchButton changes itself and gets view clicks through the onClick override, so one
 * instance handles every control on the screen.
 */
class ServiceManager : BaseActivity(),SwitchButton.OnCheckedChangeListener {
    /**
     * Stays null until getSettings returns a non-null body; afterwards local edits (status,
     * nationwide flag, prices) are written back here so the dialogs opened later see current
     * values.
     */
    internal var serviceInfo: ServiceInfo? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_servicemanager
    }

    private var cateIdStr:String? = null
    /**
     * Read once in initViews and used only for visibility; openCheck reads the same preference
     * again on every toggle instead of using this field.
     */
    private var isCooperation = false
    /**
     * The cooperation flag must be loaded before initSet, which hides or shows views by it. The
     * reload callback lets the empty/error state layout retry the same fetch.
     */
    override fun initViews() {
        isCooperation = SpUtil.Obtain(this, "isCooperation",false) as Boolean
        initSet()
        setTitle("接单设置")
        setBack()
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getServiceSettings()
            }
        })
        initSet()
        // Shared loading dialog used by the switch and price requests; it is built here, before
        // any of those requests can be made.
        tipDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create()
         showLoading()
        getServiceSettings()


    }

    /**
     * Shows or hides the four views that only apply to cooperating lawyers, as a group and all
     * driven by the same flag.
     */
    private fun initSet() {
        if (isCooperation){
            findViewById<AppCompatTextView>(R.id.tv_jiedan).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.set_state).visibility = View.VISIBLE
            findViewById<QMUIConstraintLayout>(R.id.black_pop).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_set_cooper_status).visibility = View.VISIBLE
        }else{
            findViewById<AppCompatTextView>(R.id.tv_jiedan).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.set_state).visibility = View.GONE
            findViewById<QMUIConstraintLayout>(R.id.black_pop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_set_cooper_status).visibility = View.GONE
        }

    }



    /**
     * Every switch shares onCheckedChanged and every clickable view shares onClick, both
     * dispatched by view id.
     */
    private fun setMyViewClick() {
        findViewById<SwitchButton>(R.id.switch_kwtw).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.switch_zwtw).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.switch_kwdh).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.switch_zwdh).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.switch_mfzx).setOnCheckedChangeListener(this)
        findViewById<TextView>(R.id.service_https).setOnClickListener(this)
        findViewById<TextView>(R.id.service_call).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.set_state).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_set_cooper_status).setOnClickListener(this)
        findViewById<QMUIButton>(R.id.set_cooper_top).setOnClickListener(this)
        findViewById<ImageView>(R.id.open_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.question_mark).setOnClickListener(this)
        findViewById<ImageView>(R.id.free_mark).setOnClickListener(this)
        findViewById<TextView>(R.id.zwdh_set).setOnClickListener(this)
        findViewById<TextView>(R.id.zwtw_set).setOnClickListener(this)

    }

    /**
     * Hook called by the base activity to wire up listeners.
     */
    override fun setViewClick() {
        setMyViewClick()
    }



    /**
     * Most branches run behind CheckDoubleClick, so a second tap within 1500 ms of an accepted one
     * is ignored. The status, close and agreement branches have no such guard.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.free_mark->{
                if (CheckDoubleClick.isFastDoubleClick()) return
                InformationDialog(this,"免费接单类型说明","http://docs.example/app/free-notice.html",300f).show()

            }
            R.id.question_mark->{
                if (CheckDoubleClick.isFastDoubleClick()) return
                InformationDialog(this,"接单类型说明","http://docs.example/app/type-notice.html",534f).show()
            }
            R.id.zwtw_set->{
                if (CheckDoubleClick.isFastDoubleClick()) return
                // Type 1 opens the price picker for the dedicated text service, type 2 for the
                // dedicated phone service; showPriceDialog and updateServiceSettings keep the same
                // numbering.
                showPriceDialog(1)
            }
            R.id.zwdh_set ->{
                if (CheckDoubleClick.isFastDoubleClick()) return
                showPriceDialog(2)
            }
            // Opens the status dialog only after settings are loaded, seeded with the cached
            // receiveOrderStatus. Choosing 0 needs a second confirmation before it is sent. Any
            // other value is sent at once. this@apply is the status dialog, so the confirmation
            // closes both dialogs.
            R.id.ll_set_cooper_status, R.id.set_cooper_top->{
                if (serviceInfo!=null){
                    val dialog = SetCooperStatusDialog(this, serviceInfo!!.receiveOrderStatus, 1).apply {
                        setCallBack(object : SetCooperStatusDialog.ClickCallback {
                            override fun submit(state: Int) {
                                if (state == 0){
                                    val dialog1 = CustomDialog(this@ServiceManager)
                                    dialog1.setTitle("是否切换为\"休息\"")
                                    dialog1.setContentMsg("休息期间不推送咨询")
                                    dialog1.contentTv?.setTextColor(ContextCompat.getColor(this@ServiceManager,R.color.red_state))
                                    dialog1.setCancleable(false)
                                    dialog1.setPositiveButton("确认") { this@apply.dismiss()
                                        dialog1.dismiss()
                                        updateLawyerOrderReceivingState(state.toInt())
                                    }
                                    dialog1.setNegativeButton("取消") { dialog1.dismiss() }
                                    dialog1.show()
                                }else{
                                    updateLawyerOrderReceivingState(state.toInt())
                                    this@apply.dismiss()
                                }

                            }
                        })
                    }
                    dialog.show()
                }
            }
            // Hides the banner for this screen only; the next setUI call shows it again while the
            // nationwide flag is off.
            R.id.open_close->{
                findViewById<QMUIConstraintLayout>(R.id.black_pop).visibility = View.GONE
            }
            R.id.set_state->{
                if (CheckDoubleClick.isFastDoubleClick()) return
                // Passes the cached nationwide flag as the "state" extra; it is null if settings
                // have not loaded yet.
                startActivity(Intent(this, SetStateActivity::class.java).putExtra("state", serviceInfo?.receiveOrderNationwide))
            }
            R.id.service_call->{
                callPhone()
            }
            R.id.service_https->{
                startActivity(Intent(this,ShowWebInfo::class.java).putExtra("url",Config.USER_AGREEMENT))
            }

        }
    }

    private fun callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        val intent_phone =  Intent("android.intent.action.DIAL")
        val data: Uri = Uri.parse("tel:${Config.SERVICE_TEL}")
        intent_phone.data = data
        startActivity(intent_phone)
    }

    override fun getContentView(): View {
        return findViewById(R.id.root_view)
    }


    /**
     * Runs after the switch has already changed, so isChecked holds the new value. Each branch
     * either sends that value or restores the old one through buttonSwitch.
     */
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        when(view?.id){
            R.id.switch_mfzx -> {//免费咨询
                if (CheckDoubleClick.isFastDoubleClick()) return
                // Turning the free switch off asks for confirmation first, and cancelling flips it
                // back. Turning it on is sent directly.
                if (!findViewById<SwitchButton>(R.id.switch_mfzx).isChecked) {
                    customDialog("确认关闭精选咨询", "关闭后，将错过质量优质的免费咨询")
                } else {
                    switchFreeConsult(true)
                }
            }
            R.id.switch_zwtw->{
                if (CheckDoubleClick.isFastDoubleClick()) return
                // For a non-cooperating user openCheck schedules the switch to be set back off and
                // stops the toggle here.
                if (!openCheck(1,1)){
                    return
                }
                findViewById<SwitchButton>(R.id.switch_zwtw).setOnCheckedChangeListener(this)
                // A dedicated service is switched on without a dialog. Switching it off asks
                // first: the keep button puts the switch back on without a request, and the
                // close-anyway button sends the off request.
                if (findViewById<SwitchButton>(R.id.switch_zwtw).isChecked) {
                    switchPayConsult(1,1,true)
                } else {
                    showDialog("图文专问服务关闭须知","关闭相关服务，将无法接单相关付费订单，影响您的个人收益，建议开启~", true,object : DialogCallBack{
                        override fun positClick() {
                            buttonSwitch(findViewById<SwitchButton>(R.id.switch_zwtw),true)
                        }

                        override fun negatClick() {
                            switchPayConsult(1,1,false)
                        }
                    })
                }
            }
            R.id.switch_kwtw->{//快问快答
                if (CheckDoubleClick.isFastDoubleClick()) return
                if (!openCheck(0,1)){
                    return
                }
                if (findViewById<SwitchButton>(R.id.switch_kwtw).isChecked) {
                    // Switching on shows the per-order settlement amount formatted by dealPrice,
                    // and the request is sent only from the acknowledgement button. With isClose
                    // false, showDialog adds no negative button, so negatClick is not called on
                    // this path.
                    showDialog("图文快问服务开启须知","图文快问订单结算金额为 ¥<font color='#D97926'>${dealPrice(serviceInfo!!.payConsultGraphicQuickServiceRemuneration)}</font>/单，开启视为同意《示例用户服务协议》", false,object : DialogCallBack{
                        override fun positClick() {
                            switchPayConsult(0,1,true)
                        }
                        override fun negatClick() {
                        }
                    })
                } else {
                 // Same close flow as the dedicated switches, here for questionType 0 and
                 // scopeType 1.
                 showDialog("图文快问服务关闭须知","关闭相关服务，将无法接单相关付费订单，影响您的个人收益，建议开启~", true,object : DialogCallBack{
                        override fun positClick() {
                            buttonSwitch(findViewById<SwitchButton>(R.id.switch_kwtw),true)
                        }
                        override fun negatClick() {
                            switchPayConsult(0,1,false)
                        }
                    })
                }
            }
            R.id.switch_zwdh->{//专问电话
                if (CheckDoubleClick.isFastDoubleClick()) return
                if (!openCheck(1,2)){
                    return
                }
                findViewById<SwitchButton>(R.id.switch_zwdh).setOnCheckedChangeListener(this)
                if (findViewById<SwitchButton>(R.id.switch_zwdh).isChecked) {
                    switchPayConsult(1,2,true)
                } else {
                    showDialog("电话专问服务关闭须知","关闭相关服务，将无法接单相关付费订单，影响您的个人收益，建议开启~", true,object : DialogCallBack{
                        override fun positClick() {
                            buttonSwitch(findViewById<SwitchButton>(R.id.switch_zwdh),true)
                        }

                        override fun negatClick() {
                            switchPayConsult(1,2,false)
                        }
                    })
                }

            }
            R.id.switch_kwdh->{
                if (CheckDoubleClick.isFastDoubleClick()) return
                if (!openCheck(0,2)){
                    return
                }
                if (findViewById<SwitchButton>(R.id.switch_kwdh).isChecked) {
                    // Same as the text quick switch but for scopeType 2, showing the phone quick
                    // settlement amount.
                    showDialog("电话快问服务开启须知","电话快问订单结算金额为 ¥<font color='#D97926'> ${dealPrice(serviceInfo!!.payConsultCallQuickServiceRemuneration)}</font>/单，开启视为同意《示例用户服务协议》", false,object : DialogCallBack{
                        override fun positClick() {
                            switchPayConsult(0,2,true)
                        }

                        override fun negatClick() {
                        }
                    })
                } else {
                    showDialog("电话快问服务关闭须知","关闭相关服务，将无法接单相关付费订单，影响您的个人收益，建议开启~", true,object : DialogCallBack{
                        override fun positClick() {
                            buttonSwitch(findViewById<SwitchButton>(R.id.switch_kwdh),true)
                        }

                        override fun negatClick() {
                            switchPayConsult(0,2,false)
                        }
                    })
                }
            }
        }
    }

    /**
     * 如果不是合作律师，不允许打开按钮。
     */
    private fun openCheck(questionType:Int,ScopeType:Int):Boolean{
        // Reads the cooperation preference fresh on each toggle. questionType 0 maps to
        // switch_kwtw/switch_kwdh and 1 to switch_zwtw/switch_zwdh; scopeType 1 picks the *tw
        // switch and any other value the *dh switch.
        val isC = SpUtil.Obtain(this,"isCooperation",false) as Boolean
        if (!isC) {
            showToast("您还不是示例合作律师，无法开启接单服务。")
            // The switch is forced back to off 500 ms later rather than inside the change
            // callback, and buttonSwitch keeps that reset from firing onCheckedChanged again.
            Handler().postDelayed({
                if(questionType==0){
                    buttonSwitch(findViewById<SwitchButton>(if(ScopeType==1) R.id.switch_kwtw else R.id.switch_kwdh),false)
                }else{
                    buttonSwitch(findViewById<SwitchButton>(if(ScopeType==1) R.id.switch_zwtw else R.id.switch_zwdh),false)
                }
            }, 500)
            return false
        }
        return true
    }

    /**
     * Confirmation for closing the free consultation. Confirm sends the off request. Cancel flips
     * the switch back on with its listener detached. The dialog cannot be dismissed any other way.
     */
    private fun customDialog(title: String, content: String) {
        val dialog = CustomDialog(this,isConfirm = true,isShowTop = true)
        dialog.setTitle(title)
        dialog.setContentMsg(content)
        dialog.setCancleable(false)
        dialog.setPositiveButton("确认") {
            dialog.dismiss()
            switchFreeConsult(false)
        }
        dialog.setNegativeButton("取消","#1AC095") {
            dialog.dismiss()
            buttonSwitch(findViewById<SwitchButton>(R.id.switch_mfzx))
        }
        dialog.show()
    }
    /**
     * Callback for showDialog: positClick for the positive button, negatClick for the negative
     * one, which exists only in close mode.
     */
    interface DialogCallBack{
        fun negatClick()
        fun positClick()
    }
    /**
     * Keeps the latest confirmation dialog so onDestroy can dismiss it; each showDialog call
     * replaces the reference.
     */
    private var popDialog: CustomDialog? = null

    /**
     * With isClose true it shows two buttons, "keep" as positive and "close anyway" as negative,
     * and runs the callback before dismissing. Otherwise it shows one acknowledgement button that
     * dismisses first. The content is set as HTML, so markup in content is rendered.
     */
    private fun showDialog(title: String, content: String,isClose:Boolean,callBack: DialogCallBack) {
        popDialog = CustomDialog(this,isConfirm = true,isShowTop = isClose)
        popDialog?.setCancleable(false)
        popDialog?.setTitle(title)
        popDialog?.setHtmlContentMsg(content)
        if (isClose){
            popDialog?.setNegativeButton("仍要关闭") {
                callBack.negatClick()
                popDialog?.dismiss()
            }

            popDialog?.setPositiveButton("暂不关闭") {
                callBack.positClick()
                popDialog?.dismiss()
            }
        }else{
            popDialog?.setPositiveButton("我知道了") {
                popDialog?.dismiss()
                callBack.positClick()
            }
        }
        popDialog?.virKeyIsDismiss(false)
        popDialog?.show()
    }
    private var priceDialog: PriceDialog? = null
    /**
     * Does nothing until settings are loaded. Type 1 uses the dedicated text price list, minimum
     * price and remuneration; any other type uses the phone ones. The index returned by save
     * points into the same valuesList, and its price and serviceRemuneration are sent on.
     */
    private fun showPriceDialog(type:Int){
        if (serviceInfo==null) return
        val valuesList:List<PayConsultPriceValue>
        val minPrice:Float
        val per:Float
        if(type==1){
            valuesList=serviceInfo!!.payConsultGraphicSpecificallyPriceValues
            minPrice = serviceInfo!!.payConsultGraphicSpecificallyPrice
            per = serviceInfo!!.payConsultGraphicSpecificallyServiceRemuneration
        }else{
            valuesList=serviceInfo!!.payConsultCallSpecificallyPriceValues
            minPrice = serviceInfo!!.payConsultCallSpecificallyPrice
            per = serviceInfo!!.payConsultCallSpecificallyServiceRemuneration
        }
        priceDialog = PriceDialog(this,type,valuesList.toMutableList(), minPrice,per).apply {
            priceSave(object : PriceDialog.PriceDialogCallBack {
                override fun save(idx: Int) {
                    priceDialog?.dismiss()
                    priceDialog = null
                    updateServiceSettings(type,valuesList[idx].price,valuesList[idx].serviceRemuneration)
                }
            })
        }
        priceDialog?.show()
    }

    /**
     * Posts to the enable or disable endpoint with questionType and scopeType. Because restoring
     * is a toggle, it relies on the switch currently showing the requested state.
     */
    private fun switchPayConsult(questionType:Int,scopeType:Int,isOpen:Boolean){
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val obj = JsonObject()
        obj.addProperty("questionType", questionType)
        obj.addProperty("scopeType", scopeType)
        http.postWithJson(if (!isOpen) "switchPayConsultForbidden" else "switchPayConsultEnable", obj, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                // On true it stores all four switch positions as 1/0 preferences, not just the one
                // changed, then re-fetches settings and posts an OrderEvent. On false it toggles
                // that switch back.
                if (t == true) {
                    SpUtil.Save(this@ServiceManager, "acceptSendTrade",if(findViewById<SwitchButton>(R.id.switch_kwtw).isChecked) 1 else 0)
                    SpUtil.Save(this@ServiceManager, "acceptTrade",if(findViewById<SwitchButton>(R.id.switch_zwtw).isChecked) 1 else 0)
                    SpUtil.Save(this@ServiceManager, "openTelFast",if(findViewById<SwitchButton>(R.id.switch_kwdh).isChecked) 1 else 0)
                    SpUtil.Save(this@ServiceManager, "acceptTelTrade",if(findViewById<SwitchButton>(R.id.switch_zwdh).isChecked) 1 else 0)
                    getServiceSettings()
                    EventBus.getDefault().post(OrderEvent(22))
                }else{
                    if(questionType==0){
                        buttonSwitch(findViewById<SwitchButton>(if(scopeType==1) R.id.switch_kwtw else R.id.switch_kwdh))
                    }else{
                        buttonSwitch(findViewById<SwitchButton>(if(scopeType==1) R.id.switch_zwtw else R.id.switch_zwdh))
                    }
                }


            }

            // On a failed request the same switch is toggled back, selected with the same
            // questionType/scopeType mapping as openCheck.
            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                if(questionType==0){
                    buttonSwitch(findViewById<SwitchButton>(if(scopeType==1) R.id.switch_kwtw else R.id.switch_kwdh))
                }else{
                    buttonSwitch(findViewById<SwitchButton>(if(scopeType==1) R.id.switch_zwtw else R.id.switch_zwdh))
                }
            }
        })
    }

    /**
     * Sends receiveOrderChoiceness as 1 for open and 0 for closed. On true it saves the switch
     * state and posts an OrderEvent. On false or failure it toggles the free switch back.
     */
    private fun switchFreeConsult(isOpen:Boolean){
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val obj = JsonObject()
        obj.addProperty("receiveOrderChoiceness",if (isOpen) 1 else 0)
        http.postWithJson("switchFreeConsult", obj, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                if (t==true){
                    SpUtil.Save(this@ServiceManager, "acceptFreeTrade",if(findViewById<SwitchButton>(R.id.switch_mfzx).isChecked) 1 else 0)
                    EventBus.getDefault().post(OrderEvent(23))
                }else{
                    buttonSwitch(findViewById<SwitchButton>(R.id.switch_mfzx))

                }


            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                buttonSwitch(findViewById<SwitchButton>(R.id.switch_mfzx))

            }
        })
    }
    /**
     * 改变按钮状态（不触发监听）
     */
    private fun buttonSwitch(btn:SwitchButton) {
        // The listener is removed before isChecked changes and added back after, so this flip
        // never reaches onCheckedChanged. The switch's effect is turned off while the state is
        // set.
        btn.setOnCheckedChangeListener(null)
        btn.setEnableEffect(false)
        btn.isChecked = !btn.isChecked
        btn.setOnCheckedChangeListener(this)
        btn.setEnableEffect(true)

    }
    /**
     * 改变按钮状态（不触发监听）
     */
    private fun buttonSwitch(btn:SwitchButton,isCheck:Boolean){
        btn.setOnCheckedChangeListener(null)
        btn.setEnableEffect(false)
        btn.isChecked = isCheck
        btn.setOnCheckedChangeListener(this)
        btn.setEnableEffect(true)
    }



    /**
     * Shared by switchPayConsult, switchFreeConsult and updateServiceSettings; status changes use
     * their own dialog instead.
     */
    private var tipDialog: QMUITipDialog? = null

    /**
     * 处理价格
     */
    fun dealPrice(price:Float):String{
        // Divides by 100 and keeps at most one decimal, dropping trailing zeros. For example 1250
        // gives "12.5", 1200 gives "12", and 1234 gives 12.34, printed as "12.3".
        val df = DecimalFormat("###.#")
        return df.format(price / 100.0)
    }

    //获取服务设置
    private fun getServiceSettings() {
        // Uses the state layout rather than tipDialog. Success switches to content even when the
        // body is null. Failure shows the message in the error view, whose reload calls this
        // method again.
        val http = RxHttp(this)
        addLifecycle(http)

        http.postWithJson("getSettings", JsonObject(), object : HttpResult<ServiceInfo>() {
            override fun OnSuccess(t: ServiceInfo?, msg: String?) {
                showContent()
                if (t != null) {
                    serviceInfo = t
                    //处理价格
                    dealData(t)
                    setUI()
                    // Only 1 counts as online; any other status, including a missing one, is drawn
                    // as rest.
                    if (serviceInfo?.receiveOrderStatus ==1){
                        initTop(1)
                    }else{
                        initTop(0)
                    }

                }

            }

            override fun OnFail(code: Int, msg: String) {
                setErrorViewTip(msg)
            }

        })
    }

    /**
     * Must run after serviceInfo has been set to t, because the price lines read serviceInfo. For
     * each of the four services, off shows a grey placeholder, and the dedicated ones also hide
     * their price link. On shows remuneration / 100 through Float.toString, so 1250 shows "12.5"
     * and 1200 shows "12.0", unlike dealPrice.
     */
    private fun dealData(t: ServiceInfo) {
        if (!t.payConsultGraphicQuickSwitch) {
            findViewById<TextView>(R.id.tv_kwtw).text = "结算金额：开启服务后可见"
            findViewById<TextView>(R.id.tv_kwtw).setTextColor(Color.parseColor("#999999"))
        } else {
            val price = (serviceInfo?.payConsultGraphicQuickServiceRemuneration ?: 0.toFloat()) / 100
            findViewById<TextView>(R.id.tv_kwtw).setTextColor(Color.parseColor("#666666"))
            val s = price.toString()
            val sp = TextViewUtil("结算金额：¥ $s/单")
                    .setTextColor(s, Color.parseColor("#FE834B"))
                    .setTextColor("结算金额：", Color.parseColor("#999999"))
                    .create()
            findViewById<TextView>(R.id.tv_kwtw).text = sp
        }
        if (!t.payConsultGraphicSpecificallySwitch) {
            findViewById<TextView>(R.id.tv_zwtw).text = "结算金额：开启服务后可见"
            findViewById<TextView>(R.id.tv_zwtw).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.zwtw_set).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.zwtw_set).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_zwtw).setTextColor(Color.parseColor("#666666"))
            val price = (serviceInfo?.payConsultGraphicSpecificallyServiceRemuneration ?: 0.toFloat()) / 100
            val s = price.toString()
            val sp = TextViewUtil("结算金额：¥ $s/单")
                    .setTextColor(s, Color.parseColor("#FE834B"))
                    .setTextColor("结算金额：", Color.parseColor("#999999"))
                    .create()
            findViewById<TextView>(R.id.tv_zwtw).text = sp
        }
        if (!t.payConsultCallQuickSwitch) {
            findViewById<TextView>(R.id.tv_kwdh).text = "结算金额：开启服务后可见"
            findViewById<TextView>(R.id.tv_kwdh).setTextColor(Color.parseColor("#999999"))
        } else {
            findViewById<TextView>(R.id.tv_kwdh).setTextColor(Color.parseColor("#666666"))
            val price = (serviceInfo?.payConsultCallQuickServiceRemuneration ?: 0.toFloat()) / 100
            val s = price.toString()
            val sp = TextViewUtil("结算金额：¥ $s/单")
                    .setTextColor(s, Color.parseColor("#FE834B"))
                    .setTextColor("结算金额：", Color.parseColor("#999999"))
                    .create()
            findViewById<TextView>(R.id.tv_kwdh).text = sp
        }
        if (!t.payConsultCallSpecificallySwitch) {
            findViewById<TextView>(R.id.tv_zwdh).text = "结算金额：开启服务后可见"
            findViewById<TextView>(R.id.zwdh_set).visibility = View.GONE
            findViewById<TextView>(R.id.tv_zwdh).setTextColor(Color.parseColor("#999999"))
        } else {
            findViewById<TextView>(R.id.zwdh_set).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_zwdh).setTextColor(Color.parseColor("#666666"))
            val price = (serviceInfo?.payConsultCallSpecificallyServiceRemuneration ?: 0.toFloat()) / 100
            val s = price.toString()
            val sp = TextViewUtil("结算金额：¥ $s/单")
                    .setTextColor(s, Color.parseColor("#FE834B"))
                    .setTextColor("结算金额：", Color.parseColor("#999999"))
                    .create()
            findViewById<TextView>(R.id.tv_zwdh).text = sp
        }
        // cateIdStr ends up as every scopeAttributeValue followed by a comma: values 3 and 7 give
        // "3,7,", and an empty list gives an empty string.
        val cateName = StringBuffer()
        val cateIds = StringBuffer()
        for (bean in t.scopeAttribute) {
            cateName.append(bean.scopeAttributeName + "  ")
            cateIds.append(bean.scopeAttributeValue + ",")
        }
        cateIdStr = cateIds.toString()

        val region = StringBuffer()
        // Each region adds its city name when there is one and its province name otherwise.
        for (bean in t.region) {
            if (bean.cityName != null) {
                region.append(bean.cityName + "  ")
            } else {
                region.append(bean.provinceName + "  ")
            }
        }
        // Switch positions are copied from the server values last. receiveOrderChoiceness turns
        // the free switch on only when it equals 1.
        findViewById<SwitchButton>(R.id.switch_kwtw).isChecked = t.payConsultGraphicQuickSwitch
        findViewById<SwitchButton>(R.id.switch_zwtw).isChecked = t.payConsultGraphicSpecificallySwitch
        findViewById<SwitchButton>(R.id.switch_kwdh).isChecked = t.payConsultCallQuickSwitch
        findViewById<SwitchButton>(R.id.switch_zwdh).isChecked = t.payConsultCallSpecificallySwitch
        findViewById<SwitchButton>(R.id.switch_mfzx).isChecked = t.receiveOrderChoiceness == 1
    }
    /**
     * 设置UI显示
     */
    fun setUI(){
        if (isCooperation){
            if(serviceInfo?.receiveOrderNationwide==1)
            {
                findViewById<TextView>(R.id.textViewSwitch).text = "已开启"
                findViewById<TextView>(R.id.textViewSwitch).setTextColor(ContextCompat.getColor(this,R.color.gray_b))
                findViewById<QMUIConstraintLayout>(R.id.black_pop).visibility = View.GONE
                findViewById<ImageView>(R.id.pop_img).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.textViewSwitch).text = "未开启"
                findViewById<TextView>(R.id.textViewSwitch).setTextColor(Color.parseColor("#EB372A"))
                findViewById<QMUIConstraintLayout>(R.id.black_pop).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.pop_img).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Updates the cached nationwide flag from the event and redraws. When settings are not loaded
     * the cache stays null, but setUI still runs and shows the disabled state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun baseEvent(event: SetOrderStateEvent) {
        serviceInfo?.receiveOrderNationwide = event.state
        setUI()
    }

    /**
     * On success it updates the cached status, redraws the top bar and posts SetStateEvent,
     * without checking the Boolean result. On failure only a toast is shown, so the cache and top
     * bar keep the old status.
     */
    private fun updateLawyerOrderReceivingState(state: Int) {
        val dialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("切换中...").create()
        dialog.show()
        val http = RxHttp(this)
        addLifecycle(http)
        http.postWithJson("setLawyerReceiveOrderStatus", JsonObject().apply {
            addProperty("receiveOrderStatus", state)
        }, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                dialog.dismiss()
                 serviceInfo?.receiveOrderStatus = state
                initTop(state)
                EventBus.getDefault().post(SetStateEvent(state))
            }
            override fun OnFail(code: Int, msg: String?) {
                dialog.dismiss()
                showToast("切换失败，请稍后再试", "error")
            }
        })
    }
    /**
     * Resets the shared arrow, text colour and background first, then styles the top bar: state 1
     * is green online, any other value grey rest.
     */
    fun initTop(state:Int){
         findViewById<ImageView>(R.id.img_mark).setImageResource(R.mipmap.order_tri_down)
         findViewById<AppCompatTextView>(R.id.set_cooper_text).setTextColor(Color.parseColor("#666666"))
         findViewById<QMUILinearLayout>(R.id.ll_set_status).setBackgroundColor(Color.parseColor("#F2F2F2"))
        if (state==1){
            findViewById<AppCompatTextView>(R.id.set_cooper_text).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ServiceManager,R.mipmap.jiedan_time_on_dark), null, null, null)
            findViewById<QMUIButton>(R.id.set_cooper_top).text = "在线"
            findViewById<QMUIButton>(R.id.set_cooper_top).setBackgroundColor(Color.parseColor("#1AC095"))
        }else{
            findViewById<AppCompatTextView>(R.id.set_cooper_text).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ServiceManager,R.mipmap.jiedan_time_off_dark), null, null, null)
            findViewById<QMUIButton>(R.id.set_cooper_top).text = "休息"
            findViewById<QMUIButton>(R.id.set_cooper_top).setBackgroundColor(Color.parseColor("#BBBBBB"))
        }
    }

    /**
     * The remuneration label is formatted with dealPrice before the request. On success it
     * replaces the matching line and updates the cached price and remuneration, so the next
     * showPriceDialog starts from the saved values.
     */
    private fun updateServiceSettings(type: Int, price: Float, remuneration:Float){
        if (price.toString() == "0") {
            showToast("请选择咨询价格")
            return
        }
        val finalPrice = dealPrice(remuneration)
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val obj = JsonObject()
        // The price is truncated to a whole number before sending, so 99.9 is sent as "99".
        // serviceType is 0 for type 1 and 1 for anything else.
        obj.addProperty("price", price.toBigDecimal().setScale(0, RoundingMode.DOWN).toPlainString())
        obj.addProperty("serviceType", if (type == 1) 0 else 1)
        http.postWithJson("setPricePayConsult", obj, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                msg?.run { showToast(this) }
                tipDialog?.dismiss()
                if (t != true) return
                val s = finalPrice
                val sp = TextViewUtil("结算金额：¥ $s/单")
                        .setTextColor(s, Color.parseColor("#FE834B"))
                        .setTextSize(s, 15)
                        .create()
                if (type == 1) {
                    findViewById<TextView>(R.id.tv_zwtw).text = sp
                    serviceInfo?.payConsultGraphicSpecificallyServiceRemuneration = remuneration
                    serviceInfo!!.payConsultGraphicSpecificallyPrice = price

                } else {
                    findViewById<TextView>(R.id.tv_zwdh).text = sp
                    serviceInfo!!.payConsultCallSpecificallyPrice = price
                    serviceInfo!!.payConsultCallSpecificallyServiceRemuneration = remuneration
                }
            }
            override fun OnFail(code: Int, msg: String) {
                showToast(msg)
                tipDialog?.dismiss()
            }
        })
    }








    /**
     * A process-wide singleton, so one timestamp is shared by every guarded button and switch in
     * every instance of this screen. If a tap is accepted at 10000 ms, one at 11000 ms (gap 1000)
     * is rejected and does not move the timestamp, while one at 11600 ms (gap 1600) is accepted.
     */
    object CheckDoubleClick {
        private var lastClickTime: Long = 0

        fun isFastDoubleClick(): Boolean {
            val currentTime = System.currentTimeMillis()
            val timeD = currentTime - lastClickTime
            // A gap of zero or less, as when the clock moves back, counts as a new click.
            if (0 < timeD && timeD < 1500) {
                return true
            }
            lastClickTime = currentTime
            return false
        }
    }
    /**
     * Dismisses the remembered confirmation and price dialogs so neither stays open after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popDialog != null) {
            popDialog?.dismiss()
            popDialog = null
        }
        if (priceDialog != null) {
            priceDialog?.dismiss()
            priceDialog = null
        }
    }

}
