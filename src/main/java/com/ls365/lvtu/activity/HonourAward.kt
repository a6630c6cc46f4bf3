/*
 * Shows the user's honour awards from the lawyerHonoraryAward request in a pull-to-refresh
 * RecyclerView with load-more turned off. initViews wires the state layout, the adapter and the
 * list, then loads once. Pull-to-refresh, the empty-view reload and a type 4 HonourEvent all lead
 * back to getPageData. dataList is shared with the adapter, so each successful load replaces its
 * contents in place and notifies the adapter. Tapping an item opens HonourAwardDetail with that
 * item's id, the add button opens it with no id, and a type 6 event closes this screen.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.HonourAwardAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.HonourAwardBean
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HonourAward : BaseActivity() {
    /**
     * The adapter is given this instance in initViews, so the list must be changed in place rather
     * than reassigned, or the adapter would keep showing the old one.
     */
    private var dataList:MutableList<HonourAwardBean> = ArrayList()
    private lateinit var adapter:HonourAwardAdapter

    override fun getLayoutId(): Int { return R.layout.activity_honour_award }

    override fun initViews() {
        setBack()
        setTitle("荣誉奖励")

        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundResource(R.color.colorPrimary)
        initStateLayout(object : LoadHelper.EmptyClickListener{
            override fun reload() {
                getPageData()
            }
        })
        adapter = HonourAwardAdapter(dataList,this)
        adapter.addItemClickListener { view, t, position ->
            startActivity(Intent(this, HonourAwardDetail::class.java).putExtra("id",t?.id))
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        getPageData()
    }

    override fun getContentView(): View {
        return findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    }

    private fun getPageData(){
        val http = RxHttp(this)
        addLifecycle(http)
        // The request body is an empty JSON object, so every load, whether first, pulled or
        // event-driven, asks for the same data.
        http.postWithJson("lawyerHonoraryAward",JsonObject(), object : HttpResult<List<HonourAwardBean>>() {
            override fun OnSuccess(data: List<HonourAwardBean>?, msg: String?) {
                // Refresh is finished on both outcomes, so the spinner started by a pull or by
                // autoRefresh does not stay up.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // A null or empty result shows the empty view but leaves dataList untouched, so
                // earlier items stay in the adapter behind that view.
                if (data.isNullOrEmpty()){
                    showEmpty()
                }else{
                    showContent()
                    // Every old element is cleared before the new ones are added, so repeated
                    // loads replace the list instead of appending to it.
                    dataList.removeAll(dataList)
                    dataList.addAll(data)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // On failure dataList keeps whatever the last successful load put there.
                setErrorViewTip(msg)
            }
        })
    }

    override fun setViewClick() {
        findViewById<AppCompatTextView>(R.id.award_add).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            getPageData()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.award_add->{
                startActivity(Intent(this, HonourAwardDetail::class.java))
            }
        }
    }

    //添加荣誉奖励成功后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reFresh(event: HonourEvent){
        // HonourAwardDetail posts type 4 after a successful save or delete, and autoRefresh fires
        // the refresh listener set in setViewClick, which calls getPageData.
        if (event.type==4){
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }

        // HonourAwardDetail posts type 6 from its success dialog after an add, so this list closes
        // along with it.
        if (event.type==6){
            finish()
        }
    }
}
