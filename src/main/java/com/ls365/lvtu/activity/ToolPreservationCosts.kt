/*
 * Works out a preservation fee on the server. Every edit of the amount field is parsed into money.
 * Compute posts that value to "FigurePreservationCost" and shows the returned string as the
 * result, with a loading dialog up while the request runs. Clear empties the field and hides the
 * result.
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
import kotlinx.android.synthetic.main.activity_preservation_costs.*

class ToolPreservationCosts : BaseActivity() {

    // Null while the field is empty or not a number: "12.5" gives 12.5 and "abc" gives null.
    private var money: Double? = null
    private var loadingDialog: QMUITipDialog? = null

    override fun getLayoutId() = R.layout.activity_preservation_costs

    override fun initViews() {
        setBack()
        setTitle("保全费计算")

        initMoneyEdit()

        // Built once here and reused for each compute request.
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在计算请稍后")
                .create()

    }

    private fun initMoneyEdit() {

        preservation_moneyEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                money = s.toString().toDoubleOrNull()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun setViewClick() {
        preservation_computeBtn.setOnClickListener(this)
        preservation_clearBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.preservation_computeBtn -> doCompute()
            R.id.preservation_clearBtn -> {
                // Setting null text also fires afterTextChanged, which sets money to null.
                // INVISIBLE hides the result but keeps its space.
                preservation_moneyEdit.setText(null)
                money = null
                preservation_resultLayout.visibility = View.INVISIBLE
            }
        }
    }

    private fun doCompute() {
        loadingDialog?.show()

        //创建RxJava请求对象
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)

        //请求接口
        val params = JsonObject()
        // A null amount is sent as 0.0, so computing with an empty field still calls the server.
        params.addProperty("money", money ?: 0.0)
        rxHttp.postWithJson("FigurePreservationCost", params, object : HttpResult<String>() {
            override fun OnSuccess(info: String?, msg: String?) {
                loadingDialog?.dismiss()
                // The server's string is shown as it is. A null or empty string counts as failure
                // and hides any earlier result.
                if (info.isNullOrEmpty()) {
                    preservation_resultLayout.visibility = View.INVISIBLE
                    showToast("失败，请重试！")
                    return
                }
                preservation_resultLayout.visibility = View.VISIBLE
                tool_resultContent.text = info
            }

            override fun OnFail(code: Int, msg: String?) {
                loadingDialog?.dismiss()
                // A failure also hides the previous result, so a stale fee is not left on screen.
                preservation_resultLayout.visibility = View.INVISIBLE
                showToast(msg)
            }
        })
    }
}
