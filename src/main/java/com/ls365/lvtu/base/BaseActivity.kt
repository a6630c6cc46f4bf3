/*
 * Base for the app's activities. It sets the layout from getLayoutId, styles the status bar,
 * registers with EventBus, then runs initViews and setViewClick. onDestroy clears Rx subscriptions
 * and unregisters. Toolbar helpers look up fixed view ids, so subclass layouts must contain the
 * matching views. The loading, empty and error state views work only after initStateLayout has
 * built the LoadHelper. The Up button and Back both start Home before finishing when the "params"
 * extra lacks "weextype".
 */
package com.ls365.lvtu.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver

import com.alibaba.fastjson.JSONObject
import com.gyf.barlibrary.ImmersionBar
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.Home
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.statelayout.EmptyView
import com.ls365.lvtu.statelayout.ErrorView
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.statelayout.LoadHelper.Builder
import com.ls365.lvtu.statelayout.LoadHelper.EmptyClickListener
import com.ls365.lvtu.statelayout.LoadingView
import com.ls365.lvtu.weex.compoent.HLModelDialogNew

import io.reactivex.disposables.CompositeDisposable

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(), View.OnTouchListener, View.OnClickListener {

    /**
     * Subclasses add their Rx subscriptions here, and onDestroy clears them all; clear keeps the
     * container usable, unlike dispose.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Assigned only in initStateLayout, so any show call, getCurrEmptyView or setErrorViewTip made
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var helper: LoadHelper
    private lateinit var content: View

    /**
     * Created on the first showToast and then reused for later toasts; the reference is dropped in
     * onDestroy.
     */
    private var tipDialog: HLModelDialogNew? = null

    //布局文件ID
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    //初始化控件
    protected abstract fun initViews()

    //绑定控件的点击事件
    protected abstract fun setViewClick()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews so subclasses can find their views.
        setContentView(getLayoutId())
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true)
            .init()
        // EventBus rejects a class with no @Subscribe method; baseEvent gives every subclass at
        // least one.
        EventBus.getDefault().register(this)
        // initViews runs first so the views exist when setViewClick attaches listeners to them.
        this.initViews()
        this.setViewClick()
    }

    override fun onDestroy() {
        this.compositeDisposable.clear()
        EventBus.getDefault().unregister(this)
        if (tipDialog != null) {
            this.tipDialog = null
        }
        super.onDestroy()
    }

    /**
     * Subclasses attach this with setOnTouchListener(this) to dim a view to half alpha while
     * pressed. It returns false so the event still reaches click handling.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                v!!.alpha = 0.5f
            }

            MotionEvent.ACTION_UP -> {
                v!!.alpha = 1.0f
            }
        }
        return false
    }

    @SuppressLint("RestrictedApi")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button follows the same routing as onBackPressed. For example, params {"id":1}
        // starts Home and then finishes, while params containing "weextype" only finishes. The
        // keyboard is hidden before finish.
        if (item.itemId == android.R.id.home) {
            val serializableExtra = intent.getSerializableExtra("params")
            if (serializableExtra != null && !TextUtils.isEmpty(serializableExtra.toString())) {
                val map = intent.getSerializableExtra("params") as HashMap<String, Any>
                val jsonObject = JSONObject(map)
                if (!jsonObject.containsKey("weextype")) {
                    startActivity(Intent(this, Home::class.java))
                }
            }
            hideKeyboard()
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * An exception thrown during touch dispatch is printed and the event is reported as not
     * consumed, instead of crashing the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }


    /**
     * The LoadHelper wraps whatever getContentView returns, together with new empty, error and
     * loading views. The listener goes to the empty view's click.
     */
    fun initStateLayout(click: EmptyClickListener) {
        helper = Builder(this)
            .setContentView(getContentView())
            .setEmptyView(getEmptyView())
            .setErrorView(getErrorView())
            .setLoadingView(getLoadingView())
            .build()
        helper.init()
        helper.addEmptyClickListener(click)
    }

    fun addLifecycle(observer: LifecycleObserver) {
        lifecycle.addObserver(observer)
    }

    fun setTransToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.transparent)
    }

    fun setMenu(res: Int) {
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(res)
    }

    /**
     * The toolbar title is blanked because the visible title is the separate toolbar_title
     * TextView. This must run before setBackColor, because supportActionBar is null until
     * setSupportActionBar and that call would do nothing.
     */
    fun setBack() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_back_ios)
        supportActionBar?.setHomeAsUpIndicator(upArrow)


    }

    fun setBackColor(@ColorRes colorPrimary: Int) {
        // A freshly loaded arrow is tinted with SRC_ATOP, so its shape is kept and its colour
        // replaced.
        val upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_back_ios)
        upArrow?.setColorFilter(
            ContextCompat.getColor(
                this,
                colorPrimary
            ), PorterDuff.Mode.SRC_ATOP
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    /**
     * A 12-character title shows its first 10 characters plus "..."; a title of exactly 10
     * characters is shown unchanged.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_title).text =
            if (title.length > 10) "${title.substring(0, 10)}..." else title
    }

    /**
     * The colour is resolved with the given context, not the activity.
     */
    fun setTitleColors(context: Context, @ColorRes resId: Int) {
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(context, resId))
    }

    fun setSubTitle(title: String) {
        findViewById<Toolbar>(R.id.toolbar).subtitle = title
    }

    /**
     * The right_text view is made visible on each call, so a layout may keep it hidden until a
     * text is set.
     */
    fun setRightText(title: String) {
        findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_text).text = title
    }

    fun setRightIcon(@DrawableRes rightIcon: Int) {
        findViewById<LinearLayout>(R.id.right_icon_lay).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.right_icon).setImageResource(rightIcon)
    }

    /**
     * This uses a separate right_icons view, shown directly, unlike setRightIcon, which reveals
     * the right_icon_lay container.
     */
    fun setRightIcons(@DrawableRes rightIcon: Int) {
        findViewById<AppCompatImageView>(R.id.right_icons).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.right_icons).setImageResource(rightIcon)
    }

    fun setToolbarColor(@ColorRes colors: Int) {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, colors))
    }

    /**
     * Nothing is shown while the app runs in the background or when msg is null or empty.
     * Otherwise a JSON payload with a title and type "text" goes to the shared dialog.
     */
    fun showToast(msg: String?) {
        if (!BaseApplication.isRunInBackground()) {
            if (msg.isNullOrEmpty()) return
            if (this.tipDialog == null) {
                this.tipDialog = HLModelDialogNew(this)
            }
            val data = JSONObject()
            data["title"] = msg
            data["type"] = "text"
            this.tipDialog!!.toast(data)
        }
    }

    /**
     * Same as showToast(msg), but the type argument is stored under the "icon" key and no "type"
     * key is set.
     */
    fun showToast(msg: String?, type: String) {
        if (!BaseApplication.isRunInBackground()) {
            if (msg.isNullOrEmpty()) return
            if (this.tipDialog == null) {
                this.tipDialog = HLModelDialogNew(this)
            }
            val data = JSONObject()
            data["title"] = msg
            data["icon"] = type
            this.tipDialog!!.toast(data)
        }
    }


    private fun getEmptyView(): EmptyView {
        return EmptyView(this)
    }

    fun getCurrEmptyView(): EmptyView{
        return helper.emptyView
    }

    private fun getErrorView(): ErrorView {
        return ErrorView(this)
    }

    /**
     * The view switches to the error state first, then the tip text is set on the error view.
     */
    fun setErrorViewTip(tip: String?) {
        showError()
        helper.errView.setErrContent(tip)
    }

    private fun getLoadingView(): LoadingView {
        return LoadingView(this)
    }

    /**
     * 获取到内容视图
     *
     * @return 内容视图
     */
    open fun getContentView(): View {
        return content
    }

    /**
     * 显示内容视图
     */
    fun showContent() {
        helper.showContent()
    }

    /**
     * 显示错误视图
     */
    fun showError() {
        helper.showError()
    }

    /**
     * 显示空视图
     */
    fun showEmpty() {
        helper.showEmpty()
    }

    /**
     * 显示加载视图
     */
    fun showLoading() {
        helper.showLoading()
    }


    /**
     * 返回是否显示内容
     */
    fun isShowContent(): Boolean {
        return helper.isShowContent
    }




    /**
     * 隐藏键盘
     *
     * @param v 焦点所在的view
     */
    fun hideKeyboard(v: View) {
        val immHide = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        immHide.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Acts on whatever view has focus; when nothing is focused, it does nothing.
     */
    fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val immHide = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            immHide.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onBackPressed() {
        val serializableExtra = intent.getSerializableExtra("params")
        // Without a "params" extra, or with one whose string form is empty, normal back handling
        // applies.
        if (serializableExtra == null || TextUtils.isEmpty(serializableExtra.toString())) {
            super.onBackPressed()
        }else {
            // The extra is cast to HashMap<String, Any>; any other Serializable type throws
            // ClassCastException here.
            val map = intent.getSerializableExtra("params") as HashMap<String, Any>
            val jsonObject = JSONObject(map)
            if (!jsonObject.containsKey("weextype")) {
                startActivity(Intent(this, Home::class.java))
            }
            this.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun baseEvent(event: BaseEvent) {

    }

}
