package cn.brimetec.chat.app;

import android.os.Environment;

/** Where the chat kit keeps its files: taken photos and videos, downloaded files. */
public class Config {
    public static final String IM_CACHE = Environment.getExternalStorageDirectory().getPath() + "/lvtu/im";
    public static final String VIDEO_SAVE_DIR = IM_CACHE + "/video";
    public static final String PHOTO_SAVE_DIR = IM_CACHE + "/photo";
    public static final String FILE_SAVE_DIR = IM_CACHE + "/file";
}
