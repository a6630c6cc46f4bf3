/*
 * Sends content to WeChat through its Open SDK: an image, a web page link (with or without title
 * and description), or a mini program card. Each method wraps a media object in a WXMediaMessage,
 * places it in a SendMessageToWX.Req with a transaction string and a scene, and passes it to
 * sendReq. The scene comes from the caller, normally one of the two constants here (chat session
 * or timeline). All methods share the single API handle created in the companion's init.
 */
package com.ls365.lvtu.utils

import android.graphics.Bitmap
import android.widget.Toast
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.global.Config
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ShareUtils {

    companion object {
        val WEIXIN_SHARE_TYPE_TALK = SendMessageToWX.Req.WXSceneSession//分享到聊天界面
        val WEIXIN_SHARE_TYPE_FRIEND = SendMessageToWX.Req.WXSceneTimeline//：分享到朋友圈
        /**
         * Assigned once in init, before any share method can run, so the `!!` reads in the share
         * methods rely on createWXAPI having returned a handle.
         */
        private var wxApi: IWXAPI? = null

        /**
         * Runs on first access to the companion object, so BaseApplication.context must already be
         * set by then; registerApp ties the handle to Config.WX_APP_ID before any request is sent.
         */
        init {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.context, Config.WX_APP_ID, true)
            wxApi?.registerApp(Config.WX_APP_ID)
        }

        fun share(mBitmap: Bitmap?, shareType: Int) {
            // If WeChat is not installed the user gets a toast and nothing is sent; the same check
            // opens both shareUrl overloads.
            val isSuccess = wxApi!!.isWXAppInstalled
            if (!isSuccess) {
                ToastUtil.setToast(BaseApplication.context, "您还未安装微信客户端")
                return
            }

            val webImg = WXImageObject(mBitmap)
            val webMssage = WXMediaMessage(WXWebpageObject())
            val req = SendMessageToWX.Req()

            // This replaces the empty web page object given to the constructor, so the message
            // that is sent carries only the image.
            webMssage.mediaObject = webImg
            val messageAction = webMssage.messageAction
            req.transaction = System.currentTimeMillis().toString()
            // This overwrites the value set on the line above; the final transaction is "img" plus
            // the current milliseconds, e.g. "img1234" for a clock reading of 1234.
            req.transaction = buildTransaction("img")
            req.message = webMssage
            req.scene = shareType

            wxApi?.sendReq(req)


        }

        fun shareUrl(url: String?, title: String?, descr: String?, thumb: Bitmap?, shareType: Int) {
            val isSuccess = wxApi!!.isWXAppInstalled
            if (!isSuccess) {
                Toast.makeText(BaseApplication.context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
                return
            }

            val object2 = WXWebpageObject()
            object2.webpageUrl = url

            val webMssage = WXMediaMessage(object2)
            webMssage.title = title
            webMssage.description = descr

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = webMssage
            req.scene = shareType

            wxApi?.sendReq(req)
        }

        /**
         * Sends only the link: the message gets no title, description or thumbnail.
         */
        fun shareUrl(url: String?, shareType: Int) {
            val isSuccess = wxApi!!.isWXAppInstalled
            if (!isSuccess) {
                Toast.makeText(BaseApplication.context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
                return
            }

            val object2 = WXWebpageObject()
            object2.webpageUrl = url

            val webMssage = WXMediaMessage(object2)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = webMssage
            req.scene = shareType

            wxApi?.sendReq(req)
        }


        fun shareMiniprogram(
            url: String?,
            title: String?,
            id: String,
            description: String,
            thumb: Bitmap?,
            shareType: Int
        ) {
            //-------分享到小程序
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = url // 兼容低版本的网页链接
            miniProgramObj.userName = id // 小程序原始ID
            // The page path always targets the lawyer page with the stored lawyerId (default 0),
            // e.g. a stored 42 gives "/pages/lawyer/index?lawyerid=42".
            miniProgramObj.path =
                "/pages/lawyer/index?lawyerid=" + SpUtil.Obtain("lawyerId", 0) // 小程序页面路径
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = title // 小程序消息title
            msg.description = description
            msg.thumbData = Util.bmpToByteArray(thumb, true) // 小程序消息封面图片
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString() // transaction字段用于唯一标识一个请求
            req.message = msg
            req.scene = shareType
            wxApi?.sendReq(req)
        }


        /**
         * A null type gives the bare millisecond string; otherwise the type is prefixed. Two calls
         * with the same type in the same millisecond produce identical transactions.
         */
        private fun buildTransaction(type: String?): String? {
            return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
        }
    }

}
