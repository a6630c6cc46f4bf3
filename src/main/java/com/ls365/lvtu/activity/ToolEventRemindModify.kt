/*
 * Edit form for an existing reminder, prefilled from an EventRemindBean passed in the intent's
 * "bundle" extra. The time picker and the SelectMapPoint result update remindTime and the location
 * fields, and submit posts these with the bean id to "modifyEventReminder". Submit is enabled only
 * while the name, time and address fields are all non-empty, is disabled during a request and is
 * re-enabled on failure. A successful submit posts EventRemindEvent and closes the screen.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import com.amap.api.services.core.LatLonPoint
import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.EventRemindBean
import com.ls365.lvtu.dialog.TimePickerDialog
import com.ls365.lvtu.event.EventRemindEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.router.SelectMapPoint

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_add_event_remind.*

import org.greenrobot.eventbus.EventBus

/**
 * 描述: 事件提醒修改界面
 */
class ToolEventRemindModify : BaseActivity() {
    /**
     * Stays null when the intent has no non-empty bundle. The form then starts blank and the
     * request carries a null id.
     */
    private var eventRemindBean: EventRemindBean? = null
    /**
     * Holds epoch milliseconds. It also sets the picker's starting time, falling back to now when
     * null.
     */
    private var remindTime: Long? = null
    private var buildingName: String? = null
    private var addrStr: String? = null
    /**
     * Taken from the bean and replaced by the map result. It is both passed to the map screen and
     * sent in the request.
     */
    private var lng: Double? = null
    private var lat: Double? = null
    /**
     * onActivityResult checks this code to match the map screen's result.
     */
    private val requestCode = 1
    /**
     * Used only to display et_time. The request sends the raw milliseconds instead.
     */
    private val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")

    override fun getLayoutId(): Int {
        return R.layout.activity_add_event_remind
    }

    override fun initViews() {
        setBack()
        setTitle("事件详情")
        btn_submit.text = "确认修改"
        // The fields are filled before combineLatest subscribes. RxTextView.textChanges emits the
        // current text on subscribe, so the first enabled state already reflects the prefilled
        // values.
        initBean()
        (Observable.combineLatest(
                RxTextView.textChanges(findViewById(R.id.et_name)),
                RxTextView.textChanges(findViewById(R.id.et_time)),
                RxTextView.textChanges(findViewById(R.id.et_address)),
                io.reactivex.functions.Function3<CharSequence, CharSequence, CharSequence, Unit> { t1: CharSequence, t2: CharSequence, t3: CharSequence ->
                    btn_submit.isEnabled = t1.isNotEmpty() && t2.isNotEmpty() && t3.isNotEmpty()
                }
        ).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe())
    }

    private fun initBean() {
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null && !bundle.isEmpty) {
            eventRemindBean = bundle.getSerializable("bean") as EventRemindBean?
        }
        et_name.setText(eventRemindBean?.title)
        remindTime = eventRemindBean?.remindTime
        // A null remindTime leaves the time field empty.
        et_time.setText(if (remindTime == null) null else sdf.format(remindTime))
        addrStr = eventRemindBean?.remindAddress
        buildingName = eventRemindBean?.buildingName
        // addrStr wins when present, and buildingName is shown only when addrStr is null. Example:
        // addrStr null with buildingName "A" shows "A", while both set shows addrStr.
        et_address.text = if (buildingName == null) addrStr else (addrStr ?: ("" + buildingName))
        lng = eventRemindBean?.longitude
        lat = eventRemindBean?.latitude
    }

    override fun setViewClick() {
        btn_submit.setOnClickListener(this)
        layout_time.setOnClickListener(this)
        layout_address.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.layout_time) {
            hideKeyboard()
            val dialog = TimePickerDialog(this, remindTime ?: System.currentTimeMillis())
            dialog.setOutSideCancelable(false)
            dialog.setChoseyyyyMMddHHmm()
            // The picker callback updates both the displayed text and the millisecond value that
            // gets submitted.
            dialog.setTimerPickerCallBack { s, date ->
                et_time.setText(sdf.format(date))
                remindTime = date.time
            }
            dialog.show()
            dialog.setTitle("选择提醒时间")
        } else if (v?.id == R.id.layout_address) {
            hideKeyboard()
            // The current location is passed so the map screen can start from it. Its result
            // returns through onActivityResult with requestCode.
            startActivityForResult(Intent(this, SelectMapPoint::class.java)
                    .putExtra("lng", lng as Serializable?)
                    .putExtra("lat", lat as Serializable?)
                    .putExtra("addrStr", addrStr)
                    .putExtra("buildingName", buildingName), requestCode)
        } else if (v?.id == R.id.btn_submit) {
            hideKeyboard()
            // Disabling the button blocks repeat submissions. Failure re-enables it, and success
            // closes the screen.
            btn_submit.isEnabled = false
            modifyEventRemind()
        }
    }

    private fun modifyEventRemind() {
        val http = RxHttp(this)
        addLifecycle(http)
        val body = JsonObject()
        // Gson stores null arguments as JSON null, so fields that were never set are still sent.
        body.addProperty("id", eventRemindBean?.id)
        body.addProperty("title", et_name.text.toString())
        body.addProperty("remindTime", remindTime)
        body.addProperty("remindAddress", addrStr)
        body.addProperty("buildingName", buildingName)
        body.addProperty("longitude", lng)
        body.addProperty("latitude", lat)
        http.postWithJson("modifyEventReminder", body, object : HttpResult<Boolean>() {
            // Posting EventRemindEvent lets listeners refresh before the screen finishes.
            override fun OnSuccess(t: Boolean?, msg: String?) {
                EventBus.getDefault().post(EventRemindEvent())
                showToast("修改成功")
                finish()
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
                btn_submit.isEnabled = true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or unrelated results leave the current location fields untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // A missing "latLng" extra sets both lat and lng to null.
            val latLng = data?.getParcelableExtra<LatLonPoint>("latLng")
            lat = latLng?.latitude
            lng = latLng?.longitude
            addrStr = data?.getStringExtra("addrStr")
            buildingName = data?.getStringExtra("buildingName")
            // Uses the same addrStr-then-buildingName order as initBean.
            et_address.text = addrStr ?: buildingName
        }
    }
}
