/*
 * Loads the lawyer's practice profile from the server into a PracticeInfoBean, fills the form from
 * it, lets the user edit the fields, and posts the edited bean back. initViews builds the shared
 * wheel dialog and the loading dialog, then calls lawyerPracticeInfo. When that call succeeds it
 * stores the bean in info and calls dealData to fill the views. Wheel pickers write into info from
 * their callbacks. Longer text fields and the area go to MyInfoEdit or Area through
 * startActivityForResult and come back in onActivityResult, keyed by request code 111, 210, 211 or
 * 212. The save text calls updateLawyerPractice, which copies the two edit texts into info and
 * sends every field; edits expect info to be loaded first, since the callbacks dereference it with
 * !!.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.PracticeInfoBean
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.LawyerDataUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class PracticeInformation : BaseActivity() {
    /**
     * One WheelDialog is shared by all four pickers. Each click resets its title, data and
     * callback, so the callback set last decides which field a selection updates.
     */
    private var dialog: WheelDialog? = null
    /**
     * Null until lawyerPracticeInfo succeeds. The picker callbacks and onActivityResult change
     * this bean in place, and updateLawyerPractice reads it to build the save request.
     */
    private var info: PracticeInfoBean? = null
    override fun initViews() {
        setTitle("执业信息")
        setBack()
        setRightText("保存")
        findViewById<TextView>(R.id.right_text).setTextColor(Color.parseColor("#1AC095"))
        dialog = WheelDialog(this)
        // Reloading from the error or empty state runs the same fetch again.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                lawyerPracticeInfo()
            }
        })
        // Used only while the save request runs; the first fetch uses showLoading instead.
        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("加载中...")
            .create()
        showLoading()
        lawyerPracticeInfo()
    }

    /**
     * Assigned in initViews, so it stays null if a save were to run before initViews.
     */
    private var loadingDialog: QMUITipDialog? = null

    override fun onClick(v: View?) {
        // setViewClick registers this activity on every view matched below, so all taps arrive
        // here.
        when (v?.id) {
            R.id.right_text -> {
                updateLawyerPractice()
            }
            R.id.practice_info_scale -> {
                dialog?.setWheelTitle("请选择律所规模")
                dialog?.setWheelData(LawyerDataUtils.LawfirmList)
                dialog?.show()
                // The callback is replaced on every open, so a selection always updates the field
                // whose picker was opened last.
                dialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
                    override fun chooseWheel(id: Int) {
                        dialog?.dismiss()
                        // Wheel indexes start at 0 and stored ids start at 1, so picking index 0
                        // gives scale.id 1 and index 2 gives scale.id 3.
                        info!!.scale.name = LawyerDataUtils.getLawfirm(id);
                        info!!.scale.id = id + 1
                        findViewById<AppCompatTextView>(R.id.practice_info_scale).text =
                            info!!.scale.name
                    }
                })
            }
            R.id.practice_info_job -> { //职务


                dialog?.setWheelTitle("请选择职务")
                dialog?.setWheelData(LawyerDataUtils.LawyerPositionDuty)
                dialog?.show()
                dialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
                    override fun chooseWheel(id: Int) {
                        dialog?.dismiss()
                        // Same 0-to-1 shift as scale: index 1 stores duty.id 2.
                        info!!.duty.id = id + 1
                        info!!.duty.name = LawyerDataUtils.getLawyerPosition(id)
                        findViewById<AppCompatTextView>(R.id.practice_info_job).text =
                            info!!.duty.name
                    }
                })
            }
            R.id.practice_info_team -> {
                dialog?.setWheelTitle("请选择")
                dialog?.setWheelData(LawyerDataUtils.HasteamList)
                dialog?.show()
                dialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
                    override fun chooseWheel(id: Int) {
                        dialog?.dismiss()
                        // Only index 0 means yes; any other index means no and hides the
                        // team-description row. teamDesc itself is kept and is still sent on save.
                        info!!.isTeam = (id == 0)
                        if (id == 0) {
                            findViewById<ConstraintLayout>(R.id.practice_layout_teamdesc).visibility =
                                View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.practice_info_team).text = "是"
                        } else {
                            findViewById<ConstraintLayout>(R.id.practice_layout_teamdesc).visibility =
                                View.GONE
                            findViewById<AppCompatTextView>(R.id.practice_info_team).text = "否"
                        }

                    }
                })
            }
            R.id.practice_info_teamdesc -> { //团队描述
                // Passes the current team description, or "" when it is null or empty. Type 1 and
                // request code 210 pair with the 210 branch of onActivityResult.
                startActivityForResult(
                    Intent(this, MyInfoEdit::class.java)
                        .putExtra(
                            "content",
                            if (info?.teamDesc.isNullOrEmpty()) "" else info?.teamDesc
                        )
                        .putExtra("type", 1), 210
                )
            }
            R.id.practice_info_area -> { //执业区域
                // The result comes back under request code 111, with province and city ids and
                // names as string extras.
                startActivityForResult(
                    Intent(this, Area::class.java).putExtra(
                        "PreciseChoice",
                        true
                    ), 111
                )
            }
            R.id.practice_info_areadesc -> { //区域描述
                dialog?.setWheelTitle("请选择描述")
                dialog?.setWheelData(LawyerDataUtils.AreaDescList);
                dialog?.show()
                dialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
                    override fun chooseWheel(id: Int) {
                        dialog?.dismiss()
                        // Indexes above 3 are clamped to 3, so positionDesc.id stays within 1..4.
                        // For example, index 5 gives realId 3 and id 4, while index 1 gives id 2.
                        val realId = if (id > 3) 3 else id
                        info!!.positionDesc.id = realId + 1
                        info!!.positionDesc.name = LawyerDataUtils.getAreaDesc(realId)
                        findViewById<AppCompatTextView>(R.id.practice_info_areadesc).text =
                            info!!.positionDesc.name
                    }
                })

            }
            R.id.practice_info_advantage -> { //专业优势
                // Type 2 with request code 211 returns into superiority.
                startActivityForResult(
                    Intent(this, MyInfoEdit::class.java)
                        .putExtra(
                            "content",
                            if (info?.superiority.isNullOrEmpty()) "" else info?.superiority
                        )
                        .putExtra("type", 2), 211
                )
            }
            R.id.practice_info_case -> {
                // Type 3 with request code 212 returns into theIdea.
                startActivityForResult(
                    Intent(this, MyInfoEdit::class.java)
                        .putExtra("content", if (info?.theIdea.isNullOrEmpty()) "" else info?.theIdea)
                        .putExtra("type", 3), 212
                )
            }
            R.id.ll_bottom_practice -> {
                callPhone()
            }
            R.id.practice_info_lawfirm_tip2 -> {
                // Opens the weex page through ARouter, passing a JSONObject whose only entry is
                // the page script url.
                ARouter.getInstance().build("/pages/weex").withSerializable("params",
                    JSONObject().apply {
                        put("url", "root:pages/mine/myConsultant/index.js")
                    }).navigation()
            }

        }

    }

    private fun callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        val intent = Intent(Intent.ACTION_DIAL)
        val uri = Uri.parse("tel:" + Config.SERVICE_TEL)
        intent.data = uri
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A cancelled result or missing data changes nothing, and super is still called at the
        // end.
        if (resultCode == RESULT_OK && null != data) {
            when (requestCode) {
                111 -> {
                    // All four extras arrive as strings. The ids are parsed with toInt, so a
                    // missing or non-numeric extra throws here.
                    val cityId = data.getStringExtra("cityId")
                    val cityName = data.getStringExtra("cityName")
                    val provincesName = data.getStringExtra("provincesName")
                    val provincesId = data.getStringExtra("provincesId")
                    info!!.region.cityName = cityName!!
                    info!!.region.cityId = cityId!!.toInt()
                    info!!.region.provinceName = provincesName!!
                    info!!.region.provinceId = provincesId!!.toInt()
                    // Choosing "不限" clears the city to an empty name and id 0, so only the
                    // province is shown and cityId 0 is sent on save.
                    when (cityName) {
                        "不限" -> {
                            info!!.region.cityName = ""
                            info!!.region.cityId = 0
                            findViewById<AppCompatTextView>(R.id.practice_info_area).text =
                                provincesName
                        }
                        else -> {
                            // For province A and city B the label reads "A  B ", with two spaces
                            // between and one trailing.
                            val str = "$provincesName  $cityName "
                            findViewById<AppCompatTextView>(R.id.practice_info_area).text = str
                        }
                    }
                }
                210 -> {
                    // Only the status label changes to the completed state; the edited text is
                    // kept in info and not shown on this screen.
                    info?.teamDesc = data.getStringExtra("editContent")!!
                    setTextAndColorGray(findViewById<AppCompatTextView>(R.id.practice_info_teamdesc))
                }
                211 -> {
                    info?.superiority = data.getStringExtra("editContent")!!
                    setTextAndColorGray(findViewById<AppCompatTextView>(R.id.practice_info_advantage))
                }
                212 -> {
                    info?.theIdea = data.getStringExtra("editContent")!!
                    setTextAndColorGray(findViewById<AppCompatTextView>(R.id.practice_info_case))
                }
            }
        }
        // The base class still gets every result, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Must run for onClick to receive any tap. Each id here has a matching branch in onClick.
     */
    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_scale).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_job).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_team).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_teamdesc).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_area).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_areadesc).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_advantage).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_case).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bottom_practice).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.practice_info_lawfirm_tip2).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_practice_info
    }

    /**
     * Gives the ScrollView with id rootView to the base class as this screen's content view.
     */
    override fun getContentView(): View {
        return findViewById<ScrollView>(R.id.rootView)
    }

    /**
     * Fills the form from info. An empty lawOffice or address leaves the edit text empty and shows
     * a hint. The three long text fields show only a red "未完善" or gray "已完善" status, not their
     * content.
     */
    private fun dealData() {
        if (info?.lawOffice.isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.practice_Lawfirm_name).hint = "请输入您的执业律所"
        } else {
            findViewById<AppCompatEditText>(R.id.practice_Lawfirm_name).setText(info?.lawOffice)
        }
        findViewById<AppCompatTextView>(R.id.practice_info_scale).text =
            info?.scale?.name
        findViewById<AppCompatTextView>(R.id.practice_info_job).text =
            info?.duty?.name
        // info is non-null here because dealData runs only after the fetch has assigned it.
        if (info!!.isTeam) {
            findViewById<ConstraintLayout>(R.id.practice_layout_teamdesc).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.practice_info_team).text = "是"
        } else {
            findViewById<ConstraintLayout>(R.id.practice_layout_teamdesc).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.practice_info_team).text = "否"
        }
        if (info?.teamDesc.isNullOrEmpty()) {
            setTextAndColorRed(findViewById<AppCompatTextView>(R.id.practice_info_teamdesc))
        } else {
            setTextAndColorGray(findViewById<AppCompatTextView>(R.id.practice_info_teamdesc))
        }
        if (info?.address.isNullOrEmpty()) {
            findViewById<AppCompatEditText>(R.id.practice_Lawfirm_address).hint = "请输入您的办公地址"
        } else {
            findViewById<AppCompatEditText>(R.id.practice_Lawfirm_address).setText(info?.address)
        }
        // Shows "请选择" only when both province and city names are empty; otherwise it joins them
        // with one space.
        findViewById<AppCompatTextView>(R.id.practice_info_area).text =
            if (info?.region?.provinceName.isNullOrEmpty() && info?.region?.cityName.isNullOrEmpty()) "请选择" else "${info?.region?.provinceName} ${info?.region?.cityName}"
        findViewById<AppCompatTextView>(R.id.practice_info_areadesc).text =
            info?.positionDesc?.name
        if (info?.superiority.isNullOrEmpty()) {
            setTextAndColorRed(findViewById<AppCompatTextView>(R.id.practice_info_advantage))
        } else {
            setTextAndColorGray(findViewById<AppCompatTextView>(R.id.practice_info_advantage))
        }
        if (info?.theIdea.isNullOrEmpty()) {
            setTextAndColorRed(findViewById<AppCompatTextView>(R.id.practice_info_case))
        } else {
            setTextAndColorGray(findViewById<AppCompatTextView>(R.id.practice_info_case))
        }
    }

    /**
     * Marks a long text field as not yet filled in.
     */
    private fun setTextAndColorRed(tv: TextView) {
        tv.text = "未完善"
        tv.setTextColor(Color.parseColor("#E6484E"))
    }

    /**
     * Marks a long text field as filled in, and clears the red color set by setTextAndColorRed.
     */
    private fun setTextAndColorGray(tv: TextView) {
        tv.text = "已完善"
        tv.setTextColor(Color.parseColor("#888888"))
    }

    /**
     * Posts an empty JSON body. addLifecycle registers the request with this activity before it is
     * sent.
     */
    private fun lawyerPracticeInfo() {
        val rxHttp = RxHttp(this)
        rxHttp.let {
            addLifecycle(it)
        }
        rxHttp.postWithJson("lawyerPracticeInfo", JsonObject(), object : HttpResult<PracticeInfoBean>() {
            override fun OnSuccess(infos: PracticeInfoBean, msg: String?) {
                // Switches the state layout to content before filling the views. On failure the
                // server message is shown on the error view, whose reload runs this method again.
                showContent()
                info = infos
                dealData()
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }

        })
    }

    /**
     * The two edit texts are read only here, so typed changes reach info just before sending.
     */
    private fun updateLawyerPractice() {
        info?.lawOffice = findViewById<AppCompatEditText>(R.id.practice_Lawfirm_name).text.toString()
        info?.address = findViewById<AppCompatEditText>(R.id.practice_Lawfirm_address).text.toString()
        loadingDialog?.show()
        val rxHttp = RxHttp(this)
        rxHttp.let {
            addLifecycle(it)
        }
        // Ids are sent as numbers and isTeam as a boolean. With Gson, a null value, such as one
        // from a null info, is written as JSON null.
        val params = JsonObject().apply {
            addProperty("lawOffice", info?.lawOffice)
            addProperty("scale", info?.scale?.id)
            addProperty("duty", info?.duty?.id)
            addProperty("isTeam", info?.isTeam)
            addProperty("teamDesc", info?.teamDesc)
            addProperty("address", info?.address)
            addProperty("positionDesc", info?.positionDesc?.id)
            addProperty("provinceId", info?.region?.provinceId)
            addProperty("cityId", info?.region?.cityId)
            addProperty("theIdea", info?.theIdea)
            addProperty("superiority", info?.superiority)
        }
        rxHttp.postWithJson("updateLawyerPractice", params, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                // On success the activity finishes and the loading dialog is dismissed. On failure
                // the dialog is dismissed and the screen stays open with the edits kept.
                showToast(msg!!)
                finish()
                loadingDialog?.dismiss()
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                loadingDialog?.dismiss()
            }

        })
    }


}
