/*
 * Builds and shows a one-off AlertDialog holding a service notice whose second sentence is drawn
 * in bold dark text, plus a confirm button and a close icon. Each showDialog call inflates a fresh
 * view and dialog. Only the confirm button notifies the callback registered through know(); the
 * close icon just dismisses.
 */
package com.ls365.lvtu.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUIButton

//客服服务提示弹框
class ServiceTipDialog(val mContext: Context) {
   fun showDialog(){
       var builder = AlertDialog.Builder(mContext)
       var view =
           LayoutInflater.from(mContext).inflate(R.layout.dialog_service_tip, null)

       var dialog = builder.create()
       var know = view.findViewById<QMUIButton>(R.id.ok)
       val content = view.findViewById<TextView>(R.id.content)
       val close = view.findViewById<ImageView>(R.id.close)
       val src = "用户联系方式仅能用于律师您本人为用户提供法律咨询或解答法律问题。 " +
               "未经用户明确授权，不得将用户联系方式及其个人信息进行披露、共享、转让或售卖。"
       val s = "用户联系方式仅能用于律师您本人为用户提供法律咨询或解答法律问题。"
       src.indexOf(s)
       val s1 = "未经用户明确授权，不得将用户联系方式及其个人信息进行披露、共享、转让或售卖。"
       // i1 is where the second sentence starts inside src, after the first sentence and a space,
       // and it is where the styled span begins.
       val i1 = src.indexOf(s1)
       val str1 = SpannableStringBuilder(src) //创建对象
       str1.setSpan(object : ClickableSpan() {
           override fun onClick(p0: View) {

           }
           override fun updateDrawState(ds: TextPaint) { //改变样式
               super.updateDrawState(ds)
               ds.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
               ds.setColor(Color.parseColor("#111F34"))
               ds.setUnderlineText(false)
           }
       }, i1, i1 + 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
       content?.apply {
           text = str1
           setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
           setTextColor(Color.parseColor("#414A5D"))
           // LinkMovementMethod lets the TextView pass touches to the ClickableSpan.
           movementMethod = LinkMovementMethod.getInstance()
       }

       know.setOnClickListener {
           // The dialog is dismissed before the callback runs; a null callback simply skips the
           // notification.
           dialog.dismiss()
           callBack?.know()
       }
       close.setOnClickListener {
           dialog.dismiss()
       }
       dialog.setView(view)
       dialog.show()
       // Outside touches do not close the dialog, and the window background is cleared so only the
       // inflated layout is drawn.
       dialog.setCanceledOnTouchOutside(false)
       dialog.window?.setBackgroundDrawable(null)
    }
   private var callBack :myCallBack? = null
    fun know(callBack: myCallBack){
        this.callBack = callBack
    }
    fun interface myCallBack{
        fun know()
    }
}
