/*
 * An overlay view that lets the user navigate to a text address in one of three map apps. show
 * inflates the layout once and attaches the view to the activity's decor view on the UI thread.
 * Each option first calls hide and checks whether the app's package is installed. It then starts a
 * deep-link intent, or shows a toast if the app is missing. The Tencent option first geocodes the
 * address over HTTP in a coroutine and starts the activity on the main dispatcher. hide detaches
 * the view after a 100 ms delay.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import app.eeui.framework.extend.module.utilcode.util.ToastUtils

import com.obtevia.utils.JsonUtil
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.TencentMapAdreesBean
import com.ls365.lvtu.utils.OkHttpRequestUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context must be an Activity, because show casts it to one to reach the window's decor view.
 */
class MapNaviDialogWeex(context: Context, address: String) : RelativeLayout(context) {
    var address: String = address
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    fun initView() {
        View.inflate(context, R.layout.dialog_map_navi_weex, this)
        isHapticFeedbackEnabled = true
        // Gives the overlay the largest translationZ so it draws above the other children of the
        // decor view.
        ViewCompat.setTranslationZ(this, Int.MAX_VALUE.toFloat())

        findViewById<TextView>(R.id.tv_gaode).setOnClickListener {
            hide()
            if (isInstalled("com.autonavi.minimap")) {
                // The address is URL-encoded so that spaces and Chinese characters survive inside
                // the query string.
                val uri = Uri.parse("amapuri://route/plan/?sname=我的位置&dname=${Uri.encode(address)}&dev=0&t=1")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.autonavi.minimap")
                context.startActivity(intent)
            } else {
                ToastUtils.showLong("您没有安装高德地图，无法调用")
            }
        }
        findViewById<TextView>(R.id.tv_tencent).setOnClickListener {
            hide()
            if (isInstalled("com.tencent.map")) {
                //根据地址获取腾讯地图坐标
                GlobalScope.launch {
                    val params: MutableMap<String, Any> = mutableMapOf()
                    params["address"] = address
                    params["key"] = "YOUR_TENCENT_MAP_KEY"
                    val doGet = OkHttpRequestUtils.doGet("https://apis.map.qq.com/ws/geocoder/v1/", params)
                    val fromJsonToObject = JsonUtil.fromJsonToObject(doGet, TencentMapAdreesBean::class.java)
                    // Only status 0 counts as a match. Its result.location is then written into
                    // tocoord as "lat,lng", for example "39.9,116.4".
                    if (fromJsonToObject.status == 0) {
                        val intent = Intent()
                        intent.data = Uri.parse("qqmap://map/routeplan?type=bus" + "&to=" + Uri.encode(address) +
                                "&tocoord=" + fromJsonToObject.result.location.lat + "," + fromJsonToObject.result.location.lng + "&referer=" + context.packageName)
                        // startActivity is switched to the main dispatcher because this block runs
                        // on a background thread.
                        withContext(Dispatchers.Main) {
                            context.startActivity(intent)
                        }
                    } else {
                        // When geocoding fails, the service's own message text is shown to the
                        // user.
                        ToastUtils.showLong(fromJsonToObject.message)
                    }
                }
            } else {
                ToastUtils.showLong("您没有安装腾讯地图，无法调用")
            }
        }
        findViewById<TextView>(R.id.tv_baidu).setOnClickListener {
            hide()
            if (isInstalled("com.baidu.BaiduMap")) {
                val intent = Intent()
                // Baidu receives the encoded address directly as its destination, with no
                // geocoding step and transit mode.
                intent.data = Uri.parse("baidumap://map/direction?destination=${Uri.encode(address)}&mode=transit" +
                        "&src=" + context.packageName)
                context.startActivity(intent)
            } else {
                ToastUtils.showLong("您没有安装百度地图，无法调用")
            }
        }

        // Tapping the backdrop or cancel dismisses the overlay in the same way as choosing an app.
        findViewById<RelativeLayout>(R.id.view_layout).setOnClickListener {
            hide()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            hide()
        }

    }

    fun hide() {
        // Any exception from scheduling the removal is swallowed, so hide never throws.
        try {
            removeFromParent()
        } catch (e: Exception) {

        }

    }

    private fun removeFromParent() {
        // Removal runs 100 ms later. A second hide in that window finds the parent already null
        // and does nothing.
        this.postDelayed({
            try {
                if (this.parent != null && this.parent is ViewGroup) {
                    (this.parent as ViewGroup).removeView(this)
                }
            } catch (e: Exception) {
            }
        }, 100)
    }

    fun show() {
        // childCount is 0 only before the first inflation, so showing again reuses the existing
        // children and listeners.
        if (childCount == 0) {
            initView()
        }
        val activity = context as Activity
        activity.runOnUiThread {
            val rootView = activity.window.decorView as ViewGroup?

            if (rootView != null && this.parent == null) {
                rootView.addView(this)
            }
        }
    }

    private fun isInstalled(packageName: String): Boolean {
        val packageManager: PackageManager =
                context.packageManager
        // Scans every installed package and returns true on the first exact name match. It returns
        // false when no package matches or the list is null.
        val packageInfoList =
                packageManager.getInstalledPackages(0) ?: return false
        for (i in packageInfoList!!.indices) {
            val pn = packageInfoList[i]
            if (pn.packageName == packageName) {
                return true
            }
        }
        return false
    }
}
