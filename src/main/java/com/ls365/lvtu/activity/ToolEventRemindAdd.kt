/*
 * Adds an event reminder with a title, a time and a place. The submit button is enabled only while
 * all three fields hold text. A time picker sets remindTime, and a map screen's result fills lat,
 * lng, addrStr and buildingName. Submitting posts these values. On success it broadcasts
 * EventRemindEvent and closes, and on failure it re-enables the button.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.amap.api.services.core.LatLonPoint
import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.event.EventRemindEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.router.SelectMapPoint
import kotlinx.android.synthetic.main.activity_add_event_remind.*

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus

class ToolEventRemindAdd : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_event_remind
    }

    override fun initViews() {
        setBack()
        setTitle("事件详情")
        btn_submit.text = "确认添加"
        // combineLatest emits only after every field has emitted. textChanges emits the current
        // text on subscribe, so the button state is set at once and then recomputed on every edit.
        Observables.combineLatest(
            RxTextView.textChanges(et_name),
            RxTextView.textChanges(et_time),
            RxTextView.textChanges(et_address)
        ) { t1, t2, t3 ->
            (!TextUtils.isEmpty(t1) && !TextUtils.isEmpty(t2) && !TextUtils.isEmpty(t3)).let {
                btn_submit.isEnabled = it
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private var remindTime: Long? = null

    override fun setViewClick() {
        btn_submit.setOnClickListener(this)
        layout_time.setOnClickListener(this)
        layout_address.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_time -> {
                hideKeyboard()
                // Opens at the previously chosen time, or at the current time on first use.
                TimePickerDialog(this, (remindTime ?: System.currentTimeMillis())).also {
                    it.setOutSideCancelable(false)
                    it.setChoseyyyyMMddHHmm()
                    it.setTimerPickerCallBack { str, date ->
                        et_time.setText(sdf.format(date))
                        // remindTime holds epoch milliseconds. et_time only shows the formatted
                        // text and is never parsed back.
                        remindTime = date.time
                    }
                    it.show()
                    it.setTitle("选择提醒时间")
                }
            }
            R.id.layout_address -> {
                hideKeyboard()
                // The current location values are passed in so the map screen can start from the
                // last choice. Its result comes back in onActivityResult under requestCode.
                startActivityForResult(Intent(this, SelectMapPoint::class.java).putExtra("lng", lng).putExtra("lat", lat).putExtra("addrStr", addrStr).putExtra("buildingName", buildingName), requestCode)
            }
            R.id.btn_submit -> {
                hideKeyboard()
                // Disabled before the request so repeat taps don't send duplicates. OnFail turns
                // it back on, and OnSuccess finishes instead.
                btn_submit.isEnabled = false
                addEventRemind()
            }
        }
    }

    private fun addEventRemind() {
        RxHttp(this).also { http ->
            addLifecycle(http)
            val parameters = JsonObject()
            parameters.addProperty("title", et_name.text.toString())
            // Gson's addProperty writes JSON null for a null Number or String, so any unset time
            // or location value is sent as null.
            parameters.addProperty("remindTime", remindTime)
            parameters.addProperty("remindAddress", addrStr)
            parameters.addProperty("buildingName", buildingName)
            parameters.addProperty("longitude", lng)
            parameters.addProperty("latitude", lat)
            http.postWithJson("insertEventReminder", parameters, object : HttpResult<Boolean>() {
                override fun OnSuccess(t: Boolean?, msg: String?) {
                    // Posted before finish so any EventBus subscriber to EventRemindEvent learns
                    // that a reminder was added.
                    EventBus.getDefault().post(EventRemindEvent())
                    showToast("添加成功")
                    finish()
                }

                override fun OnFail(code: Int, msg: String) {
                    showToast(msg)
                    btn_submit.isEnabled = true
                }
            })
        }
    }

    /**
     * Formats to the minute for display in et_time.
     */
    private val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")

    private val requestCode = 1
    private var lat: Double? = null
    private var lng: Double? = null
    private var addrStr: String? = null
    private var buildingName: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled map screen or a different request code leaves the stored location unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            val latLng = data?.getParcelableExtra<LatLonPoint>("latLng")
            lat = latLng?.latitude
            lng = latLng?.longitude
            addrStr = data?.getStringExtra("addrStr")
            buildingName = data?.getStringExtra("buildingName")
            // Shows the address, or the building name when the map screen returned no address
            // text.
            et_address.text = if (addrStr == null) buildingName else addrStr
        }
    }
}
