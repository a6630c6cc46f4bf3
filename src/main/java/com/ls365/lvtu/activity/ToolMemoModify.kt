/*
 * Edits an existing memo on the add-memo layout. The memo arrives as a Serializable in the
 * launching intent's bundle, fills the title and content fields, and its id is sent back with the
 * edited text to "insertOrUpdateWrittenReminder". On success the screen finishes, and ToolMemoList
 * reloads in its onResume.
 */
package com.ls365.lvtu.activity

import android.text.InputFilter
import android.view.View

import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.ToolMemoBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.MyLengthFilter
import kotlinx.android.synthetic.main.activity_tool_memo_add.*

class ToolMemoModify:BaseActivity() {

    private var toolMemoBean:ToolMemoBean? = null

    override fun getLayoutId() = R.layout.activity_tool_memo_add

    override fun initViews() {
        setBack()
        setTitle("备忘录")

        btn_submit.text = "确认修改"

        initBean()

        // Title is capped at 50 characters and content at 5000 through MyLengthFilter.
        et_name.filters = arrayOf<InputFilter>(MyLengthFilter("标题", 50, this))
        et_content.filters = arrayOf<InputFilter>(MyLengthFilter("详细内容", 5000, this))

        //输入框监听器
        val observable = RxTextView.textChanges(et_name)
        // RxTextView.textChanges emits the current text as soon as it is subscribed, so a title
        // already filled by initBean enables the button right away. After that the button is
        // enabled only while the title is not empty.
        observable.subscribe { charSequence ->
            btn_submit.isEnabled = charSequence != null && charSequence.isNotEmpty()
        }
    }

    private fun initBean(){
        val bundle = intent.getBundleExtra("bundle")
        // Without a bundle, toolMemoBean stays null, both fields get null text, and a null id is
        // sent on submit.
        if (bundle != null && !bundle.isEmpty) {
            toolMemoBean = bundle.getSerializable("bean") as ToolMemoBean
        }
        et_name.setText(toolMemoBean?.title)
        et_content.setText(toolMemoBean?.content)
    }

    override fun setViewClick() {
        btn_submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                hideKeyboard()
                // Disabled to block repeat submits. Only failure turns it back on, because success
                // finishes the activity.
                btn_submit.isEnabled = false
                modifyToolMemo()
            }
        }
    }

    private fun modifyToolMemo(){
        val http = RxHttp(this)
        addLifecycle(http)

        val params = JsonObject()
        // The id is what selects the existing record for the update request.
        params.addProperty("id", toolMemoBean?.id)
        params.addProperty("title", et_name.text.toString())
        params.addProperty("content", et_content.text.toString())

        http.postWithJson("insertOrUpdateWrittenReminder", params, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                showToast("修改成功")
                finish()
            }
            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                btn_submit.isEnabled = true
            }
        })
    }
}
