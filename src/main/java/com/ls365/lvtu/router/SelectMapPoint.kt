/*
 * Lets the user pick a location on an AMap map and hands it back to the caller. When the launching
 * intent carries no address, it asks for fine-location permission and takes one device location
 * fix. The fix fills the text box, centres the map and reverse-geocodes the point to learn the
 * city. Keyword searches then run a POI search within that city and list the hits. Tapping a hit
 * or the confirm button sets the result intent, posts a LOCATION_SELECT message through eeui and
 * finishes. The location callback writes the shared fields latLng, addrStr, buildingName and city,
 * which the confirm handler and the search read later.
 */
package com.ls365.lvtu.router

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.eeui.framework.ui.eeui

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.LocationSearchAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.utils.AMapUtil
import com.ls365.lvtu.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_select_map_point1.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates the requestLocationPermissionWithPermissionCheck and
 * two-argument onRequestPermissionsResult helpers used below from the annotated methods of this
 * class.
 */
@RuntimePermissions
class SelectMapPoint : BaseActivity(), AMap.OnMarkerClickListener,
    AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener {
    /**
     * Stores the last POI result that matched the current query; it is written but not read again
     * here.
     */
    private var poiResult: PoiResult? = null
    // poi查询条件类
    private var query: PoiSearch.Query? = null
    // POI搜索
    private var poiSearch: PoiSearch? = null
    private var adapter: LocationSearchAdapter? = null
    /**
     * On the first search this is set to the same poiItems object given to the adapter. Later
     * searches clear and refill it in place instead of reassigning it.
     */
    private var list: MutableList<PoiItem> = mutableListOf()
    private var keyWord = ""//搜索关键字
    /**
     * Set asynchronously by the reverse geocode in cameraMove. It stays null until that callback
     * arrives, so an early search passes a null city.
     */
    private var city: String? = null//城市区域
    private var progDialog: ProgressDialog? = null// 显示进度框

    override fun getLayoutId(): Int {
        return R.layout.activity_select_map_point1
    }

    /**
     * These two request codes let onActivityResult tell a return from the system location settings
     * apart from a return from the app-details settings.
     */
    private val gps_request_code = 887
    private val loc_request_code = 888
    private var aMap: AMap? = null
    /**
     * Taken from intent extras that default to 0.0. The confirm handler treats a near-zero
     * coordinate as having no location.
     */
    private var latLng: LatLonPoint? = null
    private var addrStr: String? = null
    /**
     * A copy of the incoming address. When it is non-empty, the caller already supplied a
     * location, so the device location fix is skipped.
     */
    private var oldStr: String? = null
    private var buildingName: String? = null

    private var locationClient: AMapLocationClient? = null

    /**
     * latLng must be assigned before cameraMove, because the reverse-geocode query reads the field
     * and not the argument. The client is stopped after the first good fix (errorCode 0). Any
     * other code, or a null location, only shows a toast.
     */
    var locationListener = AMapLocationListener { location ->
        if (location != null) {
            if (location.errorCode == 0) {
                input_edittext.setText(location.address)
                latLng = LatLonPoint(location.latitude, location.longitude)
                addrStr = location.address
                buildingName = location.aoiName
                cameraMove(LatLng(latLng!!.latitude, latLng!!.longitude))
                stopLocation()
            } else {
                showToast("定位失败")
            }
        } else {
            showToast("定位失败")
        }

    }

    /**
     * The null check makes map setup run once, even though initLocation can run again after a
     * return from settings. With a preset address, it relies on latLng having been filled from the
     * extras in initViews.
     */
    private fun init() {
        if (aMap == null) {
            aMap = mapView.map
            if (!TextUtils.isEmpty(oldStr)) {
                input_edittext.setText(oldStr)
                cameraMove(LatLng(latLng!!.latitude, latLng!!.longitude))
            }
            setUpMap()
        }
    }

    /**
     * Each MapView lifecycle call is forwarded from the matching activity callback. onResume,
     * onPause and onDestroy below do the same.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    private fun setUpMap() {
        btn_search.setOnClickListener(this)
    }

    /**
     * Zooms to level 15 and adds a marker without removing earlier ones; only a POI result clears
     * the map. The reverse geocode searches within 200 of the field latLng and ignores rCode, so a
     * failed lookup leaves city null.
     */
    fun cameraMove(latLngs: LatLng) {
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs, 15f))
        aMap?.addMarker(
            MarkerOptions().position(latLngs).snippet("DefaultMarker")
        )
        val geocodesearch = GeocodeSearch(this)
        geocodesearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                city = result?.regeocodeAddress?.city
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
        val query = RegeocodeQuery(latLng, 200F, GeocodeSearch.AMAP)
        geocodesearch.getFromLocationAsyn(query)
    }

    /**
     * init runs first so that aMap exists before the location callback calls cameraMove. The
     * privacy flags are set before the client is built. Any exception is printed, and then no fix
     * arrives.
     */
    private fun initLocation() {
        init()
        if (TextUtils.isEmpty(oldStr)) {
            try {
                ServiceSettings.updatePrivacyShow(this, true, true);
                ServiceSettings.updatePrivacyAgree(this, true);
                locationClient = AMapLocationClient(this.applicationContext)
                var locationOption: AMapLocationClientOption = getDefaultOption()
                //设置定位参数
                locationClient?.setLocationOption(locationOption)
                // 设置定位监听
                locationClient!!.setLocationListener(locationListener)
                startLocation()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Builds the options for the location client. setLocationProtocol is static, so it applies to
     * every client and not only to this option object.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//可选，设置定位模式
        mOption.isGpsFirst = false//可选，设置是否gps优先
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
        mOption.interval = 2000//可选，设置定位间隔
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = false//可选，设置是否单次定位
        mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.isSensorEnable = false//可选，设置是否使用传感器
        mOption.isWifiScan = true //可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = false //可选，设置是否使用缓存定位
        mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT//可选，设置逆地理信息的语言
        // This overrides the earlier false, so the client delivers a single fix.
        mOption.isOnceLocation = true
        return mOption
    }

    /**
     * Missing lat or lng extras become 0.0, which the confirm check later rejects.
     */
    override fun initViews() {
        setBack()
        setTitle("地图选点")
        setRightText("确定")
        searchResult.layoutManager = LinearLayoutManager(this)
        addrStr = intent.getStringExtra("addrStr")
        oldStr = addrStr
        latLng = LatLonPoint(
            intent.getDoubleExtra("lat", 0.0),
            intent.getDoubleExtra("lng", 0.0)
        )
        requestLocationPermissionWithPermissionCheck()
    }

    /**
     * The dialog appears only when neither provider is enabled. Its confirm button opens the
     * system location settings under gps_request_code; otherwise the flow goes on to the
     * permission check.
     */
    private fun openGps() {
        if (!isOPenGps()) {
            val dialog = CustomDialog(this)
            dialog.setTitle("权限提示")
            dialog.setContentMsg("还没有开启gps定位，点击去开启")
            dialog.setNegativeButton("取消") { dialog.dismiss() }
            dialog.setPositiveButton("确定") {
                dialog.dismiss()
                val i = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(i, gps_request_code)
            }
            dialog.show()
        } else {
            requestLocationPermissionWithPermissionCheck()
        }
    }

    /**
     * resultCode is not checked. After the location settings screen, the provider check is
     * repeated, and the dialog reappears until a provider is on or the user cancels. After app
     * settings, initLocation runs without a new permission check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == gps_request_code) {
            if (isOPenGps()) {
                requestLocationPermissionWithPermissionCheck()
            } else {
                openGps()
            }
        } else if (requestCode == loc_request_code) {
            initLocation()
        }
    }

    /**
     * Returns true if either the GPS provider or the network provider is enabled.
     */
    fun isOPenGps(): Boolean {
        val locationManager = applicationContext
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络确定的位置
        val network = locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
        return if (gps || network) {
            true
        } else false
    }

    /**
     * Only the confirm text is registered here; the search button is wired in setUpMap.
     */
    override fun setViewClick() {
        right_text.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_search -> {
                searchButton()
            }
            R.id.right_text -> {
                // 10E-7 equals 1e-6. For example, a latitude of 0.0000005, or the 0.0 default,
                // fails this check and shows a toast instead of returning a result.
                if (null == latLng || null == addrStr || kotlin.math.abs(latLng!!.latitude) <= 10E-7 || kotlin.math.abs(
                        latLng!!.longitude
                    ) <= 10E-7
                ) {
                    showToast("未获取到位置信息")
                } else {
                    hideKeyboard()
                    // The result extras are set before the two-character country prefix is
                    // stripped. The caller therefore gets the full address, while the posted
                    // message gets the shortened one.
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("latLng", latLng)
                            .putExtra("addrStr", addrStr)
                            .putExtra("buildingName", buildingName)
                    )
                    if (null != addrStr) {
                        val data = addrStr?.take(2)
                        if (data.equals("中国", false)) {
                            addrStr = addrStr?.substring(2)
                        }
                    }
                    addrStr?.let { postData(it) }
                    finish()
                }
            }
        }
    }

    /**
     * Wraps the address in a JSON object with type LOCATION_SELECT and posts it through eeui from
     * this activity.
     */
    private fun postData(addrStr: String) {
        val map = JSONObject()
        map["type"] = "LOCATION_SELECT"
        map["address"] = addrStr
        eeui().postMessage(this, map.toString())
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        // If the client was never created, the non-null assertion inside stopLocation throws, and
        // its catch prints the exception.
        stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        destroyLocation()
    }

    /**
     * Forwards the outcome to the generated helper, which calls requestLocationPermission when
     * access is granted and showDenied when it is refused.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun requestLocationPermission() {
        initLocation()
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showRefreshLoction(request: PermissionRequest) {
        // Continues the request at once, without showing any rationale UI.
        request.proceed()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showDenied() {
        showLocationPermission()
    }

    /**
     * Opens this app's details settings under loc_request_code, so that returning to the app
     * retries initLocation.
     */
    private fun showLocationPermission() {
        val dialog = CustomDialog(this)
        dialog.setTitle("权限提示")
        dialog.setContentMsg("还没有开启定位权限，点击去开启")
        dialog.setNegativeButton("取消") { dialog.dismiss() }
        dialog.setPositiveButton("确定") {
            dialog.dismiss()
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivityForResult(intent, loc_request_code)
        }
        dialog.show()
    }

    /**
     * Both adapter methods return null, so AMap falls back to its default info window.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * Returning false lets the map's default marker-click handling run after the info window is
     * shown.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        marker.showInfoWindow();
        return false
    }

    /**
     * 搜索
     */
    fun searchButton() {
        // An empty keyword stops here with a toast, and no search or progress dialog starts.
        keyWord = AMapUtil.checkEditText(input_edittext)
        if ("" == keyWord) {
            ToastUtil.setToast(this, "请输入搜索关键字")
            return
        }
        doSearchQuery()
    }

    /**
     * 显示进度条对话框
     */
    private fun showProgressDialog() {
        // One dialog is created and reused; its message is refreshed with the current keyword each
        // time.
        if (progDialog == null) progDialog = ProgressDialog(this)
        progDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progDialog?.isIndeterminate = false
        progDialog?.setCancelable(false)
        progDialog?.setMessage("正在搜索:\n" + keyWord)
        progDialog?.show()
    }

    /**
     * 隐藏进度条对话框
     */
    private fun dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog?.dismiss()
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected fun doSearchQuery() {
        showProgressDialog() // 显示进度框

        // The empty second argument leaves the POI type open. The query is kept in a field so that
        // onPoiSearched can compare against it and drop results from earlier searches.
        query = PoiSearch.Query(
            keyWord, "", city
        )
        query?.pageSize = 20// 设置每页最多返回多少条poiitem
        query?.pageNum = 0// 设置查第一页

        try {
            poiSearch = PoiSearch(this, query)
            poiSearch?.setOnPoiSearchListener(this)
            poiSearch?.searchPOIAsyn()
        } catch (e: AMapException) {
            e.printStackTrace()
            // A failed PoiSearch construction or start would otherwise leave the non-cancelable
            // dialog on screen.
            dissmissProgressDialog()
        }

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        dissmissProgressDialog() // 隐藏对话框
        // Only rCode 1000 counts as success. A result for an older query is dropped silently,
        // after the dialog has already been closed.
        if (rCode == 1000) {
            if (result?.query != null) {  // 搜索poi的结果
                if (result.query == query) {  // 是否是同一条
                    poiResult = result
                    val poiItems = result.pois// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size > 0) {
                        // This clears every overlay, including the marker added by cameraMove.
                        aMap!!.clear()// 清理之前的图标
                        if (adapter == null) list = poiItems else {
                            list.clear()
                            list.addAll(poiItems)
                        }
                        if (adapter == null) {
                            adapter = LocationSearchAdapter(this, poiItems)
                            // The listener is attached only when the adapter is first created.
                            // Later searches reuse that adapter and only refill list.
                            adapter?.addItemClickListener { v, item, position ->
                                hideKeyboard()
                                setResult(
                                    Activity.RESULT_OK,
                                    Intent().putExtra("latLng", item.latLonPoint)
                                        .putExtra("addrStr", item.snippet)
                                        .putExtra("buildingName", item.toString())
                                )
                                // The posted address is the item's cityName followed by its
                                // direction, or an empty string when toString is empty. The result
                                // extras instead carry the snippet and toString.
                                var str = if (!item.toString().isNullOrEmpty()) {
                                    item.cityName + item.direction
                                } else {
                                    ""
                                }
                                postData(str)
                                finish()
                            }
                        }
                        searchResult.adapter = adapter
                        adapter?.notifyDataSetChanged()
                    } else {
                        ToastUtil.setToast(this, "暂无结果")
                    }
                }
            } else {
                ToastUtil.setToast(this, "暂无结果")
            }
        } else {
            ToastUtil.setToast(this, "错误")
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
    }

    /**
     * A null client makes the assertion throw; the catch prints the error and no location starts.
     */
    private fun startLocation() {
        try {
            locationClient!!.startLocation();//启动定位
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun stopLocation() {
        try {
            locationClient!!.stopLocation();//停止定位
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Setting the field to null after onDestroy means a later stopLocation call hits the catch
     * instead of using a destroyed client.
     */
    private fun destroyLocation() {
        if (null != locationClient) {
            locationClient?.onDestroy()
            locationClient = null
        }
    }

}
