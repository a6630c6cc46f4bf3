/*
 * Shows the Q&A square as three swipeable tabs of QuestionAnswer lists: unanswered, follow-up and
 * replied. A filter button sits in the toolbar. Switching pages logs an analytics event and shows
 * the filter button only while the first tab is current. The button opens ConditionScreen for a
 * result, and a successful return posts a LocalConsultEvent so listeners can reload with the new
 * filter.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyFragmentPagerAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.event.LocalConsultEvent
import com.ls365.lvtu.fragment.QuestionAnswer
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus

/**
 * 问答广场
 * */
class ConsultationLocalList : BaseActivity() {
    /**
     * Fragment order must match tabs, because the adapter pairs fragments and titles by index.
     */
    private var dataFragment:MutableList<QuestionAnswer>?=null
    private var adapter: MyFragmentPagerAdapter?=null
    private var tabs= listOf<String>("未解答","有追问", "已回复")

    override fun getLayoutId(): Int {
        return R.layout.activity_local_condition
    }

    override fun initViews() {
        setBack()
        setTitle("问答广场")
        setRightText("筛选设置")

        dataFragment= mutableListOf()
        // The first argument does not follow tab position: the second tab passes 3 and the third
        // passes 2, as the inline labels show.
        dataFragment?.add(QuestionAnswer.newInstance(1,0))//未解答
        dataFragment?.add(QuestionAnswer.newInstance(3,0))//追问
        dataFragment?.add(QuestionAnswer.newInstance(2,0))//已回复

        adapter= MyFragmentPagerAdapter(dataFragment!!, tabs, supportFragmentManager)
        findViewById<ViewPager>(R.id.local_viewpager).adapter = adapter
        // A limit of 2 keeps all three pages alive whichever page is selected.
        findViewById<ViewPager>(R.id.local_viewpager).offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.consult_slidingTabLayout).setViewPager(findViewById<ViewPager>(R.id.local_viewpager), tabs.toTypedArray())
        findViewById<ViewPager>(R.id.local_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // Each page index logs its own analytics event; no other index reaches this code
                // with three pages.
                when (position) {
                    0 -> MobclickAgent.onEvent(this@ConsultationLocalList, "NoAnswer1Click")
                    1 -> MobclickAgent.onEvent(this@ConsultationLocalList, "Questioning1Click")
                    2 -> MobclickAgent.onEvent(this@ConsultationLocalList, "Recovered1Click")
                }
                // The filter button belongs to the unanswered tab only, so it is hidden on the
                // other two.
                if (findViewById<ViewPager>(R.id.local_viewpager).currentItem==0){
                    findViewById<TextView>(R.id.right_text).visibility=View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.right_text).visibility=View.GONE
                }
            }

        })
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_text -> {
                MobclickAgent.onEvent(this, "ScreenClick")
                // Request code 114 is the value onActivityResult checks below.
                startActivityForResult(Intent(this, ConditionScreen::class.java), 114)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK for request 114 posts the event; every result still goes on to the
        // superclass.
        if ((resultCode == Activity.RESULT_OK) &&
                (requestCode == 114)) {
            EventBus.getDefault().post(LocalConsultEvent(1))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
