/*
 * Shows a file message with a type icon, readable size and download state, and downloads received
 * files on demand. Downloads are shared through DownloadManager's static map keyed by remote URL,
 * so a holder rebound to a message whose download is running reattaches its listener instead of
 * starting another. The listener records progress and the downloading flag on the UiMessage and
 * posts it through the view model; the holder reads those back on the next bind. Tapping the card
 * opens a downloaded viewable file directly and otherwise hands the URL, target path and state to
 * FileHandleActivity.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.annotation.SendLayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.FileHandleActivity;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.utils.DownloadManager;
import cn.brimetec.chat.kit.utils.FileHandleUtil;
import cn.brimetec.chat.kit.utils.FileUtils;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.core.MessageDirection;

import com.hanlyjiang.library.fileviewer.FileViewer;
import com.ls365.lvtu.R;

import java.io.File;

@EnableContextMenu
@MessageContentType(FileMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_file_receive)
@SendLayoutRes(resId = R.layout.conversation_item_file_receive)
public class FileMessageContentViewHolder extends MediaMessageContentViewHolder {

    @BindView(R.id.tv_file_name)
    TextView tv_file_name;
    @BindView(R.id.tv_file_size)
    TextView tv_file_size;
    @BindView(R.id.tv_file_state)
    TextView tv_file_state;
    @BindView(R.id.iv_download_state)
    ImageView iv_download_state;
    @BindView(R.id.iv_file_icon)
    ImageView iv_file_icon;
    @BindView(R.id.iv_mask)
    ImageView iv_mask;
    @BindView(R.id.layout_file)
    RelativeLayout layout_file;

    /**
     * State of the message last bound; the click handlers and the download listener read these, so
     * onBind must run before them.
     */
    private String remoteUrl;
    private FileMessageContent fileMessageContent;
    private File file;
    private String fileName;
    /**
     * Manager this holder listens to, if any; cleared on rebind and when its last listener is
     * removed.
     */
    private DownloadManager downloadManager;

    public FileMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        // A recycled holder first detaches from the previous message's download, but only if the
        // listener registered for that URL is still this holder's own, so another holder's
        // listener for the same URL is left in place.
        if (downloadManager != null) {
            if (downloadManager.getListenerHashMap().get(remoteUrl) == downloadListener) {
                downloadManager.removeListener(remoteUrl);
            }
            downloadManager = null;
        }
        remoteUrl = ((MediaMessageContent) message.message.content).remoteUrl;
        fileMessageContent = (FileMessageContent) message.message.content;
        fileName = fileMessageContent.getName();
        tv_file_name.setText(fileName);
        tv_file_size.setText(FileUtils.getReadableFileSize(fileMessageContent.getSize()));
        file = messageViewModel.mediaMessageContentFile(message);
        // Suffix checks are case-sensitive: report.pdf gets the PDF icon, while REPORT.PDF falls
        // through to the unknown icon.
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
        if (message.message.direction == MessageDirection.Receive) {
            if (file.exists()) {
                fileExistUI();
            } else {
                iv_download_state.setVisibility(View.VISIBLE);
                tv_file_state.setText("");
                int currentProgress = message.progress;
                ClipDrawable drawable = (ClipDrawable) iv_mask.getDrawable();
                // ClipDrawable levels run 0 to 10000, so progress 0 to 100 is scaled by 100; at
                // progress 40 the level is 4000, revealing 40 percent of the mask.
                drawable.setLevel(currentProgress * 100);
                // Progress 100 is set by onSuccess, so the finished state is shown even when the
                // file is not found at this path.
                if (currentProgress == 100) {
                    fileExistUI();
                }
            }
        } else {
            //发送的文件
            iv_download_state.setVisibility(View.GONE);
            iv_mask.setVisibility(View.GONE);
            tv_file_state.setVisibility(View.GONE);
        }
        // Reattaches to a download started by another holder for the same URL; with no running
        // download nothing is registered.
        if (downloadManager == null) {
            downloadManager = DownloadManager.downloadManagerHashMap.get(remoteUrl);
            if (downloadManager != null) {
                if (file == null) return;
                if (file.exists()) {
                    fileExistUI();
                } else {
                    iv_mask.setVisibility(View.VISIBLE);
                    // Marking the message as downloading makes onClick ignore further taps, so no
                    // second download starts.
                    message.isDownloading = true;
                    downloadManager.putListener(remoteUrl, downloadListener);
                }
            }
        }
    }

    @OnClick(R.id.iv_download_state)
    public void onClick(View view) {
        // Ignored while a download is in progress or before a file path is known.
        if (message.isDownloading) return;
        if (file == null) {
            return;
        }
        if (file.exists()) {
            //如果文件已下载到本地，直接更新UI
            fileExistUI();
        } else {
            iv_mask.setVisibility(View.VISIBLE);
            // A new download starts only when no manager exists for this URL; the new manager is
            // published in the shared map so later binds can find it.
            downloadManager = DownloadManager.downloadManagerHashMap.get(remoteUrl);
            if (downloadManager == null) {
                downloadManager = new DownloadManager();
                downloadManager.putListener(remoteUrl, downloadListener);
                DownloadManager.downloadManagerHashMap.put(remoteUrl, downloadManager);
                downloadMediaWithManager(downloadManager);
            }
        }

    }

    @OnClick(R.id.layout_file)
    public void onClickLayout(View view) {
        if (file == null) {
            return;
        }
        // Downloaded files that FileHandleUtil can view open directly; anything else, including
        // files not yet downloaded, goes to FileHandleActivity with the URL, save path, name, size
        // and downloading flag.
        if (file.exists() && FileHandleUtil.getInstance().canView(fileName)) {
            //如果文件已下载到本地，直接打开查看
            viewFile();
        } else {
            activity.startActivity(
                    new Intent(activity, FileHandleActivity.class)
                            .putExtra("remoteUrl", remoteUrl)
                            .putExtra("saveFilePath", file.getAbsolutePath())
                            .putExtra("fileName", fileName)
                            .putExtra("isDownloading", message.isDownloading)
                            .putExtra("fileSize", fileMessageContent.getSize()));
        }
    }

    private void viewFile() {
        FileViewer.viewFile(activity, file.getAbsolutePath(), fileName);
    }

    private void fileExistUI() {
        iv_mask.setVisibility(View.GONE);
        iv_download_state.setVisibility(View.GONE);
        tv_file_state.setText("/已下载");
    }

    /**
     * When this was the URL's last listener, the manager is dropped from the shared map so the
     * next tap creates a fresh one.
     */
    private void removeListener() {
        if (downloadManager != null) {
            downloadManager.removeListener(remoteUrl);
            if (downloadManager.getListenerHashMap().isEmpty()) {
                DownloadManager.downloadManagerHashMap.remove(remoteUrl);
                downloadManager = null;
            }
        }
    }

    private DownloadManager.OnDownloadListener downloadListener = new DownloadManager.OnDownloadListener() {
        @Override
        public void onSuccess(File fileTmp) {
            if (fileTmp.exists()) {
                // Downloads are written to a .tmp sibling of the target file, so success renames
                // that file into place.
                fileTmp.renameTo(file);
            }
            message.isDownloading = false;
            //下载成功，100
            message.progress = 100;
            messageViewModel.postMessageUpdate(message);
            removeListener();
        }

        @Override
        public void onProgress(int current) {
            message.isDownloading = true;
            message.progress = current;
            messageViewModel.postMessageUpdate(message);
        }

        @Override
        public void onFail() {
            message.isDownloading = false;
            message.progress = 0;
            messageViewModel.postMessageUpdate(message);
            removeListener();
            // Hiding the mask is posted to the UI thread since this callback may not run on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv_mask.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onCancel() {
            // A cancelled download is handled like a failure: flag cleared, progress reset to 0
            // and the listener removed.
            onFail();
        }
    };

    private void downloadMediaWithManager(DownloadManager downloadManager) {
        if (!(message.message.content instanceof MediaMessageContent)) {
            return;
        }
        if (message.isDownloading) {
            return;
        } else {
            //开始下载
            message.isDownloading = true;
            messageViewModel.postMessageUpdate(message);
            // For a target of /files/report.pdf the download is saved as /files/report.pdf.tmp,
            // which onSuccess later renames.
            downloadManager.download(remoteUrl, file.getParent(), file.getName() + ".tmp", null);
        }
    }

}
