/*
 * Runs an AMap location client that reports the position every 2 seconds in battery-saving mode,
 * with addresses. startLocate rebuilds the client with this object as its listener.
 * onLocationChanged turns each successful fix into a country-to-street string and passes it, with
 * the coordinates and the raw fix, to the callback from setLocationCallBack. getMarkerOption turns
 * such values into a map marker.
 */
package com.ls365.lvtu.utils

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions

class LocationUtil : AMapLocationListener{
    private var aMapLocationClient: AMapLocationClient? = null
    private var clientOption : AMapLocationClientOption? = null
    @Throws(Exception::class)
    fun startLocate(context: Context?){
        // Stops and destroys any earlier client first, so a repeated startLocate leaves only one
        // client sending updates.
        aMapLocationClient?.stopLocation()
        aMapLocationClient?.onDestroy()
        aMapLocationClient = AMapLocationClient(context)
        aMapLocationClient!!.setLocationListener(this)

        clientOption = AMapLocationClientOption()
        clientOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        clientOption!!.setNeedAddress(true)
        // Updates are continuous rather than a single fix, repeating every 2000 ms until the
        // client is stopped.
        clientOption!!.setOnceLocation(false)
        clientOption!!.setWifiActiveScan(true)
        clientOption!!.setMockEnable(false)
        clientOption!!.setInterval(2000)
        aMapLocationClient!!.setLocationOption(clientOption)
        aMapLocationClient!!.startLocation()

    }

    interface ILocationCallBack{
        fun callBack(searchStr: String,lat:Double,lgt:Double,aMapLocation:AMapLocation)
    }

    private var callBack : ILocationCallBack?=null

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        aMapLocation?.apply {
            // Error code 0 means a valid fix; any other code is only logged, and the callback is
            // not called.
            if (aMapLocation.errorCode == 0){
                var sb = StringBuilder()
                val country = aMapLocation.country
                val province = aMapLocation.province//省信息
                val city = aMapLocation.city//城市信息
                val district = aMapLocation.district//城区信息
                val street = aMapLocation.street//街道信息
                val lat = aMapLocation.latitude
                val lgt = aMapLocation.longitude
                // The parts are joined without separators, and a null part is appended as the text
                // "null".
                sb.append(country)
                sb.append(province)
                sb.append(city)
                sb.append(district)
                sb.append(street)

                // setLocationCallBack must have been given a non-null callback before the first
                // successful fix arrives.
                callBack!!.callBack(sb.toString(),lat,lgt,aMapLocation)

            }else{
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.errorCode + ", errInfo:"
                        + aMapLocation.errorInfo);
            }
        }
    }

    //地图标记
    fun getMarkerOption(str:String?,lat:Double,lgt:Double):MarkerOptions{
        var markerOptions = MarkerOptions()
        markerOptions.position(LatLng(lat,lgt))
        markerOptions.title(str)
        // Shows the raw doubles, so 31.2 and 121.5 appear as 纬度:31.2  经度:121.5.
        markerOptions.snippet("纬度:"+lat +"  经度:"+lgt)
        markerOptions.period(100)
        return markerOptions
    }


    fun setLocationCallBack(callBack: ILocationCallBack?){
        this.callBack = callBack
    }
}
