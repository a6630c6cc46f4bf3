/*
 * Screen for adding or editing one media report entry: an "id" extra of 0 means add, and any other
 * id loads that entry, fills the fields and shows the delete button. The title and link are edited
 * in MyInfoEdit and come back through onActivityResult. The time comes from the TimePickerDialog
 * callback, while the media name is read from its edit box only at save time. The four media
 * fields are the shared state that the save request sends. On save, getUploadData validates them,
 * then one endpoint handles both add and edit. Successful saves and deletes post a HonourEvent
 * before the screen finishes.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.HonourMediaBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.SuccessSaveDialog
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

class HonourMediaReportOperate  : BaseActivity(), View.OnClickListener, TimePickerDialog.TimePickerCallBack{

    /**
     * Read from the "id" extra and sent unchanged in the save request, so an add also sends id 0.
     */
    private var id =0       //id为0时，新增
    /**
     * The last entry loaded from the server; only setDataInfo reads it.
     */
    private var info :HonourMediaBean ?= null
    private var loadingDialog: QMUITipDialog? = null
    /**
     * Built with this activity at field initialisation; setViewClick registers the activity to
     * receive onTimeSelect.
     */
    private var timePicker : TimePickerDialog = TimePickerDialog(this)

    /**
     * Title, link and time are updated as soon as their editors return a value, but the name is
     * only copied from the edit box inside getUploadData.
     */
    private var mediaName: String? = null              //媒体名称
    private var mediaLink: String? = null              //链接地址
    private var mediaReportTime: String? = null        //报道时间
    private var mediaTitle: String? = null             //报道标题
    private var successDialog : SuccessSaveDialog? = null

    override fun getLayoutId()= R.layout.activity_honour_media_report_operate

    override fun getContentView() = findViewById<LinearLayout>(R.id.honour_media_operate)

    override fun initViews() {
        // If the extra is missing, the id defaults to 0, so the screen opens in add mode.
        id = intent.getIntExtra("id",0)
        setTitle(if (id == 0) "添加媒体报道" else "修改媒体报道")
        setBack()
        setRightText("保存")
        findViewById<TextView>(R.id.right_text).setTextColor(Color.parseColor("#1AC095"))
        // Only edit mode sets up the state layout, shows delete and fetches data; add mode starts
        // with every field empty.
        if (id != 0){
            initStateLayout(object : LoadHelper.EmptyClickListener {
                override fun reload() {
                    lawyerMediaReportInfo()
                }
            })
            findViewById<Button>(R.id.media_operate_del).visibility = View.VISIBLE
            lawyerMediaReportInfo()
        }
        // Save and delete show this dialog, and every network callback dismisses it.
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Passes the current value, or "" when null, as "content"; request code 111 or 112
            // tells onActivityResult which field to update.
            R.id.media_operate_layout_title -> {
                startActivityForResult(Intent(this, MyInfoEdit::class.java).putExtra("type",4)
                    .putExtra("content",if (mediaTitle.isNullOrEmpty()) "" else mediaTitle),
                    111)
            }
            R.id.media_operate_layout_address -> {
                startActivityForResult(Intent(this, MyInfoEdit::class.java).putExtra("type",5)
                    .putExtra("content",if (mediaLink.isNullOrEmpty()) "" else mediaLink),
                    112)
            }
            // The chosen date comes back through onTimeSelect.
            R.id.media_operate_layout_time -> {
                timePicker.show()
            }
            R.id.media_operate_del -> {
                showDelDialog()
            }
            // The "保存" text in the title bar starts the save.
            R.id.right_text -> {
                lawyerMediaReportModify()
            }
        }
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        findViewById<Button>(R.id.media_operate_del).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.media_operate_layout_title).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.media_operate_layout_address).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.media_operate_layout_time).setOnClickListener(this)
        timePicker.setTimerPickerCallBack(this)
    }

    /**
     * Copies the loaded entry into the fields and the views. A null info clears everything, so a
     * later save stops at the time check.
     */
    private fun setDataInfo(){
        mediaTitle = info?.title
        mediaLink = info?.url
        mediaReportTime = info?.reportTime
        mediaName = info?.mediaName
        // The name is an editable box and so uses setText, while the others are plain text views.
        with(findViewById(R.id.media_operate_time) as AppCompatTextView){ this.text = info?.reportTime}
        with(findViewById(R.id.media_operate_name) as AppCompatEditText){ this.setText(info?.mediaName)  }
        with(findViewById(R.id.media_operate_title) as AppCompatTextView){ this.text = info?.title}
        with(findViewById(R.id.media_operate_link) as AppCompatTextView){ this.text = info?.url}
    }

    /**
     * Checks time, name, title and link in that order and toasts the first one that is empty. For
     * example, a name of "  " trims to "" and fails. The method also overwrites mediaName from the
     * box, so it must run before the request parameters are built.
     */
    private fun getUploadData():Boolean{
        if (mediaReportTime.isNullOrEmpty()){
            showToast("请选择时间")
            return false
        }
        mediaName = (findViewById(R.id.media_operate_name) as AppCompatEditText).text.toString().trim()
        if (mediaName.isNullOrEmpty()){
            showToast("请输入媒体名称")
            return false
        }
        if (mediaTitle.isNullOrEmpty()){
            showToast("请输入报道标题")
            return false
        }
        if (mediaLink.isNullOrEmpty()){
            showToast("请输入链接地址")
            return false
        }
        return true
    }

    /**
     * The key is ignored; the date is formatted as year, month and day joined by dots, with month
     * and day zero-padded.
     */
    override fun onTimeSelect(key: String?, date: Date?) {
        mediaReportTime = SimpleDateFormat("yyyy.MM.dd").format(date)
        with(findViewById(R.id.media_operate_time) as AppCompatTextView){ this.text = mediaReportTime}
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled edit or missing data leaves the fields as they were; a null "editContent"
        // clears the field, and the next save then fails validation.
        if (RESULT_OK == resultCode && data != null ){
             when (requestCode){
                 111     -> {
                         mediaTitle = data.getStringExtra("editContent")
                         with(findViewById(R.id.media_operate_title) as AppCompatTextView){ this.text = mediaTitle}
                     }
                 112   -> {
                          mediaLink = data.getStringExtra("editContent")
                         with(findViewById(R.id.media_operate_link) as AppCompatTextView){ this.text = mediaLink}
                     }
             }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dialog cannot be cancelled by touch, so the user must choose: "确定" deletes and "取消" only
     * closes.
     */
    private fun showDelDialog(){
        val dialog = CustomDialog(this)
        dialog.setTitle("确认删除这条报道吗")
        dialog.setContentMsg("删除后不可恢复，请谨慎操作")
        dialog.setCancleable(false)
        dialog.setPositiveButton("取消") {
            dialog.dismiss()
        }
        dialog.setNegativeButton("确定") {
            lawyerMoreMessageDelete()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shown only after a successful add, created once and reused. addCall posts HonourEvent(0),
     * reopens this screen with id 0 and finishes so another entry can be added. perfectCall posts
     * HonourEvent(6) and finishes.
     */
    private fun showDialog(){
        if (null == successDialog) successDialog = SuccessSaveDialog(this).apply {
            setCallBack(object : SuccessSaveDialog.SuccessSaveCallBack{
                override fun addCall() {
                    successDialog?.dismiss()
                    EventBus.getDefault().post(HonourEvent(0))
                    startActivity(Intent(this@HonourMediaReportOperate,HonourMediaReportOperate::class.java).putExtra("id",0))
                    finish()
                }

                override fun perfectCall() {
                    successDialog?.dismiss()
                    EventBus.getDefault().post(HonourEvent(6))
                    finish()
                }
            })
        }
        successDialog?.show()
    }

    private fun lawyerMediaReportModify(){         //提交数据
        if (!getUploadData()) return
        loadingDialog?.show()
        // Ties the request to this activity's lifecycle through addLifecycle.
        val httpRequest = RxHttp(this).apply { this@HonourMediaReportOperate.addLifecycle(this) }
        val params = JsonObject().apply {
            // The id is 0 in add mode and the existing id in edit mode, so the same endpoint
            // serves both.
            addProperty("id",id)
            addProperty("mediaName",mediaName)
            addProperty("title",mediaTitle)
            addProperty("reportTime",mediaReportTime)
            addProperty("url",mediaLink)
        }
        httpRequest.postWithJson("lawyerMediaReportModify",params, object : HttpResult<JsonObject>(){
            override fun OnSuccess(infos: JsonObject?, msg: String?) {
                loadingDialog?.dismiss()
                // Add mode opens the success dialog. Edit mode toasts, posts HonourEvent(0), which
                // HonourOfMine reloads on, and closes.
                if (id == 0) showDialog()
                else {
                    showToast(msg!!)
                    EventBus.getDefault().post(HonourEvent(0))
                    finish()
                }
            }

            // On failure the screen stays open with the fields intact, so the user can retry.
            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                loadingDialog?.dismiss()
            }
        })
    }

    /**
     * Fetches the entry by id. Success switches the state layout to content before filling it;
     * failure shows the error view, whose reload calls this method again.
     */
    private fun lawyerMediaReportInfo(){
        val httpRequest = RxHttp(this).apply { this@HonourMediaReportOperate.addLifecycle(this) }
        val params = JsonObject().apply { addProperty("id",id) }
        httpRequest.postWithJson("lawyerMediaReportInfo",params, object : HttpResult<HonourMediaBean>(){
            override fun OnSuccess(infos: HonourMediaBean?, msg: String?) {
                showContent()
                    info = infos
                    setDataInfo()
                loadingDialog?.dismiss()
            }
            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
                loadingDialog?.dismiss()
            }
        })
    }

    /**
     * Deletes by id, with "type" 5 sent alongside; success notifies listeners and closes the
     * screen.
     */
    private fun lawyerMoreMessageDelete(){
        loadingDialog?.show()
        val httpRequest = RxHttp(this).apply { this@HonourMediaReportOperate.addLifecycle(this) }
        val params = JsonObject().apply {
            addProperty("id",id)
            addProperty("type",5)
        }
        httpRequest.postWithJson("lawyerMoreMessageDelete",params, object : HttpResult<JsonObject>(){
            override fun OnSuccess(infos: JsonObject?, msg: String?) {
                showToast(msg!!)
                EventBus.getDefault().post(HonourEvent(0))
                finish()
                loadingDialog?.dismiss()
            }
            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                loadingDialog?.dismiss()
            }
        })
    }

    /**
     * Hides the keyboard whenever the screen pauses, including when MyInfoEdit opens.
     */
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    /**
     * Dismisses the loading dialog if it is still showing before the activity is destroyed.
     */
    override fun onDestroy() {
        if (loadingDialog!!.isShowing) loadingDialog?.dismiss()
        super.onDestroy()
    }

}
