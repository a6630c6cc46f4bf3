/*
 * Queries judicial expertise institutions by a chosen category and province, and pages the results
 * into a list. Category and area are picked from bottom sheets that are built on first open from
 * data fetched through the utils; each pick sets categoryID or provinceId. The search button,
 * pull-to-refresh and the empty-state reload all reset currentPage, isLastPage and mList before
 * calling doSearch. Load-more calls doSearch directly, so it continues from the page the last
 * success left in currentPage.
 */
package com.ls365.lvtu.activity

import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dhitoshi.refreshlayout.api.RefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.JudicialExpertiseListAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.AreaProvincesBean
import com.ls365.lvtu.bean.ExpertEvidence
import com.ls365.lvtu.bean.JudicialCategoryBean
import com.ls365.lvtu.bean.JudicialExpertiseListBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.AreaUtils
import com.ls365.lvtu.utils.JudicialCategoryUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_judicial_expertise.*

/**
 * 司法鉴定机构查询
 */
class ToolJudicialExpertise : BaseActivity() {
    // Shared loading tip, shown before category, area and search requests and dismissed in their
    // callbacks.
    private var loadingDialog: QMUITipDialog? = null
    private var mJudicialExpertiseListAdapter: JudicialExpertiseListAdapter? = null
    // Numeric code of the chosen area, parsed from AreaProvincesBean.code; null means no area is
    // chosen, and the prepended nationwide entry gives 0.
    private var provinceId: Int? = null
    // Set from the 1-based position in the category sheet; null until a category is picked or
    // after clear.
    private var categoryID: Int? = null

    // Sent as pageNow and incremented after each successful page, so the next doSearch asks for
    // the following page.
    private var currentPage = 1

    // Taken from each response; while true, doSearch only stops the refresh indicators and shows a
    // toast instead of sending a request.
    private var isLastPage: Boolean = false
    // Passed to the adapter at construction, so changing this list and calling
    // notifyDataSetChanged updates the shown rows.
    private var mList: MutableList<ExpertEvidence> = mutableListOf()

    // 司法鉴定类别
    private var judicialCategoryList: List<JudicialCategoryBean>? = null
    //地区列表
    private var provincesList: MutableList<AreaProvincesBean>? = null

    // Built once when the area data arrives and then reused; while it stays null, each click on
    // the area button fetches again.
    private var provincesBottomSheet: QMUIBottomSheet? = null
    private var judicialCategoryBottomSheet: QMUIBottomSheet? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_judicial_expertise
    }

    override fun getContentView(): View {
        return smartRefreshLayout
    }

    override fun initViews() {
        setBack()
        setTitle("司法鉴定机构查询")
        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在获取请稍后")
            .create()

        // Retry from the empty or error state resets paging exactly as pull-to-refresh does, so it
        // starts again from page 1.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                this@ToolJudicialExpertise.isLastPage = false
                this@ToolJudicialExpertise.currentPage = 1
                // Removing the list's own elements from itself empties it.
                this@ToolJudicialExpertise.mList.removeAll(mList)
                this@ToolJudicialExpertise.mJudicialExpertiseListAdapter?.notifyDataSetChanged()
                this@ToolJudicialExpertise.doSearch()
            }
        })

        initList()

    }

    private fun initList() {
        mList.clear()
        // Content is disabled during refresh and load-more, so rows can't be tapped while mList is
        // being replaced.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        smartRefreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout? ->
            this@ToolJudicialExpertise.isLastPage = false
            this@ToolJudicialExpertise.currentPage = 1
            this@ToolJudicialExpertise.mList.removeAll(mList)
            this@ToolJudicialExpertise.mJudicialExpertiseListAdapter?.notifyDataSetChanged()
            this@ToolJudicialExpertise.doSearch()
        }
        // Does not reset paging; it requests currentPage, which the last success already advanced.
        smartRefreshLayout.setOnLoadmoreListener { refreshLayout: RefreshLayout? ->
            this@ToolJudicialExpertise.doSearch()
        }

        mJudicialExpertiseListAdapter = JudicialExpertiseListAdapter(mList, this)
        recyclerView.adapter = mJudicialExpertiseListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        mJudicialExpertiseListAdapter?.addItemClickListener { view, item, position ->
        }
    }

    override fun setViewClick() {
        judicial_categoryPickBtn.setOnClickListener(this)
        judicial_clearBtn.setOnClickListener(this)
        judicial_searchBtn.setOnClickListener(this)
        judicial_areaPickBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.judicial_categoryPickBtn -> {
                showCaseTypeDialog()
            }
            R.id.judicial_areaPickBtn -> {
                showAreaDialog()
            }
            // Resets paging and hides the result area until a success or failure callback makes it
            // visible again.
            R.id.judicial_searchBtn -> {
                this@ToolJudicialExpertise.isLastPage = false
                this@ToolJudicialExpertise.currentPage = 1
                this@ToolJudicialExpertise.mList.removeAll(mList)
                this@ToolJudicialExpertise.mJudicialExpertiseListAdapter?.notifyDataSetChanged()
                judicial_resultLayout.visibility = View.GONE

                loadingDialog?.show()
                doSearch()
            }
            // Clears both selections and their labels; refreshSearchBtnState then disables search,
            // while the loaded rows in mList are left as they are.
            R.id.judicial_clearBtn -> {
                judicial_categoryTv.text = null
                judicial_areaTv.text = null
                categoryID = null
                provinceId = null
                judicial_resultLayout.visibility = View.GONE
                refreshSearchBtnState()
            }
        }
    }

    /**
     * 刷新搜索按钮
     */
    private fun refreshSearchBtnState() {
        // Search is enabled only when both a category and an area have been chosen.
        judicial_searchBtn.isEnabled = categoryID != null && provinceId != null
    }

    /**
     * 司法鉴定类别弹窗
     */
    private fun showCaseTypeDialog() {
        // The sheet is only built in getJudicialCategoryData after the data arrives, so until then
        // every click creates a new builder and fetches again.
        if (judicialCategoryBottomSheet == null) {
            val sheetBuilder = QMUIBottomSheet.BottomListSheetBuilder(this)
            sheetBuilder
                .setGravityCenter(true)
                .setTitle("请选择鉴定类型")
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // Sheet positions are 0-based, so the third item (position 2) gives categoryID
                    // 3.
                    categoryID = position + 1
                    judicial_categoryTv.text = tag
                    refreshSearchBtnState()
                }
            loadingDialog?.show()
            getJudicialCategoryData(sheetBuilder)
        } else {
            judicialCategoryBottomSheet?.show()
        }
    }

    /**
     * 地区弹窗
     */
    private fun showAreaDialog() {
        if (provincesBottomSheet == null) {
            val sheetBuilder = QMUIBottomSheet.BottomListSheetBuilder(this)
            sheetBuilder
                .setGravityCenter(true)
                .setTitle("请选择地区")
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()

                    // Positions index provincesList, which also holds the nationwide entry at 0,
                    // so sheet rows and list entries line up; a non-numeric code gives null here
                    // and leaves search disabled.
                    provinceId = provincesList?.get(position)?.code?.toIntOrNull()
                    judicial_areaTv.text = tag
                    refreshSearchBtnState()
                }
            loadingDialog?.show()
            getAreaData(sheetBuilder)
        } else {
            provincesBottomSheet?.show()
        }
    }

    // Posts the current filters and page to QueryExpertEvidence with 10 rows per page, appends the
    // result to mList and advances currentPage; all three reset paths and load-more come through
    // here.
    private fun doSearch() {
        if (isLastPage) {
            showToast("没有更多数据了")
            // The synthetic view lookup can return null, so the indicators are only stopped when
            // the layout is present.
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadmore()
            }
            return
        }

        val httpService = RxHttp(this)
        addLifecycle(httpService)
        val jsonObject = JsonObject()
        // Gson writes a null Number as JSON null, so a refresh before both filters are chosen
        // sends null ids.
        jsonObject.addProperty("provinceId", provinceId)
        jsonObject.addProperty("categoryID", categoryID)
        jsonObject.addProperty("pageNow", currentPage)
        jsonObject.addProperty("pageSize", 10)

        httpService.postWithJson("QueryExpertEvidence", jsonObject,
            object : HttpResult<JudicialExpertiseListBean>() {
                override fun OnSuccess(expertEvidenceList: JudicialExpertiseListBean?, msg: String?) {
                    judicial_resultLayout.visibility = View.VISIBLE
                    loadingDialog?.dismiss()

                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadmore()
                    }

                    // The empty state is shown only when the first page has no rows; an empty
                    // later page still goes on to append and advance.
                    if (expertEvidenceList?.expertEvidenceList?.size == 0 && currentPage == 1) {
                        showEmpty()
                        return
                    }
                    showContent()

                    // The total count is shown highlighted inside the result summary through
                    // Html.fromHtml.
                    tool_resultNum.text = Html.fromHtml("共<font color='#1AC095'>${expertEvidenceList?.total}</font>所机构")
                    mList.addAll(expertEvidenceList?.expertEvidenceList as MutableList<ExpertEvidence>)
                    mJudicialExpertiseListAdapter?.notifyDataSetChanged()

                    // The last-page flag and the page number are only updated after the rows are
                    // appended, so a failed page is requested again with the same number.
                    isLastPage = expertEvidenceList!!.isLastPage
                    currentPage++
                }

                // Paging state is left unchanged on failure, and the message is handed to the
                // error view.
                override fun OnFail(code: Int, msg: String?) {
                    judicial_resultLayout.visibility = View.VISIBLE
                    loadingDialog?.dismiss()

                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadmore()
                    }

                    setErrorViewTip(msg)
                }
            })
    }

    /**
     * 获取鉴定司法类别
     */
    private fun getJudicialCategoryData(sheetBuilder: QMUIBottomSheet.BottomListSheetBuilder) {
        // onSubscribe shows the loading tip, onNext fills and shows the sheet, and onComplete or
        // onError dismisses the tip.
        JudicialCategoryUtils.getJudicialCategoryDataList(this, object :Observer<List<JudicialCategoryBean>> {
            override fun onComplete() {
                loadingDialog?.dismiss()
            }

            override fun onSubscribe(d: Disposable) {
                loadingDialog?.show()
            }

            override fun onNext(data: List<JudicialCategoryBean>) {
                judicialCategoryList = data.toMutableList()

                // Adds each category name in list order; an empty list has lastIndex -1, so the
                // range is empty and the sheet is built with no items.
                judicialCategoryList?.lastIndex?.let { 0.rangeTo(it) }?.forEach {
                    sheetBuilder.addItem(judicialCategoryList?.get(it)?.name)
                }
                // Keeping the built sheet makes later clicks reuse it instead of fetching again.
                judicialCategoryBottomSheet = sheetBuilder.build()
                judicialCategoryBottomSheet?.show()
            }

            override fun onError(e: Throwable) {
                loadingDialog?.dismiss()
                showToast("数据异常请重试")
            }

        })
    }

    /**
     * 获取地址信息
     */
    private fun getAreaData(sheetBuilder: QMUIBottomSheet.BottomListSheetBuilder) {
        AreaUtils.getAreaDataList(this, object :Observer<List<AreaProvincesBean>> {
            override fun onComplete() {
                loadingDialog?.dismiss()
            }

            override fun onSubscribe(d: Disposable) {
                loadingDialog?.show()
            }

            override fun onNext(data: List<AreaProvincesBean>) {
                provincesList = data.toMutableList()
                // Prepends a nationwide entry with code "0", so choosing it sets provinceId to 0
                // and still enables search.
                var m = AreaProvincesBean("0", "全国", "quanguo", arrayListOf())
                provincesList?.add(0, m)
                provincesList?.lastIndex?.let {
                    0.rangeTo(it)
                }?.forEach {
                    // Item order matches provincesList, which the click handler relies on when
                    // mapping a position back to a code.
                    sheetBuilder.addItem(provincesList?.get(it)?.name)
                }
                provincesBottomSheet = sheetBuilder.build()
                provincesBottomSheet?.show()
            }

            override fun onError(e: Throwable) {
                loadingDialog?.dismiss()
                showToast("数据异常请重试")
            }

        })
    }
}
