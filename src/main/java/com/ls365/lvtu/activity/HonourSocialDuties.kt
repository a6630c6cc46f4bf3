/*
 * Shows the lawyer's social duties as a list fetched from the "lawyerSocietyDuty" endpoint, and
 * opens HonourSocialDutiesDetail either empty, to add an entry, or with a tapped row's id, to edit
 * it. initViews sets up the state layout, the adapter and the refresh layout, then makes the first
 * request. Pull-to-refresh and the state layout's reload both call the same getPageData. The
 * detail screen posts HonourEvent 3 after a save or delete, which refreshes this list, and
 * HonourEvent 6, which closes it.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.HonourSocialDutiesAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.SocialDutiesBean
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper

import kotlinx.android.synthetic.main.activity_honour_social_duties.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
社会职务
*/
class HonourSocialDuties : BaseActivity() {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, and rows only
     * redraw after notifyDataSetChanged.
     */
    private val dataList= mutableListOf<SocialDutiesBean>()
    private var adapter:HonourSocialDutiesAdapter?=null

    override fun initViews() {
        setBack()
        setTitle("社会职务")
        recyclerView.setBackgroundResource(R.color.colorPrimary)
        initStateLayout(object : LoadHelper.EmptyClickListener{
            override fun reload() {
                getPageData()
            }
        })
        // The detail screen reads "id" with a default of 0 and treats 0 as adding, so only a row
        // tap opens edit mode.
        adapter= HonourSocialDutiesAdapter(dataList,this).apply {
            addItemClickListener { view, bean, i ->
                startActivity(Intent(this@HonourSocialDuties,HonourSocialDutiesDetail::class.java).putExtra("id",bean?.id))
            }
        }
        // The request has an empty JSON body and returns the whole list, so only full refreshes
        // are used and paging is off.
        smartRefreshLayout.setEnableLoadmore(false)
        smartRefreshLayout.setDisableContentWhenRefresh(true)

        recyclerView.adapter=adapter
        recyclerView.layoutManager=LinearLayoutManager(this)

        getPageData()
    }

    private fun getPageData() {
        val http=RxHttp(this)
        addLifecycle(http)
        http.postWithJson("lawyerSocietyDuty",JsonObject(),object : HttpResult<List<SocialDutiesBean>>(){
            override fun OnSuccess(data: List<SocialDutiesBean>?, msg: String?) {
                smartRefreshLayout.finishRefresh()
                // A null or empty result shows the empty state and leaves the earlier rows in
                // dataList untouched behind it.
                if(!data.isNullOrEmpty()){
                    showContent()
                    // removeAll(dataList) empties the list, so the server result replaces the old
                    // rows instead of being appended to them.
                    dataList.removeAll(dataList)
                    dataList.addAll(data)
                    adapter!!.notifyDataSetChanged()
                }else{
                    showEmpty()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                smartRefreshLayout.finishRefresh()
                setErrorViewTip(msg)
            }

        })
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.duties_add->{
                //添加社会职务
                startActivity(Intent(this,HonourSocialDutiesDetail::class.java))
            }
        }
    }

    override fun setViewClick() {
        duties_add.setOnClickListener(this)
        smartRefreshLayout.setOnRefreshListener {
            getPageData()
        }
    }

    override fun getContentView(): View {
        return smartRefreshLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_honour_social_duties
    }

    /**
     * autoRefresh starts the refresh, whose listener calls getPageData, so a save or delete on the
     * detail screen reloads this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reFresh(event: HonourEvent) {
        when(event.type){
            3->{
                smartRefreshLayout.autoRefresh()
            }
            6->{
                finish()
            }
        }
    }
}
