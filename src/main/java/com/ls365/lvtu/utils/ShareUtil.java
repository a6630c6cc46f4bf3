/*
 * Shares an image or a web link through the Umeng social SDK and reports the outcome to a callback
 * supplied by the caller. Each share method stores its callback in a field and hands the single
 * shared listener to ShareAction. The listener therefore reports to whichever caller started the
 * most recent share.
 */
package com.ls365.lvtu.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtil {

    private UMCallback callback;

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            callback.onSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            callback.onError(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A user cancel is reported as an error with the message 取消分享, not as a success.
            callback.onError("取消分享");
        }
    };

    public void shareImage(Activity activity, SHARE_MEDIA share_media, String url, UMCallback callback) {
        // Must be set before share(), since the listener reads this field when the result arrives.
        this.callback = callback;

        UMImage image;
        // A value starting with "http" is loaded as a remote URL; anything else is opened as a
        // local file path.
        if (url.startsWith("http")) {
            image = new UMImage(activity, url);
        } else {
            image = new UMImage(activity, new File(url));
        }
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;

        new ShareAction(activity)
                .setPlatform(share_media)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    public void shareUrl(Activity activity, SHARE_MEDIA share_media, String title, String desc, String url, UMCallback callback) {
        this.callback = callback;

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);

        new ShareAction(activity)
                .setPlatform(share_media)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    public interface UMCallback {
        void onError(String msg);

        void onSuccess();
    }
}
