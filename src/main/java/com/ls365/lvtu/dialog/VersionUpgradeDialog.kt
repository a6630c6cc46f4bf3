/*
 * Wraps a plain Dialog that shows download progress for an app upgrade, with an optional link for
 * updating by hand. The init block creates a dialog that cannot be cancelled, inflates the
 * progress layout once and binds its views, so callers can feed in numbers right away.
 * setMustUpdate must be called before show for the link to be hidden. show and dismiss do nothing
 * once the hosting Activity is finishing. goToMarket opens the app store page for this app's
 * package.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.ls365.lvtu.R

/**
 *@description：自定义升级弹窗
 */
class VersionUpgradeDialog( private val context: Context) {
    private var dialog: Dialog? = null
    private var view: View? = null

    private var mustUpdate: Boolean = false
    private lateinit var progress_updata_pb: ProgressBar
    private lateinit var progress_updata_value: TextView
    private lateinit var progress_updata_manual: TextView
    /**
     * This field is lateinit, so tapping the manual link before setOnClickUpdataManual is called
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onClickUpdataManual: OnClickUpdataManual

    init {
        dialog = Dialog(context, R.style.MyDialog)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        view = defaultView
        initDefaultView()
    }

    /**
     * Each read of this getter inflates a new view. init reads it once and keeps the result in
     * view.
     */
    private val defaultView: View
        get() = LayoutInflater.from(context).inflate(R.layout.view_progress_item, null)

    private fun initDefaultView() {
        progress_updata_value = view!!.findViewById(R.id.progress_updata_value)
        progress_updata_pb = view!!.findViewById(R.id.progress_updata_pb)
        progress_updata_manual = view!!.findViewById(R.id.progress_updata_manual)
        progress_updata_manual.setOnClickListener { onClickUpdataManual.onUpdataManual() }
    }

    fun setProgressUpdataValue(string: String) {
        // The percent sign is added here, so callers pass only the number; for example, "45" shows
        // as 45%.
        progress_updata_value.text = "$string%"
    }

    fun setProgressUpdataPb(i: Int) {
        progress_updata_pb.progress = i
    }

    fun setMustUpdate(mustUpdate: Boolean) {
        this.mustUpdate = mustUpdate
    }

    fun show() {
        if (isActivityFinished(context)) {
            return
        }
        // Hiding the link is one-way: setting mustUpdate back to false afterwards does not show it
        // again.
        if (mustUpdate) {
            progress_updata_manual.visibility = View.GONE
        }
        if (dialog != null) {
            if (null != dialog) {
                dialog!!.setContentView(view!!)
            }
            if (null != dialog) {
                dialog!!.show()
            }
        }
    }

    fun dismiss() {
        if (isActivityFinished(context)) {
            return
        }
        if (dialog != null) {
            dialog!!.dismiss()
            // Clearing the reference means later calls to show skip the dialog entirely, so
            // showing the dialog again needs a new instance.
            dialog = null
        }
    }

    /**
     * The cast requires an Activity context; any other Context type makes show and dismiss throw.
     */
    private fun isActivityFinished(context: Context): Boolean {
        return (context as Activity).isFinishing
    }

    fun setOnClickUpdataManual(onClickUpdataManual: OnClickUpdataManual) {
        this.onClickUpdataManual = onClickUpdataManual
    }

    interface OnClickUpdataManual {
        fun onUpdataManual()
    }

    fun goToMarket() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=" + context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
