/*
 * Downloads images with OkHttp on a new background thread and either saves them into the shared
 * Pictures/lvtu collection or streams the raw bytes into the app cache directory. For the gallery,
 * downloadBitmap decodes the bytes, and then saveToGallery picks a MediaStore insert on Android Q
 * and later, or a direct file write plus a media insert on older versions. Both gallery paths
 * re-encode the image through compressBitmap, with the format taken from the file name. When no
 * name is given, generateFileName builds one from the URL. postResult hands each outcome to the
 * optional callback on the worker thread, with a path only on success.
 */
package com.ls365.lvtu.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.annotation.RequiresApi

import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.global.Config

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import okhttp3.OkHttpClient
import okhttp3.Request

object DownPicUtils {
    /**
     * 下载图片并保存到相册
     * @param url 图片地址
     * @param fileName 可选文件名，不传则自动生成
     * @param callback 结果回调，参数1：是否成功，参数2：保存路径
     */
    fun downloadAndSaveToGallery(
        url: String,
        fileName: String? = null,
        callback: ((Boolean, String?) -> Unit)? = null
    ) {
        // The work runs on its own Thread because OkHttp's execute() blocks, so the callback is
        // invoked off the main thread.
        Thread {
            try {
                val bitmap = downloadBitmap(url)
                if (bitmap == null) {
                    postResult(callback, false, null)
                    return@Thread
                }

                // Only null falls back to a generated name here, while downloadToCache also
                // regenerates the name for an empty string.
                val finalFileName = fileName ?: generateFileName(url)
                // Returns null when no Context is available or the MediaStore write fails.
                // Otherwise it returns "Pictures/lvtu/<name>" on Q and later, or an absolute file
                // path on older versions.
                val path = saveToGallery(bitmap, finalFileName)

                if (path != null) {
                    postResult(callback, true, path)
                } else {
                    postResult(callback, false, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                postResult(callback, false, null)
            }
        }.start()
    }

    /**
     * 下载并保存到应用缓存目录
     */
    fun downloadToCache(
        url: String,
        fileName: String? = null,
        callback: ((Boolean, String?) -> Unit)? = null
    ) {
        Thread {
            try {
                val finalFileName =
                    if (fileName.isNullOrEmpty()) generateFileName(url) else fileName
                // A fresh client is built for each call, and execute() blocks this worker thread
                // until the response arrives.
                val client = OkHttpClient()
                val response = client.newCall(
                    Request.Builder()
                        .get()
                        .url(url)
                        .build()
                ).execute()

                // Only a successful response with a body is written out and reported as success.
                // An error status or a missing body reports failure.
                response.body?.takeIf { response.isSuccessful }?.let { body ->
                    val dir = File(Config.CACHE)
                    // The result of mkdirs is not checked, so a failed directory shows up as an
                    // exception from FileOutputStream, which the catch reports as failure.
                    if (!dir.exists()) dir.mkdirs()

                    val file = File(dir, finalFileName)
                    // Copies in 8 KB chunks so the whole body is never held in memory. Both
                    // streams are closed by use even if a read or write throws.
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8 * 1024)
                            var read: Int
                            while (input.read(buffer).also { read = it } != -1) {
                                output.write(buffer, 0, read)
                            }
                            output.flush()
                        }
                    }
                    postResult(callback, true, file.absolutePath)
                } ?: postResult(callback, false, null)
            } catch (e: Exception) {
                e.printStackTrace()
                postResult(callback, false, null)
            }
        }.start()
    }

    // 下载位图
    private fun downloadBitmap(url: String): Bitmap? {
        // Reads the whole body into memory and decodes it. decodeByteArray yields null for bytes
        // that are not a decodable image, and any exception is logged and also turned into null.
        return try {
            val client = OkHttpClient()
            val response = client.newCall(
                Request.Builder()
                    .get()
                    .url(url)
                    .build()
            ).execute()

            response.body?.bytes()?.let {
                BitmapFactory.decodeByteArray(it, 0, it.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 保存到相册
    private fun saveToGallery(bitmap: Bitmap, fileName: String): String? {
        // Without an application context nothing can be inserted, so saving reports null.
        val context: Context = BaseApplication.getContext() ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveWithMediaStore(context, bitmap, fileName)
        } else {
            saveWithLegacyMethod(context, bitmap, fileName)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveWithMediaStore(context: Context, bitmap: Bitmap, fileName: String): String? {
        // The MIME type comes from the extension. For example, "a.webp" gives image/webp, but
        // compressBitmap still encodes it as JPEG because only "png" selects PNG.
        val mimeType = getMimeType(fileName)
        val relativePath = Environment.DIRECTORY_PICTURES + "/lvtu"

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            // IS_PENDING=1 keeps the new entry hidden from other apps until its bytes are written
            // and the flag is cleared below.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        // If the provider returns no URI, the method gives up before writing anything.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: return null

        // Any failure while writing deletes the row that was just inserted, so no pending entry is
        // left behind.
        try {
            resolver.openOutputStream(uri)?.use { outputStream ->
                compressBitmap(bitmap, mimeType, outputStream)
            }
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            e.printStackTrace()
            return null
        }

        try {
            // Clearing the values first means the update only changes IS_PENDING and does not
            // resend the name or path.
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            e.printStackTrace()
            return null
        }

        // This path is relative to the shared storage root and is not absolute, for example
        // "Pictures/lvtu/img_<millis>.jpg".
        return "$relativePath/$fileName"
    }

    @Suppress("DEPRECATION")
    private fun saveWithLegacyMethod(context: Context, bitmap: Bitmap, fileName: String): String {
        val imagesDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "lvtu"
        ).apply { if (!exists()) mkdirs() }

        val file = File(imagesDir, fileName)
        // Exceptions thrown here are not caught locally; they reach the catch in
        // downloadAndSaveToGallery and are reported as failure.
        FileOutputStream(file).use { outputStream ->
            compressBitmap(bitmap, getMimeType(fileName), outputStream)
        }

        // The DATA column holds the absolute path, which registers the file already written with
        // the media index so the gallery can list it.
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, getMimeType(fileName))
            put(MediaStore.Images.Media.DATA, file.absolutePath)
        }
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        return file.absolutePath
    }

    // 工具方法
    private fun compressBitmap(bitmap: Bitmap, mimeType: String, outputStream: OutputStream) {
        // Only a MIME type containing "png" is saved as lossless PNG, where the quality value has
        // no effect. Everything else, including webp, is encoded as JPEG at quality 90.
        val format = when {
            mimeType.contains("png", true) -> Bitmap.CompressFormat.PNG
            else -> Bitmap.CompressFormat.JPEG
        }
        bitmap.compress(format, 90, outputStream)
        outputStream.flush()
    }

    private fun getMimeType(fileName: String): String {
        return when {
            // The suffix match ignores case, so "A.PNG" gives image/png.
            fileName.endsWith(".png", true) -> "image/png"
            fileName.endsWith(".webp", true) -> "image/webp"
            else -> "image/jpeg"
        }
    }

    private fun generateFileName(url: String): String {
        val ext = when {
            // The whole URL is searched, query string included, so "x.jpg?src=a.png" gives ".png".
            url.contains(".png", true) -> ".png"
            url.contains(".webp", true) -> ".webp"
            else -> ".jpg"
        }
        // The name is a millisecond timestamp, so two calls in the same millisecond with the same
        // extension produce the same name.
        return "img_${System.currentTimeMillis()}$ext"
    }

    private fun postResult(callback: ((Boolean, String?) -> Unit)?, success: Boolean, path: String?) {
        // The callback runs on the calling thread, and a null callback simply drops the result.
        callback?.invoke(success, path)
    }
}
