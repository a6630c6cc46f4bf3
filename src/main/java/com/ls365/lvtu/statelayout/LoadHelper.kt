package com.ls365.lvtu.statelayout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Swaps the host's content view for an empty, error or loading page. init() puts a frame where the
 * content was (same parent, index and layout params) holding the content and the three pages;
 * only one of them is visible. The content stays in the window, so lookups by id still find it.
 */
class LoadHelper private constructor(b: Builder) {
    private val context = b.context
    private val content: View = b.contentView!!
    val emptyView: EmptyView = b.emptyView!!
    val errView: ErrorView = b.errorView!!
    private val loadingView: LoadingView = b.loadingView!!
    private lateinit var pages: List<View>
    private var listener: EmptyClickListener? = null

    /** True while the content (not a state page) is shown. */
    var isShowContent = true
        private set

    fun init() {
        val empty = emptyView.createView()
        val error = errView.createView()
        pages = listOf(content, empty, error, loadingView.createView())
        // A tap on the empty or error page asks the host to load again.
        empty.setOnClickListener { listener?.reload() }
        error.setOnClickListener { listener?.reload() }
        val frame = FrameLayout(context)
        val parent = content.parent as ViewGroup?
        if (parent != null) {
            val index = parent.indexOfChild(content)
            val params = content.layoutParams
            parent.removeViewAt(index)
            parent.addView(frame, index, params)
        }
        for (page in pages) frame.addView(page, FrameLayout.LayoutParams(-1, -1))
        show(0)
    }

    fun addEmptyClickListener(listener: EmptyClickListener) {
        this.listener = listener
    }

    fun showContent() = show(0)
    fun showEmpty() = show(1)
    fun showError() = show(2)
    fun showLoading() = show(3)

    private fun show(which: Int) {
        isShowContent = which == 0
        pages.forEachIndexed { i, v -> v.visibility = if (i == which) View.VISIBLE else View.GONE }
    }

    fun interface EmptyClickListener {
        fun reload()
    }

    class Builder(internal val context: Context) {
        internal var contentView: View? = null
        internal var emptyView: EmptyView? = null
        internal var errorView: ErrorView? = null
        internal var loadingView: LoadingView? = null

        fun setContentView(view: View) = apply { contentView = view }
        fun setEmptyView(view: EmptyView) = apply { emptyView = view }
        fun setErrorView(view: ErrorView) = apply { errorView = view }
        fun setLoadingView(view: LoadingView) = apply { loadingView = view }
        fun build() = LoadHelper(this)
    }
}
