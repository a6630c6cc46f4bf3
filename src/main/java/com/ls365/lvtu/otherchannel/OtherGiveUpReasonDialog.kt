/*
 * Shows a dialog where the user picks one give-up reason from a list. The list comes from the
 * given strings, or from six built-in labels when none are given. Choosing the "其他原因" item reveals
 * a text field. On submit, the chosen reason, or the typed text for that item, is put into a
 * JsonArray and handed to the callback set with setCallBack. The caller can call showTips after
 * the dialog is created to reveal the notice line.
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

class OtherGiveUpReasonDialog(
    private val mContext: Context,
    themeResId: Int,
    private val giveUpReasons: ArrayList<String>
) : Dialog(mContext, themeResId) {
    /**
     * Stays null until setCallBack runs. checkData refuses to submit while it is null.
     */
    private var callback: OtherGiveUpReasonDialogCallback? = null
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater
    /**
     * initData either fills this list or replaces it. It must hold at least one item, because
     * initData marks index 0 as checked.
     */
    private var dataList = arrayListOf<GiveUpBoxBean>()
    private var adapter: GiveUpAdapter? = null
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_giveup_reason, null, false)
        setContentView(rootView!!)
        // Only the close icon or a successful submit handled by the caller ends the dialog.
        // Touching outside does not.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatTextView>(R.id.give_reason_notice).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.give_reason_close).setOnClickListener {
            dismiss()
            // Hides the keyboard after dismissing so it does not stay open over the underlying
            // screen.
            hideKeyBord()
        }
        findViewById<AppCompatButton>(R.id.give_reason_btn).setOnClickListener {
            checkData()
        }
        initData()
    }

    private fun initData() {
        if (giveUpReasons.size > 0) {
            for (str in giveUpReasons) {
                dataList.add(GiveUpBoxBean(str))
            }
        } else {
            // When no reasons are passed, the list is replaced by six defaults. The last one,
            // "其他原因", is the free-text choice matched by exact string below.
            dataList = arrayListOf(
                GiveUpBoxBean("抢错了"),
                GiveUpBoxBean("没时间"),
                GiveUpBoxBean("非同一地区咨询"),
                GiveUpBoxBean("专业不擅长"),
                GiveUpBoxBean("无价值咨询"),
                GiveUpBoxBean("其他原因")
            )
        }
        // Preselects the first item, so one reason is always checked from the start.
        dataList[0].isCheck = true
        this.adapter = GiveUpAdapter(dataList, mContext)
        findViewById<RecyclerView>(R.id.give_reason_rv).adapter = this.adapter

        val layoutManager = MyLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        findViewById<RecyclerView>(R.id.give_reason_rv).layoutManager = layoutManager

        adapter!!.addItemClickListener(object : GiveUpAdapter.ItemClickListener {
            override fun onItemClick(view: View?, title: GiveUpBoxBean?, position: Int) {
                // A null title item would throw here. The text field is cleared on every click, so
                // typed text is lost when switching items.
                if (title!!.title == "其他原因") {
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).setText("")
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).visibility = View.VISIBLE
                    hideKeyBord()
                } else {
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).setText("")
                    findViewById<AppCompatEditText>(R.id.give_reason_edt).visibility = View.GONE
                    hideKeyBord()
                }
                // Enforces single selection: only the clicked position stays checked. For example,
                // a click on position 2 unchecks 0, 1, 3, 4 and 5.
                for (i in dataList.indices) {
                    dataList[i].isCheck = i == position
                }
                this@OtherGiveUpReasonDialog.adapter!!.notifyDataSetChanged()
            }
        })
    }

    private fun hideKeyBord() {
        val imm: InputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        imm.hideSoftInputFromWindow(
            findViewById<AppCompatEditText>(R.id.give_reason_edt).windowToken, 0
        )
    }

    /**
     * rootView is null before onCreate, so calling this earlier does nothing.
     */
    fun showTips() {
        val tvTip = rootView?.findViewById<AppCompatTextView>(R.id.give_reason_notice)
        Log.e("TAG", "$tvTip=")
        tvTip?.visibility = View.VISIBLE
    }

    /**
     * Because selection is single, at most one title is collected. If the checked item is "其他原因"
     * with an empty field, a toast is shown and it returns without calling back.
     */
    private fun checkData() {
        val giveupReasons = JsonArray()
        for (reasonData in dataList) {
            if (reasonData.isCheck) {
                if (reasonData.title == "其他原因") {
                    if (findViewById<AppCompatEditText>(R.id.give_reason_edt).text!!.isNotEmpty()) {
                        giveupReasons.add(
                            findViewById<AppCompatEditText>(R.id.give_reason_edt).text.toString()
                        )
                    } else {
                        Toast.makeText(mContext, "请填写放弃内容!", Toast.LENGTH_SHORT).show()
                        return
                    }
                } else {
                    giveupReasons.add(reasonData.title)
                }
            }
        }
        // The callback runs only if a reason was collected and setCallBack was called first.
        // Otherwise the "select at least one" toast appears, even when a reason was chosen.
        if (giveupReasons.size() > 0 && callback != null) {
            callback!!.submit(giveupReasons)
        } else {
            Toast.makeText(mContext, "请至少选择一项", Toast.LENGTH_LONG).show()
        }
    }

    interface OtherGiveUpReasonDialogCallback {
        fun submit(array: JsonArray)
    }

    /**
     * Must be set before the user presses the submit button for submission to reach the caller.
     */
    fun setCallBack(callBack: OtherGiveUpReasonDialogCallback) {
        this.callback = callBack
    }
}
