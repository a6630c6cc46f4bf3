package com.ls365.lvtu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images (URLs, data URIs or any Glide model) into views, showing the placeholder while
 * loading and on error.
 */
public class LoadImageUtils {
    private Context context;
    private Fragment fragment;

    public LoadImageUtils(Context context) {
        this.context = context;
    }

    /**
     * Loads tied to the fragment's lifecycle.
     */
    public LoadImageUtils(Fragment fragment) {
        this.fragment = fragment;
    }

    private RequestBuilder<Drawable> load(Object model, RequestOptions options) {
        RequestManager manager = fragment != null ? Glide.with(fragment) : Glide.with(context);
        return manager.load(model).apply(options);
    }

    public void loadImage(ImageView view, Object model, int placeholder) {
        load(model, new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    public void loadCircularImage(ImageView view, Object model) {
        load(model, RequestOptions.circleCropTransform()).into(view);
    }

    public void loadCircularImage(ImageView view, Object model, int placeholder) {
        load(model, RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(view);
    }

    /**
     * Scales the image to fit inside the view.
     */
    public void loadFitImage(ImageView view, Object model, int placeholder) {
        load(model, RequestOptions.fitCenterTransform().placeholder(placeholder).error(placeholder)).into(view);
    }
}
