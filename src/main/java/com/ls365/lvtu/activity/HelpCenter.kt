/*
 * Shows help entries fetched from the getAllHelpMessage endpoint in a list with pull-to-refresh
 * and a state layout for loading, empty, content and error. A tap on an entry opens ShowWebInfo
 * with that entry's link. One list object is shared with the adapter and refilled in place on each
 * load. The same fetch serves the first load, a pull-to-refresh and the state layout's reload.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.HelpAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.HelpBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import kotlinx.android.synthetic.main.activity_help_center.*

class HelpCenter : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }
    private var adapter: HelpAdapter? = null
    // Shared by reference with HelpAdapter, so it must be changed in place and never reassigned.
    private var helpList=ArrayList<HelpBean>()
    override fun getContentView(): View {
        return smartRefreshLayout
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getAllHelpMessage()
            }
        })
        setTitle("帮助中心")
        setBack()
        recyclerView.layoutManager=LinearLayoutManager(this)
        //刷新加载
        smartRefreshLayout.setOnRefreshListener { getAllHelpMessage() }
        smartRefreshLayout.setDisableContentWhenRefresh(true) //是否在刷新的时候禁止内容的一切手势操作
        smartRefreshLayout.setDisableContentWhenLoading(true) //是否在加载的时候禁止列表的操作
        // Only refresh is enabled; the whole list arrives in one request.
        smartRefreshLayout.setEnableLoadmore(false) //是否开启上拉加载功能
        adapter = HelpAdapter(this, helpList)
        recyclerView?.let { it.adapter=adapter }
        adapter?.addItemClickListener { view, helpBean, position ->
            startActivity(Intent(this, ShowWebInfo::class.java).putExtra("url",helpBean.link))
        }
        getAllHelpMessage()
    }

    private fun getAllHelpMessage() {
        showLoading()
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        // The request body is an empty JSON object.
        rxHttp.postWithJson("getAllHelpMessage", JsonObject(),object : HttpResult<List<HelpBean>>() {
            override fun OnSuccess(info: List<HelpBean>?, msg: String?) {
                // The synthetic view can be null if the response arrives after the layout is gone.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                // Emptying and refilling the same list keeps the adapter's reference valid for
                // notifyDataSetChanged. A null info throws.
                helpList.removeAll(helpList)
                helpList.addAll(info!!)
                // An empty response shows the empty state, from which reload fetches again.
                if (helpList.size==0){
                    showEmpty()
                }else{
                    showContent()
                    // The adapter is normally already set by initViews, so the else branch is the
                    // usual path.
                    if (null==adapter){
                        adapter = HelpAdapter(this@HelpCenter, helpList)
                        recyclerView?.let { it.adapter=adapter }
                    }else{
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                // On failure the old entries stay in helpList, and the error view shows the server
                // message.
                setErrorViewTip(msg)
            }
        })
    }

    // Empty overrides required by BaseActivity; this screen handles its clicks through the adapter
    // listener.
    override fun onClick(v: View?) {

    }

    override fun setViewClick() {

    }


}
