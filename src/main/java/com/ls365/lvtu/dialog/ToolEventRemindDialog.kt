/*
 * Shows one event reminder from a PushEventRemindBean: its title, a label for how many days away
 * it is, the formatted time, and an address. onCreate inflates the layout and blocks cancelling by
 * the back key or an outside touch. It wires both buttons to cancel() and then fills the text
 * through initViews. That call must come after setContentView, or findViewById would not find the
 * views.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.PushEventRemindBean
import com.ls365.lvtu.utils.DateUtil
import java.text.SimpleDateFormat
import java.util.Date

class ToolEventRemindDialog(context: Context, var pushEventRemindBean: PushEventRemindBean) : Dialog(context, R.style.dialog_dark) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = inflater.inflate(R.layout.dialog_event_remind, null)
        setContentView(rootView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_i_know).setOnClickListener { cancel() }
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            cancel()
        }

        initViews()

    }

    override fun show() {
        val window = window
        val lp = window?.attributes
        lp?.width = 0
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        super.show()
    }

    private fun initViews(){
        findViewById<TextView>(R.id.tv_event).text = pushEventRemindBean.Title
        // Date(Remindtime) reads Remindtime as epoch milliseconds. getDisDay compares now with
        // that moment. A negative result means the reminder has passed, 0 means today, and any
        // other value is the number of days ahead.
        var diffDay = DateUtil.getDisDay(Date(),Date(pushEventRemindBean.Remindtime))
        // Each label ends with two spaces, which keeps it apart from the time added next. For
        // example, a diffDay of 3 gives "3天后  " followed by the formatted time.
        var title = if (diffDay < 0){
            "已过期  "
        }else if(diffDay == 0L){
            "今天  "
        }else{
            "${diffDay}天后  "
        }
        // sdf formats Remindtime with the pattern yyyy.MM.dd HH:mm, so the label is always
        // followed by the date and minute.
        title += sdf.format(pushEventRemindBean.Remindtime)
        findViewById<TextView>(R.id.tv_date).text = title
        // The address and the building name are joined with no separator between them.
        findViewById<TextView>(R.id.tv_address).text = pushEventRemindBean.Remindaddress+pushEventRemindBean.BuildingName

    }

}
