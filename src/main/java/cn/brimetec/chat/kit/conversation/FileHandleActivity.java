/*
 * Shows one chat file attachment and lets the user download it, open it, or act on it from a
 * pop-up menu. If the file already exists at saveFilePath only the more-actions button appears;
 * otherwise a type icon and a download button with the size are shown. A download runs through a
 * DownloadManager stored in a static map keyed by the remote URL, so a screen opened with
 * isDownloading set can reattach its listener to a running download. The listener's callbacks
 * switch the buttons and progress mask on the UI thread and then detach, dropping the manager from
 * the map once it has no listeners left.
 */
package cn.brimetec.chat.kit.conversation;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.utils.DownloadManager;
import cn.brimetec.chat.kit.utils.FileHandleUtil;
import cn.brimetec.chat.kit.utils.FileUtils;

import com.hanlyjiang.library.fileviewer.FileViewer;
import com.ls365.lvtu.R;

import java.io.File;
import java.util.ArrayList;

public class FileHandleActivity extends WfcBaseActivity {

    @BindView(R.id.iv_file_icon)
    ImageView iv_file_icon;
    @BindView(R.id.tv_file_name)
    TextView tv_file_name;
    @BindView(R.id.tv_download_progress)
    TextView tv_download_progress;
    @BindView(R.id.tv_btn_download)
    TextView tv_btn_download;
    @BindView(R.id.tv_btn_view_file)
    TextView tv_btn_view_file;
    @BindView(R.id.tv_btn_more)
    TextView tv_btn_more;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(eeui.android.eeuiPicture.R.id.rootView)
    LinearLayout rootView;
    @BindView(com.luck.picture.lib.R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.layout_download)
    ConstraintLayout layout_download;
    @BindView(R.id.layout_progress)
    RelativeLayout layout_progress;
    @BindView(R.id.iv_stop)
    ImageView iv_stop;
    @BindView(R.id.iv_mask_progress)
    ImageView iv_mask_progress;

    @Override
    protected int contentLayout() {
        return R.layout.activity_file_handle;
    }

    private String fileName;
    private String remoteUrl;
    private String saveFilePath;
    private File file;
    private boolean isDownloading;
    private DownloadManager downloadManager;
    private String readableFileSize;
    private String listenerKey;
    private int fileSize;

    @Override
    protected int menu() {
        return 0;
    }

    @Override
    protected void afterViews() {
        Intent intent = getIntent();
        remoteUrl = intent.getStringExtra("remoteUrl");
        // Key for this screen's entry in the manager's listener map; for URL u it is u followed by
        // handleListener, so putListener and removeListener with the same key hit the same entry.
        listenerKey = remoteUrl + "handleListener";
        saveFilePath = intent.getStringExtra("saveFilePath");
        fileName = intent.getStringExtra("fileName");
        isDownloading = intent.getBooleanExtra("isDownloading", false);
        // Defaults to 0 when the extra is absent, and the size label then shows zero.
        fileSize = intent.getIntExtra("fileSize", 0);

        toolbar_title.setText(fileName);
        tv_file_name.setText(fileName);

        // saveFilePath must be present, since new File(null) throws; this field is also the rename
        // target after a download.
        file = new File(saveFilePath);
        // When the file exists the icon and download button keep their layout defaults and only
        // the menu button is made visible.
        if (file.exists()) {
            tv_btn_more.setVisibility(View.VISIBLE);
        } else {
            readableFileSize = FileUtils.getReadableFileSize(fileSize);

            tv_btn_download.setText("下载(" + readableFileSize + ")");
            // endsWith is case-sensitive, so a name like REPORT.PDF falls through to the
            // unknown-type icon.
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                iv_file_icon.setImageResource(R.mipmap.im_icon_word_samll);
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                iv_file_icon.setImageResource(R.mipmap.im_icon_excel_samll);
            } else if (fileName.endsWith(".pdf")) {
                iv_file_icon.setImageResource(R.mipmap.im_icon_pdf_samll);
            } else if (fileName.endsWith(".txt")) {
                iv_file_icon.setImageResource(R.mipmap.im_icon_txt_big);
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                iv_file_icon.setImageResource(R.mipmap.im_icon_ppt_big);
            } else {
                iv_file_icon.setImageResource(R.mipmap.im_icon_unknown_samll);
            }
            // Reattaching only happens if a manager for this URL is still in the shared map.
            if (isDownloading) {
                layout_download.setVisibility(View.VISIBLE);
                tv_btn_download.setVisibility(View.GONE);
                downloadManager = DownloadManager.downloadManagerHashMap.get(remoteUrl);
                if (downloadManager != null)
                    downloadManager.putListener(listenerKey, downloadListener);
            } else {
                layout_download.setVisibility(View.GONE);
                tv_btn_download.setVisibility(View.VISIBLE);
            }
            tv_btn_view_file.setVisibility(View.GONE);
            tv_btn_more.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        }
        // The icon is set in both branches, but iv_right stays hidden until a download succeeds
        // when the file is missing.
        iv_right.setImageResource(R.mipmap.im_nav_btn_more);
    }

    /**
     * Runs after every terminal callback and in onDestroy. The manager leaves the shared map only
     * when its listener map is empty, so a manager another listener still uses stays findable by
     * URL.
     */
    private void removeListener() {
        if (downloadManager != null) {
            downloadManager.removeListener(listenerKey);
            if (downloadManager.getListenerHashMap().isEmpty()) {
                DownloadManager.downloadManagerHashMap.remove(remoteUrl);
                downloadManager = null;
            }
        }
    }

    /**
     * The onSuccess parameter shadows the field, which is why the final path is reached through
     * FileHandleActivity.this.file. Each callback posts its view changes with runOnUiThread before
     * detaching.
     */
    private DownloadManager.OnDownloadListener downloadListener = new DownloadManager.OnDownloadListener() {
        @Override
        public void onSuccess(File file) {
            // The download lands in a .tmp file in the same directory; renaming it gives the final
            // name.
            if (file.exists())
                file.renameTo(FileHandleActivity.this.file);
            // ClipDrawable levels run from 0 to 10000, so level 10000 reveals the whole mask
            // image.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ClipDrawable) iv_mask_progress.getDrawable()).setLevel(10000);
                    layout_download.setVisibility(View.GONE);

                    tv_btn_download.setVisibility(View.GONE);
                    // Files FileHandleUtil can display get the view button; any other type gets
                    // the more button instead.
                    if (FileHandleUtil.getInstance().canView(fileName)) {
                        tv_btn_view_file.setVisibility(View.VISIBLE);
                    } else {
                        tv_btn_more.setVisibility(View.VISIBLE);
                    }
                    iv_right.setVisibility(View.VISIBLE);
                }
            });
            removeListener();
        }

        @Override
        public void onProgress(int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // progress is a percentage; bytes so far are fileSize * progress / 100
                    // computed as long. For a 50,000,000-byte file at 80, the product
                    // 4,000,000,000 would overflow int, while long gives 40,000,000. The mask
                    // level is progress * 100, so 37 becomes 3700.
                    tv_download_progress.setText("下载中...(" + FileUtils.getReadableFileSize((int) ((long) fileSize * progress / 100)) + "/" + readableFileSize + ")");
                    ((ClipDrawable) iv_mask_progress.getDrawable()).setLevel(progress * 100);
                }
            });
        }

        @Override
        public void onFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ClipDrawable) iv_mask_progress.getDrawable()).setLevel(0);
                    ToastUtils.showShort("下载失败");
                    layout_download.setVisibility(View.GONE);

                    tv_btn_download.setVisibility(View.VISIBLE);
                    tv_btn_view_file.setVisibility(View.GONE);
                    tv_btn_more.setVisibility(View.GONE);
                    iv_right.setVisibility(View.GONE);
                }
            });
            removeListener();

        }

        @Override
        public void onCancel() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ClipDrawable) iv_mask_progress.getDrawable()).setLevel(0);
                    layout_download.setVisibility(View.GONE);

                    tv_btn_download.setVisibility(View.VISIBLE);
                    tv_btn_view_file.setVisibility(View.GONE);
                    tv_btn_more.setVisibility(View.GONE);
                    iv_right.setVisibility(View.GONE);
                }
            });
            removeListener();
        }
    };

    private void viewFile() {
        FileViewer.viewFile(this, file.getAbsolutePath(), fileName);
    }

    @OnClick(R.id.tv_btn_view_file)
    public void onViewFile(View v) {
        viewFile();
    }

    @OnClick(R.id.tv_btn_download)
    public void onDownload(View v) {
        // The progress panel replaces every action button until a callback arrives.
        layout_download.setVisibility(View.VISIBLE);
        tv_btn_download.setVisibility(View.GONE);
        tv_btn_view_file.setVisibility(View.GONE);
        tv_btn_more.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);

        // A new manager is created on each click; the listener is registered and the manager
        // published in the map before download starts, so early callbacks reach this screen and a
        // reopened screen can find it.
        downloadManager = new DownloadManager();
        downloadManager.putListener(listenerKey, downloadListener);
        DownloadManager.downloadManagerHashMap.put(remoteUrl, downloadManager);
        // The parent directory and .tmp name match the rename done in onSuccess.
        downloadManager.download(remoteUrl, file.getParent(), file.getName() + ".tmp", null);
    }

    @OnClick(R.id.iv_stop)
    public void onStopDownload(View v) {
        if (downloadManager != null) {
            // Only sets the stop flag; this screen's views change only through the listener
            // callbacks.
            downloadManager.setStop(true);
        }
    }

    @OnClick({R.id.iv_right, R.id.tv_btn_more})
    public void onMenuClick(View v) {
        // The menu acts on the local file path, not on the remote URL.
        FileHandleUtil.getInstance().showFileHandlePop(this, rootView, file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries a list under extra_result_selection. Its entries are joined with
        // no separator and fileName is appended directly, so ["/sdcard/", "Docs/"] with report.pdf
        // gives /sdcard/Docs/report.pdf.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> dirs = data.getStringArrayListExtra("extra_result_selection");
            StringBuilder dir = new StringBuilder();
            for (String n : dirs)
                dir.append(n);
            FileHandleUtil.getInstance().copyFile(file.getAbsolutePath(), dir + fileName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Detaches this screen's listener so callbacks no longer touch its views; it does not call
        // setStop on the download.
        super.onDestroy();
        removeListener();
    }
}
