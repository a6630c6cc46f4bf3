/*
 * Shows and edits a lawyer's basic profile: avatar, display name, introduction, gender and
 * birthday. The profile arrives as a JSON argument, and its gender and birthday are edited in
 * place and posted back on submit. Loading is a chain: passedAuthInfo sets isPass, then getMyInfo
 * fetches the audit states into info, then dealAvatar, dealName and dealIntro draw them. Avatar,
 * name and introduction edits open weex pages through ARouter only when isPass is true; otherwise
 * a CertifyDialog is shown. EventBus subscribers patch info or myBaseInfoBean when those pages
 * report changes, and then redraw the affected row.
 */
package com.ls365.lvtu.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.eeui.framework.extend.bean.PageBean

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.AuthStatusInfo
import com.ls365.lvtu.bean.MyBaseInfoBean
import com.ls365.lvtu.dialog.CertifyDialog
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.event.HeadStateEvent
import com.ls365.lvtu.event.InfoStateEvent
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.utils.MyInfoUtil
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyInfoBaseFragment : BaseFragment() {

    companion object {
        /**
         * Stores the profile JSON under the "data" key, where initViews reads it back and parses
         * it with Gson into a MyBaseInfoBean.
         */
        fun newInstance(data: String): MyInfoBaseFragment {
            val fragment = MyInfoBaseFragment()
            val bundle = Bundle()
            bundle.putString("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Loading dialog with a submit caption, shown only while saveInfo's request is pending.
     */
    private var tipDialog: QMUITipDialog? = null
    /**
     * Caption-less loading dialog, shown during passedAuthInfo and getMyInfo.
     */
    private var loadingDialog: QMUITipDialog? = null
    /**
     * Gender wheel, built lazily by initDialog on the first tap on the sex row and reused after
     * that.
     */
    private var dialog: WheelDialog? = null
    private var birthdayDialog: TimePickerDialog? = null
    /**
     * Set from the passedAuthInfo response. It gates the avatar, name and introduction rows and
     * decides which branch every deal* method draws.
     */
    private var isPass = false
    /**
     * Audit states from "authNewInfo". It stays null until getMyInfo succeeds, so the deal*
     * methods and the InfoStateEvent handler reach it only through safe calls.
     */
    private var info: AuthStatusInfo? = null
    /**
     * Editable profile parsed from the arguments. Later code dereferences it with !!, so the
     * fragment must be created with a "data" argument that parses to a non-null bean.
     */
    private var myBaseInfoBean: MyBaseInfoBean? = null

    override fun initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (arguments != null) {
            val gson = Gson()
            myBaseInfoBean = gson.fromJson(arguments!!.getString("data"), MyBaseInfoBean::class.java)
        }
        // A blank gender name or blank birthday shows the placeholder "请选择" instead of an empty
        // label.
        requireView().findViewById<TextView>(R.id.myInfo_base_sex).text =
            if (myBaseInfoBean!!.gender.name.isNullOrBlank()) "请选择" else myBaseInfoBean!!.gender.name
        requireView().findViewById<TextView>(R.id.myInfo_base_birthday).text = if (myBaseInfoBean!!.birthday.isNullOrBlank()) "请选择" else myBaseInfoBean!!.birthday
        tipDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("提交中...").create()
        loadingDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
        // Captured because inside the apply block below, this refers to the TimePickerDialog, not
        // the fragment.
        val fragment = this
        birthdayDialog = TimePickerDialog("", context).apply {
            // The picked date is formatted as yyyy.MM.dd and written to both the label and the
            // bean. The submit check later parses it back with the same pattern.
            setTimerPickerCallBack { _, date ->
                val dateStr = DateUtil.dateToString(date, "yyyy.MM.dd")
                fragment.requireView().findViewById<TextView>(R.id.myInfo_base_birthday).text = dateStr
                myBaseInfoBean!!.birthday = dateStr
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.myinfo_base
    }

    /**
     * Starts the loading chain. The deal* renderers run only at its end, once isPass is known.
     */
    override fun loadData() {
        passedAuthInfo()
    }

    /**
     * Every row routes to onClick, which dispatches on the view id.
     */
    override fun setViewClick() {
        requireView().findViewById<RelativeLayout>(R.id.myInfo_base_avatar_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.myInfo_base_introduction_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.myInfo_base_sex_layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.myInfo_base_birthday_layout).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.myInfo_base_submit).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.myInfo_contact_service_layout).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.out_name_exp).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.myInfo_out_name_layout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.out_name_exp -> {
                // The dialog is rebuilt on every tap and cleared again when its button is pressed,
                // so at most one copy is referenced at a time.
                nameDialog = CustomDialog(context!!, true, false)
                nameDialog?.let {
                    it.setTitle("平台外显名称")
                    it.setContentMsg("“平台外显名称”是外放展示给当事人的名称")
                }
                nameDialog?.setPositiveButton("我知道了") { _ ->
                    nameDialog?.dismiss()
                    nameDialog = null
                }
                nameDialog?.show()
            }
            R.id.myInfo_out_name_layout -> {
                // This check repeats for the avatar and introduction rows: an unverified user gets
                // the certification dialog instead of the edit page.
                if (!isPass) {
                    certifyDialog = CertifyDialog(mActivity!!)
                    certifyDialog!!.show()
                } else {
                    var firstRoute = JSONObject()
                    // Every edit page goes through the single "/pages/weex" route, and the "url"
                    // entry of the params object selects the script.
                    firstRoute["url"] = "root:pages/mine/modefyName/index.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", firstRoute).navigation()
                }
            }
            R.id.myInfo_base_avatar_layout -> {
                if (!isPass) {
                    certifyDialog = CertifyDialog(mActivity!!)
                    certifyDialog!!.show()
                } else {
                    val firstRoute = JSONObject()
                    firstRoute["url"] = "root:pages/mine/headUpload/index.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", firstRoute).navigation()
                }
            }
            R.id.myInfo_base_introduction_layout -> {
                if (!isPass) {
                    certifyDialog = CertifyDialog(mActivity!!)
                    certifyDialog!!.show()
                } else {
                    var firstRoute = JSONObject()
                    firstRoute["url"] = "root:pages/mine/modifyIntroduction/index.js"
                    // Unlike the other two routes, this one also passes an empty params object and
                    // a serialized PageBean whose softInputMode is "pan".
                    firstRoute["params"] = JSONObject()
                    val pageBean = PageBean()
                    pageBean.softInputMode = "pan"
                    firstRoute["pageSetting"] = JSON.toJSONString(pageBean)
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", firstRoute).navigation()
                }
            }

            R.id.myInfo_base_sex_layout -> {
                // Sets the title and data again on every tap, even though the wheel instance is
                // reused.
                if (dialog == null) {
                    initDialog()
                }
                dialog?.setWheelTitle("请选择性别")
                dialog?.setWheelData(MyInfoUtil.myInfoSex)
                dialog?.show()
            }
            R.id.myInfo_base_birthday_layout -> {
                birthdayDialog?.show()
            }
            R.id.myInfo_base_submit -> {
                try {
                    // With no bean or no birthday, the current time is compared instead, which
                    // never counts as later than today.
                    val time = if (null == myBaseInfoBean) Date() else {
                        if (null == myBaseInfoBean!!.birthday) Date() else
                            DateUtil.stringToDate(myBaseInfoBean!!.birthday, "yyyy.MM.dd")
                    }
                    // Compares against DateUtil.longToDate of the current time in the same
                    // pattern. For example, a birthday string that parses to a day after today
                    // shows the toast and returns without saving.
                    if (time.compareTo(DateUtil.longToDate(System.currentTimeMillis(), "yyyy.MM.dd")) > 0) {
                        showToast("生日时间不能大于当天时间!")
                        return
                    }

                } catch (ignore: Exception) {
                }
                saveInfo()
            }
            R.id.myInfo_contact_service_layout -> {
                callPhone()
            }
        }
    }

    private var nameDialog: CustomDialog? = null
    private var certifyDialog: CertifyDialog? = null

    /**
     * The picked index which is used directly as an index into MyInfoUtil.sexList, so that list
     * must keep the same order as myInfoSex, which fills the wheel. Index 1 selects sexList[1] and
     * copies its type into gender.id and its typeName into gender.name and the label.
     */
    private fun initDialog() {
        dialog = WheelDialog(context!!)
        dialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
            override fun chooseWheel(which: Int) {
                dialog?.dismiss()
                val sex = MyInfoUtil.sexList[which]
                myBaseInfoBean!!.gender.id = sex.type
                myBaseInfoBean!!.gender.name = sex.typeName
                requireView().findViewById<TextView>(R.id.myInfo_base_sex).text = sex.typeName
            }

        })
    }

    /**
     * Sends only intro, gender id and birthday to "updateLawyerPersonalInfo". Avatar and display
     * name change through their own weex pages. On failure the server message is shown as the
     * toast.
     */
    private fun saveInfo() {
        tipDialog?.show()
        val jsonObject = JsonObject()
        jsonObject.addProperty("intro", myBaseInfoBean!!.intro)
        jsonObject.addProperty("gender", myBaseInfoBean!!.gender.id)
        jsonObject.addProperty("birthday", myBaseInfoBean!!.birthday)
        val http = RxHttp(activity)
        // Registers the request with the base fragment's lifecycle handling, as every request in
        // this class does.
        addLifecycle(http)
        http.postWithJson("updateLawyerPersonalInfo", jsonObject, object : HttpResult<JsonObject>() {
            override fun OnSuccess(data: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                showToast("修改成功")
            }

            override fun OnFail(errorCode: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }
        })
    }

    private fun passedAuthInfo() {
        loadingDialog?.show()
        val loadHttp = RxHttp(activity)
        addLifecycle(loadHttp)
        // Any successful response with a non-null payload counts as verified. A null payload or a
        // failure leaves isPass false, and both paths still continue to getMyInfo.
        loadHttp.postWithJson("passedAuthInfo", JsonObject(), object : HttpResult<JsonObject>() {
            override fun OnSuccess(data: JsonObject?, msg: String?) {
                loadingDialog?.dismiss()
                isPass = (data != null)
                getMyInfo()
            }

            override fun OnFail(errorCode: Int, msg: String?) {
                loadingDialog?.dismiss()
                isPass = false
                getMyInfo()
            }
        })
    }

    /**
     * Draws the introduction row from introductionStatus: 2 shows the text, 1 shows an
     * under-review caption, 3 shows a rejected caption, and anything else, including a null info,
     * shows "未完善".
     */
    private fun dealIntro() {
        if (!isPass) {
            requireView().findViewById<TextView>(R.id.myInfo_base_introduction).text = "请先完成“律师/律师认证”"
            requireView().findViewById<TextView>(R.id.myInfo_base_introduction).setTextColor(Color.parseColor("#1AC095"))

            return
        }
        when (info?.introductionStatus) {
            2 -> {
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).setCompoundDrawables(null, null, null, null)
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).text = info?.let {
                    // Text longer than 10 characters is cut to its first 10 plus "...". A
                    // 12-character text shows 10 characters and the ellipsis, and a 10-character
                    // text is shown whole.
                    if (it.content != null && it.content!!.length > 10) it.content!!.substring(0, 10) + "..." else it.content
                }
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).text =
                    Html.fromHtml("<font color='#FF9B37'> 审核中</font>")
                // setCompoundDrawables draws a drawable only within the bounds already set on it,
                // so each icon here is given its intrinsic minimum size first.
                val drawable = ContextCompat.getDrawable(context!!, R.mipmap.ic_time_orange)
                drawable?.let {
                    it.setBounds(
                        0, 0, it.minimumWidth,
                        it.minimumHeight
                    )
                }
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).compoundDrawablePadding = 8
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction)
                    .setCompoundDrawables(
                        drawable, null, null, null
                    )
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).text =
                    Html.fromHtml("<font color='#EB372A'>审核未通过</font>")
                val drawable = ContextCompat.getDrawable(context!!, R.mipmap.check_warn)
                drawable?.let {
                    it.setBounds(
                        0, 0, it.minimumWidth,
                        it.minimumHeight
                    )
                }
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).compoundDrawablePadding = 8
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction)
                    .setCompoundDrawables(
                        drawable, null, null, null
                    )
            }
            else -> {
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).text = "未完善"
                requireView().findViewById<TextView>(R.id.myInfo_base_introduction).setCompoundDrawables(null, null, null, null)
            }
        }

    }

    /**
     * Draws the display-name row from displayNameStatus. A status outside 0 to 3, or a null info,
     * leaves the row as it was.
     */
    private fun dealName() {
        if (!isPass) {
            requireView().findViewById<TextView>(R.id.myInfo_out_name).text =
                "请先完成“律师/律师认证”"
            requireView().findViewById<TextView>(R.id.myInfo_out_name)
                .setTextColor(Color.parseColor("#1AC095"))
            return
        }
        when (info?.displayNameStatus) {
            0, 2 -> {
                requireView().findViewById<TextView>(R.id.myInfo_out_name).setCompoundDrawables(null, null, null, null)

                // Same 10-character cut with "..." as the introduction. For example, a
                // 12-character name shows its first 10.
                requireView().findViewById<TextView>(R.id.myInfo_out_name).text = if (info?.lawyerDisplayName != null && info?.lawyerDisplayName!!.length > 10) {
                    info?.lawyerDisplayName!!.substring(0, 10) + "..."
                } else info?.lawyerDisplayName
            }
            1 -> {
                // When under review, the name is cut to 5 characters with no ellipsis, so an
                // 8-character name shows its first 5 after the caption. Here lawyerDisplayName is
                // dereferenced with !!, so it must be non-null for status 1.
                requireView().findViewById<TextView>(R.id.myInfo_out_name).text =
                    if (info?.lawyerDisplayName!!.length > 5) Html.fromHtml("审核中 <font color='#F2F2F2'> ｜</font>" + info?.lawyerDisplayName!!.substring(0, 5)) else Html.fromHtml("审核中 <font color='#F2F2F2'> ｜</font>" + info?.lawyerDisplayName)
                val drawable = ContextCompat.getDrawable(activity!!, R.mipmap.ic_time)
                drawable?.let {
                    it.setBounds(
                        0, 0, it.minimumWidth,
                        it.minimumHeight
                    )
                }
                requireView().findViewById<TextView>(R.id.myInfo_out_name).compoundDrawablePadding = 8
                requireView().findViewById<TextView>(R.id.myInfo_out_name).setCompoundDrawables(drawable, null, null, null)
            }
            3 -> {
                // The rejected case also cuts at 5 characters, but it appends "..." when it does.
                requireView().findViewById<TextView>(R.id.myInfo_out_name).text = if (info?.lawyerDisplayName!!.length > 5) Html.fromHtml(
                    "<font color='#EB372A'>未通过审核</font> <font color='#F2F2F2'> ｜</font>${info?.lawyerDisplayName!!.substring(0, 5)}..."
                ) else Html.fromHtml("<font color='#EB372A'>未通过审核</font> <font color='#F2F2F2'> ｜</font>${info?.lawyerDisplayName}")
                val drawable = ContextCompat.getDrawable(activity!!, R.mipmap.check_warn)
                drawable?.let {
                    it.setBounds(
                        0, 0, it.minimumWidth,
                        it.minimumHeight
                    )
                }
                requireView().findViewById<TextView>(R.id.myInfo_out_name).compoundDrawablePadding = 8
                requireView().findViewById<TextView>(R.id.myInfo_out_name).setCompoundDrawables(drawable, null, null, null)
            }
        }

    }

    /**
     * When unverified, the second status text is shown and both avatar images are hidden. When
     * verified, the first status text and the first avatar are shown before the per-status branch
     * adjusts them. A status outside 0 to 3 keeps the previous caption and image.
     */
    private fun dealAvatar() {
        if (!isPass) {
            requireView().findViewById<TextView>(R.id.myInfo_head_status2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.myInfo_head_status).visibility = View.GONE
            requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar).visibility = View.GONE
            requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar2).visibility = View.GONE
            return
        }
        requireView().findViewById<TextView>(R.id.myInfo_head_status).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.myInfo_head_status2).visibility = View.GONE
        requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar2).visibility = View.GONE
        requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar).visibility = View.VISIBLE
        when (info?.lawyerHeadImgStatus) {
            0 -> {
                requireView().findViewById<TextView>(R.id.myInfo_head_status).text = "待上传"
                val drawable = ContextCompat.getDrawable(activity!!, R.mipmap.ic_tips)
                drawable?.let {
                    it.setBounds(
                        0, 0, it.minimumWidth,
                        it.minimumHeight
                    )
                }
                requireView().findViewById<TextView>(R.id.myInfo_head_status).compoundDrawablePadding = 8
                requireView().findViewById<TextView>(R.id.myInfo_head_status).setCompoundDrawables(drawable, null, null, null)
                requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar).setImageResource(R.mipmap.default_pic)
                // Loads an empty URL with default_pic as the fallback, so the placeholder is shown
                // after the explicit setImageResource above.
                LoadImageUtils(context!!).loadCircularImage(requireView().findViewById(R.id.myInfo_base_avatar), "", R.mipmap.default_pic)
            }
            // Under review with an image URL shows the review caption and the uploaded image.
            // Without a URL, it falls back to the same "待上传" display as status 0.
            1 -> {
                //审核中
                if (info != null && info?.lawyerHeadImg != null) {
                    requireView().findViewById<TextView>(R.id.myInfo_head_status).text = "审核中"
                    requireView().findViewById<TextView>(R.id.myInfo_head_status).setTextColor(Color.parseColor("#999999"))
                    val drawable = ContextCompat.getDrawable(activity!!, R.mipmap.ic_time)
                    drawable?.let {
                        it.setBounds(
                            0, 0, it.minimumWidth,
                            it.minimumHeight
                        )
                    }
                    requireView().findViewById<TextView>(R.id.myInfo_head_status).compoundDrawablePadding = 8
                    requireView().findViewById<TextView>(R.id.myInfo_head_status).setCompoundDrawables(drawable, null, null, null)
                    LoadImageUtils(context!!).loadCircularImage(requireView().findViewById(R.id.myInfo_base_avatar), info!!.lawyerHeadImg)
                } else {
                    requireView().findViewById<TextView>(R.id.myInfo_head_status).text = "待上传"
                    val drawable = ContextCompat.getDrawable(activity!!, R.mipmap.ic_tips)
                    drawable?.let {
                        it.setBounds(
                            0, 0, it.minimumWidth,
                            it.minimumHeight
                        )
                    }
                    requireView().findViewById<TextView>(R.id.myInfo_head_status).compoundDrawablePadding = 8
                    requireView().findViewById<TextView>(R.id.myInfo_head_status).setCompoundDrawables(drawable, null, null, null)
                    requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar).setImageResource(R.mipmap.default_pic)
                    LoadImageUtils(context!!).loadCircularImage(requireView().findViewById(R.id.myInfo_base_avatar), "", R.mipmap.default_pic)
                }
            }
            // An approved avatar swaps to the second image view and hides the status caption
            // altogether.
            2 -> {
                //通过
                requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar2).visibility = View.VISIBLE
                requireView().findViewById<QMUIRadiusImageView>(R.id.myInfo_base_avatar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.myInfo_head_status).visibility = View.GONE
                LoadImageUtils(context!!).loadCircularImage(requireView().findViewById(R.id.myInfo_base_avatar2), info!!.lawyerHeadImg)
            }
            // A rejected avatar keeps the first image view and still loads the rejected image,
            // next to a rejected caption.
            3 -> {
                //未通过
                requireView().findViewById<TextView>(R.id.myInfo_head_status).text = Html.fromHtml("<font color='#EB372A'>未通过审核</font>")
                val drawable = ContextCompat.getDrawable(activity!!, R.mipmap.check_warn)
                drawable?.let {
                    it.setBounds(
                        0, 0, it.minimumWidth,
                        it.minimumHeight
                    )
                }
                requireView().findViewById<TextView>(R.id.myInfo_head_status).compoundDrawablePadding = 8
                requireView().findViewById<TextView>(R.id.myInfo_head_status).setCompoundDrawables(drawable, null, null, null)
                LoadImageUtils(context!!).loadCircularImage(requireView().findViewById(R.id.myInfo_base_avatar), info!!.lawyerHeadImg)
            }

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with Config.SERVICE_TEL filled in, and the user places the
     * call.
     */
    private fun callPhone() {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:" + Config.SERVICE_TEL)
        intent.data = data
        startActivity(intent)
    }

    /**
     * A dialog that is not currently showing is neither dismissed nor cleared. The EventBus
     * registration made in initViews is released here, before super.onDestroy.
     */
    override fun onDestroy() {
        if (tipDialog!!.isShowing) {
            tipDialog?.dismiss()
            tipDialog = null
        }
        if (loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        nameDialog?.let {
            it.dismiss()
            nameDialog = null
        }
        certifyDialog?.let {
            it.dismiss()
            certifyDialog = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Shows the loading dialog again for the second request. On success it stores the response in
     * info and redraws all three audited rows. On failure the rows keep whatever the isPass
     * branches or the layout already show.
     */
    private fun getMyInfo() {
        loadingDialog?.show()
        val http = RxHttp(context)
        addLifecycle(http)
        http.postWithJson("authNewInfo", JsonObject(), object : HttpResult<AuthStatusInfo>() {
            override fun OnSuccess(data: AuthStatusInfo?, msg: String?) {
                info = data
                dealAvatar()
                dealName()
                dealIntro()
                loadingDialog?.dismiss()
            }

            override fun OnFail(errorCode: Int, msg: String?) {
                loadingDialog?.dismiss()
            }
        })
    }

    /**
     * Reacts to pushed audit results. Type 7 sets headAudit to 3, and type 6 sets it to 2 and
     * reloads the first avatar view from headUrl. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(event: PushEvent) {
        when (event.type) {
            7 -> {
                //拒绝
                myBaseInfoBean!!.headAudit = 3
            }
            6 -> {
                //同意
                myBaseInfoBean!!.headAudit = 2
                LoadImageUtils(context!!).loadCircularImage(requireView().findViewById(R.id.myInfo_base_avatar), myBaseInfoBean!!.headUrl.toString())
            }
        }
    }

    /**
     * Copies the event's type straight into headAudit, with no redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadHeadState(event: HeadStateEvent) {
        myBaseInfoBean!!.headAudit = event.type
    }

    /**
     * fromType 1 updates the avatar status and image, 4 updates the introduction, and any other
     * value updates the display name. Each branch then redraws only its own row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadName(event: InfoStateEvent) {

        // For the avatar, event.type becomes the new status and event.name the image URL. If info
        // is still null, only the redraw happens.
        if (event.fromType == 1) {
            //修改头像
            info?.let {
                it.lawyerHeadImgStatus = event.type
            }
            info?.let {
                it.lawyerHeadImg = event.name
            }
            dealAvatar()
        } else if (event.fromType == 4) {
            //修改简介
            info?.let {
                // An edited introduction is always marked as under review (1), whatever event.type
                // holds, and the text is also copied into the bean so a later submit sends it.
                it.introductionStatus = 1
            }
            info?.let {
                it.content = event.name
            }
            myBaseInfoBean?.intro = event.name
            dealIntro()
        } else {//修改显示名称
            // For the display name, event.type becomes displayNameStatus and event.name the name
            // that dealName shows and truncates.
            info?.let {
                it.displayNameStatus = event.type
            }
            info?.let {
                it.lawyerDisplayName = event.name
            }
            dealName()
        }
    }

    override fun onPause() {
        // Hides the soft keyboard before the fragment leaves the foreground.
        hideKeyboard()
        super.onPause()
    }
}
