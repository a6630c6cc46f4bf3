/*
 * One layout is inflated, and the constructor flags show or hide its title, picture, close icon
 * and button rows. The window is sized to 80% of the screen width. isShowTop is fixed at
 * construction and decides whether setPositiveButton targets the two-button row or the single
 * button. The content setters go through a nullable contentTv, so they do nothing when the layout
 * lacks that view.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ls365.lvtu.R

/**
 * The app's message box. isConfirm shows the title; isShowTop gives two buttons (negative and
 * positive), otherwise one; isShowClose shows the close icon; isShowImg shows the picture set by
 * setTitleImg. Buttons do nothing but call their listener, which dismisses the dialog itself.
 */
class CustomDialog @JvmOverloads constructor(
    ctx: Context?,
    isConfirm: Boolean = true,
    private val isShowTop: Boolean = true,
    isShowClose: Boolean = false,
    isShowImg: Boolean = false
) : Dialog(ctx!!, R.style.dialog_dark) {
    private val root: View = View.inflate(ctx, R.layout.custom_dialog, null)
    private val titleTv: TextView = root.findViewById(R.id.custom_title)
    private val titleImg: ImageView = root.findViewById(R.id.custom_title_img)
    private val closeIv: ImageView = root.findViewById(R.id.custom_close)
    private val negativeBtn: TextView = root.findViewById(R.id.custom_negative)
    private val positiveBtn: TextView = root.findViewById(R.id.custom_positive)
    private val oneBtn: TextView = root.findViewById(R.id.custom_one_btn)
    private val oneTxt: TextView = root.findViewById(R.id.custom_one_txt)
    /**
     * Nullable, unlike the other views, so the content setters skip silently if the layout has no
     * such id.
     */
    val contentTv: TextView? = root.findViewById(R.id.custom_content)

    init {
        setContentView(root)
        titleTv.visibility = if (isConfirm) View.VISIBLE else View.GONE
        titleImg.visibility = if (isShowImg) View.VISIBLE else View.GONE
        closeIv.visibility = if (isShowClose) View.VISIBLE else View.GONE
        // By default the close icon dismisses; setTitleCloseIv and setCloseButton replace this
        // listener.
        closeIv.setOnClickListener { dismiss() }
        // isShowTop shows exactly one of the two button rows.
        root.findViewById<View>(R.id.custom_two_btn).visibility = if (isShowTop) View.VISIBLE else View.GONE
        oneBtn.visibility = if (isShowTop) View.GONE else View.VISIBLE
        // 80% of the screen's pixel width: on a 1080 px screen the dialog is 864 px wide.
        window?.attributes = window?.attributes?.apply { width = (context.resources.displayMetrics.widthPixels * 0.8).toInt() }
    }

    override fun setTitle(title: CharSequence?) {
        titleTv.text = title
    }

    /**
     * Reads the title back as text; writing goes through setTitle above, so both paths fill the
     * same TextView.
     */
    var title: String?
        get() = titleTv.text?.toString()
        set(value) = setTitle(value as CharSequence?)

    fun setContentMsg(msg: String?) {
        contentTv?.text = msg
    }

    var contentMsg: String?
        get() = contentTv?.text?.toString()
        /**
         * The JVM setter is renamed because setContentMsg(String) is already declared with the
         * same signature.
         */
        @JvmName("putContentMsg") set(value) = setContentMsg(value)

    fun setHtmlContentMsg(html: String) {
        // Renders the markup as styled text, whereas setContentMsg shows tags literally.
        contentTv?.text = Html.fromHtml(html)
    }

    fun setContentGravity(gravity: Int) {
        contentTv?.gravity = gravity
    }

    /** false: a tap outside no longer closes the dialog. */
    var cancleable = true
        /**
         * Renamed for the same clash with setCancleable(Boolean) below.
         */
        @JvmName("putCancleable") set(value) {
            field = value
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable again, so a later
            // true undoes an earlier virKeyIsDismiss(false).
            setCanceledOnTouchOutside(value)
        }

    fun setCancleable(cancelable: Boolean) {
        cancleable = cancelable
    }

    /** false: the back key no longer closes the dialog. */
    fun virKeyIsDismiss(dismiss: Boolean) {
        // Passing false also stops outside taps, because a Dialog only cancels on an outside touch
        // while it is cancelable.
        setCancelable(dismiss)
    }

    /** With one button, the positive button is that one. */
    fun setPositiveButton(text: String?, listener: View.OnClickListener) {
        val btn = if (isShowTop) positiveBtn else oneBtn
        btn.text = text
        btn.setOnClickListener(listener)
    }

    fun setPositiveButton(text: String?, color: String, listener: View.OnClickListener) {
        // Text and listener are set first; then the same button, chosen by isShowTop, is coloured.
        setPositiveButton(text, listener)
        (if (isShowTop) positiveBtn else oneBtn).setTextColor(Color.parseColor(color))
    }

    fun setNegativeButton(text: String?, listener: View.OnClickListener) {
        // Only the two-button row has a negative button; with isShowTop false this fills a hidden
        // view.
        negativeBtn.text = text
        negativeBtn.setOnClickListener(listener)
    }

    fun setNegativeButton(text: String?, color: String, listener: View.OnClickListener) {
        setNegativeButton(text, listener)
        negativeBtn.setTextColor(Color.parseColor(color))
    }

    fun setTitleImg(resId: Int) {
        // The picture only shows if isShowImg was true at construction.
        titleImg.setImageResource(resId)
    }

    fun setTitleCloseIv(listener: View.OnClickListener) {
        // Shows the close icon even when isShowClose was false and replaces its dismiss listener,
        // so this listener must close the dialog itself if that is wanted.
        closeIv.visibility = View.VISIBLE
        closeIv.setOnClickListener(listener)
    }

    fun setCloseButton(listener: View.OnClickListener) {
        // Replaces the listener but leaves visibility as the constructor set it.
        closeIv.setOnClickListener(listener)
    }

    /** The update dialog's only button. */
    fun setUpgradeButton(text: String?, listener: View.OnClickListener) {
        // Hides the two-button row whatever isShowTop was, then shows the single button.
        root.findViewById<View>(R.id.custom_two_btn).visibility = View.GONE
        setOneBtn(text, listener)
    }

    fun setOneBtn(text: String?, listener: View.OnClickListener) {
        // Forces the single button visible even in two-button mode, where both rows then show.
        oneBtn.visibility = View.VISIBLE
        oneBtn.text = text
        oneBtn.setOnClickListener(listener)
    }

    fun setOneGreenBtn() {
        // Only restyles the button; it stays hidden in two-button mode until setOneBtn or
        // setUpgradeButton shows it.
        oneBtn.setBackgroundResource(R.drawable.button_green)
        oneBtn.setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    /** A link-like line under the content. */
    fun setOneBtnTxt(text: String?, listener: View.OnClickListener) {
        oneTxt.visibility = View.VISIBLE
        oneTxt.text = text
        oneTxt.setOnClickListener(listener)
    }
}
