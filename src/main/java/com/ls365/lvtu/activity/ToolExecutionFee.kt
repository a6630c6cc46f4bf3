/*
 * Reads an amount from an edit field, keeping its parsed value current as the user types, and
 * posts it to the server to get an execution-fee result text. The compute button shows a loading
 * dialog, sends the request and, on success or failure, dismisses the dialog and shows either the
 * result or a toast. The clear button empties the field, drops the stored amount and hides the
 * result area.
 */
package com.ls365.lvtu.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_executionfee.*

class ToolExecutionFee : BaseActivity() {
    // Null when the field is empty or does not parse; e.g. "12.5" gives 12.5, while "" or "abc"
    // gives null.
    private var money: Double? = null
    private var loadingDialog: QMUITipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_executionfee
    }

    override fun initViews() {
        setBack()
        setTitle("执行费计算")
        initMoneyEdit()

        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在计算请稍后")
                .create()
    }

    private fun initMoneyEdit() {
        executionFee_moneyEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                money = s.toString().toDoubleOrNull()
            }
        })
    }

    override fun setViewClick() {
        executionFee_computeBtn.setOnClickListener(this)
        executionFee_clearBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.executionFee_computeBtn -> {
                doCompute()
            }
            R.id.executionFee_clearBtn -> {
                // setText also fires the watcher, which parses "" to null; money is then set to
                // null explicitly as well.
                executionFee_moneyEdit.setText(null)
                money = null
                // INVISIBLE keeps the result area's space in the layout, unlike GONE.
                executionFee_resultLayout.visibility = View.INVISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * 执行查询
     */
    private fun doCompute() {
        loadingDialog?.show()

        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val o = JsonObject()
        // A missing or unparsable amount is sent as 0.0, so the request still goes out.
        o.addProperty("money", money ?: 0.0)
        rxHttp.postWithJson("FigureExecutionCost", o, object : HttpResult<String>() {
            public override fun OnSuccess(info: String?, msg: String?) {
                loadingDialog?.dismiss()
                // A successful request that returns null or empty text is handled as a failure and
                // hides the result.
                if (info.isNullOrEmpty()) {
                    executionFee_resultLayout.visibility = View.INVISIBLE
                    showToast("失败，请重试！")
                    return
                }

                executionFee_resultLayout.visibility = View.VISIBLE
                tool_resultContent.text = info
            }

            public override fun OnFail(code: Int, msg: String?) {
                loadingDialog?.dismiss()
                executionFee_resultLayout.visibility = View.INVISIBLE
                showToast(msg)
            }
        })
    }
}
