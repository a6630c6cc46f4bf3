/*
 * Collects a case type, whether property is involved and an amount, posts them to the
 * LitigationFeeCalculation endpoint and shows the returned text. Three paths change the inputs:
 * picking a case type in the bottom sheet sets type and may force or lock the radio buttons, the
 * radio group sets isInvolveProperty and shows or hides the amount field, and the text watcher
 * parses money. Each path ends in refreshComputeBtnState, so the compute button follows all three
 * fields. The clear button puts the fields and widgets back to their starting state.
 */
package com.ls365.lvtu.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_litigation_costs.*

/**
 *    诉讼费用计算
 */
class ToolLitigationCosts : BaseActivity() {
    // Created in initViews, shown before each request and dismissed in both the success and
    // failure callbacks.
    private var loadingDialog: QMUITipDialog? = null
    // Built on the first tap of the case type row and reused after that, so the item list is set
    // up only once.
    private var bottomSheet: QMUIBottomSheet? = null

    // 0 means no case type has been picked; otherwise it is the zero-based sheet position plus
    // one, e.g. 1 for 财产案件 and 4 for 其他非财产案件.
    private var type = 0//案件类型
    // Stays null until a radio button is checked, and goes back to null after clear.
    private var isInvolveProperty: Boolean? = null//是否涉及财产
    // Null whenever the amount field is empty or does not parse as a number.
    private var money: Double? = null//案件金额

    override fun initViews() {
        setBack()
        setTitle("诉讼费计算")
        initRadioGroup()
        initMoneyEdit()
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在计算请稍后")
                .create()
    }

    private fun initRadioGroup() {
        litigationCosts_RadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.litigationCosts_Radio1 -> {
                    this.isInvolveProperty = true
                    litigationCosts_moneyLayout.visibility = LinearLayout.VISIBLE
                    refreshComputeBtnState()
                }
                R.id.litigationCosts_Radio2 -> {
                    this.isInvolveProperty = false
                    // Clearing the text also fires the watcher, which sets money to null and
                    // refreshes the button.
                    litigationCosts_moneyEdit.setText(null)
                    money = null
                    litigationCosts_moneyLayout.visibility = LinearLayout.GONE
                    refreshComputeBtnState()
                }
            }
        }
    }

    override fun setViewClick() {
        litigationCosts_caseTypeLayout.setOnClickListener(this)
        litigationCosts_computeBtn.setOnClickListener(this)
        litigationCosts_clearBtn.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.litigationCosts_caseTypeLayout -> showCaseTypeDialog()
            R.id.litigationCosts_computeBtn -> {
                // refreshComputeBtnState only checks that money is non-null, so an amount of "0"
                // parses to 0.0 and still enables the button; property cases check for a positive
                // amount here instead.
                if (this.type == 1) {//财产类案件判断费用
                    if (money != null && money!! > 0) {
                        doCompute()
                    } else showToast("财产案件金额必须大于0")
                } else doCompute()
            }
            R.id.litigationCosts_clearBtn -> {
                litigationCosts_caseTypeTv.text = null
                type = 0
                // clearCheck fires the listener with an id that matches neither branch, so
                // isInvolveProperty is reset by hand below.
                litigationCosts_RadioGroup.clearCheck()
                litigationCosts_Radio1.isEnabled = true
                litigationCosts_Radio2.isEnabled = true
                isInvolveProperty = null
                litigationCosts_moneyEdit.setText(null)
                money = null
                litigationCosts_moneyLayout.visibility = LinearLayout.GONE
                refreshComputeBtnState()
                // INVISIBLE keeps the space of the result area, while a failed request uses GONE.
                litigationCosts_resultLayout.visibility = LinearLayout.INVISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_litigation_costs
    }

    private fun initMoneyEdit() {
        litigationCosts_moneyEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // For example, "12.5" gives 12.5, while "" or "abc" gives null, which disables the
                // button when property is involved.
                money = s.toString().toDoubleOrNull()
                refreshComputeBtnState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 计算按钮的启用与禁用
     */
    private fun refreshComputeBtnState() {
        // For example, type 2 with 否 checked enables the button, and type 1 with 是 checked but an
        // empty amount disables it.
        litigationCosts_computeBtn.isEnabled = type != 0 &&
                ((isInvolveProperty == true && money != null) || isInvolveProperty == false)
    }

    private fun showCaseTypeDialog() {
        if (bottomSheet == null) {
            bottomSheet = QMUIBottomSheet.BottomListSheetBuilder(this)
                    .setGravityCenter(true)
                    .setTitle("请选择案件类型")
                    .setAddCancelBtn(true)
                    .setAllowDrag(true)
                    .setNeedRightMark(false)
                    .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                        dialog.dismiss()
                        // For example, tapping the first item (position 0) gives type 1, so the
                        // order of addItem calls decides which number is sent.
                        this.type = position + 1
                        litigationCosts_caseTypeTv.text = tag
                        when (this.type) {
                            1 -> {//交互程序逻辑，若选择【财产案件】，则自动选中【是】，并禁用【否】。
                                // Setting isChecked fires the radio listener, which sets
                                // isInvolveProperty to true and shows the amount field.
                                litigationCosts_Radio1.isChecked = true
                                litigationCosts_Radio2.isEnabled = false
                            }
                            4 -> {//交互程序逻辑，若选择【其他非财产案件】,则自动勾选【否】，并禁用【是】
                                litigationCosts_Radio2.isChecked = true
                                litigationCosts_Radio1.isEnabled = false
                            }
                            else -> {
                                // Re-enables whichever button an earlier choice of type 1 or 4
                                // disabled, and keeps the current radio selection.
                                litigationCosts_Radio1.isEnabled = true
                                litigationCosts_Radio2.isEnabled = true
                            }
                        }
                        refreshComputeBtnState()
                    }.apply {
                        //有关系的，下标位置不能随意改动
                        addItem("财产案件")
                        addItem("离婚案件")
                        addItem("人格权案件")
                        addItem("其他非财产案件")
                        addItem("知识产权案件")
                        addItem("劳动争议案件")
                        addItem("商标、专利、海事行政案件")
                        addItem("其他行政案件")
                        addItem("管辖权异议不成立案件")
                    }
                    .build()
        }
        bottomSheet?.show()
    }

    private fun doCompute() {
        loadingDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("type", this.type)
        // For non-property cases money is null at this point, because choosing 否 cleared it.
        json.addProperty("isInvolveProperty", this.isInvolveProperty)
        json.addProperty("money", this.money)
        http.postWithJson("LitigationFeeCalculation", json, object : HttpResult<String>() {
            override fun OnSuccess(info: String?, msg: String?) {
                loadingDialog?.dismiss()
                // A null or empty result counts as a failure and hides any earlier result.
                if (info.isNullOrEmpty()) {
                    litigationCosts_resultLayout.visibility = LinearLayout.GONE
                    showToast("失败，请重试！")
                } else {
                    litigationCosts_resultLayout.visibility = LinearLayout.VISIBLE
                    tool_resultContent.text = info
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                loadingDialog?.dismiss()
                litigationCosts_resultLayout.visibility = LinearLayout.GONE
                showToast(msg)
            }
        })
    }
}
