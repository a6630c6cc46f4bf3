/*
 * Lets the user choose service regions across three lists: provinces on the left, the chosen
 * province's cities in a 3-column grid in the middle, and the current selection in a 4-column grid
 * on the right. initViews parses the previously saved regions from the "regionList" intent extra,
 * then getAreaData loads the provinces and updateInitData marks the saved ones before the province
 * list is first built. All three lists share the same bean objects, so an isCheck flag set in one
 * list shows in the others once they are refreshed. Saving joins the selected codes, posts them,
 * and returns the joined names to the caller.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.AreaCityMoreAdapter
import com.ls365.lvtu.adapter.AreaCitySelectAdapter
import com.ls365.lvtu.adapter.AreaProvincesAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.AreaCityBean
import com.ls365.lvtu.bean.AreaProvincesBean
import com.ls365.lvtu.bean.RegionBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.AreaUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 服务地区选择
 */
class AreaSelect : BaseActivity() {
    private var mSelectView: RecyclerView? = null
    private var mProvincesView: RecyclerView? = null
    private var mCityView: RecyclerView? = null
    private var mRootView: View? = null

    private var mProvincesAdapter: AreaProvincesAdapter? = null
    private var mCityAdapter: AreaCityMoreAdapter? = null
    private var mSelectAdapter: AreaCitySelectAdapter? = null

    //左侧区域列表
    private val mProvincesList = ArrayList<AreaProvincesBean>()

    //左侧被选中后 -- 拥有的市
    private val mChooseCityList = ArrayList<AreaCityBean>()

    //右侧已显示的市
    private val mSelectCityList = ArrayList<AreaCityBean>()
    /**
     * Saved regions from the intent; in updateInitData a cityId of 0 means the whole province, any
     * other value is matched against a city code.
     */
    private var mRegionList = ArrayList<RegionBean>()
    override fun getContentView(): View {
        return findViewById<LinearLayout>(R.id.rootView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_area_city
    }

    override fun initViews() {
        setBack()
        setTitle("服务地区")
        setRightText("保存")

        findViewById<TextView>(com.ls365.lvtu.R.id.right_text).setTextColor(Color.parseColor("#1AC095"))
        mSelectView = findViewById(R.id.select_recycle)
        mProvincesView = findViewById(R.id.provinces_recycle)
        mCityView = findViewById(R.id.city_recycle)
        mRootView = findViewById(eeui.android.eeuiPicture.R.id.rootView)
        // The empty/error view's reload button re-runs the whole province load.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getAreaData()
            }

        })
        // Built once here, shown by updateRegion and dismissed on either request result or in
        // onDestroy.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在保存...")
            .create()
        // The extra is expected to be a JSON array of RegionBean; the TypeToken keeps the generic
        // element type so Gson builds RegionBean items rather than maps.
        val regionList =
            Gson().fromJson<ArrayList<RegionBean>>(
                intent.getStringExtra("regionList"),
                object : TypeToken<ArrayList<RegionBean>>() {}.type
            )
        mRegionList.addAll(regionList)
        getAreaData()
    }

    /**
     * 初始化 数据
     */
    private fun getAreaData() {
        // onSubscribe shows the loading state, onError shows the error view, onComplete shows
        // content; onNext carries the data.
        AreaUtils.getAreaData(this, object : Observer<List<AreaProvincesBean>> {
            override fun onNext(areaProvincesBeans: List<AreaProvincesBean>) {
                //处理已选择 的城市
                updateInitData(areaProvincesBeans)
                mProvincesList.clear()
                mProvincesList.addAll(areaProvincesBeans)
                refreshProvincesAdapter()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading()
            }

            override fun onError(e: Throwable) {
                setErrorViewTip("")
            }

            override fun onComplete() {
                showContent()
            }
        })
    }

    private var mSelectProvincesIndex = -1
    private var tipDialog: QMUITipDialog? = null
    /**
     * For every province and every saved region whose provinceId, as a string, equals the province
     * code: cityId 0 checks the province's first city entry, otherwise the city whose code equals
     * cityId is checked. Each match is appended to the right-hand list and mSelectProvincesIndex
     * becomes that province's index, so the last matching province wins. Example: region
     * provinceId 11, cityId 0 checks citys[0] of the province with code "11".
     */
    private fun updateInitData(areaProvincesBeans: List<AreaProvincesBean>?) {
        if (mRegionList.isEmpty() || areaProvincesBeans == null) {
            return
        }
        val size = areaProvincesBeans.size
        for (i in 0 until size) {
            val areaProvincesBean = areaProvincesBeans[i]
            if (areaProvincesBean.code != null) {
                for (regionBean in mRegionList) {
                    if (regionBean.provinceId.toString() == areaProvincesBean.code) {
                        if (areaProvincesBean.citys != null) {
                            //该省全部选中
                            if (regionBean.cityId == 0) {
                                val areaCityBean = areaProvincesBean.citys!![0]
                                areaCityBean.isCheck = true
                                mSelectCityList.add(areaCityBean)
                                mSelectProvincesIndex = i
                            } else {
                                //选中某个城市
                                val cityList = areaProvincesBean.citys
                                for (cityBean in cityList!!) {
                                    if (regionBean.cityId.toString() == cityBean.code) {
                                        cityBean.isCheck = true
                                        mSelectCityList.add(cityBean)
                                        mSelectProvincesIndex = i
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Not reached when there are no saved regions, so the selection adapter may still be null
        // until the first city click.
        refreshSelectAdapter()
    }


    /**
     * 刷新 左侧 省级菜单
     */
    private fun refreshProvincesAdapter() {
        // On first build, a remembered province is scrolled to and opened with isFirstEnter true,
        // because its index already equals mSelectProvincesIndex and would otherwise be skipped.
        if (mProvincesAdapter == null) {
            mProvincesAdapter = AreaProvincesAdapter(mProvincesList, this)
            mProvincesView!!.adapter = mProvincesAdapter
            mProvincesView!!.layoutManager = LinearLayoutManager(this)
            if (mSelectProvincesIndex != -1) {
                mProvincesView!!.scrollToPosition(mSelectProvincesIndex)
                onProvincesItemClick(mProvincesList[mSelectProvincesIndex], mSelectProvincesIndex, true)
            }
            mProvincesAdapter!!.addItemClickListener { view, bean, pos ->
                //将点击后的 数据传入中间
                onProvincesItemClick(bean, pos, false)
            }
        } else {
            mProvincesAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Clicking the province that is already open does nothing unless isFirstEnter is set;
     * otherwise the old and new rows are repainted and the middle list is replaced with this
     * province's cities.
     */
    private fun onProvincesItemClick(areaProvincesBean: AreaProvincesBean?, position: Int, isFirstEnter: Boolean) {
        if (areaProvincesBean?.code == null) {
            return
        }
        mProvincesAdapter!!.setProvincesId(areaProvincesBean.code!!)
        if (mSelectProvincesIndex != position || isFirstEnter) {
            //刷新上次点击item 以更新样式
            if (mSelectProvincesIndex != -1 && !isFirstEnter) {
                mProvincesAdapter!!.notifyItemChanged(mSelectProvincesIndex)
            }
            mSelectProvincesIndex = position
            //刷新本次的
            mProvincesAdapter!!.notifyItemChanged(mSelectProvincesIndex)

            //开始刷新中间列表
            mChooseCityList.clear()

            //此省下面的 市
            mChooseCityList.addAll(areaProvincesBean.citys!!)
            refreshCityAdapter()
        }
    }

    /**
     * 刷新 中部市级菜单
     */
    private fun refreshCityAdapter() {
        if (mCityAdapter == null) {
            mCityAdapter = AreaCityMoreAdapter(mChooseCityList, this)
            mCityView!!.adapter = mCityAdapter
            mCityView!!.layoutManager = GridLayoutManager(this, 3)
            mCityAdapter!!.addItemClickListener { view, bean, pos ->
                //将点击后的 数据传入右侧
                onClickCityItem(bean, pos)
            }
        } else {
            mCityAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 此处最为复杂
     *
     * @param areaCityBean
     * @param position
     */
    private fun onClickCityItem(areaCityBean: AreaCityBean, position: Int) {
        //此市已选择
        if (areaCityBean.isCheck) {
            return
        }
        // Checked items ignore clicks; removal only happens through the delete button in the
        // right-hand list. Three cases follow: the "全国" item, the first entry of a province
        // (position 0), and an ordinary city.
        areaCityBean.isCheck = true
        //刷新列表
        mCityAdapter!!.notifyItemChanged(position)
        //添加到已选择列表
        //判断是否为全国
        if (areaCityBean.showName!!.equals("全国",ignoreCase=true)) {
            // Choosing "全国" makes it the only selection and unchecks every other city in every
            // province; items named "全国" keep their check.
            mSelectCityList.clear()
            mSelectCityList.add(areaCityBean)
            refreshSelectAdapter()

            // 清除其它的全选
            run {
                for (areaProvincesBean in mProvincesList) {
                    if (areaProvincesBean.citys != null) {
                        for (b in areaProvincesBean.citys!!) {
                            if (!b.showName!!.equals("全国",ignoreCase=true)) {
                                b.isCheck = false
                            }
                        }
                    }
                }
            }
            mCityAdapter!!.notifyDataSetChanged()
            return
        }


        //不为全国
        mSelectCityList.add(areaCityBean)
        refreshSelectAdapter()
        //以下处理是否自动全选
        if (position == 0) {
            //全省
            val size = mSelectCityList.size
            // Position 0 selects the whole province, so any "全国" entry is dropped from the
            // right-hand list first.
            for (i in 0 until size) {
                val bean = mSelectCityList[i]
                if ("全国" == bean.showName) {
                    mSelectCityList.removeAt(i)
                    mSelectAdapter!!.notifyItemRemoved(i)
                    break
                }
            }
            //清除其它城市的选中状态
            for (bean in mChooseCityList) {
                if (bean.code!!.endsWith("0000")) {
                    bean.isCheck = false
                }
            }
            areaCityBean.isCheck = true
            mCityAdapter!!.notifyDataSetChanged()
            //去掉其它市
            //母城市前两个id
            if (mChooseCityList.size > 1 && mChooseCityList[1].code != null) {
                if (!mChooseCityList[1].code!!.endsWith("0000")) {
                    // The prefix comes from the first two characters of the second entry's code.
                    // Example: "110100" gives "11", so removePreStr drops "110100" and "110200"
                    // from the selection but keeps "110000".
                    val pre = mChooseCityList[1].code!!.substring(0,2)
                    removePreStr(pre)
                }
            }
            return
        }
        //此处清除全国
        mProvincesList[0].citys?.let {
            // The first city of the first province is treated as the "全国" item and unchecked
            // whenever an ordinary city is picked.
            if (it.isNotEmpty()) it[0].isCheck = false
        }
        // A single city replaces the whole-province choice, so the province's first entry is
        // unchecked.
        val bean = mChooseCityList[0]
        if (bean.isCheck) {
            bean.isCheck = false
            mCityAdapter!!.notifyItemChanged(0)
        }
        //市级情况
        //右侧去掉本省及本省全国
        mProvincesList[mSelectProvincesIndex].let { provinceBean ->
            if (provinceBean.name != null) {
                // Removes at most one right-hand entry: the first whose name equals the province
                // name or is "全国"; the break stops the loop before indices shift.
                for (i in mSelectCityList.indices) {
                    val bean1 = mSelectCityList[i]
                    if (provinceBean.name.equals(bean1.showName) || "全国" == bean1.showName) {
                        mSelectCityList.removeAt(i)
                        mSelectAdapter!!.notifyItemRemoved(i)
                        break
                    }
                }
            }
        }
        //判断city是否全选
        //1到n遍历，如果全部选中的话，那么再自动全省
        //且移出全国
        var plus = 0
        // Counts checked entries from index 1, skipping the whole-province entry at index 0.
        run {
            var i = 1
            while (i < mChooseCityList.size) {
                val bean1 = mChooseCityList[i]
                if (bean1.isCheck) {
                    plus += 1
                }
                i += 1
            }
        }
        if (plus >= mChooseCityList.size - 1) {
            //全部选中
            val areaCityBean1 = mChooseCityList[0]
            onClickCityItem(areaCityBean1, 0)
            //除第一个外取消选中
            var i = 0
            val l = mChooseCityList.size
            while (i < l) {
                if (i != 0) {
                    mChooseCityList[i].isCheck = false
                }
                i += 1
            }
        }
    }


    /**
     * 删除指定 前缀 列表
     * @param pre
     */
    private fun removePreStr(pre: String) {
        // Collects matches first and removes them afterwards, because removing inside the index
        // loop would shift later items.
        val removeList = ArrayList<AreaCityBean>()
        val size = mSelectCityList.size
        for (i in 0 until size) {
            val areaCityBean = mSelectCityList[i]
            // Entries ending in "0000" are kept even when they share the prefix, so a
            // whole-province selection survives.
            if (areaCityBean.code != null && areaCityBean.code!!.startsWith(pre)) {
                if (!areaCityBean.code!!.endsWith("0000")) {
                    areaCityBean.isCheck = false
                    removeList.add(areaCityBean)
                }
            }
        }
        mSelectCityList.removeAll(removeList)
        mSelectAdapter!!.notifyDataSetChanged()
    }

    /**
     * 刷新选中的
     */
    private fun refreshSelectAdapter() {
        // The adapter is created once with a 4-column grid; the delete listener unchecks the bean,
        // repaints its middle cell if that province is open, and removes it from the selection.
        if (mSelectAdapter == null) {
            mSelectAdapter = AreaCitySelectAdapter(mSelectCityList, this)
            mSelectView!!.adapter = mSelectAdapter
            mSelectView!!.layoutManager = GridLayoutManager(this, 4)
            if (mSelectAdapter != null) {
                mSelectAdapter!!.setClick(object : AreaCitySelectAdapter.DeleteClickListener {
                    override fun delClick(pos: Int, ben: AreaCityBean) {
                        ben.isCheck = false
                        //刷新 中间
                        val i = indexOfList(mChooseCityList, ben)

                        if (i != -1) {
                            mCityAdapter!!.notifyItemChanged(i)
                        }
                        val j = indexOfList(mSelectCityList, ben)

                        if (j != -1) {
                            mSelectCityList.removeAt(j)
                            mSelectAdapter!!.notifyItemRemoved(j)
                        }
                    }

                })
            }
        } else {
            mSelectAdapter!!.notifyDataSetChanged()
        }
        // Each refresh adds a one-shot layout listener that removes itself, then scrolls to the
        // newest selection after the grid has been laid out.
        mSelectView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mSelectView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                mSelectView!!.scrollToPosition(mSelectCityList.size - 1)
            }
        })
    }

    /**
     * Returns the first index whose code and showName both equal the given bean's, or -1 when
     * either argument is null or nothing matches.
     */
    private fun indexOfList(areaCityBeanList: List<AreaCityBean>?, areaCityBean: AreaCityBean?): Int {
        if (areaCityBeanList == null || areaCityBean == null) {
            return -1
        }
        val size = areaCityBeanList.size
        for (i in 0 until size) {
            val bean = areaCityBeanList[i]
            if (areaCityBean.code == bean.code && areaCityBean.showName == bean.showName) {
                return i
            }
        }
        return -1
    }

    private var nameStr: String? = null
    private var cityIdStr: String? = null
    /**
     * Names are joined with two spaces, trailing spaces kept; codes are joined with commas and the
     * last comma is cut. Example: "110000" and "120100" give "110000,120100". An empty selection
     * returns early and leaves any earlier values unchanged.
     */
    private fun getChooseList() {
        val sb = StringBuffer()
        val sb1 = StringBuffer()
        if (mSelectCityList.isEmpty())return
        for (bean in mSelectCityList) {
            sb.append(bean.showName + "  ")
            sb1.append(bean.code + ",")
        }
        nameStr = sb.toString()
        cityIdStr = sb1.toString().substring(0, sb1.length - 1)
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
    }

    /**
     * The right-hand "保存" text is the only clickable view handled here; it builds the strings and
     * then submits them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.right_text -> {
                getChooseList()
                updateRegion()
            }
            else -> {}
        }

    }

    private fun updateRegion() {
        // A null cityIdStr means no city has ever been selected, so the request is not sent.
        if (cityIdStr==null || cityIdStr!!.isEmpty()){
            showToast("请选择城市")
            return
        }
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        // The comma-joined codes are sent as the single field "regionIdsStr".
        jsonObject.addProperty("regionIdsStr", cityIdStr?.trim())
        http.postWithJson("setServiceScopeRegion", jsonObject, object : HttpResult<Boolean?>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                showToast(msg!!)
                tipDialog?.dismiss()
                // Only success returns RESULT_OK, with the space-joined names in "nameStr";
                // failure finishes without setting a result.
                setResult(Activity.RESULT_OK, intent.putExtra("nameStr", nameStr))
                finish()
            }

            override fun OnFail(code: Int, msg: String) {
                showToast(msg)
                tipDialog?.dismiss()
                finish()
            }
        })
    }

    /**
     * Dismisses the saving dialog if the activity is destroyed while the request is still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        tipDialog?.dismiss()
    }
}
