/*
 * Adds or edits one social duty entry. An "id" extra of 0 means a new entry; any other value loads
 * the existing entry from "lawyerSocietyDutyInfo" and shows the delete button. The duty status is
 * kept as display text in duty, and getDutyIndex turns it back into an index only when the form is
 * submitted to "lawyerSocietyDutyModify" together with the id, which is 0 for a new entry. A
 * successful save or delete posts HonourEvent(3) so the list refreshes. After adding, a success
 * dialog lets the user finish, which also closes the list, or open a fresh add screen.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.SocialDutiesBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.SuccessSaveDialog
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.LawyerDataUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.android.synthetic.main.activity_honour_social_duties_detail.*

import org.greenrobot.eventbus.EventBus

/*
* 社会职务编辑和添加
* */
class HonourSocialDutiesDetail : BaseActivity() {
    /**
     * Holds the display text from LawyerDataUtils.getDuty, not the index; saveSocialDuties refuses
     * to submit while it is still empty.
     */
    private var duty=""
    override fun getContentView(): View {
        return rootView
    }
    /**
     * Stays 0 when no "id" extra was passed, and the same value is sent as "id" on save and
     * delete.
     */
    var id=0
    private var dutyDialog:WheelDialog?=null
    private var tipDialog:QMUITipDialog?=null
    override fun initViews() {
        setBack()
        id = intent.getIntExtra("id", 0)
        setTitle(if(id!=0) "修改社会职务" else "添加社会职务")
        setRightText("保存")
        right_text.setTextColor(Color.parseColor("#1AC095"))
        // Only edit mode gets a state layout with a reload action, so a new entry shows the blank
        // form straight away.
        if(id!=0){
            initStateLayout(object : LoadHelper.EmptyClickListener{
                override fun reload() {
                    getSocialDutiesInfo()
                }

            })
            getSocialDutiesInfo()
        }

        // Built once and shared by delete and submit; onDestroy dereferences it with !!, which
        // relies on this assignment having run.
        tipDialog= QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("提交中...")
            .create()
    }

    private fun getSocialDutiesInfo(){
        val http=RxHttp(this)
        addLifecycle(http)
        http.postWithJson("lawyerSocietyDutyInfo", JsonObject().apply {
            addProperty("id",id)
        },object : HttpResult<SocialDutiesBean>(){
            override fun OnSuccess(data: SocialDutiesBean?, msg: String?) {
                showContent()
                dealSocialDutiesResult(data)
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }
        })
    }

    private fun dealSocialDutiesResult(data: SocialDutiesBean?) {
        // A null payload leaves the form blank and the delete button hidden.
        if (data == null) return
        // Uses the same getDuty conversion the wheel picker applies to its chosen index, so loaded
        // and picked values match on save.
        duty=LawyerDataUtils.getDuty(data.duty)
        social_duties_dutyType.text=duty
        social_duties_organization.setText(data.organization)
        social_duties_job.setText(data.job)
        // Delete is offered only after an existing entry has loaded.
        social_duties_del.visibility=View.VISIBLE
    }

    override fun setViewClick() {
        social_duties_lay_dutyType.setOnClickListener(this)
        social_duties_del.setOnClickListener(this)
        right_text.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            //选择任职状态
            R.id.social_duties_lay_dutyType->{
                showNatureDialog()
            }
            //删除
            R.id.social_duties_del->{
                showDelDialog()
            }
            //保存:
            R.id.right_text->{
                saveSocialDuties()
            }
        }
    }

    private fun showNatureDialog(){
        // Created on the first tap and reused afterwards; the callback writes the picked status
        // into both duty and the label.
        if(dutyDialog==null){
            dutyDialog= WheelDialog(this)
            dutyDialog?.run {
                setWheelTitle("任职状态")
                setWheelData(LawyerDataUtils.DutyList)
                setCallBack(object :WheelDialog.WheelDialogChooseCallback{
                    override fun chooseWheel(index: Int) {
                        dutyDialog?.dismiss()
                        duty=LawyerDataUtils.getDuty(index)
                        this@HonourSocialDutiesDetail.social_duties_dutyType.text=duty
                    }

                })
            }
        }
        dutyDialog?.show()
    }

    //删除社会职务
    private fun delSocialDuties(){
        tipDialog?.show()
        val http=RxHttp(this)
        addLifecycle(http)
        http.postWithJson("lawyerMoreMessageDelete", JsonObject().apply {
            addProperty("id",id)
            addProperty("type",3)
        },object :HttpResult<JsonObject>(){
            // Success refreshes the list through HonourEvent(3) and closes this screen; on failure
            // the screen stays open and shows the server message.
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                EventBus.getDefault().post(HonourEvent(3))
                finish()
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }
        })
    }

    //保存社会职务
    private fun saveSocialDuties() {
        // The duty type, organization and job are required both when adding and when editing.
        if(duty.isEmpty()){
            showToast("请选择任职状态!")
            return
        }
        // These checks use isNullOrEmpty, so a field holding only spaces passes.
        if(social_duties_organization.text.isNullOrEmpty()){
            showToast("请填写机构名称")
            return
        }
        if(social_duties_job.text.isNullOrEmpty()){
            showToast("请填写职位!")
            return
        }

        submitEdit()
    }

    //提交编辑的内容:
    private fun submitEdit(){
//        id	社会职务ID
//        duty	任职状态
//        organization	机构名称
//        job	职位
        tipDialog?.show()
        val http=RxHttp(this)
        addLifecycle(http)
        http.postWithJson("lawyerSocietyDutyModify", JsonObject().apply {
            addProperty("id",id)
            // Converts the stored display text back to the index the server expects.
            addProperty("duty",LawyerDataUtils.getDutyIndex(duty))
            addProperty("organization",social_duties_organization.text.toString())
            addProperty("job",social_duties_job.text.toString())
        },object : HttpResult<JsonObject>(){
            override fun OnSuccess(t: JsonObject?, msg: String?) {
               tipDialog?.dismiss()
                showToast(msg!!)
                EventBus.getDefault().post(HonourEvent(3))
                // An edit returns straight to the list, while a new entry shows the success dialog
                // instead.
                if(id!=0){
                    finish()
                }else{
                    showSuccessDialog()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }
        })
    }
    private fun showSuccessDialog(){
        var  dialog = SuccessSaveDialog(this)
        dialog.setCallBack(object :SuccessSaveDialog.SuccessSaveCallBack{
            override fun perfectCall() {
                // HonourEvent(6) finishes the list activity, and finishing this one as well
                // returns past both screens.
                EventBus.getDefault().post(HonourEvent(6))
                dialog.dismiss()
                finish()
            }

            override fun addCall() {
                dialog.dismiss()
                // The new instance gets no "id" extra, so it opens in add mode; finishing this one
                // keeps add screens from stacking.
                startActivity(Intent(this@HonourSocialDutiesDetail,HonourSocialDutiesDetail::class.java))
                finish()
            }

        })
        dialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_honour_social_duties_detail
    }

    private fun showDelDialog() {
        val dialog = CustomDialog(this)
        dialog.title = "确认删除这条职务吗"
        dialog.contentMsg = "删除后不可恢复，请谨慎操作"
        dialog.cancleable=false
        // Here the positive slot carries the cancel label and only dismisses; the negative slot,
        // labelled 确定, runs delSocialDuties.
        dialog.setPositiveButton("取消") { view ->
            dialog.dismiss()
        }
        dialog.setNegativeButton("确定") { view ->
            delSocialDuties()

            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onPause() {
        // Hides the soft keyboard opened by the organization and job fields before the screen
        // pauses.
        hideKeyboard()
        super.onPause()
    }
    override fun onDestroy() {
        // Dismisses the loading dialog if a request was still running when the activity is
        // destroyed, so the dialog is not left showing over a finished activity.
        if(tipDialog!!.isShowing){
            tipDialog?.dismiss()
        }
        super.onDestroy()
    }
}
