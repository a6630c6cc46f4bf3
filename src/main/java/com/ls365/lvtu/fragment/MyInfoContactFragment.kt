/*
 * newInstance stores a JSON string in the arguments, and initViews parses it with Gson into
 * MyContactInfoBean and fills the fields, with the mobile number in a plain TextView. Submit posts
 * the six editable fields as one JSON object to updateLawyerPersonalInfo through RxHttp, showing a
 * loading tip until a result arrives. The service row dials Config.SERVICE_TEL. loadData fetches
 * nothing, so the page shows only what was passed in.
 */
package com.ls365.lvtu.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.MyContactInfoBean
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/** Contact tab of MyInfo: the account phone is shown, the other fields are edited and saved. */
class MyInfoContactFragment : BaseFragment() {

    /**
     * Null when the arguments carry no data; the fields then stay empty.
     */
    private var bean: MyContactInfoBean? = null
    private var tipDialog: QMUITipDialog? = null

    companion object {
        fun newInstance(data: String): MyInfoContactFragment {
            val args = Bundle()
            // The JSON travels as a string under "data", so the fragment can be recreated from its
            // arguments.
            args.putString("data", data)
            val fragment = MyInfoContactFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.myinfo_contact

    override fun setViewClick() {
        // The fragment itself is the click listener; onClick below tells the two views apart by
        // id.
        requireView().findViewById<Button>(R.id.myInfo_contact_submit).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.myInfo_contact_service_layout).setOnClickListener(this)
    }

    /**
     * Looks the view up on every call; requireView throws before the view exists or after it is
     * destroyed.
     */
    private fun edit(id: Int) = requireView().findViewById<EditText>(id)

    override fun initViews() {
        // Missing data gives null and skips the filling below; malformed JSON makes Gson throw
        // JsonSyntaxException.
        bean = Gson().fromJson(arguments?.getString("data"), MyContactInfoBean::class.java)
        bean?.let {
            requireView().findViewById<TextView>(R.id.myInfo_contact_mobile).text = it.mobilePhone
            edit(R.id.myInfo_contact_tel).setText(it.tel)
            edit(R.id.myInfo_contact_email).setText(it.email)
            edit(R.id.myInfo_contact_qq).setText(it.qq)
            edit(R.id.myInfo_contact_wechat).setText(it.weChat)
            edit(R.id.myInfo_contact_bus).setText(it.bus)
            edit(R.id.myInfo_contact_metro).setText(it.metro)
        }
        // Created once here and reused for every submit.
        tipDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("提交中...").create()
    }

    override fun loadData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.myInfo_contact_submit -> saveInfo()
            R.id.myInfo_contact_service_layout -> {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission.
                startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + Config.SERVICE_TEL)))
            }
        }
    }

    private fun saveInfo() {
        tipDialog?.show()
        // Every field is sent, empty ones as empty strings, so a cleared field is submitted blank.
        val jsonObject = JsonObject().apply {
            addProperty("tel", edit(R.id.myInfo_contact_tel).text.toString())
            addProperty("email", edit(R.id.myInfo_contact_email).text.toString())
            addProperty("qq", edit(R.id.myInfo_contact_qq).text.toString())
            addProperty("weChat", edit(R.id.myInfo_contact_wechat).text.toString())
            addProperty("bus", edit(R.id.myInfo_contact_bus).text.toString())
            addProperty("metro", edit(R.id.myInfo_contact_metro).text.toString())
        }
        val rxHttp = RxHttp(activity)
        addLifecycle(rxHttp)
        rxHttp.postWithJson("updateLawyerPersonalInfo", jsonObject, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                // The tip closes on both outcomes; on failure the server's message is shown as
                // given.
                tipDialog?.dismiss()
                showToast("修改成功")
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg)
            }
        })
    }

    override fun onDestroy() {
        // Dismissed here so the tip does not outlive the fragment while a request is still
        // running.
        tipDialog?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        // The keyboard is hidden whenever the page leaves the foreground.
        hideKeyboard()
        super.onPause()
    }
}
