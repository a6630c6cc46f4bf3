/*
 * Shows the user's dedicated advisers in a list, and lets the user dial one or save a long-pressed
 * item as an image. initViews wires up the state layout, the save dialog and the adapter
 * callbacks, then lawyerAdviser2 fetches the advisers into adviserList, which the adapter renders.
 * A long press stores the pressed view in currentLongClickView and opens the dialog. Its save
 * action goes through the storage permission check, and savePic renders that stored view to a
 * bitmap only once storage() runs. A failed load shows an error tip, and its retry calls
 * lawyerAdviser2 again.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.ConsultantAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.AdviserModel
import com.ls365.lvtu.bean.ConsultantBean
import com.ls365.lvtu.dialog.SaveImgDialog
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.QRCodeUtil
import com.ls365.lvtu.utils.ToastUtil

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_consultant.*

import permissions.dispatcher.PermissionRequest

class MyConsultant : BaseActivity() {


    /**
     * Number of the adviser whose call button was tapped; it is set just before callPhone reads
     * it.
     */
    private var phoneNum: String? = null

    private var popuWindow: SaveImgDialog? = null

    /**
     * View that was last long-pressed; savePic renders this one, so it must be set before the
     * dialog's save action fires.
     */
    private var currentLongClickView: View? = null

    override fun initViews() {
        // The retry on the error view repeats the same request rather than rebuilding the screen.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() { //重试
                lawyerAdviser2()
            }
        })

        // The dialog is created before the adapter listeners below, which call show() on it.
        popuWindow = SaveImgDialog(this)
        popuWindow?.setCallBack(object : SaveImgDialog.CerPopuCallBack {
            override fun saveImg() {
                storageWithPermissionCheck()
            }
        })
        setBack()
        setTitle("我的专属顾问")
        recyclerView.layoutManager = LinearLayoutManager(this)
        smartRefreshLayout.setOnRefreshListener {

        }
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.bgColor))
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        smartRefreshLayout.setEnableLoadmore(false)
        // Pull-to-refresh and load-more are both switched off, so the empty refresh listener above
        // never fires. Data arrives only through lawyerAdviser2 and its retry.
        smartRefreshLayout.setEnableRefresh(false)
        // The adapter is handed adviserList, and lawyerAdviser2 refills that list in place rather
        // than assigning a new one.
        adapter = ConsultantAdapter(this, adviserList)
        recyclerView?.adapter = adapter
        adapter?.addOnCallClickListener(object : ConsultantAdapter.ItemCallClick {
            override fun onItemCallClick(tel: String) {
                phoneNum = tel
                callPhone()
            }
        })
        adapter?.addOnLongClickListener(object : ConsultantAdapter.ItemLongClick {
            override fun onItemLongClick(view: View) {
                currentLongClickView = view
                popuWindow?.show()
            }
        })
        lawyerAdviser2()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_consultant
    }

    override fun setViewClick() {

    }

    override fun getContentView(): View {
        return ll_consult_body
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private fun callPhone() {
        //用intent启动拨打电话
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
        startActivity(intent)
    }

    private var adviserList: ArrayList<AdviserModel> = arrayListOf()
    private var adapter: ConsultantAdapter? = null

    private fun lawyerAdviser2() { //专属顾问
        showLoading()
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("lawyerAdviser2", JsonObject(), object : HttpResult<ConsultantBean>() {
                override fun OnSuccess(p: ConsultantBean?, msg: String?) {
                    showContent()
                    // Clearing before addAll replaces the earlier result, so a retry does not
                    // duplicate entries.
                    adviserList.clear()
                    adviserList.addAll(p!!.adviserModels)
                    adapter?.notifyDataSetChanged()
                    // The title is the time-of-day greeting, a line break, then the returned name
                    // with the lawyer suffix.
                    consult_title.text = dealTime() + "\n" + p.userName + "律师"
                }

                override fun OnFail(code: Int, msg: String?) {
                    setErrorViewTip(msg)
                }
            })
        }
    }

    private fun dealTime(): String {
        val now = Date()
        // Picks the greeting from the device's local hour; for example, 10:30 falls in 9..11, and
        // hours 22 and 23 reach the else branch.
        return when (now.hours) {
            in 0..5 -> "凌晨好！"
            in 6..8 -> "早上好！"
            in 9..11 -> "上午好！！"
            in 12..13 -> "中午好！"
            in 14..16 -> "下午好！"
            in 17..18 -> "傍晚好！"
            in 19..21 -> "晚上好！"
            else -> "夜里好！"
        }
    }

    ///权限相关
    internal fun storage() {
        savePic()
    }

    /**
     * If no view has been long-pressed, or rendering it yields null, only a failure toast is
     * shown.
     */
    private fun savePic() {
        var viewBitmap: Bitmap? = null
        currentLongClickView?.run {
            viewBitmap = QRCodeUtil.getBitmapFromView(this)
        }
        val bitmap = viewBitmap
        if (bitmap != null) {
            QRCodeUtil.saveImageToGallery(this@MyConsultant, bitmap)
        } else {
            showToast("保存失败")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A first result other than 0 (PERMISSION_GRANTED) means the first requested permission
        // was refused, so this toast appears before the dispatcher calls showDenied.
        if (grantResults.isNotEmpty() && grantResults[0] != 0) {
            ToastUtil.setToast(this, "权限被禁用")
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher extension, which calls storage() or showDenied() for
        // REQUEST_CONSULTANT_STORAGE.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    internal fun showDenied() {
        PermissionCheckUtils.showSettingDialog(this, "存储")
    }

    /**
     * Proceeds at once, so the rationale case goes straight to the system permission prompt
     * without an explanation step.
     */
    internal fun showStorage(request: PermissionRequest) {
        request.proceed()
    }

}
