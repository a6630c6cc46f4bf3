/*
 * Shows a picker of give-up reasons in which one reason is selected at a time, and hands the
 * choice to a callback set by the caller. The constructor only stores the context, theme and
 * reason list. onCreate builds the views, wires the close and confirm buttons, and then runs
 * initData to fill the list. Picking "其他原因" shows a text field. Confirming runs checkData, which
 * packs the chosen reason into a JsonArray. setCallBack must be called before confirming;
 * otherwise the confirm button only shows a toast.
 */
package com.ls365.lvtu.otherchannel

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.GiveUpAdapter
import com.ls365.lvtu.bean.GiveUpBoxBean
import com.ls365.lvtu.common.MyLayoutManager

/*
可自定义rv的 Dialog封装
* */

class CooperGiveUpReasonDialog : Dialog {
    private val mContext: Context
    private val inflater: LayoutInflater
    /**
     * Reasons passed in by the caller. When this list is empty, initData uses six built-in labels
     * instead.
     */
    private val giveUpReasons: ArrayList<String>

    private var adapter: GiveUpAdapter? = null

    private var rootView: View? = null
    private var callback: CooperGiveUpReasonDialogCallback? = null

    /**
     * List shared with the adapter. Its isCheck flags are the selection state that checkData
     * reads.
     */
    private var dataList: ArrayList<GiveUpBoxBean> = ArrayList()

    constructor(
        mContext: Context,
        themeResId: Int,
        giveUpReasons: ArrayList<String>
    ) : super(
        mContext, themeResId
    ) {
        this.mContext = mContext
        this.giveUpReasons = giveUpReasons
        inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_cooper_giveup_reason, null, false)
        setContentView(rootView!!)
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)


        findViewById<AppCompatImageView>(R.id.give_reason_close).setOnClickListener {
            dismiss()
            hideKeyBord()
        }
        findViewById<AppCompatButton>(R.id.give_reason_btn).setOnClickListener {
            checkData()
        }

        // Runs after setContentView, so the findViewById calls in initData can find the list and
        // the text field.
        initData()


    }

    private fun initData() {
        if (giveUpReasons.size > 0) {
            for (s in giveUpReasons) {
                this.dataList.add(GiveUpBoxBean(s))
            }
        } else {
            // The list is replaced rather than appended to, so the built-in labels appear only
            // when the caller passed no reasons.
            this.dataList = arrayListOf(
                GiveUpBoxBean("抢错了"),
                GiveUpBoxBean("没时间"),
                GiveUpBoxBean("非同一地区咨询"),
                GiveUpBoxBean("专业不擅长"),
                GiveUpBoxBean("无价值咨询"),
                GiveUpBoxBean("其他原因")
            )
        }
        // Both branches give a non-empty list, so index 0 exists. The first reason starts
        // selected, so confirming straight away submits it.
        this.dataList[0].isCheck = true
        adapter = GiveUpAdapter(dataList, mContext).apply {
            setType(1)
        }
        findViewById<RecyclerView>(R.id.give_reason_rv).adapter = adapter
        val layoutManager = MyLayoutManager()
        // Auto-measure lets the RecyclerView size itself from its children.
        layoutManager.isAutoMeasureEnabled = (true)
        findViewById<RecyclerView>(R.id.give_reason_rv).layoutManager = layoutManager

        // Each tap clears the text field and shows it only for "其他原因", so typed text never carries
        // over to another choice.
        adapter!!.addItemClickListener { view, any, position -> //选择放弃原因
            if (any!!.title == "其他原因") {
                findViewById<AppCompatEditText>(R.id.give_reason_edt).setText("")
                findViewById<AppCompatEditText>(R.id.give_reason_edt).visibility = View.VISIBLE
                hideKeyBord()
            } else {
                findViewById<AppCompatEditText>(R.id.give_reason_edt).setText("")
                findViewById<AppCompatEditText>(R.id.give_reason_edt).visibility = View.GONE
                hideKeyBord()
            }
            // Only the tapped position stays checked. For example, tapping position 2 while 0 is
            // checked clears 0 and sets 2.
            for (i in dataList.indices) { // 统一只能选中一个
                dataList[i].isCheck = (i == position)
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the text field. Flag 0 sets no extra hide
     * conditions.
     */
    private fun hideKeyBord() {
        val inputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(
            findViewById<AppCompatEditText>(R.id.give_reason_edt).windowToken, 0
        ) //强制隐藏键盘
    }

    /**
     * rootView is null before onCreate, so the safe calls make this do nothing until the dialog
     * has been created. After that it makes tv_tips visible.
     */
    fun showTips() {
        val tvTips = rootView?.findViewById<AppCompatTextView>(R.id.tv_tips)
        Log.e("TAG","$tvTips=")
        tvTips?.visibility = View.VISIBLE
    }

    /**
     * Only one item can be checked, so the array gets at most one string: the item's title, or the
     * typed text when the item is "其他原因".
     */
    private fun checkData() {
        val array = JsonArray()
        for (i in this.dataList.indices) {
            if (dataList[i].isCheck) {
                if (dataList[i].title == "其他原因") {
                    if (findViewById<AppCompatEditText>(R.id.give_reason_edt).text!!.isNotEmpty()) {
                        array.add(findViewById<AppCompatEditText>(R.id.give_reason_edt).text.toString())
                    } else {
                        Toast.makeText(
                            mContext, "请填写放弃内容!", 0
                        ).show()
                        // An empty custom reason stops the submission without calling the
                        // callback.
                        return
                    }
                } else {
                    array.add(dataList[i].title)
                }


            }

        }
        // The array is submitted only when it is non-empty and a callback is set. A null callback
        // ends at the same toast as an empty selection.
        if (array.size() > 0) {
            if (callback != null) {
                callback!!.submit(array)
                return
            }
        }
        Toast.makeText(mContext, "请至少选择一项", Toast.LENGTH_LONG).show()
    }


    fun setCallBack(callBack: CooperGiveUpReasonDialogCallback) {
        callback = callBack
    }

    /**
     * Receives the chosen reason as a JsonArray holding exactly one string.
     */
    interface CooperGiveUpReasonDialogCallback {
        fun submit(array: JsonArray)
    }
}
