/*
 * Shows a list of academic achievements loaded from the "lawyerAcademicAchievements" request, with
 * pull-to-refresh and the base activity's empty and error views. The state-layout reload and
 * pull-to-refresh both clear achieveList and then call the same request. On success that request
 * refills the shared list and creates the adapter once, or notifies it on later loads. The add
 * button opens a wheel dialog, and the chosen item launches HonourAchievementsOperate. A
 * HonourEvent of type 1 refreshes the list and type 6 closes the screen.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.HonourAchieveAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.HonourAchieveBean
import com.ls365.lvtu.dialog.WheelDialog
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.LawyerDataUtils

import kotlinx.android.synthetic.main.activity_honour_achievements.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HonourAchievements : BaseActivity() {

    /**
     * Created on the first successful response; later responses only notify it, because it holds
     * achieveList itself.
     */
    private var adapter:HonourAchieveAdapter? = null
    private var dialog: WheelDialog? = null
    /**
     * The adapter keeps this instance, so it is cleared and refilled in place and never replaced.
     */
    private val achieveList:ArrayList<HonourAchieveBean> = ArrayList()

    override fun initViews() {
        setTitle("学术成果")
        setBack()
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                // The list is cleared first because the success handler appends with addAll, so a
                // reload would otherwise duplicate rows.
                achieveList.removeAll(achieveList)
                lawyerAcademicAchievements()
            }
        })
        initData()
        initDialog()
    }

    private fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        smartRefreshLayout.setOnRefreshListener {
            achieveList.removeAll(achieveList)
            lawyerAcademicAchievements()
        }
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        // The request sends an empty JsonObject with no paging fields, so only refresh is enabled
        // and load-more stays off.
        smartRefreshLayout.setEnableLoadmore(false)
        lawyerAcademicAchievements()
    }

    private fun initDialog() {
        dialog = WheelDialog(this)
        dialog?.setCallBack(object : WheelDialog.WheelDialogChooseCallback {
            override fun chooseWheel(selectPosition: Int) {
                dialog?.dismiss()
                // Wheel positions start at 0 and types start at 1, so position 0 opens type 1. An
                // id of 0 is sent with it.
                startActivity(Intent(this@HonourAchievements, HonourAchievementsOperate::class.java)
                    .putExtra("type",selectPosition + 1)
                    .putExtra("id",0))
            }
        })
    }

    private fun lawyerAcademicAchievements() {
        val api = RxHttp(this)
        addLifecycle(api)
        api.postWithJson("lawyerAcademicAchievements", JsonObject(), object : HttpResult<List<HonourAchieveBean>>() {
            override fun OnSuccess(data: List<HonourAchieveBean>, message: String) {
                // The synthetic view is null-checked in case the layout is gone when the response
                // arrives.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                // The list was cleared before the request, so an empty response leaves nothing to
                // show.
                if (data.isEmpty()) {
                    getCurrEmptyView().setEmptyContent("暂无学术成果")
                    showEmpty()
                } else {
                    showContent()
                    achieveList.addAll(data)
                }
                if (adapter == null) {
                    adapter =
                        HonourAchieveAdapter(this@HonourAchievements, achieveList)
                    recyclerView?.adapter = adapter
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun OnFail(code: Int, message: String) {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                // The list was already cleared, so notifying here drops the old rows before the
                // error tip shows.
                adapter?.notifyDataSetChanged()
                setErrorViewTip(message)
            }
        })
    }


    override fun setViewClick() {
        achieve_add.setOnClickListener(this)
    }

    override fun onClick(view: View?){
        if (view?.id == R.id.achieve_add){
            dialog?.setWheelTitle("请选择类型")
            dialog?.setWheelData(LawyerDataUtils.AchievementList)
            dialog?.show()
        }
    }

    override fun getContentView(): View {
        // Passed to the base activity as the content view that the state layout manages.
        return smartRefreshLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_honour_achievements
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reFresh(event: HonourEvent) {
        if (event.type == 1){
            // This triggers the refresh listener, which clears the list and loads again.
            smartRefreshLayout.autoRefresh()
        }
        if (event.type == 6){
            finish()
        }
    }
}
