/*
 * Handles the share dialog's two actions, and each one first stores the bitmap on News. Sharing
 * sends a WeChat mini program card built from the lawyerId in SpUtil (default 0) and then closes
 * the dialog. Saving shows the storage permission tip, calls storageWithPermissionCheck, and
 * leaves the dialog open.
 */
package com.ls365.lvtu.fragment

import android.Manifest
import android.graphics.Bitmap

import com.ls365.lvtu.dialog.ShareDialog
import com.ls365.lvtu.utils.PermissionTipUtils
import com.ls365.lvtu.utils.ShareUtils
import com.ls365.lvtu.utils.SpUtil

import kotlin.jvm.internal.Ref

class ShareCallback(private val news: News, private val shareDialog: Ref.ObjectRef<ShareDialog>) :
    ShareDialog.DialogCallBack {
    override fun share(bitmap: Bitmap) {
        news.mBitmap = bitmap
        ShareUtils.shareMiniprogram(
            "http://m.lawcard.example/WX_APP_ID_PLACEHOLDER/" + SpUtil.Obtain("lawyerId", 0),
            "这是我的律师名片,请收下",
            "MINIPROGRAM_ID_PLACEHOLDER",
            "示例应用",
            bitmap,
            ShareUtils.WEIXIN_SHARE_TYPE_TALK
        )
        shareDialog.element?.dismiss()
    }

    override fun save(bitmap: Bitmap) {
        news.mBitmap = bitmap
        PermissionTipUtils.showTipNo(news.activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        news.storageWithPermissionCheck()
    }

}
