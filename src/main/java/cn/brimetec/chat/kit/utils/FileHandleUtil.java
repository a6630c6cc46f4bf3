package cn.brimetec.chat.kit.utils;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import com.hanlyjiang.library.fileviewer.FileViewer;
import com.ls365.lvtu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** What can be done with a downloaded chat file: view it, open it elsewhere, save a copy. */
public class FileHandleUtil {
    private static final FileHandleUtil instance = new FileHandleUtil();
    private static final String[] VIEWABLE = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt"};

    public static FileHandleUtil getInstance() {
        return instance;
    }

    /** Documents of the types the chat shows an icon for open in place. */
    public boolean canView(String fileName) {
        if (fileName == null) return false;
        for (String ext : VIEWABLE) {
            if (fileName.regionMatches(true, fileName.length() - ext.length(), ext, 0, ext.length())) return true;
        }
        return false;
    }

    /** Copies the file and tells the user where it went, or that it failed. */
    public void copyFile(String from, String to) {
        File target = new File(to);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            FileUtils.copy(in, out);
            ToastUtils.showShort("已保存到" + target.getParent());
        } catch (IOException e) {
            ToastUtils.showShort("保存失败");
        }
    }

    /** A bottom menu: open with another app, save to the phone's Download folder, cancel. */
    public void showFileHandlePop(Activity activity, View rootView, File file) {
        View pop = View.inflate(activity, R.layout.pop_file_handle, null);
        PopupWindow window = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.findViewById(R.id.tv_open_other).setOnClickListener(v -> {
            window.dismiss();
            FileViewer.viewFile(activity, file.getAbsolutePath(), file.getName());
        });
        pop.findViewById(R.id.tv_save).setOnClickListener(v -> {
            window.dismiss();
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            copyFile(file.getAbsolutePath(), new File(dir, file.getName()).getAbsolutePath());
        });
        pop.findViewById(R.id.tv_cancel).setOnClickListener(v -> window.dismiss());
        window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
