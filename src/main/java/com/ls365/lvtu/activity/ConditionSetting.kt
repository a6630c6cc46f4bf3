/*
 * Lets the user pick a consultation region through Area and categories through Category, and shows
 * the picks on screen. The save button only closes the screen; it neither stores nor sends the
 * chosen values.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity

/*** 咨询推送条件设置*/
class ConditionSetting : BaseActivity() {

    private var areaId: Int = 0
    private var areaName: String? = null

    private val REQUEST_CATE = 110
    private val REQUEST_CITY = 111

    override fun getLayoutId(): Int {
        return R.layout.activity_condition_setting
    }

    override fun initViews() {
        setBack()
        setTitle("咨询推送条件设置")
    }

    override fun setViewClick() {
        findViewById<Button>(R.id.condition_save).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_condition_city).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_condition_category).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Save only finishes the activity; areaId and areaName stay in this activity, and no
            // result is set.
            R.id.condition_save->{
                finish()
            }
            R.id.ll_condition_category -> {
                // No cateIdStr is passed, so Category opens in multiple-choice mode with nothing
                // preselected.
                startActivityForResult(Intent(this,Category::class.java).putExtra("chooseType",1),REQUEST_CATE)
            }
            R.id.ll_condition_city -> {
                startActivityForResult(Intent(this,Area::class.java),REQUEST_CITY)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode==-1){
            if(requestCode==REQUEST_CATE){
                //专长
                data?.apply {
                    var cateNameStr = getStringExtra("cateNameStr")
                    findViewById<TextView>(R.id.condition_category).text = cateNameStr
                }
            }else if(requestCode== REQUEST_CITY){
                //地区
                data?.apply {
                    // Reads areaId and areaName from Area's result, whereas ConditionScreen reads
                    // cityId, cityName and province extras from the same activity. A missing
                    // areaId gives 0.
                    areaId = getIntExtra("areaId",0)
                    areaName = getStringExtra("areaName")
                    findViewById<TextView>(R.id.condition_city).text = areaName
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
