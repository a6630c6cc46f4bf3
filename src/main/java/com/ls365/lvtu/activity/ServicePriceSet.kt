/*
 * Lets a lawyer pick the price of a paid text consultation from a fixed list and save it. initData
 * reads the price options (JSON in the "priceList" extra), the current price and the settlement
 * amount, and builds wheel labels in the same order as the options. Choosing a wheel entry updates
 * price and lawPrice. Saving posts the price in hundredths, returns both values as the activity
 * result and closes the screen. Tapping the tip text opens the user agreement page.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.PayConsultPriceValue
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.TextViewUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import java.math.RoundingMode
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_service_price.*

class ServicePriceSet : BaseActivity() {
    override fun initViews() {
        setBack()
        setTitle("图文专问咨询定价")
        // initData must run first, because it fills convertPriceList, which the wheel dialog takes
        // its labels from.
        initData()
        initBottomDialog()
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在保存...")
            .create()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_service_price

    }

    override fun setViewClick() {
        tv_price.setOnClickListener(this)
        price_save.setOnClickListener(this)
        price_set_tip.setOnClickListener(this)
    }


    private fun initData() {
        priceStr = intent.getStringExtra("priceList")
        val type = object : TypeToken<ArrayList<PayConsultPriceValue>>() {}.type
        priceList = Gson().fromJson(priceStr, type)
        priceList?.run {
            forEach {
                // Each label is the option price divided by 100, and for 100 and above the text is
                // cut at the decimal point; for example, 5000 gives "50".
                convertPriceList.add(if (it.price < 100) ((it.price / 100).toString()) else ((it.price / 100).toString().split(".")[0]))
            }
        }
        // The price is shown as the float's text, so a missing extra gives "0.0", which
        // updateServiceSettings treats as not chosen.
        price = intent.getFloatExtra("price", 0f).toString()
        tv_price.text= price
        lawPrice = intent.getFloatExtra("lawPrice", 0f).toString()
        // The amount inside the sentence is coloured orange and set to size 15; both styles find
        // the amount by matching its own text.
        val tv = TextViewUtil("（实际结算金额为$lawPrice" + "元/单）")
            .setTextColor(lawPrice, Color.parseColor("#FE834B"))
            .setTextSize(lawPrice,15).create()
        tv_lawprice.text = tv
        val tvTips = TextViewUtil("律图会根据  律图用户服务协议  收取服务费，故该报价非最终结算金额，开启接单即视为您已同意服务费规则。")
            .setTextColor("律图用户服务协议",Color.parseColor("#1AC095")).create()
        price_set_tip.text = tvTips
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_price -> {
                dialog?.run {
                    show()
                }
            }
            R.id.price_save -> {
                updateServiceSettings()
            }
            R.id.price_set_tip -> startActivity(
                Intent(
                    this,
                    ShowWebInfo::class.java
                ).putExtra("url", Config.USER_AGREEMENT)
            )
        }
    }

    private var dialog: WheelDialog? = null

    private fun initBottomDialog() {
        dialog = WheelDialog(this).apply {
            setWheelTitle("请设置价格")

            setWheelData(convertPriceList ?: arrayListOf())
        }
        dialog?.run {
            setCallBack(object : WheelDialog.WheelDialogChooseCallback {
                override fun chooseWheel(index: Int) {
                    dialog?.dismiss()
                    // The wheel index lines up with priceList because the labels were built from
                    // that list in order.
                    val value = priceList?.get(index)
                    // Option values are in hundredths; for example, price 5000 and
                    // serviceRemuneration 4000 display as "50.0" and "40.0".
                    price = (value!!.price.div(100f)).toString()
                    lawPrice = (value.serviceRemuneration.div(100f)).toString()
                    this@ServicePriceSet.tv_price.text = price
                    val tv = TextViewUtil("（实际结算金额为$lawPrice" + "元/单）")
                        .setTextColor(lawPrice, Color.parseColor("#FE834B"))
                        .setTextSize(lawPrice,15).create()
                    this@ServicePriceSet.tv_lawprice.text = tv

                }
            })
        }
    }

    private fun updateServiceSettings() { //修改
        // "0" and "0.0" mean no price has been chosen, which is the state when the "price" extra
        // was missing or zero.
        if (price == "0" || price == "0.0") {
            showToast("请选择咨询价格")
            return
        }
        tipDialog?.run {
            show()
        }
        RxHttp(this).apply {
            addLifecycle(this)
            val json = JsonObject().apply {
                // Converts the price back to hundredths and drops any further digits: "50.0"
                // becomes "5000", and "12.345" becomes "1234".
                addProperty("price", price!!.toBigDecimal().movePointRight(2).setScale(0, RoundingMode.DOWN).toPlainString())
                addProperty("serviceType", 0)
            }
            postWithJson("setPricePayConsult", json, object : HttpResult<Boolean>() {
                override fun OnSuccess(t: Boolean?, msg: String?) {
                    msg?.run {
                        showToast(msg)
                    }
                    tipDialog?.run {
                        dismiss()
                    }
                    // Returns the new price and settlement amount, as the yuan strings shown on
                    // screen, inside the launching intent.
                    setResult( RESULT_OK,intent.putExtra("price",price).putExtra("lawPrice",lawPrice))
                    finish()

                }

                override fun OnFail(
                    code: Int,
                    msg: String
                ) {
                    // On failure the screen stays open so the user can try saving again.
                    showToast(msg)
                    tipDialog?.run {
                        dismiss()
                    }
                }

            })
        }
    }

    // Price options parsed from the "priceList" extra; the value is null if that extra is missing.
    private var priceList: ArrayList<PayConsultPriceValue>? = null

    private var tipDialog: QMUITipDialog? = null

    // Selected price in yuan, as text. It starts from the "price" extra and is replaced on each
    // wheel choice.
    private var price: String? = null

    private var lawPrice: String? = null

    private var priceStr: String? = null

    // Wheel labels, one for each entry of priceList and in the same order.
    private var convertPriceList: ArrayList<String> = arrayListOf()


}
