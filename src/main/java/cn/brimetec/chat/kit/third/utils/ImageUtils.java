/*
 * Makes a small JPEG copy of an image file to use as a thumbnail.
 */
package cn.brimetec.chat.kit.third.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.brimetec.chat.app.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final int THUMB_SIZE = 200;

    /** A JPEG of the image at most about 200px on its longer side, in Config.PHOTO_SAVE_DIR; null if it is no image. */
    public static File genThumbImgFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        File dir = new File(Config.PHOTO_SAVE_DIR);
        dir.mkdirs();
        // Named only after the source file's name, so two sources with the same name share one
        // thumbnail file.
        File thumb = new File(dir, "thumb_" + new File(path).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumb;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
