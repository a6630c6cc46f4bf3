/*
 * Shows and edits the lawyer's "other" personal details. newInstance packs a JSON string into the
 * arguments, and initViews parses it into bean and fills the views, using a placeholder for unset
 * picks. Tapping one of the four pick rows opens a WheelDialog; the chosen index selects an entry
 * from the matching MyInfoUtil list, which is written into bean and shown. Submit sends the picked
 * ids from bean together with the current edit texts to "updateLawyerPersonalInfo", showing a
 * loading tip until the reply. bean is the state the pickers and saveInfo share, so picks made
 * before submit are the ones sent.
 */
package com.ls365.lvtu.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.MyOtherInfoBean
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.MyInfoUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/** "Other" tab of MyInfo: wheel-picked sign, zodiac, family and political status, free-text fields. */
class MyInfoOtherFragment : BaseFragment() {

    /**
     * Parsed in initViews, changed by each wheel pick and read by saveInfo; it stays null when no
     * data could be parsed.
     */
    private var bean: MyOtherInfoBean? = null
    /**
     * Built once in initViews, shown during a submit, and dismissed on the reply or in onDestroy.
     */
    private var tipDialog: QMUITipDialog? = null
    /**
     * Holds the most recently opened wheel only, so that onDestroy can dismiss it.
     */
    private var wheelDialog: WheelDialog? = null

    companion object {
        /**
         * The data is a JSON string of MyOtherInfoBean, read back under the same "data" key in
         * initViews.
         */
        fun newInstance(data: String): MyInfoOtherFragment {
            val args = Bundle()
            args.putString("data", data)
            val fragment = MyInfoOtherFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.myinfo_other

    override fun setViewClick() {
        // The fragment is the listener for all six views, so each tap ends in onClick, which tells
        // them apart by id.
        for (id in listOf(R.id.myInfo_other_zodiacSign_layout, R.id.myInfo_other_chineseZodiac_layout,
                R.id.myInfo_other_family_layout, R.id.myInfo_other_political_layout)) {
            requireView().findViewById<RelativeLayout>(id).setOnClickListener(this)
        }
        requireView().findViewById<Button>(R.id.myInfo_other_submit).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.myInfo_contact_service_layout).setOnClickListener(this)
    }

    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    private fun edit(id: Int) = requireView().findViewById<EditText>(id)

    /**
     * Null, empty or whitespace-only names give the placeholder; for example " " shows the
     * placeholder and "X" shows "X".
     */
    private fun choose(name: String?) = if (name.isNullOrBlank()) "请选择" else name

    override fun initViews() {
        // Missing arguments give a null string, for which Gson returns null, so bean stays null
        // and the views keep their layout text.
        bean = Gson().fromJson(arguments?.getString("data"), MyOtherInfoBean::class.java)
        bean?.let {
            text(R.id.myInfo_other_zodiacSign).text = choose(it.zodiacSign?.name)
            text(R.id.myInfo_other_chineseZodiac).text = choose(it.chineseZodiac?.name)
            text(R.id.myInfo_other_family).text = choose(it.family?.name)
            text(R.id.myInfo_other_political).text = choose(it.political?.name)
            // Province and city are joined with no separator, and a missing part counts as empty:
            // province "A" with no city shows "A".
            text(R.id.myInfo_other_homeTown).text = it.homeTown?.let { h -> (h.provinceName ?: "") + (h.cityName ?: "") }
            edit(R.id.myInfo_other_language).setText(it.language)
            edit(R.id.myInfo_other_nation).setText(it.nation)
            edit(R.id.myInfo_other_politicalDesc).setText(it.politicalDesc)
            edit(R.id.myInfo_other_hobby).setText(it.hobby)
            edit(R.id.myInfo_other_trafficTool).setText(it.trafficTool)
        }
        // Created here once, so every submit shows and dismisses the same dialog.
        tipDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("提交中...").create()
    }

    override fun loadData() {
    }

    /** The wheel shows a myInfo* label list; the picked index is read from the matching enum list. */
    private fun showWheel(title: String, data: List<String>, pick: (Int) -> Unit) {
        val dialog = WheelDialog(requireContext())
        // The wheel is dismissed first, then the index goes to pick, which updates bean and the
        // row text.
        dialog.setCallBack { index ->
            dialog.dismiss()
            pick(index)
        }
        dialog.setWheelTitle(title)
        dialog.setWheelData(data)
        wheelDialog = dialog
        dialog.show()
    }

    override fun onClick(v: View?) {
        // Without parsed data every tap is dropped, including submit and the service phone row.
        val b = bean ?: return
        when (v?.id) {
            R.id.myInfo_other_zodiacSign_layout -> showWheel("请选择星座", MyInfoUtil.myInfoConstellation) {
                // The wheel lists the label strings, but the entry is taken from the parallel list
                // at the same index: picking index 2 uses constellationList[2], whose type becomes
                // the id sent on submit and whose typeName is shown.
                val e = MyInfoUtil.constellationList[it]
                b.zodiacSign = MyOtherInfoBean.ZodiacSign(e.type, e.typeName)
                text(R.id.myInfo_other_zodiacSign).text = e.typeName
            }
            R.id.myInfo_other_chineseZodiac_layout -> showWheel("请选择生肖", MyInfoUtil.myInfoShuXiang) {
                val e = MyInfoUtil.shuXiangList[it]
                b.chineseZodiac = MyOtherInfoBean.ChineseZodiac(e.type, e.typeName)
                text(R.id.myInfo_other_chineseZodiac).text = e.typeName
            }
            R.id.myInfo_other_family_layout -> showWheel("请选择家庭状况", MyInfoUtil.myInfoFamily) {
                val e = MyInfoUtil.familyList[it]
                b.family = MyOtherInfoBean.Family(e.type, e.typeName)
                text(R.id.myInfo_other_family).text = e.typeName
            }
            R.id.myInfo_other_political_layout -> showWheel("请选择政治面貌", MyInfoUtil.myInfoFaction) {
                val e = MyInfoUtil.factionList[it]
                b.political = MyOtherInfoBean.Political(e.type, e.typeName)
                text(R.id.myInfo_other_political).text = e.typeName
            }
            R.id.myInfo_other_submit -> saveInfo(b)
            R.id.myInfo_contact_service_layout -> {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + Config.SERVICE_TEL)))
            }
        }
    }

    /** Sends the picked ids and the edited texts; the home town is shown only. */
    private fun saveInfo(b: MyOtherInfoBean) {
        tipDialog?.show()
        val jsonObject = JsonObject().apply {
            // An unset pick has a null id, which addProperty stores as JSON null.
            addProperty("zodiacSign", b.zodiacSign?.id)
            addProperty("chineseZodiac", b.chineseZodiac?.id)
            addProperty("family", b.family?.id)
            addProperty("political", b.political?.id)
            // Free text is read from the edit fields at submit time rather than from bean, so
            // typing never has to update bean; the home town is not sent.
            addProperty("language", edit(R.id.myInfo_other_language).text.toString())
            addProperty("nation", edit(R.id.myInfo_other_nation).text.toString())
            addProperty("politicalDesc", edit(R.id.myInfo_other_politicalDesc).text.toString())
            addProperty("hobby", edit(R.id.myInfo_other_hobby).text.toString())
            addProperty("trafficTool", edit(R.id.myInfo_other_trafficTool).text.toString())
        }
        val rxHttp = RxHttp(activity)
        addLifecycle(rxHttp)
        rxHttp.postWithJson("updateLawyerPersonalInfo", jsonObject, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                // On success only a toast is shown; bean already holds the picks.
                showToast("修改成功")
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg)
            }
        })
    }

    override fun onDestroy() {
        // Both dialogs are dismissed before the fragment is destroyed, so neither is left on
        // screen.
        tipDialog?.dismiss()
        wheelDialog?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }
}
