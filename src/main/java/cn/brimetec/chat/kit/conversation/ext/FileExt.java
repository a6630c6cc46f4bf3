/*
 * Adds a 文件 entry that lets the user pick any openable file through the system picker and sends it
 * into the conversation. The returned Uri is turned into a file path, and the path's extension
 * picks the message type. Image extensions send an image with a generated thumbnail, the listed
 * video extensions are refused with a toast, and anything else is sent as a file message.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.brimetec.chat.kit.third.utils.ImageUtils;
import cn.brimetec.chat.kit.utils.FileUtils;
import cn.wildfirechat.model.Conversation;

import com.ls365.lvtu.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 文件, 只要点击就执行{@link #pickFile(android.view.View, cn.wildfirechat.model.Conversation)}里面的内容
 */
public class FileExt extends ConversationExt {

    @ExtContextMenuItem(title = "文件")
    public void pickFile(View containerView, Conversation conversation) {
        MobclickAgent.onEvent(activity, "LT_App_DT-IM-File_CK");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Uses request code 100, but onActivityResult below does not check it and acts on any OK
        // result.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled pick does nothing and leaves the panel open.
        if (resultCode == -1) {
            Uri selectedImageUri = data.getData();
            String path = FileUtils.getPath(activity, selectedImageUri);
            // A Uri that cannot be resolved gives an empty path; the early return leaves the panel
            // open.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(activity, "选择文件错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // files without an extension are sent as plain files
            int dotIndex = path.lastIndexOf(".");
            String tag = dotIndex >= 0 ? path.substring(dotIndex) : "";
            File file = new File(path);
            // Matching is exact and case-sensitive: "/a/b.jpg" gives ".jpg" and is sent as an
            // image, while "/a/b.JPG" falls to the default and is sent as a file.
            switch (tag) {
                case ".jpg":
                case ".jpeg":
                case ".png":
                case ".gif":
                    File thumbFile = ImageUtils.genThumbImgFile(path);
                    messageViewModel.sendImgMsg(conversation, thumbFile, file);
                    break;
                case ".mp4":
                case ".avi":
                case ".mpe":
                case ".mpeg":
                case ".mpg":
                case ".3gp":
                    ToastUtils.showShort("暂不支持该类型");
                    break;
                default:
                    messageViewModel.sendFileMsg(conversation, file);
                    break;
            }
            // Reached from all three branches, including the refused video types.
            extension.closeExtension();
        }
    }

    @Override
    public int iconResId() {
        return R.mipmap.im_icon_file;
    }

    @Override
    public String title(Context context) {
        return "文件";
    }

    @Override
    public int priority() {
        return 100;
    }
}
