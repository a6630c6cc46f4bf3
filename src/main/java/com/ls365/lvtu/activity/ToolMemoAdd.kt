/*
 * Sends a title and content to insertOrUpdateWrittenReminder and closes the screen when the
 * request succeeds. The title watcher enables submit only while the title is non-empty. Submit
 * disables itself before the request, and only the failure callback turns it back on, so no second
 * request can be sent while one is pending.
 */
package com.ls365.lvtu.activity

import android.text.InputFilter
import android.view.View

import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.MyLengthFilter
import kotlinx.android.synthetic.main.activity_tool_memo_add.*

class ToolMemoAdd : BaseActivity() {
    override fun initViews() {
        setBack()
        setTitle("备忘录")
        btn_submit.text = "确认添加"

        // Limits the title to 50 and the content to 5000, passing MyLengthFilter the field labels
        // and this activity.
        et_name.filters = arrayOf<InputFilter>(MyLengthFilter("标题", 50, this))
        et_content.filters = arrayOf<InputFilter>(MyLengthFilter("详细内容", 5000, this))

        // RxTextView.textChanges emits the current text as soon as it is subscribed, so the button
        // starts out disabled when the title is empty.
        RxTextView.textChanges(et_name).subscribe { charSequence ->
            btn_submit.isEnabled = charSequence != null && charSequence.isNotEmpty()
        }
    }

    override fun setViewClick() {
        btn_submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                hideKeyboard()
                btn_submit.isEnabled = false
                addToolMemo()
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tool_memo_add
    }

    private fun addToolMemo() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        jsonObject.addProperty("title", et_name.text.toString())
        jsonObject.addProperty("content", et_content.text.toString())

        http.postWithJson("insertOrUpdateWrittenReminder", jsonObject, object : HttpResult<Boolean>() {
            // The returned Boolean is not checked; any success callback counts as added.
            override fun OnSuccess(bean: Boolean?, msg: String?) {
                showToast("添加成功")
                finish()
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                btn_submit.isEnabled = true
            }
        })
    }
}
