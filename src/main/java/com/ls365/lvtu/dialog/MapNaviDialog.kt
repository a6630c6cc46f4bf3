/*
 * A full-width dialog that offers three map app choices. onCreate inflates dialog_map_navi and
 * wires each option to cancel the dialog, and show resizes the window before displaying it. The
 * constructor stores latLng and address in public mutable fields.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.ls365.lvtu.R

class MapNaviDialog(context: Context, latLng: LatLng, address: String) : Dialog(context, R.style.dialog_dark) {
    var latLng: LatLng = latLng
    var address: String = address
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var rootView: View? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the size comes from the window attributes set in show rather
        // than from the layout root.
        rootView = inflater.inflate(R.layout.dialog_map_navi, null)
        setContentView(rootView!!)

        findViewById<TextView>(R.id.tv_gaode).setOnClickListener {
            cancel()
        }
        findViewById<TextView>(R.id.tv_tencent).setOnClickListener {
            cancel()
        }
        findViewById<TextView>(R.id.tv_baidu).setOnClickListener {
            cancel()
        }
    }

    override fun show() {
        // The window attributes must be changed before super.show so the dialog first appears at
        // full width with its height wrapping the content.
        val window = window
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        super.show()
    }
}
