/*
 * Shows an ad image in a dialog that back press and outside touches cannot dismiss. The image is
 * sized from the bean's dp fields and loaded with Glide. The image and the close button both post
 * the same PushEvent with code 44 on the default EventBus and then cancel the dialog. Tapping the
 * image also routes to activityUrl through HLRouterModule. The inflater is obtained in init, so it
 * is ready when onCreate inflates the layout.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.AppAdBean
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.weex.module.HLRouterModule

import org.greenrobot.eventbus.EventBus

class AdDialog(context: Context, info: AppAdBean) : Dialog(context, R.style.dialog_dark){
    private val inflater: LayoutInflater
    var info:AppAdBean
    init {
        this.info = info
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_ad, null)
        setContentView(rootView!!)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The bean's width and height are converted with DensityUtil.dp2px. The params object is
        // then assigned back to the view so the new size takes effect.
        val layoutParams = findViewById<ImageView>(R.id.img_bg).layoutParams
        layoutParams.height = DensityUtil.dp2px(info.activityImgHeightPt.toFloat())
        layoutParams.width = DensityUtil.dp2px(info.activityImgWidthPt.toFloat())
        findViewById<ImageView>(R.id.img_bg).layoutParams =layoutParams
        Glide.with(context).load(info.activityImg).into(findViewById<ImageView>(R.id.img_bg))
        findViewById<ImageView>(R.id.img_bg).setOnClickListener {
            // This is the same event the close button posts, so subscribers get the floating-image
            // fields whichever button closes the dialog.
            EventBus.getDefault().post(PushEvent(44,"show",info.activityUrl,info.activityfloatingImg,info.activityfloatingImgWidthPt,info.activityfloatingImgHeightPt))
            HLRouterModule().pushUrl(info.activityUrl,null)
            cancel()
        }
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            EventBus.getDefault().post(PushEvent(44,"show",info.activityUrl,info.activityfloatingImg,info.activityfloatingImgWidthPt,info.activityfloatingImgHeightPt))
            cancel()
        }
    }

    private var rootView: View?=null

    /**
     * Window attributes are changed before super.show(), so width 0 and wrap-content height are in
     * place when the window appears.
     */
    override fun show() {
        val window = window
        val layoutParams = window?.attributes
        layoutParams?.width = 0
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        super.show()
    }
}
