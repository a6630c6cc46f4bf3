/*
 * Screen for adding or editing one growth-experience entry. With extra "edit" set to 1 it loads
 * the entry for the intent's "id", fills the form and shows a delete button; with 0 it works as an
 * add form. Text fields stream into growExperienceInfoBean through RxTextView subscriptions, and
 * the month pickers fill beginTime and endTime. The achievement text comes back from MyInfoEdit
 * through onActivityResult. Saving goes through isInputComplete, which settles the end time and
 * validates before saveInfo posts the bean; save and delete share tipDialog and post a HonourEvent
 * over EventBus.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.GrowExperienceInfoBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.SuccessSaveDialog
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.rxkotlin.addTo

import java.util.Date

import org.greenrobot.eventbus.EventBus

class HonourGrowExperienceDetail : BaseActivity(),TimePickerDialog.TimePickerCallBack {

    /**
     * Holds 0 until initData copies the intent's "id" in edit mode, so in add mode getInfo sends
     * 0.
     */
    private var id :Int ?= 0
    /**
     * 0 means add mode and 1 means edit mode; it drives the title, the delete button, the saved id
     * and what happens after a save.
     */
    private var edit = 0
    private var tipDialog:QMUITipDialog?=null
    private var dialog: SuccessSaveDialog?=null
    /**
     * Working copy of the entry that is sent on save. getInfo replaces it with the loaded bean,
     * and the text watchers and pickers then write into that object.
     */
    private var growExperienceInfoBean = GrowExperienceInfoBean()
    /**
     * Keys handed to the two pickers so onTimeSelect can tell which picker fired.
     */
    private val START = "START"
    private val END = "END"
    private var starTimeDialog :TimePickerDialog ?= null
    private var endTimeDialog :TimePickerDialog ?= null
    /**
     * Picker values as yyyy.MM strings, kept apart from the bean; endTime reaches the bean only in
     * isInputComplete.
     */
    private var beginTime = ""
    private var endTime = ""

    override fun initViews() {
        setBack()
        edit = intent.getIntExtra("edit",0)
        setTitle(if (edit == 0) "添加成长经历" else "修改成长经历")
        setRightText("保存")
        findViewById<TextView>(R.id.right_text).setTextColor(Color.parseColor("#1AC095"))
        // A reload repeats the same two steps in the same order, because getInfo reads the id that
        // initData sets.
        initStateLayout(object : LoadHelper.EmptyClickListener{
            override fun reload() {
                initData()
                getInfo()
            }
        })
        initData()
        getInfo()
        // The watchers are attached once, here, so any later setText in initEmptyView also writes
        // back into the bean.
        initWatcher()


        // Built once and shared by saveInfo and deleteInfo as the busy indicator.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("提交中...")
            .create()
        starTimeDialog = TimePickerDialog(START,this)
        starTimeDialog!!.setChooseYearAndMonth()

        endTimeDialog = TimePickerDialog(END,this)
        endTimeDialog!!.setChooseYearAndMonth()
    }

    override fun getContentView(): View {
        return findViewById<ScrollView>(R.id.scrollView)
    }

    /**
     * Copies the loaded bean into the form, showing placeholder hints for blank fields. It also
     * copies the times into beginTime and endTime so that validation sees loaded values even if no
     * picker is opened.
     */
    private fun initEmptyView(){
        if (!growExperienceInfoBean.beginTime.isNullOrBlank()){
            findViewById<TextView>(R.id.grow_experience_edit_beginTime).text = growExperienceInfoBean.beginTime
            beginTime = growExperienceInfoBean.beginTime!!
        }else{
            findViewById<TextView>(R.id.grow_experience_edit_beginTime).hint = "请选择"
            findViewById<TextView>(R.id.grow_experience_edit_beginTime).text = ""
        }

        if (!growExperienceInfoBean.endTime.isNullOrBlank()){
            findViewById<TextView>(R.id.grow_experience_edit_endTime).text = growExperienceInfoBean.endTime
            endTime = growExperienceInfoBean.endTime!!
        }else{
            findViewById<TextView>(R.id.grow_experience_edit_endTime).hint = "未选择则显示至今"
            findViewById<TextView>(R.id.grow_experience_edit_endTime).text = ""
        }

        if (!growExperienceInfoBean.organization.isNullOrBlank()){
            findViewById<EditText>(R.id.grow_experience_edit_organization).setText(growExperienceInfoBean.organization)
        }else{
            findViewById<EditText>(R.id.grow_experience_edit_organization).hint = "请填写机构名称"
            findViewById<EditText>(R.id.grow_experience_edit_organization).setText("")
        }

        if (!growExperienceInfoBean.duty.isNullOrBlank()){
            findViewById<EditText>(R.id.grow_experience_edit_duty).setText(growExperienceInfoBean.duty)
        }else{
            findViewById<EditText>(R.id.grow_experience_edit_duty).hint = "请输入"
            findViewById<EditText>(R.id.grow_experience_edit_duty).setText("")
        }

        if (!growExperienceInfoBean.friends.isNullOrBlank()){
            findViewById<EditText>(R.id.grow_experience_edit_friends).setText(growExperienceInfoBean.friends)
        }else{
            findViewById<EditText>(R.id.grow_experience_edit_friends).hint = "选填"
            findViewById<EditText>(R.id.grow_experience_edit_friends).setText("")
        }

        // Achievement text is never shown here; the view only reports whether it is filled, in red
        // or grey.
        if (growExperienceInfoBean.achievement.isNullOrBlank()){
            findViewById<TextView>(R.id.grow_experience_edit_achievement).text = "未完善"
            findViewById<TextView>(R.id.grow_experience_edit_achievement).setTextColor(Color.parseColor("#E6484E"))
        }else{
            findViewById<TextView>(R.id.grow_experience_edit_achievement).text = "已完善"
            findViewById<TextView>(R.id.grow_experience_edit_achievement).setTextColor(Color.parseColor("#888888"))
        }

    }

    private fun initData(){
        // Only edit mode reads the intent id and reveals the delete button; add mode keeps id at
        // 0.
        if (1 == edit){
            id = intent.getIntExtra("id",0)
            findViewById<Button>(R.id.grow_experience_edit_delete).visibility = View.VISIBLE
        }
    }

    private fun initWatcher(){
        // textChanges emits the current text as soon as it is subscribed and then on each change,
        // so the bean always mirrors the EditText contents.
        RxTextView.textChanges(findViewById<EditText>(R.id.grow_experience_edit_organization))
            .subscribe {
                growExperienceInfoBean.organization = it.toString()
            }.addTo(compositeDisposable)

        RxTextView.textChanges(findViewById<EditText>(R.id.grow_experience_edit_duty))
            .subscribe {
                growExperienceInfoBean.duty = it.toString()
            }.addTo(compositeDisposable)

        RxTextView.textChanges(findViewById<EditText>(R.id.grow_experience_edit_friends))
            .subscribe {
                growExperienceInfoBean.friends = it.toString()
            }.addTo(compositeDisposable)

    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.grow_experience_edit_beginTime_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.grow_experience_edit_endTime_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.grow_experience_edit_achievement_layout).setOnClickListener(this)
        findViewById<Button>(R.id.grow_experience_edit_delete).setOnClickListener(this)

        // Registers this activity as the receiver for both pickers. The pickers are created in
        // initViews, so if they do not exist yet the null-safe calls do nothing.
        starTimeDialog?.setTimerPickerCallBack(this)
        endTimeDialog?.setTimerPickerCallBack(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.right_text ->{isInputComplete()}

            R.id.grow_experience_edit_beginTime_layout -> {starTimeDialog?.show()}

            R.id.grow_experience_edit_endTime_layout -> { endTimeDialog?.show()}

            // Opens the shared editor with type 9 and the current achievement, or an empty string
            // if it is blank. Request code 0 matches the result read in onActivityResult.
            R.id.grow_experience_edit_achievement_layout ->{
                    startActivityForResult(Intent(this,MyInfoEdit::class.java)
                        .putExtra("type",9)
                        .putExtra("content",if (growExperienceInfoBean.achievement.isNullOrBlank()) "" else growExperienceInfoBean.achievement),0)
                }

            R.id.grow_experience_edit_delete -> { showDelDialog() }
        }
    }


    /**
     * A begin month goes straight into the bean. An end month is only kept in endTime, because
     * isInputComplete may still rewrite it to 至今 before it is stored.
     */
    override fun onTimeSelect(key: String, date: Date) {
        if (key == START){
            beginTime = DateUtil.dateToString(date,"yyyy.MM")
            findViewById<TextView>(R.id.grow_experience_edit_beginTime).text = beginTime
            growExperienceInfoBean.beginTime = beginTime
        }else if (key == END){
            endTime = DateUtil.dateToString(date, "yyyy.MM")
            findViewById<TextView>(R.id.grow_experience_edit_endTime).text = endTime
        }
    }

    /**
     * Cancellation is turned off, so the dialog closes only through its buttons. The label "取消" is
     * on the positive button and "确定" is on the negative one, which is the button that deletes.
     */
    private fun showDelDialog(){
        val dialog = CustomDialog(this)
        dialog.setTitle("确认删除这条经历吗")
        dialog.setContentMsg("删除后不可恢复，请谨慎操作")
        dialog.setCancleable(false)
        dialog.setPositiveButton("取消") {
            dialog.dismiss()
        }
        dialog.setNegativeButton("确定"){
            deleteInfo()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * requestCode is not checked; the achievement editor is the only activity started for a result
     * here. A result other than RESULT_OK, or a missing intent, leaves the achievement unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK){
            if (data != null){
                growExperienceInfoBean.achievement = data.getStringExtra("editContent")
                findViewById<TextView>(R.id.grow_experience_edit_achievement).text = "已完善"
                findViewById<TextView>(R.id.grow_experience_edit_achievement).setTextColor(Color.parseColor("#888888"))
            }
        }
    }

    /**
     * A null body and a failure both switch to the empty state. Only a non-null bean replaces the
     * working copy and refills the form.
     */
    private fun getInfo(){
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("id",id)
        http.postWithJson("lawyerGrowthExperienceInfo",json,object : HttpResult<GrowExperienceInfoBean>() {
            override fun OnSuccess(data: GrowExperienceInfoBean?, msg: String?) {
                if (data == null){
                    showEmpty()
                }else{
                    showContent()
                    growExperienceInfoBean = data
                    initEmptyView()

                }

            }

            override fun OnFail(code: Int, msg: String?) {
                showEmpty()
                showToast(msg!!)
            }

        })
    }

    /**
     * Sends every bean field. The id is forced to 0 in add mode, and in edit mode it is the id
     * from the loaded bean rather than the intent extra.
     */
    private fun saveInfo(){
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("id",if (edit == 0) 0 else growExperienceInfoBean.id)
        json.addProperty("beginTime",growExperienceInfoBean.beginTime)
        json.addProperty("endTime",growExperienceInfoBean.endTime)
        json.addProperty("organization",growExperienceInfoBean.organization)
        json.addProperty("duty",growExperienceInfoBean.duty)
        json.addProperty("friends",growExperienceInfoBean.friends)
        json.addProperty("achievement",growExperienceInfoBean.achievement)
        http.postWithJson("lawyerGrowthExperienceModify",json,object :HttpResult<JsonObject>(){
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                // Posted before the add and edit branches split, so listeners hear about every
                // successful save.
                EventBus.getDefault().post(HonourEvent(5))
                // A new entry shows the success dialog with its two choices; an edited entry just
                // closes the screen.
                if (edit == 0){
                    getDialog()
                }else{
                    finish()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                setErrorViewTip(msg)
            }

        })
    }

    /**
     * Deletes by the loaded bean's id, with type 1 sent alongside. On success it posts the same
     * HonourEvent(5) as a save and then closes the screen.
     */
    private fun deleteInfo(){
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("id",growExperienceInfoBean.id)
        json.addProperty("type",1)
        http.postWithJson("lawyerMoreMessageDelete",json,object :HttpResult<JsonObject>(){
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                showToast("删除成功")
                EventBus.getDefault().post(HonourEvent(5))
                finish()
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                setErrorViewTip(msg)
            }
        })
    }

    /**
     * The success dialog is created once and reused. Its callbacks either start a fresh add screen
     * and close this one, or post HonourEvent(6) and close.
     */
    private fun getDialog(){
        if (dialog == null){
            dialog = SuccessSaveDialog(this)
            dialog!!.setCallBack(object : SuccessSaveDialog.SuccessSaveCallBack{
                override fun addCall() {
                    //继续添加
                    dialog?.dismiss()
                    startActivity(Intent(this@HonourGrowExperienceDetail,HonourGrowExperienceDetail::class.java)
                                    .putExtra("edit",0))
                    finish()
                }

                override fun perfectCall() {
                    EventBus.getDefault().post(HonourEvent(6))
                    dialog?.dismiss()
                    finish()
                }

            })
        }
        dialog?.show()
    }

    /**
     * Settles the end time before validating. An empty value, or one containing "请选择", becomes the
     * current month. A value containing "至今" also becomes the current month, so the order check
     * compares two real months. Any other value stays as picked.
     */
    private fun isInputComplete(){
        if (endTime.isNotEmpty()){
            if (!endTime.contains("请选择")){
                if (endTime.contains("至今")){
                    endTime = DateUtil.longToString(System.currentTimeMillis(),"yyyy.MM")
                }
            }else{
                endTime = DateUtil.longToString(System.currentTimeMillis(),"yyyy.MM")
            }
        }else{
            endTime = DateUtil.longToString(System.currentTimeMillis(),"yyyy.MM")
        }
        when{
            // The checks run in order and only the first failure is shown. The time checks come
            // first, then organization, duty and achievement; friends is optional and never
            // checked.
            beginTime.isEmpty() -> {showToast("请选择开始时间!")}
            // an unparsable date skips the order check
            (DateUtil.dealStrToDate(beginTime,"yyyy.MM")?.time ?: Long.MIN_VALUE) > (DateUtil.dealStrToDate(endTime,"yyyy.MM")?.time ?: Long.MAX_VALUE) -> {showToast("开始时间不能大于结束时间!")}
            growExperienceInfoBean.organization.isNullOrBlank() ->{showToast("请填写机构")}
            growExperienceInfoBean.duty.isNullOrBlank() -> {showToast("请填写职务")}
            growExperienceInfoBean.achievement.isNullOrBlank() -> {showToast("请填写成果")}
            else -> {
                // An end month equal to the current month, whether picked or filled in above, is
                // saved as 至今. A blank end time therefore always saves as 至今.
                if (endTime == (DateUtil.longToString(System.currentTimeMillis(),"yyyy.MM")))
                    endTime = "至今"
                growExperienceInfoBean.endTime = endTime
                saveInfo()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_honour_grow_experience_detail
    }

    override fun onDestroy() {
        // The loading dialog is dismissed first if it is still showing, so it does not stay on
        // screen after the activity is destroyed.
        if (tipDialog!!.isShowing){
            tipDialog?.dismiss()
        }
        super.onDestroy()
    }

    override fun onPause() {
        // The keyboard is hidden whenever the screen pauses, for example while the achievement
        // editor is open.
        hideKeyboard()
        super.onPause()
    }
}
