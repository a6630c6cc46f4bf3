/*
 * Lets the user choose the region and expertise categories that filter pushed questions, then
 * saves them locally and to the server. initViews fills the fields from values read through SpUtil
 * and shows "全国" or "不限" when no name is stored. The two rows launch Area and
 * CategoryLocalQuestion for results, and onActivityResult copies the returned picks into the
 * fields. The save button stores the fields with SpUtil and then posts them through
 * cateAndAreaTask, which closes the screen only on success.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.CateAndAreaBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.SpUtil
import com.umeng.analytics.MobclickAgent

/*** 咨询推送地区和专长设置*/
class ConditionScreen : BaseActivity() {

    /**
     * Comma-separated category ids in the form CategoryLocalQuestion returns. It is passed back to
     * that screen so earlier picks show as checked.
     */
    private var cateIdStr: String? = null
    private var cateNameStr: String? = null
    private var areaId: Int = 0
    private var areaName: String? = null

    private val REQUEST_CATE = 110
    private val REQUEST_CITY = 111

    override fun getLayoutId(): Int {
        return R.layout.activity_condition_setting
    }

    override fun initViews() {
        setBack()
        setTitle("选择专长")

        findViewById<TextView>(R.id.condition_citytitle).text = "地区"
        findViewById<TextView>(R.id.condition_catetitle).text = "专长类别"
        // The default ids "0" match CategoryLocalQuestion's "不限" entry. A region id of 0 with an
        // empty name is shown as "全国".
        cateIdStr = SpUtil.Obtain(this,"localSpecialIdStr","0") as String?
        cateNameStr = SpUtil.Obtain(this,"localSpecialNameStr","") as String?
        areaId = SpUtil.Obtain(this,"localRegionId",0) as Int
        areaName = SpUtil.Obtain(this,"localRegionName","") as String?
        findViewById<TextView>(R.id.condition_city).text=if(areaName.isNullOrEmpty()){"全国"}else{areaName}
        findViewById<TextView>(R.id.condition_category).text=if(cateNameStr.isNullOrEmpty()){"不限"}else{cateNameStr}
    }

    override fun setViewClick() {
        findViewById<Button>(R.id.condition_save).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_condition_city).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_condition_category).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.condition_save->{
                // Values are stored locally before the request is sent, so they stay stored even
                // if the server call fails.
                SpUtil.Save(this,"localRegionId",areaId)
                SpUtil.Save(this,"localRegionName",areaName)
                SpUtil.Save(this,"localSpecialIdStr",cateIdStr)
                SpUtil.Save(this,"localSpecialNameStr",cateNameStr)
                cateAndAreaTask()
            }
            R.id.ll_condition_category -> {
                MobclickAgent.onEvent(this, "ExpertiseClick")
                // chooseType 1 opens the picker in multiple-choice mode, and cateIdStr restores
                // the current picks.
                startActivityForResult(Intent(this,CategoryLocalQuestion::class.java).putExtra("chooseType",1).putExtra("cateIdStr",cateIdStr),REQUEST_CATE)
            }
            R.id.ll_condition_city -> {
                MobclickAgent.onEvent(this, "RegionClick")
                startActivityForResult(Intent(this,Area::class.java),REQUEST_CITY)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 equals Activity.RESULT_OK, so a cancelled picker leaves the fields unchanged.
        if(resultCode==-1){
            if(requestCode==REQUEST_CATE){
                //专长
                data?.apply {
                    cateIdStr = getStringExtra("cateIdStr")
                    cateNameStr = getStringExtra("cateNameStr")
                    findViewById<TextView>(R.id.condition_category).text = getStringExtra("cateNameStr")
                }
            }else if(requestCode== REQUEST_CITY){
                //地区
                data?.apply {
                    // The city id arrives as a String and is parsed, and !! throws if the extra is
                    // missing. When the city name is "不限", the province's name and id are used
                    // instead, so a whole province can be chosen.
                    areaId = getStringExtra("cityId")!!.toInt()
                    areaName = getStringExtra("cityName")
                    if(areaName=="不限"){
                        areaName = getStringExtra("provincesName")
                        areaId = getStringExtra("provincesId")!!.toInt()
                    }
                    findViewById<TextView>(R.id.condition_city).text = areaName
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sends operation 1 with the region and category values to getLawyerDefaultSettingInfo, and
     * registers the RxHttp instance through addLifecycle first.
     */
    private fun cateAndAreaTask() {
        val http = RxHttp(this)
        addLifecycle(http)
        val params: JsonObject = JsonObject()
        params.addProperty("operation", 1)
        params.addProperty("areaId", areaId)
        params.addProperty("areaName", areaName)
        params.addProperty("categoryId", cateIdStr)
        params.addProperty("categoryName", cateNameStr)
        http.postWithJson("getLawyerDefaultSettingInfo", params, object :
            HttpResult<CateAndAreaBean>() {
            // On success, returns RESULT_OK to the caller and closes. On failure, it only shows
            // the message, so the screen stays open for another try.
            override fun OnSuccess(bean: CateAndAreaBean?, msg: String?) {
                setResult(RESULT_OK,intent)
                showToast("保存成功")
                finish()
            }

            override fun OnFail(code: Int, msg: String?) {
                msg?.let { showToast(it) }
            }
        })
    }
}
