/*
 * Counts the days between two picked dates. Each of the two picker dialogs stores its date as
 * epoch milliseconds and writes the formatted date into its own field. A combined watcher on both
 * fields enables submit only when both are filled. Submit clears the host activity's earlier day
 * result and passes it both stored times; reset empties both fields and clears that result too.
 */
package com.ls365.lvtu.fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ToolDateSelect
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.view.InterceptRelativeLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

/**
 * 一段时间内总天数计算
 */
class ToolDateDayCalculate : BaseFragment() {

    /**
     * Epoch milliseconds of the start and end dates; each stays null until its own picker fires,
     * and reset clears only the visible fields.
     */
    private var beginTime: Long? = null
    private var endTime: Long? = null
    private val sdf = SimpleDateFormat("yyyy年MM月dd日")
    private var timeStartDialog: TimePickerDialog? = null
    private var timeEndDialog: TimePickerDialog? = null
    private var dateActivity: ToolDateSelect? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool_date_day_calculate
    }

    override fun initViews() {
        this.dateActivity = mActivity as ToolDateSelect
        timeStartDialog = TimePickerDialog(mActivity)
        timeEndDialog = TimePickerDialog(mActivity)
        timeStartDialog?.setOutSideCancelable(false)
        timeEndDialog?.setOutSideCancelable(false)
        // Each dialog has its own callback, so the tag argument is not needed to tell start from
        // end.
        timeStartDialog?.setTimerPickerCallBack { tag, date ->
            beginTime = date.time
            val startTime: EditText = requireView().findViewById(R.id.et_start)
            startTime.setText(sdf.format(date))
        }

        timeEndDialog?.setTimerPickerCallBack { tag, date ->
            endTime = date.time
            // This local val shadows the endTime field from here on, so the field assignment must
            // stay above this declaration.
            val endTime: EditText = requireView().findViewById(R.id.et_end)
            endTime.setText(sdf.format(date))
        }

        // combineLatest emits once both fields have emitted and again on every later change; the
        // combiner sets submit's state directly and the empty subscribe discards its Unit result.
        Observables.combineLatest(
            RxTextView.textChanges(requireView().findViewById(R.id.et_start) as EditText),
            RxTextView.textChanges(requireView().findViewById(R.id.et_end) as EditText)
        ) { s1, s2 ->
            val isDone = (s1.isNotEmpty()) && (s2.isNotEmpty())
            // E.g. start filled and end empty gives false, which keeps submit disabled.
            requireView().findViewById<Button>(R.id.btn_submit).isEnabled = isDone
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    override fun loadData() {

    }

    override fun setViewClick() {
        requireView().findViewById<InterceptRelativeLayout>(R.id.layout_start).setOnClickListener(this)
        requireView().findViewById<InterceptRelativeLayout>(R.id.layout_end).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_start -> {
                timeStartDialog?.show()
                timeStartDialog?.setTitle("选择开始日期")
            }
            R.id.layout_end -> {
                timeEndDialog?.show()
                timeEndDialog?.setTitle("选择结束日期")
            }
            R.id.tv_reset -> {
                val startTime: EditText = requireView().findViewById(R.id.et_start)
                startTime.setText(null)
                // Despite its name this is the end field; clearing both fields makes the watcher
                // disable submit.
                val interval: EditText = requireView().findViewById(R.id.et_end)
                interval.setText(null)

                dateActivity?.resetDayResult()
            }
            R.id.btn_submit -> {
                // The old result is cleared first, then both stored times are passed, and either
                // is null for a date that was not chosen through its picker.
                dateActivity?.resetDayResult()
                dateActivity?.getDayResult(beginTime, endTime)
            }

        }
    }
}
