/*
 * Lets the user replace their head image by taking a photo or choosing one from the gallery, then
 * shows it and uploads it. A tap on the head image opens UpLoadPopuDialog, whose callbacks go
 * through the permission-check extensions to camera() or toAlbum(), which launch startCamer or
 * startPhoto for a result. onActivityResult leads both paths into dealUploadingImg, which previews
 * the file and calls upLoad. picFilePath is the shared state between those steps. On success it
 * opens HeadReview, posts HeadStateEvent(1) and finishes.
 */
package com.ls365.lvtu.activity

import android.Manifest
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.ls365.lvtu.Interface.OssUploadCall
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.dialog.UpLoadPopuDialog
import com.ls365.lvtu.event.HeadStateEvent
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.PermissionTipUtils
import com.ls365.lvtu.utils.UploadImageUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import java.io.File
import kotlinx.android.synthetic.main.activity_real_head.*
import org.greenrobot.eventbus.EventBus
import permissions.dispatcher.PermissionRequest

class HeadUpload : BaseActivity(), View.OnClickListener {
    private var popuWindow: UpLoadPopuDialog? = null
    private var uploadImage: UploadImageUtils? = null

    private val REQUEST_CAMERA = 111

    //图片选择返回
    private val REQUEST_PHOTO = 112
    /**
     * Written by startCamer before the camera starts, or by dealPhotoCheck from the media store.
     * Read by dealUploadingImg and passed to HeadReview, so it must be set before either result
     * arrives.
     */
    private var picFilePath: String = ""
    private var loadingDialog: QMUITipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_real_head
    }

    override fun initViews() {
        setTitle("真实头像")
        setBack()
        // Created once and reused; onClick replaces its callback before every show.
        popuWindow = UpLoadPopuDialog(this, R.style.MyDialog, 0)
        loadingDialog =QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("图片上传中...")
                .create()
        uploadImage = UploadImageUtils(this,4)
    }


    /**
     * 用户选择头像
     */
    private fun startPhoto() {
            // The picked image comes back as a content Uri in the result data, which
            // dealPhotoCheck turns into a file path.
            val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_PHOTO)
    }

    /**
     * 用户点击拍照
     */
    private fun startCamer() {
        val pictureDir = File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "Camera")
        if (!pictureDir.exists())
            pictureDir.mkdirs()
        //获取拍照获得的图片的缓存地址
        val image = File(pictureDir.path  + File.separator  + System.currentTimeMillis() + "head.jpg")
        picFilePath = image.absolutePath
        try {
            if (image.exists()) {
                image.delete()
            }
            // The file is created empty before the camera runs, so if nothing is written it stays
            // zero length and dealUploadingImg shows a toast instead of uploading.
            image.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        //通过FileProvider创建一个content类型的Uri
        val imageUri = FileProvider.getUriForFile(this, "com.ls365.lvtu.FileProvider",
            image)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, REQUEST_CAMERA)
    }


    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        //关闭权限提示悬浮窗
        PermissionTipUtils.dismiss()
        // resultCode is not read; the camera branch depends on the zero-length check to detect
        // that no photo was written.
        when (requestCode) {
            REQUEST_CAMERA -> {
                dealUploadingImg()
            }
            REQUEST_PHOTO -> dealPhotoCheck(data)
        }
    }

    /**
     * 处理图片选择后的结果，包括设置界面显示
     */
    private fun dealPhotoCheck(data: Intent?) {
        if (data != null) {
            var cursor: Cursor? = null
            try {
                val uri = data.data
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                // Asks for the DATA column of the picked Uri to get a file path; a null cursor
                // ends quietly with no toast.
                cursor = managedQuery(uri, projection, null, null, null)
                if (cursor == null) {
                    return
                }
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // Only the first row is read; with no rows getString throws, and the catch shows
                // the failure toast.
                cursor.moveToFirst()
                picFilePath = cursor.getString(column_index)
                //上传

                dealUploadingImg()

            } catch (e: Exception) {
                e.printStackTrace()
                showToast("选择图片失败,请重试!")
                return
            }
            try {
                if (Build.VERSION.SDK_INT < 14) {
                    cursor!!.close()
                }
            } catch (e: Exception) {
            }
        } else {
            showToast("选择图片失败,请重试!")
        }
    }

    private fun dealUploadingImg() {
        val file=File(picFilePath)
        Glide.with(this)
                .load(file)
                .into(myhead)
        // File.length() is 0 both for an empty file and for a missing one, so an unset or
        // unreadable path ends here.
        if (file.length()==0L){
            showToast("选择图片失败,请重试")
        }else{
            upLoad(UploadFileBean(file.absolutePath))
        }
    }

    /**
     * 图片上传
     */
    private fun upLoad(uploadFileBean: UploadFileBean) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        loadingDialog?.show()
        uploadImage?.asyncUpload(uploadFileBean,object :OssUploadCall{
            override fun OnSuccess(info: UploadFileBean?) {
                loadingDialog?.dismiss()
                showToast("上传成功")
                // HeadReview gets the local file path, not a remote address.
                startActivity(Intent(this@HeadUpload, HeadReview::class.java).putExtra("headUrl",picFilePath))
                //刷新首页头像
                EventBus.getDefault().post(HeadStateEvent(1))
                finish()
            }

            override fun OnFail(msg: String?, info: UploadFileBean?) {
                loadingDialog?.dismiss()
                showToast(msg!!)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.crearheadconcensure -> {
                // The popup's callbacks are set again before each show.
                popuWindow?.setCallBack(object : UpLoadPopuDialog.CerPopuCallBack {
                    override fun clickPz() {
                        //先显示需要授权的权限提示
                        PermissionTipUtils.showTipNo(this@HeadUpload, Manifest.permission.CAMERA)
                        cameraWithPermissionCheck()


                    }

                    override fun clickXc() {
                        //先显示需要授权的权限提示
                        PermissionTipUtils.showTipNo(this@HeadUpload, Manifest.permission.READ_EXTERNAL_STORAGE)
                        toAlbumWithPermissionCheck()
                    }
                    override fun showExamplePhoto() {
                    }
                })
                popuWindow?.show()
            }
        }
    }

    override fun setViewClick() {
        myhead.setOnClickListener(this)
    }


    /**
     * Called by the dispatcher only once the camera permissions are held.
     */
    internal fun camera() {
        startCamer()
    }

    /**
     * The two-argument call goes to the dispatcher extension, which maps request codes 3 and 4
     * back to camera()/toAlbum() or to the denied handlers.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Proceeds at once, so the rationale case simply asks for the permissions again with no extra
     * explanation.
     */
    internal fun showCamera(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * Reached when the camera request is denied or cancelled; opens the settings dialog.
     */
    fun onCameraDenied() {
        PermissionCheckUtils.showSettingDialog(
            this,
            "拍照"
        )
    }

    internal fun toAlbum() {
        startPhoto()
    }

    internal fun showStorage(request: PermissionRequest) {
        request.proceed()
    }

    fun onalbum() {
        PermissionCheckUtils.showSettingDialog(
            this,
            "读取"
        )
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        PermissionTipUtils.dismiss()
    }
}
