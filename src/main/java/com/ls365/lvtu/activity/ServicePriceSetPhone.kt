/*
 * Lets the user pick a per-order phone consultation price from a list passed in by the caller,
 * then saves it to the server. initData parses the "priceList" JSON extra and builds one wheel
 * label per entry. initBottomDialog binds those labels to a picker, and the picker's chosen index
 * reads the same list again. A pick updates the price and lawPrice strings and both text views.
 * Saving posts the price and, on success, returns both strings to the caller and closes.
 */
package com.ls365.lvtu.activity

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
import kotlinx.android.synthetic.main.activity_service_price.*

import android.content.Intent

class ServicePriceSetPhone : BaseActivity() {

    private lateinit var tipDialog: QMUITipDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_service_price
    }

    override fun initViews() {
        setBack()
        setTitle("电话专问咨询定价")
        tv_title.text = "请设置每单电话专问咨询报价"

        // initData must run first because it fills convertPriceList, which initBottomDialog hands
        // to the wheel.
        initData()
        initBottomDialog()

        tipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在保存...").create()
    }


    /**
     * Kept as display strings in yuan, such as "50.0", and parsed back when saving.
     */
    private var price: String? = null
    private var lawPrice: String? = null
    private var priceStr: String? = null
    private var priceList: ArrayList<PayConsultPriceValue>? = null
    /**
     * Built in the same order as priceList, so a wheel index also picks the matching priceList
     * entry.
     */
    private var convertPriceList: ArrayList<String> = ArrayList()
    private fun initData() {
        priceStr = intent.getStringExtra("priceList")
        priceList = Gson().fromJson(priceStr, object : TypeToken<ArrayList<PayConsultPriceValue>>() {}.type)
        priceList!!.forEach {
            // For 100 or more, only the text before the first "." of price/100 is kept, so 5000
            // shows as "50". Smaller values keep the whole quotient.
            convertPriceList.add(if (it.price < 100) (it.price / 100).toString() else (it.price / 100).toString().split(".")[0])
        }

        //高亮字符串
        price = intent.getFloatExtra("price", 0f).toString()
        // A missing "price" extra gives "0.0", which updateServiceSettings treats as no price
        // chosen.
        tv_price.text = price

        lawPrice = intent.getFloatExtra("lawPrice", 0f).toString()
        // lawPrice is given to both setTextColor and setTextSize as the part of the sentence to
        // style.
        tv_lawprice.text = TextViewUtil("（实际结算金额为${lawPrice}元/单）")
            .setTextColor(lawPrice, Color.parseColor("#FE834B")).setTextSize(lawPrice, 15)
            .create()

        price_set_tip.text = TextViewUtil("律图会根据  律图用户服务协议  收取服务费，故该报价非最终结算金额，开启接单即视为您已同意服务费规则。")
            .setTextColor("律图用户服务协议", Color.parseColor("#1AC095"))
            .create()
    }

    override fun setViewClick() {
        tv_price.setOnClickListener(this)
        price_save.setOnClickListener(this)
        price_set_tip.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_price -> {
                dialog?.show()
            }
            R.id.price_save -> {
                updateServiceSettings()
            }
            R.id.price_set_tip -> {
                startActivity(Intent(this, ShowWebInfo::class.java).putExtra("url", Config.USER_AGREEMENT))
            }
        }
    }

    /**
     * 底部选择dialog
     */
    private var dialog: WheelDialog? = null
    private fun initBottomDialog() {
        dialog = WheelDialog(this)
        dialog?.setWheelTitle("请设置价格")
        //设置数据
        dialog?.setWheelData(convertPriceList ?: ArrayList())
        dialog?.setCallBack {
            dialog?.dismiss()
            // it is the wheel index, which is valid for priceList because the labels were built
            // from it in order.
            val priceValue = priceList?.get(it)


            // Both amounts are divided by 100f, so price 5000 and serviceRemuneration 4000 give
            // "50.0" and "40.0".
            price = (priceValue!!.price / 100f).toString()
            lawPrice = (priceValue.serviceRemuneration / 100f).toString()
            tv_price.text = price
            tv_lawprice.text = TextViewUtil("（实际结算金额为${lawPrice}元/单）")
                .setTextColor(lawPrice, Color.parseColor("#FE834B")).setTextSize(lawPrice, 15)
                .create()
        }
    }

    private fun updateServiceSettings() {
        // Stops the save while the price still parses to zero, which happens when nothing was
        // passed in and nothing was picked.
        if (price?.toFloatOrNull() == 0f) {
            showToast("请选择咨询价格")
            return
        }

        tipDialog.show()

        val httpInstance = RxHttp(this)
        addLifecycle(httpInstance)
        val params = JsonObject()
        // This sends the price back in hundredths, rounded to the nearest whole number. For
        // example, "12.5" becomes 1250.0, which is sent as "1250".
        params.addProperty("price", Math.round(price?.toDouble()!! * 100).toString())
        params.addProperty("serviceType", 1)
        httpInstance.postWithJson("setPricePayConsult", params, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                msg?.let { showToast(msg) }
                tipDialog.dismiss()
                // -1 is Activity.RESULT_OK. The caller gets back yuan strings, not the floats it
                // sent in.
                setResult(-1, intent.putExtra("price", price).putExtra("lawPrice", lawPrice))
                finish()
            }

            override fun OnFail(code: Int, msg: String) {
                showToast(msg)
                // The screen stays open so the user can retry. The loading dialog is dismissed on
                // both paths.
                tipDialog.dismiss()
            }

        })
    }

}
