/*
 * Builds the error-state screen. createView inflates the error layout, applies the icon and title
 * given at construction, and keeps the title view. setErrContent can then replace that title's
 * text later.
 */
package com.ls365.lvtu.statelayout

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ls365.lvtu.R

class ErrorView : ViewLoader {

    val mContex: Context
    private var icon: ImageView? = null
    val resourceId: Int
    val title: String
    private lateinit var mErrorView: View
    private var error_title:TextView? = null

    /**
     * Passing 0 and an empty title makes createView keep the layout's own icon and title.
     */
    constructor(mContex: Context) : this(mContex, 0, "")

    constructor(mContex: Context, resourceId: Int, title: String) {
        this.mContex = mContex
        this.resourceId = resourceId
        this.title = title
    }

    override fun createView(): View {
        val inflater = LayoutInflater.from(mContex)
        mErrorView = inflater.inflate(R.layout.error, null)
        icon = mErrorView.findViewById(R.id.error_icon) as ImageView?
        if (resourceId != 0 && icon != null) icon!!.setImageResource(resourceId)
        // The title is applied only when it is non-empty, so an empty title keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(title)) {
            val textView: TextView = mErrorView.findViewById(R.id.error_title)
            textView.text = title
        }
        // This field is kept only for setErrContent, which throws if it is called before
        // createView.
        error_title =  mErrorView.findViewById(R.id.error_title)
        return mErrorView
    }

    fun setErrContent(content: String?)
    {
        // Null or empty content falls back to a fixed default message rather than leaving the
        // title blank.
        error_title!!.text = if(content.isNullOrEmpty()) "别紧张，试试重新加载~" else content
    }

    fun setErrContent(content: String?,top:Int)
    {
        error_title!!.text = if(content.isNullOrEmpty()) "别紧张，试试重新加载~" else content
        // top is pixel padding added above the icon image.
        icon?.setPadding(0,top,0,0)
    }
}
