/*
 * Lets the user create, edit or delete one record in one of three sections (article, book,
 * program), chosen by the "type" extra. A nonzero "id" extra means an existing record: initViews
 * fetches it and setDataInfo copies it into both the fields and the widgets. Text inputs are read
 * on save, while the time, link and influence come from the time picker and from MyInfoEdit
 * results, and are held in fields until getUploadData validates everything. Saving, fetching and
 * deleting each post JSON through RxHttp and report back with HonourEvent posts on the default
 * EventBus.
 */
package com.ls365.lvtu.activity

import android.app.Activity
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
import com.ls365.lvtu.bean.HonourAchieveBean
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

/**
 * Implements TimePickerCallBack so that the shared timePicker can deliver the chosen date to
 * onTimeSelect.
 */
class HonourAchievementsOperate : BaseActivity(), TimePickerDialog.TimePickerCallBack {
    private var duty: String? = null
    private var platform: String? = null
    private var influence: String? = null
    private var link: String? = null
    private var titles: String? = null
    private var time: String? = null
    /**
     * Section selector: 1 shows the article block, 2 the book block, 3 the program block. Any
     * other value shows no block, and validation then passes on the time alone.
     */
    private var type = 0
    /**
     * Zero means a new record: no fetch runs, and a successful save opens the success dialog
     * instead of finishing.
     */
    private var id = 0
    /**
     * Assigned only when a detail fetch returns a non-null bean, so it must not be read before
     * setDataInfo runs.
     */
    private lateinit var info : HonourAchieveBean
    private var loadingDialog : QMUITipDialog ?= null
    /**
     * Created when the instance is built. Its results reach onTimeSelect only after setViewClick
     * registers this activity as the callback.
     */
    private val timePicker = TimePickerDialog(this)
    private var successDialog : SuccessSaveDialog ?= null

    override fun initViews() {
        setTitle("学术成果")
        setBack()
        setRightText("保存")
        findViewById<TextView>(R.id.right_text).setTextColor(Color.parseColor("#1AC095"))
        // A missing extra defaults to the article section (1).
        type = intent.getIntExtra("type",1)
        id = intent.getIntExtra("id",0)
        // The delete button and the reloadable state layout are set up only in edit mode, and the
        // reload listener repeats the same detail request.
        if(id != 0){
            findViewById<Button>(R.id.achieve_del_btn).visibility = View.VISIBLE
            initStateLayout(object : LoadHelper.EmptyClickListener {
                override fun reload() {
                    lawyerAcademicAchievementsInfo()
                }
            })
            lawyerAcademicAchievementsInfo()
        }
        loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...").create()
        initCommonData()
    }

    /**
     * Makes only the block for the current type visible; the other blocks keep whatever visibility
     * the layout gives them.
     */
    private fun initCommonData() {
        when(type){
            1 -> findViewById<LinearLayout>(R.id.ll_publish_article).visibility = View.VISIBLE
            2 -> findViewById<LinearLayout>(R.id.ll_publish_book).visibility = View.VISIBLE
            3 -> findViewById<LinearLayout>(R.id.ll_program).visibility = View.VISIBLE
        }
    }

    /**
     * Copies the current section's edit texts into titles, platform and duty, then checks the
     * required values in display order and stops at the first empty one with a toast. Returns true
     * only when all checks pass.
     */
    private fun getUploadData() :Boolean{
        // Time is checked before the section, because it is set only by onTimeSelect or
        // setDataInfo, never by an edit text.
        if(time.isNullOrEmpty()){
            showToast("请选择时间")
            return false
        }
        when(type){
            1 -> {
                titles = findViewById<AppCompatEditText>(R.id.article_title).text.toString().trim()
                platform = findViewById<AppCompatEditText>(R.id.article_platform).text.toString().trim()
                if(titles.isNullOrEmpty()){
                    showToast("请输入文章标题")
                    return false
                }
                // link is not read from a view here; it must already have been set by
                // onActivityResult (request 111 or 113) or by setDataInfo.
                if(link.isNullOrEmpty()){
                    showToast("请输入文章链接")
                    return false
                }
                if(platform.isNullOrEmpty()){
                    showToast("请输入发表平台")
                    return false
                }
            }
            2 -> {
                titles = findViewById<AppCompatEditText>(R.id.book_name).text.toString().trim()
                platform = findViewById<AppCompatEditText>(R.id.book_house).text.toString().trim()
                duty = findViewById<AppCompatEditText>(R.id.book_job).text.toString().trim()
                if(titles.isNullOrEmpty()){
                    showToast("请输入书名")
                    return false
                }
                if(platform.isNullOrEmpty()){
                    showToast("请输入出版社")
                    return false
                }
                if(duty.isNullOrEmpty()){
                    showToast("请输入职务")
                    return false
                }
            }
            3 -> {
                titles = findViewById<AppCompatEditText>(R.id.program_name).text.toString().trim()
                platform = findViewById<AppCompatEditText>(R.id.program_platform).text.toString().trim()
                duty = findViewById<AppCompatEditText>(R.id.program_role).text.toString().trim()
                if(titles.isNullOrEmpty()){
                    showToast("请输入节目名称")
                    return false
                }
                if(link.isNullOrEmpty()){
                    showToast("请输入节目链接")
                    return false
                }
                if(platform.isNullOrEmpty()){
                    showToast("请输入播出平台")
                    return false
                }
                if(duty.isNullOrEmpty()){
                    showToast("请输入承担角色")
                    return false
                }
            }
        }
        return true
    }
    /**
     * Save and delete act on the fields; the three time rows share one picker, and the link and
     * influence rows open MyInfoEdit with the current value as "content".
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.right_text -> lawyerAcademicAchievementsModify()
            R.id.achieve_del_btn -> showDelDialog()
            R.id.book_layout_time,R.id.program_layout_time,R.id.article_layout_time ->{
                 timePicker.show()
            }
            R.id.article_layout_link -> {
                // Request codes 111, 112 and 113 must match the branches in onActivityResult,
                // which store the returned "editContent" into link or influence.
                startActivityForResult(Intent(this, MyInfoEdit::class.java)
                        .putExtra("type",6)
                        .putExtra("content",if(link.isNullOrEmpty()) "" else link),111)
            }
            R.id.article_layout_effect -> {
                startActivityForResult(Intent(this, MyInfoEdit::class.java)
                        .putExtra("type",7)
                        .putExtra("content",if(influence.isNullOrEmpty()) "" else influence),112)
            }
            R.id.program_layout_link -> {
                startActivityForResult(Intent(this, MyInfoEdit::class.java)
                        .putExtra("type",8)
                        .putExtra("content",if(link.isNullOrEmpty()) "" else link),113)
            }
        }
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        findViewById<Button>(R.id.achieve_del_btn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.article_layout_time).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.article_layout_link).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.article_layout_effect).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.program_layout_time).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.program_layout_link).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.book_layout_time).setOnClickListener(this)
        timePicker.setTimerPickerCallBack(this)
    }

    override fun onTimeSelect(key: String?, date: Date?) {
        // Formats as four-digit year, two-digit month and two-digit day joined by dots, and only
        // the current section's time label is updated.
        time = SimpleDateFormat("yyyy.MM.dd").format(date)
        when(type){
            1 -> findViewById<AppCompatTextView>(R.id.article_time).text = time
            2 -> findViewById<AppCompatTextView>(R.id.book_time).text = time
            3 -> findViewById<AppCompatTextView>(R.id.program_time).text = time
        }
    }

    override fun getContentView(): View = findViewById<LinearLayout>(R.id.honourAchieveOperate)
    override fun getLayoutId(): Int = R.layout.activity_honour_achievements_operate

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results or results without data leave the stored values unchanged. Requests
        // 111 and 113 both write the same link field, since only one section is active.
        if(resultCode == Activity.RESULT_OK && data != null){
            when(requestCode){
                111 -> {
                    link =  data.getStringExtra("editContent")
                    findViewById<AppCompatTextView>(R.id.article_link).text = link
                }
                112 -> {
                    influence = data.getStringExtra("editContent")
                    findViewById<AppCompatTextView>(R.id.article_effect).text = influence
                }
                113 -> {
                    link = data.getStringExtra("editContent")
                    findViewById<AppCompatTextView>(R.id.program_link).text = link
                }
            }
        }
        // Runs for every request code, so the superclass still sees results this method does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data)
    }

    //确认删除这条成果
    private fun showDelDialog(){
        // Deletion runs only from the button labelled 确定, which sits in the negative slot; the
        // positive slot only dismisses the dialog.
        val deleteDialog = CustomDialog(this)
        deleteDialog.setTitle("确认删除这条成果吗")
        deleteDialog.setContentMsg("删除后不可恢复，请谨慎操作")
        deleteDialog.setCancleable(false)
        deleteDialog.setPositiveButton("取消") { view: View? -> deleteDialog.dismiss() }
        deleteDialog.setNegativeButton("确定") { view: View? ->
            lawyerMoreMessageDelete()
            deleteDialog.dismiss()
        }
        deleteDialog.show()
    }

    //保存成功
    private fun showDialog(){
        // Built once and reused, so its callbacks are registered only on the first save that
        // reaches this method.
        if(successDialog == null){
            successDialog = SuccessSaveDialog(this)
            successDialog?.setCallBack(object : SuccessSaveDialog.SuccessSaveCallBack {
                override fun addCall() {
                    successDialog?.dismiss()
                    EventBus.getDefault().post(HonourEvent(1))
                    // Restarts this screen empty, with id 0 and the same type, so that another
                    // record can be added, then closes the current one.
                    startActivity(Intent(this@HonourAchievementsOperate,HonourAchievementsOperate::class.java)
                            .putExtra("id",0).putExtra("type",type))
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

    /**
     * 给控件赋值
     */
     private fun setDataInfo(){
         // Fills the fields first so that a save without edits passes validation: time, link and
         // influence have no edit text to read back from.
         titles = info.title
         time = info.publishedTime
         influence = info.influence
         platform = info.platform
         duty = info.duty
         link = info.url
        // Only widgets of the active section are filled; for books, url and influence are stored
        // in fields but not shown.
        when(type){
            1 -> {
                findViewById<AppCompatTextView>(R.id.article_time).text = info.publishedTime
                findViewById<AppCompatEditText>(R.id.article_title).setText(info.title)
                findViewById<AppCompatTextView>(R.id.article_link).text = info.url
                findViewById<AppCompatEditText>(R.id.article_platform).setText(info.platform)
                findViewById<AppCompatTextView>(R.id.article_effect).text = info.influence

            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.book_time).text = info.publishedTime
                findViewById<AppCompatEditText>(R.id.book_name).setText(info.title)
                findViewById<AppCompatEditText>(R.id.book_house).setText(info.platform)
                findViewById<AppCompatEditText>(R.id.book_job).setText(info.duty)
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.program_time).text = info.publishedTime
                findViewById<AppCompatEditText>(R.id.program_name).setText(info.title)
                findViewById<AppCompatTextView>(R.id.program_link).text = info.url
                findViewById<AppCompatEditText>(R.id.program_platform).setText(info.platform)
                findViewById<AppCompatEditText>(R.id.program_role).setText(info.duty)
            }
        }
    }

    /**
     * 保存学术成果
     */
    private fun lawyerAcademicAchievementsModify(){
        // Validation failure returns before the loading dialog appears, so no spinner is left
        // showing.
        if(!getUploadData()) return
        loadingDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val prams = JsonObject()
        prams.addProperty("academicType",type)
        prams.addProperty("title",titles)
        prams.addProperty("publishedTime",time)
        prams.addProperty("platform",platform)
        // Body fields depend on type. For example, type 3 sends academicType, title,
        // publishedTime, platform, url, duty and id; type 2 omits url; type 1 sends influence
        // instead of duty.
        if(type != 2){//除著作
            prams.addProperty("url",link)
        }
        if(type == 1){//文章
            prams.addProperty("influence",influence)
        }else{
            prams.addProperty("duty",duty)
        }
        // id 0 is sent as is for a new record, and a nonzero id targets the existing one.
        prams.addProperty("id",id)
        http.postWithJson("lawyerAcademicAchievementsModify",prams,object : HttpResult<JsonObject>(){
            override fun OnSuccess(infos: JsonObject?, msg: String?) {
                loadingDialog?.dismiss()
                // A new record leads to the success dialog. An edit shows the server message,
                // posts HonourEvent(1) and closes the screen.
                if(id == 0 ){
                    showDialog()
                }else{
                    showToast(msg!!)
                    EventBus.getDefault().post(HonourEvent(1))
                    finish()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                loadingDialog?.dismiss()
            }
        })
    }

    /*
     * 获取学术成果详情
     * */
    private fun lawyerAcademicAchievementsInfo(){
        val http = RxHttp(this)
        addLifecycle(http)
        val prams = JsonObject()
        prams.addProperty("id",id)
        http.postWithJson("lawyerAcademicAchievementsInfo",prams,object : HttpResult<HonourAchieveBean>(){
            override fun OnSuccess(infos: HonourAchieveBean?, msg: String?) {
                showContent()
                // showContent has already run, so a null payload returns here with the widgets
                // left unfilled and without the dismiss below.
                info = infos ?: return
                setDataInfo()
                loadingDialog?.dismiss()
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
                loadingDialog?.dismiss()
            }
        })
    }

    /*
     * 删除学术成果
     * */
    private fun lawyerMoreMessageDelete(){
        loadingDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val prams = JsonObject()
        prams.addProperty("id",id)
        // A fixed type of 6 is sent with every delete request from this screen.
        prams.addProperty("type",6)
        http.postWithJson("lawyerMoreMessageDelete",prams,object : HttpResult<JsonObject>(){
            override fun OnSuccess(infos: JsonObject?, msg: String?) {
                showToast(msg!!)
                EventBus.getDefault().post(HonourEvent(1))
                // finish does not stop this method, so the dismiss on the next line still runs.
                finish()
                loadingDialog?.dismiss()
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                loadingDialog?.dismiss()
            }
        })
    }
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }
    override fun onDestroy() {
        // Dismissing here keeps the dialog window from staying attached after the activity is
        // destroyed. This relies on initViews having created loadingDialog.
        if (loadingDialog!!.isShowing)
            loadingDialog?.dismiss()
        super.onDestroy()
    }
}
