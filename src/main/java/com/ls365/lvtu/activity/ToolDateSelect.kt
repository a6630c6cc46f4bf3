/*
 * Hosts two date-calculator fragments in a ViewPager with a sliding tab strip, and shows the
 * result panel that belongs to the visible page. getDayResult and getDateResult post a JSON body
 * to the server; on success they fill that page's text views, show its panel and set its enable
 * flag, while the reset methods clear all three. The page listener reads those flags, so switching
 * tabs brings back a panel only if it still holds a result, and always hides the other page's
 * panel.
 */
package com.ls365.lvtu.activity

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyFragmentPagerAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.DateReckonBean
import com.ls365.lvtu.bean.FigureDayBean
import com.ls365.lvtu.fragment.ToolDateCalculate
import com.ls365.lvtu.fragment.ToolDateDayCalculate
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import kotlinx.android.synthetic.main.activity_tool_date_select.*

class ToolDateSelect : BaseActivity() {
    private var tabs: List<String> = listOf("天数计算", "日期推算")
    // Fragment order must match tabs by index: the page listener treats index 0 as the day-count
    // page and any other index as the date page.
    private val dataFragment: MutableList<BaseFragment> = mutableListOf(ToolDateDayCalculate(), ToolDateCalculate())
    private var adapter: MyFragmentPagerAdapter? = null
    // Set true only after a successful day request and false by resetDayResult, so a tab switch
    // never reshows an empty panel.
    private var dayResultEnable: Boolean = false
    private var dateResultEnable: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_tool_date_select
    }

    override fun initViews() {
        setBack()
        setTitle("日期计算")

        adapter = MyFragmentPagerAdapter(dataFragment, tabs, supportFragmentManager)
        viewpager.adapter = adapter

        // The titles array and the adapter both come from tabs, so the strip has one title per
        // page.
        slidingTabLayout.setViewPager(viewpager, tabs.toTypedArray())
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Example: the day result is loaded and the user swipes to page 1, so the day
                // panel goes GONE and the date panel appears only if dateResultEnable is true;
                // swiping back to 0 shows the day panel again.
                if (position == 0) {
                    if (dayResultEnable)
                        layout_day_calculate.visibility = View.VISIBLE
                    layout_date_calculate.visibility = View.GONE
                } else {
                    if (dateResultEnable)
                        layout_date_calculate.visibility = View.VISIBLE
                    layout_day_calculate.visibility = View.GONE
                }
            }
        })
    }

    override fun setViewClick() {

    }

    override fun onClick(v: View?) {

    }

    fun resetDayResult() {
        // Clearing the texts and the flag together keeps the visible panel and the flag in
        // agreement.
        tv_day_calculate_days.text = null
        tv_day_calculate_weekdays.text = null
        tv_day_calculate_weeks.text = null
        tv_day_calculate_months.text = null
        layout_day_calculate.visibility = View.GONE
        dayResultEnable = false
    }

    fun resetDateResult() {
        tv_date_calculate_date.text = null
        layout_date_calculate.visibility = View.GONE
        dateResultEnable = false
    }

    fun getDayResult(beginTime: Long?, endTime: Long?) {
        val http = RxHttp(this)
        addLifecycle(http)
        val o = JsonObject()
        // Gson stores a null Long as a JSON null, so missing times are still sent as keys.
        o.addProperty("beginTime", beginTime)
        o.addProperty("endTime", endTime)

        http.postWithJson("figureDays", o, object : HttpResult<FigureDayBean?>() {
            public override fun OnSuccess(data: FigureDayBean?, msg: String?) {
                tv_day_calculate_days.text = data?.days
                tv_day_calculate_weekdays.text = data?.workDays
                tv_day_calculate_weeks.text = data?.weeks
                tv_day_calculate_months.text = data?.months
                // The panel is made visible whichever page is showing when the response arrives;
                // the flag lets later page switches keep it.
                layout_day_calculate.visibility = View.VISIBLE
                dayResultEnable = true
            }

            public override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
            }
        })
    }

    fun getDateResult(beginTime: Long?, leftOrRight: Int?, countNum: Int?) {
        val http = RxHttp(this)
        addLifecycle(http)
        val o = JsonObject()
        o.addProperty("beginTime", beginTime)
        o.addProperty("leftOrRight", leftOrRight)
        o.addProperty("countNum", countNum)

        http.postWithJson("dateReckoning", o, object : HttpResult<DateReckonBean?>() {
            public override fun OnSuccess(data: DateReckonBean?, msg: String?) {
                // The server's datanow string is shown as is, with no formatting on this side.
                tv_date_calculate_date.text = data?.datanow
                layout_date_calculate.visibility = View.VISIBLE
                dateResultEnable = true
            }

            public override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
            }
        })
    }
}
