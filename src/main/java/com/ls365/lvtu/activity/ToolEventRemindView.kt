/*
 * Shows a pushed event reminder as a read-only details screen. initViews sets the back button and
 * title, hides the submit button, then calls initBean. initBean reads a serialized
 * PushEventRemindBean from the intent's "bundle" extra and fills the name, time and address fields
 * from it.
 */
package com.ls365.lvtu.activity

import android.view.View

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.PushEventRemindBean

import kotlinx.android.synthetic.main.activity_add_event_remind.*

import java.text.SimpleDateFormat

class ToolEventRemindView : BaseActivity(), View.OnClickListener {

    private var pushEventRemindBean: PushEventRemindBean? = null
    /**
     * Formats the reminder's epoch-millisecond time as year, month, day, hour and minute with
     * Chinese date labels, using the default locale and time zone.
     */
    private val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
    private var buildingName: String? = null
    private var remindTime: Long? = null
    private var addrStr: String? = null


    override fun getLayoutId(): Int = R.layout.activity_add_event_remind


    override fun onClick(v: View?) {

    }

    override fun setViewClick() {

    }

    override fun initViews() {
        setBack()
        setTitle("事件详情")
        btn_submit.visibility = View.GONE
        initBean()
    }


    private fun initBean() {
        val bundleExtra = intent.getBundleExtra("bundle")
        // With a missing or empty bundle the bean stays null, so every field below is filled with
        // null or empty text.
        if (null != bundleExtra && !bundleExtra.isEmpty) {
            pushEventRemindBean = bundleExtra.getSerializable("bean") as PushEventRemindBean?
        }
        et_name.setText(pushEventRemindBean?.Title)
        et_name.isEnabled = false
        remindTime = pushEventRemindBean?.Remindtime;
        et_time.setText(remindTime?.let { sdf.format(it) })
        addrStr = pushEventRemindBean?.Remindaddress
        buildingName = pushEventRemindBean?.BuildingName
        // With address "X Road" and building "B" this shows "X RoadB". A null address with a
        // building shows just "B", and a null building shows the address alone.
        et_address.text = if (buildingName == null) addrStr else (addrStr ?: "") + buildingName
    }


}
