/*
 * Shows a two-page guide in a ViewPager, each page a Guide fragment built with its index. The
 * activity listens on the default EventBus while it exists and jumps to the second page when a
 * BaseEvent with state 1000 arrives. It registers in initViews and unregisters in onDestroy.
 */
package com.ls365.lvtu.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.ViewPagerAdapters
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.fragment.Guide
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_welcome.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Welcome : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // 初始化沉浸式
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        initViews()
    }

    fun initViews() {
        val pagerList = ArrayList<Guide>()
        // Indices 0 and 1, one Guide page each.
        for (i in 0 until 2) {
            pagerList.add(Guide.newInstance(i))
        }
        val mViewPagerAdapters = ViewPagerAdapters(supportFragmentManager, pagerList )
        welcome_vp.adapter = mViewPagerAdapters
        // Registration comes after the adapter is set, so an event can already move the pager.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tabChange(event: BaseEvent) {
        // Any other state is ignored.
        if (event.state == 1000) {
            welcome_vp.setCurrentItem(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

}
