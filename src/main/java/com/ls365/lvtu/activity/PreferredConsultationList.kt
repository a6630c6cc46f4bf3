/*
 * Hosts three PreferredAnswer list pages in a ViewPager with a sliding tab bar under a transparent
 * status bar, and logs an analytics event with the stored lawyerId each time a tab is selected.
 * The right toolbar text fetches a help entry from the server and, if it carries a non-empty link,
 * shows it in a NewQuestionDialog. A loading dialog covers the request. That dialog is created at
 * the end of initViews, and onClick uses it afterwards.
 */
package com.ls365.lvtu.activity

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyFragmentPagerAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.NewQuestionDialog
import com.ls365.lvtu.fragment.PreferredAnswer
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.StatusBarUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class PreferredConsultationList : BaseActivity() {
    private var adapter1: MyFragmentPagerAdapter? = null
    /**
     * Tab titles are matched to fragments by index, so this list and dataFragment must keep the
     * same order and length.
     */
    private var tabs = listOf("未接洽", "已接洽", "所有臻选")
    private var dataFragment: MutableList<PreferredAnswer>? = null
    private var loading: QMUITipDialog? = null
    override fun getLayoutId(): Int = R.layout.activity_preferred_consulation
    override fun initViews() {
        // On API 23 and up, the placeholder view takes the status bar's height so the toolbar sits
        // below the transparent bar. Below 23 it collapses to 0.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= 23) StatusBarUtil.getStatusBarHeight(this@PreferredConsultationList)
        else 0
        val statusBarPlace = findViewById<View>(R.id.status_bar_place)
        val stateLayout = statusBarPlace.layoutParams
        stateLayout.height = statusBarHeight
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(false)
            .init()
        setBack()
        setTitle("")
        setRightText("臻选说明")
        setTransToolbar()
        setBackColor(R.color.colorPrimary)
        setTitleColors(this, R.color.colorPrimary)
        findViewById<TextView>(R.id.right_text).setTextColor(Color.WHITE)
        dataFragment = mutableListOf()
        // The first argument runs 1, 2, 3 in the same order as the tabs. The second argument is 0
        // for all three.
        dataFragment!!.apply {
            add(PreferredAnswer.newInstance(1, 0))
            add(PreferredAnswer.newInstance(2, 0))
            add(PreferredAnswer.newInstance(3, 0))
        }
        adapter1 = MyFragmentPagerAdapter(dataFragment!!, tabs, supportFragmentManager)
        findViewById<ViewPager>(R.id.local_viewpager).adapter = adapter1
        // With three pages, a limit of 2 keeps every page alive whichever one is selected, so
        // switching tabs does not rebuild the fragments.
        findViewById<ViewPager>(R.id.local_viewpager).offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.consult_slidingTabLayout).setViewPager(findViewById<ViewPager>(R.id.local_viewpager), tabs.toTypedArray())
        findViewById<ViewPager>(R.id.local_viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each position maps to its own event id, all sharing the same lawyerId map. The
            // lawyerId falls back to 0 when nothing is stored. Positions beyond 2 send no event.
            override fun onPageSelected(position: Int) {
                val mapId = HashMap<String, String>()
                mapId["lawyerId"] = SpUtil.Obtain(this@PreferredConsultationList, "lawyerId", 0).toString()
                when (position) {
                    0 -> {
                        MobclickAgent.onEvent(this@PreferredConsultationList, "LT_APP_QTVIP_LT_NOCALL_VI", mapId)
                    }
                    1 -> {
                        MobclickAgent.onEvent(this@PreferredConsultationList, "LT_APP_QTVIP_LT_YCALLED_VI", mapId)
                    }

                    2 -> {
                        MobclickAgent.onEvent(this@PreferredConsultationList, "LT_APP_QTVIP_LT_ALLCALL_VI", mapId)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


        loading = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("加载中...")
            .create()
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_text -> {
                val mapId = HashMap<String, String>()
                // Reads lawyerId through the SpUtil.Obtain overload that takes no context, unlike
                // the page listener above.
                mapId["lawyerId"] = SpUtil.Obtain("lawyerId", 0).toString()
                MobclickAgent.onEvent(this, "LT_APP_QTVIP_LT_QTVIPEXPLAIN_CK", mapId)
                // The request is passed to addLifecycle before it is sent. The loading dialog is
                // shown before the post and dismissed in both callbacks.
                val accountLaw = RxHttp(this)
                addLifecycle(accountLaw)
                val json = JsonObject()
                // Asks GetHelpMessageInfo for the entry with id 30.
                json.addProperty("id", 30)
                loading?.show()
                accountLaw.postWithJson("GetHelpMessageInfo", json, object : HttpResult<JsonObject>() {
                    override fun OnSuccess(data: JsonObject?, msg: String?) {
                        loading?.dismiss()
                        if (data != null) {
                            // The dialog opens only when "link" exists, is not JSON null, and is a
                            // non-empty string. A missing or empty link, or a null body, shows the
                            // same failure toast.
                            if (data.get("link")?.let { !it.isJsonNull && it.asString.isNotEmpty() } == true) {
                                NewQuestionDialog(window.decorView, this@PreferredConsultationList, data).show()
                            } else {
                                showToast("获取失败")
                            }
                        } else {
                            showToast("获取失败")
                        }

                    }

                    override fun OnFail(code: Int, msg: String?) {
                        loading?.dismiss()
                        // Shows the server's failure message as the toast text.
                        showToast(msg!!)
                    }

                })
            }

        }
    }

}
