/*
 * Picker indices 0 to size-1 carry the given strings as displayed values. Confirm passes the
 * current index to the callback and leaves the dialog open, while cancel dismisses it.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.ls365.lvtu.R

/** Bottom single-column picker. Confirm reports the chosen index; the callback closes the dialog. */
class WheelDialog(context: Context) : Dialog(context, R.style.dialog_dark) {
    private val root: View = View.inflate(context, R.layout.dialog_wheel, null)
    private val picker: NumberPicker = root.findViewById(R.id.wheel_picker)
    private var callBack: WheelDialogChooseCallback? = null

    init {
        setContentView(root)
        root.findViewById<View>(R.id.wheel_cancel).setOnClickListener { dismiss() }
        root.findViewById<View>(R.id.wheel_ok).setOnClickListener { callBack?.chooseWheel(picker.value) }
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setWheelTitle(title: String) {
        root.findViewById<TextView>(R.id.wheel_title).text = title
    }

    fun setWheelData(data: List<String>) {
        // Cleared first so the old array never has to match the new range while min and max
        // change.
        picker.displayedValues = null
        picker.minValue = 0
        // An empty list still leaves one index, 0, which the picker shows as its own numeral.
        picker.maxValue = maxOf(data.size - 1, 0)
        if (data.isNotEmpty()) picker.displayedValues = data.toTypedArray()
        picker.value = 0
    }

    fun setCallBack(callBack: WheelDialogChooseCallback) {
        this.callBack = callBack
    }

    fun interface WheelDialogChooseCallback {
        fun chooseWheel(index: Int)
    }
}
