/*
 * Base for the app's fragments. It wraps the inflated layout in an extra frame, runs the subclass
 * setup hooks once the view exists, and offers loading, empty and error pages, toasts and keyboard
 * hiding. The state helper is created only by initStateLayout, so a show* or error call made
 * earlier throws for an uninitialised lateinit.
 */
package com.ls365.lvtu.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import com.alibaba.fastjson.JSONObject
import com.ls365.lvtu.statelayout.EmptyView
import com.ls365.lvtu.statelayout.ErrorView
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.statelayout.LoadHelper.EmptyClickListener
import com.ls365.lvtu.statelayout.LoadingView
import com.ls365.lvtu.weex.compoent.HLModelDialogNew
import io.reactivex.disposables.CompositeDisposable

/**
 * Fragment counterpart of BaseActivity: inflates getLayoutId(), then runs initViews, setViewClick
 * and loadData once the view exists. Subclasses register with EventBus themselves.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {

    /**
     * Cleared rather than disposed on destroy, so the container still accepts new disposables
     * afterwards.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    lateinit var rootView: View

    @JvmField
    var mActivity: AppCompatActivity? = null

    private lateinit var helper: LoadHelper
    private var tipDialog: HLModelDialogNew? = null

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun setViewClick()

    protected abstract fun loadData()

    fun getMActivity(): AppCompatActivity? = mActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity; nothing here sets the field
        // back to null after detach.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        // The layout sits in a frame of its own, so a state page can take the place of its root.
        return FrameLayout(inflater.context).also { it.addView(rootView) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewClick()
        // Runs on every view creation, so a fragment whose view is rebuilt from the back stack
        // loads its data again.
        loadData()
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        tipDialog = null
        super.onDestroy()
    }

    /** Call before the show* methods: the state pages take the place of getContentView(). */
    fun initStateLayout(click: EmptyClickListener) {
        // Uses requireContext, so it throws if called while the fragment is detached.
        helper = LoadHelper.Builder(requireContext())
            .setContentView(getContentView())
            .setEmptyView(EmptyView(requireContext()))
            .setErrorView(ErrorView(requireContext()))
            .setLoadingView(LoadingView(requireContext()))
            .build()
        helper.init()
        helper.addEmptyClickListener(click)
    }

    /**
     * Subclasses override this to put only part of the layout behind the state pages.
     */
    open fun getContentView(): View = rootView

    fun getCurrEmptyView(): EmptyView = helper.emptyView

    /**
     * Property form of getCurrEmptyView; the JvmName keeps its getter from clashing with that
     * function on the JVM.
     */
    val currEmptyView: EmptyView
        @JvmName("currEmptyView") get() = helper.emptyView

    /**
     * Switches to the error page before setting its text.
     */
    fun setErrorViewTip(tip: String?) {
        helper.showError()
        helper.errView.setErrContent(tip)
    }

    fun setErrorViewTip(tip: String?, top: Int) {
        helper.showError()
        helper.errView.setErrContent(tip, top)
    }

    fun showContent() = helper.showContent()

    fun showEmpty() = helper.showEmpty()

    fun showLoading() = helper.showLoading()

    fun addLifecycle(observer: LifecycleObserver) {
        lifecycle.addObserver(observer)
    }

    /** Same as BaseActivity.showToast: nothing while in the background or for an empty msg. */
    fun showToast(msg: String?) = toast(msg, "type", "text")

    /** type: the icon, "success" or "error". */
    fun showToast(msg: String?, type: String) = toast(msg, "icon", type)

    /**
     * Every toast goes through one dialog per fragment, created on first use, and the extra key
     * picks either a text type or an icon. For example, showToast("saved", "success") sends
     * {title: saved, icon: success}.
     */
    private fun toast(msg: String?, key: String, value: String) {
        val activity = activity ?: return
        // Skipped while BaseApplication's started-activity count is zero or below.
        if (BaseApplication.isRunInBackground() || msg.isNullOrEmpty()) return
        if (tipDialog == null) tipDialog = HLModelDialogNew(activity)
        val data = JSONObject()
        data["title"] = msg
        data[key] = value
        tipDialog!!.toast(data)
    }

    fun hideKeyboard() {
        // There is nothing to hide when no view in the activity holds focus.
        val view = activity?.currentFocus ?: return
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves in place a keyboard the user opened explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
