/*
 * Shows an income-details screen with three tabs, each a WithdrawList fragment in a ViewPager that
 * is tied to a SlidingTabLayout, and a help icon that opens an explanatory dialog. initViews
 * builds the fragments in the same order as the titles in table, so page i always carries title i.
 * The dialog is built on the first tap and reused after that.
 */
package com.ls365.lvtu.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.WithdrawListFragmentAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.fragment.WithdrawList
import java.util.ArrayList

/**
 * 提现记录
 */
class WithdrawalRecordList : BaseActivity() {
    /**
     * Tab titles, in page order; a reordering here must be mirrored in the fragment list built in
     * initViews.
     */
    private val table = arrayOf("未分账", "已分账","全部明细")
    private var listData: ArrayList<WithdrawList>? = null

    private var pagerAdapter: WithdrawListFragmentAdapter? = null
    var dialogs: CustomDialog?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_list
    }
    override fun initViews() {
        setBack()
        setRightIcon(R.mipmap.nav_btn_help_black)
        setTitle("收入明细")
        listData = java.util.ArrayList()
        // Fragment arguments 2, 1 and -1 pair by position with the first, second and third titles.
        listData?.add(WithdrawList.newInstance(2))
        listData?.add(WithdrawList.newInstance(1))
        listData?.add(WithdrawList.newInstance(-1))

        pagerAdapter = WithdrawListFragmentAdapter(supportFragmentManager, listData!!,table)
        findViewById<ViewPager>(R.id.record_viewpager).adapter = pagerAdapter
        // With three pages, a limit of 2 keeps every fragment alive whichever tab is selected, so
        // switching tabs never rebuilds one.
        findViewById<ViewPager>(R.id.record_viewpager).offscreenPageLimit = 2
        // The tab strip is bound after the adapter is set, so it can read the page count.
        findViewById<SlidingTabLayout>(R.id.record_slidingTabLayout).setViewPager(findViewById<ViewPager>(R.id.record_viewpager), table)
    }

    override fun setViewClick() {
        findViewById<AppCompatImageView>(R.id.right_icon).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.right_icon -> {
                showPop()
            }
        }
    }

    /**
     * 说明
     */
    private fun showPop() {
        // Created once and reused on later taps; the button only dismisses, so the same instance
        // can be shown again.
        if (dialogs == null) {
            dialogs = CustomDialog(this)
            dialogs?.setTitle("收入结算说明")
            dialogs?.setContentMsg("为保证服务质量和结算效率，完成时间在3天以内的未评价订单将暂时不计入钱包收入。")
            dialogs?.setPositiveButton("我知道了", View.OnClickListener { dialogs?.dismiss() })
        }
        dialogs?.show()

    }
}
