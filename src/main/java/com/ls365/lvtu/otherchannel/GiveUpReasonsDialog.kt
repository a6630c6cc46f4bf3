/*
 * Shows a picker of give-up reasons in which any number can be checked, and passes them to a
 * callback set by the caller as one joined string. onCreate builds the views, labels and wires the
 * buttons, and then runs initData to fill the list. Each tap toggles one item on its own. Checking
 * "其他原因" shows a text field, and its text replaces that label when the reasons are submitted.
 * checkData joins the checked reasons with "丨". setCallBack must be called before confirming;
 * otherwise only a toast appears.
 */
package com.ls365.lvtu.otherchannel

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.GiveUpAdapter
import com.ls365.lvtu.bean.GiveUpBoxBean
import com.ls365.lvtu.common.MyLayoutManager

/*
可自定义rv的 Dialog封装
* */

class GiveUpReasonsDialog : Dialog {
    private val mContext: Context
    private val inflater: LayoutInflater
    private val giveUpReasons: ArrayList<String>
    /**
     * maxNum and num only feed the confirm button's label. Nothing in this class limits how many
     * items can be checked.
     */
    private val maxNum: Int
    private val num: Int

    private var adapter: GiveUpAdapter? = null

    private var rootView: View? = null
    private var callback: GiveUpReasonsDialogCallback? = null

    /**
     * List shared with the adapter. Each isCheck flag is toggled on its own and read by checkData.
     */
    private var dataList: ArrayList<GiveUpBoxBean> = ArrayList()

    constructor(
        mContext: Context, themeResId: Int, giveUpReasons: ArrayList<String>, maxNum: Int, num: Int
    ) : super(
        mContext, themeResId
    ) {
        this.mContext = mContext
        this.giveUpReasons = giveUpReasons
        this.maxNum = maxNum
        this.num = num
        inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_giveup_reason, null, false)
        setContentView(rootView!!)
        setCanceledOnTouchOutside(false)


        findViewById<AppCompatImageView>(R.id.give_reason_close).setOnClickListener {
            dismiss()
            hideKeyBord()
        }
        // When maxNum is 0, the button keeps the layout's text. Otherwise, for example, num 2 and
        // maxNum 5 give "确认放弃（2/5）".
        if (maxNum != 0) {
            findViewById<AppCompatButton>(R.id.give_reason_btn).text =
                "确认放弃（" + (num) + "/" + maxNum + "）"
        }
        findViewById<AppCompatButton>(R.id.give_reason_btn).setOnClickListener {
            checkData()
        }

        // Called after setContentView so the views it looks up exist.
        initData()


    }

    private fun initData() {
        if (giveUpReasons.size > 0) {
            for (s in giveUpReasons) {
                this.dataList.add(GiveUpBoxBean(s))
            }
        } else {
            // Replaces the list, so the built-in labels are used only when the caller passed no
            // reasons.
            this.dataList = arrayListOf(
                GiveUpBoxBean("抢错了"),
                GiveUpBoxBean("没时间"),
                GiveUpBoxBean("非同一地区咨询"),
                GiveUpBoxBean("专业不擅长"),
                GiveUpBoxBean("无价值咨询"),
                GiveUpBoxBean("其他原因")
            )
        }
        // Either branch gives a non-empty list, so index 0 exists and the first reason starts
        // checked.
        this.dataList[0].isCheck = true
        adapter = GiveUpAdapter(dataList, mContext)
        findViewById<RecyclerView>(R.id.give_reason_rv).adapter = adapter
        val layoutManager = MyLayoutManager()
        layoutManager.isAutoMeasureEnabled = (true)
        findViewById<RecyclerView>(R.id.give_reason_rv).layoutManager = layoutManager

        // Only taps on "其他原因" change the text field. The choice to show or hide it reads isCheck
        // before the toggle below, so that check must stay ahead of the toggle.
        adapter!!.addItemClickListener { view, any, position ->
            if (any!!.title == "其他原因") {
                // 选中前未勾选时显示输入框，取消勾选时隐藏
                if (!any.isCheck) {
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).setText("")
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).visibility = View.VISIBLE
                    hideKeyBord()
                } else {
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).setText("")
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).visibility = View.GONE
                    hideKeyBord()
                }

            }
            // Toggles only the tapped item, so several reasons can be checked at once, and every
            // item can also be unchecked.
            dataList[position].isCheck = !dataList[position].isCheck
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the text field, with no extra hide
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
     * Builds "title丨title丨…" from the checked items in list order, putting the typed text in place
     * of "其他原因".
     */
    private fun checkData() {
        val buffer = StringBuffer()
        for (i in this.dataList.indices) {
            if (dataList[i].isCheck) {
                if (dataList[i].title == "其他原因") {
                    if (findViewById<AppCompatEditText>(R.id.give_reason_edt).text!!.isNotEmpty()) {
                        buffer.append("${findViewById<AppCompatEditText>(R.id.give_reason_edt).text}丨")
                    } else {
                        Toast.makeText(
                            mContext, "请填写放弃内容!", 0
                        ).show()
                        // An empty custom reason stops the whole submission, even when other
                        // reasons are checked.
                        return
                    }
                } else {
                    buffer.append("${dataList[i].title}丨")
                }


            }

        }
        // If nothing is checked, or no callback is set, the code falls through to the toast below.
        if (buffer.isNotEmpty()) {
            if (callback != null) {
                // Removes the one-character trailing separator, so "抢错了丨没时间丨" becomes "抢错了丨没时间".
                val substring = buffer.toString().substring(0, buffer.length - 1)
                callback!!.submit(substring)
                return
            }
        }
        Toast.makeText(mContext, "请至少选择一项", Toast.LENGTH_LONG).show()
    }


    fun setCallBack(callBack: GiveUpReasonsDialogCallback) {
        callback = callBack
    }

    /**
     * Receives all checked reasons as one String, joined by "丨".
     */
    interface GiveUpReasonsDialogCallback {
        fun submit(array: String)
    }
}
