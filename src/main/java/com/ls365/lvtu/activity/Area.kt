/*
 * Loads provinces through AreaUtils into the left list. Tapping a province fills the city list,
 * and tapping a city returns the choice to the caller and closes the screen. province and cities
 * hold the state between the two click handlers.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.AreaCityBean
import com.ls365.lvtu.bean.AreaProvincesBean
import com.ls365.lvtu.utils.AreaUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 地区选择: a province, then one of its cities; "不限" (left out with PreciseChoice) is the whole province.
 * Returns cityId, cityName, provincesId, provincesName, and areaId/areaName (the city, or the province for "不限").
 */
class Area : BaseActivity() {
    /**
     * Empty until the AreaUtils observer delivers data; province taps index into it by row
     * position.
     */
    private var provinces: List<AreaProvincesBean> = ArrayList()
    private var province: AreaProvincesBean? = null
    private val cities = ArrayList<AreaCityBean>()

    override fun getLayoutId(): Int = R.layout.activity_area

    override fun initViews() {
        setBack()
        setTitle("选择地区")
        AreaUtils.getAreaDataList(this, object : Observer<List<AreaProvincesBean>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(data: List<AreaProvincesBean>) {
                provinces = data
                findViewById<ListView>(R.id.area_province).adapter =
                    ArrayAdapter(this@Area, android.R.layout.simple_list_item_1, data.map { it.name })
            }

            // On failure the lists stay empty and the user sees only a toast.
            override fun onError(e: Throwable) {
                showToast("数据异常请重试")
            }

            override fun onComplete() {}
        })
    }

    override fun setViewClick() {
        findViewById<ListView>(R.id.area_province).setOnItemClickListener { _, _, position, _ ->
            province = provinces[position]
            cities.clear()
            // Unless the caller passed PreciseChoice=true, row 0 is a 不限 entry with code "0", and
            // the real cities move down by one row.
            if (!intent.getBooleanExtra("PreciseChoice", false)) cities.add(AreaCityBean("0", "不限", "buxian"))
            province?.citys?.let { cities.addAll(it) }
            findViewById<ListView>(R.id.area_city).adapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, cities.map { it.name })
        }
        findViewById<ListView>(R.id.area_city).setOnItemClickListener { _, _, position, _ ->
            val p = province ?: return@setOnItemClickListener
            val city = cities[position]
            val whole = city.name == "不限"
            // areaId is an Int parsed from the chosen code, and a null or non-numeric code gives
            // 0. For example, picking 不限 under a province coded "110000" gives areaId 110000,
            // while cityId stays "0".
            setResult(RESULT_OK, Intent()
                .putExtra("cityId", city.code).putExtra("cityName", city.name)
                .putExtra("provincesId", p.code).putExtra("provincesName", p.name)
                .putExtra("areaId", (if (whole) p.code else city.code)?.toIntOrNull() ?: 0)
                .putExtra("areaName", if (whole) p.name else city.name))
            finish()
        }
    }

    override fun onClick(v: View?) {}
}
