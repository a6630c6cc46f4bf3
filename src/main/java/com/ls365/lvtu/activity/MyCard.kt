/*
 * Shows a lawyer's card screen: one server call fills the name, law office, region, practice
 * categories, avatar and a QR code, and three buttons share or save an image of the card.
 * initViews starts the load, and the error view's reload runs getQrCode again. Every click first
 * captures qmui_qr_top into mBitmap, so sharing and saving use the card as it is drawn at that
 * moment. Saving goes through the storage permission flow in MyCardPermissionsDispatcher, which
 * calls back into storage, showStorage, showDenied or onCameraNeverAskAgain.
 */
package com.ls365.lvtu.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dhitoshi.refreshlayout.utils.DensityUtil
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.Category
import com.ls365.lvtu.bean.CardBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.PermissionTipUtils
import com.ls365.lvtu.utils.QRCodeUtil
import com.ls365.lvtu.utils.ShareUtils

import kotlinx.android.synthetic.main.activity_mycard.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest

class MyCard : BaseActivity() {

    /**
     * Link from the server response; it is the content encoded into the QR image, and stays null
     * until a load succeeds.
     */
    private var shareUrl: String? = null
    /**
     * Image of qmui_qr_top, replaced on every click; if the capture gives null, savePic shows a
     * failure toast instead of saving.
     */
    private var mBitmap: Bitmap? = null


    override fun getLayoutId(): Int = R.layout.activity_mycard

    override fun getContentView(): View {
        return er_view
    }

    /**
     * The reload listener lets the error view retry the same request that runs at startup.
     */
    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getQrCode()
            }

        })
        setBack()
        setTitle("我的专属名片")
        getQrCode()
    }

    override fun setViewClick() {
        share_wechat.setOnClickListener(this)
        share_friends.setOnClickListener(this)
        save_pic.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Captured before the branch, so every action uses the card as currently drawn; a click
        // before the load finishes captures the card without its data.
        getBitmap()
        when (view?.id) {
            R.id.share_wechat -> ShareUtils.share(
                mBitmap, ShareUtils.WEIXIN_SHARE_TYPE_TALK
            )
            R.id.share_friends -> ShareUtils.share(
                mBitmap, ShareUtils.WEIXIN_SHARE_TYPE_FRIEND
            )
            R.id.save_pic -> {
                // The tip is shown before the request starts, and onResume dismisses it once the
                // system dialog or settings screen hands control back.
                PermissionTipUtils.showTipNo(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                storageWithPermissionCheck()
            }

        }

    }

    /**
     * 获取 bitmap
     */
    private fun getBitmap() {
        mBitmap = QRCodeUtil.getBitmapFromView(qmui_qr_top)
    }

    /**
     * Reads the field once into a local, so the null check and the save use the same value.
     */
    private fun savePic() {
        val bitmap = mBitmap
        if (bitmap != null) {
            QRCodeUtil.saveImageToGallery(this, bitmap)
        } else {
            showToast("保存失败")
        }
    }


    /***
     * 生成二维码并显示
     *
     * @param url               分享地址
     * @param imgCode           用来显示二维码
     */
    private fun generateQrcodeAndDisplay(url: String?, imgCode: ImageView) {
        // Builds a 130 dp square, black-on-white QR image of url and puts it straight into
        // imgCode.
        val bitmap = QRCodeUtil.createQRCodeBitmap(
            url, DensityUtil.dp2px(130f),
            DensityUtil.dp2px(130f), "UTF-8", "H",
            "1", Color.BLACK, Color.WHITE, null, 0.2f, null
        )
        imgCode.setImageBitmap(bitmap)
    }

    /**
     * 获取二维码的基本信息
     */
    private fun getQrCode() {
        showLoading()
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        // Posts an empty JSON body. On success the content view replaces the loading view; on
        // failure the message goes to the error view, whose reload calls this method again.
        rxHttp.postWithJson("getQrCode", JsonObject(),
            object : HttpResult<CardBean?>() {
                override fun OnSuccess(info: CardBean?, msg: String?) {
                    showContent()
                    // With a null info or name, the view shows the suffix alone.
                    tv_name.text = info?.name.orEmpty() + "律师"
                    tv_lawfirm.text = info?.lawOffice
                    // Missing parts become empty strings. For example, a null provinceName with
                    // cityName "A" gives "-A", and if both are null the text is "-".
                    tv_city.text = "${info?.region?.provinceName.orEmpty()}-${info?.region?.cityName.orEmpty()}"
                    dealSpecial(info?.lawyerCategory)
                    LoadImageUtils(this@MyCard).loadCircularImage(card_head, info?.headUrl.toString())
                    shareUrl = info?.url
                    generateQrcodeAndDisplay(shareUrl, img_code)
                }

                override fun OnFail(code: Int, msg: String?) {
                    setErrorViewTip(msg)
                }
            })
    }

    private fun dealSpecial(arr: List<Category>?) {
        // Forces a single horizontal row with content width and the parent's full height, whatever
        // the layout file sets.
        ll_addcategory.orientation = LinearLayout.HORIZONTAL //设置排列方式
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        ll_addcategory.layoutParams = params
        val inflater = getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        // Adds one item view per category, in list order; a null or empty list adds nothing.
        for (item in arr.orEmpty()) {
            // Inflated without a parent, so the layout params on the item's root in XML are not
            // applied when it is added.
            val view = inflater.inflate(R.layout.item_card_cate, null, false)
            view.findViewById<TextView>(R.id.card_category).text = item.categoryName
            ll_addcategory.addView(view)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher extension, which checks the request code and then
        // calls storage, showDenied or onCameraNeverAskAgain.
        onRequestPermissionsResult(requestCode ,grantResults)
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun storage() {
        savePic()
    }
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun showStorage(request:PermissionRequest) {
        // Goes straight on to the system dialog, so the only explanation the user sees is the tip
        // shown in onClick.
        request.proceed()
    }
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun showDenied() {
        // Both denial paths open the same settings dialog.
        PermissionCheckUtils.showSettingDialog(this, "读取文件")
    }
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onCameraNeverAskAgain() {
       PermissionCheckUtils.showSettingDialog(this, "读取文件")
    }

    override fun onResume() {
        super.onResume()
        // Closes the tip opened before a storage request once this screen is in front again.
        PermissionTipUtils.dismiss()
    }
}
