/*
 * Adds or edits one honour award, with the mode taken from the "id" extra: 0 means add, and any
 * other value loads that award and shows the delete button. saveAward validates the date,
 * organization and name, then submitEdit posts them with the id to lawyerHonoraryAwardModify.
 * delAward posts the id to lawyerMoreMessageDelete. A successful save or delete posts
 * HonourEvent(4) so the list screen refreshes. tipDialog is shown while either request runs and is
 * dismissed on both outcomes.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.HonourAwardBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.SuccessSaveDialog
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.greenrobot.eventbus.EventBus

class HonourAwardDetail : BaseActivity() {
    /**
     * Zero selects add mode, and submitEdit still sends it as the id, so an add request carries id
     * 0.
     */
    var id :Int = 0
    private var timeDialog :TimePickerDialog?=null
    private var tipDialog :QMUITipDialog?=null
    /**
     * The award date as yyyy.MM.dd text. It stays empty until a date is picked or a loaded award
     * fills it.
     */
    private var time = ""
    override fun getLayoutId(): Int { return R.layout.activity_honour_award_detail }

    override fun getContentView(): View { return findViewById<ScrollView>(R.id.rootView) }

    override fun initViews() {
        setBack()
        id = intent.getIntExtra("id",0)
        setTitle(if (id != 0) "修改荣誉奖励" else "添加荣誉奖励")
        setRightText("保存")
        findViewById<TextView>(R.id.right_text).setTextColor(Color.parseColor("#1AC095"))
        // Only edit mode sets up the state layout with a reload and fetches the award; add mode
        // starts with empty fields.
        if (id!=0){
            initStateLayout(object : LoadHelper.EmptyClickListener{
                override fun reload() {
                    getAwardDetailInfo()
                }
            })
            getAwardDetailInfo()
        }

        // The loading dialog is built once here and reused by both submitEdit and delAward.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("提交中...").create()

        timeDialog = TimePickerDialog(this)
    }

    private fun getAwardDetailInfo(){
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("id",id)
        http.postWithJson("lawyerHonoraryAwardInfo",json, object : HttpResult<HonourAwardBean>() {
            override fun OnSuccess(data: HonourAwardBean?, msg: String?) {
                // The content view is shown before the null check in dealAwardResult, so a null
                // result leaves the fields empty but visible.
                showContent()
                dealAwardResult(data)
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }
        })
    }

    private fun dealAwardResult(data: HonourAwardBean?){
        if (data == null) return
        // This also fills time, which saveAward checks and submitEdit sends.
        time = data.awardTime
        findViewById<AppCompatTextView>(R.id.award_detail_time).text = time
        findViewById<AppCompatEditText>(R.id.award_detail_organization).setText(data.organization)
        findViewById<AppCompatEditText>(R.id.award_detail_job).setText(data.name)
        // The delete button is revealed only after a detail loads, so add mode never offers
        // deletion.
        findViewById<AppCompatButton>(R.id.award_detail_del).visibility = View.VISIBLE
    }

    override fun setViewClick() {
        findViewById<ConstraintLayout>(R.id.award_detail_lay_time).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.award_detail_del).setOnClickListener(this)
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)

        // Because of ?., the callback is attached only if timeDialog already exists when this
        // runs. The date is written in the yyyy.MM.dd pattern that saveAward parses back, so the
        // two patterns must stay the same.
        timeDialog?.setTimerPickerCallBack { s, time ->
            this.time = DateUtil.dateToString(time,"yyyy.MM.dd")
            findViewById<AppCompatTextView>(R.id.award_detail_time).text = this.time
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.award_detail_lay_time->{
                timeDialog?.show()
            }

            R.id.award_detail_del->{
                showDelDialog()
            }

            R.id.right_text->{
                saveAward()
            }
        }
    }

    private fun saveAward(){
        // The time is checked only when adding, as in edit mode it is prefilled from the loaded
        // award and can only be changed with the picker.
        if (id==0){
            if (time.isEmpty()){
                showToast("请选择获奖时间!")
                return
            }
        }

        // This check runs in both modes, after the add-only empty check, and parses time with the
        // same yyyy.MM.dd pattern the picker writes.
        if (DateUtil.dealStrToDate(time,"yyyy.MM.dd") > DateUtil.longToDate(System.currentTimeMillis(),"yyyy.MM.dd")){
            showToast("获奖时间不能大于当前时间!")
            return
        }

        // Only empty text is rejected; a field holding only spaces passes and is sent as it is.
        if (findViewById<AppCompatEditText>(R.id.award_detail_organization).text.isNullOrEmpty()){
            showToast("请填写机构名称")
            return
        }

        if (findViewById<AppCompatEditText>(R.id.award_detail_job).text.isNullOrEmpty()){
            showToast("请填写荣誉名称职务!")
            return
        }


        submitEdit()
    }

    /**
     * The same request serves both add and edit, and the server tells them apart only by the id.
     */
    private fun submitEdit(){
        if (tipDialog!=null) tipDialog!!.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("id",id)
        json.addProperty("awardTime",time)
        // The string templates turn each field's Editable into plain text for the JSON body.
        json.addProperty("organization","${findViewById<AppCompatEditText>(R.id.award_detail_organization).text}")
        json.addProperty("name","${findViewById<AppCompatEditText>(R.id.award_detail_job).text}")
        http.postWithJson("lawyerHonoraryAwardModify",json, object : HttpResult<JsonObject>() {
            override fun OnSuccess(data: JsonObject?, msg: String?) {
                if (tipDialog!=null) tipDialog!!.dismiss()
                showToast(msg!!)
                EventBus.getDefault().post(HonourEvent(4))
                // An edit closes at once, while an add shows the success dialog so the user can
                // add another award or leave.
                if (id!=0){
                    finish()
                }else{
                    showSuccessDialog()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                if (tipDialog!=null) tipDialog!!.dismiss()
                showToast(msg!!)
            }
        })
    }

    private fun delAward(){
        if (tipDialog!=null) tipDialog!!.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("id",id)
        // The delete request carries this fixed type along with the id, and this screen always
        // sends 4.
        json.addProperty("type",4)
        http.postWithJson("lawyerMoreMessageDelete",json, object : HttpResult<JsonObject>() {
            override fun OnSuccess(data: JsonObject?, msg: String?) {
                if (tipDialog!=null) tipDialog!!.dismiss()
                showToast(msg!!)
                EventBus.getDefault().post(HonourEvent(4))
                finish()
            }

            override fun OnFail(code: Int, msg: String?) {
                if (tipDialog!=null) tipDialog!!.dismiss()
                showToast(msg!!)
            }
        })
    }

    private fun showSuccessDialog(){
        val successDialog = SuccessSaveDialog(this)
        successDialog.setCallBack(object : SuccessSaveDialog.SuccessSaveCallBack{
            override fun addCall() {
                successDialog.dismiss()
                //继续添加
                startActivity(Intent(this@HonourAwardDetail, HonourAwardDetail::class.java))
                finish()
            }

            override fun perfectCall() {
                successDialog.dismiss()
                //完善其他信息
                EventBus.getDefault().post(HonourEvent(6))
                finish()
            }
        })

        successDialog.show()
    }

    private fun showDelDialog(){
        val dialog = CustomDialog(this)
        dialog.setTitle("确认删除这条荣誉奖励吗")
        dialog.setContentMsg("删除后不可恢复，请谨慎操作")
        dialog.setCancleable(false)
        // The labels are swapped against the setter names: the positive button only cancels, and
        // the negative one runs delAward.
        dialog.setPositiveButton("取消",View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setNegativeButton("确定",View.OnClickListener {
            delAward()
            dialog.dismiss()
        })
        dialog.show()

    }

    override fun onPause() {
        // The keyboard is hidden before the base pause runs, so it does not linger when this
        // screen leaves the foreground.
        hideKeyboard()
        super.onPause()
    }

    override fun onDestroy() {
        if (tipDialog!!.isShowing) tipDialog?.dismiss()
        super.onDestroy()

    }
}
