/*
 * Shows the lawyer's growth-experience entries in a pull-to-refresh list and opens a detail screen
 * to add or edit one. initViews wires the state layout, builds the adapter over dataList and makes
 * the first fetch. getExperienceList posts to "lawyerGrowthExperience" and refills dataList in
 * place for the adapter to read. The same fetch runs from the empty-view reload, a pull-down and
 * an HonourEvent of type 5, while type 6 closes the screen.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.Interface.ItemClick
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.GrowExperienceListAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.GrowExperienceBean
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//成长经历
class HonourGrowExperience : BaseActivity() {
    /**
     * Created once in initAdapter, which runs before the first fetch, so the success callback
     * always has an adapter to notify.
     */
    private var adapter: GrowExperienceListAdapter?=null
    /**
     * Never reassigned; each successful fetch replaces its contents, so the list object handed to
     * the adapter stays the same one.
     */
    private var dataList = mutableListOf<GrowExperienceBean>()

    override fun initViews() {
        setBack()
        setTitle("成长经历")
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getExperienceList()
            }
        })
        initAdapter()
        getExperienceList()
    }



    override fun getContentView(): View {
        return findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_honour_grow_experience
    }

    private fun initAdapter() {
        adapter =
                this@HonourGrowExperience.let { GrowExperienceListAdapter(dataList, it) }
        adapter!!.addItemClickListener(object : ItemClick<GrowExperienceBean> {
            override fun onItemClick(view: View?, bean: GrowExperienceBean?, position: Int) {
               // edit=1 plus the tapped entry's id opens the detail screen for an existing entry,
               // whereas the add button sends edit=0 with no id.
               startActivity(Intent(this@HonourGrowExperience,HonourGrowExperienceDetail::class.java)
                       .putExtra("edit",1)
                       .putExtra("id",bean?.id))
            }

        })
        // Only pull-down refresh is enabled; the request carries an empty body with no paging
        // parameters, so there is nothing further to load.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            this@HonourGrowExperience.let { LinearLayoutManager(it) }
        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(resources.getColor(R.color.colorPrimary))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun setViewClick() {
       findViewById<TextView>(R.id.grow_experience_add).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            getExperienceList()
        }
    }

    override fun onClick(v: View?) {
       when(v?.id){
           R.id.grow_experience_add->{
               startActivity(Intent(this,HonourGrowExperienceDetail::class.java).putExtra("edit",0))
           }
       }
    }

    /**
     * 成长经历-列表展示
     */
    fun getExperienceList(){
        val http = RxHttp(this)
        addLifecycle(http)
        http.postWithJson("lawyerGrowthExperience",
            JsonObject(),
            object : HttpResult<List<GrowExperienceBean>>() {
                override fun OnSuccess(data: List<GrowExperienceBean>?, msg: String?) {
                    // Stops the refresh spinner on both success and failure, so a pull-down never
                    // stays spinning.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    // On null or empty data only the empty state is shown; dataList and the
                    // adapter are left as they were.
                    if (data==null||data.isEmpty()){
                        showEmpty()
                    }else{
                        showContent()
                        // Clears in place before adding, e.g. 3 old entries and a response of 2
                        // leave exactly the 2 new ones.
                        dataList.removeAll(dataList)
                        dataList.addAll(data)
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    setErrorViewTip(msg)
                }
            })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reFresh(event: HonourEvent){
        // Type 5 re-runs the fetch through the refresh layout, so the spinner shows while the list
        // reloads.
        if (event.type==5){
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
        if (event.type==6){
           finish()
        }
    }



}
