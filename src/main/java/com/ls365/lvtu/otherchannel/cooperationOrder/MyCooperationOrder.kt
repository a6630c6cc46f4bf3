/*
 * Hosts four order-list pages in a ViewPager, with matching sliding tabs and one shared
 * pull-to-refresh layout. Refresh and load-more gestures on that layout are routed to the
 * MyCooperationOrderList at the pager's current item, and that page is handed the layout. The
 * right toolbar icon opens a web page at Config.REPLY_GUIDE.
 */
package com.ls365.lvtu.otherchannel.cooperationOrder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.flyco.tablayout.SlidingTabLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyFragmentPagerAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.router.ShowWebInfo

class MyCooperationOrder : BaseActivity() {
    private var adapter: MyFragmentPagerAdapter? = null

    /**
     * Tab titles, in the same order as dataFragment; index i labels the page built with
     * newInstance(i).
     */
    private var tabs = listOf("全部", "进行中", "已完成", "退款/售后")

    /**
     * Built when the activity is constructed and handed to the pager adapter; the refresh listeners
     * ask the adapter for the page at the pager's current item.
     */
    private val dataFragment: MutableList<out BaseFragment> = mutableListOf(
        MyCooperationOrderList.newInstance(0),
        MyCooperationOrderList.newInstance(1),
        MyCooperationOrderList.newInstance(2),
        MyCooperationOrderList.newInstance(3),
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_my_cooperation_order
    }

    override fun initViews() {
        setBack()
        setTitle("微信订单")
        setRightIcon(R.mipmap.nav_btn_help_black)
        adapter = MyFragmentPagerAdapter(dataFragment, tabs, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // A limit of 4 is more than the three other pages, so all of them stay alive beside the
        // visible one when tabs are switched.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 4

        // The title array has to match the pager's page count and order.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout_cooper).setViewPager(
            findViewById<ViewPager>(R.id.viewpager),
            tabs.toTypedArray()
        )

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).run {
            setDisableContentWhenRefresh(true)
            setDisableContentWhenLoading(true)
            // Asks the adapter for the page at the pager's current item and casts it to
            // MyCooperationOrderList, which then handles the refresh with the shared layout passed
            // in. The cast assumes every page is that class.
            setOnRefreshListener { refreshLayout ->
                (adapter!!.instantiateItem(this@MyCooperationOrder.findViewById<ViewPager>(R.id.viewpager), this@MyCooperationOrder.findViewById<ViewPager>(R.id.viewpager).currentItem) as MyCooperationOrderList).dataRefresh(
                    this@MyCooperationOrder.findViewById(R.id.smartRefreshLayout)
                )
            }
            // Load-more uses the same lookup, so each tab pages its own data through the one
            // layout.
            setOnLoadmoreListener {
                (adapter!!.instantiateItem(this@MyCooperationOrder.findViewById<ViewPager>(R.id.viewpager), this@MyCooperationOrder.findViewById<ViewPager>(R.id.viewpager).currentItem) as MyCooperationOrderList).dataLoadMore(
                    this@MyCooperationOrder.findViewById(R.id.smartRefreshLayout)
                )
            }
        }
    }

    override fun getContentView(): View {
        return findViewById<LinearLayout>(R.id.my_order_root)
    }

    override fun setViewClick() {
        findViewById<AppCompatImageView>(R.id.right_icon).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is asserted non-null; in this activity only the right icon registers it as click
        // listener.
        if (v!!.id == R.id.right_icon) {
            startActivity(
                Intent(this, ShowWebInfo::class.java).putExtra("url", Config.REPLY_GUIDE)
            )
        }
    }
}
