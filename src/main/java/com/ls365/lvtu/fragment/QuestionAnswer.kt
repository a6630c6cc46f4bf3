/*
 * Shows a paged list of consultation questions from the server, with pull-to-refresh and load-more
 * handled by SmartRefreshLayout. The listType and consultType arguments pick the server method
 * through getMethodName, and they also pick which local filters getList sends. For the local
 * newest list, the first load fetches the lawyer's default area and category and saves them before
 * listing. Each page is requested with the last shown item's questionId as a cursor, and a page
 * shorter than 10 items ends paging. LocalConsultEvent messages from EventBus either trigger a
 * refresh or remove an answered question from the list.
 */
package com.ls365.lvtu.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.LocalConsultChat
import com.ls365.lvtu.adapter.InviteAnswerAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.CateAndAreaBean
import com.ls365.lvtu.bean.ConsultBean
import com.ls365.lvtu.bean.InviteAnswerBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.LocalConsultEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.view.RecyclerViewNoBugLinearLayoutManager
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionAnswer : BaseFragment() {

    /**
     * The same list instance is handed to the adapter, so every add or remove here must be
     * followed by a notifyDataSetChanged call before it shows.
     */
    private var dataList: MutableList<InviteAnswerBean>? = null
    private var adapter: InviteAnswerAdapter? = null
    private var isLastPage = false//是否为最后一页
    /**
     * A value of 0 requests the first page; any other value is sent to the server as the
     * questionId cursor.
     */
    private var lastId = 0
    private var listType = 1//列表类型 1最新 2我的回复 3再次提问
    private var consultType = 0//咨询类型  0本地咨询 1 全国咨询
    private var regionId = 0//区域Id
    private var specialId = "0"//专长分类Id，逗号分隔
    /**
     * This stays true until the default-settings request succeeds, so a failed attempt is retried
     * on the next load.
     */
    private var isFirst = true
    private var tipDialog: CustomDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_answer
    }

    companion object {
        /**
         * Both values go into the arguments bundle so they survive fragment recreation; onCreate
         * reads them back.
         */
        fun newInstance(listType: Int, consultType: Int): QuestionAnswer {
            val answer = QuestionAnswer()
            val bundle = Bundle()
            bundle.putInt("listType", listType)
            bundle.putInt("consultType", consultType)
            answer.arguments = bundle
            return answer
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the field defaults stay in effect: listType 1 and consultType 0.
        if (arguments != null) {
            listType = requireArguments().getInt("listType")
            consultType = requireArguments().getInt("consultType")
        }
    }

    override fun loadData() {
        doGetListTask()
    }

    override fun initViews() {
        initEmptyView()
        initDialog()
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case the views are initialised again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            RecyclerViewNoBugLinearLayoutManager(context)
        // Content is disabled while refreshing because the refresh listener empties the list the
        // adapter is drawing.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenLoading(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener {
                // A refresh resets the cursor and last-page flag and clears all items, so loadData
                // starts again from the first page.
                isLastPage = false
                lastId = 0
                dataList?.removeAll(dataList!!)
                adapter?.notifyDataSetChanged()
                loadData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadmoreListener {
                // The cursor for the next page is the questionId of the last item currently shown.
                lastId = dataList!![dataList!!.size - 1].questionId
                loadData()
            }
        dataList = ArrayList()
        adapter = InviteAnswerAdapter(dataList!!, requireActivity(), consultType, listType)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // A tap opens the chat screen for that question, and the analytics event name depends on
        // consultType.
        adapter!!.addItemClickListener { v, data, position ->
            MobclickAgent.onEvent(
                context,
                if (consultType == 0) "AskDetail1Click" else "AskDetail2Click"
            )
            startActivity(
                Intent(activity, LocalConsultChat::class.java)
                    .putExtra("questionId", data.questionId)
                    .putExtra("consultType", consultType)
            )
        }
    }

    private fun initEmptyView() {
        // Reload from the empty view repeats the same reset as pull-to-refresh.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                isLastPage = false
                lastId = 0
                dataList?.removeAll(dataList!!)
                adapter?.notifyDataSetChanged()
                loadData()
            }
        })
        currEmptyView.setEmptyContent(
            "暂无相关咨询",
            R.mipmap.default_content
        )
        currEmptyView.setEmptyImgPadding(-160)
        currEmptyView.setbackground(
            ContextCompat.getColor(
                activity!!,
                R.color.bgColor
            )
        )

    }

    private fun initDialog() {
        // The tip appears only for consultType 1 and only until the user confirms it once. The
        // dialog is not cancelable, so the button is the only way to close it and store the flag.
        if (SpUtil.Obtain(
                activity,
                "answerTipShow",
                false
            ) as Boolean == false && consultType == 1
        ) {
            tipDialog = CustomDialog(requireActivity())
            tipDialog?.setCancleable(false)
            tipDialog?.setTitle("温馨提示")
            tipDialog?.setContentMsg("若咨询提交后15分钟您未进行解答，\n用户将邀请其他律师进行回复。")
            tipDialog?.setPositiveButton(
                "我已知晓"
            ) {
                tipDialog?.dismiss()
                SpUtil.Save(activity, "answerTipShow", true)
            }
            tipDialog?.show()
        }

    }

    override fun getContentView(): View {
        return requireView().findViewById(R.id.smartRefreshLayout)
    }

    /**
     * Event type 1 reloads the saved local filters and refreshes only the local newest list. Type
     * 2 refreshes any newest list. Type 3 reports that a question was answered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventThread(eventLocal: LocalConsultEvent) {
        when (eventLocal.type) {
            1 -> {
                // These preference keys are the same ones cateAndAreaTask writes, and getList
                // reads the fields rather than the preferences.
                regionId = SpUtil.Obtain(activity, "localRegionId", 0) as Int
                specialId = SpUtil.Obtain(activity, "localSpecialIdStr", "0") as String
                if (consultType == 0 && listType == 1) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .autoRefresh()
                    }
                }
            }
            2 -> {
                if (listType == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .autoRefresh()
                }
            }
            3 -> {
                dealLawyerFirstReply(eventLocal.questionId)
            }
        }
    }

    private fun dealLawyerFirstReply(id: Int) {
        // In the newest list, the answered question is removed locally without a server request.
        // Every other list type is refreshed from the server instead.
        if (listType == 1) {
            for (i in 0 until dataList!!.size) {
                if (dataList!![i].questionId == id) {
                    dataList!!.remove(dataList!![i])
                    adapter!!.notifyDataSetChanged()
                    if (dataList!!.size == 0) {
                        showEmpty()
                    }
                    // Returning right after the removal stops the loop before it reaches indices
                    // that no longer exist, so only the first matching entry is removed.
                    return
                }
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    private fun doGetListTask() {
        // Once the last page is reached, a load-more only stops the spinners. Refresh and reload
        // clear isLastPage before calling loadData, so they are not blocked here.
        if (isLastPage) {
            showToast("没有更多数据了")
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadmore()
            }
            return
        }
        // Only the local newest list uses the area and category filters, and those filters are
        // fetched once before its first page.
        if (consultType == 0 && listType == 1) {
            if (isFirst) cateAndAreaTask() else getList()
        } else {
            getList()
        }

    }

    /**
     * For example, listType 2 with consultType 0 gives "myReplyListLocal", and listType 1 with
     * consultType 1 gives "newestList".
     */
    private fun getMethodName(): String {
        var methodName = ""
        methodName = when (listType) {
            1 -> "newestList"
            2 -> "myReplyList"
            3 -> "askMeAgainList"
            else -> ""
        }
        methodName += if (consultType == 0) "Local" else ""
        return methodName
    }

    /**
     * The request carries operation 0 and blank area and category fields. The returned area and
     * category become the list filters and are stored for later event-driven reloads.
     */
    private fun cateAndAreaTask() {
        val request = RxHttp(activity)
        addLifecycle(request)
        val jsonObject = JsonObject()
        jsonObject.addProperty("operation", 0)
        jsonObject.addProperty("areaId", 0)
        jsonObject.addProperty("areaName", "")
        jsonObject.addProperty("categoryId", "")
        jsonObject.addProperty("categoryName", "")
        request.postWithJson(
            "getLawyerDefaultSettingInfo", jsonObject,
            object : HttpResult<CateAndAreaBean>() {
                override fun OnSuccess(result: CateAndAreaBean?, msg: String?) {
                    var regionName = ""
                    var specialNameStr =""
                    if (result != null) {
                        regionId = result.areaId
                        specialId = result.categoryId
                        regionName = result.areaName
                        specialNameStr = result.categoryName
                    } else {
                        regionId = 0
                        specialId = "0"
                    }
                    // Calling getList before saving is harmless, because getList reads regionId
                    // and specialId from the fields already set above.
                    getList()
                    SpUtil.Save(activity, "localRegionId", regionId)
                    SpUtil.Save(activity, "localRegionName", regionName)
                    SpUtil.Save(activity, "localSpecialIdStr", specialId)
                    SpUtil.Save(activity, "localSpecialNameStr", specialNameStr)
                    isFirst = false

                }

                // On failure the list loads without filters, and isFirst stays true, so the
                // default settings are requested again on the next load.
                override fun OnFail(code: Int, msg: String?) {
                    msg?.let { showToast(it) }
                    regionId = 0
                    specialId = "0"
                    getList()
                }
            })
    }

    private fun getList() {
        val request = RxHttp(activity)
        addLifecycle(request)
        val jsonObject = JsonObject()
        // The page size of 10 must match the size check that sets isLastPage below.
        jsonObject.addProperty("pageSize", 10)
        if (consultType == 0 && listType == 1) {
            val array = JsonArray()
            // A value of "0" sends an empty array, meaning no category filter; "3,7" is sent as
            // the strings "3" and "7".
            if (specialId != "0") {
                specialId.split(",").forEach {
                    array.add(it)
                }
            }
            jsonObject.add("categoryIds", array)
            jsonObject.addProperty("areaId", regionId)
        }
        // The first page omits questionId so the server starts from the newest item.
        if (lastId != 0) {
            jsonObject.addProperty("questionId", lastId)
        }
        request.postWithJson(getMethodName(),
            jsonObject, object : HttpResult<ConsultBean>() {
                override fun OnSuccess(result: ConsultBean?, msg: String?) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadmore()
                    }
                    // An empty result shows the empty state only on the first page. On a later
                    // page it adds nothing and marks the last page, since 0 is less than 10.
                    if ((result?.list == null || result.list.size == 0) && lastId == 0) {
                        showEmpty()
                        return
                    }
                    showContent()
                    dataList?.addAll(result?.list.orEmpty())
                    adapter?.notifyDataSetChanged()
                    // a page shorter than pageSize means there is nothing more to load
                    isLastPage = (result?.list?.size ?: 0) < 10
                }

                override fun OnFail(code: Int, msg: String?) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadmore()
                    }
                    // The loaded items stay in dataList; only the state layout shows the error
                    // message.
                    setErrorViewTip(msg)
                }
            })
    }

    override fun onClick(v: View?) {
    }

    override fun setViewClick() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the registration made in initViews, so the fragment stops receiving events
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
