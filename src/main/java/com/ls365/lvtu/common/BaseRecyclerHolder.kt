/*
 * getView checks the SparseArray before calling findViewById, so every setter reaches its target
 * through at most one lookup per id for the life of the holder. Image setters go through Glide
 * with the holder's context. The margin helpers edit the row's own layout params and write them
 * back.
 */
package com.ls365.lvtu.common

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Row holder that caches the views looked up by id. Margins are in dp.
 */
class BaseRecyclerHolder private constructor(itemView: View, size: Int, context: Context?) :
    RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>(size)
    /**
     * Glide and the dp conversion use the given context, or the row's own context when none is
     * passed.
     */
    private val context: Context = context ?: itemView.context

    companion object {
        @JvmStatic
        fun getBaseRecyclerHolder(itemView: View, size: Int, context: Context?) =
            BaseRecyclerHolder(itemView, size, context)
    }

    // Kotlin callers without a type argument get a View; Java and `getView<T>` get the generic one.
    @JvmSynthetic
    @JvmName("findView")
    fun getView(viewId: Int): View = getView<View>(viewId)

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        // On a miss the id is looked up once and stored; an id absent from the row stores null, so
        // it is looked up again next time and the cast below fails.
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        // The cast is unchecked for T, so asking for the wrong view class fails with
        // ClassCastException where the caller uses the result.
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?) {
        getView<TextView>(viewId).text = text
    }

    fun setTextColor(viewId: Int, color: String) {
        // Color.parseColor takes forms like "#RRGGBB" and throws IllegalArgumentException on text
        // it cannot parse.
        getView<TextView>(viewId).setTextColor(Color.parseColor(color))
    }

    fun setImageResource(viewId: Int, resId: Int) {
        getView<ImageView>(viewId).setImageResource(resId)
    }

    fun setImageResource(viewId: Int, url: String?, placeholder: Int = 0) {
        // The same resource is shown while loading and when the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(getView<ImageView>(viewId))
    }

    fun setCircleImageResource(viewId: Int, url: String?) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(getView<ImageView>(viewId))
    }

    /**
     * Each helper changes only the margins it names and leaves the others as they were.
     */
    fun setMarginTop(top: Int) = margins { topMargin = dp(top) }

    fun setMargin(left: Int, top: Int) = margins { leftMargin = dp(left); topMargin = dp(top) }

    fun setMargin(left: Int, top: Int, right: Int, bottom: Int) =
        margins { setMargins(dp(left), dp(top), dp(right), dp(bottom)) }

    private fun margins(edit: ViewGroup.MarginLayoutParams.() -> Unit) {
        // RecyclerView rows carry RecyclerView.LayoutParams, which extend MarginLayoutParams; any
        // other params make this cast throw.
        val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
        lp.edit()
        // Reassigning the params requests a new layout; editing them in place alone would not.
        itemView.layoutParams = lp
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private fun dp(value: Int) = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
