/*
 * Hosts the legal tool grid and routes each tap to a screen: calculator tools open directly, web
 * tools first need a stored login token, and the news and poster Weex pages also pass a
 * certification check. onClick is the single dispatcher for the views wired in setViewClick.
 * dealJumpCertify reads authStatus and isOldAuth, which onResume reloads from SpUtil, and
 * otherwise falls back to dealCertify, whose dialog callback runs the deferred navigation. The AI
 * entry calls xbgQuery, which fetches a remaining quota and either shows a tip dialog or opens the
 * forecast web page. initViews registers with EventBus, and onDestroy unregisters and dismisses
 * the held dialogs.
 */
package com.ls365.lvtu.fragment

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.Interface.ClickBack
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.Login
import com.ls365.lvtu.activity.PlatformWeb
import com.ls365.lvtu.activity.ToolDateSelect
import com.ls365.lvtu.activity.ToolExecutionFee
import com.ls365.lvtu.activity.ToolInterest
import com.ls365.lvtu.activity.ToolJudicialExpertise
import com.ls365.lvtu.activity.ToolLitigationCosts
import com.ls365.lvtu.activity.ToolMemoList
import com.ls365.lvtu.activity.ToolPreservationCosts
import com.ls365.lvtu.activity.ToolPrison
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.dialog.CertifyDialog
import com.ls365.lvtu.dialog.XiaoBaoGongTipDialog
import com.ls365.lvtu.event.EventRemindEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpBean
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.utils.SpUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_tool.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Tool : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): Tool {
            return Tool()
        }
    }

    /**
     * Every dealCertify call replaces this with a new dialog, so an earlier instance is no longer
     * referenced here.
     */
    private var certifyDialog: CertifyDialog? = null//认证弹框

    /**
     * Assigned only inside the UI-thread block of xbgQuery, when the quota is positive.
     */
    private var xbgDialog : XiaoBaoGongTipDialog? = null //提示弹窗

    /**
     * Stays -1 until the first onResume, so a tap before then always goes through dealCertify.
     */
    private var authStatus = -1
    private var isOldAuth = false

    /**
     * A view wired here does something only if onClick has a branch for its id.
     */
    override fun setViewClick() {
        tool_litigationCosts.setOnClickListener(this)
        tool_date.setOnClickListener(this)
        tool_executionFee.setOnClickListener(this)
        tool_judicialExpertise.setOnClickListener(this)
        tool_preservationCosts.setOnClickListener(this)
        tool_memo.setOnClickListener(this)
        tool_prison.setOnClickListener(this)
        tool_interest.setOnClickListener(this)
        tool_morningPaper.setOnClickListener(this)
        tool_poster.setOnClickListener(this)
        case_pay.setOnClickListener(this)
        tool_leian.setOnClickListener(this)
        tool_fagui.setOnClickListener(this)
        tool_ai.setOnClickListener(this)
        tool_case.setOnClickListener(this)
        geo_banner.setOnClickListener(this)
        ll_case_guid.setOnClickListener(this)
        tool_geo.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool
    }

    override fun initViews() {
        //展示工具页-引导
        val isShowCardPop = SpUtil.Obtain("showToolCasePop", false) as Boolean
        // The flag is saved as soon as the guide is shown, so it appears on the first run only;
        // tapping ll_case_guid hides it.
        if (!isShowCardPop) {
            ll_case_guid.visibility = View.VISIBLE
            SpUtil.Save("showToolCasePop",true)
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        val lawyerId = SpUtil.Obtain(context,"lawyerId",0) as Int
        // Hides bnsq only when the stored lawyerId equals this fixed id; with nothing stored it
        // reads 0 and bnsq stays visible.
        if (lawyerId == 1841284 && lawyerId == 1841284){
            this.bnsq.visibility = View.GONE
        }
    }

    override fun loadData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEventRemind(bean: EventRemindEvent) {

    }

    /**
     * When logged in, the deferred action runs only after the user takes the dialog's look path;
     * when logged out, the action is dropped and Login opens instead.
     */
    private fun dealCertify(back: ClickBack) {
        // A missing token reads back as "", so an absent key counts as logged out, the same test
        // used throughout onClick.
        if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
            certifyDialog = CertifyDialog(mActivity!!)
            certifyDialog!!.toCertify(object : CertifyDialog.DialogCallBack {
                override fun look() {
                    back.submit()
                }

            })
            certifyDialog!!.show()
        }else{
            startActivity(Intent(activity, Login::class.java))
        }
    }

    /**
     * A null view or an unlisted id matches no branch, so the tap is ignored.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tool_litigationCosts -> {
                MobclickAgent.onEvent(mActivity, "LitigationCostsCalculationClick")
                startActivity(Intent(activity, ToolLitigationCosts::class.java))
            }
            R.id.tool_date -> {
                MobclickAgent.onEvent(mActivity, "DateCalculationClick")
                startActivity(Intent(activity, ToolDateSelect::class.java))
            }
            R.id.tool_executionFee -> {
                MobclickAgent.onEvent(mActivity, "ZXFCalculationClick")
                startActivity(Intent(activity, ToolExecutionFee::class.java))
            }
            R.id.tool_judicialExpertise -> {
                MobclickAgent.onEvent(mActivity, "InstitutionalQueryClick")
                startActivity(Intent(activity, ToolJudicialExpertise::class.java))
            }
            R.id.tool_preservationCosts -> {
                MobclickAgent.onEvent(mActivity, "BQFCalculationClick")
                startActivity(Intent(activity, ToolPreservationCosts::class.java))
            }
            R.id.tool_memo -> {
                MobclickAgent.onEvent(mActivity, "MemoClick")
                startActivity(Intent(activity, ToolMemoList::class.java))
            }
            R.id.tool_prison -> {
                MobclickAgent.onEvent(mActivity, "PrisonClick")
                startActivity(Intent(activity, ToolPrison::class.java))
            }
            R.id.tool_interest -> {
                MobclickAgent.onEvent(mActivity, "InterestClick")
                startActivity(Intent(activity, ToolInterest::class.java))
            }
            R.id.tool_morningPaper->{
                // The analytics event sits inside the callback, so it is recorded only when the
                // navigation actually runs.
                dealJumpCertify {
                    MobclickAgent.onEvent(mActivity, "LT_App-ls_HM-Tool-News_CK")
                    val jsonObject = JSONObject()
                    jsonObject["url"] = "root:pages/tool/morningPaper/templateIndex.js"
                    // The Weex route receives the page script path through the serializable
                    // "params" map.
                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable(
                            "params",
                            jsonObject as java.io.Serializable
                        )
                        .navigation()
                }
            }
            R.id.tool_poster->{
                dealJumpCertify {
                    MobclickAgent.onEvent(mActivity, "LT_App-ls_HM-Tool-AD_CK")
                    val jsonObject = JSONObject()
                    jsonObject["url"] = "root:pages/tool/poster/poster.js"
                    ARouter.getInstance()
                        .build("/pages/weex")
                        .withSerializable(
                            "params",
                            jsonObject as java.io.Serializable
                        )
                        .navigation()
                }
            }
            R.id.case_pay->{
                // Unlike the Weex entries, the web tools check only login, not certification.
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
                    startActivity(Intent(context, PlatformWeb::class.java).putExtra("url",Config.ABG_PAY))
                }else{
                    startActivity(Intent(activity, Login::class.java))
                }
            }
            R.id.tool_leian->{
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
                    startActivity(
                        Intent(context, PlatformWeb::class.java).putExtra(
                            "url",
                            Config.XBG_URL + "?type=classCase"
                        )
                    )
                }else{
                    startActivity(Intent(activity, Login::class.java))
                }
            }
            R.id.tool_case ->{
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
                    // Defaults to false, so a lawyer with no stored value gets the toast rather
                    // than the page.
                    val o = SpUtil.Obtain(activity, "isCooperation", false) as Boolean
                    if (o) {
                        startActivity(
                            Intent(context, PlatformWeb::class.java).putExtra(
                                "url",
                                Config.CASE_URL + "?type=statute"
                            )
                        )
                    }else{
                        showToast("非合作律师暂不支持案例管理")
                    }
                }else{
                    startActivity(Intent(activity, Login::class.java))
                }
            }
            R.id.tool_fagui->{
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
                    startActivity(
                        Intent(context, PlatformWeb::class.java).putExtra(
                            "url",
                            Config.XBG_URL + "?type=statute"
                        )
                    )
                }else{
                    startActivity(Intent(activity, Login::class.java))
                }
            }
            R.id.tool_ai->{
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
                    // Navigation is decided later, in the network callback.
                    xbgQuery()
                }else{
                    startActivity(Intent(activity, Login::class.java))
                }
            }
            // Both the banner and the grid entry open the same page.
            R.id.geo_banner,R.id.tool_geo->{
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
                    startActivity(
                        Intent(context, PlatformWeb::class.java).putExtra(
                            "url",
                            Config.GEO.toString()
                        )
                    )
                }else{
                    startActivity(Intent(activity, Login::class.java))
                }
            }
            R.id.ll_case_guid->{
                // Hiding is not persisted here; initViews has already saved the shown flag.
                ll_case_guid.visibility = View.GONE
            }
        }
    }

    /**
     * Without this unregister, EventBus would keep a reference to the destroyed fragment.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Dismisses only the latest certify dialog, and the tip dialog if one was shown.
        if (certifyDialog != null) {
            certifyDialog!!.dismiss()
        }
        if (xbgDialog != null) {
            xbgDialog!!.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Reloaded on every resume, so a status changed on another screen takes effect when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        authStatus = SpUtil.Obtain("authStatus", -1) as Int
        isOldAuth = SpUtil.Obtain("isOldAuth", false) as Boolean
    }

    fun dealJumpCertify(callBack: ClickBack) {
        // Only status 6 can skip the dialog, and then only for a non-old auth whose expiry is more
        // than 30 days away.
        if (authStatus == 6) {
            val time = SpUtil.Obtain("expirationTime", 0L) as Long
            // 30L * 24 * 60 * 60 * 1000 is 2,592,000,000 ms, or 30 days. For example, an expiry 10
            // days out, or one already past, gives time < now + 30 days, so the dialog is shown.
            // The Long suffix keeps the product from overflowing Int.
            if (isOldAuth || time < System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000) {
                dealCertify(callBack)
            }else{
                callBack.submit()
            }
        }else{
            dealCertify(callBack)
        }
    }


    /**
     * 查询剩余次数：有次数时显示提示弹窗，否则跳转预测页
     */
    private fun xbgQuery(){
        // Posts an empty JSON body. Only a success with a usable quota field leads to the dialog;
        // every other success opens the forecast page.
        WebHttpWeex().getHttp("xiaobaogong/lvtu/", "account/query-quota", JSONObject(),object : HttpResultCall{
            override fun OnSuccess(result: String) {
                //json解析
                val bean : HttpBean<JSONObject> = Gson().fromJson(
                    result, object :
                            TypeToken<HttpBean<JSONObject>>() {
                    }.type
                ) ?: return

                // A missing data object or a missing sentencingTrialTimes key is treated like a
                // zero quota and opens the forecast page.
                if(bean.data == null || !bean.data!!.containsKey("sentencingTrialTimes")) {
                    //跳转
                    startActivity(
                        Intent(context, PlatformWeb::class.java).putExtra(
                            "url",
                            Config.XBG_URL + "?type=forecast"
                        )
                    )
                    return
                }

                //sentencingTrialTimes > 0，显示弹窗，否则跳转
                if(bean.data!!.getIntValue("sentencingTrialTimes") > 0){
                    // The dialog is built on the UI thread through runOnUiThread, so the callback
                    // can arrive on any thread.
                    mActivity!!.runOnUiThread {
                        xbgDialog = XiaoBaoGongTipDialog(mActivity!!)
                        xbgDialog!!.show()
                    }
                    return
                }

                //跳转
                startActivity(
                    Intent(context, PlatformWeb::class.java).putExtra(
                        "url",
                        Config.XBG_URL + "?type=forecast"
                    )
                )
            }

            // On failure nothing happens, so the tap gives no navigation and no message.
            override fun OnFail(msg: String) {
            }
        })
    }
}
