/*
 * Shows a consent dialog that cannot be cancelled, with four tappable links in its message that
 * each open ShowWebInfo with a URL from Config. The layout is inflated in onCreate, which runs
 * when the dialog is first shown, and initBottom then builds the styled text. The agree and
 * disagree buttons only report the choice through the callback set by AddDismiss. They do not
 * close the dialog, so the caller decides what happens next.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.ls365.lvtu.R
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.router.ShowWebInfo

class PrivacyPolicyDialog(context: Context) : Dialog(context, R.style.dialog_dark) {
    private var callBack: PrivacyPolicyDialogCallBack? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private lateinit var child: View
    private var tv: TextView? = null
    private lateinit var disagree: AppCompatTextView
    private lateinit var agree: AppCompatTextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        child = inflater.inflate(R.layout.popup_privacy_policy, null)
        setContentView(child)
        // Back presses and outside taps are ignored, so the only ways out are the two buttons,
        // which the caller handles.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        tv = child.findViewById<View>(R.id.tv) as TextView?
        disagree = child.findViewById(R.id.disagree)
        agree = child.findViewById(R.id.agree)
        initBottom()
        // callBack is forced non-null here, so AddDismiss must be called before either button can
        // be tapped.
        disagree.setOnClickListener { v: View? -> callBack!!.isAgree(false) }
        agree.setOnClickListener { v: View? -> callBack!!.isAgree(true) }
    }

    override fun show() {
        // The adjusted attributes are written back to the window before super.show(), so they
        // apply as the dialog appears.
        val window = window
        val layoutParams = window?.attributes
        layoutParams?.width = 0
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度包裹内容
        window?.attributes = layoutParams
        super.show()
    }

    private fun initBottom() {
        val messageBuilder = SpannableStringBuilder(
                "感谢您的信任并使用律图的产品和服务。我们非常重视保护你的个人信息，请仔细阅读并理解我们的" +
                        "《律师用户协议》 和" +
                        "《隐私政策》 ，请重点关注如下：\n" +
                        "1、为了向您提供浏览、阅读、回复、实用工具相关基础服务，我们会收集、使用必要的信息。\n" +
                        "2、为了保障您的账户安全，识别账户异常状态、保障交易安全，我们将收集您所使用的设备相关信息。\n" +
                        "3、为了保障应用与服务的安全运行，我们会收集您的设备型号、应用列表（安装列表）、设备名称、设备唯一标识符、登录IP地址、产品版本号、移动网络信息。 我们的产品集成了个推SDK，应用运行期间需要收集您的设备唯一识别码（IMEI/android ID/IDFA、MAC、OAID 信息）以便于生成用户标识，并通过获取应用列表（安装列表）信息，便于服务商进行推送链路调节，相互促活被关闭的SDK推送进程。\n" +
                        "4、我们会在应用中嵌入第三方或关联方SDK(接入第三方SDK目录)，并会向第三方提供你的个人信息〈第三方共享清单)。 "
        )
        // indexOf returns the first occurrence of each link word. Every word must appear in the
        // text, since a -1 start would make setSpan throw.
        setStyle(messageBuilder, messageBuilder.indexOf("《律师用户协议》"), "《律师用户协议》", Config.USER_AGREEMENT)
        setStyle(messageBuilder, messageBuilder.indexOf("《隐私政策》"), "《隐私政策》", Config.LVTU_POLICY)
        setStyle(messageBuilder, messageBuilder.indexOf("接入第三方SDK目录"), "接入第三方SDK目录", Config.LVTU_SDK)
        setStyle(messageBuilder, messageBuilder.indexOf("第三方共享清单"), "第三方共享清单", Config.LVTU_SHARE)
        tv?.text = messageBuilder
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tv?.setTextColor(context.resources.getColor(R.color.black_3))
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The span covers index up to index plus the linkWord length, exclusive at both ends so text
     * typed next to it is not absorbed. The link draws in green without an underline.
     */
    fun setStyle(spannableStringBuilder: SpannableStringBuilder, index: Int, linkWord: String, url: String) {
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#11B790")
                ds.isUnderlineText = false
            }

            // Each span captures its own url, so a tap opens the page for that word.
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, ShowWebInfo::class.java).putExtra("url", url))
            }
        }, index, index + linkWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun AddDismiss(callBack: PrivacyPolicyDialogCallBack) {
        this.callBack = callBack
    }

    fun interface PrivacyPolicyDialogCallBack {
        fun isAgree(isagree: Boolean)
    }

}
