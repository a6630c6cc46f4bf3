/*
 * Shows a price-picking panel as a view added straight onto the host activity's decor view, not as
 * a window dialog. show() inflates the layout, sets the wording by type, pre-selects the entry
 * whose price equals price1 and attaches the view. Grid taps move the single isChoose flag and
 * refresh the price line. chooseIndex and lastChoosePosition are reset, and the flag cleared, on
 * submit or close. The chosen index reaches the caller only through the callback set by priceSave.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.PriceAdapter
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.newBean.PayConsultPriceValue
import com.ls365.lvtu.router.ShowWebInfo

import java.text.DecimalFormat

class PriceDialog(
    var mContext: Context,
    var type: Int,
    var priceList: MutableList<PayConsultPriceValue>,
    val price1: Float,
    val price2: Float
) : ConstraintLayout(mContext) {

    private var callBack: PriceDialogCallBack? = null
    private var adapter: PriceAdapter? = null
    // -2 means no price has been chosen yet
    private var chooseIndex = -2
    /**
     * Index of the entry currently flagged isChoose, or -1 for none; it is used to clear the old
     * flag when another entry is picked.
     */
    private var lastChoosePosition = -1

    fun initView() {
        View.inflate(context, R.layout.dialog_service_price, this)
        isHapticFeedbackEnabled = false
        // type 1 selects the picture-and-text wording and icon; any other value falls back to the
        // phone wording.
        if (type == 1) {
            findViewById<AppCompatTextView>(R.id.title_tip).text = "图文专问咨询定价"
            findViewById<AppCompatTextView>(R.id.tv_tip).text = "请设置每单图文专问咨询报价"
            setDrawIcon(R.mipmap.serv_tuwen_zhuan)
        } else {
            findViewById<AppCompatTextView>(R.id.title_tip).text = "电话专问咨询定价"
            findViewById<AppCompatTextView>(R.id.tv_tip).text = "请设置每单电话专问咨询报价"
            setDrawIcon(R.mipmap.serv_tele_zhuan)
        }
        findViewById<AppCompatTextView>(R.id.tv_explain).text = Html.fromHtml("律图会根据<font color='#1AC095'>《律图用户服务协议》</font>收取服务费，故该报价非最终结算金额，开启接单即视为您已同意服务费规则。")

        // Marks the entry matching price1 as chosen. If several entries share that price, each
        // match clears the previous one, so the last match stays selected. The flags are set
        // before the adapter is built below, so the grid shows them on its first bind.
        priceList.forEachIndexed { i, o ->
            if (o.price == price1) {
                chooseIndex = i
                priceList[i].isChoose = true
                if (lastChoosePosition != -1) priceList[lastChoosePosition].isChoose = false
                lastChoosePosition = chooseIndex
                findViewById<AppCompatTextView>(R.id.tv_prices).text = Html.fromHtml("${dealPrice(price1)}元/单，实际接单金额为<font color='#1AC095'>${dealPrice(price2)}元/单</font>")
                adapter?.notifyDataSetChanged()
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_explain).setOnClickListener { mContext.startActivity(Intent(mContext, ShowWebInfo::class.java).putExtra("url", Config.USER_AGREEMENT)) }
        findViewById<Button>(R.id.price_submit).setOnClickListener {
            // Clearing the flag keeps the shared list from carrying a selection into the next
            // show. save then receives the index, which is -2 when nothing was picked.
            if (chooseIndex >= 0) priceList[chooseIndex].isChoose = false
            dismiss()
            callBack?.save(chooseIndex)
            chooseIndex = -2
            lastChoosePosition = -1
        }

        // Closing resets the same state as submit but never calls the callback.
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            lastChoosePosition = -1
            if (chooseIndex >= 0) priceList[chooseIndex].isChoose = false
            chooseIndex = -2
            dismiss()
        }

        adapter = PriceAdapter(priceList, mContext)
        adapter!!.addItemClickListener { view, value, i ->
            chooseIndex = i
            // Re-tapping the entry that is already chosen skips the flag swap, so it stays
            // selected rather than toggling off.
            if (i != lastChoosePosition) {
                priceList[i].isChoose = true
                if (lastChoosePosition != -1) priceList[lastChoosePosition].isChoose = false
            }
            lastChoosePosition = i
            findViewById<AppCompatTextView>(R.id.tv_prices).text = Html.fromHtml("${dealPrice(value.price)}元/单，实际接单金额为<font color='#1AC095'>${dealPrice(value.serviceRemuneration)}元/单</font>")
            adapter?.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mContext, 4)
        // An empty click listener makes this view clickable, so taps on it are consumed instead of
        // reaching views beneath.
        findViewById<ConstraintLayout>(R.id.set_bg).setOnClickListener {  }

    }

     /**
      * Prices are held in hundredths. For example, 1550f becomes 15.5 and prints "15.5", while
      * 2000f becomes 20.0 and prints "20", since the pattern drops a zero fraction.
      */
     fun dealPrice(price:Float):String{
        return  DecimalFormat("###.#").format(price/100.0)!!
    }

    private fun setDrawIcon(drawId:Int){
        val drawable = ContextCompat.getDrawable(mContext, drawId)
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
        // the icon has zero size.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<AppCompatTextView>(R.id.title_tip).compoundDrawablePadding = 4
        findViewById<AppCompatTextView>(R.id.title_tip).setCompoundDrawables(drawable, null, null, null)
    }

    fun priceSave(callBack: PriceDialogCallBack) {
        this.callBack = callBack
    }

    interface PriceDialogCallBack {
        fun save(index: Int)
    }

    /**
     * Removal is posted with a 100 ms delay, so the panel is still attached right after this
     * returns.
     */
    fun dismiss() {
        try {
            removeFromParent()
        } catch (e: Exception) {
        }
    }

    private fun removeFromParent() {
        postDelayed({
            try {
                if (parent != null){
                    (parent as ViewGroup).removeView(this)
                }
            } catch (e: Exception) {
            }
        }, 100)
    }

    /**
     * The context must be an Activity or the cast throws. The parent check keeps a second call
     * from adding the view twice.
     */
    fun show() {
        initView()
        val activity = context as Activity
        activity.runOnUiThread {
            val decorView: ViewGroup = activity.window.decorView as ViewGroup
            if (parent == null) {
                decorView.addView(this)
            }
        }
    }


}
