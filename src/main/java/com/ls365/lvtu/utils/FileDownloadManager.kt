package com.ls365.lvtu.utils

import com.ls365.lvtu.global.Config

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object FileDownloadManager {
    fun download(url: String,fileName:String,func:(String?) -> Unit){
        val dir = File(Config.CACHE)
        if (!dir.exists()){
            dir.mkdirs()
        }
        // An empty name falls back to "<millis>.docx". Such names are new on each call, so they
        // never match an existing file.
        val cacheFile = if (fileName.isEmpty()){
            File(Config.CACHE + System.currentTimeMillis() + ".docx")
        }else{
            File(Config.CACHE + fileName)
        }
        // The file only has to exist to count as a hit; its size and age are not checked.
        if (cacheFile.exists()){
            func(cacheFile.absolutePath)
        }else{
            // 文件名为空时使用上面生成的文件名下载
            toDownload(url,if (fileName.isEmpty()) cacheFile.name else fileName,func)
        }
    }


    private fun toDownload(url: String,fileName: String,func: (String?) -> Unit){
        val client = OkHttpClient()

        client.newCall(
            Request.Builder()
                .get()
                .url(url)
                .build()
        ).enqueue(object :Callback{
            // A network or IO failure reports null.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                func(null)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (!response.isSuccessful){
                        // A non-2xx response is closed to release the connection before null is
                        // reported.
                        response.close()
                        func(null)
                        return
                    }
                    val cacheFile = File(Config.CACHE + fileName)
                    if (!cacheFile.exists()){
                        cacheFile.createNewFile()
                    }
                    val inputStream = response.body?.byteStream()
                    if (inputStream == null){
                        func(null)
                    }else{
                        writeFile(inputStream,cacheFile)
                        func(cacheFile.absolutePath)
                    }
                }catch (t:Throwable){
                    t.printStackTrace()
                    // The partial file is deleted so a later download call will not treat it as a
                    // cache hit.
                    File(Config.CACHE + fileName).delete()
                    func(null)
                }
            }
        })
    }

    /**
     * 文件流写到文件
     */
    @Throws(IOException::class)
    private fun writeFile(inputStream: InputStream, file: File) {
        val parent = file.parentFile
        if (parent != null && !parent.exists()) {
            file.mkdirs()
        }
        if (file.exists()) {
            file.delete()
        }
        // inputStream.use also closes the response body stream. The buffer is 128 shl 10 = 131072
        // bytes.
        inputStream.use { inputStream ->
            FileOutputStream(file).use { fos ->
                val buffer = ByteArray(128 shl 10)
                var len: Int
                while (inputStream.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }
                fos.flush()
            }
        }
    }

}
