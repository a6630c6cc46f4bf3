/*
 * Adds a 拍摄 entry that opens RecordedActivity to capture a video or photo and sends the result
 * into the conversation. The recorder is launched only when audio, camera and storage permissions
 * are held. The returned file is copied under a timestamped name into the configured video or
 * photo directory and sent from there. The recorder's own file is then deleted and the panel
 * closes.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.brimetec.chat.app.Config;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.brimetec.chat.kit.third.utils.ImageUtils;
import cn.wildfirechat.model.Conversation;

import com.lansosdk.videoeditor.CopyFileFromAssets;
import com.ls365.lvtu.R;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import java.io.File;

/**
 * 相机, 只要点击就执行{@link #shoot(android.view.View, cn.wildfirechat.model.Conversation)}里面的内容
 */
public class ShootExt extends ConversationExt {
    @ExtContextMenuItem(title = "拍摄")
    public void shoot(View containerView, Conversation conversation) {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Runtime checks apply only from Android M. When any permission is missing, this call only
        // requests them with code 100 and does not open the recorder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !((WfcBaseActivity) activity).checkPermission(permissions)) {
            activity.requestPermissions(permissions, 100);
        } else {
            Intent intent = new Intent(activity, RecordedActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 100) {
                // A missing result_data_type defaults to 1, which is handled as video; 2 is
                // handled as a photo.
                int dataType = data.getIntExtra("result_data_type", 1);
                String path = data.getStringExtra("intent_path");
                // The new name is the current millisecond time plus the recorded file's extension;
                // for example, "/tmp/r.mp4" at 12345 ms becomes "12345.mp4".
                String name = System.currentTimeMillis() + path.substring(path.lastIndexOf("."));
                if (dataType == 1) {
                    // 视频
                    File videoDir = new File(Config.VIDEO_SAVE_DIR);
                    // The directory is created first so the copy has a destination.
                    if (!videoDir.exists()) {
                        videoDir.mkdirs();
                    }
                    String thumbPath = Config.VIDEO_SAVE_DIR + File.separator + name;

                    CopyFileFromAssets.copyFile(path, thumbPath);
                    File file = new File(thumbPath);
                    messageViewModel.sendVideoMsg(conversation, file);
                } else if (dataType == 2) {
                    //拍照
                    File imageDir = new File(Config.PHOTO_SAVE_DIR);
                    if (!imageDir.exists()) {
                        imageDir.mkdirs();
                    }
                    String finalPath = Config.PHOTO_SAVE_DIR + File.separator + name;
                    CopyFileFromAssets.copyFile(path, finalPath);

                    // The thumbnail is generated from the copied file, and both files are sent
                    // together as one image message.
                    File thumbFile = ImageUtils.genThumbImgFile(finalPath);
                    File file = new File(finalPath);
                    messageViewModel.sendImgMsg(conversation, thumbFile, file);
                }

                // Deletes the recorder's original file for every data type, including values other
                // than 1 and 2, where nothing was copied or sent.
                File resultFile = new File(path);
                if (resultFile.exists()) {
                    resultFile.delete();
                }

                extension.closeExtension();
            }
        }

    }

    @Override
    public int iconResId() {
        return R.mipmap.ic_func_shot;
    }

    @Override
    public String title(Context context) {
        return "拍摄";
    }

    @Override
    public int priority() {
        return 100;
    }
}
