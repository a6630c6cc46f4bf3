/*
 * Shows each PayConsultPriceValue as a non-clickable RadioButton labelled with its price from
 * dealPrice plus 元. When the bean's isChoose flag is set, the button is styled with a green
 * background, green bold text; otherwise it gets a grey background and normal dark text.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.RadioButton

import com.ls365.lvtu.R
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.newBean.PayConsultPriceValue

import java.text.DecimalFormat

class PriceAdapter(mList: MutableList<PayConsultPriceValue>, context: Context) :
    BaseAdapter<PayConsultPriceValue>(mList, context) {
    override fun getLayoutId(): Int = R.layout.item_price

    override fun getContentLength(): Int {
        return 20
    }

    override fun covert(
        holder: BaseRecyclerHolder,
        mList: MutableList<PayConsultPriceValue>,
        position: Int
    ) {
        var priceText = holder.getView(R.id.item_price_txt) as RadioButton
        val priceBean = mList[position]
        priceText.setText("${dealPrice(priceBean.price)}元")
        priceText.isChecked=priceBean.isChoose
        // With clicks disabled, tapping cannot toggle the button by itself, so the checked state
        // and the styling follow isChoose alone.
        priceText.isClickable=false
        if (priceText.isChecked) {
            priceText.setBackgroundResource(R.drawable.button_green_4f);
            priceText.setTextColor(Color.parseColor("#1AC095"));
            priceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            priceText.setBackgroundResource(R.drawable.button_gray_4);
            priceText.setTextColor(Color.parseColor("#333333"));
            priceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
    }

    /**
     * Divides the stored price by 100 and formats it with at most one decimal place and no
     * trailing zero. For example, 1990 gives 19.9 and 2000 gives 20.
     */
    fun dealPrice(price: Float): String {
        val decimalFormat =  DecimalFormat("###.#")
        return decimalFormat.format(price / 100.00)
    }
}
