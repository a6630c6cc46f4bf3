/*
 * Lets the user pick up to four images from the gallery, grouped by folder, or take a new one with
 * the camera, and returns them to the caller. getAlbum runs once storage permission is granted. It
 * scans MediaStore newest first, filling the shown list, an all-images pseudo-folder and one
 * FolderBean per parent directory, and then builds the grid adapter. The folder list slides in and
 * out and refills the shown list with the chosen folder's images. complete returns the adapter's
 * selection, while a camera capture is added to the incoming selection and finishes the screen
 * from onActivityResult.
 */
package com.ls365.lvtu.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.AlbumAdapter
import com.ls365.lvtu.adapter.FolderAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.FolderBean
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.common.MyDecoration
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.PermissionTipUtils
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ImageSelect : BaseActivity() {
    /**
     * The list the grid adapter is built with; it is refilled in place when a folder is chosen.
     */
    private val photos = ArrayList<UploadFileBean>()
    /**
     * Items already chosen by the caller, from the "selects" extra; initViews replaces null with
     * an empty list.
     */
    private var selects: ArrayList<UploadFileBean>? = null
    private val TAKE_PICTURE = 1000
    /**
     * Absolute path of the file the camera was told to write. getOutputMediaFileUri sets it and
     * onActivityResult reads it.
     */
    private var cameraPath: String? = null
    private var adapter: AlbumAdapter? = null
    private val folders = ArrayList<FolderBean>()
    private var folderAdapter: FolderAdapter? = null
    /**
     * Maps a directory path to its index in folders while scanning; set to null when getAlbum
     * finishes.
     */
    private var tmpDir: HashMap<String, Int>? = HashMap()
    /**
     * Folder whose images are shown. It starts as a pseudo-folder that holds every scanned image
     * and is not added to folders.
     */
    private var current: FolderBean? = null
    private var mediaFile: File? = null
    /**
     * Taken from the "type" extra; 0 picks one right-text label and any other value picks the
     * other.
     */
    private var type = 0
    override fun getLayoutId(): Int =R.layout.activity_image_select
    override fun initViews() {
        setBack()
        setTitle("图片")
        selects = intent.getParcelableArrayListExtra("selects")
        type = intent.getIntExtra("type", 0)
        if (selects == null) {
            selects = ArrayList()
        }
        // Both labels show the preselected count out of four.
        if(type==0){
            setRightText("完成( ${selects?.size} / 4 )")
        }else {
            setRightText("发送( ${selects?.size} / 4 )")
        }
        findViewById<RecyclerView>(R.id.photo_recyclerView).layoutManager =
            GridLayoutManager(this@ImageSelect, 3)
        current = FolderBean()
        current!!.dir = "/所有图片"
        findViewById<RecyclerView>(R.id.folder_recyclerView).layoutManager =
            LinearLayoutManager(this@ImageSelect)
        findViewById<RecyclerView>(R.id.folder_recyclerView).addItemDecoration(
            MyDecoration(
                this,
                0,
                R.drawable.divider_line
            )
        )
        // The right text is clickable and fully opaque only when something is preselected;
        // otherwise it is dimmed to half alpha.
        findViewById<TextView>(R.id.right_text).isClickable = selects?.size!! > 0
        findViewById<TextView>(R.id.right_text).alpha = if (selects?.size!! > 0) 1f else 0.5f
        PermissionTipUtils.showTipNo(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // getAlbum runs once storage permission is granted, through the permission library's
        // check.
        getAlbumWithPermissionCheck()
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        findViewById<TextView>(R.id.image_classify).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_classify -> selectClassify()
            R.id.right_text -> complete()
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun getAlbum() {
        // 扫描图片
        PermissionTipUtils.dismiss()
        // Reads the id, path and size of every external image, newest first, so each folder's
        // first entry is its most recent image.
        var cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE
            ), "", null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )
        // A null cursor or an empty result skips the loop, and the grid is still built with an
        // empty list.
        if (cursor != null && cursor.moveToFirst()) {
            val pathIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val idIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media._ID)
            do {
                val path: String = cursor.getString(pathIndex)
                val id: String = cursor.getString(idIndex)
                // Content Uri for the row, built by appending its id to the images collection Uri.
                val uri: Uri =
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                val uploadFileBean = UploadFileBean(path)
                uploadFileBean.uri = uri
                // Every row goes into the shown list and the all-images folder before the parent
                // check, so an image without a parent directory is still listed.
                photos.add(uploadFileBean)
                current?.photos?.add(uploadFileBean)
                val file: File? = File(path).parentFile
                // In a do-while, continue jumps to the moveToNext condition, so the scan goes on
                // with the next row.
                if (file == null) continue
                val dirPath: String = file.absolutePath
                // The first row from a directory creates its FolderBean and records its index;
                // later rows reuse it. Example: /x/a.jpg then /x/b.jpg give one folder /x with
                // first /x/a.jpg and both photos.
                var folderBean: FolderBean?
                if (!tmpDir!!.containsKey(dirPath)) {
                    folderBean = FolderBean()
                    folderBean.dir = dirPath
                    folderBean.first = path
                    folders.add(folderBean)
                    tmpDir?.put(dirPath, folders.indexOf(folderBean))
                } else {
                    folderBean = folders[tmpDir!!.get(dirPath)!!]
                }
                folderBean.photos.add(uploadFileBean)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        // The index map is only needed during the scan.
        tmpDir = null
        adapter = AlbumAdapter(photos, this, findViewById<TextView>(R.id.right_text),selects,type)
        findViewById<RecyclerView>(R.id.photo_recyclerView).adapter = adapter
        // The camera item opens the camera. On API 23 and up without camera permission, it first
        // shows a tip and requests the permission.
        adapter?.setClick {
            var checkp = arrayOf(Manifest.permission.CAMERA)
            if (Build.VERSION.SDK_INT >= 23) {
                if (!checkPermission(checkp)) {
                    PermissionTipUtils.showTipNo(this,Manifest.permission.CAMERA)
                    goCamareWithPermissionCheck()
                } else {
                    goCamare()
                }
            } else {
                goCamare()
            }
        }

    }

    /**
     * Rationale hooks go straight on to the system request and show nothing.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun ShowRationaleForAlbum(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * When storage was denied with never-ask-again, a dialog pointing to the settings is shown
     * instead.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun onCameraNeverAskAgain() {
        PermissionCheckUtils.showSettingDialog(this,"读取文件")
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    internal fun ShowRationaleForCamera(request: PermissionRequest) {
        request.proceed()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    internal fun onCameraDenied() {
        PermissionCheckUtils.showSettingDialog(this,"拍照权限")
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    internal fun goCamare() {
        PermissionTipUtils.dismiss()
        // Refuses once four images are selected, since a capture would make a fifth.
        if (selects!!.size > 3) {
            showToast("最多选择4张图片")
            return
        }
        var checkp = arrayOf(Manifest.permission.CAMERA)
        // Checks again because the click handler can also call this directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission(checkp)) {
                goCamareWithPermissionCheck()
            } else {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera writes through the FileProvider Uri; onActivityResult uses the path
                // kept in cameraPath.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri())
                startActivityForResult(intent, TAKE_PICTURE)
            }
        } else {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri())
            startActivityForResult(intent, TAKE_PICTURE)
        }

    }

    /**
     * Builds a new target file in the app's external DCIM/Camera directory, creating the directory
     * if needed. The name is IMG_ plus a time stamp to the second, so two captures in the same
     * second get the same name. It stores the file and its path as a side effect and returns a
     * FileProvider content Uri, whose authority must match the provider's declared one.
     */
    private fun getOutputMediaFileUri(): Uri {
        val mediaStorageDir = File(
            getExternalFilesDir(Environment.DIRECTORY_DCIM),
            "Camera"
        )
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        mediaFile = File(
            mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg"
        )
        cameraPath = mediaFile!!.absolutePath
        return FileProvider.getUriForFile(
            this,
            "com.ls365.lvtu.FileProvider",
            mediaFile!!
        )
    }

    /**
     * 完成
     */
    private fun complete() {
        val intent = Intent()
        // Returns the adapter's selection under "photos" as a parcelable list; with no adapter the
        // extra is null.
        setResult(RESULT_OK, intent.putParcelableArrayListExtra("photos", adapter?.getSelects()))
        finish()
    }

    private fun selectClassify() {
        // The folder adapter is created once and reused on later toggles.
        if (folderAdapter == null) {
            folderAdapter = FolderAdapter(folders, this)
        }
        folderAdapter?.setCurrent(current!!)
        findViewById<RecyclerView>(R.id.folder_recyclerView).adapter = folderAdapter
        // Picking a folder hides the list and shows the folder's name. It then refills the shown
        // list in place and notifies the grid adapter.
        folderAdapter?.addItemClickListener { view, item, pos ->
            this@ImageSelect.current = this@ImageSelect.folders[pos]
            this@ImageSelect.hide()
            findViewById<TextView>(R.id.image_classify).text = current?.name
            folderAdapter?.setCurrent(current!!)
            photos.removeAll(photos)
            for (previewBean: UploadFileBean in current!!.photos) {
                photos.add(previewBean)
            }
            adapter?.notifyDataSetChanged()
        }
        // Toggles the list. Showing makes it visible before the slide-in so the animation is
        // drawn.
        if (findViewById<RecyclerView>(R.id.folder_recyclerView).visibility == View.VISIBLE) {
            hide()
        } else {
            findViewById<RecyclerView>(R.id.folder_recyclerView).visibility = View.VISIBLE
            show()
        }
    }

    private fun show() {
        // Slides the list up from one full height below into place over 200 ms.
        val mShowAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        mShowAnim.duration = 200
        findViewById<RecyclerView>(R.id.folder_recyclerView).startAnimation(mShowAnim)
    }

    private fun hide() {
        // Slides the list down by its own height. It becomes GONE only when the animation ends, so
        // it stays visible during the slide.
        val mHiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        mHiddenAction.duration = 200
        findViewById<RecyclerView>(R.id.folder_recyclerView).startAnimation(mHiddenAction)
        mHiddenAction.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<RecyclerView>(R.id.folder_recyclerView).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any RESULT_OK while a camera path is set counts as a capture, whatever the request code.
        if (resultCode == RESULT_OK && cameraPath != null) {
            PermissionTipUtils.dismiss()
            var bean = UploadFileBean(cameraPath!!)
            // This item gets a file Uri, while scanned items carry content Uris.
            bean.uri = Uri.fromFile(File(cameraPath!!))
            selects?.add(bean)
            var intent = Intent()
            // The selection, now with the capture, goes out as Serializable under the same
            // "photos" key complete uses; -1 equals RESULT_OK.
            intent.putExtra("photos", selects as Serializable?)
            setResult(-1, intent)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the permission library, which calls the matching annotated
        // method.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * True only when every listed permission is granted; it stops at the first denied one. Below
     * API 23, and for an empty array, it returns true.
     */
    fun checkPermission(permissions: Array<String>): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT >= 23) {
            for (p in permissions) {
                val m = checkSelfPermission(p)
                result = m == PackageManager.PERMISSION_GRANTED
                if (!result) {
                    break
                }
            }
        } else {
            result = true
        }
        return result
    }

    override fun onResume() {
        super.onResume();
    }

}
