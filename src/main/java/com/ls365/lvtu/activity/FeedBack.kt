/*
 * Collects one feedback entry (a suggestion, a problem report or a complaint), optionally with
 * attached images, and submits it. The chosen kind is kept in feedbackType, which is set from the
 * "type" extra and then by the radio buttons. Submitting first posts the text to "submitFeedBack".
 * Only after that succeeds are the images uploaded, each tagged with the returned keyId, and
 * uploadCount tracks them so the success screen opens once every upload has reported back. With no
 * images, the success screen opens straight after the post.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.RadioButton
import android.widget.TextView

import com.google.gson.JsonObject
import com.ls365.lvtu.Interface.OssUploadCall
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.GridAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.UploadImageUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import org.greenrobot.eventbus.EventBus

class FeedBack : BaseActivity() {

    /**
     * Local type codes are 2 for a suggestion (the default), 0 for a problem and 4 for a
     * complaint; the value sent to the server is derived in submitFeedBack.
     */
    private var feedbackType: Int = 2
    /**
     * Holds the images the user has picked; the grid adapter, the picker intent and the upload
     * loop all share this same list.
     */
    private lateinit var allList: ArrayList<UploadFileBean>
    private var chooseList: List<UploadFileBean>? = null
    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private var REQUEST_PICK = 0
    private var gridAdapter: GridAdapter? = null
    private var uploadImage: UploadImageUtils? = null
    private var loadingDialog: QMUITipDialog? = null
    /**
     * Counts finished upload callbacks, successes and failures alike, and is compared with
     * allList.size to find the last one.
     */
    private var uploadCount = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initViews() {
        setBack()
        setTitle("有奖反馈")
        setRightText("我的反馈")
        // An extra of 4 also preselects the complaint radio button; for other values feedbackType
        // holds the extra and the layout's own checked state is kept.
        feedbackType = intent.getIntExtra("type", 2)

        if (feedbackType == 4) {
            findViewById<RadioButton>(R.id.feed_report).isChecked = true
        }
        allList = ArrayList<UploadFileBean>()
        chooseList = ArrayList<UploadFileBean>()
        gridAdapter = GridAdapter(this, allList)
        findViewById<GridView>(R.id.photo_gv).setAdapter(gridAdapter)
        // The current picks are passed to ImageSelect, and the picker opens only while fewer than
        // four images are attached, so with four a tap does nothing.
        gridAdapter?.setOnGridItemClcik {
            val intent = Intent(this, ImageSelect::class.java)
            intent.putParcelableArrayListExtra("selects", allList)
            if (allList.size < 4) {
                startActivityForResult(intent, REQUEST_PICK);
            }
        }
        initOss()
    }


    private fun initOss() {
        uploadImage = UploadImageUtils(this, 3)
    }

    override fun setViewClick() {
        findViewById<Button>(R.id.feed_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        findViewById<RadioButton>(R.id.feed_advice).setOnClickListener(this)
        findViewById<RadioButton>(R.id.feed_bug).setOnClickListener(this)
        findViewById<RadioButton>(R.id.feed_report).setOnClickListener(this)

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.feed_advice -> {
                feedbackType = 2
            }
            R.id.feed_bug -> {
                feedbackType = 0
            }
            R.id.feed_report -> {
                feedbackType = 4
            }
            R.id.feed_btn -> {
                val summary = findViewById<EditText>(R.id.edit_feed).text
                // Only an empty field is rejected, and the prompt follows the type: 2 gets the
                // suggestion prompt, 0 or 1 the problem prompt, and 4 the complaint prompt.
                if (summary.length == 0) {
                    if (feedbackType == 2) {
                        showToast("请填写建议内容")
                    } else if (feedbackType == 0 || feedbackType == 1) {

                        showToast("请填写反馈内容")
                    } else {
                        showToast("请填写投诉反馈")
                    }
                    return
                }
                submitFeedBack(summary.toString())
            }
            R.id.right_text -> {
                startActivity(Intent(this, FeedBackList::class.java))
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from other requests or cancelled picks skip the merge but are still passed to
        // super.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK) {
            val select: java.util.ArrayList<UploadFileBean>? =
                data?.getParcelableArrayListExtra("photos")
            chooseList = select
            if (select != null) {
                // A picked image is appended only if allList does not already contain it, so
                // picking it again keeps a single entry; setting the adapter again redraws the
                // grid with the new items.
                for (i in chooseList!!.indices) {
                    if (!allList.contains((chooseList!![i]))) {
                        allList.add(chooseList!![i])
                        findViewById<GridView>(R.id.photo_gv).setAdapter(gridAdapter)

                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Shows a loading dialog whose text matches the type, then posts the trimmed content with a
     * request tied to the activity through addLifecycle.
     */
    private fun submitFeedBack(content: String) {
        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(
                when (feedbackType) {
                    0 -> "提交问题反馈中，请稍候..."
                    2 -> "提交优化建议中，请稍候..."
                    else -> "提交投诉反馈中，请稍候..."
                }
            )
            .create()
        loadingDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("content", content.trim())
        // Problem reports (local type 0) are sent to the server as type 1
        json.addProperty("type", if (feedbackType == 0) 1 else feedbackType)
        http.postWithJson("submitFeedBack", json, object : HttpResult<JsonObject>() {
            override fun OnSuccess(info: JsonObject?, msg: String?) {
                loadingDialog?.dismiss()
                // When images are attached, each one gets the keyId of the new feedback and is
                // uploaded; navigation then waits for the upload callbacks, so the return skips
                // the direct jump to the success screen.
                if (allList != null && allList.size > 0) {
                    for (uploadFileBean in allList!!) {
                        uploadFileBean.resultId = info?.get("keyId")?.asString;
                        upLoad(uploadFileBean)
                    }
                    return
                }
                startActivity(
                    Intent(
                        this@FeedBack,
                        FeedBackSuccess::class.java
                    ).putExtra("type", feedbackType)
                )
                finish();
            }

            // On failure the dialog closes and the user stays on the form with the text still in
            // place.
            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                loadingDialog?.dismiss()
            }
        })
    }


    /**
     * Reshows the dialog for the upload; both callbacks increment uploadCount and return until it
     * equals allList.size, e.g. with three images only the third callback to finish opens the
     * success screen.
     */
    private fun upLoad(uploadFileBean: UploadFileBean) {
        loadingDialog?.show()
        uploadImage?.asyncUpload(uploadFileBean, object : OssUploadCall {
            override fun OnSuccess(info: UploadFileBean?) {
                uploadCount++
                if (allList == null || uploadCount != allList!!.size) {
                    return;
                }
                if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog?.dismiss()
                startActivity(
                    Intent(
                        this@FeedBack,
                        FeedBackSuccess::class.java
                    ).putExtra("type", feedbackType)
                )
                finish()
            }

            // A toast appears only when the last callback to finish is a failure, and the success
            // screen still opens because the feedback text was already saved by the post.
            override fun OnFail(msg: String?, info: UploadFileBean?) {
                uploadCount++
                if (allList == null || uploadCount != allList!!.size) {
                    return;
                }
                if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog?.dismiss()
                // N is the position of the failed image in allList, counted from 1.
                if (uploadCount == 1) {
                    showToast("图片上传失败")
                } else {
                    showToast("第" + (allList.indexOf(uploadFileBean) + 1) + "张图片上传失败")
                }
                startActivity(
                    Intent(
                        this@FeedBack,
                        FeedBackSuccess::class.java
                    ).putExtra("type", feedbackType)
                )
                finish()
            }
        })
    }

    /**
     * Dismisses the dialog before the window goes away and clears the upload helper reference.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        uploadImage = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }


}
