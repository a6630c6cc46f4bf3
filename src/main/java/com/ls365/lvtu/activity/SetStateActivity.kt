/*
 * Lets the user switch nationwide order receiving on or off, starting from the "state" intent
 * extra. receivingState is the single source for both the UI (setUI) and the request body.
 * Enabling sends the request at once, while disabling first asks for confirmation. A successful
 * switch persists a flag, re-renders from receivingState, broadcasts a SetOrderStateEvent and
 * shows a notice; a failure only shows a toast.
 */
package com.ls365.lvtu.activity

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.SetOrderStateEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.android.synthetic.main.activity_receiving_area.*

import org.greenrobot.eventbus.EventBus

class SetStateActivity : BaseActivity() {
    /**
     * 1 means nationwide receiving is on; any other value is treated as off by setUI.
     */
    var receivingState:Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_receiving_area
    }

    override fun initViews() {
        setBack()
        setTitle("设置接单地区")
        var tipStr = "全国 90.8% 合作律师已开启"
        var ss = SpannableString(tipStr)
        set_state_anim.run {
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }
        // The range 3..8 (end exclusive) covers "90.8%" in tipStr: index 2 is the space and index
        // 7 is '%'. Both spans must be adjusted if the text changes.
        ss.setSpan(ForegroundColorSpan(Color.parseColor("#FF8638")),3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The true flag makes 18 a dip size rather than pixels.
        ss.setSpan(AbsoluteSizeSpan(18,true),3,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ss

        receivingState = intent.getIntExtra("state",0)
        setUI()
    }

    override fun setViewClick() {
        button.setOnClickListener(this)
        closebutton.setOnClickListener(this)

    }

    private fun showCloseCustomDialog(){
        val dialog = CustomDialog(this)
        dialog.setTitle("确认关闭全国接单")
        dialog.setContentMsg("预计线索推动量将降低, 请谨慎选择")
        dialog.setCancleable(false)
        dialog.setPositiveButton("取消"){
            dialog.dismiss()
        }
        // The confirming action is wired to the negative button, and the positive button only
        // cancels.
        dialog.setNegativeButton("确定"){
            // The request reads receivingState, which onClick has already set to 0.
            updateLawyerOrderReceivingState()
            tv_top_tip.text = "已开启 全国接单服务"
            tv_top_tip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,R.mipmap.icon_yes),null,null,null)
            button.visibility = View.GONE
            closebutton.visibility = View.VISIBLE
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showChangedSuccessDialog(){
        val dialog = CustomDialog(this)
        dialog.setTitle("切换成功")
        dialog.setContentMsg("将在5分钟后生效")
        dialog.setCancleable(false)
        dialog.setPositiveButton("我知道了"){
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onClick(v: View?) {
        when (v?.id){

            //设置全国
            R.id.button ->{
                // The state is set before the request so the body carries 1.
                receivingState = 1
                updateLawyerOrderReceivingState()
            }

            //关闭全国
            R.id.closebutton->{
                // This is set before the dialog opens, so the request sent on confirmation carries
                // 0.
                receivingState = 0
                showCloseCustomDialog()
            }
        }
    }

    fun setUI(){
        if (receivingState==1){//全国
            tv_top_tip.text = "已开启 全国接单服务"//这里是全国接单设置
            tv_top_tip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,R.mipmap.icon_yes),null,null,null)
            button.visibility = View.GONE
            closebutton.visibility = View.VISIBLE
            // The animation is visible only while nationwide receiving is off.
            set_state_anim.visibility = View.GONE
        }
        else{//非全国
            tv_top_tip.text = "未开启 全国接单服务"
            tv_top_tip.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,R.mipmap.icon_no),null,null,null)
            button.visibility = View.VISIBLE
            closebutton.visibility = View.GONE
            set_state_anim.visibility = View.VISIBLE
        }
    }

    private fun updateLawyerOrderReceivingState(){
        // A new loading dialog is built for each call and dismissed in both callbacks.
        val tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("切换中...")
            .create()
        tipDialog?.show()
        val rxHttp = RxHttp(this)
        this.addLifecycle(rxHttp)

        val jsonObject = JsonObject().apply {
            addProperty("receiveOrderNationwide", receivingState)
        }
        rxHttp.postWithJson("setLawyerReceiveOrderNationwide",jsonObject, object : HttpResult<Boolean>(){
            override fun OnSuccess(t: Boolean?, msg: String?) {
                tipDialog.dismiss()
                // A flag under "isShowNativeSet" is stored on every successful switch.
                SpUtil.Save("isShowNativeSet",true)
                showToast("切换成功","success")
                // The UI is redrawn from receivingState only after the server accepts it. On
                // failure the screen is left as it was.
                setUI()
                // Subscribers elsewhere receive the new state value.
                EventBus.getDefault().post(SetOrderStateEvent(receivingState))
                showChangedSuccessDialog()
            }
            override fun OnFail(code: Int, msg: String?) {
                tipDialog.dismiss()
                showToast("切换失败，请稍后再试","error")
            }
        })
    }
}
