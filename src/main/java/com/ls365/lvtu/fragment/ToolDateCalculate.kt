/*
 * Adds or subtracts a number of days from a picked start date. The picker dialog stores the chosen
 * date as epoch milliseconds and writes the formatted date plus weekday into the start field. A
 * combined watcher on the start and interval fields keeps the parsed interval and enables submit
 * only when both fields are filled. Submit clears the host activity's earlier result and passes it
 * the start time, a direction flag and the interval; changing direction or resetting also clears
 * that result.
 */
package com.ls365.lvtu.fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ToolDateSelect
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.view.InterceptRelativeLayout

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

/**
 * 日期加减运算
 */
class ToolDateCalculate : BaseFragment() {

    /**
     * Epoch milliseconds of the picked start date; null until the picker callback fires, and the
     * reset branch empties the field but leaves this value.
     */
    private var beginTime: Long? = null
    /**
     * Index of the checked radio child; it starts at 1, so submit sends 0 until the group reports
     * a change.
     */
    private var leftOrRight: Int? = 1
    /**
     * Interval parsed on every text change, and 0 while the interval field is empty.
     */
    private var countNum: Int? = null
    private val sdf = SimpleDateFormat("yyyy年MM月dd日")
    private var timeStartDialog: TimePickerDialog? = null
    private var dateActivity: ToolDateSelect? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool_date_calculate
    }

    override fun initViews() {
        this.dateActivity = mActivity as ToolDateSelect
        timeStartDialog = TimePickerDialog(mActivity)
        timeStartDialog?.setOutSideCancelable(false)
        timeStartDialog?.setTimerPickerCallBack { tag, date ->
            beginTime = date.time
            val startTime: EditText = requireView().findViewById(R.id.et_start)
            startTime.setText(sdf.format(date) + " " + DateUtil.dateToWeek(date))
        }
        requireView().findViewById<RadioButton>(R.id.rb_backward).isChecked = true
        // combineLatest emits once both fields have emitted, then on every change to either; the
        // combiner also updates countNum, so countNum holds the latest interval whenever submit is
        // enabled.
        Observable.combineLatest(
            RxTextView.textChanges(requireView().findViewById(R.id.et_start) as EditText),
            RxTextView.textChanges(requireView().findViewById(R.id.et_interval) as EditText),
            BiFunction<CharSequence, CharSequence, Boolean>
            { start, interval ->
                //判断输入不为空
                countNum = if (interval.isEmpty()) {
                    0
                } else {
                    interval.toString().toInt()
                }
                // True only when both fields are non-empty, e.g. "" and "5" gives false and keeps
                // submit disabled.
                val disposable = (start.isNotEmpty()) && (interval.isNotEmpty())
                disposable
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

                // The combiner's Boolean arrives typed as Any and is cast back to set submit's
                // enabled state.
                override fun onNext(t: Any) {
                    val onNext: Boolean = t as Boolean
                    requireView().findViewById<Button>(R.id.btn_submit).isEnabled = onNext
                }

                override fun onSubscribe(d: Disposable) {
                }
            })

        requireView().findViewById<EditText>(R.id.et_interval).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus){
                hideKeyboard()
            }
        }
    }

    override fun loadData() {

    }

    override fun setViewClick() {
        requireView().findViewById<InterceptRelativeLayout>(R.id.layout_start).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        requireView().findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { group, checkedId ->
            hideKeyboard()
            dateActivity?.resetDateResult()
            // indexOfChild gives the checked button's position among the group's children.
            leftOrRight = group?.indexOfChild(group.findViewById(checkedId))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_start -> {
                hideKeyboard()
                timeStartDialog?.show()
                timeStartDialog?.setTitle("选择开始日期")
            }
            R.id.tv_reset -> {
                hideKeyboard()
                val startTime: EditText = requireView().findViewById(R.id.et_start)
                // Emptying both fields makes the combined stream emit false, which disables
                // submit.
                startTime.setText(null)
                val interval: EditText = requireView().findViewById(R.id.et_interval)
                interval.setText(null)

                dateActivity?.resetDateResult()
            }
            R.id.btn_submit -> {
                hideKeyboard()
                dateActivity?.resetDateResult()
                // The index is inverted here: index 0 sends 1, and any other index, including the
                // initial 1, sends 0.
                dateActivity?.getDateResult(
                    beginTime, if (leftOrRight == 0) 1 else 0, countNum
                )
            }

        }
    }
}
