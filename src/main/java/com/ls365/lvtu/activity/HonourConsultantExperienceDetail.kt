/*
 * Adds a new consultant-experience record or edits and deletes an existing one, depending on
 * whether an "id" extra is present. The fields startTime, endTime, nature and scale hold the
 * picked or loaded values; the pickers and the server load both write them, and submitEdit sends
 * them. In edit mode, getExperienceInfo fills the form and reveals the delete button.
 * saveExperience validates and normalises the end month before submitEdit posts to the modify
 * endpoint. Successful saves and deletes post HonourEvent(2) on EventBus, and the success dialog
 * can post HonourEvent(6).
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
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
import com.ls365.lvtu.bean.ConsultantExperienceDetailBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.SuccessSaveDialog
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.LawyerDataUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import java.util.Date

import org.greenrobot.eventbus.EventBus

class HonourConsultantExperienceDetail : BaseActivity(), TimePickerDialog.TimePickerCallBack {
    /**
     * Zero means add mode and any other value means edit mode. It is sent unchanged as "id" in the
     * info, modify and delete requests, so add and edit share one endpoint.
     */
    var id = 0
    private var tipDialog: QMUITipDialog? = null
    private var starTimeDialog: TimePickerDialog? = null
    private var endTimeDialog: TimePickerDialog? = null
    private var natureDialog: WheelDialog? = null
    private var scaleDialog: WheelDialog? = null
    override fun getLayoutId(): Int = R.layout.activity_consultant_experience_detail

    /**
     * Keys handed to each TimePickerDialog and returned in onTimeSelect, so one callback can tell
     * the start picker from the end picker.
     */
    private val START = "START"
    private val END = "END"
    /**
     * Month strings in "yyyy.MM" form, or values copied from the server. endTime may be rewritten
     * to "至今" just before submit. nature and scale stay empty until a wheel pick or a prefill sets
     * them.
     */
    private var startTime = ""
    private var endTime = ""
    private var nature = ""
    private var scale = ""
    override fun initViews() {
        setBack()
        // A missing extra yields 0, so launching without an id opens an empty add form.
        id = intent.getIntExtra("id", 0)
        setTitle(if(id!=0) "修改顾问经历" else "添加顾问经历")
        setRightText("保存")
        findViewById<TextView>(R.id.right_text).setTextColor(Color.parseColor("#1AC095"))
        // Only edit mode installs the state layout and loads data. The reload callback re-runs the
        // same fetch after a failure.
        if (id != 0) {
            initStateLayout(object : LoadHelper.EmptyClickListener {
                override fun reload() {
                    getExperienceInfo()
                }

            })
            getExperienceInfo()
        }
        tipDialog = QMUITipDialog.Builder(this@HonourConsultantExperienceDetail)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("提交中...")
            .create()
        // Both pickers are limited to year and month, matching the "yyyy.MM" format used in
        // onTimeSelect and in the date parsing in saveExperience.
        starTimeDialog = TimePickerDialog(START, this@HonourConsultantExperienceDetail)
        starTimeDialog?.setChooseYearAndMonth()
        endTimeDialog = TimePickerDialog(END, this@HonourConsultantExperienceDetail)
        endTimeDialog?.setChooseYearAndMonth()
    }

    override fun setViewClick() {
        findViewById<ConstraintLayout>(R.id.con_experience_lay_start).setOnClickListener(this@HonourConsultantExperienceDetail)
        findViewById<ConstraintLayout>(R.id.con_experience_lay_end).setOnClickListener(this@HonourConsultantExperienceDetail)
        findViewById<ConstraintLayout>(R.id.con_experience_lay_nature).setOnClickListener(this@HonourConsultantExperienceDetail)
        findViewById<ConstraintLayout>(R.id.con_experience_lay_scale).setOnClickListener(this@HonourConsultantExperienceDetail)
        findViewById<AppCompatButton>(R.id.con_experience_del).setOnClickListener(this@HonourConsultantExperienceDetail)
        findViewById<TextView>(R.id.right_text).setOnClickListener(this@HonourConsultantExperienceDetail)
        // These dialogs are created in initViews. If this runs first, the safe calls skip silently
        // and picks never reach onTimeSelect.
        starTimeDialog?.setTimerPickerCallBack(this@HonourConsultantExperienceDetail)
        endTimeDialog?.setTimerPickerCallBack(this@HonourConsultantExperienceDetail)
    }

    override fun onClick(v: View?) {
        // Only the six views registered in setViewClick route here; any other id falls through the
        // when with no action.
        when (v!!.id) {
            R.id.con_experience_lay_start -> starTimeDialog?.show()
            R.id.con_experience_lay_end -> endTimeDialog?.show()
            R.id.con_experience_lay_nature -> showNatureDialog()
            R.id.con_experience_lay_scale -> showScaleDialog()
            R.id.con_experience_del -> showDelDialog()
            R.id.right_text -> saveExperience()
        }
    }

    override fun onTimeSelect(key: String?, date: Date?) {
        // A key that matches neither START nor END is ignored, leaving both times unchanged.
        if (key == START) {
            startTime = DateUtil.dateToString(date, "yyyy.MM")
            findViewById<AppCompatTextView>(R.id.con_experience_start).text = startTime
        } else if (key == END) {
            endTime = DateUtil.dateToString(date, "yyyy.MM")
            findViewById<AppCompatTextView>(R.id.con_experience_end).text = endTime
        }
    }

    private fun showNatureDialog() {
        // Built lazily on first open and reused afterwards, so the title, data and callback are
        // set only once.
        if (null == natureDialog) {
            natureDialog = WheelDialog(this@HonourConsultantExperienceDetail)
            natureDialog?.setWheelTitle("单位性质")
            natureDialog?.setWheelData(LawyerDataUtils.NatureList)
            natureDialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
                override fun chooseWheel(index: Int) {
                    natureDialog?.dismiss()
                    // The chosen text is both displayed and stored. submitEdit later sends it as
                    // companyType.
                    nature = LawyerDataUtils.getNature(index)
                    findViewById<AppCompatTextView>(R.id.con_experience_nature).text = nature
                }

            })
        }
        natureDialog?.show()
    }

    private fun showScaleDialog() {
        if (null == scaleDialog) {
            scaleDialog = WheelDialog(this@HonourConsultantExperienceDetail)
            scaleDialog?.setWheelTitle("单位规模")
            scaleDialog?.setWheelData(LawyerDataUtils.ScaleList)
            scaleDialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
                override fun chooseWheel(index: Int) {
                    scaleDialog?.dismiss()
                    // Same pattern as nature: the stored scale text is sent as companySize.
                    scale = LawyerDataUtils.getScale(index)
                    findViewById<AppCompatTextView>(R.id.con_experience_scale).text = scale
                }

            })
        }
        scaleDialog?.show()
    }

    private fun saveExperience() {
        // An empty end, the "未选择" placeholder or "至今" is replaced with the current month so it can
        // be compared with the start. For example, start "2019.03" with an empty end becomes a
        // comparison against the current month.
        if (TextUtils.isEmpty(endTime) || endTime.contains("未选择")) {
            endTime = DateUtil.longToString(System.currentTimeMillis(), "yyyy.MM")
        } else {
            if (endTime.contains("至今")) {
                endTime = DateUtil.longToString(System.currentTimeMillis(), "yyyy.MM")
            }
        }
        if (TextUtils.isEmpty(startTime)) {
            showToast("请选择开始时间!")
            return
        }
        // Equal months pass and only a strictly later start is rejected. For example, start
        // "2021.06" and end "2021.05" shows the toast, while "2021.06" against "2021.06"
        // continues.
        if (DateUtil.dealStrToDate(startTime, "yyyy.MM").compareTo(DateUtil.dealStrToDate(endTime, "yyyy.MM")) > 0) {
            showToast("开始时间不能大于结束时间!")
            return
        }
        // Company and duty are required both when adding and when editing. Nature and scale are
        // checked only when adding (id == 0): editing prefills them, and only the pickers change
        // them.
        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.con_experience_unit).text)) {
            showToast("请填写顾问单位!")
            return
        }
        if (id == 0 && nature.isEmpty()) {
            showToast("请选择单位性质!")
            return
        }
        if (id == 0 && scale.isEmpty()) {
            showToast("请选择单位规模!")
            return
        }
        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.con_experience_office).text)) {
            showToast("请填职位!")
            return
        }
        // Any end equal to the current month, whether defaulted above or picked explicitly, is
        // sent as "至今".
        if (endTime == DateUtil.longToString(System.currentTimeMillis(), "yyyy.MM")) {
            endTime = "至今"
        }
        submitEdit()
    }

    override fun getContentView(): View = findViewById<ScrollView>(R.id.rootView)

    /**
     * 获取顾问经历详情
     */
    private fun getExperienceInfo() {
        val http = RxHttp(this)
        addLifecycle(http)
        // The request body carries only the record id.
        val `object` = JsonObject()
        `object`.addProperty("id", id)
        http.postWithJson("lawyerConsultantExperienceInfo", `object`, object : HttpResult<ConsultantExperienceDetailBean>() {
            override fun OnSuccess(t: ConsultantExperienceDetailBean?, msg: String?) {
                // The content view is shown before the fields are filled. On failure the server
                // message goes to the error view, whose reload retries this call.
                showContent()
                dealExperienceResult(t)
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }
        })
    }

    private fun dealExperienceResult(bean: ConsultantExperienceDetailBean?) {
        if (bean == null) return
        findViewById<AppCompatTextView>(R.id.con_experience_start).text = bean.beginTime
        startTime = bean.beginTime
        // An empty server endTime leaves the field and endTime untouched, so saving later treats
        // the end as the current month.
        if (bean.endTime.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.con_experience_end).text = bean.endTime
            endTime = bean.endTime
        }
        findViewById<AppCompatEditText>(R.id.con_experience_unit).setText(bean.adviserCompany)
        findViewById<AppCompatTextView>(R.id.con_experience_nature).text = bean.companyType
        // Prefilling nature and scale here is what lets the id == 0 checks in saveExperience be
        // skipped in edit mode.
        nature = bean.companyType
        findViewById<AppCompatTextView>(R.id.con_experience_scale).text = bean.companySize
        scale = bean.companySize
        findViewById<AppCompatEditText>(R.id.con_experience_office).setText(bean.duty)
        // The delete button appears only after a successful load, so deletion is reachable only
        // for an existing record.
        findViewById<AppCompatButton>(R.id.con_experience_del).visibility = View.VISIBLE
    }

    /**
     * 提交修改
     */
    private fun submitEdit() {
        // The loading tip stays up until OnSuccess or OnFail dismisses it.
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val `object` = JsonObject()
        `object`.addProperty("id", id)
        `object`.addProperty("adviserCompany", findViewById<AppCompatEditText>(R.id.con_experience_unit).text.toString())
        `object`.addProperty("companyType", nature)
        `object`.addProperty("companySize", scale)
        `object`.addProperty("duty", findViewById<AppCompatEditText>(R.id.con_experience_office).text.toString())
        `object`.addProperty("beginTime", startTime)
        `object`.addProperty("endTime", endTime)
        http.postWithJson("lawyerConsultantExperienceModify", `object`, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                // Listeners are notified before the screen closes. In edit mode the activity
                // finishes; in add mode the user chooses the next step.
                EventBus.getDefault().post(HonourEvent(2))
                if (id != 0) {
                    finish()
                } else {
                    showSuccessDialog()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }

        })
    }

    private fun showSuccessDialog() {
        val successDialog = SuccessSaveDialog(this)
        successDialog.setCallBack(object : SuccessSaveDialog.SuccessSaveCallBack {
            override fun addCall() {
                successDialog.dismiss()
                // Relaunches this activity with no extras, which opens a fresh add form, then
                // closes the current one.
                val intent = Intent(this@HonourConsultantExperienceDetail, HonourConsultantExperienceDetail::class.java)
                startActivity(intent)
                finish()
            }

            override fun perfectCall() {
                successDialog.dismiss()
                // Posts event 6 instead of reopening, then closes.
                EventBus.getDefault().post(HonourEvent(6))
                finish()
            }

        })
        successDialog.show()
    }

    /**
     * 删除顾问经历提示
     */
    private fun showDelDialog() {
        val dialog = CustomDialog(this@HonourConsultantExperienceDetail)
        dialog.setTitle("确认删除这条经历吗")
        dialog.setContentMsg("删除后不可恢复，请谨慎操作")
        // The dialog cannot be dismissed by tapping outside it. The button labelled "取消" only
        // dismisses, and the one labelled "确定" triggers the delete.
        dialog.setCancleable(false)
        dialog.setPositiveButton("取消") {
            dialog.dismiss()
        }
        dialog.setNegativeButton("确定") {
            delExperience()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun delExperience() {
        tipDialog?.show()
        val http = RxHttp(this@HonourConsultantExperienceDetail)
        addLifecycle(http)
        val `object` = JsonObject()
        `object`.addProperty("id", id)
        // The record id is sent together with a fixed type value of 2 to the shared delete
        // endpoint.
        `object`.addProperty("type", 2)
        http.postWithJson("lawyerMoreMessageDelete", `object`, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                // On success, the same HonourEvent(2) as after a save is posted before the screen
                // closes.
                EventBus.getDefault().post(HonourEvent(2))
                finish()
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }

        })
    }

    override fun onDestroy() {
        // tipDialog is assigned in initViews; it is dismissed here so it is not left showing while
        // the activity is destroyed.
        if (tipDialog!!.isShowing)
            tipDialog?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        // The soft keyboard is hidden whenever the screen pauses, including when a picker or
        // another activity opens over it.
        hideKeyboard()
        super.onPause()
    }
}
