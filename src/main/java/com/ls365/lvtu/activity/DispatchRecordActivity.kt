/*
 * Shows dispatch records in two tabs, paid and free consultations. Each tab is an assistant-order
 * fragment in a ViewPager linked to a SlidingTabLayout. initViews must create the fragment list
 * and call initFragement before assigning the adapter, because the adapter is built there.
 */
package com.ls365.lvtu.activity

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyFragmentPagerAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.fragment.AssistantOrder
import com.ls365.lvtu.fragment.AssistantOrderFree

/**
 * 派单记录
 */
class DispatchRecordActivity: BaseActivity() {
    private var dataFragment:MutableList<BaseFragment>?=null
    private var adapter: MyFragmentPagerAdapter?=null
    private var tabs= listOf<String>("付费咨询", "免费咨询")

    override fun getLayoutId(): Int {
        return R.layout.activity_dispatch_record
    }

    override fun onClick(v: View?) {

    }

    override fun initViews() {
        setBack()
        setTitle("派单记录")
        dataFragment= mutableListOf()
        // Must run before the adapter is assigned below, or the ViewPager would get null.
        initFragement()
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // With only two pages, a limit of 4 keeps both pages created.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 4
        // 将上面的ViewPager和这个SlidingTabLayout关联起来哦
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout_order).setViewPager(findViewById<ViewPager>(R.id.viewpager), tabs.toTypedArray())

    }

    private fun initFragement() {
        // Fragment order matches tabs: paid first, free second.
        dataFragment?.addAll(listOf(AssistantOrder.newInstance(),
                AssistantOrderFree.newInstance(1)))
        adapter= MyFragmentPagerAdapter(dataFragment!!, tabs, supportFragmentManager)
    }

    override fun setViewClick() {
    }
}
