/*
 * Loan interest calculator screen that collects an amount, a start and end date, a rate bracket
 * and a ratio, posts them to the "getBorrowingRate" endpoint and shows the returned interest text.
 * The five input fields are watched together so the submit button is enabled only when all of them
 * hold text. The date pickers and the rate sheet write their choices into shared fields
 * (beginTime, endTime, type), while submit parses num and ratio and validates them before
 * calculate() reads all five to build the request. Reset clears the fields and that shared state.
 */
package com.ls365.lvtu.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.view.InterceptRelativeLayout
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

/**
 * @Description: 贷款利息计算器
 */
class ToolInterest : BaseActivity() {

    /**
     * Formatting and then re-parsing through this day-only pattern drops the time of day, so the
     * picked dates compare by calendar day only.
     */
    private val sdf = SimpleDateFormat("yyyy年MM月dd日")

    private var timeStartDialog: TimePickerDialog? = null
    private var timeEndDialog: TimePickerDialog? = null
    private var loanRateSheet: QMUIBottomSheet? = null

    private var loadingDialog: QMUITipDialog? = null

    /**
     * Epoch milliseconds at local midnight of the picked day; null until a pick is accepted and
     * again after reset.
     */
    private var beginTime: Long? = null
    private var endTime: Long? = null
    /**
     * Filled only on submit, from the amount and ratio fields.
     */
    private var num: Double? = null
    /**
     * The 1-based bracket chosen in the rate sheet (1 to 6, where 6 means a custom rate); null
     * until chosen.
     */
    private var type: Int? = null
    private var ratio: Double? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_tool_interest
    }

    override fun initViews() {
        setBack()
        setTitle("贷款利息计算器")
        val numObservable: Observable<CharSequence> = RxTextView.textChanges(findViewById<EditText>(R.id.et_num))
        val startObservable = RxTextView.textChanges(findViewById<EditText>(R.id.et_start))
        val endObservable = RxTextView.textChanges(findViewById<EditText>(R.id.et_end))
        val loanRateObservable = RxTextView.textChanges(findViewById<EditText>(R.id.et_loan_rate))
        // combineLatest emits only once every stream has emitted, and textChanges emits the
        // current text on subscribe, so the button state is set right away.
        val ratioObservable = RxTextView.textChanges(findViewById<EditText>(R.id.et_ratio))
        //对Observable进行了操作，当5个控件的值都不为空时，使按钮可点击，否则不能点击
        Observable.combineLatest(
            numObservable,
            startObservable,
            endObservable,
            loanRateObservable,
            ratioObservable
        ) { input1: CharSequence, input2: CharSequence, input3: CharSequence, input4: CharSequence, input5: CharSequence ->
            findViewById<Button>(R.id.btn_submit).isEnabled =
                input1.isNotEmpty() && input2.isNotEmpty() && input3.isNotEmpty() && input4.isNotEmpty() && input5.isNotEmpty()
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe()


        timeStartDialog = TimePickerDialog(this)
        timeEndDialog = TimePickerDialog(this)
        timeStartDialog?.setOutSideCancelable(false)
        timeEndDialog?.setOutSideCancelable(false)
        // The format/parse round trip truncates the picked date to midnight, e.g. 14:30 on a day
        // becomes 00:00 that day. A pick is rejected only when an end date already exists and is
        // earlier, so a start and end on the same day are allowed.
        timeStartDialog?.setTimerPickerCallBack(TimePickerDialog.TimePickerCallBack { dialog, date ->
            val selectTime = sdf.parse(sdf.format(date.time)).time
            if (endTime != null && endTime!! < selectTime) {
                showToast("结束日期不得早于开始日期")
                return@TimePickerCallBack
            }
            beginTime = selectTime
            findViewById<EditText>(R.id.et_start).setText(sdf.format(date))
        })
        // Mirrors the start check: an end earlier than an existing start is refused and leaves
        // endTime unchanged.
        timeEndDialog?.setTimerPickerCallBack(TimePickerDialog.TimePickerCallBack { dialog, date ->
            val selectTime = sdf.parse(sdf.format(date.time)).time
            if (beginTime != null && beginTime!! > selectTime) {
                showToast("结束日期不得早于开始日期")
                return@TimePickerCallBack
            }
            endTime = selectTime
            findViewById<EditText>(R.id.et_end).setText(sdf.format(date))
        })

        // Built once here, then shown in calculate() and dismissed in both result callbacks.
        loadingDialog =
            QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在计算请稍后").create()
    }

    override fun setViewClick() {
        findViewById<InterceptRelativeLayout>(R.id.layout_start).setOnClickListener(this)
        findViewById<InterceptRelativeLayout>(R.id.layout_end).setOnClickListener(this)
        findViewById<InterceptRelativeLayout>(R.id.layout_loan_rate).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_start -> {
                hideKeyboard()
                timeStartDialog?.show()
                timeStartDialog?.setTitle("选择开始日期")
            }
            R.id.layout_end -> {
                hideKeyboard()
                timeEndDialog?.show()
                timeEndDialog?.setTitle("选择结束日期")
            }
            R.id.layout_loan_rate -> {
                hideKeyboard()
                // The sheet is built on first use and reused on later taps.
                if (loanRateSheet == null) {
                    loanRateSheet = QMUIBottomSheet.BottomListSheetBuilder(this)
                        .setGravityCenter(true)
                        .setTitle("请选择费率")
                        .addItem("6个月以内（含6个月）")
                        .addItem("6个月至1年（含1年）")
                        .addItem("1年至3年（含3年）")
                        .addItem("3年至5年（含5年）")
                        .addItem("5年以上")
                        .addItem("自定义费率")
                        .setOnSheetItemClickListener { dialog, _, position, tag ->
                            dialog.dismiss()
                            // position is 0-based, so the six items map to type 1..6. The last
                            // item gives 6 and turns the ratio field into a percent rate; every
                            // other item treats it as a multiplier.
                            type = position + 1
                            // The item text also fills the rate field, which satisfies the
                            // non-empty check that enables submit.
                            findViewById<EditText>(R.id.et_loan_rate).setText(tag)
                            when (type) {
                                6 -> {
                                    findViewById<EditText>(R.id.et_ratio).hint = "请输入贷款费率"
                                    findViewById<TextView>(R.id.tv_ratio).text = "%"
                                }
                                else -> {
                                    findViewById<EditText>(R.id.et_ratio).hint = "费率倍率"
                                    findViewById<TextView>(R.id.tv_ratio).text = "倍"
                                }
                            }
                        }
                        .build()
                }
                loanRateSheet?.show()
            }
            R.id.btn_submit -> {
                hideKeyboard()
                num = findViewById<EditText>(R.id.et_num).text.toString().toDoubleOrNull()
                ratio = findViewById<EditText>(R.id.et_ratio).text.toString().toDoubleOrNull()
                if (num == null) {
                    showToast("贷款金额输入有误")
                    return
                }
                if (ratio == null) {
                    showToast("贷款费率输入有误")
                    return
                }
                // Inputs such as "0" or "0.00" parse to 0.0 and stop here.
                if (num == 0.0) {
                    showToast("贷款金额不能为0")
                    return
                }
                if (ratio == 0.0) {
                    showToast("贷款费率不能为0")
                    return
                }
                calculate()
            }
            // num and ratio are not cleared because the next submit reassigns them. Emptying the
            // fields also disables the button through the combineLatest watcher.
            R.id.tv_reset -> {
                hideKeyboard()
                findViewById<EditText>(R.id.et_num).setText("")
                findViewById<EditText>(R.id.et_start).setText("")
                findViewById<EditText>(R.id.et_end).setText("")
                findViewById<EditText>(R.id.et_loan_rate).setText("")
                findViewById<EditText>(R.id.et_ratio).setText("")
                findViewById<TextView>(R.id.tv_interest).text = ""
                beginTime = null
                endTime = null
                type = null
                findViewById<LinearLayout>(R.id.layout_result).visibility = View.GONE
            }
        }
    }

    /**
     * 开始计算
     */
    private fun calculate() {
        loadingDialog?.show()
        // The request object is registered with addLifecycle before the post is sent.
        RxHttp(this).also { addLifecycle(it) }
            .postWithJson("getBorrowingRate", JsonObject().apply {
                addProperty("money", num)
                addProperty("startTime", beginTime)
                addProperty("endTime", endTime)
                addProperty("type", type)
                // The same ratio is sent under a different key depending on the bracket. For
                // example, type 3 with ratio 1.5 sends multiplyingPower 1.5, while type 6 with
                // ratio 4.35 sends customRate 4.35.
                if (type != 6) {
                    addProperty("multiplyingPower", ratio)
                } else {
                    addProperty("customRate", ratio)
                }
            }, object : HttpResult<String>() {
                // The server's string is shown unchanged as the interest result.
                override fun OnSuccess(t: String?, msg: String?) {
                    loadingDialog?.dismiss()
                    findViewById<TextView>(R.id.tv_interest).text = t
                    findViewById<LinearLayout>(R.id.layout_result).visibility = View.VISIBLE
                }

                // On failure the result area is cleared and hidden, and msg is not displayed here.
                override fun OnFail(code: Int, msg: String?) {
                    loadingDialog?.dismiss()
                    findViewById<TextView>(R.id.tv_interest).text = ""
                    findViewById<LinearLayout>(R.id.layout_result).visibility = View.GONE
                }

            })
    }
}
