/*
 * Shows one image, loaded by Glide from the "url" extra, in a zoomable view, and lets the right
 * title text save it to the device gallery. Saving reads the bitmap back from the view and inserts
 * it through MediaStore. It then turns the returned content Uri into a file path with the
 * companion helper and broadcasts a media scan for that file. A value stored through SpUtil under
 * the url marks the image as saved, so a second tap does not insert it again.
 */
package com.ls365.lvtu.activity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.common.TouchImageView
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.StringUtils
import java.io.File

class ImageActivity : BaseActivity(){
    private var url:String?=null

    override fun initViews() {
        setRightText("保存")
        setTitle("图片")
        setBack()
        url = intent.getStringExtra("url")
        // The same icon is shown while loading and on failure.
        val options =
            RequestOptions().placeholder(R.mipmap.feedback_icon_image)
                .error(R.mipmap.feedback_icon_image)
        Glide.with(this).applyDefaultRequestOptions(options).load(url)
            .into(findViewById<TouchImageView>(R.id.img_activity_imgview))

    }

    private fun savePicture(){
        val savedUri = SpUtil.Obtain(this,url,"") as String
        // Only a BitmapDrawable yields a bitmap; any other drawable, or none, ends the save with a
        // failure toast.
        val drawable = findViewById<TouchImageView>(R.id.img_activity_imgview).drawable  as? BitmapDrawable
        val bitmap = drawable?.bitmap
        if(bitmap == null) {
            showToast("保存失败")
            return
        }
        // A non-blank value stored under this url means it was saved before.
        if(!StringUtils.isBlank(savedUri)) {
            showToast("已保存图片")
            return
        }
        // insertImage returns the new item's content Uri as a string, or null when the insert
        // fails.
        val uriStr:String? = MediaStore.Images.Media.insertImage(
            contentResolver,
            bitmap,
            "",
            ""
        )
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        if (uriStr == null) {
            showToast("保存失败")
            return
        }
        val uri: Uri = Uri.parse(uriStr)
        // The scan intent takes a file Uri, so the content Uri is resolved back to a path by the
        // companion query.
        intent.data =
            Uri.fromFile(File(getFilePathByContentResolver(this, uri)!!))
        sendBroadcast(intent)
        showToast("图片已保存至相册")
        // Stores the url under its own key, which the check above reads on the next tap.
        SpUtil.Save(this, url, url)
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.right_text->{
                savePicture()
            }
        }
    }
    override fun getLayoutId(): Int =R.layout.activity_image

    companion object {
        /**
         * 通过Uri获取文件路径
         */
        fun getFilePathByContentResolver(context: Context, uri: Uri?): String? {
            if (null == uri) {
                return null
            }
            // A null cursor makes this throw rather than return null.
            val c: Cursor? = context.contentResolver.query(uri, null, null, null, null)
                ?: throw IllegalArgumentException("Query on $uri returns null result.")

            var path: String? = null
            try {
                // A path is read only when the query gives exactly one row; zero or several rows
                // leave it null.
                if (c!!.count != 1 || !c!!.moveToFirst()) {
                } else {
                    path =
                        c.getString(c.getColumnIndexOrThrow(MediaStore.DownloadColumns.DATA))
                }
            } finally {
                // Runs even when the column lookup throws, so the cursor is always closed.
                c?.close()
            }
            return path
        }
    }
}
