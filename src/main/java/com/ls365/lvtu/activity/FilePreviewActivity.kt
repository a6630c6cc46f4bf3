/*
 * Downloads a file named in the launching intent into the app cache directory and previews it in
 * place. initViews reads the "url" and "fileName" extras and rejects names that resolve outside
 * the cache. It then starts download2, whose callback runs displayFile on the UI thread.
 * displayFile sends PDFs to the PDFView and hands every other extension to a TbsReaderView added
 * into fileView. When neither can show the file, or when the toolbar button is pressed,
 * openFileWithOtherApps shares the cached file through a FileProvider URI.
 */
package com.ls365.lvtu.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import app.eeui.framework.extend.module.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.gyf.immersionbar.ImmersionBar
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.utils.FileDownloadManager
import com.ls365.lvtu.utils.RxDownloadUtil
import com.tencent.smtt.sdk.TbsReaderView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale

/**
 * Implements reader, pager and PDF listener interfaces, but all their callbacks have empty bodies.
 * The interfaces matter only because the PDF builder and the TbsReaderView take this activity as
 * their listener.
 */
class FilePreviewActivity : BaseActivity(),
    TbsReaderView.ReaderCallback,
    ViewPager.OnPageChangeListener,
    OnLoadCompleteListener,
    OnPageErrorListener,
    OnPageChangeListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_file
    }

    /**
     * fileView and pdfView are assigned only after the intent extras pass validation.
     * tbsReaderView is created lazily for non-PDF files, so any of these may still be null when
     * other methods run.
     */
    private var fileView: RelativeLayout? = null
    private var pdfView: PDFView? = null
    private var tbsReaderView: TbsReaderView? = null

    override fun initViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .statusBarDarkFont(true)
            .init()
        // Permitting all thread operations lets disk or network work run on the main thread
        // without StrictMode penalties.
        if (Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        val url = intent.getStringExtra("url")
        val fileName = intent.getStringExtra("fileName")
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.toolbar_title)
        val tvBtn = findViewById<TextView>(R.id.tvBtn)
        toolbar.setBackgroundResource(R.color.white)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // Stops here when the URL is missing, the name is empty, or the name escapes the cache
        // directory. The screen then shows only the toolbar with a working back button.
        if (url == null || fileName.isNullOrEmpty() || !isInCacheDir(fileName)) {
            return
        }
        fileView = findViewById(R.id.fileView)
        pdfView = findViewById(R.id.pdfView)
        title.text = fileName
        tvBtn.visibility = View.VISIBLE
        tvBtn.text = "其他应用打开"
        tvBtn.setTextColor(Color.parseColor("#0057FF"))
        tvBtn.getTextColors()
        download2(url, fileName)
        // Pressing this before the download finishes reaches the file-exists check in
        // openFileWithOtherApps, which shows a toast instead.
        tvBtn.setOnClickListener {
            openFileWithOtherApps(this, File(Config.CACHE+fileName))
        }
    }

    /**
     * Uses RxDownloadUtil and shows the preview only in onComplete; errors and progress values are
     * ignored.
     */
    fun download(url: String, fileName: String) {
        RxDownloadUtil.Builder(url, fileName)
            .downloadFile(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    ToastUtils.showLong("正在为您下载...")
                }

                override fun onNext(s: String) {


                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    displayFile(fileName)
                }

            })
    }

    /**
     * The completion lambda is posted with runOnUiThread because displayFile adds and changes
     * views.
     */
    fun download2(url: String, fileName: String) {
        FileDownloadManager.download(url, fileName) {
            runOnUiThread {
                displayFile(fileName)
            }
        }
    }


    /**
     * PDF首先打开调用
     */
    private fun displayFromFile(file: File) {
        // Exceptions thrown while the PDF builder is set up are only printed. Rendering problems
        // reported later go to this activity's empty onPageError.
        try {
            pdfView!!.fromFile(file) //PDF文件地址
                .onPageChange(this) //设置翻页监听
                .enableSwipe(false) // 如果为true在边距时将终止拖动
                .enableAnnotationRendering(true) // 是否渲染批注
                .onLoad(this) // 触发加载PDF文件事件
                .scrollHandle(DefaultScrollHandle(this)) //滚动来处理
                .spacing(10) //在页面之间设置间距。单位是 dp
                .onPageError(this) //出现页面错误时触发
                .load()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * A missing file after the download is treated as a failed download and reported to the user
     * before any view is touched.
     */
    private fun displayFile(fileName: String) {
        try {
            val file: File = File(Config.CACHE + fileName)
            if (!file.exists()) {
                ToastUtils.showLong("文件下载失败，请重试")
                return
            }
            val file2 = File(Config.CACHE)
            if (!file2.exists()) {
                val mkdir: Boolean = file2.mkdir()
            }
            // The extension is compared exactly, so only a lowercase "pdf" suffix takes the
            // PDFView path.
            if (getFileType(fileName) == "pdf") {
                fileView?.visibility = View.GONE
                pdfView?.visibility = View.VISIBLE
                displayFromFile(File(Config.CACHE + fileName))
            } else {
                //集成文件浏览器
                tbsReaderView = TbsReaderView(this, this)
                // The -1, -1 layout params are MATCH_PARENT in both directions, so the reader
                // fills fileView.
                fileView!!.addView(tbsReaderView!!, RelativeLayout.LayoutParams(-1, -1))
                //获取文件格式
                val bsReaderTemp = getFileType(fileName)
                // preOpen receives the bare extension, such as "docx" for "a.b.docx", and reports
                // whether the reader plugin can handle that type.
                val bool: Boolean = tbsReaderView!!.preOpen(bsReaderTemp, false)
                if (bool) {
                    val bundle = Bundle()
                    bundle.putString("filePath", Config.CACHE + fileName)
                    bundle.putString("tempPath", Config.CACHE)
                    //加载插件保存的路径，加载解析的文件是在这个路径里读取的
                    tbsReaderView!!.openFile(bundle)
                } else {
                    ToastUtils.showLong("该文件不支持预览")
                    // Fallback view for unsupported types. It shows the saved path and opens the
                    // file in another app when tapped. The margins are raw pixels, not dp.
                    val tvBtn = TextView(this)
                    tvBtn.text = Html.fromHtml(
                        "该文件已下载到：" + Config.CACHE + fileName + "<font color='#FF9900'>点击查看</font> "
                    )
                    val params = RelativeLayout.LayoutParams(-1, -1)
                    params.topMargin = 440
                    params.leftMargin = 100
                    params.rightMargin = 100
                    fileView!!.addView(tvBtn, params)
                    tvBtn.setOnClickListener {
                        openFileWithOtherApps(this, File(Config.CACHE + fileName))
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("TAG", "catch" + e.message)
        }
    }

    /**
     * 其他应用打开文件
     */
    fun openFileWithOtherApps(context: Context, file: File) {
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show()
            return
        }

        // The file is exposed through a content URI under this authority rather than as a file
        // path.
        val uri: Uri =
            FileProvider.getUriForFile(
                context,
                "com.ls365.lvtu.FileProvider",
                file
            )
        // 无法从 ContentResolver 获得类型时按扩展名推断
        val mimeType: String = context.contentResolver.getType(uri)
            ?: when (val ext = file.extension.lowercase(Locale.getDefault())) {
                "jpg", "jpeg", "png" -> "image/$ext"
                "pdf" -> "application/pdf"
                "txt" -> "text/plain"
                else -> "*/*"
            }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // Lets the chosen app read the content URI without holding storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val chooserIntent = Intent.createChooser(intent, "使用其他应用打开文件")

        // 检查是否有可用应用处理该 Intent
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(chooserIntent)
        } else {
            Toast.makeText(context, "没有可用应用打开此文件", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the reader only if one was created for a non-PDF file.
        tbsReaderView?.onStop()
    }

    /**
     * Canonical paths resolve ".." segments and links before the prefix test. Example: with a
     * cache at /c, "../x" becomes /x and fails. A sibling such as /c2/x also fails, because the
     * base must be followed by a separator.
     */
    private fun isInCacheDir(fileName: String): Boolean {
        return try {
            val base = File(Config.CACHE).canonicalFile
            val target = File(Config.CACHE + fileName).canonicalFile
            target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the text after the last dot with its case kept, so "a.b.docx" gives "docx". Empty
     * input or a name without a dot gives "".
     */
    private fun getFileType(paramString: String): String {
        if (TextUtils.isEmpty(paramString)) {
            return ""
        } else {
            val i = paramString.lastIndexOf('.')
            if (i <= -1) {
                return ""
            } else {
                return paramString.substring(i + 1)
            }
        }
    }

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {
    }

    override fun onClick(p0: View?) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun loadComplete(nbPages: Int) {
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
    }

    override fun onPageError(page: Int, t: Throwable?) {
    }

    override fun setViewClick() {
    }
}
