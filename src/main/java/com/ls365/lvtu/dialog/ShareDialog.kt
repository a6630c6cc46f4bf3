/*
 * Shows a user's card from MyInfoBean as an overlay view on the activity's decor view, filled into
 * three copies of one layout. The caller sets a DialogCallBack through toShare and then calls
 * show, which inflates and fills the views. Share and save each pass a snapshot bitmap of one copy
 * to that callback. dismiss detaches the view again.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.MyInfoBean
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.utils.QRCodeUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import java.io.ByteArrayOutputStream

class ShareDialog(var mContext: Context, var info: MyInfoBean?) : ConstraintLayout(mContext) {
    private var callBack: DialogCallBack? = null
    /**
     * Holds the latest snapshot and is written only by the share and save click handlers.
     */
    private var mBitmap: Bitmap? = null
    fun initView() {
        inflate(context, R.layout.dialog_share, this)
        findViewById<ImageView>(R.id.close_info)?.setOnClickListener { dismiss() }
        // Share captures rel_bitmap2 and save captures rel_bitmap1, so each action exports a
        // different copy of the card. The snapshot is forced non-null, and the callback is skipped
        // when toShare was never called.
        findViewById<LinearLayout>(R.id.ll_share)?.setOnClickListener { _ ->
            var bitmapFromView = QRCodeUtil.getBitmapFromView(findViewById<QMUIRelativeLayout>(R.id.rel_bitmap2))
            mBitmap = bitmapFromView
            callBack?.share(bitmapFromView!!)
        }
        findViewById<LinearLayout>(R.id.ll_save)?.setOnClickListener { _ ->
            var bitmapFromView = QRCodeUtil.getBitmapFromView(findViewById<QMUIRelativeLayout>(R.id.rel_bitmap1))
            mBitmap = bitmapFromView
            callBack?.save(bitmapFromView!!)
        }
        findViewById<ConstraintLayout>(R.id.set_bg).setOnClickListener {
            // Consumes clicks on the background so they don't reach the views underneath
        }
        info?.let {
            if (it.headPortrait?.contains("http") == false) {
                info?.headPortrait = "http:" + info?.headPortrait
            }
            var myname1=findViewById<TextView>(R.id.my_name)
            var duty1=findViewById<TextView>(R.id.share_duty)
            var lawfirm1=findViewById<TextView>(R.id.share_lawfirm)
            var tel1=findViewById<TextView>(R.id.share_tel)
            var address1=findViewById<TextView>(R.id.share_address)
            var head1=findViewById<QMUIRadiusImageView>(R.id.share_head)
            var icon1=findViewById<QMUIRadiusImageView>(R.id.share_qrcode)
            setData(myname1,duty1,lawfirm1,tel1,address1,head1,icon1)
            var myname2=findViewById<TextView>(R.id.my_name1)
            var duty2=findViewById<TextView>(R.id.share_duty1)
            var lawfirm2=findViewById<TextView>(R.id.share_lawfirm1)
            var tel2=findViewById<TextView>(R.id.share_tel1)
            var address2=findViewById<TextView>(R.id.share_address1)
            var head2=findViewById<QMUIRadiusImageView>(R.id.share_head1)
            var icon2=findViewById<QMUIRadiusImageView>(R.id.share_qrcode1)
            setData(myname2,duty2,lawfirm2,tel2,address2,head2,icon2)

            // The third copy is filled by hand with only name, duty, law office and portrait. Its
            // phone, address and QR code views keep what the layout gives them.
            findViewById<TextView>(R.id.my_name2).text = info?.userNameHandled

            findViewById<TextView>(R.id.share_duty2).text = getDutyName(info?.duty!!)


            findViewById<TextView>(R.id.share_lawfirm2).text = info?.lawOffice
            LoadImageUtils(context).loadImage(findViewById<QMUIRadiusImageView>(R.id.share_head2), info?.headPortrait, R.mipmap.share_default_head)

        }

    }

    /**
     * Fills one copy of the card from info. info.duty must be non-null, or the !! below throws.
     * The phone shows tel and falls back to mobilePhone only when tel is null, not when it is
     * empty.
     */
    fun setData(
        my_name: TextView,
        share_duty:TextView,
        share_lawfirm:TextView,
        share_tel:TextView,
        share_address:TextView,
        share_head:QMUIRadiusImageView,
        share_qrcode:QMUIRadiusImageView
    ) {
        my_name.text = info?.userNameHandled
        share_duty.text = getDutyName(info?.duty!!)
        share_lawfirm.text = info?.lawOffice
        share_tel.text=info?.tel ?: info?.mobilePhone
        share_address.text=info?.address

        LoadImageUtils(context).loadImage(share_head, info?.headPortrait, R.mipmap.share_default_head)

        // The QR code encodes a fixed URL prefix plus the lawyerId read from SpUtil, or 0 when it
        // is absent. It is handed to loadImage as a PNG data-URI string, not as a Bitmap.
        var bitmap = QRCodeUtil.generate(
            "http://m.lawyer-share.example/WECHAT_APP_ID/" +
                    SpUtil.Obtain("lawyerId", 0), null
        )

        val personalAvatar = bitmapToSting(bitmap)
        LoadImageUtils(context).loadImage(share_qrcode, personalAvatar, R.mipmap.share_default_head)
    }


    fun toShare(callBack: DialogCallBack) {
        this.callBack = callBack
    }


    /**
     * Removal is posted 100 ms later and any exception is swallowed. When the view has no parent,
     * nothing is removed.
     */
    fun dismiss() {
        try {
            removeFromParent()
        } catch (ignore: Exception) {

        }
    }

    private fun removeFromParent() {
        postDelayed({
            try {
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@ShareDialog)
                }
            } catch (ignore: Exception) {

            }

        }, 100)


    }


    /**
     * context must be an Activity. The view is added on the UI thread, and only when it has no
     * parent, so it is never added twice.
     */
    fun show() {
        initView()
        (context as Activity).runOnUiThread({
            val contentView = (context as Activity).window.decorView as ViewGroup
            if (parent == null) {
                contentView.addView(
                    this@ShareDialog
                )
            }
        })
    }

    /**
     * Decodes only the segment after the first comma, which matches the data-URI header that
     * bitmapToSting writes. Without a comma the array stays empty. A trailing comma leaves no
     * second segment, so the index throws. Any exception is printed and null is returned.
     */
    fun stringToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            var bitmapArray = ByteArray(0)
            if (string.contains(",")) {
                var str = string.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                bitmapArray = Base64.decode(str[1], Base64.DEFAULT)
            }

            bitmap = BitmapFactory.decodeByteArray(
                bitmapArray, 0,
                bitmapArray.size
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Quality 100 has no effect for lossless PNG. Base64.DEFAULT wraps the encoded text with line
     * breaks.
     */
    fun bitmapToSting(bitmap: Bitmap): String {
        var bstream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bstream)
        var bytes = bstream.toByteArray()
        return "data:image/png;base64,"+Base64.encodeToString(bytes, Base64.DEFAULT)
    }
    /**
     * Codes 1 to 6 map to fixed title strings, and any other code yields an empty string.
     */
    fun getDutyName(type: Int): String {
        return when (type) {
            1 ->
                "副主任"
            2 ->
                "主任"
            3 ->
                "高级合伙人"
            4 ->
                "合伙人"
            5 ->
                "主办律师"
            6 ->
                "执行主任"
            else -> {
                ""
            }
        }
    }

    interface DialogCallBack {
        fun save(mBitmap: Bitmap)
        fun share(mBitmap: Bitmap)
    }

}
