// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: an image to share, from a url or a file.
// No share reaches a target app, so the image itself is not kept.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }

    public void setThumb(UMImage thumb) { }
}
