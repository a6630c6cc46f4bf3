/*
 * A fragment for editing the user's education record: highest education, school, major and year of
 * enrollment. The record is parsed from a JSON string in the fragment arguments into a
 * MyEducationInfoBean, and every input writes straight into that one object. Text watchers set
 * school and major, the wheel dialog sets the education id and name, and the year picker sets
 * schoolYear. On submit, a year later than the current one is rejected; otherwise the four fields
 * are posted as JSON while a loading tip is shown. The bean must be parsed in initViews before
 * initData and initWatcher run, because both dereference it with !!.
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
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.MyEducationInfoBean
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.enums.EducationEnum
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.MyInfoUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.rxkotlin.addTo

class MyInfoEducationFragment : BaseFragment() {

    private var myEducationInfoBean: MyEducationInfoBean? = null

    private var schoolDialog: WheelDialog? = null

    private var tipDialog: QMUITipDialog? = null
    private var schoolYearDialog : TimePickerDialog? = null

    companion object {
        //获取实例
        fun newInstance(data: String): MyInfoEducationFragment {
            val args = Bundle()
            // The JSON is stored under the key "data", which initViews reads back and parses with
            // Gson.
            args.putString("data",data )
            val fragment = MyInfoEducationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.myinfo_education

    override fun setViewClick() {
        requireView().findViewById<RelativeLayout>(R.id.myInfo_education_highestEducation_layout).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.myInfo_education_submit).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.myInfo_contact_service_layout).setOnClickListener(this)
    }

    override fun initViews() {

        if (arguments != null) {
            val gson = Gson()
            myEducationInfoBean = gson.fromJson(arguments!!.getString("data"), MyEducationInfoBean::class.java)
        }
        // RxTextView.textChanges emits the current text as soon as it is subscribed. Filling the
        // fields first means that first emission writes the same school and major values back into
        // the bean.
        initData()
        initWatcher()

        tipDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("提交中...").create()

         schoolYearDialog = TimePickerDialog("",context).also { it.setChooseYear() }


        // The chosen date is formatted as "yyyy" and parsed to Int, so a date in 2015 stores 2015
        // as schoolYear.
        schoolYearDialog?.setTimerPickerCallBack { _, date ->

                myEducationInfoBean!!.schoolYear = DateUtil.dateToString(date, "yyyy").toInt()

        }
    }

    override fun loadData() {

    }

    private fun initDialog() {
        // Built lazily on the first tap of the education row, so the callback and the view lookup
        // run only once the view exists.
        schoolDialog = WheelDialog(context!!)
        schoolDialog!!.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
            override fun chooseWheel(index: Int) {
                schoolDialog?.dismiss()
                // The index is looked up in educationList, while the wheel shows myInfoEducation,
                // so both lists must keep the same order.
                val educat: EducationEnum = MyInfoUtil.educationList.get(index)
                myEducationInfoBean!!.education!!.id = educat.type
                myEducationInfoBean!!.education!!.name = educat.typeName
                val tvEducation = requireView().findViewById<TextView>(R.id.myInfo_education_highestEducation)
                tvEducation.text = educat.typeName
            }
        })
    }


    private fun initWatcher() {
        RxTextView.textChanges(requireView().findViewById<EditText>(R.id.myInfo_education_school))
            .subscribe{
                myEducationInfoBean!!.school = it.toString()

            }.addTo(compositeDisposable)

        RxTextView.textChanges(requireView().findViewById<EditText>(R.id.myInfo_education_profession))
            .subscribe{
                myEducationInfoBean!!.major = it.toString()

            }.addTo(compositeDisposable)
    }

    private fun initData() {
        val tvEducation = requireView().findViewById<TextView>(R.id.myInfo_education_highestEducation)
        var name = myEducationInfoBean!!.education!!.name
        // A null or blank name, or "未填写", shows "请选择"; any other stored name, such as a degree
        // name, is shown as it is.
        var enumName =
            if (name.isNullOrBlank()) "请选择" else if (myEducationInfoBean!!.education!!.name != "未填写") myEducationInfoBean!!.education!!.name else "请选择"
        tvEducation.text = enumName

        // The field is filled only when there is a value, so an empty field keeps its layout hint.
        if (!myEducationInfoBean!!.school.isNullOrBlank()) requireView().findViewById<EditText>(R.id.myInfo_education_school).setText(myEducationInfoBean!!.school)
        if (!myEducationInfoBean!!.major.isNullOrBlank()) requireView().findViewById<EditText>(R.id.myInfo_education_profession).setText(myEducationInfoBean!!.major)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.myInfo_education_submit -> {
                //入学年份不能大于当前年份
                val currentDate = DateUtil.longToDate(System.currentTimeMillis(), "yyyy")
                // Both sides are parsed with the "yyyy" pattern, so only the years are compared.
                // For example, a schoolYear one year after the current year shows the toast and
                // stops before saving.
                val chooseDate = DateUtil.dealStrToDate(myEducationInfoBean!!.schoolYear.toString(), "yyyy")
                if(chooseDate > currentDate) {
                    showToast("入学年份不能大于当前年份!")
                    return
                }

                saveInfo()
            }
            R.id.myInfo_education_highestEducation_layout -> {
                if (schoolDialog == null) {
                    initDialog()
                }
                schoolDialog?.setWheelTitle("请选择学历")
                schoolDialog?.setWheelData(MyInfoUtil.myInfoEducation)
                schoolDialog?.show()
            }
            R.id.myInfo_contact_service_layout -> {
                callPhone()
            }
        }
    }

    private fun saveInfo() {
        tipDialog?.show()
        val rxHttp = RxHttp(activity)
        addLifecycle(rxHttp)
        val jsonObject = JsonObject().apply {
            // The server receives the education type id, not the display name shown in the row.
            addProperty("education",myEducationInfoBean!!.education!!.id)
            addProperty("school",myEducationInfoBean!!.school)
            addProperty("schoolYear",myEducationInfoBean!!.schoolYear)
            addProperty("major",myEducationInfoBean!!.major)
        }
        // Both outcomes dismiss the loading tip that was opened at the start of saveInfo, so it
        // never stays on screen after a reply.
        rxHttp.postWithJson("updateLawyerPersonalInfo", jsonObject, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog?.dismiss()
                showToast("修改成功")
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }
        })
    }

    private fun callPhone() {
        // ACTION_DIAL only opens the dialer with the service number filled in, so the user still
        // has to place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:" + Config.SERVICE_TEL)
        intent.data = data
        startActivity(intent)
    }


    override fun onDestroy() {
        // The loading tip is dismissed if a save is still pending when the fragment is destroyed,
        // so the dialog does not outlive it.
        if (tipDialog!!.isShowing) {
            tipDialog?.dismiss()
        }
        super.onDestroy()
    }

    override fun onPause() {
        // The soft keyboard opened by the school or major field is hidden whenever the fragment
        // pauses.
        hideKeyboard()
        super.onPause()
    }

}
